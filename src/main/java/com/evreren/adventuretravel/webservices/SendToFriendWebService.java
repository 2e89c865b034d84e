/*
 * Asks the SOAP service to email a tour to a friend and returns the service's reply text.
 * sendToFriend serializes the tour url, the sender's and friend's names and emails, and the
 * credentials from Splash.util into a SOAP envelope. It posts the envelope with the
 * SendEmailToFriend action through CallWebService.CallWeb. It then either normalizes an error
 * reply or returns the text of the first SendEmailToFriendResult element. The request carries no
 * domain id.
 */
package com.evreren.adventuretravel.webservices;

import android.util.Log;
import android.util.Xml;

import com.evreren.adventuretravel.Splash;
import com.evreren.adventuretravel.entities.SendToFriend;
import com.evreren.adventuretravel.utilities.XMLParser;

import java.io.StringWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class SendToFriendWebService {
	public static String methodName = "SendEmailToFriend";

	/**
	 * Computed from methodName when each instance is created, so later changes to the static
	 * methodName reach only new instances.
	 */
	private String SOAP_ACTION = Splash.util.SOAP_ACTION_START + methodName;

	public String errorMsg = "";

	public String sendToFriend(SendToFriend sendToFriend) {
		String response;

		String newXML = null;
		try {
			newXML = writeUsingXMLSerializer(sendToFriend);
		} catch (Exception e) {
			Log.e("Error in creating XML", e.getMessage());
			// Without a request there is nothing to send.
			return "Error: Please try again.";
		}

		// Call CallWeb Function to get response from server
		response = CallWebService.CallWeb(Splash.util.URL, SOAP_ACTION,
				newXML);

		// A reply beginning with "error" in any case is treated as an error: the exact
		// connection-error text is returned as is, anything else becomes the generic retry
		// message. The response needs at least five characters for substring to succeed.
		String tmp = response.substring(0, 5);
		Log.e("Response", response);

		if (tmp.equalsIgnoreCase("error")) {
			if (response
					.equalsIgnoreCase("Error: Internet connection error") == false)
				response = "Error: Please try again.";
		} 
		else
			response = parseResultXml(response);

		return response;
	}

	private String writeUsingXMLSerializer(SendToFriend sendToFriend)
			throws Exception {
		// Create a new XmlSerializer
		XmlSerializer xmlSerializer = Xml.newSerializer();

		StringWriter writer = new StringWriter();

		xmlSerializer.setOutput(writer);

		// Start the writing the document
		xmlSerializer.startDocument("UTF-8", true);
		// Open outer Envelope tag
		xmlSerializer.startTag("",
				Splash.util.SOAP_NAME_SPACE + ":" + Splash.util.ENVELOPE);

		// Specifying namespaces
		xmlSerializer.attribute("", "xmlns:soapenv",
				Splash.util.SOAP_ENVELOPE);
		// These attributes bind the tem and adv prefixes that the tag names below carry literally,
		// since every element is written with an empty namespace.
		xmlSerializer.attribute("", "xmlns:tem", Splash.util.NAME_SPACE);
		xmlSerializer.attribute("", "xmlns:adv", Splash.util.INNER_NAMESPACE);

		xmlSerializer.startTag("", Splash.util.SOAP_NAME_SPACE + ":" + "Header");
		xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE + ":" + "Header");
		// Open <soapenv:Body> tag
		xmlSerializer.startTag("", Splash.util.SOAP_NAME_SPACE + ":" + "Body");
		// The operation element is named from methodName, so its start and end tags both follow
		// any change to methodName.
		xmlSerializer.startTag("", "tem:" + methodName);

		// start static tags
		{
			// Open <tem:atc>
			xmlSerializer.startTag("", "tem:atc");

			// Open <adv:password>
			xmlSerializer.startTag("", "adv:password");
			xmlSerializer.text(Splash.util.PASSWORD);
			// Close <adv:password>
			xmlSerializer.endTag("", "adv:password");

			// Open <adv:user_name>
			xmlSerializer.startTag("", "adv:user_name");
			xmlSerializer.text(Splash.util.USERNAME);
			// Close <adv:user_name>
			xmlSerializer.endTag("", "adv:user_name");

			xmlSerializer.endTag("", "tem:atc");
		}

		// Open <tem:tour_url>
		xmlSerializer.startTag("", "tem:tour_url");
		// Field order is tour_url, name, email_id, friend_email, friend_name; the sender's email
		// goes into the email_id element.
		xmlSerializer.text(sendToFriend.tourUrl);
		// Close <tem:tour_url>
		xmlSerializer.endTag("", "tem:tour_url");

		// Open <tem:name>
		xmlSerializer.startTag("", "tem:name");
		xmlSerializer.text(sendToFriend.getName());
		// Close <tem:name>
		xmlSerializer.endTag("", "tem:name");

		// Open <tem:email_id>
		xmlSerializer.startTag("", "tem:email_id");
		xmlSerializer.text(sendToFriend.getEmail());
		// Close <tem:email_id>
		xmlSerializer.endTag("", "tem:email_id");

		// Open <tem:friend_email>
		xmlSerializer.startTag("", "tem:friend_email");
		xmlSerializer.text(sendToFriend.getFriendEmail());
		// Close <tem:friend_email>
		xmlSerializer.endTag("", "tem:friend_email");
		
		// Open <tem:friend_name>
		xmlSerializer.startTag("", "tem:friend_name");
		xmlSerializer.text(sendToFriend.getFriendName());
		// Close <tem:friend_name>
		xmlSerializer.endTag("", "tem:friend_name");
		
		// Close <tem:SendEmailToFriend>
		xmlSerializer.endTag("", "tem:" + methodName);

		// Close <soapenv:Body>
		xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE + ":" + "Body");

		// Close <soapenv:Envelope>
		xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE + ":"
				+ Splash.util.ENVELOPE);
		// Closes open tags and flushes output so writer.toString() returns the complete envelope.
		xmlSerializer.endDocument();

		return writer.toString();

	}

	private String parseResultXml(String resultXml) {
		String replace = "a:";
		// Dropping every "a:" lets the plain name SendEmailToFriendResult match; any text
		// containing "a:" is changed as well.
		String strResposne = resultXml.replace(replace, "");

		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(strResposne); // getting DOM
															// element

		Node nodeResult = doc.getElementsByTagName(
				"SendEmailToFriendResult").item(0);
		// Text of the first matching element; without one, item(0) is null and this throws
		// NullPointerException.
		return nodeResult.getTextContent();
	}
}
