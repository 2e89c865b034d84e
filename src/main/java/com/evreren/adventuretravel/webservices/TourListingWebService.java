/*
 * Runs a paged tour search against the SOAP service and turns each tour element in the reply into
 * a TourData. getTours builds the request with writeUsingXMLSerializer and sends it through
 * CallWebService.CallWeb. On an error reply it sets errorMsg and returns an empty list; otherwise
 * it passes the reply to parseResultXml. The parser also fills the shared totalTours field, so
 * callers read the total count from the instance after getTours returns.
 */
package com.evreren.adventuretravel.webservices;

import android.util.Log;
import android.util.Xml;

import com.evreren.adventuretravel.Splash;
import com.evreren.adventuretravel.entities.LocalPayment;
import com.evreren.adventuretravel.entities.TourData;
import com.evreren.adventuretravel.utilities.XMLParser;

import java.io.StringWriter;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class TourListingWebService {

	public static String methodName = "SearchTours";
	private String SOAP_ACTION = Splash.util.SOAP_ACTION_START + methodName;
	public String errorMsg = "";
	/**
	 * parseResultXml overwrites this only while it is null or "0", and only the error path resets
	 * it. A second successful search on the same instance therefore keeps the first count unless
	 * that count was "0".
	 */
	public String totalTours = "0";

	public ArrayList<TourData> getTours(String country, String keyword, String duration, String pageNo,
			String startIndex, String endIndex, String currencyFormat,String activity) {
		String requestXml = null;
		try {
			requestXml = writeUsingXMLSerializer(country, keyword, duration,
					pageNo, startIndex, endIndex, currencyFormat,activity);
		} catch(Exception e) {
			Log.e("Error in creating XML", e.getMessage());
		}
		String response = CallWebService.CallWeb(Splash.util.URL, SOAP_ACTION, requestXml);
		// An error reply is detected by its first five characters matching "error", ignoring case.
		String checkString = response.substring(0, 5);
		Log.e("Response", response);
		ArrayList<TourData> toursList;
		if (checkString.equalsIgnoreCase("error")) {
			if(response.equalsIgnoreCase("Error: Internet connection error")) {
				errorMsg = response;
			} else {
				// A failed search other than a connection error is reported as an empty result,
				// and getTours returns an empty list rather than null.
				errorMsg = "No tours found.";	
			}
			toursList = new ArrayList<TourData>();
			totalTours = "0";
		} else {
			toursList = parseResultXml(response);
		}

		return toursList;
	}

	/**
	 * The country, keywords, duration and activity filters are written only when non-empty, and
	 * country is lowercased. Paging, domain_id and currency_from are always written. For example,
	 * country "Peru" with an empty keyword yields a tem:country element holding "peru" and no
	 * tem:keywords element.
	 */
	private String writeUsingXMLSerializer(String country, String keyword,
			String duration, String pageNo, String startIndex, String endIndex, String currencyFormat, String activity) throws Exception {
		String result = "";
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);

		serializer.startTag("", Splash.util.SOAP_NAME_SPACE + ":" + Splash.util.ENVELOPE);
		serializer.attribute("", "xmlns:soapenv", Splash.util.SOAP_ENVELOPE);
		serializer.attribute("", "xmlns:tem", Splash.util.NAME_SPACE);
		serializer.attribute("", "xmlns:adv", Splash.util.INNER_NAMESPACE);
		serializer.startTag("", Splash.util.SOAP_NAME_SPACE + ":" + "Header");
		serializer.endTag("", Splash.util.SOAP_NAME_SPACE + ":" + "Header");
		serializer.startTag("", Splash.util.SOAP_NAME_SPACE + ":" + "Body");
		serializer.startTag("", "tem:" + methodName);

		serializer.startTag("", "tem:atc");

		serializer.startTag("", "adv:password");
		serializer.text(Splash.util.PASSWORD);
		serializer.endTag("", "adv:password");

		serializer.startTag("", "adv:user_name");
		serializer.text(Splash.util.USERNAME);
		serializer.endTag("", "adv:user_name");

		serializer.endTag("", "tem:atc");

		// An empty string means no filter, so the element is left out entirely rather than sent
		// empty.
		if(!country.equalsIgnoreCase("")) {
			serializer.startTag("", "tem:country");
			serializer.text(country.toLowerCase());
			serializer.endTag("", "tem:country");
		}
		if(!keyword.equalsIgnoreCase("")) {
			serializer.startTag("", "tem:keywords");
			serializer.text(keyword);
			serializer.endTag("", "tem:keywords");
		}
		if(!duration.equalsIgnoreCase("")) {
			serializer.startTag("", "tem:duration");
			serializer.text(duration);
			serializer.endTag("", "tem:duration");
		}

		if (!activity.equalsIgnoreCase("")) {
			serializer.startTag("", "tem:activity");
			serializer.text(activity);
			serializer.endTag("", "tem:activity");
		}
		serializer.startTag("", "tem:pageNo");
		serializer.text(pageNo);
		serializer.endTag("", "tem:pageNo");

		serializer.startTag("", "tem:StartIndex");
		serializer.text(startIndex);
		serializer.endTag("", "tem:StartIndex");

		serializer.startTag("", "tem:EndIndex");
		serializer.text(endIndex);
		serializer.endTag("", "tem:EndIndex");

		serializer.startTag("", "tem:domain_id");
		serializer.text(Splash.util.DOMAIN_ID);
		serializer.endTag("", "tem:domain_id");

		serializer.startTag("", "tem:currency_from");
		serializer.text(currencyFormat);
		serializer.endTag("", "tem:currency_from");

		serializer.endTag("", "tem:" + methodName);

		serializer.endTag("", Splash.util.SOAP_NAME_SPACE + ":" + "Body");
		serializer.endTag("", Splash.util.SOAP_NAME_SPACE + ":" + Splash.util.ENVELOPE);
		serializer.endDocument();
		result = writer.toString();

		return result;
	}

	private ArrayList<TourData> parseResultXml(String result) {
		// Strips the "a:" prefix of the tags so they can be looked up by bare name; text keeps it.
		String xml = result.replace("<a:", "<").replace("</a:", "</");
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(xml); // getting DOM element

		// Every "tour" element in the document becomes one TourData, in document order.
		NodeList tourXmlNode = doc.getElementsByTagName("tour");

		//parse tour list
		ArrayList<TourData> tourList = new ArrayList<TourData>();
		int tourXmlSize = tourXmlNode.getLength();

		for (int i = 0; i < tourXmlSize; i++) {
			TourData tourObj = new TourData();
			Element tour = (Element) tourXmlNode.item(i);
			tour.getElementsByTagName("folder_path");

			tourObj.setTourCode(parser.getValue(tour, "code"));
			tourObj.setTourCodeWithPro(parser.getValue(tour, "tour_code"));
			tourObj.setCurrencyRateLp(parser.getValue(tour, "currency_rate_lp"));
			tourObj.setTourUrl(parser.getValue(tour,"tour_url"));
			tourObj.setDurationType(parser.getValue(tour,"durationType"));
			tourObj.setTourDays(parser.getValue(tour, "no_of_days"));
			tourObj.setTourId(parser.getValue(tour,"tour_id"));

			tourObj.setTourImage(parser.getValue(tour, "thumb"));
			tourObj.setTourProvider(parser.getValue(tour, "provider"));
			tourObj.setTourImageFolder(parser.getValue(tour, "folder_path"));

			String isSpecialOff = parser.getValue(tour,"is_specialOffer");
			tourObj.setIsSpecialOffer(isSpecialOff);
			// The flag is compared case-insensitively. Special offers show DiscountedPrice; all
			// other tours show LowestConvertedPrice.
			if(isSpecialOff.equalsIgnoreCase("true"))
			{
				tourObj.setTourPrice(parser.getValue(tour, "DiscountedPrice"));	
			}
			else{
				tourObj.setTourPrice(parser.getValue(tour, "LowestConvertedPrice"));
			}
			tourObj.setTourShortDesc(parser.getValue(tour, "short_desc"));
			tourObj.setTourTitle(parser.getValue(tour, "tour_title"));
			// The count comes from the first tour's totalRecords. Later tours are consulted only
			// while the value is still null or "0".
			if(totalTours == null || totalTours.equalsIgnoreCase("0")) {
				totalTours = parser.getValue(tour, "totalRecords");
			}
			tourList.add(tourObj);
			
			// Local payments are searched within this tour's element only, so each TourData gets
			// just its own payments.
			NodeList tourLocalPayment = tour.getElementsByTagName("LocalPayments");
			ArrayList<LocalPayment> localPaymentList = new ArrayList<LocalPayment>();
			
			int tourLocalPaymentSize = tourLocalPayment.getLength();
			for (int j = 0; j < tourLocalPaymentSize; j++) {
				
				Element localPaymentEle = (Element) tourLocalPayment.item(j);
				LocalPayment localPayment = new LocalPayment();
				localPayment.setCurrency(parser.getValue(localPaymentEle, "currency"));
				localPayment.setDescription(parser.getValue(localPaymentEle, "description"));
				localPayment.setIsMandatory(parser.getValue(localPaymentEle, "isMandatory"));
				localPayment.setPrice(parser.getValue(localPaymentEle, "Price"));
				localPayment.setSeasonId(parser.getValue(localPaymentEle, "season_id"));
				localPaymentList.add(localPayment);
			}
			tourObj.setLocalPaymentList(localPaymentList);
		}
		return tourList;
	}
}
