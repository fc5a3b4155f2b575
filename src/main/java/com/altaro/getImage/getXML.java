/*
 * Opens an HTTP connection to a URL and returns the response body as a stream.
 */
package com.altaro.getImage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches an XML file from the company's web host. */
public class getXML {

	public InputStream getXMLStream(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(30000);
		// Any status but 200 becomes an IOException whose message ends in the status, such as ":
		// 404". The caller must close the returned stream.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException(url + ": " + connection.getResponseCode());
		}
		return connection.getInputStream();
	}
}
