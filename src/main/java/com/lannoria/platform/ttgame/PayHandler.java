package com.lannoria.platform.ttgame;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.lannoria.platform.LannoRiaPlatformJNI;
import com.lannoria.platform.ThirdPartySdk;
import com.lannoria.platform.common.PayCallback;
import com.lannoria.platform.config.PayTypeConstants;
import com.lannoria.platform.data.ZenBuyInfo;
import com.lannoria.plugin.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one purchase on the main thread, step by step as messages arrive:
 * 1 start (ask the pay types), 3 pay types answered, 4 order answered (arg1 the pay type),
 * 5 pay a kept order, 6 SMS confirmed, 7 SMS failed, 8 failed, 9 cancelled.
 * A purchase the game confirms in its own screens (personalized: before the order, needProtect:
 * with the order) is kept in orderMap and told to the game as event 103; the game answers through
 * LannoRiaPlatformJNI.payByOrders or customPayCancle. Failure and cancel reach the game through
 * onPayBack (0 failed, -1 cancelled) and the server through the pay report (1003, 1004).
 */
public class PayHandler extends Handler {
	public static final int EVENT_CONFIRM_PAY = 103;
	public static final int PAY_BACK_FAILED = 0;
	public static final int PAY_BACK_CANCELLED = -1;

	/**
	 * Static, so it is shared by all purchases. Keys are the pay type (personalized) or the order
	 * id (needProtect).
	 */
	public static Map<String, PayHandler> orderMap = new HashMap<String, PayHandler>();

	private Context context;
	private ZenBuyInfo payInfo;
	private PayCallback payCallback;
	private PayRequest request;
	private JSONObject payJson;
	private int keyPayType;
	private String order = "";

	public PayHandler(Context context, ZenBuyInfo payInfo) {
		// Main looper: every step, dialog and callback runs on the main thread, whoever sends the
		// message.
		super(Looper.getMainLooper());
		this.context = context;
		this.payInfo = payInfo;
	}

	/**
	 * Must be called before the first message, because it creates the request that every step
	 * uses.
	 */
	public void setPayCallback(PayCallback payCallback) {
		this.payCallback = payCallback;
		this.request = new PayRequest(context, payInfo, payCallback, this);
	}

	public PayRequest getRequest() {
		return request;
	}

	public JSONObject getPayJson() {
		return payJson;
	}

