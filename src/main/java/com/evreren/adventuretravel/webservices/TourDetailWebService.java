/*
 * Fetches one tour's full detail from the SOAP service and turns the reply into a TourDetail.
 * getTourDetail builds the request envelope with writeUsingXMLSerializer and sends it through
 * CallWebService.CallWeb. On an error reply it records errorMsg and returns null; otherwise it
 * passes the reply to parseResultXml. The parser reads scalar fields from the GetTourDetailResult
 * element, then the TourImage, DatePrices, Addons and LocalPayments lists from the whole document.
 * tourId and currencyCode are fields set by getTourDetail and read while parsing, so parsing
 * relies on that call having set them first.
 */
package com.evreren.adventuretravel.webservices;

import android.util.Log;
import android.util.Xml;

import com.evreren.adventuretravel.Splash;
import com.evreren.adventuretravel.entities.LocalPayment;
import com.evreren.adventuretravel.entities.TourAddon;
import com.evreren.adventuretravel.entities.TourAddonOption;
import com.evreren.adventuretravel.entities.TourDates;
import com.evreren.adventuretravel.entities.TourDetail;
import com.evreren.adventuretravel.entities.TourImage;
import com.evreren.adventuretravel.utilities.Util;
import com.evreren.adventuretravel.utilities.XMLParser;

import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * Instances carry per-call state in tourId, currencyCode and errorMsg, and each call to
 * getTourDetail overwrites the first two.
 */
public class TourDetailWebService {
	public static String methodName = "GetTourDetail";
	/**
	 * Built once when the instance is created, so a later change to the public static methodName
	 * is not seen by instances that already exist.
	 */
	private String SOAP_ACTION = Splash.util.SOAP_ACTION_START + methodName;
	/**
	 * Set only on the error path, so a successful call leaves any earlier message in place.
	 */
	public String errorMsg = "";
	public String totalTours = null;
	/**
	 * The currency sent as currency_from, kept so parseResultXml can compare each add-on option's
	 * currency with it.
	 */
	public String currencyCode;
	private String tourId = "";

	public TourDetail getTourDetail(String tourId, String tourCode, String providerCode, String currencyFormat) {
		
		// Kept in a field because the reply is not read for the id; parseResultXml stamps this
		// value on the TourDetail and on every TourAddon.
		this.tourId = tourId;
		String requestXml = null;

		try {
			// A failure while building the envelope is logged, not thrown, and the call still goes
			// ahead.
			requestXml = writeUsingXMLSerializer(tourCode, providerCode , currencyFormat);
		} catch(Exception e) {
			Log.e("Error in creating XML", e.getMessage());
		}
		// Must be set before parseResultXml runs, because add-on price conversion compares against
		// it.
		currencyCode = currencyFormat;
		String response = CallWebService.CallWeb(Splash.util.URL, SOAP_ACTION, requestXml);
		// The transport reports failure as reply text beginning with "error", so only the first
		// five characters are checked, and case is ignored.
		String checkString = response.substring(0, 5);
		Log.e("Response", response);
		TourDetail tourDetail;
		if (checkString.equalsIgnoreCase("error")) {
			// Only the exact connection-error text is passed through; every other error becomes a
			// generic retry message, and the method returns null.
			if(response.equalsIgnoreCase("Error: Internet connection error")) {
				errorMsg = response;
			} else {
				errorMsg = "Error: Please try again.";	
			}
			tourDetail = null;
		} else {
			tourDetail = parseResultXml(response);
		}
		return tourDetail;
	}

