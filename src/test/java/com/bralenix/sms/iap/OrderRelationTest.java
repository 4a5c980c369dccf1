/*
 * Calls OrderRelation.oderRelation against an in-process HTTP server that answers with a SOAP 1.1
 * envelope. The test checks the fields read from that answer, and checks that an answer lacking
 * resultCode is rejected. The server chooses its answer from the request body, so the id the test
 * passes decides which of the two answers comes back.
 */
package com.bralenix.sms.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderRelationTest {

    /** Answers a SOAP 1.1 call: the transId is the request's own api value; without one, no resultCode. */
    private static HttpServer soapServer() throws Exception {
        // Port 0 lets the system choose a free port; the test reads the actual port back through
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/order", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // The whole body is read before it is matched, since the api element may come anywhere
            // in it.
            for (int b; (b = in.read()) >= 0;) buf.write(b);
            // The test's first argument reaches the body as the api element. T42 therefore comes
            // back as transId T42, and an empty string gives the answer with only type.
            Matcher api = Pattern.compile("<api>([^<]*)</api>").matcher(buf.toString("UTF-8"));
            // An empty api is treated like a missing one, so no resultCode is sent.
            String fields = api.find() && api.group(1).length() > 0
                    ? "<resultCode>0</resultCode><type>2</type><transId>" + api.group(1)
                            + "</transId><endTime>20261231235959</endTime>"
                    : "<type>2</type>";
            byte[] answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
                    + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<ns:queryResponse xmlns:ns=\"urn:order\">" + fields + "</ns:queryResponse>"
                    + "</soap:Body></soap:Envelope>").getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            // The declared length is the byte count of the UTF-8 answer, not its character count.
            ex.sendResponseHeaders(200, answer.length);
            OutputStream os = ex.getResponseBody();
            os.write(answer);
            os.close();
        });
        server.start();
        return server;
    }

    @Test
    public void orderRelationReadsTheSoapAnswerAndRejectsOneWithoutResultCode() throws Exception {
        HttpServer server = soapServer();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/order";
        try {
            OrderRelationResult ok = OrderRelation.oderRelation("T42", url, "urn:order", "query");
            assertEquals(0, ok.getResultCode());
            assertEquals(2, ok.getType());
            assertEquals("T42", ok.getTransId());
            assertEquals("20261231235959", ok.getEndTime());

            try {
                // With an empty id the server leaves out resultCode. That must raise
                // IllegalArgumentException, and its message must name the field.
                OrderRelation.oderRelation("", url, "urn:order", "query");
                fail("an answer without resultCode must be an error");
            } catch (IllegalArgumentException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("resultCode"));
            }
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails; the 0
            // means it does not wait for exchanges still running.
            server.stop(0);
        }
    }
}
