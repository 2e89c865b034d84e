/*
 * Holds, on each instance, the strings the SOAP services read: the endpoint, the action prefix,
 * the envelope and data namespaces, the login sent with each request, the domain id, and the image
 * and payment bases.
 */
package com.evreren.adventuretravel.utilities;

/**
 * Addresses and credentials of the tour operator's SOAP service, its image host and the eWay
 * payment gateway. The three addresses share one base, read from the system property
 * "adventuretravel.server" (for example "http://127.0.0.1:8080/"), so a run or a test can point
 * the app at the server it starts.
 */
public class ServerUtillities {

	public static final String SERVER_PROPERTY = "adventuretravel.server";

	/**
	 * The property is read when an instance is created, so setting it later doesn't reach an
	 * existing instance.
	 */
	public String SERVER = System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8080/");

	/**
	 * Field initializers run in order, so URL, WEB and EWAY_URL are built from SERVER at
	 * construction. Changing SERVER afterwards leaves them as they were.
	 */
	public String URL = SERVER + "TourService.svc";
	/**
	 * The method name is appended to form the SOAP action, as ActivitiesListWebService does with
	 * GetActivities.
	 */
	public String SOAP_ACTION_START = "http://tempuri.org/ITourService/";
	/**
	 * This prefix is written on the envelope, header and body tags.
	 */
	public String SOAP_NAME_SPACE = "soapenv";
	public String ENVELOPE = "Envelope";
	public String SOAP_ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";
	public String NAME_SPACE = "http://tempuri.org/";
	/**
	 * This namespace is bound to the adv prefix, which the login fields use.
	 */
	public String INNER_NAMESPACE = "http://schemas.datacontract.org/2004/07/AdventureTravel.Entities";
	public String USERNAME = "mobileapp";
	public String PASSWORD = "Adv3nture!";
	public String DOMAIN_ID = "1";

	public String WEB = SERVER + "images/";

	public String EWAY_URL = SERVER + "eway/";
	public String EWAY_USERNAME = "C3AB9CMobileKey";
	public String EWAY_PASSWORD = "MobilePass1";
}
