/*
 * Its public static methods are entry points for a native game engine: login, logout, pay and
 * update take typed arguments, and the many methods taking one String can also be reached through
 * action, which maps an integer command to a method name with ZenDefine.getResult and invokes it
 * by reflection. Results go back to native code through the three native methods at the end,
 * onEvent, onPayBack and onLoginBack. All members share the static mContext and mHandler, so
 * setContext and setHandler must run before any call that uses them. Payments funnel through
 * pay(ZenBuyInfo, String), which ties a PayHandler to a callback. The order methods later find
 * those handlers in PayHandler.orderMap and remove each one after use.
 */
package com.lannoria.platform;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.lannoria.dialog.DialogHelper;
import com.lannoria.dialog.LannoRiaDialog;
import com.lannoria.dialog.LannoRiaDialog.Builder;
import com.lannoria.dialog.ZenWebDialog;
import com.lannoria.framework.control.GameLauncher;
import com.lannoria.framework.control.PathManager;
import com.lannoria.platform.common.PayCallback;
import com.lannoria.platform.common.RequestListener;
import com.lannoria.platform.common.ZenCallback;
import com.lannoria.platform.common.exception.ZenErrorCode;
import com.lannoria.platform.common.exception.ZenException;
import com.lannoria.platform.common.net.AsyncZenRunner;
import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.config.NetworkConfig;
import com.lannoria.platform.config.PayTypeConstants;
import com.lannoria.platform.config.ZenDefine;
import com.lannoria.platform.data.ZenBuyInfo;
import com.lannoria.platform.data.ZenUserInfo;
import com.lannoria.platform.request.NetworkParameters;
import com.lannoria.platform.ttgame.EmbedWebView;
import com.lannoria.platform.ttgame.PayHandler;
import com.lannoria.platform.ttgame.PayRequest;
import com.lannoria.platform.ttgame.ad.AdHelper;
import com.lannoria.platform.ttgame.update.FileUtils;
import com.lannoria.platform.ttgame.update.UpdateHelper;
import com.lannoria.platform.ttgame.util.MessageUtils;
import com.lannoria.framework.util.UnzipUtils;
import com.lannoria.plugin.R;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static state and static methods, so the whole process shares one bridge and the shown
 * code creates no instances.
 */
public class LannoRiaPlatformJNI {    
    /**
     * Used for dialogs, intents, strings and pay handlers. exitGame, returnMainGame and the lobby
     * dialog cast it to Activity, so those paths need it to be one.
     */
    static Context mContext;
    /**
     * Receives ZenDefine message codes for the sliding menu, exit and voice rooms. Only
     * benefitBroken checks it for null, so the other users need setHandler to have run first.
     */
    private static Handler mHandler;
    /**
     * Gates the first automatic login. It stays false until login has run once, and login sets it
     * to true at its end whatever branch was taken.
     */
    public static boolean gameInitialized = false;

    public static void setContext(Context context) {
        // Call this before login, pay or action so that mContext is not null; ZenDefine properties
        // are read from the same context.
        mContext = context;
        ZenDefine.readProperties(context);
    }

