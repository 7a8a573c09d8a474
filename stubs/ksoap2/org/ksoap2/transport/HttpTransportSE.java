/*
 * Stand-in for the kSOAP2 library, which no package registry serves: posts an envelope to a SOAP
 * 1.1 service over HTTP and reads the reply into the same envelope.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", soapAction);
			try (OutputStream out = connection.getOutputStream()) {
				envelope.write(out);
			}
			int status = connection.getResponseCode();
			// Throws a plain IOException here; kSOAP2 throws HttpResponseException, a subclass of
			// IOException.
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_INTERNAL_ERROR) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			try (InputStream in = status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream()) {
				envelope.parse(in);
			}
		} finally {
			connection.disconnect();
		}
	}
}
