/*
 * Asks for a payment's result: getPaymentStatus posts the access code as a JSON body to EWAY_URL
 * plus methodName, with HTTP Basic credentials built from EWAY_USERNAME and EWAY_PASSWORD. It
 * reads the whole reply and copies eight string fields of the reply JSON into a new
 * EwayPaymentResponse. Network, URI and JSON failures reach the caller as checked exceptions. Only
 * a failure while reading the body is caught and logged; json then stays empty and the JSONObject
 * constructor throws JSONException. The reply stream is held in the static field is, which every
 * instance shares.
 */
package com.evreren.adventuretravel.webservices;

import android.util.Base64;
import android.util.Log;

import com.evreren.adventuretravel.Splash;
import com.evreren.adventuretravel.entities.EwayPaymentResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class EwayPaymentStatus {

	public static String methodName = "GetAccessCodeResult.json";
	public static InputStream is = null;
	/**
	 * Built once when the instance is created, so a later change to the static methodName only
	 * affects instances constructed afterwards.
	 */
	private String EWAY_ACTION_URL=Splash.util.EWAY_URL+methodName;
	public String errorMsg = "";

	public EwayPaymentStatus() {

	}

	/**
	 * Blocks until the server answers, so it must run off the UI thread; for example accessCode
	 * "abc" is sent as the body {"AccessCode":"abc"}.
	 */
	public EwayPaymentResponse getPaymentStatus(String accessCode) throws JSONException, URISyntaxException, ClientProtocolException, IOException {
		String json = "";
		JSONObject json_request = new JSONObject();

		json_request.put("AccessCode", accessCode);

		URL url = new URL(EWAY_ACTION_URL);
		HttpClient MyClient = new DefaultHttpClient();
		HttpPost MyPost = new HttpPost(url.toURI());

		MyPost.setEntity(new StringEntity(json_request.toString(),"UTF-8"));
		String credentials = Splash.util.EWAY_USERNAME+":"+Splash.util.EWAY_PASSWORD;
		// NO_WRAP keeps the Base64 text on one line, as a header value needs; for example
		// credentials "u:p" give "Basic dTpw".
		String authorization = "Basic " + Base64.encodeToString(credentials.getBytes() ,Base64.NO_WRAP);

		MyPost.setHeader( "Content-Type", "application/json" );
		MyPost.setHeader("Authorization", authorization );

		HttpResponse httpResponse = MyClient.execute(MyPost);
		HttpEntity httpEntity = httpResponse.getEntity();
		is = httpEntity.getContent();

		try {
			// The reply is decoded as UTF-8, and every line gets "\n" appended.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"),8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			
			json = sb.toString();

		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		} finally {
			// Closing in finally releases the reply stream even when reading fails.
			is.close();
		}

		EwayPaymentResponse myEwayPaymentResponse = new EwayPaymentResponse();
		// getString throws JSONException if any of the eight keys is missing, so the reply must
		// carry all of them; Errors is kept as a plain string.
		JSONObject myJsonObject = new JSONObject(json);
		myEwayPaymentResponse.accessCode = myJsonObject.getString("AccessCode");
		myEwayPaymentResponse.AuthorisationCode = myJsonObject.getString("AuthorisationCode");
		myEwayPaymentResponse.ResponseCode = myJsonObject.getString("ResponseCode");
		myEwayPaymentResponse.ResponseMessage = myJsonObject.getString("ResponseMessage");
		myEwayPaymentResponse.TotalAmount = myJsonObject.getString("TotalAmount");
		myEwayPaymentResponse.TransactionID = myJsonObject.getString("TransactionID");
		myEwayPaymentResponse.TransactionStatus = myJsonObject.getString("TransactionStatus");
		myEwayPaymentResponse.errors = myJsonObject.getString("Errors");

		return myEwayPaymentResponse;
	}
}
