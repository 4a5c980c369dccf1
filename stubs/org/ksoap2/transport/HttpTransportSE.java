/*
 * Stand-in for ksoap2 (not served by any registry): a plain SOAP 1.1 call over HttpURLConnection.
 * It posts envelope.bodyOut (a SoapObject whose properties are written as child elements) and sets
 * envelope.bodyIn to the first element of the answer's Body, read as a SoapObject (an element with
 * children becomes a nested SoapObject, one with text a String). A SOAP Fault or an HTTP error
 * throws IOException.
 */
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		SoapObject out = (SoapObject) envelope.bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(SoapEnvelope.ENV).append("\"><soap:Body>");
		sb.append("<n0:").append(out.getName()).append(" xmlns:n0=\"").append(escape(out.getNamespace())).append("\">");
		for (int i = 0; i < out.getPropertyCount(); i++) {
			String name = out.getPropertyName(i);
			Object value = out.getProperty(i);
			sb.append('<').append(name).append('>').append(escape(value == null ? "" : value.toString()))
					.append("</").append(name).append('>');
		}
		sb.append("</n0:").append(out.getName()).append("></soap:Body></soap:Envelope>");
		byte[] body = sb.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + code);
			}
			try {
				envelope.bodyIn = parse(in);
			} finally {
				in.close();
			}
			if (code >= 400 && envelope.bodyIn == null) {
				throw new IOException("HTTP " + code);
			}
		} finally {
			conn.disconnect();
		}
	}

	private static SoapObject parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser p = Xml.newPullParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(in, "utf-8");
		boolean inBody = false;
		for (int ev = p.next(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
			if (ev != XmlPullParser.START_TAG) {
				continue;
			}
			if (!inBody) {
				if ("Body".equals(p.getName()) && SoapEnvelope.ENV.equals(p.getNamespace())) {
					inBody = true;
				}
				continue;
			}
			Object first = readElement(p);
			if ("Fault".equals(p.getName()) && SoapEnvelope.ENV.equals(p.getNamespace())) {
				Object reason = first instanceof SoapObject ? ((SoapObject) first).getProperty("faultstring") : first;
				throw new IOException("SOAP fault: " + reason);
			}
			return first instanceof SoapObject ? (SoapObject) first : new SoapObject(p.getNamespace(), p.getName());
		}
		return null;
	}

	/**
	 * Reads the element the parser is on (START_TAG) up to its end tag: a SoapObject of its child
	 * elements when it has any, else its text.
	 */
	private static Object readElement(XmlPullParser p) throws IOException, XmlPullParserException {
		SoapObject obj = null;
		StringBuilder text = new StringBuilder();
		String ns = p.getNamespace();
		String name = p.getName();
		int ev;
		while ((ev = p.next()) != XmlPullParser.END_TAG) {
			if (ev == XmlPullParser.TEXT) {
				text.append(p.getText());
			} else if (ev == XmlPullParser.START_TAG) {
				if (obj == null) {
					obj = new SoapObject(ns, name);
				}
				String childName = p.getName();
				obj.addProperty(childName, readElement(p));
			}
		}
		return obj != null ? obj : text.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
