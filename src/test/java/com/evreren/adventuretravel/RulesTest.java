/*
 * Checks the lower layers the screens rely on, without going through the UI. It covers XMLParser's
 * text lookup, CallWebService's error strings, how the listing and countries services turn
 * failures into errorMsg, the currency formatter, and the region map built from the countries
 * reply. Reply parsing is reached through reflection on each service's private parseResultXml,
 * which is fed a SOAP envelope assembled by parse. Tests that stop the server restart it in
 * finally.
 */
package com.evreren.adventuretravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evreren.adventuretravel.entities.CountriesData;
import com.evreren.adventuretravel.entities.TourData;
import com.evreren.adventuretravel.entities.TourReview;
import com.evreren.adventuretravel.utilities.CurrencyUtil;
import com.evreren.adventuretravel.utilities.XMLParser;
import com.evreren.adventuretravel.webservices.CallWebService;
import com.evreren.adventuretravel.webservices.CountriesListWebService;
import com.evreren.adventuretravel.webservices.TourListingWebService;
import com.evreren.adventuretravel.webservices.TourReviewsWebService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

/**
 * The rules browsing rests on: parsing, the web-service error texts, the currency format
 * and the server-side filters as the app's own web-service classes ask for them.
 */
public class RulesTest extends AppTestCase {

	@Test
	public void xmlParserGivesEmptyTextForAMissingTag() {
		XMLParser parser = new XMLParser();
		Element tour = parser.getDomElement("<tour><code>AU01</code><thumb/></tour>").getDocumentElement();
		assertEquals("AU01", parser.getValue(tour, "code"));
		// An empty element and an absent one both give an empty string, so callers need no null
		// check.
		assertEquals("", parser.getValue(tour, "thumb"));
		assertEquals("", parser.getValue(tour, "totalRecords"));
	}

	@Test
	public void callWebAnswersEveryFailureWithErrorText() {
		// The SOAP action is the shared prefix plus the operation name. The body is built from the
		// same Splash.util constants the app uses, with only the password changed.
		String action = Splash.util.SOAP_ACTION_START + "GetCountries";
		String wrongPassword = "<soapenv:Envelope xmlns:soapenv=\"" + Splash.util.SOAP_ENVELOPE + "\" xmlns:tem=\""
				+ Splash.util.NAME_SPACE + "\" xmlns:adv=\"" + Splash.util.INNER_NAMESPACE + "\"><soapenv:Body>"
				+ "<tem:GetCountries><tem:atc><adv:password>wrong</adv:password><adv:user_name>" + Splash.util.USERNAME
				+ "</adv:user_name></tem:atc></tem:GetCountries></soapenv:Body></soapenv:Envelope>";
		assertTrue(CallWebService.CallWeb(Splash.util.URL, action, wrongPassword).startsWith("Error"));
		// A null body must also give text starting with "Error" rather than throwing.
		assertTrue(CallWebService.CallWeb(Splash.util.URL, action, null).startsWith("Error"));
		server.stop();
		try {
			// With no server, the text is exactly the connection-error message, which the services
			// copy into errorMsg.
			assertEquals("Error: Internet connection error", CallWebService.CallWeb(Splash.util.URL, action, wrongPassword));
		} finally {
			server.restart();
		}
	}

	@Test
	public void webServicesTurnFailuresIntoTheirMessages() {
		TourListingWebService badDuration = new TourListingWebService();
		// A non-numeric duration "x" makes the search return an empty list, with "No tours found."
		// and a total of "0", instead of failing.
		assertTrue(badDuration.getTours("", "", "x", "1", "1", "10", "AUD", "").isEmpty());
		assertEquals("No tours found.", badDuration.errorMsg);
		assertEquals("0", badDuration.totalTours);
		server.stop();
		try {
			CountriesListWebService countries = new CountriesListWebService();
			assertTrue(countries.getCountries().isEmpty());
			assertEquals("Error: Internet connection error", countries.errorMsg);
		} finally {
			server.restart();
		}
	}

