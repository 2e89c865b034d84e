/*
 * Builds a SOAP request from a TourBooking, posts it, and reduces the reply to one string for the
 * caller. doTourBooking serializes the booking with writeUsingXMLSerializer, passes that XML to
 * CallWebService.CallWeb together with the URL and SOAP action from Splash.util, and then either
 * maps an error reply to a message or extracts the result text with parseResultXml. The body
 * wrapper element is named from the static methodName, which is read while serializing, but the
 * action string is fixed once per instance. Failures come back as strings starting with "Error: ",
 * and successes come back as the service's result text.
 */
package com.evreren.adventuretravel.webservices;

import android.util.Log;
import android.util.Xml;

import com.evreren.adventuretravel.Splash;
import com.evreren.adventuretravel.entities.TourAddon;
import com.evreren.adventuretravel.entities.TourAddonOption;
import com.evreren.adventuretravel.entities.TourBooking;
import com.evreren.adventuretravel.utilities.XMLParser;

import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * Apart from the action string fixed at construction, the instance keeps no per-call state,
 * because doTourBooking writes to no field and the serializer and writer are local to each call.
 */
public class TourBookingWebService {

	/**
	 * The name is public and static, so it is shared by every instance. It names the tem: wrapper
	 * that is opened directly under Body and closed just before Body ends. Both reads happen
	 * within one serialization, so the opening and closing names match for that request.
	 */
	public static String methodName = "AddTourBooking";
	/**
	 * This is evaluated once per instance, at construction. A later change to the public static
	 * methodName still renames the body element, but it does not change the action of
	 * instances that already exist.
	 */
	private String SOAP_ACTION = Splash.util.SOAP_ACTION_START+methodName;
	public String errorMsg="";
	/**
	 * This suffix turns a date whose slashes became dashes into a midnight date-time, so
	 * yyyy/MM/dd becomes yyyy-MM-ddT00:00:00. Only the separators change and the field order stays
	 * as given, so the input must already be year first to yield that form.
	 */
	private String timeStr = "T00:00:00";
	public TourBookingWebService(){
		
	}
	
	/**
	 * Returns one of three kinds of string: the connection-error text passed through unchanged,
	 * the generic "Error: Please try again." for any other error reply or unparsable reply, or the
	 * text of the result element. If serialization throws, the exception is only logged, xmlString
	 * stays null, and the call is still made with it.
	 */
	public String doTourBooking(TourBooking tourBooking) { 
		String xmlString = null;
		try {
			xmlString = writeUsingXMLSerializer(tourBooking);     
		}
		catch (Exception e){
			Log.e("Error in creating XML", e.toString());
		}	
		// The raw response text decides the outcome. Its first five characters pick between the
		// error branch and the XML branch.
		String Resultxml = CallWebService.CallWeb(Splash.util.URL, SOAP_ACTION,xmlString);
		// This needs a response of at least five characters, because substring(0,5) throws on
		// anything shorter. The comparison ignores case, so both "Error: ..." and "ERROR..." take
		// the error branch.
		String testIfException=Resultxml.substring(0,5);
		Log.e("Response",Resultxml);
		if (testIfException.equalsIgnoreCase("error")){
			// Connection errors are passed through as they are, any other error gets a generic message
			if (!Resultxml.equalsIgnoreCase(("Error: Internet connection error")))
				Resultxml ="Error: Please try again.";
		}
		else 
			Resultxml = parseResultXml(Resultxml);
		return Resultxml;
	}

	/**
	 * XmlSerializer writes exactly in call order, so the order of these calls is the element order
	 * of the request. Every startTag must be closed by an endTag with the same name in properly
	 * nested order, or the serializer throws. Any exception, including a NullPointerException from
	 * a missing list, propagates to doTourBooking.
	 */
	private String writeUsingXMLSerializer(TourBooking tourBooking) throws Exception {
		
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		xmlSerializer.setOutput(writer);
		// Writes the XML declaration with UTF-8 encoding and standalone set to true before the
		// root element.
		xmlSerializer.startDocument("UTF-8", true);
		
		// Each element name carries its prefix inside the name string, with an empty namespace
		// argument. Each prefix is therefore bound only by the literal xmlns attributes written on
		// the envelope next, and a new prefix needs its own xmlns attribute here.
		xmlSerializer.startTag("", Splash.util.SOAP_NAME_SPACE +":"+ Splash.util.ENVELOPE);
		xmlSerializer.attribute("", "xmlns:soapenv", Splash.util.SOAP_ENVELOPE);
		xmlSerializer.attribute("", "xmlns:tem", Splash.util.NAME_SPACE);
		xmlSerializer.attribute("", "xmlns:adv", Splash.util.INNER_NAMESPACE);

		// The Header element is written as an empty start/end pair.
		xmlSerializer.startTag("", Splash.util.SOAP_NAME_SPACE +":"+ "Header");
		xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE+":"+"Header");

