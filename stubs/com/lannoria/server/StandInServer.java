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
        // Guest login (what the start needs; ThirdPartySdk reads username, password and the user
        // info): the account is made from the device id and time the request sent as platId.
        ROUTES.put("/user/mobileLogin", new Route() {
            public String answer(Map<String, String> p) throws Exception {
                if (!"1".equals(p.get("guest"))) {
                    return new JSONObject().put("ret", -1).put("msg", "no such account").toString();
                }
                String plat = String.valueOf(p.get("platId"));
                String id = String.valueOf(Math.abs((long) plat.hashCode()));
                return new JSONObject().put("ret", 0).put("userId", id).put("username", "guest" + id)
                        .put("password", Integer.toHexString(plat.hashCode())).toString();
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
