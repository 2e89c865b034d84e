/*
 * Builds the gateway's CreateAccessCode JSON request from the card holder's name and the payment,
 * posts it with Basic authentication, and reads AccessCode, FormActionURL and Errors from the JSON
 * reply. The returned AccessCode is what EwayPaymentProcess needs next: its code goes into the
 * card form, and its action URL is where that form is posted.
 */
package com.evreren.adventuretravel.webservices;

import android.util.Base64;

import com.evreren.adventuretravel.Splash;
import com.evreren.adventuretravel.entities.AccessCode;
import com.evreren.adventuretravel.entities.CreditCard;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the payment gateway for an access code for the card's amount and currency, and maps the
 * JSON reply into an AccessCode: the code, the URL the card form goes to, and the errors.
 */
public class EwayCreateAccessCode {

	public static String methodName = "CreateAccessCode.json";
	/**
	 * The endpoint is the configured gateway base URL with "CreateAccessCode.json" appended.
	 */
	private String EWAY_ACTION_URL=Splash.util.EWAY_URL+methodName;

	public EwayCreateAccessCode() {

	}

	/**
	 * Each call builds its own HTTP client and request; nothing is kept between calls.
	 */
	public AccessCode getAccessCode(CreditCard creditCard) throws ClientProtocolException, JSONException, URISyntaxException, IOException {
		JSONObject json_request = new JSONObject();

		JSONObject cardDetails = new JSONObject();
		cardDetails.put("Name", creditCard.getCardHolderName());
		JSONObject customer = new JSONObject();
		customer.put("CardDetails", cardDetails);
		json_request.put("Customer", customer);

		// TotalAmount is a whole number of cents, e.g. AU$12.50 is 1250.
		JSONObject payment = new JSONObject();
		// getTotalAMount must hold whole digits only; a value such as "12.50" makes parseInt throw
		// NumberFormatException.
		payment.put("TotalAmount", Integer.parseInt(creditCard.getTotalAMount()));
		payment.put("CurrencyCode", creditCard.getCurrency());
		json_request.put("Payment", payment);

		json_request.put("RedirectUrl", Splash.util.SERVER);
		json_request.put("Method", "ProcessPayment");
		json_request.put("TransactionType", "Purchase");

		URL url = new URL(EWAY_ACTION_URL);
		HttpClient MyClient = new DefaultHttpClient();
		HttpPost MyPost = new HttpPost(url.toURI());

		MyPost.setEntity(new StringEntity(json_request.toString(),"UTF-8"));
		String credentials = Splash.util.EWAY_USERNAME+":"+Splash.util.EWAY_PASSWORD;
		// NO_WRAP keeps the Base64 text on one line, since a line break would end the header
		// value.
		String authorization = "Basic " + Base64.encodeToString(credentials.getBytes() ,Base64.NO_WRAP);

		MyPost.setHeader( "Content-Type", "application/json" );
		MyPost.setHeader("Authorization", authorization );

		HttpResponse httpResponse = MyClient.execute(MyPost);
		String json = EntityUtils.toString(httpResponse.getEntity(), "iso-8859-1");

		AccessCode accessCode = new AccessCode();
		// A reply that is not JSON, or that lacks any of the three keys read below, throws
		// JSONException to the caller.
		JSONObject myJsonObject = new JSONObject(json);
		// A JSON null reads as the text "null", so errors is "null" when the gateway reports none.
		accessCode.accessCode = myJsonObject.getString("AccessCode");
		accessCode.actionUrl = myJsonObject.getString("FormActionURL");
		accessCode.errors = myJsonObject.getString("Errors");

		return accessCode;
	}
}