		xmlSerializer.startTag("", Splash.util.SOAP_NAME_SPACE+":"+"Body");
		xmlSerializer.startTag("", "tem:"+methodName);
		// The credentials block comes from Splash.util rather than from the booking, and it is
		// written before the booking record.
		xmlSerializer.startTag("", "tem:atc");
		
		xmlSerializer.startTag("", "adv:password");
		xmlSerializer.text(Splash.util.PASSWORD);
		xmlSerializer.endTag("", "adv:password");
	
		xmlSerializer.startTag("", "adv:user_name");
		xmlSerializer.text(Splash.util.USERNAME);
		xmlSerializer.endTag("", "adv:user_name");
		
		xmlSerializer.endTag("", "tem:atc");
		
		// The children of br are written in ordinal name order, with upper case before lower case,
		// for example CVV_no before Comments and domain before domain_name. A new field should go
		// at its sorted position to keep that order.
		xmlSerializer.startTag("", "tem:br");
		
		// This is a constant and does not depend on the booking passed in.
		xmlSerializer.startTag("", "adv:Agent_id");
		xmlSerializer.text("1");
		xmlSerializer.endTag("", "adv:Agent_id");
		
		xmlSerializer.startTag("", "adv:BookingType");
		xmlSerializer.text(tourBooking.BookingType);
		xmlSerializer.endTag("", "adv:BookingType");
		
		xmlSerializer.startTag("", "adv:CVV_no");
		xmlSerializer.text(tourBooking.CVV_no);
		xmlSerializer.endTag("", "adv:CVV_no");
		
		xmlSerializer.startTag("", "adv:Comments");
		xmlSerializer.text(tourBooking.Comments);
		xmlSerializer.endTag("", "adv:Comments");
		
		xmlSerializer.startTag("", "adv:DOB");
		// Slashes become dashes and timeStr is appended, so yyyy/MM/dd is sent as
		// yyyy-MM-ddT00:00:00.
		String dateStr = tourBooking.DOB.replaceAll("/", "-");
		xmlSerializer.text(dateStr+timeStr);
		xmlSerializer.endTag("", "adv:DOB");
		
		xmlSerializer.startTag("", "adv:FName");
		xmlSerializer.text(tourBooking.FName);
		xmlSerializer.endTag("", "adv:FName");
		
		xmlSerializer.startTag("", "adv:Provider_code");
		xmlSerializer.text(tourBooking.Provider_code);
		xmlSerializer.endTag("", "adv:Provider_code");
		
		xmlSerializer.startTag("", "adv:RequestTextXML");
		xmlSerializer.text(tourBooking.Comments);
		xmlSerializer.endTag("", "adv:RequestTextXML");
		
		xmlSerializer.startTag("", "adv:SurName");
		xmlSerializer.text(tourBooking.SurName);
		xmlSerializer.endTag("", "adv:SurName");
		
		xmlSerializer.startTag("", "adv:Title");
		xmlSerializer.text(tourBooking.Title);
		xmlSerializer.endTag("", "adv:Title");
		
		xmlSerializer.startTag("", "adv:addon_total_price");
		xmlSerializer.text(tourBooking.addon_total_price);
		xmlSerializer.endTag("", "adv:addon_total_price");
		
		xmlSerializer.startTag("", "adv:address");
		xmlSerializer.text(tourBooking.address);
		xmlSerializer.endTag("", "adv:address");
		
		xmlSerializer.startTag("", "adv:booking_currency");
		xmlSerializer.text(tourBooking.bookingCurrency);				
		xmlSerializer.endTag("", "adv:booking_currency");
		
		xmlSerializer.startTag("", "adv:card_holder_address");
		xmlSerializer.text(tourBooking.card_holder_address);
		xmlSerializer.endTag("", "adv:card_holder_address");

