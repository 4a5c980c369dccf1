/*
 * Static helpers that report ad events to the ad servers and show an opt-out ad prompt. Most
 * requests send the user id, the ad id and sometimes the ad position, merged with the app's
 * default HTTP parameters, as asynchronous GETs. Two variants run a caller Runnable once the
 * server answers, and the others send with no listener. The prompt stores a "not remind" flag in
 * game preferences, and later calls check it first.
 */
package com.lannoria.platform.ttgame.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.lannoria.dialog.LannoRiaDialog;
import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.common.JsonRequestListener;
import com.lannoria.platform.common.net.AsyncZenRunner;
import com.lannoria.platform.config.NetworkConfig;
import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.platform.request.NetworkParameters;
import com.lannoria.platform.ttgame.util.PreferencesGameUtils;
import com.lannoria.plugin.R;

import org.json.JSONObject;

public class AdHelper {

    /**
     * Sends the check request to the availability server. The runnable runs on any finished
     * response without inspecting its JSON, and on error nothing happens, so the caller's action
     * is skipped.
     */
    public static void checkAdEntry(int adEntityId, String adPosition, final Runnable runnable) {
        NetworkParameters params = new NetworkParameters();
        params.add("userId", ZenUserInfo.getInstance().userId);
        params.add("id", adEntityId);
        params.add("extra", adPosition);

        NetworkParameters mDefaultParams = LannoRiaPlatform.getInstance().getApp().getDefaultHttpParams();
        // The default parameters are added after the call-specific ones.
        params.addAll(mDefaultParams);

        JsonRequestListener listener = new JsonRequestListener() {

            @Override
            public void onFinished(JSONObject response) {
                runnable.run();
            }

            @Override
            public void onError(String error) {
            }
        };
        AsyncZenRunner.request(NetworkConfig.AD_MOBILE_AVAILABLE_SERVER, params, "GET", listener);
    }
    
    public static void requestAdEntry(int adEntityId, String adPosition) {
    	NetworkParameters params = new NetworkParameters();
    	params.add("userId", ZenUserInfo.getInstance().userId);
    	params.add("id", adEntityId);
    	params.add("extra", adPosition);
    	
    	NetworkParameters mDefaultParams = LannoRiaPlatform.getInstance().getApp().getDefaultHttpParams();
    	params.addAll(mDefaultParams);
    	
    	// The request is sent with a null listener, so the response and any error are not handled.
    	AsyncZenRunner.request(NetworkConfig.AD_MOBILE_REQUEST_SERVER, params, "GET", null);
    }
    
    public static void bonusAdEntry() {
    	NetworkParameters mDefaultParams = LannoRiaPlatform.getInstance().getApp().getDefaultHttpParams();
    	// Sends only the app's default parameters, with no user id, ad id or position added here.
    	AsyncZenRunner.request(NetworkConfig.AD_MOBILE_PAY_SERVER, mDefaultParams, "GET", null);
    }

    /**
     * Like checkAdEntry, but it goes to the request server without a position. The runnable runs
     * only after a finished response.
     */
    public static void requestAdMobileEntry(int adEntityId, final Runnable runnable) {
        NetworkParameters params = new NetworkParameters();
        params.add("userId", ZenUserInfo.getInstance().userId);
        params.add("id", adEntityId);

        NetworkParameters mDefaultParams = LannoRiaPlatform.getInstance().getApp().getDefaultHttpParams();
        params.addAll(mDefaultParams);

        JsonRequestListener listener = new JsonRequestListener() {

            @Override
            public void onFinished(JSONObject response) {
                runnable.run();
            }

            @Override
            public void onError(String error) {
            }
        };
        AsyncZenRunner.request(NetworkConfig.AD_MOBILE_REQUEST_SERVER, params, "GET", listener);
    }

    public static void bonusAdMobileEntry(String AdEntityId) {
        NetworkParameters mDefaultParams = LannoRiaPlatform.getInstance().getApp().getDefaultHttpParams();

        AsyncZenRunner.request(NetworkConfig.AD_MOBILE_PAY_SERVER, mDefaultParams, "GET", null);
    }


    public static void showAdDialog(Context context, final Handler handler) {
        // Once the user has picked the negative button, this flag makes every later call return
        // without showing anything.
        if (PreferencesGameUtils.getInstance().getBoolean("ad_not_remind", false))
            return;

        LannoRiaDialog.Builder builder = new LannoRiaDialog.Builder(context);
        builder.setTitle(R.string.ad_title);
        builder.setMessage(R.string.ad_message);
        builder.setPositiveButton(R.string.ad_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons send the same message to the caller's handler. The negative one
                // also saves the opt-out flag and shows a toast.
                handler.sendEmptyMessage(1);
            }
        });

        builder.setNegativeButton(R.string.ad_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.sendEmptyMessage(1);
                PreferencesGameUtils.getInstance().saveBoolean("ad_not_remind", true);
                BaseHelper.showToast(R.string.ad_not_remind_tips, Toast.LENGTH_LONG);
            }
        });

        builder.show();
    }

}
