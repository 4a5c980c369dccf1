/*
 * Tests AsyncZenRunner.request against an echo route on the StandInServer, which returns the
 * request's own "body" parameter, so each case chooses the exact response text. call() sends one
 * request and waits for its outcome. The overridden onFinished of the JsonRequestListener records
 * a success. On a failure, the ZenCallback given to its constructor gets the error code and
 * onError gets the text. The tests cover a ret of 0 or 1 as success, then other ret values, an
 * empty body, non-JSON and a stopped server as the matching ZenErrorCode.
 */
package com.lannoria.platform.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lannoria.platform.LannoRiaApp;
import com.lannoria.platform.LannoRiaPlatform;
import com.lannoria.platform.common.JsonRequestListener;
import com.lannoria.platform.common.ZenCallback;
import com.lannoria.platform.common.exception.ZenErrorCode;
import com.lannoria.platform.request.NetworkParameters;
import com.lannoria.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = LannoRiaApp.class)
public class AsyncZenRunnerTest {

    /**
     * Uses the fixed StandInServer.PORT, so the URL is known before start() is called in setUp.
     */
    private static final String URL = "http://127.0.0.1:" + StandInServer.PORT + "/test/echo";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Gives the platform the Robolectric application before any request is made.
        LannoRiaPlatform.getInstance().setApp((LannoRiaApp) RuntimeEnvironment.getApplication());
        // answers the request's own "body" parameter as it is
        StandInServer.route("/test/echo", new StandInServer.Route() {
            public String answer(Map<String, String> p) {
                return p.get("body");
            }
        });
        server = StandInServer.start(null);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Runs one request and returns {code, message, json} as the listener and callback got them. */
    private Object[] call(String method, String body) throws Exception {
        // Slot 0 holds the code, slot 1 the error text and slot 2 the parsed JSON; call() waits
        // only for slot 0.
        final Object[] result = new Object[3];
        NetworkParameters params = new NetworkParameters();
        params.add("body", body);
        // On success, slot 0 is set by the overridden onFinished below; on failure, the tests
        // expect the wrapped callback to set it with the error code.
        AsyncZenRunner.request(URL, params, method, new JsonRequestListener(new ZenCallback() {
            public void onFinished(int code, String data) {
                result[0] = code;
            }
        }) {
            public void onFinished(JSONObject json) {
                result[0] = ZenErrorCode.API_SUCCESS;
                result[2] = json;
            }

            public void onError(String msg) {
                result[1] = msg;
            }
        });
        // Waits about 10 s at most, idling the main looper so results posted there arrive; on a
        // time-out, the nulls are returned and the asserts fail.
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return result;
    }

    @Test
    public void retZeroOrOneSucceedsOnGetAndPost() throws Exception {
        Object[] r = call("GET", "{\"ret\":0,\"data\":\"d\"}");
        assertEquals(ZenErrorCode.API_SUCCESS, r[0]);
        assertEquals("d", ((JSONObject) r[2]).getString("data"));
        // A ret of 1 also counts as success on POST, and the listener gets the whole echoed
        // object.
        r = call("POST", "{\"ret\":1}");
        assertEquals(ZenErrorCode.API_SUCCESS, r[0]);
        assertEquals(1, ((JSONObject) r[2]).getInt("ret"));
    }

    @Test
    public void failuresGiveTheirCodeAndText() throws Exception {
        // For ret 5 the text is taken from "data" and also shown as a toast.
        Object[] r = call("GET", "{\"ret\":5,\"data\":\"no coins\"}");
        assertEquals(ZenErrorCode.API_ERROR, r[0]);
        assertEquals("no coins", r[1]);
        assertEquals("no coins", ShadowToast.getTextOfLatestToast());
        // For ret -1 the text comes from "msg" instead.
        r = call("GET", "{\"ret\":-1,\"msg\":\"bad sign\"}");
        assertEquals(ZenErrorCode.API_ERROR, r[0]);
        assertEquals("bad sign", r[1]);
        // An empty answer gives NULL_ERROR with the standard text from ZenErrorCode.getResult.
        r = call("GET", "");
        assertEquals(ZenErrorCode.NULL_ERROR, r[0]);
        assertEquals(ZenErrorCode.getResult(ZenErrorCode.NULL_ERROR), r[1]);
        // A body that is not JSON gives JSON_ERROR, and onFinished is never reached, so slot 2
        // stays null.
        r = call("POST", "<html>");
        assertEquals(ZenErrorCode.JSON_ERROR, r[0]);
        assertEquals(ZenErrorCode.getResult(ZenErrorCode.JSON_ERROR), r[1]);
        assertNull(r[2]);
        server.stop();
        // Nulled so tearDown skips it; the next call has no server, which gives NETWORK_ERROR.
        server = null;
        r = call("GET", "{\"ret\":0}");
        assertEquals(ZenErrorCode.NETWORK_ERROR, r[0]);
        assertEquals(ZenErrorCode.getResult(ZenErrorCode.NETWORK_ERROR), r[1]);
    }
}