		xmlSerializer.startTag("", "adv:card_holder_name");
		xmlSerializer.text(tourBooking.card_holder_name);
		xmlSerializer.endTag("", "adv:card_holder_name");
		
		// An empty card validity is sent as a fixed default date
		String card_valid = tourBooking.card_validity;
		// equalsIgnoreCase("") matches only the empty string. A whitespace-only value goes to the
		// else branch and is sent with the time suffix appended. A null value throws here.
		if(card_valid.equalsIgnoreCase("")){
			card_valid = "2013-11-29"+timeStr;
		}else{
			// This uses the same conversion as DOB: slashes to dashes, then the midnight suffix.
			card_valid = card_valid.replaceAll("/", "-");
			card_valid = card_valid+timeStr;
		}
		xmlSerializer.startTag("", "adv:card_validity");
		xmlSerializer.text(card_valid);
		xmlSerializer.endTag("", "adv:card_validity");
		
		xmlSerializer.startTag("", "adv:code");
		xmlSerializer.text(tourBooking.code);
		xmlSerializer.endTag("", "adv:code");
		
		xmlSerializer.startTag("", "adv:contact");
		xmlSerializer.text(tourBooking.contact);
		xmlSerializer.endTag("", "adv:contact");
		
		xmlSerializer.startTag("", "adv:credircard_pic1");
		xmlSerializer.text(tourBooking.credircard_pic1);
		xmlSerializer.endTag("", "adv:credircard_pic1");		
		
		xmlSerializer.startTag("", "adv:credit_card_fee");
		xmlSerializer.text(tourBooking.credit_card_fee);
		xmlSerializer.endTag("", "adv:credit_card_fee");
		
		xmlSerializer.startTag("", "adv:credit_card_no");
		xmlSerializer.text(tourBooking.credit_card_no);
		xmlSerializer.endTag("", "adv:credit_card_no");
		
		xmlSerializer.startTag("", "adv:credit_card_type");
		xmlSerializer.text(tourBooking.credit_card_type);	
		xmlSerializer.endTag("", "adv:credit_card_type");
		
		xmlSerializer.startTag("", "adv:creditcard_pic2");
		xmlSerializer.text(tourBooking.creditcard_pic2);
		xmlSerializer.endTag("", "adv:creditcard_pic2");
		
		xmlSerializer.startTag("", "adv:departure");
		xmlSerializer.text(tourBooking.departure);
		xmlSerializer.endTag("", "adv:departure");

		xmlSerializer.startTag("", "adv:departure_date");
		xmlSerializer.text(tourBooking.departure_date);
		xmlSerializer.endTag("", "adv:departure_date");
		
		xmlSerializer.startTag("", "adv:destination");
		xmlSerializer.text(tourBooking.destination);
		xmlSerializer.endTag("", "adv:destination");
		
		// domain holds a nested domain_id taken from Splash.util, while domain_name just below
		// comes from the booking.
		xmlSerializer.startTag("", "adv:domain");
		xmlSerializer.startTag("", "adv:domain_id");
		xmlSerializer.text(Splash.util.DOMAIN_ID);
		xmlSerializer.endTag("", "adv:domain_id");
		xmlSerializer.endTag("", "adv:domain");
		
		xmlSerializer.startTag("", "adv:domain_name");
		xmlSerializer.text(tourBooking.domain_name);
		xmlSerializer.endTag("", "adv:domain_name");
		
		xmlSerializer.startTag("", "adv:email");
		xmlSerializer.text(tourBooking.email);
		xmlSerializer.endTag("", "adv:email");
		
		xmlSerializer.startTag("", "adv:eway_authcode");
		xmlSerializer.text(tourBooking.eway_authcode);
		xmlSerializer.endTag("", "adv:eway_authcode");
		
		xmlSerializer.startTag("", "adv:eway_error");
		xmlSerializer.text(tourBooking.eway_error);
		xmlSerializer.endTag("", "adv:eway_error");
		
		xmlSerializer.startTag("", "adv:eway_option1");
		xmlSerializer.text(tourBooking.eway_option1);
		xmlSerializer.endTag("", "adv:eway_option1");
		
		xmlSerializer.startTag("", "adv:eway_option2");
		xmlSerializer.text(tourBooking.eway_option2);
		xmlSerializer.endTag("", "adv:eway_option2");
		
