/*
 * Sends a purchase to a telecom billing page and turns the page's result into the platform's pay
 * codes: 1021 for success, 1022 for cancel and 1023 for failure. pay keeps the callback in the
 * singleton's field and launches the billing activity with request code 16. onActivityResult later
 * reads that same field, so it relies on pay having run first.
 */
package com.lannoria.telepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bralenix.sms.iap.TypaySdkActivity;
import com.lannoria.platform.adapter.ThirdPayAdapter;
import com.lannoria.platform.common.PayCallback;
import com.lannoria.platform.common.ZenCallback;
import com.lannoria.platform.data.ZenBuyInfo;

import org.json.JSONObject;

/**
 * 电信天翼SDK辅助类
 */
public class ThirdPartySdk extends ThirdPayAdapter {
	private static ThirdPartySdk sInstance;
	private PayCallback payCallback;

	public synchronized static ThirdPartySdk getInstance() {
		if (null == sInstance) {
			sInstance = new ThirdPartySdk();
		}
		return sInstance;
	}

	@Override
	public void init(Context context, int payType, ZenCallback callback,
			JSONObject initSdkJson) {
		// 无需初始化操作
	}

	@Override
	public void pay(Context context, int payType, ZenBuyInfo payInfo,
			PayCallback payCallback, JSONObject payOrderJson) {
		// 支付渠道
		this.payCallback = payCallback;
		// The pay type 16 is the same number used as the request code for startActivityForResult
		// and checked in onActivityResult.
		this.payCallback.setPayType(16);
		
		String orderId = payOrderJson.optString("data");
		String payCode = payOrderJson.optString("payCode");
		Intent intent = new Intent();
		intent.setClass(context, TypaySdkActivity.class);
		// Both values are required. optString gives an empty string for a missing key, so an order
		// lacking either one fails with 1023 before any activity starts.
		if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(payCode)) {
			payCallback.onFinished(1023, "电信天翼通计费信息获取失败");
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("appcode", payCode);
		// 支付平台请求id
		bundle.putString("requestId", orderId);
		// 渠道id
		bundle.putString("channelId", "testChannelId");
		// 订单编号，作为商家唯一标识订单信息
		bundle.putString("orderSn", payInfo.getPayDescription());
		// 横竖屏显示分别传True/False
		bundle.putBoolean("ScreenHorizontal", true);
		intent.putExtras(bundle);
		// The context must be an Activity. Any other context throws ClassCastException here, and
		// the catch reports it as a 1023 failure.
		try {
			((Activity) context).startActivityForResult(intent, 16); // 跳转到支付页面
		} catch (Exception e) {
			e.printStackTrace();
			payCallback.onFinished(1023, e.getMessage());
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 16) {
			// Left with back, the page gives no data: that is a cancel (1010).
			Bundle bdl = data != null ? data.getExtras() : null;
			// Bundle.getInt returns 0 for a missing key, so extras that carry no resultCode fall
			// into the success case.
			int payResultCode = bdl != null ? bdl.getInt("resultCode") : 1010;
			String order = bdl != null ? bdl.getString("orderSn") : null;
			switch (payResultCode) {
			case 0:
				payCallback.onFinished(1021, order);
				break;
			case 1010:
				payCallback.onFinished(1022, "电信天翼通支付取消");
				break;
			case 1001:
				payCallback.onFinished(1023, "电信天翼通初始化失败");
				break;
			case 2:
				payCallback.onFinished(1023, "电信天翼通支付超时");
				break;
			// Any other result code sends no callback at all.
			default:
				break;
			}
		}
	}

}
