/*
 * Fetches one page of special-offer tours from the SOAP service and turns the reply into TourData
 * objects. getTours builds a GetSpecialOffers envelope holding the credentials, start and end
 * index, optional region and country filters, domain id and currency. It posts the envelope
 * through CallWebService.CallWeb. On success it parses each tour element along with its local
 * payments. The instance keeps state between calls in two public fields: errorMsg holds the last
 * error text and totalTours the record count read from the first parsed tour.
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

public class SpecialOffersListingWebService {
	public static String methodName = "GetSpecialOffers";

	/**
	 * Fixed per instance at construction from the static methodName.
	 */
	private String SOAP_ACTION = Splash.util.SOAP_ACTION_START + methodName;

	public String errorMsg = "";
	/**
	 * Stays "0" until a parse reads totalRecords; once non-zero it is kept for later calls on this
	 * instance, and only an error reply resets it to "0".
	 */
	public String totalTours = "0"; 

	/**
	 * On error this returns an empty list, sets errorMsg to the connection error text or "No tours
	 * found.", and resets totalTours to "0". A request that cannot be built is not sent, and
	 * errorMsg says so.
	 */
	public ArrayList<TourData> getTours(String countryName, String keyWord,
			String duration, String pageNo, String startIndex,
			String lastIndex, String currencyFormat, String activity, String regionUrl) {
		String response;
		ArrayList<TourData> tourList = new ArrayList<TourData>();

		String newXML = null;

		try {
			newXML = writeUsingXMLSerializer(countryName, keyWord, duration,
					pageNo, startIndex, lastIndex, currencyFormat,activity, regionUrl);
		} catch (Exception e) {
			Log.e("Error in creating XML", e.getMessage());
			// Nothing can be sent, and the user is told so rather than that no tours were found.
			this.errorMsg = "Error: The request could not be written";
			return tourList;
		}

		// Call CallWeb Function to get response from server
		response = CallWebService.CallWeb(Splash.util.URL, SOAP_ACTION,
				newXML);

		// The first five characters, compared ignoring case, decide whether the reply is an error;
		// the response needs at least five characters for substring to succeed.
		String tmp = response.substring(0, 5);
		Log.e("Response", response);

		if (tmp.equalsIgnoreCase("error")) {
			if (response
					.equalsIgnoreCase("Error: Internet connection error") == true)
				this.errorMsg = response;
			else
				this.errorMsg = "No tours found.";
			// Resetting the count lets the next successful parse read totalRecords again.
			totalTours = "0";
		} 
		else
			tourList = parseResultXml(response);

		return tourList;
	}

	private String writeUsingXMLSerializer(String countryName, String keyWord,
			String duration, String pageNo, String startIndex,
			String lastIndex, String currencyFormat, String activity, String regionUrl)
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
		xmlSerializer.attribute("", "xmlns:tem", Splash.util.NAME_SPACE);
		xmlSerializer.attribute("", "xmlns:adv", Splash.util.INNER_NAMESPACE);

		xmlSerializer.startTag("", Splash.util.SOAP_NAME_SPACE + ":" + "Header");
		xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE + ":" + "Header");
		// Open <soapenv:Body> tag
		xmlSerializer.startTag("", Splash.util.SOAP_NAME_SPACE + ":" + "Body");
		// The operation element is named from methodName and must match the closing tag written
		// below.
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

		// start dynamic tags
		{
			// Open <tem:start_index>
			xmlSerializer.startTag("", "tem:start_index");
			// The page window is sent as the start and end index strings exactly as passed in.
			xmlSerializer.text(startIndex);
			// Close <tem:start_index>
			xmlSerializer.endTag("", "tem:start_index");
			// Open <tem:end_index>
			xmlSerializer.startTag("", "tem:end_index");
			xmlSerializer.text(lastIndex);
			// Close <tem:end_index>
			xmlSerializer.endTag("", "tem:end_index");
			
			// region_url is added only when regionUrl is non-empty.
			if (regionUrl .equalsIgnoreCase("") == false) {
				// Open <tem:region_url>
				xmlSerializer.startTag("", "tem:region_url");
				xmlSerializer.text(regionUrl);
				// Close <tem:region_url>
				xmlSerializer.endTag("", "tem:region_url");
			}
			
			// The country filter is left out for an empty name or the placeholder "Choose a
			// destination" in any case, e.g. "choose a destination", so such a request carries no
			// country element.
			if (countryName.equalsIgnoreCase("") == false
					&& countryName.equalsIgnoreCase("Choose a destination") == false) {
				// Open <tem:country>
				xmlSerializer.startTag("", "tem:country");
				xmlSerializer.text(countryName);
				// Close <tem:country>
				xmlSerializer.endTag("", "tem:country");
			}

			// Open <tem:domain_id>
			xmlSerializer.startTag("", "tem:domain_id");
			xmlSerializer.text(Splash.util.DOMAIN_ID);
			// Close <tem:domain_id>
			xmlSerializer.endTag("", "tem:domain_id");

			// Open <tem:currency_from>
			xmlSerializer.startTag("", "tem:currency_from");
			// The currency argument is sent in the currency_from element.
			xmlSerializer.text(currencyFormat);
			// Close <tem:currency_from>
			xmlSerializer.endTag("", "tem:currency_from");
		}

		// Close <tem:GetSpecialOffers>
		xmlSerializer.endTag("", "tem:" + methodName);

		// Close <soapenv:Body>
		xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE + ":" + "Body");

		// Close <soapenv:Envelope>
		xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE + ":"
				+ Splash.util.ENVELOPE);
		xmlSerializer.endDocument();

		return writer.toString();

	}

	private ArrayList<TourData> parseResultXml(String resultXml) {

		String replace = "a:";
		// Stripping every "a:" lets the plain names tour, code and so on match; text containing
		// "a:" is changed too.
		String strResposne = resultXml.replace(replace, "");

		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(strResposne); // getting DOM
															// element

		NodeList nodeTour = doc.getElementsByTagName("tour");

		ArrayList<TourData> tourList = new ArrayList<TourData>();

		// getElementsByTagName finds tour elements at any depth in document order, so the list
		// order follows the response; with none, an empty list is returned.
		int length = nodeTour.getLength();

		for (int i = 0; i < length; i++) {
			TourData tourObj = new TourData();
			Element tour = (Element) nodeTour.item(i);
			tour.getElementsByTagName("folder_path");

			tourObj.setTourCode(parser.getValue(tour, "code"));
			tourObj.setTourCodeWithPro(parser.getValue(tour, "tour_code"));
			tourObj.setCurrencyRateLp(parser.getValue(tour, "currency_rate_lp"));
			tourObj.setTourUrl(parser.getValue(tour, "tour_url"));
			tourObj.setDurationType(parser.getValue(tour, "durationType"));
			tourObj.setTourDays(parser.getValue(tour, "no_of_days") );
			tourObj.setTourId(parser.getValue(tour, "tour_id"));
			tourObj.setTourImage(parser.getValue(tour, "thumb"));
			tourObj.setTourProvider(parser.getValue(tour, "provider"));
			tourObj.setTourImageFolder(parser.getValue(tour, "folder_path"));
			
			String isSpecialOff = parser.getValue(tour, "is_specialOffer");
			tourObj.setIsSpecialOffer(isSpecialOff );
			// The price depends on is_specialOffer: "true" in any case picks DiscountedPrice, any
			// other value LowestConvertedPrice.
			if(isSpecialOff.equalsIgnoreCase("true"))
				tourObj.setTourPrice(parser.getValue(tour, "DiscountedPrice"));
			else
				tourObj.setTourPrice(parser.getValue(tour,
					"LowestConvertedPrice"));
			
			tourObj.setTourShortDesc(parser.getValue(tour, "short_desc"));
			tourObj.setTourTitle(parser.getValue(tour, "tour_title"));

			// Only the first tour while the count is unset fills totalTours: with totalTours "0"
			// and totalRecords "42" on the first tour, it becomes "42" and later tours leave it
			// alone.
			if (totalTours == null || totalTours.equalsIgnoreCase("0"))
				totalTours = parser.getValue(tour, "totalRecords");

			// The tour is added before its local payments are set; the list holds the same object,
			// so the later setLocalPaymentList call is still seen through it.
			tourList.add(tourObj);
			
			
			
			// LocalPayments elements are searched anywhere under this tour, and each becomes one
			// LocalPayment; a tour with none gets an empty list.
			NodeList nodeLocalPayment = tour.getElementsByTagName("LocalPayments");
			
			ArrayList<LocalPayment> localPaymentList = new ArrayList<LocalPayment>();
			
			int lengthLocal = nodeLocalPayment.getLength();

			for (int j = 0; j < lengthLocal; j++) {				
				Element localPaymentEle = (Element) nodeLocalPayment.item(j);
				LocalPayment localPayment = new LocalPayment();
				
				localPayment.setCurrency(parser.getValue(localPaymentEle,"currency"));
				localPayment.setDescription(parser.getValue(localPaymentEle,"description"));
				localPayment.setIsMandatory(parser.getValue(localPaymentEle,"isMandatory"));
				localPayment.setPrice(parser.getValue(localPaymentEle,"Price"));
				localPayment.setSeasonId(parser.getValue(localPaymentEle,
						"season_id"));
				localPaymentList.add(localPayment);				
			}
			
			
			tourObj.setLocalPaymentList(localPaymentList);

		}

		return tourList;
	}
}
