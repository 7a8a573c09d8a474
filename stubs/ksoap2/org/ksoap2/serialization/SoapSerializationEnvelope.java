/*
 * Stand-in for the kSOAP2 library, which no package registry serves: a SOAP 1.1 envelope that
 * writes bodyOut as the element inside Body and reads the element inside a received Body into
 * bodyIn, nested elements as SoapObjects and leaf elements as their text.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope {
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;
	public Object bodyOut;

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	public void write(OutputStream out) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		SoapObject body = (SoapObject) bodyOut;
		xml.append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(body.getNamespace()).append("\">");
		writeProperties(xml, body);
		xml.append("</n0:").append(body.getName()).append("></soap:Body></soap:Envelope>");
		out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void writeProperties(StringBuilder xml, SoapObject object) {
		for (int i = 0; i < object.getPropertyCount(); i++) {
			String name = object.getPropertyName(i);
			Object value = object.getProperty(i);
			xml.append('<').append(name).append('>');
			if (value instanceof SoapObject) {
				writeProperties(xml, (SoapObject) value);
			} else if (value != null) {
				xml.append(value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
			}
			xml.append("</").append(name).append('>');
		}
	}

	public void parse(InputStream in) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
			Element body = firstElement(firstElement(envelope));
			// A Fault body throws IOException here, whereas kSOAP2 stores a SoapFault in bodyIn
			// and raises it from getResponse.
			if (body == null || "Fault".equals(body.getLocalName())) {
				throw new IOException("SOAP fault: " + (body == null ? "empty body" : body.getTextContent()));
			}
			bodyIn = readObject(body);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static Element firstElement(Node node) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return (Element) child;
			}
		}
		return null;
	}

	private static SoapObject readObject(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Element child = firstElement(element); child != null; child = nextElement(child)) {
			// Leaf values are stored as String here, where kSOAP2 gives SoapPrimitive objects;
			// toString yields the text in both cases.
			object.addProperty(child.getLocalName(), firstElement(child) == null ? child.getTextContent() : readObject(child));
		}
		return object;
	}

	private static Element nextElement(Node node) {
		for (Node next = node.getNextSibling(); next != null; next = next.getNextSibling()) {
			if (next instanceof Element) {
				return (Element) next;
			}
		}
		return null;
	}
}
