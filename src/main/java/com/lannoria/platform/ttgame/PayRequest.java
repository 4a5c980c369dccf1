/*
 * Drives the server side of one purchase described by a ZenBuyInfo. It asks the pay-type server
 * which payment methods are offered, asks the order server for a payment id for the chosen method,
 * and reports the final outcome to the report server. Server replies arrive asynchronously and are
 * forwarded to the PayHandler as messages 3 and 4, so the handler decides the next step. Pay type
 * 1 skips the order server and goes straight to ThirdPartySdk. The static helpers build the
 * per-type "appExtra" JSON, which only pay type 14 fills.
 */
package com.lannoria.platform.ttgame;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Message;
import android.text.TextUtils;

import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.ThirdPartySdk;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.common.JsonRequestListener;
import com.lannoria.platform.common.PayCallback;
import com.lannoria.platform.common.RequestListener;
import com.lannoria.platform.common.net.AsyncZenRunner;
import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.config.NetworkConfig;
import com.lannoria.platform.config.ZenDefine;
import com.lannoria.platform.data.ZenBuyInfo;
import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.platform.request.NetworkParameters;
import com.lannoria.plugin.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayRequest {
    private Context context;
    private ZenBuyInfo payInfo;
    private PayCallback payCallback;
    /**
     * Receives every reply this class forwards; when null, sendMessage drops replies without any
     * other effect.
     */
    private PayHandler handler;

    public PayRequest(Context context, ZenBuyInfo payInfo, PayCallback payCallback, PayHandler handler) {
        this.context = context;
        this.payInfo = payInfo;
        this.handler = handler;
        this.payCallback = payCallback;
    }

    /**
     * Forwards with arg1 set to 0.
     */
    public void sendMessage(int what, Object obj) {
        sendMessage(what, obj, 0);
    }

    /**
     * arg1 only reaches the handler when obj is non-null, because a null obj is sent as an empty
     * message that carries only what.
     */
    public void sendMessage(int what, Object obj, int arg1) {
        if (handler != null) {
            if (obj != null) {
                Message message = new Message();
                message.what = what;
                message.obj = obj;
                message.arg1 = arg1;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(what);
            }
        }
    }

    /** 获取支持支付方式 */
    public void getPayType() {
        // onError is empty, so a failed pay-type request sends no message to the handler.
        JsonRequestListener listener = new JsonRequestListener(payCallback) {
            @Override
            public void onFinished(JSONObject jsonObject) {
                // Message 3 carries the raw pay-type JSON reply as obj.
                PayRequest.this.sendMessage(3, jsonObject);
            }

            @Override
            public void onError(String detailMessage) {

            }
        };
        requestPayTypeServer(listener);
    }

    /** 获取支付方式对应生成的payId */
    public void getPayInfo(final int payType) {
        getPayInfo(payType, null);
    }

    /**
     * The pay type is recorded on payCallback before either branch runs.
     */
    public void getPayInfo(final int payType, JSONObject payTypeJson) {
        payCallback.setPayType(payType);
        if (payType == 1) {
            // Pay type 1 is handed entirely to ThirdPartySdk together with the optional
            // payTypeJson; no order-server request is made and no handler message is sent from
            // here.
            ThirdPartySdk.getInstance().pay(context, AppConfig.sdkType, payInfo, payCallback, payTypeJson);
        } else {
            JsonRequestListener listener = new JsonRequestListener(payCallback) {
                @Override
                public void onFinished(JSONObject jsonObject) {
                    // Message 4 carries the order reply as obj and the pay type as arg1, so pay
                    // type 14 arrives with arg1 = 14.
                    PayRequest.this.sendMessage(4, jsonObject, payType);
                }

                @Override
                public void onError(String detailMessage) {

                }
            };
            requestPayOrderServer(payType, listener);
        }
    }

    // 获取支持的支付类型
    private void requestPayTypeServer(RequestListener requestListener) {
        NetworkParameters params = new NetworkParameters();
        params.add("gameId", AppConfig.appId);
        params.add("userId", ZenUserInfo.getInstance().userId);
        params.add("propId", payInfo.getProductId());
        params.add("pnum", payInfo.getCount());
        params.add("goodsDesc", payInfo.getProductDescription());
        params.add("goodsType", payInfo.getGoodsType());
        params.add("money", String.valueOf(payInfo.getProductPrice()));
        params.add("supportType", AppConfig.paySupport);

        params.add("chargeGameId", AppConfig.gameId);
        params.add("paySceneId", payInfo.getPaySceneId());
        params.add("paySceneDetail", payInfo.getPaySceneDetail());
        // Defaults are appended after the purchase fields, and "gameId" is removed from them first
        // because this request already sends AppConfig.appId under that key. The remove acts on
        // whatever object getDefaultHttpParams returns.
        NetworkParameters mDefaultParams = LannoRiaPlatform.getInstance().getApp().getDefaultHttpParams();
        mDefaultParams.remove("gameId");
        params.addAll(mDefaultParams);
        AsyncZenRunner.request(NetworkConfig.PAY_TYPE_SERVER, params, "GET", requestListener, R.string.pay_get_type, false);
    }

    // 获取各个支付接口的付款ID
    private void requestPayOrderServer(int payType, RequestListener requestListener) {
        NetworkParameters params = new NetworkParameters();
        params.add("gameid", AppConfig.appId);
        params.add("payType", payType);
        params.add("uid", ZenUserInfo.getInstance().userId);
        params.add("pid", payInfo.getProductId());
        params.add("pnum", payInfo.getCount());
        params.add("money", String.valueOf(payInfo.getProductPrice()));
        params.add("channel", AppConfig.channel);
        params.add("imei", AppConfig.imei);
        // The signature is an MD5 over buildSign of only the eight fields added above. Fields
        // added afterward, including appExtra and the defaults, are not covered, so moving a field
        // across this line changes the signature.
        params.add("sign", BaseHelper.md5(params.buildSign()));
        params.add("goodsDesc", payInfo.getProductDescription());
        params.add("goodsType", payInfo.getGoodsType());
        params.add("province", ZenDefine.province);
        params.add("extra", payInfo.getPayDescription());
        // appExtra is a JSON array string holding at most one object, present only for pay type
        // 14; every other type sends "[]".
        params.add("appExtra", buildExtraArray(payType));

        params.add("chargeGameId", AppConfig.gameId);
        params.add("paySceneId", payInfo.getPaySceneId());
        params.add("paySceneDetail", payInfo.getPaySceneDetail());
        NetworkParameters mDefaultParams = LannoRiaPlatform.getInstance().getApp().getDefaultHttpParams();
        // This request uses lowercase "gameid", yet "gameId" is still removed here, so the
        // defaults contribute no gameId of either spelling.
        mDefaultParams.remove("gameId");
        params.addAll(mDefaultParams);
        AsyncZenRunner.request(NetworkConfig.PAY_ORDER_SERVER, params, "GET", requestListener, R.string.pay_get_info, false);
    }

    // 通知服务器支付结果
    public void notifyPayResult(int payType, String paymentId, int ret, String msg) {
        NetworkParameters params = new NetworkParameters();
        params.add("gameId", AppConfig.appId);
        params.add("payType", payType);
        params.add("userId", ZenUserInfo.getInstance().userId);
        params.add("itemId", payInfo.getProductId());
        params.add("money", String.valueOf(payInfo.getProductPrice()));
        params.add("chargeGameId", AppConfig.gameId);
        params.add("paymentId", paymentId);
        params.add("payRet", ret);
        params.add("payRetMsg", msg);
        params.add("paySceneId", payInfo.getPaySceneId());
        params.add("paySceneDetail", payInfo.getPaySceneDetail());

        NetworkParameters mDefaultParams = LannoRiaPlatform.getInstance().getApp().getDefaultHttpParams();
        mDefaultParams.remove("gameId");
        params.addAll(mDefaultParams);
        // No listener is passed, so the report is fire-and-forget and its reply is ignored.
        AsyncZenRunner.request(NetworkConfig.PAY_REPORT_SERVER, params, "GET", null);
    }

    /** 为所有配置的支付类型构建附加参数 */
    public static String buildExtraArray() {
        JSONArray jsonArray = new JSONArray();

        // A configured type adds an entry only when buildExtra returns non-null. With types [3,
        // 14, 14] the array holds two objects, both for type 14; an empty configuration yields
        // "[]".
        for (int i = 0; i < AppConfig.payTypeIntArray.size(); i++) {
            final int subPayType = AppConfig.payTypeIntArray.get(i);

            JSONObject jsonObject = buildExtra(subPayType);
            if (jsonObject != null)
                jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    /** 为指定支付类型构建附加参数 */
    public static String buildExtraArray(int payType) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = buildExtra(payType);
        if (jsonObject != null)
            jsonArray.put(jsonObject);
        return jsonArray.toString();
    }

    /**
     * Returns null for every pay type except 14.
     */
    public static JSONObject buildExtra(int payType) {
        JSONObject jsonObject = null;
        switch (payType) {
            case 14:
                try {
                    jsonObject = new JSONObject();
                    String mac = BaseHelper.getLocalMacAddress();
                    if (!TextUtils.isEmpty(mac)) {
                        // Colons are stripped, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"; an
                        // empty or null MAC is stored unchanged.
                        mac = mac.replaceAll(":", "");
                    }
                    jsonObject.put("payType", payType);
                    jsonObject.put("appname", BaseHelper.getAppName());
                    jsonObject.put("macaddress", mac);
                    jsonObject.put("ipaddress", buildUniIp(BaseHelper.getLocalIPAddress()));
                    jsonObject.put("imei", AppConfig.imei);
                    PackageInfo info = BaseHelper.getPackageInfo();
                    if (info != null) {
                        jsonObject.put("appversion", info.versionName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return jsonObject;
    }

    public static String buildUniIp(String ipaddress) {
        // Dots are swapped for commas before splitting because String.split takes a regex, in
        // which a bare dot matches any character.
        String[] args = ipaddress.replace(".", ",").split(",");

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < args.length; i++) {
            if (args[i].length() < 3) {
                for (int j = args[i].length(); j < 3; j++) {
                    args[i] = "0" + args[i];
                }
            }
            buffer.append(args[i]);
        }
        return buffer.toString();
    }
}
