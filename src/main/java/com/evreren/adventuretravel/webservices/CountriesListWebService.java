/*
 * Builds the GetCountries SOAP envelope, sends it through CallWebService.CallWeb and turns the
 * reply into a map from each region name to that region's countries. getCountries runs these three
 * steps in order. If serialization fails, the request stays null, and CallWeb answers null with an
 * error text, so every failure reaches the same error branch. Error replies are reduced to two
 * messages kept in errorMsg, and the caller always gets a non-null map, empty on error.
 */
package com.evreren.adventuretravel.webservices;

import android.util.Log;
import android.util.Xml;

import com.evreren.adventuretravel.Splash;
import com.evreren.adventuretravel.entities.CountriesData;
import com.evreren.adventuretravel.utilities.XMLParser;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * Fetches every country over SOAP, grouped by region name, with its counts of adventure tours,
 * day tours and special offers. An error yields an empty map, with the message kept in errorMsg.
 */
public class CountriesListWebService {

	public static String methodName = "GetCountries";
	/**
	 * The action header value is the configured prefix followed by "GetCountries", fixed when the
	 * object is built.
	 */
	private String SOAP_ACTION = Splash.util.SOAP_ACTION_START + methodName;
	/**
	 * Only the error path writes this field; a successful call leaves whatever it already held.
	 */
	public String errorMsg = "";

	public CountriesListWebService() {

	}

	public HashMap<String, ArrayList<CountriesData>> getCountries() {
		String writtenXML = null;
		String retResp = "";
		HashMap<String, ArrayList<CountriesData>> regionsList = null;
		try {
			writtenXML = writeUsingXMLSerializer();
		} catch (Exception e) {
			Log.e("Error in creating XML", e.getMessage());
		}
		retResp = CallWebService.CallWeb(Splash.util.URL, SOAP_ACTION, writtenXML);

		// CallWeb never returns fewer than five characters, so this prefix always exists; "Error"
		// matches "error" because case is ignored.
		String temp_resp = retResp.substring(0, 5);
		Log.e("Response", retResp);
		if (temp_resp.equalsIgnoreCase("error")) {
			// The connection-error text is kept unchanged. Every other error becomes the generic
			// retry message.
			if (!retResp.equalsIgnoreCase("Error: Internet connection error")) {
				retResp = "Error: Please try again.";
			}
			regionsList = new HashMap<String, ArrayList<CountriesData>>();
			errorMsg = retResp;
		} else {
			regionsList = parseResultXml(retResp);
		}
		return regionsList;
	}

	/**
	 * Writes tags with the prefix inside the tag name and declares the soapenv, tem and adv
	 * prefixes as plain xmlns attributes. The output is the Envelope, an empty Header, then a Body
	 * holding GetCountries with the atc credentials (password before user_name) and domain_id.
	 */
	private String writeUsingXMLSerializer() throws Exception {
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		xmlSerializer.setOutput(writer);
		// The true argument writes standalone="yes" in the XML declaration.
		xmlSerializer.startDocument("UTF-8", true);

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

	/**
	 * Collects Country elements from anywhere in the reply and parses the three counts as int.
	 * Regions come back in HashMap order, not document order.
	 */
	private HashMap<String, ArrayList<CountriesData>> parseResultXml(String retResp) {
		// Removes every "a:" so that tags match by bare name.
		retResp = retResp.replace("a:", "");
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(retResp);

		NodeList countryXmlNode = doc.getElementsByTagName("Country");
		HashMap<String, ArrayList<CountriesData>> regionsList = new HashMap<String, ArrayList<CountriesData>>();

		int countryXmlSize = countryXmlNode.getLength();
		// Each Country element names its region; countries keep document order within a region.
		for (int i = 0; i < countryXmlSize; i++) {
			Element countryEle = (Element) countryXmlNode.item(i);
			CountriesData countryObj = new CountriesData();
			countryObj.setCountryName(parser.getValue(countryEle, "country_name"));
			countryObj.setUrl(parser.getValue(countryEle, "country_url"));
			countryObj.setRegionUrl(parser.getValue(countryEle, "region_url"));
			countryObj.setAdventureToursCount(Integer.parseInt(parser.getValue(countryEle, "adventure_tours")));
			countryObj.setDayToursCount(Integer.parseInt(parser.getValue(countryEle, "day_tours")));
			countryObj.setSpecialOfferCount(Integer.parseInt(parser.getValue(countryEle, "special_offers")));

			String regionName = parser.getValue(countryEle, "region_name");
			// The first country seen for a region creates that region's list. For example, two
			// Asia countries and one Europe country give two keys, with lists of 2 and 1.
			if (!regionsList.containsKey(regionName)) {
				regionsList.put(regionName, new ArrayList<CountriesData>());
			}
			regionsList.get(regionName).add(countryObj);
		}
		return regionsList;
	}
}