		xmlSerializer.startTag("", "adv:eway_option3");
		xmlSerializer.text(tourBooking.eway_option3);
		xmlSerializer.endTag("", "adv:eway_option3");
		
		xmlSerializer.startTag("", "adv:eway_result");
		xmlSerializer.text(tourBooking.eway_result);
		xmlSerializer.endTag("", "adv:eway_result");
		
		xmlSerializer.startTag("", "adv:eway_transaction_no");
		xmlSerializer.text(tourBooking.eway_transaction_no);
		xmlSerializer.endTag("", "adv:eway_transaction_no");
		
		xmlSerializer.startTag("", "adv:eway_txn_number");
		xmlSerializer.text(tourBooking.eway_txn_number);
		xmlSerializer.endTag("", "adv:eway_txn_number");
		
		xmlSerializer.startTag("", "adv:gender");
		xmlSerializer.text(tourBooking.gender);
		xmlSerializer.endTag("", "adv:gender");
		
		xmlSerializer.startTag("", "adv:grand_total");
		xmlSerializer.text(tourBooking.grand_total);
		xmlSerializer.endTag("", "adv:grand_total");
		
		xmlSerializer.startTag("", "adv:is_ch_travling");
		xmlSerializer.text(tourBooking.is_ch_travling);
		xmlSerializer.endTag("", "adv:is_ch_travling");
			
		xmlSerializer.startTag("", "adv:is_specialOffer");
		xmlSerializer.text(tourBooking.is_specialOffer);
		xmlSerializer.endTag("", "adv:is_specialOffer");
	
		
		// The listTravellers element is written even with no travellers, and a zero-size list
		// produces an empty element. getOtherTraveller must not return null, because nothing here
		// checks it.
		xmlSerializer.startTag("", "adv:listTravellers");
		
		// The size is read once before the loop, while getOtherTraveller is called again for each
		// field inside the loop.
		int travellersListCount = tourBooking.getOtherTraveller().size();
		for (int i = 0; i < travellersListCount; i++) {
			xmlSerializer.startTag("", "adv:TravellersInfo");
			
			xmlSerializer.startTag("", "adv:DOB");
			// Each traveller's date of birth gets the same slash-to-dash conversion and midnight
			// suffix as the main DOB.
			xmlSerializer.text(tourBooking.getOtherTraveller().get(i).getOtherDateOfBirth().replaceAll("/", "-")+timeStr);
			xmlSerializer.endTag("", "adv:DOB");
			
			xmlSerializer.startTag("", "adv:Fname");
			xmlSerializer.text(tourBooking.getOtherTraveller().get(i).getOtherFirstName());
			xmlSerializer.endTag("", "adv:Fname");
			
			xmlSerializer.startTag("", "adv:Surname");
			xmlSerializer.text(tourBooking.getOtherTraveller().get(i).getOtherLastName());
			xmlSerializer.endTag("", "adv:Surname");
			
			xmlSerializer.startTag("", "adv:Title");
			xmlSerializer.text(tourBooking.getOtherTraveller().get(i).getOtherTitle());
			xmlSerializer.endTag("", "adv:Title");
			
			xmlSerializer.startTag("", "adv:gender");
			xmlSerializer.text(tourBooking.getOtherTraveller().get(i).getOtherGender());
			xmlSerializer.endTag("", "adv:gender");
			
			// Each traveller becomes one TravellersInfo element with DOB, Fname, Surname, Title
			// and gender in that fixed order.
			xmlSerializer.endTag("", "adv:TravellersInfo");
		}

		xmlSerializer.endTag("", "adv:listTravellers");
		
		xmlSerializer.startTag("", "adv:nationality");
		xmlSerializer.text(tourBooking.nationality);
		xmlSerializer.endTag("", "adv:nationality");
		
		xmlSerializer.startTag("", "adv:passport_pic");
		xmlSerializer.text(tourBooking.passport_pic);
		xmlSerializer.endTag("", "adv:passport_pic");
	
		xmlSerializer.startTag("", "adv:payment_method");
		xmlSerializer.text(tourBooking.payment_method);
		xmlSerializer.endTag("", "adv:payment_method");
		
		xmlSerializer.startTag("", "adv:price");
		xmlSerializer.text(tourBooking.price);
		xmlSerializer.endTag("", "adv:price");
		