	/**
	 * Writes the envelope as an empty Header and a Body holding GetTourDetail, which contains the
	 * atc block (password, then user_name from Splash.util) followed by tourcode, provider_id and
	 * currency_from. Prefixes are written literally into the tag names rather than through
	 * serializer namespaces, so the xmlns attributes on the envelope are what bind the soapenv,
	 * tem and adv prefixes.
	 */
	private String writeUsingXMLSerializer(String tourCode, String providerCode, String currencyFormat) throws Exception {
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

		serializer.startTag("", "tem:tourcode");
		serializer.text(tourCode);
		serializer.endTag("", "tem:tourcode");

		serializer.startTag("", "tem:provider_id");
		serializer.text(providerCode);
		serializer.endTag("", "tem:provider_id");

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

	/**
	 * Every scalar lookup goes through parser.getValue on the GetTourDetailResult element. The
	 * list sections search the whole document by tag name, in document order.
	 */
	private TourDetail parseResultXml(String result) {
		TourDetail tourDetail = new TourDetail();
		// Drops the tags' "a:" prefix so elements can be looked up by bare name. Text values keep
		// it.
		String xml = result.replace("<a:", "<").replace("</a:", "</");
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(xml); // getting DOM element

		NodeList responseNode = doc
				.getElementsByTagName("GetTourDetailResult");

		//parse response
		Element response = (Element) responseNode.item(0);

		tourDetail.setTourMap(parser.getValue(response, "mapfile"));
		tourDetail.setIsChildAllowed(parser.getValue(response,
				"is_childAllowed"));
		tourDetail.tourCode = parser.getValue(response,
				"code");
		tourDetail.tourProviderCode = parser
				.getValue(response, "provider");
		tourDetail.tourDeparture = parser.getValue(response,
				"departure");
		tourDetail.tourDestination = parser.getValue(
				response, "destination");
		tourDetail.isSpecialOffer = parser.getValue(response,
				"is_specialOffer");
		tourDetail.tourTitle = parser.getValue(response,
				"tour_title");
		tourDetail.durationType = parser.getValue(response,
				"durationType");
		tourDetail.tourShortDesc = parser.getValue(response,
				"short_desc");

		tourDetail.setCurrencyRate(parser.getValue(response, "currency_rate"));
		tourDetail.setCurrencyRateLp(parser.getValue(response, "currency_rate_lp"));
		tourDetail.discountedPrice = parser.getValue(response, "DiscountedPrice");
		// isChildDiscounted is read from the reply only when children are allowed and the tour is
		// a special offer; if children are allowed without an offer it is forced to "false". When
		// children are not allowed, this code leaves it unset.
		if (tourDetail.isChildAllowed.equalsIgnoreCase("true")) {
			if (tourDetail.isSpecialOffer.equalsIgnoreCase("true")) {
				tourDetail.isChildDiscounted = parser.getValue(response, "is_ChildDiscount");
			} else {
				tourDetail.isChildDiscounted = "false";
			}
		}
		
		// parse itinerary
		tourDetail.setTourItinerary(parser.getValue(response,"xml_itinerary"));
		tourDetail.setTourId(tourId);
		tourDetail.setTourUrl(parser.getValue(response,"tour_url"));
		// When the flag is "true", tour_PracticalDetail is used; when it is "false", the itinerary
		// text is reused. Any other value leaves the practical detail unset.
		String isPractical = parser.getValue(response,"IsLive_PracticalDetail");
		if(isPractical.equalsIgnoreCase("true"))
		{
			tourDetail.setTourPracticalDetail(parser.getValue(response,"tour_PracticalDetail"));			
		}
		else if(isPractical.equalsIgnoreCase("false"))
		{
			tourDetail.setTourPracticalDetail(parser.getValue(response,"xml_itinerary"));
		}
		
		// parse images
		NodeList listTourImagesNode = doc.getElementsByTagName("TourImage");
		int listTourImagesSize = listTourImagesNode.getLength();
		ArrayList<TourImage> listTourImages = new ArrayList<TourImage>();
		for (int i = 0; i < listTourImagesSize; i++) {
			TourImage tourImage = new TourImage();
			Element image = (Element) listTourImagesNode.item(i);
			tourImage.setTourImageFile(parser.getValue(image, "image_thumb"));
			// The folder is read from the response element, not from the image, so every image
			// gets the tour's single folder path.
			tourImage.setTourImageFolder(parser.getValue(response, "folder_path"));
			listTourImages.add(tourImage);
		}
		tourDetail.setTourImagesList(listTourImages);

		// parse tour dates and prices
		NodeList listofDates = doc.getElementsByTagName("DatePrices");
		ArrayList<TourDates> listAvailableDates = new ArrayList<TourDates>();
		int listOfDatesSize = listofDates.getLength();
		Date offerStartDate = null;
		Date offerEndDate = null;
		// Dates are compared at day precision as yyyy-MM-dd, after removeTimeFromDate has dropped
		// any time part.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		if (tourDetail.isSpecialOffer.equalsIgnoreCase("true")) {
			// The offer window comes from TravelStartDate and TravelEndDate and is parsed only for
			// special offers, so offerStartDate and offerEndDate are used only under the same
			// condition below.
			tourDetail.offerStartDate = removeTimeFromDate(parser.getValue(response, "TravelStartDate"));
			tourDetail.offerEndDate = removeTimeFromDate(parser.getValue(response, "TravelEndDate"));

			offerStartDate = formatDate(formatter, tourDetail.getOfferStartDate());				
			offerEndDate = formatDate(formatter, tourDetail.getOfferEndDate());
		}

		for (int i = 0; i < listOfDatesSize; i++) {
			TourDates tourDate = new TourDates();
			Element date = (Element) listofDates.item(i);

			String startDateOnly = removeTimeFromDate(parser.getValue(date, "StartDate"));

			if (tourDetail.isSpecialOffer.equalsIgnoreCase("true")) {
				Date startDate = formatDate(formatter, startDateOnly);								

				// Together with the two equality branches below, this makes the offer window
				// inclusive at both ends. For a window from day S to day E, a start date equal to
				// S, equal to E, or between them gets discountedPrice; any other start date keeps
				// that row's AdultPrice.
				if (startDate.after(offerStartDate) && startDate.before(offerEndDate)) {					
					tourDate.setAdultPrice(tourDetail.discountedPrice);
				} else if(startDate.compareTo(offerEndDate) == 0) {					
					tourDate.setAdultPrice(tourDetail.discountedPrice);
				} else if (startDate.compareTo(offerStartDate) == 0) {	
					tourDate.setAdultPrice(tourDetail.discountedPrice);					
				} else {					
					tourDate.setAdultPrice(parser.getValue(date, "AdultPrice"));
				} 				
			} else {
				tourDate.setAdultPrice(parser.getValue(date, "AdultPrice"));
			}

			if (tourDetail.isChildAllowed.equalsIgnoreCase("true")) {
				// A discounted child price applies the flat DiscountedPrice to every date, whether
				// or not that date falls inside the offer window.
				if (tourDetail.isChildDiscounted.equalsIgnoreCase("true")) {
					tourDate.setChildPrice(tourDetail.discountedPrice);
				} else {
					tourDate.setChildPrice(parser.getValue(date, "ChildPrice"));
				}
			} else {
				tourDate.setChildPrice(parser.getValue(date, "ChildPrice"));
			}
			// The stored start and end dates keep the original strings, including any time part;
			// only the comparison above used the trimmed form.
			tourDate.setEndDate(parser.getValue(date, "EndDate"));
			tourDate.setStartDate(parser.getValue(date, "StartDate"));
			tourDate.setAvailableSeats(parser.getValue(date,"Availability"));
			tourDate.setSeasonId(parser.getValue(date,"season_id"));
			listAvailableDates.add(tourDate);
		}
		
		tourDetail.setTourAvailableDates(listAvailableDates);

		// parse tour addons
		NodeList listofAddonsNode = doc.getElementsByTagName("Addons");
		ArrayList<TourAddon> listofAddons = new ArrayList<TourAddon>();		
		int listofAddonsSize = listofAddonsNode.getLength();
		for (int i = 0; i < listofAddonsSize; i++) {
			TourAddon tourAddon = new TourAddon();
			Element tourAddonEle = (Element) listofAddonsNode.item(i);			
			tourAddon.setAddonTitleId(parser.getValue(tourAddonEle, "title_id"));
			tourAddon.setAddonTitle(parser.getValue(tourAddonEle, "title_name"));
			tourAddon.setTour_id(tourId);
			// Each add-on starts unselected: user position "0" and empty single and total prices.
			tourAddon.setAddonUserPos("0");
			tourAddon.setAddonSinglePrice("");
			tourAddon.setAddonTotalPrice("");
			// Options are searched within this add-on's element only, so each add-on gets only its
			// own options.
			NodeList listofAddonOptionNode = tourAddonEle.getElementsByTagName("AddonOption");

			ArrayList<TourAddonOption> listofAddonsOptions = new ArrayList<TourAddonOption>();
			int listofAddonsOptionSize = listofAddonOptionNode.getLength();
			for (int j = 0; j < listofAddonsOptionSize; j++) {
				TourAddonOption tourAddonOption = new TourAddonOption();
				Element tourAddonOptionEle = (Element) listofAddonOptionNode.item(j);
				tourAddonOption.setId(parser.getValue(tourAddonOptionEle, "id"));
				String addonCurrency = parser.getValue(tourAddonOptionEle, "option_currency");
				tourAddonOption.setAddonOptionDesc(parser.getValue(tourAddonOptionEle, "option_desc"));
				tourAddonOption.setAddonOptionId(parser.getValue(tourAddonOptionEle, "option_id"));
				tourAddonOption.setAddonOptionName(parser.getValue(tourAddonOptionEle, "option_name"));
				// When the option is already in the requested currency, the price is passed
				// through Util.doubleToInt unchanged, for example 120.0 in USD with USD requested.
				// Otherwise it is multiplied by currency_rate_lp and relabelled with the requested
				// currency, for example 100 with a rate of 1.5 gives 150.0 before doubleToInt.
				if (currencyCode.equalsIgnoreCase(addonCurrency)) {					
					tourAddonOption.setAddonOptionPrice(String.valueOf(Util.doubleToInt(Double.parseDouble(parser.getValue(tourAddonOptionEle, "option_price")))));
					tourAddonOption.setAddonOptionCurrency(addonCurrency);
				} else {					
					tourAddonOption.setAddonOptionCurrency(currencyCode);
					double optionPrice = Double.parseDouble(parser.getValue(tourAddonOptionEle, "option_price"));
					double convertedOptionPrice = optionPrice * Double.parseDouble(tourDetail.getCurrencyRateLp());
					tourAddonOption.setAddonOptionPrice(String.valueOf(Util.doubleToInt(convertedOptionPrice)));
				}  
				// Every option starts unselected.
				tourAddonOption.setIsSelected("false");
				tourAddonOption.setTitleId(parser.getValue(tourAddonOptionEle, "title_id"));
				listofAddonsOptions.add(tourAddonOption);
			}
			tourAddon.setAddonOptionsList(listofAddonsOptions);
			listofAddons.add(tourAddon);
		}
		tourDetail.setTourAddonList(listofAddons);
		
		// parse local payments
		
		NodeList tourLocalPayment = doc.getElementsByTagName("LocalPayments");
		ArrayList<LocalPayment> localPaymentList = new ArrayList<LocalPayment>();
		
		// LocalPayments elements are gathered from the whole document rather than from within the
		// response element.
		int tourLocalPaymentSize = tourLocalPayment.getLength();
		for (int i = 0; i < tourLocalPaymentSize; i++) {
			
			Element localPaymentEle = (Element) tourLocalPayment.item(i);
			LocalPayment localPayment = new LocalPayment();
			localPayment.setCurrency(parser.getValue(localPaymentEle, "currency"));
			localPayment.setDescription(parser.getValue(localPaymentEle, "description"));
			localPayment.setIsMandatory(parser.getValue(localPaymentEle, "isMandatory"));
			localPayment.setPrice(parser.getValue(localPaymentEle, "Price"));
			localPayment.setSeasonId(parser.getValue(localPaymentEle, "season_id"));
			localPaymentList.add(localPayment);
		}
		tourDetail.setLocalPaymentList(localPaymentList);
		return tourDetail;
	}

	/**
	 * Keeps everything before the first "T", so "yyyy-MM-ddThh:mm:ss" becomes "yyyy-MM-dd"; text
	 * with no "T" is returned unchanged.
	 */
	private String removeTimeFromDate(String dateTime) {
		String[] dateParts = dateTime.split("T");
		return dateParts[0];
	}
	/**
	 * Returns null when the text does not match the formatter's pattern, after printing the stack
	 * trace.
	 */
	private Date formatDate(SimpleDateFormat formatter, String date) {
		Date myDate = null;
		try {
			myDate = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return myDate;
	}
}
