/*
 * Stand-in for the carrier's SMS billing SDK (mm.sms.purchasesdk): no carrier billing is reachable
 * here, so every order answers unpaid (BILL_FAILED) through the listener on the main thread, unless
 * a test has set another answer with setBillingCode.
 */
package mm.sms.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SMSPurchase {
	public static final int INIT_OK = 100;
	public static final int BILL_OK = 1001;
	public static final int BILL_CANCEL = 1201;
	public static final int BILL_FAILED = 1203;

	private static final SMSPurchase INSTANCE = new SMSPurchase();
	private static int billingCode = BILL_FAILED;

	private String appId;

	public static SMSPurchase getInstance() {
		return INSTANCE;
	}

	/** For a test: the code the next orders answer with. */
	public static void setBillingCode(int code) {
		billingCode = code;
	}

	public static String getReason(int code) {
		switch (code) {
		case BILL_OK:
			return "billing ok";
		case BILL_CANCEL:
			return "billing cancelled";
		default:
			return "billing failed (" + code + ")";
		}
	}

	public void setAppInfo(String appId, String appKey, int skin) {
		this.appId = appId;
	}

	public void smsInit(Context context, final OnSMSPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onInitFinish(INIT_OK);
			}
		});
	}

	public String smsOrder(Context context, final String payCode, final OnSMSPurchaseListener listener, final String order) {
		final int code = billingCode;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Paycode", payCode);
				if (code == BILL_OK) {
					map.put("TradeID", appId + "-" + order);
				}
				listener.onBillingFinish(code, map);
			}
		});
		return order;
	}
}
