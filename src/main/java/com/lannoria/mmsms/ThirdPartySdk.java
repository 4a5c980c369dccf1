/*
 * Adapts the SMS purchase SDK to ThirdPayAdapter. init sets up the shared SMSPurchase with app id,
 * key and a skin limited to 1–3. pay checks the server-supplied order fields, can customise the
 * SDK text or skin through reflection, and places the order with a per-order IAPListener. The
 * singleton keeps notifyUrl and paySign from the latest pay call, and onBillingFinish later uses
 * them to sign and send the success notice, so an overlapping second pay replaces them. init must
 * run before pay, since purchase is set only in init.
 */
package com.lannoria.mmsms;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.adapter.ThirdPayAdapter;
import com.lannoria.platform.common.PayCallback;
import com.lannoria.platform.common.ZenCallback;
import com.lannoria.platform.common.net.AsyncZenRunner;
import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.data.ZenBuyInfo;
import com.lannoria.platform.request.NetworkParameters;
import com.lannoria.platform.util.UIHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import mm.sms.purchasesdk.SMSPurchase;

import org.json.JSONObject;

public class ThirdPartySdk extends ThirdPayAdapter {

	private SMSPurchase purchase;
	private static ThirdPartySdk sInstance;
	
	//应用数据后台服务器通知游戏成功接口
	private String notifyUrl;
	//支付请求签名
	private String paySign;
	
	/**
	 * Set to true by IAPListener.onInitFinish once the SDK reports that init is complete.
	 */
	public boolean onInitFinish =  false;
	
	/**
	 * 自定义类型：自定义提示文本与皮肤
	 */
	public final static int MMPAY_CUSTOM_DIALOG = 1;

	/**
	 * 自定义类型：下单前以提示框显示付费描述
	 */
	public final static int MMPAY_CUSTOM_EXTRA_DIALOG = 2;
	
	public static synchronized ThirdPartySdk getInstance() {
		if (sInstance == null) {
			sInstance = new ThirdPartySdk();
		}
		return sInstance;
	}
	

	@Override
	public void init(Context context, int payInfo, ZenCallback zenCallback, JSONObject data) {
		String appid = data.optString("appId");
		String appkey = data.optString("appKey");
		int skin = data.optInt("skin", 1);
		// Out-of-range skins fall back to 1; for example, 0 or 5 becomes 1.
		if (skin < 1 || skin > 3) {
			skin = 1;
		}

		// This listener carries no order or callback, because it only receives the init callback.
		IAPListener mListener = new IAPListener();
		purchase = SMSPurchase.getInstance();
		try {
			purchase.setAppInfo(appid, appkey, skin);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			purchase.smsInit(context, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	





	@Override
	public void pay(Context context, int paySdkId, ZenBuyInfo payInfo, PayCallback payCallback, JSONObject data) {
		payCallback.setPayType(33);
		try {
			
			//应用数据后台服务器通知游戏成功接口
			paySign = payInfo.getPaySign();
			notifyUrl = data.optString("notifyUrl");
			String order = data.optString("data");
			// The serial is set before validation, so payInfo carries it even when the order is
			// rejected below.
			payInfo.setSerial(order);
			String payCode = data.optString("payCode");
			
			if (TextUtils.isEmpty(payCode) || TextUtils.isEmpty(order) || TextUtils.isEmpty(notifyUrl)) {
				payCallback.onFinished(1023,"移动MM支付服务器返回错误");
				return;
			}
			
			// With custom skin on, any mmpayCustomType other than 1 or 2 matches default, which
			// places no order.
			if (AppConfig.mmpayCustomSkin) {
				switch (AppConfig.mmpayCustomType) {
					case MMPAY_CUSTOM_DIALOG:
						// The custom text is set before ordering, while the skin is applied after
						// smsOrder returns.
						customText(payInfo);
						purchase.smsOrder(context, payCode,
								new IAPListener(order ,payInfo ,payCallback), order);
						customSkin(context);
						break;
					case MMPAY_CUSTOM_EXTRA_DIALOG:
						customDialog(payInfo);	
						purchase.smsOrder(context, payCode,
								new IAPListener(order ,payInfo ,payCallback), order);
						break;
					default:
						break;
				}
			} else {
				purchase.smsOrder(context, payCode,
						new IAPListener(order ,payInfo ,payCallback), order);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}


	private void customDialog(ZenBuyInfo payInfo) {
		if(!TextUtils.isEmpty(payInfo.getPayDescription())) {
			UIHelper.showToastChangeBackGround(payInfo.getPayDescription());
		}
	}


	public void onBillingFinish(String paycode,String tradeID, String order) {
		NetworkParameters params = new NetworkParameters();
		params.add("paymentId", order);
		params.add("orderId", tradeID);
		params.add("payCode", paycode);
		// The sign is the MD5 of the parameter sign string built with the paySign from the most
		// recent pay call; the GET request is sent with no callback.
		params.add("sign", BaseHelper.md5(params.buildSign(paySign)));
		AsyncZenRunner.request(notifyUrl, params, "GET", null);
	}




	/**
	 * 自定义提示文本，付费描述为空时使用“立即获得”。
	 * 通过反射调用SDK内 mm.sms.purchasesdk.e.a 的 setCustom 方法。
	 */
	public void customText(ZenBuyInfo payInfo) {
		String methodName = null;
		methodName = "setCustom";
		if (methodName != null) {
			try {
				Class[] parameterTypes = { String.class, boolean.class };
				Class<?> c = Class.forName("mm.sms.purchasesdk.e.a");
				Method method = c.getMethod(methodName, parameterTypes);
				// A null or empty description uses the default text; otherwise the trimmed
				// description is passed, always with true as the flag.
				if (TextUtils.isEmpty(payInfo.getPayDescription())) {
					method.invoke(c, new Object[] { "立即获得", true });
				} else {
					method.invoke(c, new Object[] { payInfo.getPayDescription().trim(), true });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 使用自定义皮肤，按屏幕方向选择 assets 中的皮肤与闪屏目录。
	 * 通过反射调用SDK内 mm.sms.purchasesdk.e.r 的 a 方法，并设置其静态字段 t、u。
	 */
	public void customSkin(Context mContext){
	
		try {
			String methodName = null;
			methodName = "a";
			if (methodName != null) {
				String skinRes = "mmiap/04/";
				String splashRes = "mmiap/splash/";
				Class[] parameterTypes = { String.class, String.class };
				
				Class<?> c = Class.forName("mm.sms.purchasesdk.e.r");
				Configuration configuration = mContext.getResources().getConfiguration();
				int ori = configuration.orientation;
				//横屏
				if (Configuration.ORIENTATION_LANDSCAPE == ori) {
					skinRes += "horizontal/";
					splashRes += "horizontal/";
				//竖屏	
				} else {
					skinRes += "vertical/";
					splashRes += "vertical/";
				}	
				Method method = c.getMethod(methodName, parameterTypes);				
				method.invoke(c, new Object[] {skinRes, splashRes });
				// After the method call, the same two paths are also written into the public
				// static fields t and u.
				Field f = c.getField("t");
				//修改反射获取变量
				f.set(c, skinRes);
				f = c.getField("u");
				f.set(c, splashRes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
}
