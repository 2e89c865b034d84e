/*
 * Submits a tour enquiry to the SOAP service. doEnquiry serializes an envelope with the
 * credentials block and the tour URL, name, email, subject, enquiry text and date of a
 * MakeEnquiry. It posts the envelope through CallWebService.CallWeb under the MakeInquiry action.
 * It then returns either an error string or the text of the MakeInquiryResult element. The flow is
 * serialize, call, check the first five characters for "error", then parse, and failures are
 * returned in the string itself.
 */
package com.evreren.adventuretravel.webservices;

import android.util.Log;
import android.util.Xml;

import com.evreren.adventuretravel.Splash;
import com.evreren.adventuretravel.entities.MakeEnquiry;
import com.evreren.adventuretravel.utilities.XMLParser;

import java.io.StringWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class MakeEnquiryWebService {

	public static String methodName = "MakeInquiry";
	/**
	 * The action is fixed at construction, while the body's method element reads methodName at
	 * call time. The public static field must therefore stay unchanged after construction for the
	 * two to match.
	 */
	private String SOAP_ACTION=Splash.util.SOAP_ACTION_START+methodName;
	public String errorMsg = "";

	public MakeEnquiryWebService() {
	}

	public String doEnquiry(MakeEnquiry enquiryObj) {
		String writtenXML = null;
		String retResp = "";
		try {
			// If serialization throws, writtenXML stays null and the call below still goes out
			// with it.
			writtenXML = writeUsingXMLSerializer(enquiryObj);
		} catch (Exception e) {
			Log.e("Error in creating XML", e.getMessage());
		}
		retResp = CallWebService.CallWeb(Splash.util.URL, SOAP_ACTION, writtenXML);

		// Case-insensitive match on the first five characters, e.g. "ERROR: timeout" takes the
		// error path; replies shorter than five characters make substring throw.
		String temp_resp = retResp.substring(0, 5);
		Log.e("Response", retResp);
		if(temp_resp.equalsIgnoreCase("error")){
			// Only the exact connection error text, in any case, survives; any other error reply
			// becomes the generic retry message.
			if(retResp.equalsIgnoreCase("Error: Internet connection error")){
				
			}
			else{
				retResp = "Error: Please try again.";
			}
		}
		else{
			retResp = parseResultXml(retResp);
		}
		return retResp;
	}

	/**
	 * Element order written: empty Header, then Body with MakeInquiry holding atc (password,
	 * user_name), tour_url, name, email_id, subject, inquiry and date.
	 */
	private String writeUsingXMLSerializer(MakeEnquiry enquiryObj) throws Exception {

		XmlSerializer xmlSerializer =  Xml.newSerializer();
		StringWriter writer = new StringWriter();
		xmlSerializer.setOutput(writer);

		// start DOCUMENT
		xmlSerializer.startDocument("UTF-8",true);

		// open tag: <namespace:ENVELOPE>
		xmlSerializer.startTag("",Splash.util.SOAP_NAME_SPACE+ ":" +Splash.util.ENVELOPE);

		// Prefixes are declared by hand because tags are written as literal prefixed names in the
		// empty namespace.
		xmlSerializer.attribute("", "xmlns:soapenv", Splash.util.SOAP_ENVELOPE);
		xmlSerializer.attribute("", "xmlns:tem", Splash.util.NAME_SPACE);  
		xmlSerializer.attribute("", "xmlns:adv", Splash.util.INNER_NAMESPACE); 
		
		//open tag: <namespace:Header>
		xmlSerializer.startTag("", Splash.util.SOAP_NAME_SPACE+ ":" +"Header");	
		//close tag: </namespace:Header>
		xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE+ ":" +"Header");	

		// Start Body
		xmlSerializer.startTag("", Splash.util.SOAP_NAME_SPACE+ ":" +"Body");
		// Start methodName
		xmlSerializer.startTag("", "tem:"+methodName);

		// open tag: <atc>
		xmlSerializer.startTag("",  "tem:"+"atc");
		// open tag: <password>
		xmlSerializer.startTag("",  "adv:"+"password");
		xmlSerializer.text(Splash.util.PASSWORD);
		// close tag: </password>
		xmlSerializer.endTag("",  "adv:"+"password");

		// open tag: <user_name>
		xmlSerializer.startTag("",  "adv:"+"user_name");
		xmlSerializer.text(Splash.util.USERNAME);
		// close tag: </user_name>
		xmlSerializer.endTag("",  "adv:"+"user_name");
		// close tag: </atc>
		xmlSerializer.endTag("",  "tem:"+"atc");

		// open tag: <tour_url>
		xmlSerializer.startTag("",  "tem:"+"tour_url");
		xmlSerializer.text(enquiryObj.getTourUrl());
		// close tag: </tour_url>
		xmlSerializer.endTag("",  "tem:"+"tour_url");

		// open tag: <name>
		xmlSerializer.startTag("",  "tem:"+"name");
		xmlSerializer.text(enquiryObj.getName());
		// close tag: </name>
		xmlSerializer.endTag("",  "tem:"+"name");

		// open tag: <email_id>
		xmlSerializer.startTag("",  "tem:"+"email_id");
		xmlSerializer.text(enquiryObj.getEmail());
		// close tag: </email_id>
		xmlSerializer.endTag("",  "tem:"+"email_id");
		
		// open tag: <subject>
		xmlSerializer.startTag("",  "tem:"+"subject");
		xmlSerializer.text(enquiryObj.getSubject());
		// close tag: </subject>
		xmlSerializer.endTag("",  "tem:"+"subject");
		
		// open tag: <inquiry>
		xmlSerializer.startTag("",  "tem:"+"inquiry");
		xmlSerializer.text(enquiryObj.getEnquiry());
		// close tag: </inquiry>
		xmlSerializer.endTag("",  "tem:"+"inquiry");
		
		// open tag: <date>
		xmlSerializer.startTag("",  "tem:"+"date");
		xmlSerializer.text(enquiryObj.getDate());
		// close tag: </date>
		xmlSerializer.endTag("",  "tem:"+"date");

		// close tag: </methodName>
		xmlSerializer.endTag("", "tem:" + methodName);

		// close tag: </namespace:body>
		xmlSerializer.endTag("",  Splash.util.SOAP_NAME_SPACE + ":" + "Body");
		// close tag: </namespace:ENVELOPE>
		xmlSerializer.endTag("",  Splash.util.SOAP_NAME_SPACE + ":" + Splash.util.ENVELOPE);

		xmlSerializer.endDocument();
		return writer.toString();
	}

	private String parseResultXml(String retResp) {
		// Stripping every "a:" makes prefixed reply elements match the plain name used below.
		retResp = retResp.replace("a:", "");
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(retResp);

		NodeList rootXml = doc.getElementsByTagName("MakeInquiryResult");
		// Only the first MakeInquiryResult is used; if none exists, item(0) is null and
		// getTextContent throws NullPointerException.
		Node root = rootXml.item(0);

		String res = root.getTextContent();
		return res;
	}

}
