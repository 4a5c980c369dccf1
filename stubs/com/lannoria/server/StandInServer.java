/*
 * Stand-in for the platform's web server (a game's server, not rebuilt): a small HTTP server on
 * 127.0.0.1 that answers the endpoints the app calls, each answer built from the request's own
 * parameters, and serves the files of one folder under /files/. It keeps every request it got.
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

    /** The SMS socket's port (the SMS-code answer names it) and what each code it got answers. */
    public static final int SMS_PORT = PORT + 1;
    private static final Map<String, String> SMS_ANSWERS = new java.util.concurrent.ConcurrentHashMap<String, String>();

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
                String code = p.get("carrier") == null ? "" : p.get("carrier");
                JSONObject carrier = new JSONObject().put("mobile", "").put("unicom", "").put("telecom", "");
                if (code.matches("4600[027]")) {
                    carrier.put("mobile", code);
                } else if (code.matches("4600[16]")) {
                    carrier.put("unicom", code);
                } else if (code.matches("4600[35]")) {
                    carrier.put("telecom", code);
                }
                return new JSONObject().put("ret", 0).put("carrier", carrier).toString();
            }
        });
        // Pay types: the types the request says the app supports (supportType, dot-separated), in
        // its order, under "data".
        ROUTES.put("/pay/common/getPayType", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                org.json.JSONArray types = new org.json.JSONArray();
                for (String t : String.valueOf(p.get("supportType")).split("\\.")) {
                    if (t.matches("\\d+")) {
                        types.put(Integer.parseInt(t));
                    }
                }
                return ok(types);
            }
        });
        // An order for one pay type: its id ("data") made of the game, user,
        // product and pay type and the time; the SMS command (payCode, sent codeNum times
        // to dmobile, the game's short number) and the carrier SDKs' fields built from them.
        ROUTES.put("/pay/common/getPayInfo", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                String order = p.get("gameid") + "-" + p.get("uid") + "-" + p.get("pid") + "-" + p.get("payType")
                        + "-" + System.nanoTime();
                String payCode = "P" + p.get("pid") + "N" + p.get("pnum");
                String base = "http://127.0.0.1:" + PORT;
                return new JSONObject().put("ret", 0).put("data", order)
                        .put("payCode", payCode).put("vacCode", payCode).put("dmobile", "1066" + p.get("gameid"))
                        .put("codeNum", 1).put("isMobile", true).put("uid", p.get("uid")).put("money", p.get("money"))
                        .put("productName", p.get("goodsDesc")).put("notifyUrl", base + "/wap/paycom/smsNotify")
                        .put("url", base + "/pay/common/webpay?paymentId=" + order).toString();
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

        // Account login (guest=2: the account the request names) and guest login (guest=1: an
        // account made from the request's platId, with its password), as ZenUserInfo reads them.
        ROUTES.put("/user/mobileLogin", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                boolean guest = "1".equals(p.get("guest"));
                String id = String.valueOf(Math.abs((guest ? p.get("platId") : p.get("username")).hashCode()));
                String user = guest ? "g" + id : p.get("username");
                JSONObject a = new JSONObject().put("ret", 1).put("userId", id).put("username", user)
                        .put("accountName", user).put("mobile", "0").put("platCoin", "0")
                        .put("key", Integer.toHexString((user + p.get("expireTime")).hashCode()))
                        .put("time", p.get("expireTime")).put("upUserName", "0");
                return guest ? a.put("password", Integer.toHexString(p.get("platId").hashCode())).toString() : a.toString();
            }
        });
        // User-info update: act upName answers the new account name, upPwd the new password (val).
        ROUTES.put("/wap/user/upUserInfo", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                return new JSONObject().put("ret", 1).put("data", p.get("val")).toString();
            }
        });
        // SMS code: the code to send and where the SMS socket (SocketRunnable) waits on this machine;
        // sending the code there answers what the SMS proves: for ZHMM the new password the note
        // carries ("...|password|mobile"), for BDSJ the number it came from (made from the note).
        ROUTES.put("/wap/user/makeCode", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                String[] note = p.get("note").split("\\|");
                String code = p.get("act") + Math.abs(p.get("note").hashCode());
                SMS_ANSWERS.put(code, "ZHMM".equals(p.get("act")) ? note[note.length - 2]
                        : String.format("139%08d", Math.abs(p.get("note").hashCode()) % 100000000));
                JSONObject data = new JSONObject().put("code", code).put("num", "10690000" + p.get("userId"));
                return new JSONObject().put("ret", 1).put("data", data).put("host", "127.0.0.1")
                        .put("dstPort", SMS_PORT).toString();
            }
        });
        // APK version (UpdateHelper.checkUpdateApk): the newest version is the one after the
        // request's apkVersion, recommended (ret 1), not downloaded silently (auto 0); the app
        // appends its APK name to newUrl, served under /files/.
        ROUTES.put("/verControl/getVerInfo", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                int newest = Integer.parseInt(p.get("apkVersion")) + 1;
                return new JSONObject().put("ret", 1).put("auto", 0).put("newestVer", String.valueOf(newest))
                        .put("newUrl", "http://127.0.0.1:" + PORT + "/files/")
                        .put("announce", "新版本" + newest + ",请更新后继续游戏").toString();
            }
        });
        // Game version (UpdateHelper.checkUpdateDelta): the newest version is the one after the
        // request's gameVersion, recommended; a patch zip from that version (isPatch 1) or, with no
        // game version yet, the full zip, both named from gameId and the versions, under /files/.
        ROUTES.put("/verControl/getHGameVerInfo", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                String gameId = p.get("gameId");
                int version = Integer.parseInt(p.get("gameVersion"));
                int newest = version + 1;
                String files = "http://127.0.0.1:" + PORT + "/files/";
                return new JSONObject().put("ret", 1).put("auto", 0).put("newestVer", String.valueOf(newest))
                        .put("isPatch", version > 0 ? 1 : 0)
                        .put("patchUrl", files + gameId + "_" + version + "_" + newest + ".zip")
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
                    int flag = 0;
                    synchronized (current.requests) {
                        for (Request r : current.requests) {
                            if (r.path.equals("/hall/mobile/hall/getRewardByuserIdGameId") && "1".equals(r.params.get("type"))
                                    && gameId.equals(r.params.get("gameId")) && String.valueOf(p.get("userId")).equals(r.params.get("userId"))) {
                                flag = 1;
                            }
                        }
                    }
                    coins.put(new JSONObject().put("gameid", gameId).put("coins", String.valueOf(HALL_COINS))
                            .put("desc", "每日奖励" + HALL_COINS).put("flag", flag));
                }
                return ok(coins);
            }
        });
        // Hall: the reward of a game (type 1, daily) or of downloaded games (type 2) for a user.
        ROUTES.put("/hall/mobile/hall/getRewardByuserIdGameId", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                if (p.get("userId") == null || p.get("userId").isEmpty()) {
                    return new JSONObject().put("ret", 2).put("msg", "no user").toString();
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
                    s.startSms();
                } catch (BindException e) {
                    http.stop(0);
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
        try {
            sms.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** The SMS socket: each connection sends one code line and gets {"ret":1,"data":...} back. */
    private void startSms() throws IOException {
        sms = new java.net.ServerSocket(SMS_PORT, 50, java.net.InetAddress.getByName("127.0.0.1"));
        new Thread(new Runnable() {
            public void run() {
                while (!sms.isClosed()) {
                    try (java.net.Socket c = sms.accept()) {
                        String code = new java.io.BufferedReader(new java.io.InputStreamReader(c.getInputStream(), "UTF-8")).readLine();
                        String data = code == null ? null : SMS_ANSWERS.remove(code);
                        JSONObject a = new JSONObject().put("ret", data == null ? 0 : 1).put("data", data == null ? "unknown code" : data);
                        c.getOutputStream().write((a + "\n").getBytes("UTF-8"));
                    } catch (Exception e) {
                        // closed or a broken connection: next one
                    }
                }
            }
        }).start();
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
            } else {
                out = route == null ? null : route.answer(params).getBytes("UTF-8");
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
