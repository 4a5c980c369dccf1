/*
 * Stand-in for the carrier's SMS billing SDK (mm.sms.purchasesdk): the listener SMSPurchase answers.
 */
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {
	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap map);
}
