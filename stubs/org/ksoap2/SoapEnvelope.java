/*
 * Stand-in for ksoap2 (not served by any registry): the envelope of a SOAP 1.1 call, bodyOut the
 * request object, bodyIn the answer read by HttpTransportSE.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;
	public Object bodyOut;

	public SoapEnvelope(int version) {
	}
}
