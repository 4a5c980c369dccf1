/*
 * Holds the platform's shared constants and static settings: status codes, carrier codes, numeric
 * method ids and a lookup from method id to method name. The static initializer fills the
 * SparseArray once when the class loads, and getResult reads it. setCarrier maps a carrier string
 * to a carrier code, stores it, then calls getPayTypeByCarrier. That method reads the carrierType
 * just stored along with AppConfig's pay settings, so the store must come before the call.
 * readProperties loads an asset properties file to set embedWebViewColor and lobbyEnable.
 */
package com.lannoria.platform.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lannoria.platform.BaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class ZenDefine {

	// 成功与否状态码
	public static final int SUCCEED_CODE = 1;
	public static final int FAILED_CODE = 0;

	public static final int UNKNOWN = 0;
	public static final int MOBILE = 1;
	public static final int UNICOM = 2;
	public static final int TELECOM = 3;

	/**
	 * Maps a method id to its method name; entries are added only in the static block below, so
	 * ids without a put (for example SHOW_LOBBY_COIN or COPY_DATA) have no entry.
	 */
	public static SparseArray<String> array = new SparseArray<String>();

	/*-------------------- methodId --------------------*/
	public static final int SET_CLIPBOARD = 1;
	public static final int SHOW_WEBVIEW = 2;
	public static final int VIBRATE = 3;
	public static final int SHOW_TOAST = 4;
	public static final int COMMUNITY = 5;
	public static final int EXIT_GAME = 6;
	public static final int GET_DATE = 7;
	public static final int GET_TIME = 8;
	public static final int GET_VERSIONNAME = 9;
	public static final int GET_IMEI = 10;
	public static final int GET_CHANNEL = 11;
	public static final int GOTO_BROWSERS = 12;
	public static final int GET_CONNECTED_STATUS = 13;
	public static final int CHECK_UPDATE = 14;
	public static final int NOTIFY_PAY = 15;
	public static final int GOTO_MORE_GAMES = 16;
	public static final int GOTO_ABOUT_GAME = 17;
	public static final int MUSIC_ENABLED = 18;
	public static final int SHOW_BIND_MOBILE = 19;
	public static final int GET_MOBILE_OS_VER = 20;
	public static final int GET_MOBILE_RESOLUTION = 21;
	public static final int GET_WIFI_STATUS = 22;
	public static final int MOB_CLICK_AGENT = 23;
	public static final int SHOW_FAST_BUY = 24;
	public static final int GET_LAUNCHER_TYPE = 25;
	public static final int GET_ASSETS_PATH = 26;
	public static final int GET_LOGIN_INFO = 27;
	public static final int POP_WEBVIEW = 29;
	public static final int FADE_SILINGMENU = 30;
	public static final int BENEFIT_PROMOTION = 31;
	public static final int BENEFIT_BROKEN = 32;
	public static final int MOB_CLICK_AGENT_COUNT = 33;
	public static final int EMBED_WEBVIEW = 34;
	public static final int PAY_DIRECT = 35;
	public static final int GET_SYSTEM_LANGUAGE = 36;
	/**
	 * Sits outside the 1 to 48 run but is registered, under the name "getDeviceName".
	 */
	public static final int QUERY_PHONE_TYPE = 100;
	public static final int GET_NETWORK = 37;
	public static final int GET_CARRIER = 38;
	public static final int GET_LOGIN_SUCCESS = 39;
	/**
	 * Has the value 1, the same as SET_CLIPBOARD, so getResult(GET_GAME_VERSION) returns
	 * "setClipboard".
	 */
	public static final int GET_GAME_VERSION = 1;
	public static final int GET_GAME_VER = 40;
	public static final int GET_DATA_REPORT = 41;
	public static final int PAY_BY_ORDERS = 42;
	public static final int PAY_CODE_MONEY = 43;
	public static final int GAME_CALL_PHONE = 44;
	public static final int GAME_SEND_SMS = 45;
	public static final int GET_STROAGE_PATH = 46;
	public static final int RETURN_MAIN_GAME = 47;
	public static final int CUSTOM_PAY_CANCLE = 48;

	/* 鱼乐接口 */
	public static final int LOGIN_YV_ROOM = 116;
	public static final int EXIT_YV_ROOM = 117;

	/* 游戏大厅 */
	public static final int SHOW_LOBBY_COIN = 234;

	/* LannoriaAndroid 原方法ID */
	public static final int EXIT_ROOM = 6;
	/**
	 * LOGIN_ROOM is 5, the same as COMMUNITY, and EXIT_ROOM above is 6, the same as EXIT_GAME, so
	 * getResult maps them to "community" and "exitGame".
	 */
	public static final int LOGIN_ROOM = 5;

	/* 联动优势 */
	public static final int QF_COIN_GET = 1000;
	/* 联动优势记录游戏金币正确值 */
	public static final int COPY_DATA = 102;
	/*------------------------- 私有方法定义 ------------------------------*/
	/* 显示店铺界面时，如果点击了取消，用于取消暂停渔乐SDK */
	public static final int EXIT_WITH_SHOW_SLIDING_MENU = 4;
	/**
	 * These values (0 to 4) overlap the method ids above and have no entries of their own;
	 * getResult on them returns the names registered for 1 to 4, or null for 0.
	 */
	public static final int SHOW_SLIDING_MENU = 1;
	public static final int REJECT_FADE_SLIDING_MENU = 2;
	public static final int RESUME_FADE_SLIDING_MENU = 3;
	public static final int SHOW_TIMEOUT_DIALOG = 0;
	public static final int PUSH_MSG_TYPE = 103;
	/* MM支付界面取消 */
	public static final int MM_PAY_CANCLE = 104;
	/* 计费短信等待发送 */
	public static final int PAY_MSG_SEND = 105;
	/* 计费短信发送中 */
	public static final int PAY_MSG_MONEY = 106;
	// 运营商1：移动 2：联通 3：电信 0：未知
	public static int carrierType = UNKNOWN;
	/**
	 * Written only by setCarrier, so it stays 0 until that runs.
	 */
	public static int payTypeByCarrier;
	/*-------------------- 业务参数 --------------------*/
	// 0:大厅 1：悬浮快 2：通知
	public static int launcherType = 0;
	// 省份编码（移动运营商时设置）
	public static int province;

	/**
	 * Set by readProperties; Boolean.parseBoolean yields false when "lobby_enable" is absent or is
	 * anything other than "true" in any letter case.
	 */
	public static boolean lobbyEnable;
	public static boolean isNotLobbyGamePay = false;
	public static boolean isMusicEnabled = true;
	/**
	 * The hex text is parsed base 16 into 0x2E0200 (3015168); readProperties may replace it with a
	 * per-game value.
	 */
	public static int embedWebViewColor = Integer.valueOf("2e0200", 16);

	static {
		array.put(SET_CLIPBOARD, "setClipboard");
		array.put(SHOW_WEBVIEW, "showWebview");
		array.put(VIBRATE, "vibrate");
		array.put(SHOW_TOAST, "showToast");
		array.put(COMMUNITY, "community");
		array.put(EXIT_GAME, "exitGame");
		array.put(GET_DATE, "getDate");
		array.put(GET_TIME, "getTime");
		array.put(GET_VERSIONNAME, "getVersionName");
		array.put(GET_IMEI, "getIMEI");
		array.put(GET_CHANNEL, "getChannel");
		array.put(GOTO_BROWSERS, "gotoBrowsers");
		array.put(GET_CONNECTED_STATUS, "getConnectedStatus");
		array.put(CHECK_UPDATE, "checkUpdate");
		array.put(NOTIFY_PAY, "notifyPay");
		array.put(GOTO_MORE_GAMES, "moreGames");
		array.put(GOTO_ABOUT_GAME, "aboutGame");
		array.put(MUSIC_ENABLED, "getMusicEnabled");
		array.put(SHOW_BIND_MOBILE, "showBindMobile");
		array.put(GET_MOBILE_OS_VER, "getMobileOSVer");
		array.put(GET_MOBILE_RESOLUTION, "getMobileResolution");
		array.put(GET_WIFI_STATUS, "getWifiStatus");
		array.put(MOB_CLICK_AGENT, "mobClickAgent");
		array.put(SHOW_FAST_BUY, "showFastBuy");
		array.put(GET_LAUNCHER_TYPE, "getLauncherType");
		array.put(GET_ASSETS_PATH, "getAssetsPath");
		array.put(GET_LOGIN_INFO, "getLoginInfo");
		array.put(POP_WEBVIEW, "popWebview");
		array.put(FADE_SILINGMENU, "fadeSilingmenu");
		array.put(BENEFIT_PROMOTION, "benefitPromotion");
		array.put(BENEFIT_BROKEN, "benefitBroken");
		array.put(MOB_CLICK_AGENT_COUNT, "mobClickAgentCount");
		array.put(EMBED_WEBVIEW, "embedWebview");
		array.put(PAY_DIRECT, "payDirect");
		array.put(GET_SYSTEM_LANGUAGE, "getSystemLanguage");
		array.put(QUERY_PHONE_TYPE, "getDeviceName");
		array.put(GET_NETWORK, "getNetworkType");
		array.put(GET_CARRIER, "getCarrierID");
		array.put(GET_LOGIN_SUCCESS, "getLoginSuccess");
		array.put(GET_GAME_VER, "getGetGameVer");
		array.put(GET_DATA_REPORT, "doDataReport");
		array.put(PAY_BY_ORDERS, "payByOrders");
		array.put(PAY_CODE_MONEY, "doCodeMoney");
		array.put(GAME_CALL_PHONE, "doGameCallPhone");
		array.put(GAME_SEND_SMS, "doGameSendSMS");
		array.put(GET_STROAGE_PATH, "getStroagePath");
		array.put(RETURN_MAIN_GAME, "returnMainGame");
		array.put(CUSTOM_PAY_CANCLE, "customPayCancle");
		array.put(LOGIN_YV_ROOM, "loginYVRoom");
		array.put(EXIT_YV_ROOM, "exitYVRoom");
		array.put(QF_COIN_GET, "getQFCoin");
	}

	/**
	 * Returns the registered name, or null when the id was never put into array.
	 */
	public static String getResult(int methodId) {
		return array.get(methodId);
	}

	/**
	 * 根据运营商类型，获取支付顺序
	 */
	public static void setCarrier(String carrier) {
		// Stays 0 (UNKNOWN) for any string that matches none of the three names.
		int carrierId = 0;
		// Matching is exact and case-sensitive, so "Mobile" falls through to UNKNOWN; carrier must
		// be non-null because equals is called on it.
		if (carrier.equals("mobile")) {
			carrierId = ZenDefine.MOBILE;
			// Only the mobile branch updates province; the other carriers keep whatever value it
			// already had.
			province = BaseHelper.getProvinceCode();
		} else if (carrier.equals("unicom")) {
			carrierId = ZenDefine.UNICOM;
		} else if (carrier.equals("telecom")) {
			carrierId = ZenDefine.TELECOM;
		}
		ZenDefine.carrierType = carrierId;
		// Runs after carrierType is assigned, because getPayTypeByCarrier switches on that field.
		ZenDefine.payTypeByCarrier = getPayTypeByCarrier();
	}

	/**
	 * 根据支持的支付类型配置其相应的执行顺序
	 */
	public static int getPayTypeByCarrier() {
		// AppConfig.payType is the fallback; a carrier case overrides it only when indexOfValue
		// finds that carrier's pay type in AppConfig.payTypeIntArray. Example: carrierType TELECOM
		// with no PAY_TYPE_TEL value there returns AppConfig.payType unchanged.
		int payType = AppConfig.payType;
		switch (carrierType) {
		case MOBILE:
			/* 移动支持：计费点（话费），渔乐通 */
			boolean isSupportBill = AppConfig.payTypeIntArray
					.indexOfValue(PayTypeConstants.PAY_TYPE_MM_SMS) > -1;
			if (isSupportBill) {
				payType = PayTypeConstants.PAY_TYPE_MM_SMS;
			}
			break;
		case UNICOM:
			/* 联通支持：沃支付 */
			boolean isSupportWo = AppConfig.payTypeIntArray
					.indexOfValue(PayTypeConstants.PAY_TYPE_UNI) > -1;
			if (isSupportWo) {
				payType = PayTypeConstants.PAY_TYPE_UNI;
			}
			break;
		case TELECOM:
			/* 电信支持：易极付 */
			boolean isSupportEF = AppConfig.payTypeIntArray
					.indexOfValue(PayTypeConstants.PAY_TYPE_TEL) > -1;
			if (isSupportEF) {
				payType = PayTypeConstants.PAY_TYPE_TEL;
			}
			break;
		// UNKNOWN or any other value keeps the fallback.
		case UNKNOWN:
		default:

			break;
		}
		return payType;
	}

	/**
	 * 读取构建参数
	 */
	public static void readProperties(Context context) {
		Properties properties = new Properties();
		AssetManager assetManager = context.getAssets();
		// try-with-resources closes the asset stream whether loading succeeds or not.
		try (InputStream is = assetManager.open("build_game.properties")) {
			properties.load(is);
			// The key is the game id as text, e.g. gameId 12 looks up "12".
			String value = properties.getProperty(String
					.valueOf(AppConfig.gameId));
			if (!TextUtils.isEmpty(value)) {
				// Only a non-empty value replaces the default; it is read as hex, e.g. "ff0000"
				// gives 16711680.
				embedWebViewColor = Integer.parseInt(value, 16);
			}
		} catch (IOException e) {
			// On an IOException, such as the asset being absent, embedWebViewColor keeps its
			// current value.
			e.printStackTrace();
		} finally {
			// The finally block runs even when loading fails; properties is then empty, so
			// lobbyEnable becomes false.
			lobbyEnable = Boolean.parseBoolean(properties
					.getProperty("lobby_enable"));
		}

	}
}
