/*
 * Implements ThirdSdkAdapter for the Lannoria account and payment flow behind a lazily created
 * singleton. Login tries the most recent saved account and falls back to a guest login; either
 * way, parameters from ApiParams go to RequestManager, and one shared listener saves the account,
 * stores user info and reports to the caller. A failed login first opens ContainerActivity through
 * switchAccount, which stores the callback in loginCallback, and then reports the failure. Payment
 * builds or takes a URL and shows it in a PayWebDialog, and exit asks the other configured SDKs,
 * by reflection, whether they handled exit.
 */
package com.lannoria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.ThirdPartyHelper;
import com.lannoria.platform.ZenErrorCode;
import com.lannoria.platform.LannoRiaApp;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.adapter.ThirdSdkAdapter;
import com.lannoria.platform.common.PayCallback;
import com.lannoria.platform.common.ZenCallback;
import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.config.NetworkConfig;
import com.lannoria.platform.config.PayTypeConstants;
import com.lannoria.platform.data.ZenBuyInfo;
import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.platform.purchase.PurchaseRequest;
import com.lannoria.platform.request.NetworkHelper;
import com.lannoria.platform.request.NetworkParameters;
import com.lannoria.platform.request.RequestId;
import com.lannoria.platform.request.RequestManager;
import com.lannoria.platform.util.UIHelper;
import com.lannoria.sdk.config.SdkConfig;
import com.lannoria.sdk.util.AccountUtils;

import org.json.JSONObject;

public class ThirdPartySdk extends ThirdSdkAdapter {
    private static ThirdPartySdk sInstance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ThirdPartySdk getInstance() {
        if (sInstance == null) {
            sInstance = new ThirdPartySdk();
        }

        return sInstance;
    }

    @Override
    public void init(Context context, int payType, ZenCallback initCallback, JSONObject initSdkJson) {
        // Properties are read and the previous recent account is saved before initCallback, which
        // must not be null, gets INIT_SUCCESS with payType as decimal text, so 5 becomes "5".
        SdkConfig.readProperties(context);
        AccountUtils.savePreviousRecentAccount();

        initCallback.onFinished(com.lannoria.platform.common.exception.ZenErrorCode.INIT_SUCCESS, String.valueOf(payType));
    }

    @Override
    public void login(Context context, ZenCallback loginCallback) {
        // Element 0 is sent as the username and element 1 as the password; a null array leads to a
        // guest login.
        String[] accounts = AccountUtils.getRecentAccount();

        if (accounts != null) {
            loginAccount(context, loginCallback, accounts[0], accounts[1]);
        } else {
            loginGuest(context, loginCallback);
        }
    }

