/*
 * Reads MM SMS billing settings from the mmsmspay.properties asset into static fields and turns
 * them into JSON. buildPayConfig loads the file and returns the app id and key, so it must run
 * before buildPayInfo. buildPayInfo looks up a pay code loaded there and pairs it with a notify
 * URL and a time-based order id.
 */
package com.lannoria.platform.purchase.offline;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lannoria.platform.BaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MMPayConfig {
 	private static String appId;
 	private static String appKey;
 	/**
 	 * Maps each numeric pay id from the pay_id list to its pay code; entries from earlier loads
 	 * are kept.
 	 */
 	private static SparseArray<String> payCodes = new SparseArray<String>();

    public static JSONObject buildPayConfig() {
        boolean loadResult = loadProperties();
        if(!loadResult) {
            BaseHelper.showToast("MM弱联网计费点为空");
        	return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("appId", MMPayConfig.appId);
            jsonObject.put("appKey", MMPayConfig.appKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject buildPayInfo(int payCodeId) {
    	JSONObject jsonObject = null;
	    try {
	    	jsonObject = new JSONObject();
			// An id that was never loaded gives a null code, and org.json then leaves the payCode
			// key out.
			jsonObject.put("payCode", MMPayConfig.payCodes.get(payCodeId));
	    	jsonObject.put("notifyUrl", "http://www.payments.example/wap/mmpay/callback");
	    	// The current time in milliseconds serves as the order id.
	    	long order_id = System.currentTimeMillis();
	        jsonObject.put("data", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return jsonObject;
    }

    private static boolean loadProperties() {
        Properties p = new Properties();
        try {
            InputStream is = BaseHelper.getApplicationContext().getAssets().open("mmsmspay.properties");
            p.load(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This block runs even when opening or reading the asset fails. In that case the
            // Properties object is empty, app_id is null and the method returns false.
            MMPayConfig.appId = p.getProperty("app_id");
            MMPayConfig.appKey = p.getProperty("app_key");
            String str_pay_id = p.getProperty("pay_id");
            if (!TextUtils.isEmpty(str_pay_id)
                    && !TextUtils.isEmpty(MMPayConfig.appId)
                    && !TextUtils.isEmpty(MMPayConfig.appKey)) {
                // pay_id is a comma-separated list such as 1,2. Each entry must be a property key
                // holding a code and must parse as an integer, otherwise parseInt throws. A
                // missing code returns false, but codes already stored for earlier ids stay.
                String[] payIdArray = str_pay_id.split(",");
                for (int i = 0; i < payIdArray.length; i++) {
                	String paycode = p.getProperty(payIdArray[i]);
                    if (!TextUtils.isEmpty(paycode)) {
                        MMPayConfig.payCodes.put(Integer.parseInt(payIdArray[i]), paycode);
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }
        return true;
    }
}