		xmlSerializer.startTag("", "adv:provider");
		xmlSerializer.text(tourBooking.provider);
		xmlSerializer.endTag("", "adv:provider");
		
		xmlSerializer.startTag("", "adv:provider_name");
		xmlSerializer.text(tourBooking.provider_name);	
		xmlSerializer.endTag("", "adv:provider_name");
		
		xmlSerializer.startTag("", "adv:request_date");
		xmlSerializer.text(tourBooking.request_date);
		xmlSerializer.endTag("", "adv:request_date");
		
		xmlSerializer.startTag("", "adv:request_id");
		xmlSerializer.text(tourBooking.request_id);
		xmlSerializer.endTag("", "adv:request_id");
		
		xmlSerializer.startTag("", "adv:return_date");
		xmlSerializer.text(tourBooking.return_date);	
		xmlSerializer.endTag("", "adv:return_date");
		
		xmlSerializer.startTag("", "adv:short_description");
		xmlSerializer.text(tourBooking.short_description);
		xmlSerializer.endTag("", "adv:short_description");
		
		xmlSerializer.startTag("", "adv:status");
		xmlSerializer.text(tourBooking.status);
		xmlSerializer.endTag("", "adv:status");
		
		xmlSerializer.startTag("", "adv:sub_total");
		xmlSerializer.text(tourBooking.sub_total);
		xmlSerializer.endTag("", "adv:sub_total");
		
		xmlSerializer.startTag("", "adv:tour_id");
		xmlSerializer.text(tourBooking.tour_id);
		xmlSerializer.endTag("", "adv:tour_id");
		
		xmlSerializer.startTag("", "adv:tour_title");
		xmlSerializer.text(tourBooking.tour_title);		
		xmlSerializer.endTag("", "adv:tour_title");
		
		xmlSerializer.startTag("", "adv:tour_url");
		xmlSerializer.text(tourBooking.tour_url);
		xmlSerializer.endTag("", "adv:tour_url");
		
		xmlSerializer.startTag("", "adv:travellersCount");
		xmlSerializer.text(tourBooking.travellersCount);
		xmlSerializer.endTag("", "adv:travellersCount");
		
		// br closes here, so the addons list and user_id that follow are its siblings inside the
		// method wrapper.
		xmlSerializer.endTag("", "tem:br");

		// The addons wrapper is always written. A null addon list is checked and yields an empty
		// element, unlike the traveller list, which has no null check.
		xmlSerializer.startTag("", "tem:lstbookingAddons");
		