	public int getKeyPayType() {
		return keyPayType;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any what without a case here is ignored.
		switch (msg.what) {
		case 1:
			request.getPayType();
			break;
		case 3:
			onPayTypes((JSONObject) msg.obj);
			break;
		case 4:
			onOrder(msg.arg1, (JSONObject) msg.obj);
			break;
		case 5:
			// Records the pay type first, so an SMS failure (7) later reports it.
			payCallback.setPayType(msg.arg1);
			payOrder(msg.arg1, (JSONObject) msg.obj);
			break;
		case 6:
			// the bound mobile is confirmed: the order is now paid by SMS from it
			try {
				// Needs payJson from step 3 or 4. payOrder then sends that same answer with
				// isMobile set.
				payJson.put("isMobile", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			payOrder(msg.arg1, payJson);
			break;
		case 7:
			// Ends through step 8 with the pay type recorded at step 5.
			sendMessage(obtainMessage(8, payCallback.getPayType(), 1023, context.getString(R.string.pay_failure)));
			break;
		case 8:
			// A null obj becomes the text "null".
			finish(msg.arg1, PAY_BACK_FAILED, 1003, String.valueOf(msg.obj));
			break;
		case 9:
			finish(msg.arg1, PAY_BACK_CANCELLED, 1004, String.valueOf(msg.obj));
			break;
		}
	}

	/** The server's pay types ("data", best first): the first is the key pay type. */
	private void onPayTypes(JSONObject json) {
		payJson = json;
		JSONArray types = json.optJSONArray("data");
		// The server offered no pay types, so the purchase fails at once with pay type 0.
		if (types == null || types.length() == 0) {
			sendMessage(obtainMessage(8, 0, 1023, context.getString(R.string.pay_failure)));
			return;
		}
		// optInt gives 0 for a missing entry, so otherPayType 0 means only one type was offered.
		keyPayType = types.optInt(0);
		final int otherPayType = types.optInt(1);
		// personalized is checked before showUi, so a personalized purchase never shows the
		// dialog.
		if (payInfo.getPersonalized()) {
			keep(String.valueOf(keyPayType), true);
		} else if (!payInfo.isShowUi()) {
			request.getPayInfo(keyPayType, payJson);
		} else {
			showPayDialog(otherPayType);
		}
	}

	private void showPayDialog(final int otherPayType) {
		PayUI payUI = new PayUI(context, payInfo);
		DialogInterface.OnClickListener payListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				request.getPayInfo(keyPayType, payJson);
			}
		};
		DialogInterface.OnClickListener otherListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Also sets keyPayType, so a later cancel reports the type actually chosen.
				keyPayType = otherPayType;
				request.getPayInfo(otherPayType, payJson);
			}
		};
		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				sendMessage(obtainMessage(9, keyPayType, 1022, context.getString(R.string.pay_cancel)));
			}
		};
		// NOTIFY_PAY offers no second type. MARKET_PAY shows two buttons only when a second type
		// exists. Otherwise the lobby dialog is shown, with a More button only then.
		if (payInfo.getPayScene() == ZenBuyInfo.NOTIFY_PAY) {
			payUI.showNotifyPayDialog(payListener, cancelListener);
		} else if (payInfo.getPayScene() == ZenBuyInfo.MARKET_PAY && otherPayType != 0) {
			payUI.showTwoPayDialog(R.string.pay_carrier, R.string.pay_sdk, payListener, otherListener);
		} else {
			View.OnClickListener moreListener = null;
			if (otherPayType != 0) {
				moreListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						keyPayType = otherPayType;
						request.getPayInfo(otherPayType, payJson);
					}
				};
			}
			payUI.showLobbyPayDialog(payListener, moreListener, cancelListener);
		}
	}

	/** The order for payType ("data" is its id). */
	private void onOrder(int payType, JSONObject json) {
		payJson = json;
		keyPayType = payType;
		// The order id becomes the serial before the game or an SDK sees the purchase.
		order = json.optString("data");
		payInfo.setSerial(order);
		// needProtect: the order is held under its id for the game's confirmation instead of being
		// paid now.
		if (payInfo.getNeedProtect()) {
			keep(order, false);
		} else {
			payOrder(payType, json);
		}
	}

	/** SDK pay types go to their SDK class; the others are paid by SMS. */
	private void payOrder(int payType, JSONObject json) {
		if (PayTypeConstants.array.indexOfKey(payType) >= 0) {
			ThirdPartySdk.getInstance().pay(context, payType, payInfo, payCallback, json);
		} else {
			new PaySMSHelper(context, payType, json, this, payCallback, request).pay();
		}
	}

	/** Keeps this purchase for the game's own confirmation and tells the game. */
	private void keep(String key, boolean isHandlePayType) {
		// Replaces any purchase already kept under the same key, e.g. two personalized purchases
		// of one pay type.
		orderMap.put(key, this);
		JSONObject confirm = new JSONObject();
		try {
			// Empty for a personalized purchase, because no order exists yet.
			confirm.put("orders", isHandlePayType ? "" : order);
			// Sent as text, e.g. "33", not as a number.
			confirm.put("getKeyPayType", String.valueOf(keyPayType));
			confirm.put("isHandlePayType", isHandlePayType);
			confirm.put(ZenBuyInfo.PRODUCT_ID, payInfo.getProductId());
			confirm.put(ZenBuyInfo.COUNT, payInfo.getCount());
			confirm.put(ZenBuyInfo.PRODUCT_PRICE, payInfo.getProductPrice());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LannoRiaPlatformJNI.onEvent(EVENT_CONFIRM_PAY, confirm.toString());
	}

	private void finish(int payType, int payBack, int report, String result) {
		// The game is told first. The report then carries the order id, which is "" if no order
		// was made.
		LannoRiaPlatformJNI.onPayBack(payBack, result);
		request.notifyPayResult(payType, order, report, result);
	}
}
