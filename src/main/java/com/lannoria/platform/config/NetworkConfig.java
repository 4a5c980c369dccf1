/*
 * Lists the server endpoint URLs, each formed by appending a path to AppConfig.webServer. Apart
 * from DEFAULT_SERVER these are not compile-time constants, so they are computed once, when this
 * class is first initialized, and keep that prefix afterwards. AppConfig.setAppInfo must therefore
 * run before any of them is first read; before that webServer is null and every URL starts with
 * "null".
 */
package com.lannoria.platform.config;

/**Config saved all sever addresses
 *
 */
public class NetworkConfig {

    /**
     * Fallback that AppConfig.readProperties uses when web_server is absent; being a string
     * literal it is inlined where used and does not trigger this class's initializer.
     */
    public final static String DEFAULT_SERVER = "http://www.gameplatform.example";
    /**
     * Each field below is the prefix followed by a fixed path; with webServer left at
     * DEFAULT_SERVER this one is DEFAULT_SERVER plus "/user/mobileReg".
     */
    public final static String REGISTER_SERVER = AppConfig.webServer + "/user/mobileReg";
    public final static String LOGIN_SERVER = AppConfig.webServer + "/user/nameLogin";
    public final static String MOBILE_LOGIN_SERVER = AppConfig.webServer + "/user/mobileLogin";
    public final static String UPDATE_SERVER = AppConfig.webServer + "/verControl/getVerInfo";
    public final static String DELTA_UPDATE_SERVER = AppConfig.webServer + "/verControl/getHGameVerInfo";
    public final static String PAY_SERVER = AppConfig.webServer + "/wap/pay/pay";
    public final static String MM_PAY_SERVER = AppConfig.webServer + "/wap/mmpay/payShip";
    public final static String MM_CODE_SERVER = AppConfig.webServer + "/wap/mmpay/propsList";
    public final static String CM_PAY_SERVER = AppConfig.webServer + "/wap/mbase/propsList";
    public final static String SDK_CONFIG_SERVER =  AppConfig.webServer + "/pay/common/getSdkConfig";
    public final static String PAY_CONFIG_SERVER = AppConfig.webServer + "/pay/common/getPayInitConfig";
    public final static String PAY_TYPE_SERVER = AppConfig.webServer + "/pay/common/getPayType";
    public final static String PAY_ORDER_SERVER = AppConfig.webServer + "/pay/common/getPayInfo";
    public final static String PAY_WEB_SERVER = AppConfig.webServer + "/pay/common/webpay";
    public final static String PAY_NEW_WEB_SERVER = AppConfig.webServer + "/pay/common/paycenter";
    public final static String PAY_REPORT_SERVER = AppConfig.webServer + "/pay/common/cliectPayReport";
    public final static String SMS_NOTIFY_SERVER = AppConfig.webServer + "/wap/paycom/smsNotify";
    public final static String ACCOUNT_SMS_SERVER = AppConfig.webServer + "/wap/user/makeCode";
    public final static String ACCOUNT_WEB_SERVER = AppConfig.webServer + "/wap/user/upUserInfo";
    public final static String BEFORE_PAY_SERVER = AppConfig.webServer + "/wap/pay/beforePay";
    public final static String DK_PAY_SERVER = AppConfig.webServer + "/wap/duoku/callback";
    public final static String DK_TOOL_SERVER = AppConfig.webServer + "/wap/duoku/useProps";
    public final static String UU_PAY_SERVER = AppConfig.webServer + "/wap/uupay/smsCallback";
    public final static String DL_PAY_SERVER = AppConfig.webServer + "/wap/dangle/callback";
    public final static String GG_PAY_SERVER = AppConfig.webServer + "/pay/mobile/googlePlay/callback";

    public final static String OFFLINE_PAY_SERVER = AppConfig.webServer + "/pay/common/singlePayType";
    public final static String OFFLINE_REPORT_SERVER = AppConfig.webServer + "/pay/common/singleReport";
    
    public final static String CG_LOGIN_SERVER = AppConfig.webServer + "/wap/egame/login";
    public final static String DK_LOGIN_SERVER = AppConfig.webServer + "/pay/duoku/login";
    
    /**
     * These three sit directly under /ad, while the three below repeat the same actions under
     * /ad/mobile/ad, with hallCreate in place of create.
     */
    public final static String AD_AVAILABLE_SERVER = AppConfig.webServer + "/ad/beforeCreate";
    public final static String AD_REQUEST_SERVER = AppConfig.webServer + "/ad/create";
    public final static String AD_PAY_SERVER = AppConfig.webServer + "/ad/pay";
    
    public final static String AD_MOBILE_AVAILABLE_SERVER = AppConfig.webServer + "/ad/mobile/ad/beforeCreate";
    public final static String AD_MOBILE_REQUEST_SERVER = AppConfig.webServer + "/ad/mobile/ad/hallCreate";
    public final static String AD_MOBILE_PAY_SERVER = AppConfig.webServer + "/ad/mobile/ad/pay";
    public final static String AD_CFG_SERVER = AppConfig.webServer + "/ad/getXml";
    public final static String PAY_SMS_SERVER = AppConfig.webServer + "/pay/common/getUplinkCommand";
  
    public final static String HALL_DAILY_COINS = AppConfig.webServer + "/hall/mobile/hall/getHallDailyCoins";
    public final static String REWARD_GAME_CION = AppConfig.webServer + "/hall/mobile/hall/getRewardByuserIdGameId";
    public final static String GET_GAME_COINS_VALUE = AppConfig.webServer + "/hall/mobile/hall/getGameCoinsValue";
    public final static String GET_PLAT_COIN_EXCHANGE_VALUE = AppConfig.webServer + "/hall/mobile/hall/platCoineEchangeGameCoin";
    
    /**
     * Despite the shared PAY_LOBBY prefix, the first points into the /user path and the second
     * into /pay/common.
     */
    public final static String PAY_LOBBY_INFO = AppConfig.webServer + "/user/mobile/user/getUserInfo";
    public final static String PAY_LOBBY_ORDER_INFO = AppConfig.webServer + "/pay/common/getUserPaymentIdStatus";
    
    /**
     * The two endpoints differ only by the trailing 2 in the path.
     */
    public final static String DO_CODE_MONEY = AppConfig.webServer + "/pay/common/getCodeMoney";
    public final static String DO_CODE_MONEY2 = AppConfig.webServer + "/pay/common/getCodeMoney2";

    public final static String PAY_MORE = AppConfig.webServer + "/game/mobile/stat/gameUnifySwitch";
}
