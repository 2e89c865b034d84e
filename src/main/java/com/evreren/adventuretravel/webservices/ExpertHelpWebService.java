/*
 * Sends a help request to the SOAP service. getExpertHelp serializes an envelope holding the
 * credentials block and the name, email, subject and details of an ExpertHelp. It posts the
 * envelope through CallWebService.CallWeb to Splash.util.URL under the ContactUs action. It then
 * returns either an error string or the text of the ContactUsResult element. Success and failure
 * are told apart only by whether the reply starts with "error" in any case, and failures come back
 * in the same returned string, so callers must inspect its prefix.
 */
package com.evreren.adventuretravel.webservices;

import android.util.Log;
import android.util.Xml;

import com.evreren.adventuretravel.Splash;
import com.evreren.adventuretravel.entities.ExpertHelp;
import com.evreren.adventuretravel.utilities.XMLParser;

import java.io.StringWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class ExpertHelpWebService {

	public static String methodName = "ContactUs";
	/**
	 * Formed per instance from the shared prefix followed by "ContactUs".
	 */
	private String SOAP_ACTION=Splash.util.SOAP_ACTION_START+methodName;
	public String errorMsg = "";

	public ExpertHelpWebService() {
	}

	public String getExpertHelp(ExpertHelp expertObj) {
		String writtenXML = null;
		String retResp = "";
		try {
			writtenXML = writeUsingXMLSerializer(expertObj);
		} catch (Exception e) {
			Log.e("Error in creating XML", e.getMessage());
		}
		retResp = CallWebService.CallWeb(Splash.util.URL, SOAP_ACTION, writtenXML);

		// Compares the first five characters case-insensitively, so "Error: Internet connection
		// error" matches; a reply shorter than five characters makes substring throw
		// StringIndexOutOfBoundsException.
		String temp_resp = retResp.substring(0, 5);
		Log.e("Response", retResp);
		if(temp_resp.equalsIgnoreCase("error")){
			// The connection error text is passed through unchanged; any other error reply is
			// replaced by the generic retry message.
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
	 * Tags are written with literal prefixes and an empty namespace. The output is an empty
	 * Header, then a Body containing ContactUs with atc (password, user_name), name, email,
	 * subject and details, in that order.
	 */
	private String writeUsingXMLSerializer(ExpertHelp expertObj) throws Exception {

		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		xmlSerializer.setOutput(writer);

		// start DOCUMENT
		xmlSerializer.startDocument("UTF-8", true);

		// open tag: <namespace:ENVELOPE>
		xmlSerializer.startTag("", Splash.util.SOAP_NAME_SPACE + ":" + Splash.util.ENVELOPE);

		// The tem and adv prefixes used in the tag names are declared here by hand, because the
		// tags carry literal prefixes rather than serializer-managed namespaces.
		xmlSerializer.attribute("", "xmlns:soapenv", Splash.util.SOAP_ENVELOPE);
		xmlSerializer.attribute("", "xmlns:tem", Splash.util.NAME_SPACE);
		xmlSerializer.attribute("", "xmlns:adv", Splash.util.INNER_NAMESPACE);

		//open tag: <namespace:Header>
		xmlSerializer.startTag("", Splash.util.SOAP_NAME_SPACE+ ":" +"Header");	
		//close tag: </namespace:Header>
		xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE+ ":" +"Header");	

		// Start Body
		xmlSerializer.startTag("", Splash.util.SOAP_NAME_SPACE + ":" +"Body");
		
		//open tag: <namespace:methodName>
		xmlSerializer.startTag("", "tem:" + methodName);

		// open tag: <atc>
		xmlSerializer.startTag("", "tem:" + "atc");
		// open tag: <password>
		xmlSerializer.startTag("", "adv:" + "password");
		xmlSerializer.text(Splash.util.PASSWORD);
		// close tag: </password>
		xmlSerializer.endTag("", "adv:" + "password");

		// open tag: <user_name>
		xmlSerializer.startTag("", "adv:" + "user_name");
		xmlSerializer.text(Splash.util.USERNAME);
		// close tag: </user_name>
		xmlSerializer.endTag("", "adv:" + "user_name");
		// close tag: </atc>
		xmlSerializer.endTag("", "tem:" + "atc");

		// open tag: <name>
		xmlSerializer.startTag("", "tem:" + "name");
		xmlSerializer.text(expertObj.getName());
		// close tag: </name>
		xmlSerializer.endTag("", "tem:" + "name");

		// open tag: <email>
		xmlSerializer.startTag("", "tem:" + "email");
		xmlSerializer.text(expertObj.getEmail());
		// close tag: </email>
		xmlSerializer.endTag("", "tem:" + "email");

		// open tag: <subject>
		xmlSerializer.startTag("", "tem:" + "subject");
		xmlSerializer.text(expertObj.getSubject());
		// close tag: </subject>
		xmlSerializer.endTag("", "tem:" + "subject");

		// open tag: <details>
		xmlSerializer.startTag("", "tem:" + "details");
		xmlSerializer.text(expertObj.getDetails());
		// close tag: </details>
		xmlSerializer.endTag("", "tem:" + "details");

		// close tag: </methodName>
		xmlSerializer.endTag("", "tem:" + methodName);

		// close tag: </namespace:body>
		xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE + ":" + "Body");
		// close tag: </namespace:ENVELOPE>
		xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE + ":" + Splash.util.ENVELOPE);

		xmlSerializer.endDocument();
		return writer.toString();
	}
	
	private String parseResultXml(String retResp) {
		// Removes every "a:" occurrence, so prefixed elements such as <a:X> become <X> and match
		// the unprefixed lookup below.
		retResp = retResp.replace("a:", "");
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(retResp);

		NodeList rootXml = doc.getElementsByTagName("ContactUsResult");
		// Takes the first match; if the reply has no ContactUsResult, item(0) returns null and the
		// next line throws NullPointerException.
		Node root = rootXml.item(0);

		String res = root.getTextContent();
		return res;
	}
	
}
