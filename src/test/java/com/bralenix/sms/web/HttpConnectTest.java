/*
 * Posts form fields with HttpConnect to an in-process server and checks the messages that reach
 * the given Handler. On success, the message carries the caller's what code and the server's
 * answer. For an unknown path, it carries HANDER_EVENT_DIALOG_NETERR_NOTEXIT and a text containing
 * the status code. The answers arrive asynchronously, so waitFor polls until the expected number
 * of messages has come in.
 */
package com.bralenix.sms.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bralenix.sms.analysis.CmdBillingRequest;
import com.bralenix.sms.tools.Tools;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpConnectTest {

    @Test
    public void postsFieldsAndSendsAnswerOrFailureToHandler() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/check", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0;) buf.write(b);
            // The answer echoes the posted form, decoded.
            byte[] answer = URLDecoder.decode(buf.toString("UTF-8"), "UTF-8").getBytes("UTF-8");
            ex.sendResponseHeaders(200, answer.length);
            OutputStream os = ex.getResponseBody();
            os.write(answer);
            os.close();
        });
        server.start();
        final List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because the looper recycles the original once
                // handleMessage returns.
                got.add(Message.obtain(msg));
            }
        };
        HttpConnect connect = new HttpConnect(RuntimeEnvironment.getApplication(), handler);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // The last argument becomes the what of the success message, 8 here.
            connect.sendPOSTRequestHttpClient(base + "/check", CmdBillingRequest.checkRequest("<a>1 & 2</a>"), 8);
            waitFor(got, 1);
            assertEquals(8, got.get(0).what);
            assertEquals("checkRequest=<a>1 & 2</a>", got.get(0).obj);

            // No context is registered for /missing, so the server answers 404; the failure
            // message's what replaces the caller's code of 1.
            connect.sendPOSTRequestHttpClient(base + "/missing", CmdBillingRequest.payRequest("x"), 1);
            waitFor(got, 2);
            assertEquals(Tools.HANDER_EVENT_DIALOG_NETERR_NOTEXIT, got.get(1).what);
            assertTrue(String.valueOf(got.get(1).obj).contains("404"));
        } finally {
            server.stop(0);
        }
    }

    private static void waitFor(List<Message> got, int n) throws InterruptedException {
        // Waits up to 100 rounds of 50 ms, about five seconds, running the main looper each round
        // so posted messages are handled. The assertion then fails if the count is not exactly n.
        for (int i = 0; i < 100 && got.size() < n; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(n, got.size());
    }
}