    @Override
    public void switchAccount(final Context context, final ZenCallback switchAccountCallback) {
        // The callback is kept on the singleton and read through getLoginCallback, since the
        // Intent below carries no extras; context must be an Activity because it is cast to start
        // the screen on its UI thread.
        setLoginCallback(switchAccountCallback);

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.startActivity(new Intent(context, ContainerActivity.class));
            }
        });
    }

    @Override
    public void logout(Context context, ZenCallback logoutCallback) {
    }

    @Override
    public void pay(final Context context, final int payType, final ZenBuyInfo payInfo, final PayCallback payCallback, JSONObject payOrderJson) {
        // For this game id, pay stops with a toast and never calls payCallback.
        if (AppConfig.gameId == 32003) {
            BaseHelper.showToast("没有可用的支付方式！");
            return;
        }

        String payUrl = null;

        // Only two pay types yield a URL: PAY_TYPE_ZG builds one from payInfo, and PAY_TYPE_WEB
        // reads the order's url field; any other type, or a missing or empty url, shows nothing
        // and never calls payCallback.
        if (payType == PayTypeConstants.PAY_TYPE_ZG) {
            payUrl = buildPayUrl(payInfo);
        } else if (payType == PayTypeConstants.PAY_TYPE_WEB && payOrderJson != null) {
            payUrl = payOrderJson.optString("url");
        }

        // Copied to a final local so the anonymous runnable can capture it.
        final String url = payUrl;

        if (!TextUtils.isEmpty(url)) {
            BaseHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    PayWebDialog webDialog = new PayWebDialog(context, url, true, payInfo, payCallback);
                    webDialog.show();
                }
            });
        }
    }

    @Override
    public boolean exit(Context context, boolean showExitMsg) {
        String method = "exit";
        Class[] paramsType = {Context.class, boolean.class};
        Object[] paramsObj = {context, showExitMsg};

        // Each configured pay type other than PAY_TYPE_ZG has its exit(Context, boolean) called by
        // reflection; the first that returns Boolean true makes this return true, while null or
        // non-Boolean results count as not handled.
        for (int i = 0; i < AppConfig.payTypeIntArray.size(); i++) {
            if (AppConfig.payTypeIntArray.get(i) != PayTypeConstants.PAY_TYPE_ZG) {
                Object obj = ThirdPartyHelper.invokeThirdSdkMethod(AppConfig.payTypeIntArray.get(i), method, paramsType, paramsObj);
                if (obj instanceof Boolean && (Boolean) obj) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean update(Context context) {
        return false;
    }

    private void loginAccount(Context context, ZenCallback loginCallback, String username, String password) {
        // The two branches differ only in the request id; params and listener are the same.
        if (AppConfig.isYWSdk) {
            RequestManager.getInstance().addJsonRequest(RequestId.LOGINYW,
                    ApiParams.getLoginAccountParams(username, password),
                    buildLoginCallback(context, loginCallback, false, username, password));
        } else {
            RequestManager.getInstance().addJsonRequest(RequestId.LOGIN,
                    ApiParams.getLoginAccountParams(username, password),
                    buildLoginCallback(context, loginCallback, false, username, password));
        }
    }

    private void loginGuest(Context context, ZenCallback loginCallback) {
        // As in loginAccount, isYWSdk only picks the request id.
        if (AppConfig.isYWSdk) {
            RequestManager.getInstance().addJsonRequest(RequestId.LOGINYW,
                    ApiParams.getLoginGuestParams(),
                    buildLoginCallback(context, loginCallback, true, null, null));
        } else {
            RequestManager.getInstance().addJsonRequest(RequestId.LOGIN,
                    ApiParams.getLoginGuestParams(),
                    buildLoginCallback(context, loginCallback, true, null, null));

        }

    }

    /**
     * Builds the one listener that both login paths share; loginGuest decides whether the saved
     * credentials come from the response or from the caller.
     */
    private RequestManager.RequestListener buildLoginCallback(final Context context,
                                               final ZenCallback loginCallback,
                                               final boolean loginGuest,
                                               final String username,
                                               final String password) {
        return new RequestManager.RequestListener() {
            @Override
            public void onFinished(JSONObject response) {
                if (AppConfig.isYWSdk) {
                    // optString leaves an empty string when the response has no token.
                    AppConfig.token = response.optString("token");
                }

                String user = username;
                if (loginGuest) {
                    // For a guest, both the saved credentials and the name shown in the toast come
                    // from the server's response.
                    user = response.optString("username");
                    String pass = response.optString("password");
                    AccountUtils.saveAccount(user, pass);
                } else {
                    AccountUtils.saveAccount(username, password);
                }

                // User info is stored and the account saved even when loginCallback is null; only
                // the toast and the success report need a callback.
                ZenUserInfo.getInstance().setUserInfo(response);
                if (loginCallback != null) {
                    String msg = String.format(context.getString(R.string.login_success), user);
                    UIHelper.showToast(msg);
                    loginCallback.onFinished(com.lannoria.platform.common.exception.ZenErrorCode.LOGIN_SUCCESS, response.toString());
                }
            }

            @Override
            public void onError(ZenErrorCode errorCode, String errorMsg) {
                if (loginCallback != null) {
                    // The account screen is opened first, storing this callback for it, and only
                    // then is LOGIN_FAILURE reported with the error text; context must be an
                    // Activity for switchAccount.
                    ThirdPartySdk.this.switchAccount(context, loginCallback);
                    loginCallback.onFinished(com.lannoria.platform.common.exception.ZenErrorCode.LOGIN_FAILURE, errorMsg);
                }
            }
        };
    }

    /**
     * Adds each field as a query parameter in the order shown and appends the encoded string to
     * PAY_WEB_SERVER after '?'; gameId carries AppConfig.appId while chargeGameId carries
     * AppConfig.gameId. productInfo is used without a null check.
     */
    private String buildPayUrl(ZenBuyInfo productInfo) {
        LannoRiaApp app = LannoRiaPlatform.getInstance().getApp();
        NetworkParameters params = new NetworkParameters();
        params.add("userId", ZenUserInfo.getInstance().userId);  // 用户id
        params.add("propId", productInfo.getProductId()); // 道具id
        params.add("pnum", productInfo.getCount()); // 购买道具的数量
        params.add("money", String.valueOf(productInfo.getProductPrice())); // 道具的价格
        params.add("extra", productInfo.getPayDescription()); // 支付描述
        params.add("gameId", AppConfig.appId); // 游戏标识
        params.add("channel", AppConfig.channel); // 游戏渠道
        params.add("chargeGameId", AppConfig.gameId); // 支付用的游戏标识
        params.add("gameVersion", AppConfig.gameVersion); // 游戏版本
        params.add("apkVersion", app.getAppVersion()); // apk版本
        params.add("supportType", AppConfig.paySupport); // 需要支持的支付方式
        params.add("imei", AppConfig.imei); // 用户手机串号 IMEI
        params.add("carrier", app.getCarrier()); // 运营商类型
        params.add("simSerial", app.getSimSerialNumber()); // SIMSerial
        params.add("appExtra", PurchaseRequest.buildExtraArray()); // 扩展参数数组
        params.add("goodsDesc", productInfo.getProductDescription()); //道具的描述
        params.add("goodsType", productInfo.getGoodsType()); // 商品类型

        return NetworkConfig.PAY_WEB_SERVER + "?" + NetworkHelper.encodeUrl(params);
    }

    /**
     * Within this class, only switchAccount sets it, which includes the path taken by a failed
     * login.
     */
    private ZenCallback loginCallback;

    public ZenCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(ZenCallback loginCallback) {
        this.loginCallback = loginCallback;
    }
}
