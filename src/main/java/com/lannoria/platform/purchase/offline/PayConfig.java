package com.lannoria.platform.purchase.offline;

import com.lannoria.platform.config.PayTypeConstants;

import org.json.JSONObject;

/**
 * Pay SDK settings read from the APK for offline games, by pay type.
 */
public class PayConfig {

    /** MM SMS pay type (33) gets MMPayConfig's settings; other types have none (null). */
    public static JSONObject buildPayConfig(int payType) {
        // Callers must handle null for every pay type without a case here.
        switch (payType) {
            case PayTypeConstants.PAY_TYPE_MM_SMS:
                return MMPayConfig.buildPayConfig();
            default:
                return null;
        }
    }
}
