/*
 * Two helpers for the SOAP replies: one parses a whole reply string into a DOM Document, the other
 * reads the text of an element by tag name.
 */
package com.evreren.adventuretravel.utilities;

import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the service's replies into a DOM. Namespaces are not resolved, so callers that strip the
 * "a:" prefix can look elements up by their bare names.
 */
public class XMLParser {

	/**
	 * Returns null when the text is not well-formed XML.
	 */
	public Document getDomElement(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			// Any parse or setup failure is logged and gives null, so callers must check the
			// result.
			Log.e("XMLParser", e.toString());
			return null;
		}
	}

	/**
	 * Text of the first element under item with exactly this tag name, or "" when there is none.
	 */
	public String getValue(Element item, String tag) {
		// getElementsByTagName searches all descendants, not only direct children, in document
		// order.
		NodeList nodes = item.getElementsByTagName(tag);
		if (nodes.getLength() == 0) {
			return "";
		}
		// getTextContent joins the text of any nested elements as well.
		return nodes.item(0).getTextContent();
	}
}
