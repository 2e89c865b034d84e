/*
 * Submits a private-departure request to the SOAP service and returns the server's reply text.
 * doPrivateDeparture serializes the PrivateDeparture fields into a SOAP envelope, together with
 * the credentials and domain id from Splash.util. It posts the envelope through
 * CallWebService.CallWeb with the AddPrivateDeparture action. It then either normalizes an error
 * reply or extracts the AddPrivateDepartureResult text from the response XML. The code recognises
 * an error reply only by a leading "error" in the raw response string.
 */
package com.evreren.adventuretravel.webservices;

import android.util.Log;
import android.util.Xml;

import com.evreren.adventuretravel.Splash;
import com.evreren.adventuretravel.entities.PrivateDeparture;
import com.evreren.adventuretravel.utilities.XMLParser;

import java.io.StringWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class PrivateDepartureWebService {
	public static String methodName = "AddPrivateDeparture";

	/**
	 * Built from methodName when each instance is constructed, so reassigning the public static
	 * methodName later affects only instances created afterwards.
	 */
	private String SOAP_ACTION = Splash.util.SOAP_ACTION_START + methodName;

	public String errorMsg = "";

	public String doPrivateDeparture(PrivateDeparture privateDepar) {
		String response;

		String newXML = null;
		try {
			newXML = writeUsingXMLSerializer(privateDepar);
		} catch (Exception e) {
			Log.e("Error in creating XML", e.getMessage());
		}

		// Call CallWeb Function to get response from server
		response = CallWebService.CallWeb(Splash.util.URL, SOAP_ACTION,
				newXML);
		// The first five characters decide the branch, compared ignoring case: "Error: timeout"
		// gives "Error" and counts as an error, while an envelope starting "<s:En" is parsed. The
		// response needs at least five characters for substring to succeed.
		String tmp = response.substring(0, 5);

		Log.e("Response", response);

		// Only the exact connection-error text passes through unchanged; every other error reply
		// is replaced by one generic retry message, so the two cases stay distinguishable by
		// string comparison.
		if (tmp.equalsIgnoreCase("error")) {
			if (response
					.equalsIgnoreCase("Error: Internet connection error") == false)
				response = "Error: Please try again.";
		} 
		else
			response = parseResultXml(response);

		return response;
	}

	private String writeUsingXMLSerializer(PrivateDeparture privateDepar)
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

		// Elements are written with an empty namespace and the prefix inside the tag name, so
		// these xmlns attributes on the envelope are what bind the soapenv, tem and adv prefixes
		// used below; renaming a prefix means renaming it in every tag.
		xmlSerializer.attribute("", "xmlns:soapenv",
				Splash.util.SOAP_ENVELOPE);
		xmlSerializer.attribute("", "xmlns:tem", Splash.util.NAME_SPACE);
		xmlSerializer.attribute("", "xmlns:adv", Splash.util.INNER_NAMESPACE);

		// An empty Header element is still written ahead of Body.
		xmlSerializer.startTag("", Splash.util.SOAP_NAME_SPACE + ":" + "Header");
		xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE + ":" + "Header");
		// Open <soapenv:Body> tag
		xmlSerializer.startTag("", Splash.util.SOAP_NAME_SPACE + ":" + "Body");

		// Open <tem:AddPrivateDeparture>
		xmlSerializer.startTag("", "tem:" + methodName);

		// The atc block carries the service credentials from Splash.util and comes before the
		// request fields.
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

		// Close <tem:atc>
		xmlSerializer.endTag("", "tem:atc");

		// Open <tem:name>
		xmlSerializer.startTag("", "tem:name");
		// Request fields follow in a fixed order: name, email, date, question, adult and child
		// counts, tour id, title and url, then the domain id; the serializer escapes markup
		// characters in each value.
		xmlSerializer.text(privateDepar.getName());
		// Close <tem:name>
		xmlSerializer.endTag("", "tem:name");

		// Open <tem:email>
		xmlSerializer.startTag("", "tem:email");
		xmlSerializer.text(privateDepar.getEmail());
		// Close <tem:email>
		xmlSerializer.endTag("", "tem:email");
		
		// Open <tem:date>
		xmlSerializer.startTag("", "tem:date");
		xmlSerializer.text(privateDepar.getTravelDate());
		// Close <tem:date>
		xmlSerializer.endTag("", "tem:date");
		
		// Open <tem:question>
		xmlSerializer.startTag("", "tem:question");
		xmlSerializer.text(privateDepar.getQuestion());
		// Close <tem:question>
		xmlSerializer.endTag("", "tem:question");
		
		// Open <tem:no_of_adults>
		xmlSerializer.startTag("", "tem:no_of_adults");
		xmlSerializer.text(privateDepar.getNoOfAdults());
		// Close <tem:no_of_adults>
		xmlSerializer.endTag("", "tem:no_of_adults");
		
		// Open <tem:no_of_childs>
		xmlSerializer.startTag("", "tem:no_of_childs");
		xmlSerializer.text(privateDepar.getNoOfChilds());
		// Close <tem:no_of_childs>
		xmlSerializer.endTag("", "tem:no_of_childs");
		
		// Open <tem:tour_id>
		xmlSerializer.startTag("", "tem:tour_id");
		xmlSerializer.text(privateDepar.tourId);
		// Close <tem:tour_id>
		xmlSerializer.endTag("", "tem:tour_id");
		
		// Open <tem:tour_title>
		xmlSerializer.startTag("", "tem:tour_title");
		xmlSerializer.text(privateDepar.tourTitle);
		// Close <tem:tour_title>
		xmlSerializer.endTag("", "tem:tour_title");
		
		// Open <tem:tour_url>
		xmlSerializer.startTag("", "tem:tour_url");
		xmlSerializer.text(privateDepar.tourUrl);
		// Close <tem:tour_url>
		xmlSerializer.endTag("", "tem:tour_url");

		// Open <tem:domain_id>
		xmlSerializer.startTag("", "tem:domain_id");
		xmlSerializer.text(Splash.util.DOMAIN_ID);
		// Close <tem:domain_id>
		xmlSerializer.endTag("", "tem:domain_id");

		// Close <tem:AddPrivateDeparture>
		xmlSerializer.endTag("", "tem:" + methodName);

		// Close <soapenv:Body>
		xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE + ":" + "Body");

		// Close <soapenv:Envelope>
		xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE + ":"
				+ Splash.util.ENVELOPE);
		// endDocument closes open tags and flushes output, so the StringWriter holds the whole
		// envelope before it is read.
		xmlSerializer.endDocument();

		return writer.toString();

	}

	private String parseResultXml(String resultXml) {
		String replace = "a:";
		// Removing every "a:" substring strips that prefix from element names so the lookup can
		// use the plain tag name; text containing "a:" is altered too, e.g. "data:x" becomes
		// "datx".
		String strResposne = resultXml.replace(replace, "");

		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(strResposne); // getting DOM
															// element

		Node nodeResult = doc.getElementsByTagName(
				"AddPrivateDepartureResult").item(0);
		// Returns the text of the first AddPrivateDepartureResult element; a response without one
		// leaves nodeResult null and this call throws NullPointerException.
		return nodeResult.getTextContent();
	}
}
