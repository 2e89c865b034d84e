/*
 * Builds a GetActivities SOAP envelope with the login and domain id from Splash.util, sends it
 * through CallWebService.CallWeb, and turns the reply into TourActivity objects. A reply whose
 * first five characters spell "error" in any case is a failure. Any other reply is stripped of
 * "a:" prefixes and parsed, and each Activity element is read for its id and name. The instance
 * keeps the last error in errorMsg, which callers read after getActivities returns.
 */
package com.evreren.adventuretravel.webservices;

import android.util.Log;
import android.util.Xml;

import com.evreren.adventuretravel.Splash;
import com.evreren.adventuretravel.entities.TourActivity;
import com.evreren.adventuretravel.utilities.XMLParser;

import java.io.StringWriter;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * Fetches the tour activities over SOAP. An error yields an empty list, with the message kept in
 * errorMsg.
 */
public class ActivitiesListWebService {

	public static String methodName = "GetActivities";
	/**
	 * Read from Splash.util when the service is created, so that object must exist first.
	 */
	private String SOAP_ACTION = Splash.util.SOAP_ACTION_START + methodName;
	/**
	 * errorMsg is set only on error; a later success on the same instance doesn't clear it.
	 */
	public String errorMsg = "";

	public ActivitiesListWebService() {

	}

	public ArrayList<TourActivity> getActivities() {
		String writtenXML = null;
		String retResp = "";
		ArrayList<TourActivity> activitiesList = null;
		try {
			writtenXML = writeUsingXMLSerializer();
		} catch (Exception e) {
			Log.e("Error in creating XML", e.getMessage());
		}
		retResp = CallWebService.CallWeb(Splash.util.URL, SOAP_ACTION, writtenXML);

		// Example: "Error: timeout" starts with "Error", which matches regardless of case, so it
		// counts as a failure.
		String temp_resp = retResp.substring(0, 5);
		Log.e("Response", retResp);
		if (temp_resp.equalsIgnoreCase("error")) {
			// The connection-error text is kept unchanged. Every other error becomes the generic
			// retry message.
			if (!retResp.equalsIgnoreCase("Error: Internet connection error")) {
				// Example: "Error: HTTP 500" becomes "Error: Please try again.". The connection
				// text is compared ignoring case.
				retResp = "Error: Please try again.";
			}
			// An empty list rather than null lets callers iterate and then check errorMsg.
			activitiesList = new ArrayList<TourActivity>();
			errorMsg = retResp;
		} else {
			activitiesList = parseResultXml(retResp);
		}
		return activitiesList;
	}

	/**
	 * Writes soapenv:Envelope declaring the soapenv, tem and adv prefixes, an empty Header, and a
	 * Body holding tem:GetActivities. That element contains tem:atc, with the password then the
	 * user name, and tem:domain_id.
	 */
	private String writeUsingXMLSerializer() throws Exception {
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		xmlSerializer.setOutput(writer);
		xmlSerializer.startDocument("UTF-8", true);

		// Prefixes are typed into the tag names with an empty namespace argument, so the
		// serializer writes them as given. The xmlns attributes below bind them.
		xmlSerializer.startTag("", Splash.util.SOAP_NAME_SPACE + ":" + Splash.util.ENVELOPE);
		xmlSerializer.attribute("", "xmlns:soapenv", Splash.util.SOAP_ENVELOPE);
		xmlSerializer.attribute("", "xmlns:tem", Splash.util.NAME_SPACE);
		xmlSerializer.attribute("", "xmlns:adv", Splash.util.INNER_NAMESPACE);

		xmlSerializer.startTag("", Splash.util.SOAP_NAME_SPACE + ":" + "Header");
		xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE + ":" + "Header");

		xmlSerializer.startTag("", Splash.util.SOAP_NAME_SPACE + ":" + "Body");
		xmlSerializer.startTag("", "tem:" + methodName);

		xmlSerializer.startTag("", "tem:atc");
		xmlSerializer.startTag("", "adv:password");
		xmlSerializer.text(Splash.util.PASSWORD);
		xmlSerializer.endTag("", "adv:password");
		xmlSerializer.startTag("", "adv:user_name");
		xmlSerializer.text(Splash.util.USERNAME);
		xmlSerializer.endTag("", "adv:user_name");
		xmlSerializer.endTag("", "tem:atc");

		xmlSerializer.startTag("", "tem:domain_id");
		xmlSerializer.text(Splash.util.DOMAIN_ID);
		xmlSerializer.endTag("", "tem:domain_id");

		xmlSerializer.endTag("", "tem:" + methodName);
		xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE + ":" + "Body");
		xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE + ":" + Splash.util.ENVELOPE);
		xmlSerializer.endDocument();
		return writer.toString();
	}

	private ArrayList<TourActivity> parseResultXml(String retResp) {
		// Removes every "a:" so that tags match by bare name.
		retResp = retResp.replace("a:", "");
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(retResp);

		// After prefix removal, Activity matches by its bare name. No matches gives an empty list.
		NodeList activityXmlNode = doc.getElementsByTagName("Activity");
		ArrayList<TourActivity> activitiesList = new ArrayList<TourActivity>();

		int activityXmlSize = activityXmlNode.getLength();
		for (int i = 0; i < activityXmlSize; i++) {
			Element activityEle = (Element) activityXmlNode.item(i);
			TourActivity activityObj = new TourActivity();
			// A missing child element gives "" from getValue, never null.
			activityObj.setActivityId(parser.getValue(activityEle, "activity_id"));
			activityObj.setActivityName(parser.getValue(activityEle, "activity_name"));
			activitiesList.add(activityObj);
		}
		return activitiesList;
	}
}
