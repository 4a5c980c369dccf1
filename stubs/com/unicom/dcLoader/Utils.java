/*
 * Stand-in for the carrier's store pay SDK (com.unicom.dcLoader): no carrier billing is reachable
 * here, so every pay answers unpaid (flag 2, failed) through the listener on the main thread,
 * unless a test has set another flag with setPayFlag.
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Utils {

	public enum VacMode {
		single
	}

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, int flag2, String error);
	}

	public static final int PAY_OK = 1;
	public static final int PAY_FAILED = 2;

	private static final Utils INSTANCE = new Utils();
	private static int payFlag = PAY_FAILED;

	public static Utils getInstances() {
		return INSTANCE;
	}

	/** For a test: the flag the next pays answer with. */
	public static void setPayFlag(int flag) {
		payFlag = flag;
	}

	public void init(Context context, String appId, String cpCode, String cpId, String cpName,
			String serviceCode, String gameName, UnipayPayResultListener listener) {
	}

	public void setBaseInfo(Context context, boolean otherPay, boolean online, String notifyUrl) {
	}

	public void pay(Context context, String vacCode, final String customCode, String props, String money,
			String orderId, String uid, VacMode mode, final UnipayPayResultListener listener) {
		final int flag = payFlag;
		final String code = vacCode != null && vacCode.length() > 0 ? vacCode : customCode;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.PayResult(code, flag, 0, flag == PAY_OK ? "" : "not paid");
			}
		});
	}
}