    public static void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * With isAutoLogin true, a stored ZenUserInfo is reported to native code at once. Without one,
     * platform.login runs only if gameInitialized is already true. So the first automatic call
     * with no stored user does nothing but set the flag, and a second automatic call reaches the
     * platform login. With isAutoLogin false, either the lobby-exchange dialog or the platform
     * switch-account flow runs.
     */
    public static void login(final boolean isAutoLogin) {
        AppConfig.isLannoRia = true;
        LannoRiaPlatform platform = LannoRiaPlatform.getInstance();
        ZenCallback loginCallback = new ZenCallback() {

            @Override
            public void onFinished(int msgId, String result) {
                // Only LOGIN_SUCCESS reaches native code, with status 1; a failed manual login
                // reports nothing.
                if (msgId == ZenErrorCode.LOGIN_SUCCESS) {
                    onLoginBack(1, result);
                } else {
                    // 自动登录失败时改为手动登录
                    if (isAutoLogin) {
                        // The retry passes false, so it cannot loop back into another automatic
                        // attempt.
                        login(false);
                    }
                }
            }
        };

        if (isAutoLogin) {
            JSONObject userInfo = ZenUserInfo.getInstance().getUserInfo();
            if (userInfo != null) {
                onLoginBack(1, userInfo.toString());
            } else if (gameInitialized) {
                platform.login(mContext, loginCallback);
            }
        } else {
            if (AppConfig.isLobbyExchange) {
                // The dialog is built inside runOnMainThread because Android dialogs must be
                // created on the main thread. Confirming finishes the Activity, and cancelling
                // only closes the dialog.
                BaseHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Builder builder = new Builder(mContext);
                        builder.setTitle("提示");
                        builder.setMessage("亲，如果您想切换账号，请点击大厅左上角图标");
                        builder.setPositiveButton("确定切换", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((Activity) mContext).finish();
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.setCancelable(false);
                        builder.show();

                    }
                });
            } else {
                platform.switchAccount(mContext, loginCallback);
            }
        }

        // Set after the branch, so it only affects later calls, not the check made earlier in this
        // one.
        gameInitialized = true;
    }

    public static void logout(boolean cancelAutoLogin) {

    }

    /**
     * Payment entry from native code using pay scene 3. showFastBuy and payDirect build the same
     * ZenBuyInfo but choose scene 1 or 2.
     */
    public static void pay(String productJson) {
        ZenBuyInfo payInfo = new ZenBuyInfo(productJson);
        payInfo.setPayScene(3);
        pay(payInfo, productJson);
    }

    public static void pay(final ZenBuyInfo payInfo, final String productJson) {
        // The pay sign is taken from native code with onEvent(101, "") before the PayHandler is
        // created, so the handler sees a signed ZenBuyInfo.
        payInfo.setPaySign(onEvent(101, ""));
        final PayHandler handler = new PayHandler(mContext, payInfo);
        PayCallback callback = new PayCallback() {

            @Override
            public void onFinished(int msgId, int payType, String result) {
                // Each callback id maps to one action, and ids not listed fall through with no
                // effect. Ids 1022, 1023 and 1027 are passed back to the same handler as messages
                // 9, 8 and 4.
                switch (msgId) {
                case 1021:
                    //单机麻将点支付，不经过支付流程直接调用
                    if (AppConfig.gameId == 32003) {
                        BaseHelper.log("url", AppConfig.gameId +":" +32003 + "单机麻将支付调用："+productJson);
                        onPayBack(1, productJson);
                    }
                    // A pay_send dialog is shown only for pay types 33, 12, 50, 36 and 2; other
                    // types show nothing here.
                    if (payType == 33 || payType == 12 || payType == 50 || payType == 36 || payType == 2) {
                        DialogHelper.showDialog(mContext, mContext.getString(R.string.pay_send));
                    }
                    break;
                case 1022:
                    // onEvent(104, "true") goes out only for pay type 33 when the buy info asks
                    // for protection, and before message 9 is sent.
                    if (payType == 33 && payInfo.getNeedProtect()) {
                        onEvent(104, "true");
                    }
                    // payType travels as arg1, msgId as arg2 and the raw result as obj.
                    handler.sendMessage(handler.obtainMessage(9, payType, msgId, result));
                    break;
                case 1023:
                    handler.sendMessage(handler.obtainMessage(8, payType, msgId, result));
                    break;
                case 1026:
                    // Id 1026 carries a new product JSON in result and restarts the whole flow
                    // through pay(String), so the new order uses scene 3.
                    pay(result);
                    break;
                case 1027:
                    // Parsed here so that message 4 carries a JSONObject as obj instead of raw
                    // text.
                    JSONObject payInfoJson = BaseHelper.string2JSON(result);
                    handler.sendMessage(handler.obtainMessage(4, payType, msgId, payInfoJson));
                    break;
                }
            }
        };
        // The callback is set before message 1 starts the flow, so it is in place by the time the
        // handler reports back.
        handler.setPayCallback(callback);
        handler.sendEmptyMessage(1);
    }

    public static void update(String updateUrl, int gameId) {

    }

    /**
     * @param type command
     * @param msg arguments
     * @return String message
     */
    public static String action(int type, String msg) {
        // For example, if getResult maps a type to "getIMEI", the call runs getIMEI(msg) and
        // returns AppConfig.imei. A null name, no public method taking one String, or an exception
        // inside the target all give "". Targets that return void or null also give "", because
        // only String results pass the instanceof check.
        String methodName = ZenDefine.getResult(type);
        if (methodName != null) {
            try {
                Class[] argsClass = { String.class };
                Object[] args = { msg };
                Class<?> cls = Class.forName("com.lannoria.platform.LannoRiaPlatformJNI");
                // getMethod only finds public methods, so private helpers and other signatures
                // cannot be reached this way.
                Method method = cls.getMethod(methodName, argsClass);
                // Passing the Class object as the receiver works because the targets are static,
                // and Method.invoke ignores the receiver for static methods.
                Object obj = method.invoke(cls, args);
                if (obj instanceof String)
                    return (String) obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static void setClipboard(String msg) {
        BaseHelper.setClipboard(msg);
    }

    public static void showWebview(final String msg) {
        // The web dialog is built on the main thread. Its pay callback reacts only to 1026, which
        // restarts payment through pay(String) with the result JSON.
        BaseHelper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                PayCallback payCallback = new PayCallback() {

                    @Override
                    public void onFinished(int msgId, int payType, String result) {
                        if (msgId == 1026) {
                            pay(result);
                        }
                    }
                };
                ZenWebDialog dialog = new ZenWebDialog(mContext, msg);
                dialog.setPayCallback(payCallback);
                dialog.show();
            }
        });
    }

    public static void vibrate(String msg) {
        BaseHelper.vibrate();
    }

    public static void showToast(String msg) {
        BaseHelper.showToast(msg);
    }

    public static void exitGame(String msg) {
        // When isThridExit is false and msg parses to 1, the Activity finishes and nothing else
        // runs. Any other number, a non-numeric msg (its stack trace is printed) or isThridExit
        // true falls through to the platform exit. If that exit returns false, mHandler gets
        // EXIT_WITH_SHOW_SLIDING_MENU. For example, msg "2" skips finish and goes straight to the
        // platform exit.
        if (AppConfig.isThridExit == false) {
            try {
                int type = Integer.parseInt(msg);
                if (type == 1) {// 关闭整个游戏
                    ((Activity) mContext).finish();
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!(LannoRiaPlatform.getInstance().exit(mContext, true))) {
            mHandler.sendEmptyMessage(ZenDefine.EXIT_WITH_SHOW_SLIDING_MENU);
        }
    }

    public static String getDate(String msg) {
        // Returns milliseconds since the epoch as a decimal string, not a formatted date.
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getTime(String msg) {
        // Uses the default locale's time style, so the text differs from device to device.
        DateFormat df = DateFormat.getTimeInstance();
        return df.format(new Date());
    }

    public static String getVersionName(String msg) {
        // 区别主游戏和子游戏，传游戏版本号和APP显示的版本号
        LannoRiaApp app = LannoRiaPlatform.getInstance().getApp();
        // 子游戏
        if (app.getGameId() != app.getAppId()) {
            return String.valueOf(app.getGameVersion());
        } else {
            return AppConfig.appVersion;
        }
    }

    public static String getIMEI(String msg) {
        return AppConfig.imei;
    }

    public static String getChannel(String msg) {
        return AppConfig.channel;
    }

    public static void gotoBrowsers(String msg) {
        BaseHelper.gotoBrowsers(msg);
    }

    public static String getConnectedStatus(String msg) {
        // The result is exactly "connected" or an empty string, so callers must test for that
        // text.
        String result = "";
        if (BaseHelper.isConnected()) {
            result = "connected";
        }
        return result;
    }

    public static void checkUpdate(String msg) {
    }

    @Deprecated
    public static void notifyPay(String msg) {
    }

    public static void moreGames(String msg) {
        BaseHelper.gotoBrowsers(msg);
    }

    public static void aboutGame(String msg) {
        // The about dialog appears only for the PAY_TYPE_ZZY SDK type, and other types do nothing.
        // about_company_zzy is formatted with the app name, and contact_us is then appended.
        if (AppConfig.sdkType == PayTypeConstants.PAY_TYPE_ZZY) {
            String status = mContext.getString(R.string.about_company_zzy);
            String about = String.format(status, BaseHelper.getAppName());
            status = about + mContext.getString(R.string.contact_us);
            DialogHelper.showDialog(mContext, status);
        }
    }

    public static String getMusicEnabled(String msg) {
        // Returns "0" when ZenDefine.isMusicEnabled is true and "1" when it is false.
        return ZenDefine.isMusicEnabled ? "0" : "1";
    }

    @Deprecated
    public static void showBindMobile(String msg) {

    }

    public static String getMobileOSVer(String msg) {
        return BaseHelper.getOSVer();

    }

    public static String getMobileResolution(String msg) {
        return BaseHelper.getScreenResolution();
    }

    public static String getWifiStatus(String msg) {
        // Returns "1" when Wi-Fi is connected and "0" otherwise.
        return BaseHelper.isWifiConnect() ? "1" : "0";
    }

    public static void mobClickAgent(String msg) {
        // Sends msg as a bare event id with no parameters; mobClickAgentCount handles the JSON
        // form.
        MobclickAgent.onEvent(BaseHelper.getContext(), msg);
    }

    public static void showFastBuy(String productJson) {
        ZenBuyInfo payInfo = new ZenBuyInfo(productJson);
        // A pay description of exactly "1" selects scene 1 and is then cleared. Any other
        // description, including an empty one, keeps its text and uses scene 2.
        if (String.valueOf(1).equals(payInfo.getPayDescription())) {
            payInfo.setPayScene(1);
            payInfo.setPayDescription("");
        } else {
            payInfo.setPayScene(2);
        }
        pay(payInfo, productJson);
    }

    public static void payDirect(String productJson) {
        ZenBuyInfo payInfo = new ZenBuyInfo(productJson);
        // Follows the same scene 2 path as showFastBuy, but with the payment UI turned off.
        payInfo.setShowUi(false);
        payInfo.setPayScene(2);
        pay(payInfo, productJson);
    }

    public static String getSystemLanguage(String msg) {
        return Locale.getDefault().getLanguage();
    }

    public static String getLauncherType(String msg) {
        return "0";
    }

    public static String getAssetsPath(String msg) {
        return "";
    }

    public static String getLoginInfo(String msg) {
        JSONObject loginInfo = ZenUserInfo.getInstance().getUserInfo();
        // Returns the stored user JSON, or echoes msg back unchanged when no user is stored.
        return loginInfo != null ? loginInfo.toString() : msg;
    }

    public static void popWebview(String msg) {//PopWebView
        EmbedWebView.showEmbedWebView(mContext, ZenDefine.POP_WEBVIEW, msg);
    }

    public static void embedWebview(String msg) {//EmbedWebView
        EmbedWebView.showEmbedWebView(mContext, ZenDefine.EMBED_WEBVIEW, msg);
    }

    public static void getLoginSuccess(String msg) {
        // 登陆成功
        AppConfig.isLoginState = true;

        if (AppConfig.msgResult != null) {
            final String msgName = AppConfig.msgResult;

            if (MessageUtils.getInstance().buildPlat(msgName)) {
                // 登录成功后延时弹出推送消息
                String key_show = "?";
                // Shows the text after the first "?", so "x?hello" shows "hello". With no "?",
                // indexOf gives -1 and the whole string is shown.
                int index = msgName.indexOf(key_show);
                final String showText = msgName.substring(index + 1);

                BaseHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The Handler is created inside the runnable, so it posts to the looper of
                        // the thread running it. The dialog appears 3000 ms later.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Builder builder = new Builder(mContext);
                                // The custom layout must contain a TextView with id message, which
                                // is looked up after show.
                                builder.setLayoutResID(R.layout.dialog_push_msg);
                                builder.setTitle(R.string.tips);
                                builder.setMessage("    " + showText);
                                builder.setCancelable(false);
                                LannoRiaDialog dialog = builder.show();
                                Window window = dialog.getWindow();
                                TextView tv = (TextView) window.findViewById(R.id.message);
                                // LinkMovementMethod makes links inside the message text
                                // clickable.
                                tv.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                        }, 3000);

                    }
                });
            } else {
                MessageUtils.getInstance().buildProtcolMsg(msgName);
            }
            AppConfig.msgResult = null;
        }
    }

    public static String getDeviceName(String msg) {
        return AppConfig.deviceName;
    }

    public static String getNetworkType(String msg) {
        return BaseHelper.getNetworkTypeName();
    }

    public static String getCarrierID(String msg) {
        return BaseHelper.getSimOperator();
    }

    public static String getGetGameVer(String msg) {
        return String.valueOf(LannoRiaPlatform.getInstance().getApp().getGameVersion());
    }

    public static String doDataReport(String msg) {
        // com.lannoria.action.doDataReport()
        String url = msg.substring(0, msg.indexOf("?"));
        String data = msg.substring(msg.indexOf("=") + 1, msg.length());
        NetworkParameters params = new NetworkParameters();
        params.add("gameId", AppConfig.gameId);
        params.add("bills", data);
        NetworkParameters mDefaultParams = LannoRiaPlatform.getInstance().getApp().getDefaultHttpParams();
        // gameId is removed from the defaults so the request carries only the AppConfig.gameId
        // added above.
        mDefaultParams.remove("gameId");
        params.addAll(mDefaultParams);
        // No listener is given, so the result is never read. The null return becomes "" when this
        // runs through action.
        AsyncZenRunner.request(url, params, "GET", null);
        return null;
    }

    public static String doCodeMoney(String msg) {
        // com.lannoria.action.doCodeMoney()
        NetworkParameters params = new NetworkParameters();
        params.add("moneyarr", msg);
        params.add("userId", ZenUserInfo.getInstance().userId);
        NetworkParameters mDefaultParams = LannoRiaPlatform.getInstance().getApp().getDefaultHttpParams();
        params.addAll(mDefaultParams);
        BaseHelper.log("codeMoney", msg);
        // The server response goes back to native code through onEvent(106, response).
        AsyncZenRunner.request(NetworkConfig.DO_CODE_MONEY, params, "GET", new RequestListener() {

            @Override
            public void onError(ZenException e) {

            }

            @Override
            public void onComplete(String response) {
                BaseHelper.log("codeMoney", response);
                onEvent(106, response);
            }
        });
        return null;
    }

    public static String doGameCallPhone(String msg) {
        // com.lannoria.action.doGameCallPhone()
        BaseHelper.log("path", "phone:" + msg);
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an Activity.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + msg));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        return null;
    }

    public static String doGameSendSMS(String msg) {
        // com.lannoria.action.doGameSendSMS()
        BaseHelper.log("path", "sms:" + msg);
        // Opens an SMS composer through the mms-sms MIME type with the address prefilled; nothing
        // is sent from here.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("address", msg);
        intent.setType("vnd.android-dir/mms-sms");
        mContext.startActivity(intent);
        return null;
    }

    public static String getStroagePath(String msg) {
        // 解压单机游戏资源并重启到该游戏
        try {
            // Invalid JSON prints a stack trace and starts no thread. Missing keys become 0 and
            // "", since optInt and optString fall back to those values.
            final JSONObject json = new JSONObject(msg);
            final int gameId = json.optInt("GameId");
            final String resPath = json.optString("GameRoute");
            BaseHelper.log("path", msg);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Extraction is skipped when the game is already complete, but the restart at
                    // the end runs in either case.
                    if (!checkGameIntegrity(gameId)) {
                        BaseHelper.showSystemLoading("正在解压单机游戏，请稍后！", false);
                        PathManager pm = PathManager.getInstance();
                        BaseHelper.log("path", pm.getAppDownloadPath());
                        UnzipUtils.unZip(resPath, pm.getAppDownloadPath());
                        String name = "";
                        // The folder name is the zip's file name without ".zip", so
                        // "/x/y/game1.zip" gives "game1". Any other route uses a fixed folder
                        // name.
                        if (resPath.endsWith(".zip")) {
                            name = resPath.substring(resPath.lastIndexOf("/") + 1, resPath.length())
                                    .replace(".zip", "");
                        } else {
                            name = "R32003_ermjStand_101200_default";
                        }

                        // 解压完后，copy数据到对应的文件里
                        String path = pm.getAppDownloadPath() + File.separator + name + File.separator + "libgame.so";
                        File so = new File(path);

                        path = pm.getAppDownloadPath() + File.separator + name + File.separator + "assets.zip";
                        File assets = new File(path);

                        File sdkAssets = pm.getGameAssets(gameId);
                        // The lib target depends on the version read from the extracted
                        // assets.zip, so the version must be read before sdkLib is chosen.
                        int version = GameLauncher.getInstance().getExternalVersion(assets);
                        File sdkLib = pm.getGameLib(gameId, version);

                        // Each file is copied only if the archive contained it.
                        if (assets.exists()) {
                            FileUtils.copyFile(assets, sdkAssets);
                        }

                        if (so.exists()) {
                            FileUtils.copyFile(so, sdkLib);
                        }
                        BaseHelper.hideLoading();
                    }

                    UpdateHelper update = new UpdateHelper(mContext);
                    update.reStartGame(gameId);
                }

                // Always true for the main app's own id. For any other id, both the game assets
                // and the lib for the version read from those assets must exist.
                protected boolean checkGameIntegrity(int gameId) {
                    boolean result = true;
                    LannoRiaApp app = LannoRiaPlatform.getInstance().getApp();
                    if (gameId != app.getAppId()) {
                        int version;
                        File assets = PathManager.getInstance().getGameAssets(gameId);
                        if (!assets.exists()) {
                            result = false;
                        } else {
                            version = GameLauncher.getInstance().getExternalVersion(gameId);
                            File sdkLib = PathManager.getInstance().getGameLib(gameId, version);
                            if (!sdkLib.exists()) {
                                result = false;
                            }
                        }
                    }
                    return result;
                }
            }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String returnMainGame(String msg) {
        Activity activity = (Activity) mContext;
        activity.finish();
        return null;
    }

    public static String payByOrders(String msg) {
        Map<String, PayHandler> orderMap = PayHandler.orderMap;
        try {
            if (orderMap != null) {
                JSONObject msgJson = new JSONObject(msg);
                String order = msgJson.optString("orders");
                String isPayType = msgJson.optString("getKeyPayType");
                boolean isHandlePayType = msgJson.optBoolean("isHandlePayType");
                // A non-empty order, when isHandlePayType is false, is looked up by order id.
                // Otherwise it is looked up by getKeyPayType. A missing entry throws and is
                // printed, and the entry is removed after use.
                if (order.length() > 0 && (!isHandlePayType)) {
                    PayHandler payHandler = PayHandler.orderMap.get(order);
                    PayRequest payRequest = payHandler.getRequest();
                    JSONObject payJson = payHandler.getPayJson();
                    // Sends message 5 with the handler's key pay type as arg1 and its saved pay
                    // JSON, then reports result 1002 for this order.
                    payHandler.sendMessage(payHandler.obtainMessage(5, payHandler.getKeyPayType(), 0, payJson));
                    payRequest.notifyPayResult(payHandler.getKeyPayType(), order, 1002, "user send");
                    PayHandler.orderMap.remove(order);
                } else {
                    PayHandler payHandler = PayHandler.orderMap.get(isPayType);
                    PayRequest payRequest = payHandler.getRequest();
                    JSONObject payJson = payHandler.getPayJson();
                    // The pay-type branch requests pay info again with the saved JSON instead of
                    // reporting a result.
                    payRequest.getPayInfo(payHandler.getKeyPayType(), payJson);
                    PayHandler.orderMap.remove(isPayType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String customPayCancle(String msg) {
        // 删除订单
        Map<String, PayHandler> orderMap = PayHandler.orderMap;
        try {
            if (orderMap != null) {
                JSONObject msgJson = new JSONObject(msg);
                String order = msgJson.optString("orders");
                String isPayType = msgJson.optString("getKeyPayType");
                boolean isHandlePayType = msgJson.optBoolean("isHandlePayType");
                if (order.length() > 0 && (!isHandlePayType)) {
                    PayHandler payHandler = PayHandler.orderMap.get(order);
                    PayRequest payRequest = payHandler.getRequest();
                    payRequest.notifyPayResult(payHandler.getKeyPayType(), order, 1004, "sms sent cancel ");
                    PayHandler.orderMap.remove(order);
                } else {
                    PayHandler payHandler = PayHandler.orderMap.get(isPayType);
                    PayRequest payRequest = payHandler.getRequest();
                    payRequest.notifyPayResult(payHandler.getKeyPayType(), order, 1004, "sms sent cancel ");
                    PayHandler.orderMap.remove(isPayType);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return null;
    }


    public static void fadeSilingmenu(String msg) {
        // Only "1", in any case, rejects the fade. Any other value, including null, resumes it.
        if ("1".equalsIgnoreCase(msg)) {
            mHandler.sendEmptyMessage(ZenDefine.REJECT_FADE_SLIDING_MENU);
        } else {
            mHandler.sendEmptyMessage(ZenDefine.RESUME_FADE_SLIDING_MENU);
        }
    }

    public static void benefitPromotion(String msg) {
        JSONObject adJson = BaseHelper.string2JSON(msg);
        JSONArray adJsonArray;
        // Acts only when ret is 1, and reads only the first element of recArr. An empty array
        // makes get(0) throw a JSONException, which is caught and printed.
        if (adJson.optInt("ret") == 1) {
            try {
                adJsonArray = adJson.optJSONArray("recArr");

                JSONObject jsonObject = (JSONObject) adJsonArray.get(0);
                final String gameId = jsonObject.optString("recgameid");
                final String url = jsonObject.optString("downloadurl");

                if (!TextUtils.isEmpty(url)) {
                    BaseHelper.gotoBrowsers(url);
                }

                // The bonus call for recgameid runs inside the runnable handed to the ad entry
                // request made with 15, not right away.
                AdHelper.requestAdMobileEntry(15, new Runnable() {
                    @Override
                    public void run() {
                        AdHelper.bonusAdMobileEntry(gameId);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void benefitBroken(String msg) {
        // Does nothing until setHandler has run. Otherwise the ad dialog is shown on the main
        // thread with mHandler.
        if (mHandler != null) {
            BaseHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    AdHelper.showAdDialog(mContext, mHandler);
                }
            });
        }
    }

    public static void mobClickAgentCount(String msg) {
        JSONObject jsonObject = BaseHelper.string2JSON(msg);

        int eventType = jsonObject.optInt("type");
        String eventKey = jsonObject.optString("key");

        // Type 1 builds a parameter map from the value array, and a repeated key keeps its last
        // value. Type 0 sends the key alone, and any other type sends nothing.
        if (eventType == 1) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            JSONArray eventArray = jsonObject.optJSONArray("value");
            for (int i = 0; i < eventArray.length(); i++) {
                JSONObject object = eventArray.optJSONObject(i);
                String key = object.optString("key");
                String value = object.optString("value");
                hashMap.put(key, value);
            }
            MobclickAgent.onEvent(BaseHelper.getContext(), eventKey, hashMap);
        } else if (eventType == 0) {
            MobclickAgent.onEvent(BaseHelper.getContext(), eventKey);
        }
    }
    
    public static String loginYVRoom(String msg){
    	// mHandler must already be set, since it is used here without a null check.
    	mHandler.sendEmptyMessage(ZenDefine.LOGIN_ROOM);
    	
    	return null;
    }
    
    public static String exitYVRoom(String msg){
    	// Like loginYVRoom, this needs mHandler to be set first.
    	mHandler.sendEmptyMessage(ZenDefine.EXIT_ROOM);
    	
    	return null;
    }

    /**
     * Implemented in native code. pay uses its String return as the pay signature, and the other
     * calls ignore the return value.
     */
    public native static String onEvent(int what, String msg);
    public native static void onPayBack(int ret,String msg);
    public native static void onLoginBack(int ret,String msg);
}