		if (tourBooking.getTourAddon() != null) {
			int addonCount = tourBooking.getTourAddon().size();
			for (int i = 0; i < addonCount; i++) {
				
				xmlSerializer.startTag("", "adv:Addon_booking");
				
				TourAddon tourAddon = tourBooking.getTourAddon().get(i);
				
				xmlSerializer.startTag("", "adv:_addonsOptionslist");
				
					// Each addon's options list must not be null, because there is no check. An
					// empty list produces an empty _addonsOptionslist element.
					ArrayList<TourAddonOption> _addonsOptionslist = tourAddon.getAddonOptionsList();
					int _addonsOptionslistCount = _addonsOptionslist.size();
						for (int y = 0; y < _addonsOptionslistCount; y++) {
							TourAddonOption tourAddonOption = _addonsOptionslist.get(y);
						
							// Each option becomes one AddonOption element with its seven children
							// in fixed name order.
							xmlSerializer.startTag("", "adv:AddonOption");

							xmlSerializer.startTag("", "adv:id");
							xmlSerializer.text(tourAddonOption.id);
							xmlSerializer.endTag("", "adv:id");

							xmlSerializer.startTag("", "adv:option_currency");
							xmlSerializer.text(tourAddonOption.addonOptionCurrency);
							xmlSerializer.endTag("", "adv:option_currency");

							xmlSerializer.startTag("", "adv:option_desc");
							xmlSerializer.text(tourAddonOption.addonOptionDesc);
							xmlSerializer.endTag("", "adv:option_desc");

							xmlSerializer.startTag("", "adv:option_id");
							xmlSerializer.text(tourAddonOption.addonOptionId);
							xmlSerializer.endTag("", "adv:option_id");

							xmlSerializer.startTag("", "adv:option_name");
							xmlSerializer.text(tourAddonOption.addonOptionName);
							xmlSerializer.endTag("", "adv:option_name");

							xmlSerializer.startTag("", "adv:option_price");
							xmlSerializer.text(tourAddonOption.addonOptionPrice);
							xmlSerializer.endTag("", "adv:option_price");

							xmlSerializer.startTag("", "adv:title_id");
							xmlSerializer.text(tourAddonOption.titleId);
							xmlSerializer.endTag("", "adv:title_id");

							xmlSerializer.endTag("", "adv:AddonOption");
							
					}
				// The options list closes before the addon's own scalar fields, so those fields
				// follow it inside Addon_booking.
				xmlSerializer.endTag("", "adv:_addonsOptionslist");
					
				xmlSerializer.startTag("", "adv:currency");
				xmlSerializer.text(tourAddon.currency);
				xmlSerializer.endTag("", "adv:currency");
					
				xmlSerializer.startTag("", "adv:no_of_travellers");
				xmlSerializer.text(tourAddon.no_of_travellers);
				xmlSerializer.endTag("", "adv:no_of_travellers");
					
				xmlSerializer.startTag("", "adv:option_id");
				xmlSerializer.text("0");
				xmlSerializer.endTag("", "adv:option_id");
				
				xmlSerializer.startTag("", "adv:option_name");
				xmlSerializer.text("abc");
				xmlSerializer.endTag("", "adv:option_name");
				
				xmlSerializer.startTag("", "adv:price");
				xmlSerializer.text("12345");
				xmlSerializer.endTag("", "adv:price");
				
				xmlSerializer.startTag("", "adv:title_id");
				xmlSerializer.text(tourAddon.addonTitleId);
				xmlSerializer.endTag("", "adv:title_id");
				
				xmlSerializer.startTag("", "adv:title_name");
				xmlSerializer.text(tourAddon.addonTitle);
				xmlSerializer.endTag("", "adv:title_name");
				
				xmlSerializer.startTag("", "adv:tour_id");
				xmlSerializer.text(tourAddon.tour_id);
				xmlSerializer.endTag("", "adv:tour_id");
				
				// Each Addon_booking wraps the options list and then the addon-level fields.
				xmlSerializer.endTag("", "adv:Addon_booking");
			}
		}
		xmlSerializer.endTag("", "tem:lstbookingAddons");
		
		// user_id belongs to the method wrapper and comes after the addons list.
		xmlSerializer.startTag("", "tem:user_id");
		xmlSerializer.text(tourBooking.user_id);
		xmlSerializer.endTag("", "tem:user_id");

		// The closing tags run in reverse of the opening order: method wrapper, then Body, then
		// Envelope. endDocument then flushes the writer.
		xmlSerializer.endTag("", "tem:"+methodName);
		xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE+":"+"Body");
		xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE+":"+Splash.util.ENVELOPE);
		xmlSerializer.endDocument();

		// Returns the whole serialized document as text, including the XML declaration.
		return writer.toString();
	}
	
	/**
	 * Returns the text of the first AddTourBookingResult element, or the generic error string when
	 * the reply cannot be parsed or lacks that element.
	 */
	private String parseResultXml(String xmlString) {
		String response = "";
		// replace removes every "a:" in the text, inside content as well as in tag names. A tag
		// such as a:AddTourBookingResult can then be matched by its bare name.
		xmlString = xmlString.replace("a:", "");
		XMLParser parser = new XMLParser();
		// Only the first AddTourBookingResult element is read. Its text content is what
		// doTourBooking returns on success; a reply without one is an error.
		Document doc = parser.getDomElement(xmlString);
		// A null document means the parse failed. item(0) gives null when no element with that
		// name exists, and both cases reach the null check below.
		Node resultNode = doc == null ? null : doc.getElementsByTagName("AddTourBookingResult").item(0);
		if (resultNode == null) {
			return "Error: Please try again.";
		}
	
			// getTextContent joins the text of all descendants, so a nested result element would
			// be flattened into one string.
			response = resultNode.getTextContent();
			return response;
	}

	
	private Date stringToDate(String dateString) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date aDate = new Date();
		try {
			aDate = formatter.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return aDate;
	}
	
	private static Object getSOAPDateString(Date itemValue) {

		String dateFormat = "yyyy-MM-dd'T'hh:mm:ss";
		DateFormat formatter;
			formatter = new SimpleDateFormat(dateFormat);
			String soapDate = formatter.format(itemValue);
		return soapDate;
	}
	

}
