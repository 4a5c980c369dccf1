/*
 * Drives the com.unicom.dcLoader billing SDK for the platform's payment adapter. init sets the SDK
 * up with credentials from the JSON plus fixed vendor details. pay sends each order with its own
 * PayResultListener, which maps the SDK's flag to 1021 success, 1022 cancel or 1023 failure. The
 * listener registered in init carries no callback, so results that reach it are only logged.
 */
package com.lannoria.unipay;

import android.content.Context;
import android.text.TextUtils;

import com.unicom.dcLoader.Utils;
import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.adapter.ThirdPayAdapter;
import com.lannoria.platform.common.PayCallback;
import com.lannoria.platform.common.ZenCallback;
import com.lannoria.platform.data.ZenBuyInfo;

import org.json.JSONObject;

/**
 * 联通支付sdk辅助类
 */
public class ThirdPartySdk extends ThirdPayAdapter {
	private static ThirdPartySdk sInstance;
	public final static String TAG = "unipay";

	public static synchronized ThirdPartySdk getInstance() {
		if (null == sInstance) {
			sInstance = new ThirdPartySdk();
		}
		return sInstance;
	}

	@Override
	public void init(Context context, int payType, ZenCallback callback,
			JSONObject initSdkJson) {
		// optString returns an empty string for absent keys, so missing credentials are passed on
		// to the SDK init rather than rejected here.
		String appId = initSdkJson.optString("appid");
		String cpId = initSdkJson.optString("cpId");
		String cpCode = initSdkJson.optString("cpCode");

		String cpName = "示例公司";
		String serviceCode = "400-000-0000";
		try {
			String gameName = BaseHelper.getAppName();
			// 联通沃商店SDK初始化
			Utils.getInstances().init(context, appId, cpCode,
					cpId, cpName, serviceCode, gameName,
					new PayResultListener(null, null));
		} catch (Exception e) {
			// Init errors are only printed, and no callback is told about them.
			e.printStackTrace();
		}
	}

	@Override
	public void pay(Context context, int payType, ZenBuyInfo payInfo,
			PayCallback payCallback, JSONObject payOrderJson) {
		//设置支付渠道
		payCallback.setPayType(14);
		String uid = payOrderJson.optString("uid");
		String orderId = payOrderJson.optString("data");
		String vacCode = payOrderJson.optString("vacCode");
		String customCode = payOrderJson.optString("customCode");
		String notifyUrl = payOrderJson.optString("notifyUrl");

		String props = payOrderJson.optString("productName");
		String money = payOrderJson.optString("money");
		Utils.VacMode payType2 = Utils.VacMode.single;

		// vacCode和customCode必须有一个有值
		if (TextUtils.isEmpty(customCode) && TextUtils.isEmpty(vacCode)) {
			payCallback.onFinished(1023, "联通沃商店计费信息获取失败");
			return;
		}
		try {
			// setBaseInfo runs before every pay with the notifyUrl read from that order's JSON.
			Utils.getInstances().setBaseInfo(context, true, false, notifyUrl);
			Utils.getInstances().pay(context, vacCode, customCode, props, money,
					orderId, uid, payType2,
					new PayResultListener(payInfo, payCallback));
		} catch (Exception e) {
			e.printStackTrace();
			payCallback.onFinished(1023, e.getMessage());
		}
	}

	public class PayResultListener implements Utils.UnipayPayResultListener {
		ZenBuyInfo buyInfo;
		PayCallback payCallback;

		public PayResultListener(ZenBuyInfo buyInfo, PayCallback payCallback) {
			this.buyInfo = buyInfo;
			this.payCallback = payCallback;
		}

		@Override
		public void PayResult(String paycode, int flag, int flag2, String error) {
			// Every result is logged, including those from the init listener, before the null
			// check below.
			String result = "flag=" + flag + ";code=" + paycode + ";error="
					+ error;
			BaseHelper.log(TAG, result);

			if (payCallback == null || buyInfo == null)
				return;

			switch (flag) {
			case 1:
				// Success reports the purchase description of the order this listener was built
				// for, not the SDK's paycode.
				payCallback.onFinished(1021, buyInfo.getPayDescription());
				break;
			case 2:
				payCallback.onFinished(1023, "联通沃商店支付失败");
				break;
			case 3:
				payCallback.onFinished(1022, "联通沃商店支付取消");
				break;
			// Flags other than 1, 2 and 3 send no callback.
			default:
				break;
			}
		}
	}
}
