/*
 * Sends one SOAP request as an HTTP POST, allowing 20 seconds to connect and 30 seconds to read,
 * and returns either the reply body or a text that starts with "Error:". Every result has at least
 * five characters, and callers depend on that.
 */
package com.evreren.adventuretravel.webservices;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Posts a SOAP envelope to the service and hands back the reply. Failures come back as text
 * starting with "Error", never as null, so callers can test the first five characters.
 */
public class CallWebService {

	/**
	 * The body comes back only for status 200 with at least five characters. A timeout, a refused
	 * connection or any other IOException produces the connection-error text, which
	 * CountriesListWebService passes on unchanged.
	 */
	public static String CallWeb(String url, String soapAction, String xml) {
		if (xml == null) {
			return "Error: The request could not be written";
		}
		try {
			HttpClient client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
			HttpPost post = new HttpPost(url);
			post.setHeader("Content-Type", "text/xml; charset=utf-8");
			post.setHeader("SOAPAction", soapAction);
			post.setEntity(new StringEntity(xml, "UTF-8"));

			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			// A SOAP fault comes back with status 500.
			if (status != HttpStatus.SC_OK) {
				return "Error: The service answered " + status + " " + response.getStatusLine().getReasonPhrase();
			}
			// This length check is what lets callers take substring(0, 5) of any result without
			// running past its end.
			if (body.length() < 5) {
				return "Error: The service sent an empty reply";
			}
			return body;
		} catch (IOException e) {
			Log.e("CallWebService", e.toString());
			return "Error: Internet connection error";
		}
	}
}
