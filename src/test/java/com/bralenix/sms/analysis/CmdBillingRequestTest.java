/*
 * Checks three things: the request texts and form fields that CmdBillingRequest builds, how
 * CmdBillingRequestResult and CmdGetCodeResult parse server answers, and Base64Decode. The request
 * checks compare the exact XML text. A null argument leaves its element out, and & in a value is
 * written as &amp;. The answer checks cover a full success answer, a refusal that carries
 * errorDesc, and three inputs that leave error at -1 without throwing.
 */
package com.bralenix.sms.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CmdBillingRequestTest {

    @Test
    public void buildsRequestTextsAndFormFields() {
        // The expected text below has no element for the null after payMode or for the three nulls
        // before SIGN. So only non-null arguments produce elements, in argument order.
        String check = CmdBillingRequest.analysisRequest("IMSI", 1, null, "IMEI", "app1", "code&1", 99, "0", "3",
                null, null, null, "SIGN");
        assertEquals("<checkRequest><imsi>IMSI</imsi><payMode>1</payMode><imei>IMEI</imei><appId>app1</appId>"
                + "<appChargeId>code&amp;1</appChargeId><testAppFlag>99</testAppFlag><prepareId>0</prepareId>"
                + "<intFVer>3</intFVer><sign>SIGN</sign></checkRequest>", check);
        assertEquals("<getCodeRequest><phoneNum>18900000000</phoneNum><transactionId>T1</transactionId>"
                + "<clientType>1</clientType><sign>S</sign></getCodeRequest>",
                CmdBillingRequest.analysisGetCodeRequest("18900000000", "T1", 1, "S"));
        String pay = CmdBillingRequest.analysispayRequest("SECRET", "IMSI", "IMEI", "app1", "pkg", "code", "T1",
                "4321", "PASS", "3", "ch", "req", "S");
        // The pay text is the assertion's message, so a failure prints the whole request.
        assertTrue(pay, pay.contains("<transactionId>T1</transactionId><validCode>4321</validCode>"));
        // The first argument must not appear anywhere in the pay text, and the ninth must not
        // either (next line).
        assertFalse(pay.contains("SECRET"));
        assertFalse(pay.contains("PASS"));

        // checkRequest and payRequest each wrap the given text as one form field named after the
        // request: X becomes checkRequest=X.
        List<NameValuePair> fields = CmdBillingRequest.checkRequest("X");
        assertEquals(1, fields.size());
        assertEquals("checkRequest", fields.get(0).getName());
        assertEquals("X", fields.get(0).getValue());
        assertEquals("payRequest", CmdBillingRequest.payRequest("Y").get(0).getName());
    }

    @Test
    public void parsesCheckAndGetCodeAnswers() {
        CmdBillingRequestResult ok = new CmdBillingRequestResult("<?xml version=\"1.0\"?><response><error>0</error>"
                + "<accessNo>10660000</accessNo><smsContent>PAY 1</smsContent><chargeMobile>18900000000</chargeMobile>"
                + "<transactionID>T1</transactionID><chargeUrlPrefix>http://127.0.0.1:1/pay</chargeUrlPrefix>"
                + "<orderSn>O1</orderSn><appName>Game</appName><apName>Maker</apName><chargeName>Coins</chargeName>"
                + "<chargePrice>2</chargePrice><chargeType>0</chargeType></response>");
        assertEquals(0, ok.error);
        assertEquals("10660000", ok.accessNo);
        assertEquals("PAY 1", ok.smsContent);
        assertEquals("T1", ok.transactionID);
        assertEquals("http://127.0.0.1:1/pay", ok.chargeUrlPrefix);
        assertEquals("O1", ok.orderSn);
        assertEquals("Coins", ok.chargeName);
        assertEquals("2", ok.chargePrice);

        CmdBillingRequestResult refused = new CmdBillingRequestResult(
                "<response><error>1009</error><errorDesc>not a telecom number</errorDesc></response>");
        assertEquals(1009, refused.error);
        assertEquals("not a telecom number", refused.errorDesc);
        // Three inputs all leave error at -1: an answer with no error element, text that is not
        // XML, and null.
        assertEquals(-1, new CmdBillingRequestResult("<response><orderSn>O1</orderSn></response>").error);
        assertEquals(-1, new CmdBillingRequestResult("not xml <").error);
        assertEquals(-1, new CmdBillingRequestResult(null).error);

        assertEquals("0", new CmdGetCodeResult("<response><Result>0</Result></response>").Result);
        assertEquals("1004", new CmdGetCodeResult("<response><Result>1004</Result></response>").Result);
        // Result stays null both when the response has no Result element and when the input is
        // empty.
        assertNull(new CmdGetCodeResult("<response/>").Result);
        assertNull(new CmdGetCodeResult("").Result);
    }

    @Test
    public void base64TextDecodesToItsBytesWithoutThePadding() throws Exception {
        com.bralenix.sms.tools.Base64Decode base64 = new com.bralenix.sms.tools.Base64Decode();
        // Zm8= decodes to two bytes and Zg== to one, so the padding characters add no bytes.
        assertEquals("foo", new String(base64.Decode("Zm9v"), "UTF-8"));
        assertEquals("fo", new String(base64.Decode("Zm8="), "UTF-8"));
        assertEquals("f", new String(base64.Decode("Zg=="), "UTF-8"));
    }
}
