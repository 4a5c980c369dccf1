/*
 * Parses an XML stream with Android's pull parser and copies every string element into a target
 * object, calling its setValue with the element's first attribute as key and its text as value.
 * The two overloads differ only in target type, Person or ApConfig. The stream is read as UTF-8 to
 * the end of the document and is not closed here.
 */
package com.bralenix.sms.tools;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ReadXmlByPullService {
	public static void ReadXmlByPull(InputStream inputStream, Person mPerson)
			throws Exception {
		// A null stream or null target returns at once without reading or throwing.
		if (inputStream != null && mPerson != null) {
			XmlPullParser xmlpull = Xml.newPullParser();
			xmlpull.setInput(inputStream, "utf-8");
			int eveType = xmlpull.getEventType();
			while (eveType != XmlPullParser.END_DOCUMENT) {
				switch (eveType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("string".equals(xmlpull.getName())) {
						// Index 0 takes whichever attribute comes first, whatever its name.
						String key = xmlpull.getAttributeValue(0);
						// nextText leaves the parser on the element's END_TAG, so the next() below
						// moves past it.
						String val = xmlpull.nextText();
						mPerson.setValue(key, val);
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				default:
					break;
				}
				eveType = xmlpull.next();
			}
		}
	}

	public static void ReadXmlByPull(InputStream inputStream, ApConfig mConfig)
			throws Exception {
		if (inputStream != null && mConfig != null) {
			XmlPullParser xmlpull = Xml.newPullParser();
			xmlpull.setInput(inputStream, "utf-8");
			int eveType = xmlpull.getEventType();
			while (eveType != XmlPullParser.END_DOCUMENT) {
				switch (eveType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("string".equals(xmlpull.getName())) {
						String key = xmlpull.getAttributeValue(0);
						String val = xmlpull.nextText();
						mConfig.setValue(key, val);
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				default:
					break;
				}
				eveType = xmlpull.next();
			}
		}
	}
}
