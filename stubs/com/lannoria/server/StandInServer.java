/*
 * Stand-in for the platform's web server (a game's server, not rebuilt): a small HTTP server on
 * 127.0.0.1 that answers the endpoints the app calls, each answer built from the request's own
 * parameters and what this run of the server holds (the accounts it made, the SMS codes it issued,
 * the daily rewards claimed, the orders), and serves the files of one folder under /files/, whose
 * APKs and game zips are also the versions it offers. It keeps every request it got.
 */
package com.lannoria.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** The port that web_server and host in assets/build_app.properties name. */
    public static final int PORT = 18765;

    public interface Route {
        String answer(Map<String, String> params) throws Exception;
    }

    /** One request as the server got it: its path and its query and body parameters. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private static final Map<String, Route> ROUTES = new HashMap<String, Route>();

    /** The SMS socket's port (the SMS-code answer names it), and the one PaySMSHelper's ClientThread
     *  connects to on the sms_server setting's host to confirm the bind code of an SMS pay. */
    public static final int SMS_PORT = PORT + 1;
    public static final int BIND_PORT = 8000;

    /** The sign key the app shares with its server (ApiParams.KEY): login sends md5(md5(password) + key). */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /** An account the server made (guest login), as changed since: name, password, bound mobile. */
    private static class Account {
        final String userId;
        volatile String name;
        volatile String password;
        volatile String mobile;
        volatile boolean renamed;

        Account(String userId, String name, String password) {
            this.userId = userId;
            this.name = name;
            this.password = password;
        }
    }

    /** The lobby's settings: the side button's shake period (s), the group's label, a game's coins. */
    public static final int LOBBY_SHAKE_SECONDS = 10;
    public static final String LOBBY_GROUP = "全部游戏";
    public static final int HALL_COINS = 2000;

    /** The running server (the lobby routes read its folder and its requests). */
    private static volatile StandInServer current;

    static {
        // SDK config (AppConfig.initSdkConfig reads it at the top level): the carrier lists hold
        // the SIM operator code the request sent, under the carrier its MCC+MNC belongs to.
        ROUTES.put("/pay/common/getSdkConfig", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                JSONObject carrier = new JSONObject().put("mobile", "").put("unicom", "").put("telecom", "");
                if (carrier(p) != null) {
                    carrier.put(carrier(p), p.get("carrier"));
                }
                return new JSONObject().put("ret", 0).put("carrier", carrier).toString();
            }
        });
        // Pay SDK settings (InitRequest, PayType and gameId): the MM SDK's appId and appKey (33), the
        // Unicom SDK's appid, cpId and cpCode (14), made from the game; no other type has any.
        ROUTES.put("/pay/common/getPayInitConfig", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                String id = p.get("PayType") + p.get("gameId");
                JSONObject a = new JSONObject().put("ret", 0);
                if ("33".equals(p.get("PayType"))) {
                    return a.put("appId", id).put("appKey", Integer.toHexString(id.hashCode())).toString();
                } else if ("14".equals(p.get("PayType"))) {
                    return a.put("appid", id).put("cpId", "cp" + p.get("gameId")).put("cpCode", Integer.toHexString(id.hashCode())).toString();
                }
                return refuse("no settings for pay type " + p.get("PayType"));
            }
        });
        // Pay types ("data", best first): the SIM carrier's SDK when the app supports it (supportType,
        // dot-separated), then the platform's SMS pay (3) on a China Mobile SIM, then web pay (1).
        ROUTES.put("/pay/common/getPayType", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                org.json.JSONArray types = new org.json.JSONArray();
                String carrier = String.valueOf(carrier(p));
                String sdk = carrier.equals("mobile") ? "33" : carrier.equals("unicom") ? "14" : carrier.equals("telecom") ? "16" : "";
                if (!sdk.isEmpty() && java.util.Arrays.asList(String.valueOf(p.get("supportType")).split("\\.")).contains(sdk)) {
                    types.put(Integer.parseInt(sdk));
                }
                if (carrier.equals("mobile")) {
                    types.put(3);
                }
                return ok(types.put(1));
            }
        });
        // An order for one pay type: its id ("data", the game and the order's number in this run);
        // the SMS command (payCode, sent codeNum times to dmobile, the game's short number) and the
        // carrier SDKs' fields built from the request; whether the user has a bound mobile
        // (isMobile), and if not the code to bind one (bindMobileInfo: sent by SMS to num and to
        // BIND_PORT, which binds the mobile it came from to the user).
        ROUTES.put("/pay/common/getPayInfo", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                String order = p.get("gameid") + "-" + current.orders.incrementAndGet();
                String payCode = "P" + p.get("pid") + "N" + p.get("pnum");
                String base = "http://127.0.0.1:" + PORT;
                Account account = current.accounts.get(String.valueOf(p.get("uid")));
                boolean bound = account != null && account.mobile != null;
                JSONObject a = new JSONObject().put("ret", 0).put("data", order)
                        .put("payCode", payCode).put("vacCode", payCode).put("dmobile", "1066" + p.get("gameid"))
                        .put("codeNum", 1).put("isMobile", bound).put("uid", p.get("uid")).put("money", p.get("money"))
                        .put("productName", p.get("goodsDesc")).put("notifyUrl", base + "/wap/paycom/smsNotify")
                        .put("url", base + "/pay/common/webpay?paymentId=" + order);
                return bound ? a.toString()
                        : a.put("bindMobileInfo", smsCode("BDSJ", p.get("uid"), "pay|" + p.get("uid"), bind(p.get("uid"), "pay|" + p.get("uid")))).toString();
            }
        });
        // The SMS command of an order asked for later (dynamic command), from its paymentId.
        ROUTES.put("/pay/common/getUplinkCommand", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                String order = String.valueOf(p.get("paymentId"));
                return new JSONObject().put("ret", 0).put("payCode", "P" + order)
                        .put("dmobile", "1066" + order.split("-")[0]).put("codeNum", 1).toString();
            }
        });
        // Pay result and SMS-sent reports: acknowledged with the order they name.
        ROUTES.put("/pay/common/cliectPayReport", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                return ok(p.get("paymentId"));
            }
        });
        ROUTES.put("/wap/paycom/smsNotify", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                return ok(p.get("orderId") != null ? p.get("orderId") : p.get("paymentId"));
            }
        });
        // The web pay page: names what is bought and its price.
        ROUTES.put("/pay/common/webpay", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                return "<html><body>" + (p.get("paymentId") != null ? "order " + p.get("paymentId")
                        : "product " + p.get("propId") + " x " + p.get("pnum") + ": " + p.get("money")) + "</body></html>";
            }
        });
        // Bridge: the game's data report (its bills are counted back), code money (the amounts of
        // moneyarr summed for the user) and the mobile ad entries (the entry, user and game sent).
        ROUTES.put("/game/mobile/stat/dataReport", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                String bills = p.get("bills") == null ? "" : p.get("bills");
                return ok(new JSONObject().put("gameId", p.get("gameId"))
                        .put("count", bills.isEmpty() ? 0 : bills.split(",").length));
            }
        });
        ROUTES.put("/pay/common/getCodeMoney", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                org.json.JSONArray arr = new org.json.JSONArray(p.get("moneyarr"));
                long sum = 0;
                for (int i = 0; i < arr.length(); i++) {
                    sum += arr.getLong(i);
                }
                return ok(new JSONObject().put("userId", p.get("userId")).put("money", sum));
            }
        });
        Route ad = new Route() {
            public String answer(Map<String, String> p) throws Exception {
                return ok(new JSONObject().put("id", p.get("id")).put("userId", p.get("userId"))
                        .put("gameId", p.get("gameId")));
            }
        };
        ROUTES.put("/ad/mobile/ad/beforeCreate", ad);
        ROUTES.put("/ad/mobile/ad/hallCreate", ad);
        ROUTES.put("/ad/mobile/ad/pay", ad);

        // Guest login (guest=1: a new account, its name and password made from the request's
        // platId) and account login (guest=2: the account whose name or bound mobile the request
        // names, its pwd md5(md5(password) + key)), answered as ZenUserInfo reads them; an unknown
        // account or a wrong password is refused.
        ROUTES.put("/user/mobileLogin", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                boolean guest = "1".equals(p.get("guest"));
                Account account = guest ? null : account(p.get("username"));
                if (guest) {
                    String id = String.valueOf(100001 + current.accounts.size());
                    account = new Account(id, "g" + id, Integer.toHexString(p.get("platId").hashCode()));
                    current.accounts.put(id, account);
                } else if (account == null) {
                    return refuse("账号不存在");
                } else if (!md5(md5(account.password) + SIGN_KEY).equals(p.get("pwd"))) {
                    return refuse("密码错误");
                }
                JSONObject a = new JSONObject().put("ret", 1).put("userId", account.userId).put("username", account.name)
                        .put("accountName", account.name).put("mobile", account.mobile == null ? "0" : account.mobile)
                        .put("platCoin", "0").put("key", Integer.toHexString((account.name + p.get("expireTime")).hashCode()))
                        .put("time", p.get("expireTime")).put("upUserName", account.renamed ? "1" : "0");
                return guest ? a.put("password", account.password).toString() : a.toString();
            }
        });
        // User-info update of the user's account: act upName renames it (once marked renamed), upPwd
        // sets its password; the answer is the new value (val).
        ROUTES.put("/wap/user/upUserInfo", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                Account account = current.accounts.get(String.valueOf(p.get("userId")));
                if (account == null) {
                    return refuse("no user");
                } else if ("upName".equals(p.get("act"))) {
                    account.name = p.get("val");
                    account.renamed = true;
                } else {
                    account.password = p.get("val");
                }
                return new JSONObject().put("ret", 1).put("data", p.get("val")).toString();
            }
        });
        // SMS code: the code to send and where the SMS socket (SocketRunnable) waits on this machine;
        // sending the code there does and answers what the SMS proves: for ZHMM the new password the
        // note carries ("...|password|mobile") becomes that mobile's account's, for BDSJ the number
        // it came from (made from the note) is bound to the user's account.
        ROUTES.put("/wap/user/makeCode", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                String userId = p.get("userId");
                Callable<String> answer = bind(userId, p.get("note"));
                if ("ZHMM".equals(p.get("act"))) {
                    String[] note = p.get("note").split("\\|");
                    final Account account = account(note[note.length - 1]);
                    final String password = note[note.length - 2];
                    if (account == null) {
                        return refuse("该手机号未绑定账号");
                    }
                    answer = () -> account.password = password;
                    userId = account.userId;
                }
                JSONObject data = smsCode(p.get("act"), userId, p.get("note"), answer);
                return new JSONObject().put("ret", 1).put("data", data).put("host", "127.0.0.1")
                        .put("dstPort", SMS_PORT).toString();
            }
        });
        // APK version (UpdateHelper.checkUpdateApk): the newest version after the request's
        // apkVersion among the served APKs of its update channel (the first two parts of channel),
        // named as ApkInstallUtil.buildApkName names them, recommended (ret 1), not downloaded
        // silently (auto 0); the app appends its APK name to newUrl. None newer: ret 0.
        ROUTES.put("/verControl/getVerInfo", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                int version = Integer.parseInt(p.get("apkVersion"));
                String channel = String.valueOf(p.get("channel")).replaceFirst("^([^.]*\\.[^.]*)\\..*", "$1");
                int newest = newest(".+_LannoRia_" + Pattern.quote(channel) + "_(\\d+)\\.apk", version);
                if (newest == version) {
                    return new JSONObject().put("ret", 0).toString();
                }
                return new JSONObject().put("ret", 1).put("auto", 0).put("newestVer", String.valueOf(newest))
                        .put("newUrl", "http://127.0.0.1:" + PORT + "/files/")
                        .put("announce", "新版本" + newest + ",请更新后继续游戏").toString();
            }
        });
        // Game version (UpdateHelper.checkUpdateDelta): the newest version after the request's
        // gameVersion among the served zips of its gameId, a patch from that version
        // (gameId_version_newest.zip, isPatch 1) or the full game (gameId_newest.zip), recommended.
        // None newer: ret 0.
        ROUTES.put("/verControl/getHGameVerInfo", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                String gameId = p.get("gameId");
                int version = p.get("gameVersion") == null ? 0 : Integer.parseInt(p.get("gameVersion"));
                int newest = newest(Pattern.quote(gameId + "_") + "(?:" + version + "_)?(\\d+)\\.zip", version);
                if (newest == version) {
                    return new JSONObject().put("ret", 0).toString();
                }
                String patch = gameId + "_" + version + "_" + newest + ".zip";
                String files = "http://127.0.0.1:" + PORT + "/files/";
                return new JSONObject().put("ret", 1).put("auto", 0).put("newestVer", String.valueOf(newest))
                        .put("isPatch", new File(current.files, patch).isFile() ? 1 : 0)
                        .put("patchUrl", files + patch)
                        .put("allUrl", files + gameId + "_" + newest + ".zip")
                        .put("announce", "新版本" + newest + ",请更新后继续游戏").toString();
            }
        });
        // SDK config: also names the lobby, the server's own lobby XML below.
        final Route sdkConfig = ROUTES.get("/pay/common/getSdkConfig");
        ROUTES.put("/pay/common/getSdkConfig", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                return new JSONObject(sdkConfig.answer(p)).put("lobby", new JSONObject()
                        .put("resUrl", "http://127.0.0.1:" + PORT + "/hall/lobby.xml")).toString();
            }
        });
        // Lobby XML: one entry listing the game zips of the served folder, named gameId_version.zip;
        // an item's label is its zip's comment (else the file name), its players the downloads so far.
        ROUTES.put("/hall/lobby.xml", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed shakeTim=\"" + LOBBY_SHAKE_SECONDS
                        + "\" lobbyEnable=\"1\">\n<entry id=\"1\" label=\"" + LOBBY_GROUP + "\" iconName=\"group_center\">\n");
                String[] names = current == null || current.files == null ? null : current.files.list();
                if (names != null) {
                    java.util.Arrays.sort(names);
                    for (String name : names) {
                        if (!name.matches("\\d+_\\d+\\.zip")) {
                            continue;
                        }
                        String comment;
                        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(new File(current.files, name))) {
                            comment = zip.getComment();
                        }
                        int downloads = 0;
                        synchronized (current.requests) {
                            for (Request r : current.requests) {
                                downloads += r.path.equals("/files/" + name) ? 1 : 0;
                            }
                        }
                        xml.append("<item action=\"0\" gameId=\"").append(name.substring(0, name.indexOf('_')))
                                .append("\" version=\"").append(name.substring(name.indexOf('_') + 1, name.length() - 4))
                                .append("\" label=\"").append(escape(comment == null ? name : comment))
                                .append("\" url=\"http://127.0.0.1:").append(PORT).append("/files/").append(name)
                                .append("\" iconName=\"ic_default\" players=\"").append(downloads)
                                .append("\" isRecommend=\"1\"/>\n");
                    }
                }
                return xml.append("</entry>\n</feed>\n").toString();
            }
        });
        // Hall: the daily coins of the games asked for ("a|b"), claimed (flag 1) once this user got
        // the daily reward (type 1) for that game from this server.
        ROUTES.put("/hall/mobile/hall/getHallDailyCoins", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                org.json.JSONArray coins = new org.json.JSONArray();
                for (String gameId : p.get("gameId").split("\\|")) {
                    coins.put(new JSONObject().put("gameid", gameId).put("coins", String.valueOf(HALL_COINS))
                            .put("desc", "每日奖励" + HALL_COINS).put("flag", current.claimed.contains(p.get("userId") + "|" + gameId) ? 1 : 0));
                }
                return ok(coins);
            }
        });
        // Hall: the reward of a game (type 1, daily: once per user and game) or of downloaded games
        // (type 2) for a user.
        ROUTES.put("/hall/mobile/hall/getRewardByuserIdGameId", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                if (p.get("userId") == null || p.get("userId").isEmpty()) {
                    return refuse("no user");
                } else if ("1".equals(p.get("type")) && !current.claimed.add(p.get("userId") + "|" + p.get("gameId"))) {
                    return refuse("今日奖励已领取");
                }
                return new JSONObject().put("ret", 0).put("msg", "+" + p.get("coins") + " (" + p.get("gameId") + ")").toString();
            }
        });
        // Hall: the coins each downloaded game is worth.
        ROUTES.put("/hall/mobile/hall/getGameCoinsValue", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                return ok(String.valueOf(HALL_COINS));
            }
        });
    }

    /** Adds or replaces the answer on a path (for a test's own endpoint). */
    public static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final HttpServer server;
    private final File files;
    private java.net.ServerSocket sms;
    private java.net.ServerSocket bindSms;
    /** This run's accounts by userId, SMS codes issued (what each does and answers), daily rewards
     *  claimed ("userId|gameId") and orders made. */
    private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final Map<String, Callable<String>> codes = new ConcurrentHashMap<String, Callable<String>>();
    private final Set<String> claimed = ConcurrentHashMap.newKeySet();
    private final AtomicInteger orders = new AtomicInteger();

    private StandInServer(HttpServer server, File files) {
        this.server = server;
        this.files = files;
    }

    /** Starts the server on PORT, waiting a while if another run still holds the port. */
    public static StandInServer start(File files) throws IOException, InterruptedException {
        for (int i = 0; ; i++) {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                final StandInServer s = new StandInServer(http, files);
                current = s;
                http.createContext("/", s::handle);
                http.start();
                try {
                    s.sms = s.listen(SMS_PORT);
                    s.bindSms = s.listen(BIND_PORT);
                } catch (BindException e) {
                    s.stop();
                    throw e;
                }
                return s;
            } catch (BindException e) {
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    public void stop() {
        server.stop(0);
        for (java.net.ServerSocket socket : new java.net.ServerSocket[] {sms, bindSms}) {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** An SMS socket: each connection sends one code line; a code this server issued does what it
     *  stands for and gets {"ret":1,"data":...} back, any other {"ret":0,...}. */
    private java.net.ServerSocket listen(int port) throws IOException {
        final java.net.ServerSocket socket = new java.net.ServerSocket(port, 50, java.net.InetAddress.getByName("127.0.0.1"));
        new Thread(new Runnable() {
            public void run() {
                while (!socket.isClosed()) {
                    try (java.net.Socket c = socket.accept()) {
                        String code = new java.io.BufferedReader(new java.io.InputStreamReader(c.getInputStream(), "UTF-8")).readLine();
                        Callable<String> answer = code == null ? null : codes.remove(code);
                        String data = answer == null ? null : answer.call();
                        JSONObject a = new JSONObject().put("ret", data == null ? 0 : 1).put("data", data == null ? "unknown code" : data);
                        c.getOutputStream().write((a + "\n").getBytes("UTF-8"));
                    } catch (Exception e) {
                        // closed or a broken connection: next one
                    }
                }
            }
        }).start();
        return socket;
    }

    /** The carrier ("mobile", "unicom", "telecom") the request's SIM operator code (carrier, MCC+MNC)
     *  belongs to, or null. */
    private static String carrier(Map<String, String> p) {
        String code = String.valueOf(p.get("carrier"));
        return code.matches("4600[027]") ? "mobile" : code.matches("4600[16]") ? "unicom" : code.matches("4600[35]") ? "telecom" : null;
    }

    /** The account of this run whose name or bound mobile is the given one, or null. */
    private static Account account(String name) {
        for (Account a : current.accounts.values()) {
            if (a.name.equals(name) || a.mobile != null && a.mobile.equals(name)) {
                return a;
            }
        }
        return null;
    }

    /** Issues an SMS code for the user ({"code", "num"}: the app sends code by SMS to num and to an
     *  SMS socket), made from the seed; the socket's answer is what the action does and gives. */
    private static JSONObject smsCode(String act, String userId, String seed, Callable<String> action) throws Exception {
        String code = act + Math.abs(seed.hashCode());
        current.codes.put(code, action);
        return new JSONObject().put("code", code).put("num", "10690000" + userId);
    }

    /** Binds the mobile an SMS made from the seed came from to the user's account; gives the mobile. */
    private static Callable<String> bind(final String userId, String seed) {
        final String mobile = String.format("139%08d", Math.abs(seed.hashCode()) % 100000000);
        return () -> {
            Account a = current.accounts.get(String.valueOf(userId));
            if (a != null) {
                a.mobile = mobile;
            }
            return mobile;
        };
    }

    /** The highest version above from among the served files the pattern (version as group 1)
     *  matches, or from. */
    private static int newest(String pattern, int from) {
        String[] names = current.files == null ? null : current.files.list();
        int newest = from;
        for (String name : names == null ? new String[0] : names) {
            Matcher m = Pattern.compile(pattern).matcher(name);
            if (m.matches()) {
                newest = Math.max(newest, Integer.parseInt(m.group(1)));
            }
        }
        return newest;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** The last request on a path, or null. */
    public Request last(String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).path.equals(path)) {
                    return requests.get(i);
                }
            }
        }
        return null;
    }

    /** A success answer in the platform's form: ret 0 with the given data. */
    public static String ok(Object data) throws Exception {
        return new JSONObject().put("ret", 0).put("data", data).toString();
    }

    /** A refusal in the platform's form: ret 2 with the message the app shows. */
    private static String refuse(String msg) throws Exception {
        return new JSONObject().put("ret", 2).put("msg", msg).toString();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        Map<String, String> params = new LinkedHashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String body = read(ex.getRequestBody());
        if (body.trim().startsWith("{")) {
            try {
                JSONObject json = new JSONObject(body);
                for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    params.put(k, json.optString(k));
                }
            } catch (Exception e) {
                // not JSON after all: kept as form text below
            }
        } else {
            parse(body, params);
        }
        requests.add(new Request(path, params));
        byte[] out;
        int status = 200;
        try {
            Route route = ROUTES.get(path);
            if (path.startsWith("/files/") && files != null) {
                File f = new File(files, path.substring("/files/".length()));
                out = f.isFile() ? java.nio.file.Files.readAllBytes(f.toPath()) : null;
            } else if (route != null) {
                String text = route.answer(params);
                ex.getResponseHeaders().set("Content-Type", (text.startsWith("{") ? "application/json"
                        : text.startsWith("<?xml") ? "text/xml" : "text/html") + "; charset=UTF-8");
                out = text.getBytes("UTF-8");
            } else {
                out = null;
            }
        } catch (Exception e) {
            out = String.valueOf(e).getBytes("UTF-8");
            status = 500;
        }
        if (out == null) {
            out = new byte[0];
            status = 404;
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void parse(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toString("UTF-8");
    }
}
