/*
 * Stand-in for ksoap2 (served by no registry here): the SOAP 1.1 envelope of a call. bodyOut is the
 * request element; after the call bodyIn holds the response element or a SoapFault.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapSerializationEnvelope {
	public static final int VER11 = 110;
	public Object bodyOut;
	public Object bodyIn;

	public SoapSerializationEnvelope(int version) {
	}

	/** The first property of the response element, or null; a fault answered is thrown. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject response = (SoapObject) bodyIn;
		return response == null || response.properties.isEmpty() ? null : response.properties.get(0);
	}

	/** The request as SOAP 1.1 XML. */
	public String write() {
		SoapObject out = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder(
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Body>");
		write(xml, out);
		return xml.append("</v:Body></v:Envelope>").toString();
	}

	private static void write(StringBuilder xml, SoapObject element) {
		xml.append('<').append(element.name).append(" xmlns=\"").append(escape(element.namespace)).append("\">");
		for (int i = 0; i < element.properties.size(); i++) {
			String name = element.propertyNames.get(i);
			xml.append('<').append(name).append('>').append(escape(String.valueOf(element.properties.get(i))))
					.append("</").append(name).append('>');
		}
		xml.append("</").append(element.name).append('>');
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Reads the response: the body's first element with its children's texts, or its fault. */
	public void read(XmlPullParser parser) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().endsWith("Body")) {
				parser.nextTag();
				SoapObject element = new SoapObject(parser.getNamespace(), parser.getName());
				while (parser.nextTag() == XmlPullParser.START_TAG) {
					element.propertyNames.add(parser.getName());
					element.properties.add(parser.nextText());
				}
				int fault = element.propertyNames.indexOf("faultstring");
				bodyIn = element.name.endsWith("Fault")
						? new SoapFault(fault < 0 ? "" : (String) element.properties.get(fault))
						: element;
				return;
			}
		}
	}
}
