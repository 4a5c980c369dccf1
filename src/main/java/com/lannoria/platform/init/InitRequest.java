/*
 * Starts the third-party payment SDKs for each pay type listed in AppConfig. initSdkInfo walks
 * that list and drops carrier-bound types that do not match the device's carrier. Each remaining
 * type then reaches ThirdPartySdk.init in one of three ways: directly with no config, through a
 * config built locally in offline mode, or through a server request whose JSON reply becomes the
 * config. The context and init callback given at construction are passed unchanged to every init
 * call.
 */
package com.lannoria.platform.init;

import android.content.Context;

import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.ThirdPartySdk;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.common.JsonRequestListener;
import com.lannoria.platform.common.ZenCallback;
import com.lannoria.platform.common.net.AsyncZenRunner;
import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.config.NetworkConfig;
import com.lannoria.platform.config.PayTypeConstants;
import com.lannoria.platform.purchase.offline.PayConfig;
import com.lannoria.platform.request.NetworkParameters;

import org.json.JSONObject;

public class InitRequest {
	private Context context;
	private ZenCallback initCallback;

    public InitRequest(Context context, ZenCallback initCallback) {
		this.context = context;
		this.initCallback = initCallback;
    }

    /**
     * Requests the config for one pay type and passes the reply JSON to ThirdPartySdk.init only
     * when the request finishes. The type and AppConfig.appId are added first, then the shared
     * default parameters are appended after their first gameId entry is removed.
     */
    public void getPayConfig(final int payType) {
		String uriString = NetworkConfig.PAY_CONFIG_SERVER;
        NetworkParameters params = new NetworkParameters();
        params.add("PayType", payType);
        params.add("gameId", AppConfig.appId);

		NetworkParameters mDefaultParams = LannoRiaPlatform.getInstance().getApp().getDefaultHttpParams();
		/*
		 * 这里的gameId已按appid设置，去掉默认参数中的gameId以免重复
		 */
        mDefaultParams.remove("gameId");
        params.addAll(mDefaultParams);

	    JsonRequestListener listener = new JsonRequestListener(initCallback) {
        	@Override
            public void onError(String msg){}
        	@Override
            public void onFinished(JSONObject jsonObject) {
        		ThirdPartySdk.getInstance().init(context, payType, initCallback, jsonObject);
        	}
        };
        AsyncZenRunner.request(uriString, params, "GET", listener);
    }

    public void initSdkInfo() {
        for (int i = 0; i < AppConfig.payTypeIntArray.size(); i++) {
        	int payType = AppConfig.payTypeIntArray.get(i);
        	// carrier-bound pay types are skipped on other carriers' networks.
			if ((payType == PayTypeConstants.PAY_TYPE_MM_SMS && BaseHelper.getCarrierType() != AppConfig.MOBILE)
					|| (payType == PayTypeConstants.PAY_TYPE_UNI && BaseHelper.getCarrierType() != AppConfig.UNICOM)) {
				continue;
			}

            switch (payType) {
	            // PAY_TYPE_NULL has nothing to start, so it is passed over.
	            case PayTypeConstants.PAY_TYPE_NULL:
	            	break;
	            case PayTypeConstants.PAY_TYPE_ZG:
	            case PayTypeConstants.PAY_TYPE_QIHU:
	            case PayTypeConstants.PAY_TYPE_TEL:
	            case PayTypeConstants.PAY_TYPE_HDRX:
	            case PayTypeConstants.PAY_TYPE_BMH:
	            case PayTypeConstants.PAY_TYPE_YDJD:
	            	ThirdPartySdk.getInstance().init(context, payType, initCallback, null);
					break;
					default:
				// Any other type gets its config from bundled data in offline mode, or else from
				// the pay config server.
				if (AppConfig.offline) {
                    buildPayConfig(payType);
                } else {
                    getPayConfig(payType);
                }
				break;
            }
        }
    }
    private void buildPayConfig(final int payType) {
    	JSONObject initSdkJson = PayConfig.buildPayConfig(payType);
        // When PayConfig has no config for the type, that type's SDK is not initialized at all.
        if (initSdkJson != null) {
        	ThirdPartySdk.getInstance().init(context, payType, initCallback, initSdkJson);
        }
    }
}
