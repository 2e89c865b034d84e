/*
 * Fetches the reviews for one tour from a SOAP service. getReviews builds a GetTourReviews
 * envelope with the shared credentials, the tour id and the provider id, then posts it through
 * CallWebService.CallWeb. A reply starting with "error" in any case is kept in errorMsg, and an
 * empty list is returned. Any other reply is parsed into TourReview objects.
 */
package com.evreren.adventuretravel.webservices;

import android.util.Log;
import android.util.Xml;

import com.evreren.adventuretravel.Splash;
import com.evreren.adventuretravel.entities.TourReview;
import com.evreren.adventuretravel.utilities.XMLParser;

import java.io.StringWriter;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class TourReviewsWebService 
{
	
/**
 * Used both in the SOAP action and as the Body's method element, so changing it changes both.
 */
public static String methodName="GetTourReviews";
	
	/**
	 * Evaluated when the object is constructed, so Splash.util must already be set by then.
	 */
	private String SOAP_ACTION=Splash.util.SOAP_ACTION_START+methodName;
	

	/**
	 * Holds the whole error reply. getReviews never clears it, so after a later successful call it
	 * still shows the earlier error.
	 */
	public String errorMsg="";
	
	/**
	 * Returns an empty list, never null, when the service answers with an error. If building the
	 * request fails, the exception is only logged, and the call goes ahead with requestXml still
	 * null.
	 */
	public ArrayList<TourReview> getReviews(String tour_id,String provider_id)
	{
		String requestXml=null;;
		try 
		{
			requestXml=writeUsingXMLSerializer(tour_id, provider_id);
		} 
		catch (Exception e) 
		{
			Log.e("Error in creating XML", e.getMessage());
		}
		String result=CallWebService.CallWeb(Splash.util.URL,SOAP_ACTION , requestXml);
		
		// The first five characters are compared with "error". CallWeb answers a reply shorter
		// than five characters with an error text, so there are always five.
		String prefix=result.substring(0, 5);
		
		ArrayList<TourReview> reviews;
		
		Log.e("Response",result);
		if(prefix.equalsIgnoreCase("error"))
		{
			// Callers can tell this error case from "no reviews" only by checking errorMsg.
			reviews=new ArrayList<TourReview>();
			errorMsg=result;
		}
		else
		{
			reviews=parseResultXml(result);
		}
		
		return reviews;
	}
	
	/**
	 * Prefixes are written literally into tag names with an empty namespace argument. They resolve
	 * only through the xmlns attributes declared on the envelope. The Body nests the method
	 * element, then the atc credentials, then tour_id and provider_id, in that order.
	 */
	private String writeUsingXMLSerializer(String tour_id,String provider_id) throws Exception 
    {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        xmlSerializer.setOutput(writer);
        
        xmlSerializer.startDocument("UTF-8", true); // Start writing from here
       
        
        xmlSerializer.startTag("", Splash.util.SOAP_NAME_SPACE+":"+Splash.util.ENVELOPE);
        xmlSerializer.attribute("", "xmlns:soapenv", Splash.util.SOAP_ENVELOPE);
        xmlSerializer.attribute("", "xmlns:tem", Splash.util.NAME_SPACE);
        xmlSerializer.attribute("", "xmlns:adv", Splash.util.INNER_NAMESPACE);
        
        xmlSerializer.startTag("", Splash.util.SOAP_NAME_SPACE+":"+"Header");
        xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE+":"+"Header");
        
        xmlSerializer.startTag("", Splash.util.SOAP_NAME_SPACE+":"+"Body");
        
        	xmlSerializer.startTag("", "tem:"+methodName);
        	
        		xmlSerializer.startTag("", "tem:atc");
        		
        			xmlSerializer.startTag("", "adv:password");
                    xmlSerializer.text(Splash.util.PASSWORD);
                    xmlSerializer.endTag("", "adv:password");
        		    
        		    xmlSerializer.startTag("","adv:user_name");
        		    xmlSerializer.text(Splash.util.USERNAME);
        		    xmlSerializer.endTag("","adv:user_name");
        		
        		xmlSerializer.endTag("", "tem:atc");
        		
        		xmlSerializer.startTag("", "tem:tour_id");
        		xmlSerializer.text(tour_id);
        		xmlSerializer.endTag("", "tem:tour_id");
        		
        		xmlSerializer.startTag("", "tem:provider_id");
        		xmlSerializer.text(provider_id);
        		xmlSerializer.endTag("", "tem:provider_id");
        		
        	xmlSerializer.endTag("", "tem:"+methodName);
        	
        xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE+":"+"Body");
        
        xmlSerializer.endTag("", Splash.util.SOAP_NAME_SPACE+":"+Splash.util.ENVELOPE);
        
        xmlSerializer.endDocument(); // End writing here
        return writer.toString();
    }
	
	/**
	 * Collects every TourReview element in document order, and any depth, into a new TourReview.
	 * It returns an empty list when the reply has none.
	 */
	private ArrayList<TourReview> parseResultXml(String result)
	{
		// Drops the tags' "a:" prefix so the unprefixed tag names below, such as "TourReview", match
		// the reply's elements. Text keeps it.
		result=result.replace("<a:", "<").replace("</a:", "</");
		XMLParser xmlParser=new XMLParser();
		Document resultDoc=xmlParser.getDomElement(result);
		
		NodeList TourReviewNode=resultDoc.getElementsByTagName("TourReview");
		ArrayList<TourReview> TourReviewArray=new ArrayList<TourReview>();
		
		TourReview singleTourReview;
		
		int TourReviewNodeSize=TourReviewNode.getLength();
		for(int i=0;i<TourReviewNodeSize;i++)
		{
			singleTourReview=new TourReview();
			
			Element ele=(Element)TourReviewNode.item(i);
			
			singleTourReview.setComments(xmlParser.getValue(ele, "comments"));
			singleTourReview.setCountry_name(xmlParser.getValue(ele, "country_name"));
			singleTourReview.setDated(xmlParser.getValue(ele, "dated"));
			singleTourReview.setName(xmlParser.getValue(ele, "name"));
			singleTourReview.setRating(xmlParser.getValue(ele, "rating"));
			singleTourReview.setReview_detail(xmlParser.getValue(ele, "review_detail"));
			singleTourReview.setReview_title(xmlParser.getValue(ele, "review_title"));
			// The reply's created_date element fills the reviewCreatedDate field, unlike the other
			// fields, whose names match their tags.
			singleTourReview.setReviewCreatedDate(xmlParser.getValue(ele, "created_date"));
			
			
			TourReviewArray.add(singleTourReview);
		}
		
		return TourReviewArray;
	}

}