	/** Only the tags lose their "a:" prefix: a title or review with "Tjuta:" or "idea:" keeps it. */
	@Test
	public void repliesKeepTextThatEndsAWordInAColon() throws Exception {
		ArrayList<TourData> tours = parse(new TourListingWebService(), "SearchTours",
				"<a:tour><a:tour_title>Kata Tjuta: Valley of the Winds</a:tour_title></a:tour>");
		assertEquals("Kata Tjuta: Valley of the Winds", tours.get(0).getTourTitle());
		ArrayList<TourReview> reviews = parse(new TourReviewsWebService(), "GetTourReviews",
				"<a:TourReview><a:comments>Best idea: go in May</a:comments></a:TourReview>");
		assertEquals("Best idea: go in May", reviews.get(0).getComments());
	}

	/** The service's own parse of a result wrapped as the stand-in server wraps it. */
	@SuppressWarnings("unchecked")
	private static <T> T parse(Object service, String method, String result) throws Exception {
		// parseResultXml is private and takes the raw reply, so it is looked up by name and made
		// accessible. A service without a method of that name and signature makes this throw
		// NoSuchMethodException.
		Method parse = service.getClass().getDeclaredMethod("parseResultXml", String.class);
		parse.setAccessible(true);
		// The envelope nests Body, then <method>Response in the service namespace, then
		// <method>Result declaring the a: prefix, with result inside. For example, "SearchTours"
		// gives SearchToursResponse wrapping SearchToursResult.
		return (T) parse.invoke(service, "<s:Envelope xmlns:s=\"" + Splash.util.SOAP_ENVELOPE + "\"><s:Body><" + method
				+ "Response xmlns=\"" + Splash.util.NAME_SPACE + "\"><" + method + "Result xmlns:a=\""
				+ Splash.util.INNER_NAMESPACE + "\">" + result + "</" + method + "Result></" + method
				+ "Response></s:Body></s:Envelope>");
	}

	/** Amounts are read back by stripping all but digits, so the format may add none and no ".". */
	@Test
	public void currencyFormatShowsTheRoundedAmountGroupedWithoutOtherDigits() {
		CurrencyUtil util = new CurrencyUtil();
		for (String code : new String[] { "AUD", "USD", "EUR", "GBP", "NZD" }) {
			// 12345.6 must round to 12346 and be grouped as "12,346". Whatever symbol comes before
			// it may contain no digit and no dot.
			String text = util.currencyFormatWithoutDecimal(code, 12345.6);
			assertEquals(text, "12346", text.replaceAll("\\D", ""));
			assertFalse(text, text.contains("."));
			assertTrue(text, text.endsWith("12,346"));
		}
	}

	@Test
	public void countriesAreKeyedByTheMapsRegionNamesWithTheirTourCounts() {
		HashMap<String, ArrayList<CountriesData>> regions = new CountriesListWebService().getCountries();
		Context app = RuntimeEnvironment.getApplication();
		Set<String> names = new HashSet<String>();
		for (int id : new int[] { R.string.australia, R.string.new_zealand, R.string.pacific_island, R.string.asia,
				R.string.africa, R.string.uk_europe_dest, R.string.north_america, R.string.latin_america,
				R.string.arctic_america }) {
			names.add(app.getString(id));
		}
		// The keys must be exactly the nine region names from the string resources, with none
		// missing and none extra.
		assertEquals(names, regions.keySet());
		CountriesData australia = regions.get(app.getString(R.string.australia)).get(0);
		assertEquals("australia", australia.getUrl());
		// Each country carries separate counts for adventure tours, day tours and special offers,
		// all read from the reply.
		assertEquals(12, australia.getAdventureToursCount());
		assertEquals(3, australia.getDayToursCount());
		assertEquals(7, australia.getSpecialOfferCount());
		assertEquals(3, regions.get(app.getString(R.string.asia)).size());
	}
}
