/*
 * Carries out an SMS-billed payment for one order JSON, smsOrderInfo, whose "data" field is the
 * order id. pay() picks one of three paths. It can fetch a dynamic command from the server and run
 * again, send a bind code by SMS while waiting on a TCP reply from the SMS server, or send payCode
 * to dmobile codeNum times and watch the sent broadcasts. Results flow back as PayHandler messages
 * 6 and 7, through payCallback, and through PayRequest.notifyPayResult. One static progress dialog
 * with a countdown is shared by all instances and is created on the handler's thread.
 */
package com.lannoria.platform.ttgame;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoria.dialog.DialogHelper;
import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.common.JsonRequestListener;
import com.lannoria.platform.common.PayCallback;
import com.lannoria.platform.common.exception.ZenErrorCode;
import com.lannoria.platform.common.exception.ZenException;
import com.lannoria.platform.common.net.AsyncZenRunner;
import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.config.NetworkConfig;
import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.platform.request.NetworkParameters;
import com.lannoria.plugin.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySMSHelper {
    public static final String TAG = "SMSPurchaseHelper";
    private static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";

    private static final int SERVERPORT = 8000;
    private static final String SERVER_IP = AppConfig.smsServer;

    /**
     * Static, so a single dialog reference is shared across instances; endProgress clears it.
     */
    private static Dialog mProgress = null;

    Context context;
    int payType;
    JSONObject smsOrderInfo;
    String order;
    PayHandler handler;
    PayCallback payCallback;
    PayRequest request;

    public PaySMSHelper(Context context, int payType, JSONObject smsOrderInfo, PayHandler handler, PayCallback payCallback, PayRequest request) {
        this.context = context;
        this.payType = payType;
        this.smsOrderInfo = smsOrderInfo;
        // Cached because every result report identifies the order by this id.
        this.order = smsOrderInfo.optString("data");
        this.handler = handler;
        this.payCallback = payCallback;
        this.request = request;
    }

    public void pay() {
        // The flags are read on each call, so a flag rewritten in smsOrderInfo changes the path
        // the next call takes.
        boolean isNoBind = smsOrderInfo.optBoolean("extraFlag");
        boolean isMobile = smsOrderInfo.optBoolean("isMobile");
        boolean needGetSMSInfo = smsOrderInfo.optBoolean("dynamicCommand");
        if (needGetSMSInfo) {
            // This branch wins over the others; its reply rewrites smsOrderInfo and calls pay()
            // again with dynamicCommand set to false.
            requestSMSServer();
        } else if (!isNoBind && !isMobile) {
            JSONObject bindJson = smsOrderInfo.optJSONObject("bindMobileInfo");
            if (bindJson != null) {
                String destinationAddress = bindJson.optString("num");
                String text = bindJson.optString("code");
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(destinationAddress)) {
                    // The dialog and the socket thread start before the SMS goes out. The SMS
                    // itself has no sent intent, so its outcome is known only through the socket
                    // reply or the countdown timeout.
                    startProgress();
                    new Thread(new ClientThread(text)).start();
                    SmsManager.getDefault().sendTextMessage(destinationAddress, null, text, null, null);
                    return;
                }
            }
            // Reached when bindMobileInfo, its num or its code is missing; message 7 is sent and
            // no SMS goes out.
            handler.sendEmptyMessage(7);
            new ZenException("payType" + payType + " : bindMobileInfo is null").printStackTrace();
        } else {
            sendSMS();
        }
    }

    /** 获取动态短信指令接口 */
    private void requestSMSServer() {
        String order = smsOrderInfo.optString("data");
        NetworkParameters params = new NetworkParameters();
        params.add("paymentId", order);
        NetworkParameters mDefaultParams = LannoRiaPlatform.getInstance().getApp().getDefaultHttpParams();
        params.addAll(mDefaultParams);
        JsonRequestListener listener = new JsonRequestListener(payCallback) {

            @Override
            public void onFinished(JSONObject jsonObject) {
                try {
                    // A key missing from the reply becomes "" or 0 here. sendSMS then treats an
                    // empty payCode or dmobile as missing data, and a codeNum of 0 sends no SMS.
                    smsOrderInfo.put("payCode", jsonObject.optString("payCode"));
                    smsOrderInfo.put("dmobile", jsonObject.optString("dmobile"));
                    smsOrderInfo.put("codeNum", jsonObject.optInt("codeNum"));
                    smsOrderInfo.put("dynamicCommand", false);
                    // Because dynamicCommand is now false, this second pass takes the bind or
                    // direct-send path instead of fetching again.
                    PaySMSHelper.this.pay();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String detailMessage) {

            }
        };
        AsyncZenRunner.request(NetworkConfig.PAY_SMS_SERVER, params, "GET", listener, R.string.pay_get_info, false);
    }

    private void sendSMS() {
        // count must be set before the receiver is registered, because onReceive compares its
        // tally against it.
        count = smsOrderInfo.optInt("codeNum");
        String text = smsOrderInfo.optString("payCode");
        String destinationAddress = smsOrderInfo.optString("dmobile");
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(destinationAddress)) {
            handler.sendEmptyMessage(7);
            new ZenException("payType" + payType + " : payCode or dmobile is null").printStackTrace();
            request.notifyPayResult(payType, order, 1001, "msg null");
            return;
        }
        // Registered before the first send so that no sent broadcast arrives unheard.
        context.registerReceiver(sentSMSReceiver, new IntentFilter(SENT_SMS_ACTION));
        for (int i = 0; i < count; i++) {
            Intent sentIntent = new Intent(SENT_SMS_ACTION);
            // Every message uses the same action and request code, so each send fires the same
            // broadcast and onReceive can only tell them apart by counting.
            PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);

            SmsManager.getDefault().sendTextMessage(destinationAddress, null, text, sentPI, null);
        }
        // The send is reported to the notify server right after the messages are queued, before
        // any sent result arrives.
        notifyPay();

        DialogHelper.showDialog(context, context.getString(R.string.pay_send));
    }

    /**
     * count is the number of SMS queued and countNum the sent broadcasts received; the receiver
     * unregisters itself when they match, so a codeNum of 3 unregisters it on the third broadcast.
     */
    int count = 0;
    int countNum = 0;

    private BroadcastReceiver sentSMSReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Incremented before the result check, so failed sends also count toward
            // unregistering.
            countNum++;
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    // 首条短信发送成功即回调一次
                    if (!sendMoney && payCallback != null) {
                        // Guarded by sendMoney, so with three successful sends the callback fires
                        // once while the server still gets three reports with result 1.
                        int code = 1021;
                        payCallback.onFinished(code, ZenErrorCode.getResult(code));
                        sendMoney = true;
                    }
                    request.notifyPayResult(payType, order, 1, "send succeed");
                    break;
                default:
                    // Any result other than RESULT_OK is reported as 1003, with the code in the
                    // message text.
                    request.notifyPayResult(payType, order, 1003, "send failed, code = " + getResultCode());
                    break;
            }
            if (countNum == count)
                context.unregisterReceiver(this);
        }
    };

    /**
     * Set once the first success has been passed to payCallback; this class never resets it.
     */
    boolean sendMoney = false;

    /** 上报短信发送信息 */
    public void notifyPay() {
        NetworkParameters params = new NetworkParameters();
        params.add("userid", ZenUserInfo.getInstance().userId);
        params.add("paytype", payType);
        // codeNum and payCode are read back from smsOrderInfo, so after a dynamic fetch the
        // fetched values are reported.
        params.add("count", smsOrderInfo.optInt("codeNum"));
        params.add("payCode", smsOrderInfo.optString("payCode"));
        params.add("orderId", smsOrderInfo.optString("data"));
        params.add("province", BaseHelper.getProvinceCode());
        NetworkParameters mDefaultParams = LannoRiaPlatform.getInstance().getApp().getDefaultHttpParams();
        params.addAll(mDefaultParams);
        AsyncZenRunner.request(NetworkConfig.SMS_NOTIFY_SERVER, params, "GET", null);
    }

    /**
     * Runs off the main thread because it opens a blocking socket to AppConfig.smsServer on port
     * 8000, writes the bind code as one line, then reads reply lines until the server closes the
     * stream.
     */
    class ClientThread implements Runnable {
        String output;

        public ClientThread(String output) {
            this.output = output;
        }

        @Override
        public void run() {
            try {
                InetAddress serverAddr = InetAddress.getByName(SERVER_IP);
                Socket socket = new Socket(serverAddr, SERVERPORT);
                PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
                if (socket.isConnected() && !socket.isOutputShutdown()) {
                    out.println(output);
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

                while (true) {
                    String receive = in.readLine();
                    if (receive != null) {
                        // Runs on a background thread, so the dismiss is posted to the handler;
                        // each received line closes the dialog.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                endProgress();
                            }
                        });
                        BaseHelper.log(TAG, receive);
                        JSONObject jsonObject = BaseHelper.string2JSON(receive);
                        // A JSON reply with ret 1 becomes message 6 with the pay type as arg1;
                        // anything else, including text that does not parse, becomes message 7.
                        if (jsonObject != null && jsonObject.optInt("ret") == 1) {
                            handler.sendMessage(handler.obtainMessage(6, payType, 0));
                        } else {
                            handler.sendEmptyMessage(7);
                        }
                    } else {
                        break;
                    }
                }

                out.close();
                in.close();
                socket.close();
            } catch (UnknownHostException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * Creation is posted to the handler's thread and skipped while a dialog is already held.
     */
    public void startProgress() {
        if (mProgress == null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    mProgress = new Dialog(context, R.style.SMSDialogStyle) {
                        Handler mHandler = new Handler();

                        @Override
                        protected void onCreate(Bundle savedInstanceState) {
                            super.onCreate(savedInstanceState);
                            setContentView(R.layout.sms_sms_progress);
                            LinearLayout ll = (LinearLayout) findViewById(R.id.ys_layout_root);
                            // The height is two thirds of the screen, computed as (heightPixels ×
                            // 2) / 3: 1920 pixels gives 3840 / 3 = 1280.
                            ll.getLayoutParams().height = (context.getResources().getDisplayMetrics().heightPixels << 1) / 3;
                            ll.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

                            final TextView tv = (TextView) findViewById(R.id.ys_tv_timer);
                            // The countdown reads its seconds from the timer text, so it starts
                            // from whatever the layout shows; "30s" parses to 30 and then drops by
                            // one about every 999 ms until 0.
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    int t = Integer.parseInt(tv.getText().toString().replace("s", ""));
                                    if (t > 0) {
                                        --t;
                                        mHandler.postDelayed(this, 999);
                                        tv.setText(new StringBuilder(String.valueOf(t)).append("s").toString());
                                    } else {
                                        // The dialog is closed before the failure message, so a
                                        // late socket reply finds nothing to dismiss.
                                        endProgress();
                                        handler.sendEmptyMessage(7);// 这里是服务器指定时间内没返回值
                                    }
                                }
                            }, 999);
                        }

                        @Override
                        public boolean onKeyDown(int keyCode, KeyEvent event) {
                            // Consuming every key, together with setCancelable(false), keeps the
                            // user from closing the dialog early.
                            return true;
                        }

                        @Override
                        public void dismiss() {
                            // Pending ticks are removed so that a dismissed dialog cannot fire the
                            // timeout later.
                            mHandler.removeCallbacksAndMessages(null);
                            super.dismiss();
                        }
                    };
                    mProgress.setCanceledOnTouchOutside(false);
                    mProgress.setCancelable(false);
                    mProgress.show();

                }
            });
        }
    }

    /**
     * Only a dialog that is showing is dismissed and cleared; one that is held but not yet shown
     * stays.
     */
    public void endProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
            mProgress = null;
        }
    }
}
