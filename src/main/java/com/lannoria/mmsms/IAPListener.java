/*
 * Receives the SMS purchase SDK's callbacks. Init completion sets a flag on the ThirdPartySdk
 * singleton. Billing completion maps the SDK code to a PayCallback code (1021 success, 1022, or
 * 1023 failure). On success with a result map, it also passes paycode, trade id and order to
 * ThirdPartySdk.onBillingFinish so the server is notified. The no-argument form leaves order,
 * payInfo and payCallback null, so it serves init only, because onBillingFinish needs all three.
 */
package com.lannoria.mmsms;

import android.util.Log;

import com.lannoria.platform.common.PayCallback;
import com.lannoria.platform.data.ZenBuyInfo;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

/**
 * <strong>计费回调监听</strong>
 */
public class IAPListener implements OnSMSPurchaseListener {
	private final String TAG = "IAPListener";
	
	private String order;
	private ZenBuyInfo payInfo;
	private PayCallback payCallback;

	public IAPListener() {
		super();
	}

	public IAPListener(String order, ZenBuyInfo payInfo,
			PayCallback payCallback) {
		super();
		this.order = order;
		this.payInfo = payInfo;
		this.payCallback = payCallback;
	}

	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code );
		ThirdPartySdk.getInstance().onInitFinish = true;
	}

	@Override
	public void onBillingFinish(int code, HashMap map) {
		Log.d(TAG, "billing finish, status code = " + code );
		String result = "订购结果：";

		// Codes 1001 and 1214 are both treated as success, and the payer is told before any server
		// notification is sent.
		if (code == 1001 || code == 1214 ) {
			payCallback.onFinished(1021, payInfo.getPayDescription());
			result += "订购成功";
			if (map != null) {
				String paycode = (String) map.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result += (",Paycode:" + paycode);
				}
				String tradeid = (String) map.get("TradeID");
				if (tradeid != null && tradeid.trim().length() != 0) {
					result += (",tradeid:" + tradeid);
				}

				// Nulls become empty strings so the notification never sends null parameters; if
				// map is null, no notification is sent.
				if (paycode == null)
					paycode = "";
				if (tradeid == null)
					tradeid = "";
				ThirdPartySdk.getInstance().onBillingFinish(paycode, tradeid, order);
			}

		} else if (code == 1201) {
			// 1201 gets its own code and passes the order serial rather than a reason text.
			payCallback.onFinished(1022, payInfo.getSerial());
			result = "订购结果：" + SMSPurchase.getReason(code);
		} else {
			result = "订购结果：" + SMSPurchase.getReason(code);
			payCallback.onFinished(1023, result);
		}

		System.out.println(result);

	}

}
