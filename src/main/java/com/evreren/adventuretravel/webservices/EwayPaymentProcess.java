/*
 * Submits the card details as a URL-encoded form, keyed by the gateway's EWAY_ field names, to the
 * action URL that came with the access code. It keeps no state: each call builds its own client
 * and returns the reply body decoded as ISO-8859-1.
 */
package com.evreren.adventuretravel.webservices;

import com.evreren.adventuretravel.entities.AccessCode;
import com.evreren.adventuretravel.entities.CreditCard;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Posts the card to the form URL of an access code, as the gateway's payment form would. The
 * outcome is read afterwards with EwayPaymentStatus.
 */
public class EwayPaymentProcess {


	public EwayPaymentProcess() {

	}

	/**
	 * Returns the gateway's reply page as text.
	 */
	public String doPaymentProcess(CreditCard creditCard, AccessCode accessCode) throws ClientProtocolException, JSONException, URISyntaxException, IOException {
		List<NameValuePair> formFields = new ArrayList<NameValuePair>();
		// The access code ties this post to the payment set up by EwayCreateAccessCode, so it must
		// come from an earlier getAccessCode call.
		formFields.add(new BasicNameValuePair("EWAY_ACCESSCODE", accessCode.getAccessCode()));
		formFields.add(new BasicNameValuePair("EWAY_CARDNAME", creditCard.getCardHolderName()));
		formFields.add(new BasicNameValuePair("EWAY_CARDNUMBER", creditCard.getCardNumber()));
		formFields.add(new BasicNameValuePair("EWAY_CARDEXPIRYMONTH", creditCard.getCardExpiryMonth()));
		formFields.add(new BasicNameValuePair("EWAY_CARDEXPIRYYEAR", creditCard.getCardExpiryYear()));
		formFields.add(new BasicNameValuePair("EWAY_CARDCVN", creditCard.getCardCvnNumber()));

		// A malformed action URL throws MalformedURLException here, which is an IOException; a URL
		// that is not a valid URI throws URISyntaxException in toURI.
		URL url = new URL(accessCode.getActionUrl());
		HttpClient MyClient = new DefaultHttpClient();
		HttpPost MyPost = new HttpPost(url.toURI());
		// UTF-8 percent-encoding carries spaces and non-ASCII letters in the holder name through
		// intact.
		MyPost.setEntity(new UrlEncodedFormEntity(formFields, "UTF-8"));

		HttpResponse httpResponse = MyClient.execute(MyPost);
		return EntityUtils.toString(httpResponse.getEntity(), "iso-8859-1");
	}
}
