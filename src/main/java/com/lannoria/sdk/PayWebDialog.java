/*
 * Shows a payment web page in a ZenWebDialog and exposes a JavaScript bridge through which the
 * page reports back. Bridge methods pass numeric result codes and the page's string payload to the
 * PayCallback given at construction, dismiss the dialog on success or failure, or hand the payment
 * to the platform ThirdPartySdk. The shorter constructors pass no buy info and no callback, so
 * then the callback-dependent calls do nothing, and onPaySDK takes its fallback branch.
 */
package com.lannoria.sdk;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.lannoria.dialog.ZenWebDialog;
import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.common.PayCallback;
import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.data.ZenBuyInfo;

public class PayWebDialog extends ZenWebDialog {
    PayCallback payCallback;
    ZenBuyInfo payInfo;

    public PayWebDialog(Context context, String url) {
        this(context, url, false);
    }

    public PayWebDialog(Context context, String url, boolean fullScreen) {
        this(context, url, fullScreen, null, null);
    }

    public PayWebDialog(Context context, String url, boolean fullScreen, ZenBuyInfo payInfo, PayCallback payCallback) {
        super(context, url);

        this.payInfo = payInfo;
        this.payCallback = payCallback;

        setFullScreen(fullScreen);
        // Every constructor ends up here, so each dialog gets both the fullScreen setting and the
        // bridge.
        setJavascriptInterface(new PayJavaScriptInterface());
    }

    class PayJavaScriptInterface {
        @JavascriptInterface
        public void onDismiss() {
            dismissWebView(false);
        }

        @JavascriptInterface
        public void onAndroidPay(String pay) {
            // Forwarded only when AppConfig.isLannoRia is true and a callback exists; otherwise
            // the call is dropped.
            if(AppConfig.isLannoRia && payCallback != null) {
                payCallback.onFinished(1026, pay);
            }
        }

        @JavascriptInterface
        public void onPaySDK(int payType, String payParams) {
            // When isLannoRia is false or there is no callback, the payment goes to the platform
            // ThirdPartySdk with payParams parsed into JSON, and the callback is passed as it is.
            if(AppConfig.isLannoRia && payCallback != null) {
                payCallback.setPayType(payType);
                payCallback.onFinished(1027, payParams);
            } else {
                com.lannoria.platform.ThirdPartySdk.getInstance().pay(getContext(), payType, payInfo, payCallback, BaseHelper.string2JSON(payParams));
            }
        }

        @JavascriptInterface
        public void onPaySMS(int payType, String payParams) {
            // Same as onPaySDK's first branch, but with no fallback, so otherwise nothing happens.
            if(AppConfig.isLannoRia && payCallback != null) {
                payCallback.setPayType(payType);
                payCallback.onFinished(1027, payParams);
            }
        }

        @JavascriptInterface
        public void onPaySucceed(String payParams) {
            // The dialog is dismissed before the callback runs, even when no callback was given.
            onDismiss();
            if (payCallback != null) {
                payCallback.onFinished(1021, payParams);
            }
        }

        @JavascriptInterface
        public void onPayFailed(String payParams) {
            // Dismisses first, as onPaySucceed does, then reports with its own code.
            onDismiss();
            if (payCallback != null) {
                payCallback.onFinished(1023, payParams);
            }
        }
    }
}
