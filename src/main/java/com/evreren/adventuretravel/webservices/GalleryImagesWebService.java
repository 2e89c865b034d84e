/*
 * Loads gallery image entries. getImages serializes a SOAP envelope with the credentials block, a
 * fixed count of 100, an optional category id and the domain id, and posts it through
 * CallWebService.CallWeb. It then turns every TourImage element of the reply into a TourImage
 * holding its thumbnail file and folder path. On an error reply it returns an empty list and
 * stores the message in errorMsg, so an empty list alone does not tell the caller whether the call
 * failed.
 */
package com.evreren.adventuretravel.webservices;

import android.util.Log;
import android.util.Xml;

import com.evreren.adventuretravel.Splash;
import com.evreren.adventuretravel.entities.TourImage;
import com.evreren.adventuretravel.utilities.XMLParser;

import java.io.StringWriter;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class GalleryImagesWebService {

	public static String methodName = "GetGalleryImages";
	private String SOAP_ACTION=Splash.util.SOAP_ACTION_START+methodName;
	/**
	 * Written only on the error path of getImages and not cleared on success, so it holds the
	 * latest failure message of this instance.
	 */
	public String errorMsg = "";

	public GalleryImagesWebService() {
		
	}

	/**
	 * Passing "" as actId leaves the category filter out of the request.
	 */
	public ArrayList<TourImage> getImages(String actId) {
		String writtenXML = null;
		String retResp = "";
		ArrayList<TourImage> myTourImages = null;
		try {
			writtenXML = writeUsingXMLSerializer(actId);
		} catch (Exception e) {
			Log.e("Error in creating XML", e.getMessage());
		}
		retResp = CallWebService.CallWeb(Splash.util.URL, SOAP_ACTION, writtenXML);

		// The first five characters decide the path, compared case-insensitively with "error"; a
		// reply shorter than five characters makes substring throw.
		String temp_resp = retResp.substring(0, 5);
		Log.e("Response", retResp);
		if(temp_resp.equalsIgnoreCase("error")){
			if(retResp.equalsIgnoreCase("Error: Internet connection error")){
			}
			else{
				retResp = "Error: Please try again.";
			}
			// An empty list rather than null lets callers iterate the result without a null check.
			myTourImages = new ArrayList<TourImage>();
			errorMsg = retResp;
		}
		else{
			myTourImages = parseResultXml(retResp);
		}
		return myTourImages;
	}

	private String writeUsingXMLSerializer(String actId) throws Exception {

		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		xmlSerializer.setOutput(writer);

		// start DOCUMENT
		xmlSerializer.startDocument("UTF-8", true);

		// open tag: <namespace:ENVELOPE>
		xmlSerializer.startTag("", Splash.util.SOAP_NAME_SPACE + ":" + Splash.util.ENVELOPE);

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
		
		// open tag: <no_of_images>
		xmlSerializer.startTag("", "tem:" + "no_of_images");
		// The request always asks for 100 images; no caller value changes this count.
		xmlSerializer.text("100");
		// close tag: </no_of_images>
		xmlSerializer.endTag("", "tem:" + "no_of_images");
		
		// Only a non-empty actId adds the element, e.g. "12" writes
		// <tem:category_id>12</tem:category_id>; a null actId throws NullPointerException here,
		// which getImages catches and logs.
		if(!actId.equalsIgnoreCase("")){
			// open tag: <category_id>
			xmlSerializer.startTag("", "tem:" + "category_id");
			xmlSerializer.text(actId);
			// close tag: </category_id>
			xmlSerializer.endTag("", "tem:" + "category_id");
		}
		
		// open tag: <domain_id>
		xmlSerializer.startTag("", "tem:" + "domain_id");
		xmlSerializer.text(Splash.util.DOMAIN_ID);
		// close tag: </domain_id>
		xmlSerializer.endTag("", "tem:" + "domain_id");

		// close tag: </methodName>
		xmlSerializer.endTag("", "tem:" + methodName);

		// close tag: </namespace:body>
		xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE + ":" + "Body");
		// close tag: </namespace:ENVELOPE>
		xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE + ":" + Splash.util.ENVELOPE);

		xmlSerializer.endDocument();
		return writer.toString();
	}

	private ArrayList<TourImage> parseResultXml(String retResp) {
		// Removing every "a:" turns <a:TourImage> into <TourImage>, so the tag name lookup below
		// matches.
		retResp = retResp.replace("a:", "");
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(retResp);

		NodeList tourImageXmlNode = doc.getElementsByTagName("TourImage");
		ArrayList<TourImage> tourImages = new ArrayList<TourImage>();

		// A reply with no TourImage elements gives a length of 0 and an empty list.
		int tourImageXmlSize = tourImageXmlNode.getLength();

		for(int i=0;i<tourImageXmlSize;i++){
			TourImage imgObj = new TourImage();
			Element imgEle = (Element)tourImageXmlNode.item(i);
			// Each entry keeps only the image_thumb and folder_path child values of its element.
			imgObj.setTourImageFile(parser.getValue(imgEle, "image_thumb"));
			imgObj.setTourImageFolder(parser.getValue(imgEle, "folder_path"));
			tourImages.add(imgObj);
		}
		return tourImages;
	}

}
