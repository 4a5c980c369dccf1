/*
 * Implements the adapter by forwarding account, pay and lifecycle calls through ThirdPartyHelper
 * to the class for an SDK type, and adds two server round trips of its own. init and pay take the
 * SDK type from the caller; login, switchAccount, exit and update use AppConfig.sdkType; lifecycle
 * events go to every configured pay type and the main SDK. The loading dialog shown by
 * switchAccount is hidden when the window regains focus or on pause. One shared instance is
 * created lazily through getInstance.
 */
package com.lannoria.platform;

import android.content.Context;
import android.content.Intent;

import com.lannoria.platform.adapter.ThirdSdkAdapter;
import com.lannoria.platform.common.JsonRequestListener;
import com.lannoria.platform.common.PayCallback;
import com.lannoria.platform.common.ZenCallback;
import com.lannoria.platform.common.net.AsyncZenRunner;
import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.config.NetworkConfig;
import com.lannoria.platform.data.ZenBuyInfo;
import com.lannoria.platform.init.InitRequest;
import com.lannoria.platform.purchase.PurchaseRequest;
import com.lannoria.platform.request.NetworkParameters;

import org.json.JSONObject;

public class ThirdPartySdk extends ThirdSdkAdapter {

    private static ThirdPartySdk sInstance;

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ThirdPartySdk getInstance() {
        if (sInstance == null) {
            sInstance = new ThirdPartySdk();
        }
        return sInstance;
    }

    public void requestInitServer(final Context context, final ZenCallback onInitCallback) {
        JsonRequestListener listener = new JsonRequestListener() {

            @Override
            public void onFinished(JSONObject sdkConfig) {
                // The server config is applied to AppConfig before InitRequest runs. On error, the
                // same InitRequest still runs with whatever AppConfig already holds.
                AppConfig.initSdkConfig(sdkConfig);
                new InitRequest(context, onInitCallback).initSdkInfo();
            }

            @Override
            public void onError(String errorMsg) {
                new InitRequest(context, onInitCallback).initSdkInfo();
            }
        };

        // Sends the default parameters, including the current carrier and network fields, to the
        // config endpoint with GET; the listener above handles the reply.
        NetworkParameters mDefaultParams = LannoRiaPlatform.getInstance().getApp().getDefaultHttpParams();
        AsyncZenRunner.request(NetworkConfig.SDK_CONFIG_SERVER, mDefaultParams, "GET", listener);
    }

    public void requestPayServer(final Context context, ZenBuyInfo payInfo, final PayCallback payCallback) {
        PurchaseRequest mPurchase = new PurchaseRequest(context, payInfo, payCallback);
        // Order data is requested for AppConfig.sdkType, not for a type chosen by the caller.
        mPurchase.getPayInfo(AppConfig.sdkType);
    }

    @Override
    public void init(Context context, int sdkType, ZenCallback initCallback,JSONObject initJsonObject) {
        String methodName = "init";
        // These types must mirror the target's init signature exactly. int.class matches the
        // primitive parameter, while sdkType is boxed into values and unboxed by invoke.
        Class<?>[] parameterTypes = { Context.class, int.class, ZenCallback.class, JSONObject.class};
        Object[] values = { context, sdkType, initCallback, initJsonObject};
        // Routed to the caller's sdkType rather than AppConfig.sdkType, so each call can
        // initialise a different SDK.
        ThirdPartyHelper.invokeThirdSdkMethod(sdkType, methodName, parameterTypes, values);
    }

    @Override
    public void login(Context context, ZenCallback loginCallback) {
        String methodName = "login";
        Class<?>[] parameterTypes = {Context.class, ZenCallback.class};
        Object[] values = {context, loginCallback};
        ThirdPartyHelper.invokeThirdSdkMethod(AppConfig.sdkType, methodName, parameterTypes, values);
    }

    @Override
    public void switchAccount(Context context, ZenCallback switchAccountCallback) {
        // The loading dialog is shown before the reflective call and is dismissed later by
        // onWindowFocusChanged(true) or onPause, not here.
        BaseHelper.showLoading(context);
        String methodName = "switchAccount";
        Class<?>[] parameterTypes = {Context.class, ZenCallback.class};
        Object[] values = {context, switchAccountCallback};
        ThirdPartyHelper.invokeThirdSdkMethod(AppConfig.sdkType, methodName, parameterTypes, values);
    }

    @Override
    public void logout(Context context, ZenCallback logoutCallback) {
    }

    @Override
    public void pay(Context context, int sdkType, ZenBuyInfo payInfo,PayCallback payCallback,JSONObject jsonObject) {
        String methodName = "pay";
        Class<?>[] parameterTypes = {Context.class, int.class, ZenBuyInfo.class, PayCallback.class, JSONObject.class};
        Object[] values = {context, sdkType, payInfo, payCallback,jsonObject};
        // Like init, pay goes to the sdkType passed in, so a purchase can use a pay SDK other than
        // the main one.
        ThirdPartyHelper.invokeThirdSdkMethod(sdkType, methodName, parameterTypes, values);
    }

    @Override
    public boolean exit(Context context, boolean promptExit) {
        String methodName = "exit";
        Class<?>[] parameterTypes = { Context.class, boolean.class};
        Object[] values = { context, promptExit };
        Object ret = ThirdPartyHelper.invokeThirdSdkMethod(AppConfig.sdkType, methodName, parameterTypes, values);
        // A failed reflective call returns null, and a method that does not return a Boolean gives
        // some other object. Both fall through to false.
        if (ret instanceof Boolean) {
            return ((Boolean) ret).booleanValue();
        }
        return false;
    }

    @Override
    public boolean update(Context context) {
        // Uses the Context-only overload, so the target must declare update(Context). Any
        // non-Boolean result, including null on failure, means false.
        Object ret = ThirdPartyHelper.invokeThirdSdkMethod(context, AppConfig.sdkType, "update");
        if (ret instanceof Boolean) {
            return ((Boolean) ret).booleanValue();
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the loading dialog once focus returns, then forwards the event whatever its value.
        if (hasFocus) {
            // dismiss loading dialog
            BaseHelper.hideLoading();
        }
        Class<?>[] parameterTypes = { boolean.class};
        Object[] values = { hasFocus };
        ThirdPartyHelper.invokeThirdSdkLifeCycleMethod("onWindowFocusChanged", parameterTypes, values);
    }

    @Override
    public void onResume() {
        // The base adapter's handling runs first, then the event goes to each configured pay type
        // and the main SDK.
        super.onResume();
        ThirdPartyHelper.invokeThirdSdkLifeCycleMethod("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        // dismiss loading dialog
        BaseHelper.hideLoading();

        ThirdPartyHelper.invokeThirdSdkLifeCycleMethod("onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        ThirdPartyHelper.invokeThirdSdkLifeCycleMethod("onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThirdPartyHelper.invokeThirdSdkLifeCycleMethod("onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Class<?>[] parameterTypes = { Intent.class};
        Object[] values = { intent };
        ThirdPartyHelper.invokeThirdSdkLifeCycleMethod("onNewIntent", parameterTypes, values);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The int.class entries let the boxed request and result codes reach a method declared
        // with int parameters.
        Class<?>[] parameterTypes = { int.class, int.class, Intent.class};
        Object[] values = { requestCode, resultCode, data };
        ThirdPartyHelper.invokeThirdSdkLifeCycleMethod("onActivityResult", parameterTypes, values);
    }
}
