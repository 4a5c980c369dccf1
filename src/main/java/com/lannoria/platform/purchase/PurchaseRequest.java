/*
 * Starts a purchase for one pay type. The callback is tagged with the type, and then either
 * ThirdPartySdk.pay runs at once for type 1, or an order is first requested from the pay order
 * server and its reply JSON is passed to pay. The order request is a signed GET built from the buy
 * info, the user id and AppConfig values. The static helpers build the per-type device data sent
 * as appExtra, where only type 14 adds an entry, and they format the IP address used in it.
 */
package com.lannoria.platform.purchase;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.ThirdPartySdk;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.common.JsonRequestListener;
import com.lannoria.platform.common.PayCallback;
import com.lannoria.platform.common.net.AsyncZenRunner;
import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.config.NetworkConfig;
import com.lannoria.platform.data.ZenBuyInfo;
import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.platform.request.NetworkParameters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseRequest {
	private Context context;
	private ZenBuyInfo payInfo;
	private PayCallback payCallback;
	public PurchaseRequest(Context context, ZenBuyInfo payInfo, PayCallback payCallback) {
		this.context = context;
		this.payInfo = payInfo;
		this.payCallback = payCallback;
	}

	public void getPayInfo(final int payType) {
		// This is set before either branch, so the callback knows the type even when pay is called
		// right away.
		payCallback.setPayType(payType);
		// other pay types get their pay info online
		if (payType == 1) {
    		ThirdPartySdk.getInstance().pay(context, payType, payInfo, payCallback, null);
	    } else {
		    JsonRequestListener listener = new JsonRequestListener(payCallback) {
		    	@Override
		        public void onError(String msg){}
		    	@Override
		        public void onFinished(JSONObject jsonObject) {
		    		ThirdPartySdk.getInstance().pay(context, payType, payInfo, payCallback, jsonObject);
		    	}
		    };
		    requestPayOrderServer(payType, listener);
		}
	}

	private void requestPayOrderServer(int payType, JsonRequestListener listener) {
	    NetworkParameters params = new NetworkParameters();
	    params.add("gameid", AppConfig.gameId);
	    params.add("payType", payType);
	    params.add("uid", ZenUserInfo.getInstance().userId);
	    params.add("pid", payInfo.getProductId());
	    params.add("pnum", payInfo.getCount());
	    params.add("money", String.valueOf(payInfo.getProductPrice()));
	    params.add("channel", AppConfig.channel);
	    params.add("imei", AppConfig.imei);
	    // The sign is the MD5 of the values added so far, each followed by '.', with SIGN_KEY at
	    // the end. Parameter order above is therefore part of the signature, and extra, appExtra
	    // and the default parameters added afterwards are not covered by it.
	    params.add("sign", BaseHelper.md5(params.buildSign()));
	    params.add("extra", payInfo.getPayDescription());
	    params.add("appExtra", buildExtraArray(payType));

		NetworkParameters mDefaultParams = LannoRiaPlatform.getInstance().getApp().getDefaultHttpParams();
		/*
		 * 去掉默认参数中的gameId，这里已经有gameid
		 */
        mDefaultParams.remove("gameId");
        // The removal matches keys exactly, so the lowercase gameid added above stays while the
        // defaults' gameId is dropped.
        params.addAll(mDefaultParams);

		AsyncZenRunner.request(NetworkConfig.PAY_ORDER_SERVER, params, "GET", listener);
	}

	/**
	 * Collects buildExtra for every configured pay type and skips types that return null, so the
	 * result can be the empty array "[]".
	 */
	public static String buildExtraArray() {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < AppConfig.payTypeIntArray.size(); i++) {
			int subPayType = AppConfig.payTypeIntArray.get(i);
	    	JSONObject jsonObject = buildExtra(subPayType);
	    	if(jsonObject != null) {
	    		jsonArray.put(jsonObject);
	    	}
		}
		return jsonArray.toString();
	}

	/**
	 * The single-type form used for appExtra gives a one-element array for type 14 and "[]" for
	 * any other type.
	 */
	public static String buildExtraArray(int payType) {
		JSONArray jsonArray = new JSONArray();
    	JSONObject jsonObject = buildExtra(payType);
    	if(jsonObject != null) {
    		jsonArray.put(jsonObject);
    	}
		return jsonArray.toString();
	}

	/**
	 * Returns null for every type except 14. If a JSONException occurs, the partly filled object
	 * is still returned.
	 */
	public static JSONObject buildExtra(int payType) {
    	JSONObject jsonObject = null;
		switch (payType) {
			case 14:
				try {
					jsonObject = new JSONObject();
					String macAddress = BaseHelper.getLocalMacAddress();
					if (!TextUtils.isEmpty(macAddress)) {
						// Colons are removed, so aa:bb:cc becomes aabbcc; an empty or null address
						// is stored as it is.
						macAddress = macAddress.replaceAll(":", "");
					}
					jsonObject.put("payType", payType);
					jsonObject.put("appname", BaseHelper.getAppName());
					jsonObject.put("macaddress", macAddress);
					jsonObject.put("ipaddress",
							buildUniIp(BaseHelper.getLocalIPAddress()));
					jsonObject.put("imei", AppConfig.imei);
					PackageInfo packageInfo = BaseHelper.getPackageInfo();
					// appversion is left out when the package info cannot be read.
					if (packageInfo != null) {
						jsonObject.put("appversion", packageInfo.versionName);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
		return jsonObject;
	}

	// 1.1.1 to 3位补0
	public static String buildUniIp(String ip) {
		String[] arrs = ip.replace(".", ",").split(",");
		StringBuffer strbuf = new StringBuffer();
		for (int i = 0; i < arrs.length; i++) {
			if (arrs[i].length() < 3) {
				for (int j = arrs[i].length(); j < 3; j++) {
					arrs[i] = "0" + arrs[i];
				}
			}
			strbuf.append(arrs[i]);
		}
		return strbuf.toString();
	}
}
