/*
 * Sends the update-check GET requests with the app's default parameters and passes parsed replies
 * to an UpdateHelper. An APK check whose reply is not handled falls through to a delta check on a
 * fresh helper. Network errors are only logged, and replies that do not parse as JSON are ignored.
 */
package com.lannoria.platform.ttgame.update;

import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.common.RequestListener;
import com.lannoria.platform.common.exception.ZenException;
import com.lannoria.platform.common.net.AsyncZenRunner;
import com.lannoria.platform.config.NetworkConfig;
import com.lannoria.platform.request.NetworkParameters;
import com.lannoria.plugin.R;

import org.json.JSONObject;

public class UpdateRequest {
    /**
     * showTip marks a user-started check: a reply with no update then shows a "no update" toast
     * instead of moving on to a delta check.
     */
    public void requestApkUpdateServer(final UpdateHelper helper,
            final boolean showTip) {
        RequestListener listener = new RequestListener() {
            @Override
            public void onError(ZenException exception) {
                BaseHelper.log(UpdateHelper.TAG, exception.toString());
            }

            @Override
            public void onComplete(String response) {
                BaseHelper.log(UpdateHelper.TAG, response);

                JSONObject jObject;
                if ((jObject = BaseHelper.string2JSON(response)) != null) {
                    int ret = jObject.optInt("ret");

                    // Without showTip, every reply reaches the helper. With showTip, only ret 1 or
                    // 2 does.
                    if (!showTip || ret == 1 || ret == 2) {
                        if (!helper.checkUpdateApk(jObject)) {
                            // A new helper bound to the platform context runs the delta check, so
                            // its state does not mix with the APK helper's fields.
                            UpdateHelper deltaHelper = new UpdateHelper(LannoRiaPlatform.getInstance().getContext());
                            requestDeltaUpdateServer(deltaHelper);
                        }
                    } else {
                        BaseHelper.showToast(R.string.update_null);
                    }
                }

            }
        };

        NetworkParameters mDefaultParams = LannoRiaPlatform.getInstance()
                .getApp().getDefaultHttpParams();
        AsyncZenRunner.request(NetworkConfig.UPDATE_SERVER, mDefaultParams,
                "GET", listener);

    }

    /**
     * Unlike the APK request, every parsed reply goes to the helper, including replies with no
     * update, which trigger cleanup there.
     */
    public void requestDeltaUpdateServer(final UpdateHelper helper) {
        RequestListener listener = new RequestListener() {
            @Override
            public void onError(ZenException exception) {
                BaseHelper.log(UpdateHelper.TAG, exception.toString());
            }

            @Override
            public void onComplete(String response) {
                BaseHelper.log(UpdateHelper.TAG, response);
                JSONObject jObject;
                if ((jObject = BaseHelper.string2JSON(response)) != null) {
                    helper.checkUpdateDelta(jObject);
                }
            }
        };

        NetworkParameters mDefaultParams = LannoRiaPlatform.getInstance()
                .getApp().getDefaultHttpParams();
        AsyncZenRunner.request(NetworkConfig.DELTA_UPDATE_SERVER,
                mDefaultParams, "GET", listener);
    }
}
