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
import java.io.FileInputStream;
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
                out = f.isFile() ? readFile(f) : null;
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

    private static byte[] readFile(File f) throws IOException {
        FileInputStream in = new FileInputStream(f);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } finally {
            in.close();
        }
    }
}
