/*
 * Stand-in for the three outside services the app talks to, for tests and local runs: the tour
 * operator's SOAP web service (TourService.svc), the eWay Rapid payment gateway (eway/) and the
 * image host (images/). One HTTP server on 127.0.0.1 and a free port; the data comes from
 * tours.xml (stubs/data), replies are computed from it and from each request.
 */
package stubs;

import com.evreren.adventuretravel.utilities.ServerUtillities;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Loads tours.xml once, into rates, countries, activities and tours, and serves every reply from
 * them; start() keeps a single instance per JVM, calls restart() and publishes baseUrl() through
 * the ServerUtillities.SERVER_PROPERTY system property, so a later stop() and restart() keep the
 * port the app was given. SOAP posts are parsed with namespaces, checked against the SOAPAction
 * header and the atc user name and password, and dispatched by call() under a lock on tours. The
 * result is wrapped in an envelope whose elements all carry the a: prefix, and any failure becomes
 * a 500 SOAP fault. Form methods are checked against REQUIRED and, when accepted, kept for
 * received(). The eWay calls must come in order: CreateAccessCode stores a Payment under a fresh
 * access code, the card form post settles it, and GetAccessCodeResult reports it.
 */
public class TourOperatorServer {

	private static TourOperatorServer running;

	/** Fields each form method needs; those with "email" in their name must also be an address. */
	private static final Map<String, String[]> REQUIRED = Map.of(
			"ContactUs", new String[] { "name", "email", "subject", "details" },
			"MakeInquiry", new String[] { "name", "email_id", "subject", "inquiry", "date" },
			"AddPrivateDeparture", new String[] { "name", "email", "date", "no_of_adults" },
			"SendEmailToFriend", new String[] { "name", "email_id", "friend_name", "friend_email" },
			"AddTourBooking", new String[] { "FName", "SurName", "email", "tour_id", "code", "departure_date", "grand_total" });

	private final ServerUtillities util = new ServerUtillities();
	private final Map<String, BigDecimal> rates = new LinkedHashMap<>();
	private final List<Country> countries = new ArrayList<>();
	private final List<Element> activities = new ArrayList<>();
	private final List<Tour> tours = new ArrayList<>();
	private final Map<String, List<Map<String, String>>> received = new HashMap<>();
	private final Map<String, Payment> payments = new ConcurrentHashMap<>();
	private final Random random = new Random();
	private final byte[] png;
	private volatile boolean paymentsApproved;
	private HttpServer http;
	private int port;

	public static synchronized TourOperatorServer start() {
		if (running == null) {
			running = new TourOperatorServer();
		}
		running.restart();
		System.setProperty(ServerUtillities.SERVER_PROPERTY, running.baseUrl());
		return running;
	}

	private TourOperatorServer() {
		try {
			load();
			BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 16; x++) {
				for (int y = 0; y < 16; y++) {
					image.setRGB(x, y, 0x3C7A89);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			png = out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot load tours.xml", e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port + "/";
	}

	/** Stops listening; the app then gets "Error: Internet connection error". */
	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	/** Listens again, on the same port once one was chosen. */
	public synchronized void restart() {
		if (http != null) {
			return;
		}
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		port = http.getAddress().getPort();
		http.createContext("/TourService.svc", x -> handle(x, this::soap));
		http.createContext("/eway/", x -> handle(x, this::eway));
		http.createContext("/images/", x -> handle(x, this::image));
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "tour-operator-stub");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	/** eWay stand-in: cards posted from now on are approved (true) or declined (false, the default). */
	public void setPaymentsApproved(boolean approved) {
		paymentsApproved = approved;
	}

	/** The accepted requests of a form method, one map of element local name to text each. */
	public List<Map<String, String>> received(String method) {
		synchronized (received) {
			List<Map<String, String>> list = received.get(method);
			return list == null ? new ArrayList<>() : new ArrayList<>(list);
		}
	}

	// ---------------------------------------------------------------- data

	private static final class Country {
		String name, url, region, regionUrl;
	}

	private static final class Tour {
		Element e;
		String id, code, prov, ctry, act, type, title, desc;
		int days;
		String[] img, lp, offer;
		List<String[]> deps = new ArrayList<>();

		String attr(String name) {
			return e.getAttribute(name);
		}

		boolean special() {
			return offer != null;
		}

		String lpCurrency() {
			return lp != null ? lp[0] : "AUD";
		}

		int lowestAdult() {
			int min = Integer.MAX_VALUE;
			for (String[] d : deps) {
				min = Math.min(min, Integer.parseInt(d[1]));
			}
			return min;
		}
	}

	private void load() throws Exception {
		InputStream in = TourOperatorServer.class.getResourceAsStream("/tours.xml");
		if (in == null) {
			in = new FileInputStream("stubs/data/tours.xml");
		}
		Element root;
		try (InputStream data = in) {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data).getDocumentElement();
		}
		Element r = children(root, "rates").get(0);
		for (int i = 0; i < r.getAttributes().getLength(); i++) {
			Node n = r.getAttributes().item(i);
			rates.put(n.getNodeName(), new BigDecimal(n.getNodeValue()));
		}
		for (Element region : children(root, "region")) {
			for (Element c : children(region, "country")) {
				Country country = new Country();
				country.name = c.getAttribute("name");
				country.url = c.getAttribute("url");
				country.region = region.getAttribute("name");
				country.regionUrl = region.getAttribute("url");
				countries.add(country);
			}
		}
		activities.addAll(children(root, "activity"));
		for (Element e : children(root, "tour")) {
			Tour t = new Tour();
			t.e = e;
			t.id = t.attr("id");
			t.code = t.attr("code");
			t.prov = t.attr("prov");
			t.ctry = t.attr("ctry");
			t.act = t.attr("act");
			t.type = t.attr("type").isEmpty() ? "d" : t.attr("type");
			t.title = t.attr("title");
			t.desc = t.attr("desc");
			t.days = Integer.parseInt(t.attr("days"));
			t.img = t.attr("img").split(",");
			t.lp = t.attr("lp").isEmpty() ? null : t.attr("lp").split("\\|");
			t.offer = t.attr("offer").isEmpty() ? null : t.attr("offer").split("\\|");
			for (String d : t.attr("dep").trim().split("\\s+")) {
				t.deps.add(d.split("/"));
			}
			if (country(t.ctry) == null || !rates.containsKey(t.lpCurrency())) {
				throw new IllegalStateException("Bad country or currency in tour " + t.id);
			}
			tours.add(t);
		}
	}

	private Country country(String url) {
		for (Country c : countries) {
			if (c.url.equalsIgnoreCase(url)) {
				return c;
			}
		}
		return null;
	}

	private Tour tour(String codeOrId, String provider) {
		for (Tour t : tours) {
			if ((t.code.equalsIgnoreCase(codeOrId) || t.id.equals(codeOrId))
					&& (provider.isEmpty() || t.prov.equals(provider))) {
				return t;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- HTTP

	private interface Handler {
		void handle(HttpExchange x, byte[] body) throws Exception;
	}

	private void handle(HttpExchange x, Handler h) throws IOException {
		try {
			h.handle(x, x.getRequestBody().readAllBytes());
		} catch (Exception e) {
			if (x.getResponseCode() < 0) {
				send(x, 500, "text/plain", ("Stub server error: " + e).getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			x.close();
		}
	}

	private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		x.getResponseBody().write(body);
	}

	private void image(HttpExchange x, byte[] body) throws IOException {
		if (!x.getRequestMethod().equals("GET")) {
			send(x, 405, "text/plain", "GET only".getBytes(StandardCharsets.UTF_8));
			return;
		}
		// Every path under /images/ gets the same 16x16 PNG built in the constructor, whatever
		// file it names, where the image host would serve that file.
		send(x, 200, "image/png", png);
	}

	// ---------------------------------------------------------------- SOAP

	private static final class Fault extends Exception {
		Fault(String message) {
			super(message);
		}
	}

	private void soap(HttpExchange x, byte[] body) throws IOException {
		String reply;
		int status = 200;
		try {
			if (!x.getRequestMethod().equals("POST")) {
				throw new Fault("POST a SOAP envelope");
			}
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body));
			List<Element> bodies = children(doc.getDocumentElement(), "Body");
			if (bodies.isEmpty() || children(bodies.get(0), null).isEmpty()) {
				throw new Fault("No SOAP body");
			}
			Element m = children(bodies.get(0), null).get(0);
			String method = local(m);
			String action = x.getRequestHeaders().getFirst("SOAPAction");
			action = action == null ? "" : action.replace("\"", "").trim();
			if (!action.isEmpty() && !action.equals(util.SOAP_ACTION_START + method)) {
				throw new Fault("SOAPAction " + action + " does not match " + method);
			}
			List<Element> atc = children(m, "atc");
			if (atc.isEmpty() || !util.USERNAME.equals(param(atc.get(0), "user_name"))
					|| !util.PASSWORD.equals(param(atc.get(0), "password"))) {
				throw new Fault("Invalid user name or password");
			}
			String result;
			synchronized (tours) { // the data is a DOM, which is not safe for concurrent reads
				result = call(method, m);
			}
			reply = "<s:Envelope xmlns:s=\"" + util.SOAP_ENVELOPE + "\"><s:Body><" + method + "Response xmlns=\""
					+ util.NAME_SPACE + "\"><" + method + "Result xmlns:a=\"" + util.INNER_NAMESPACE + "\">" + result
					+ "</" + method + "Result></" + method + "Response></s:Body></s:Envelope>";
		} catch (Exception e) {
			status = 500;
			String why = e instanceof Fault ? e.getMessage() : "Bad request: " + e;
			reply = "<s:Envelope xmlns:s=\"" + util.SOAP_ENVELOPE + "\"><s:Body><s:Fault><faultcode>s:Client</faultcode>"
					+ "<faultstring>" + esc(why) + "</faultstring></s:Fault></s:Body></s:Envelope>";
		}
		send(x, status, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	private String call(String method, Element m) throws Fault {
		switch (method) {
		case "SearchTours": {
			List<Tour> hits = new ArrayList<>();
			for (Tour t : tours) {
				if (matches(t, param(m, "country"), param(m, "keywords"), param(m, "duration"), param(m, "activity"))) {
					hits.add(t);
				}
			}
			return page(hits, number(m, "StartIndex", 1), number(m, "EndIndex", 10), currency(m));
		}
		case "GetSpecialOffers": {
			List<Tour> hits = new ArrayList<>();
			String regionUrl = param(m, "region_url"), ctry = param(m, "country");
			for (Tour t : tours) {
				if (t.special() && (regionUrl.isEmpty() || country(t.ctry).regionUrl.equalsIgnoreCase(regionUrl))
						&& (ctry.isEmpty() || t.ctry.equalsIgnoreCase(ctry))) {
					hits.add(t);
				}
			}
			return page(hits, number(m, "start_index", 1), number(m, "end_index", 10), currency(m));
		}
		case "GetTourDetail":
			return detail(m);
		case "GetTourReviews":
			return reviews(m);
		case "GetGalleryImages":
			return gallery(m);
		case "GetCountries":
			return countriesList();
		case "GetActivities": {
			StringBuilder b = new StringBuilder();
			for (Element a : activities) {
				b.append("<a:Activity>").append(el("activity_id", a.getAttribute("id")))
						.append(el("activity_name", a.getAttribute("name"))).append("</a:Activity>");
			}
			return b.toString();
		}
		case "ContactUs":
		case "MakeInquiry":
		case "AddPrivateDeparture":
		case "SendEmailToFriend":
		case "AddTourBooking":
			return form(method, m);
		default:
			throw new Fault("Unknown method " + method);
		}
	}

	private boolean matches(Tour t, String ctry, String keywords, String duration, String activity) throws Fault {
		if (!ctry.isEmpty() && !t.ctry.equalsIgnoreCase(ctry)) {
			return false;
		}
		String text = (t.title + " " + t.desc).toLowerCase();
		for (String word : keywords.toLowerCase().split("\\s+")) {
			if (!text.contains(word)) {
				return false;
			}
		}
		if (!duration.isEmpty()) {
			int d;
			try {
				d = Integer.parseInt(duration);
			} catch (NumberFormatException e) {
				throw new Fault("Invalid duration " + duration);
			}
			// Positive: tours of at least that many days; negative: day tours counted in hours.
			if (d > 0 ? !t.type.equals("d") || t.days < d : d < 0 && !t.type.equals("h")) {
				return false;
			}
		}
		if (!activity.isEmpty()) {
			Element a = activity(t.act);
			return t.act.equals(activity) || a != null && a.getAttribute("name").equalsIgnoreCase(activity);
		}
		return true;
	}

	private Element activity(String id) {
		for (Element a : activities) {
			if (a.getAttribute("id").equals(id)) {
				return a;
			}
		}
		return null;
	}

	private String page(List<Tour> hits, int start, int end, String cur) {
		StringBuilder b = new StringBuilder();
		for (int i = Math.max(start, 1) - 1; i < Math.min(end, hits.size()); i++) {
			Tour t = hits.get(i);
			b.append("<a:tour>").append(summary(t, cur)).append(el("totalRecords", "" + hits.size()))
					.append(localPayments(t)).append("</a:tour>");
		}
		return b.toString();
	}

	/** The fields shared by a listed tour and a tour's detail. */
	private String summary(Tour t, String cur) {
		return el("code", t.code) + el("tour_code", t.code + "-" + t.prov) + el("tour_id", t.id)
				+ el("provider", t.prov) + el("tour_url", t.title.toLowerCase().replaceAll("[^a-z0-9]+", "-"))
				+ el("tour_title", t.title) + el("short_desc", t.desc) + el("durationType", t.type)
				+ el("no_of_days", "" + t.days) + el("thumb", t.img[0])
				+ el("folder_path", "tours/" + t.code.toLowerCase() + "/") + el("is_specialOffer", "" + t.special())
				+ el("LowestConvertedPrice", convert(t.lowestAdult(), cur))
				+ el("DiscountedPrice", t.special() ? convert(Integer.parseInt(t.offer[0]), cur) : "0")
				+ el("currency_rate", plain(rates.get(cur)))
				+ el("currency_rate_lp", plain(rates.get(cur).divide(rates.get(t.lpCurrency()), 4, RoundingMode.HALF_UP)));
	}

	private String localPayments(Tour t) {
		if (t.lp == null) {
			return "";
		}
		return "<a:LocalPaymentList><a:LocalPayments>" + el("currency", t.lp[0]) + el("description", t.lp[3])
				+ el("isMandatory", t.lp[2]) + el("Price", t.lp[1]) + el("season_id", "0")
				+ "</a:LocalPayments></a:LocalPaymentList>";
	}

	private String detail(Element m) throws Fault {
		String cur = currency(m);
		Tour t = tour(param(m, "tourcode"), param(m, "provider_id"));
		if (t == null) {
			throw new Fault("No tour " + param(m, "tourcode") + " of provider " + param(m, "provider_id"));
		}
		StringBuilder b = new StringBuilder(summary(t, cur));
		b.append(el("departure", t.attr("from"))).append(el("destination", t.attr("to")))
				.append(el("is_childAllowed", "" + t.attr("child").equals("true")))
				.append(el("is_ChildDiscount", "" + t.attr("cdisc").equals("true")))
				.append(el("mapfile", t.attr("map")));
		if (t.special()) {
			b.append(el("TravelStartDate", t.offer[1] + "T00:00:00")).append(el("TravelEndDate", t.offer[2] + "T00:00:00"));
		}
		List<Element> it = children(t.e, "it"), pd = children(t.e, "pd");
		b.append(el("xml_itinerary", it.isEmpty() ? "" : it.get(0).getTextContent().trim()));
		b.append(el("tour_PracticalDetail", pd.isEmpty() ? "" : pd.get(0).getTextContent().trim()));
		b.append(el("IsLive_PracticalDetail", "" + (pd.isEmpty() || !pd.get(0).getAttribute("live").equals("false"))));
		b.append("<a:TourImages>");
		for (String img : t.img) {
			b.append("<a:TourImage>").append(el("image_thumb", img)).append("</a:TourImage>");
		}
		b.append("</a:TourImages><a:DatePricesList>");
		for (String[] d : t.deps) {
			LocalDate startDate = LocalDate.parse(d[0]);
			LocalDate endDate = t.type.equals("h") ? startDate : startDate.plusDays(t.days - 1);
			b.append("<a:DatePrices>").append(el("StartDate", startDate + "T00:00:00"))
					.append(el("EndDate", endDate + "T00:00:00")).append(el("AdultPrice", convert(Integer.parseInt(d[1]), cur)))
					.append(el("ChildPrice", convert(Integer.parseInt(d[2]), cur))).append(el("Availability", d[3]))
					.append(el("season_id", d[4])).append("</a:DatePrices>");
		}
		b.append("</a:DatePricesList><a:AddonList>");
		for (Element addon : children(t.e, "addon")) {
			b.append("<a:Addons>").append(el("title_id", addon.getAttribute("id")))
					.append(el("title_name", addon.getAttribute("title"))).append("<a:AddonOptionList>");
			for (Element o : children(addon, "opt")) {
				b.append("<a:AddonOption>").append(el("id", o.getAttribute("id")))
						.append(el("option_currency", t.lpCurrency())).append(el("option_desc", o.getAttribute("desc")))
						.append(el("option_id", o.getAttribute("id"))).append(el("option_name", o.getAttribute("name")))
						.append(el("option_price", o.getAttribute("price"))).append(el("title_id", addon.getAttribute("id")))
						.append("</a:AddonOption>");
			}
			b.append("</a:AddonOptionList></a:Addons>");
		}
		return b.append("</a:AddonList>").append(localPayments(t)).toString();
	}

	private String reviews(Element m) throws Fault {
		Tour t = tour(param(m, "tour_id"), param(m, "provider_id"));
		if (t == null) {
			throw new Fault("No tour " + param(m, "tour_id"));
		}
		StringBuilder b = new StringBuilder();
		for (Element r : children(t.e, "review")) {
			String date = r.getAttribute("date") + "T00:00:00";
			b.append("<a:TourReview>").append(el("comments", r.getAttribute("comment")))
					.append(el("country_name", r.getAttribute("country"))).append(el("created_date", date))
					.append(el("dated", date)).append(el("name", r.getAttribute("name")))
					.append(el("rating", r.getAttribute("rating"))).append(el("review_detail", r.getAttribute("detail")))
					.append(el("review_title", r.getAttribute("title"))).append("</a:TourReview>");
		}
		return b.toString();
	}

	private String gallery(Element m) throws Fault {
		String category = param(m, "category_id");
		int max = number(m, "no_of_images", Integer.MAX_VALUE), count = 0;
		StringBuilder b = new StringBuilder();
		for (Element a : activities) {
			if (!category.isEmpty() && !a.getAttribute("id").equals(category)) {
				continue;
			}
			for (String img : a.getAttribute("img").split(",")) {
				if (count++ < max) {
					b.append("<a:TourImage>").append(el("folder_path", a.getAttribute("folder")))
							.append(el("image_thumb", img)).append("</a:TourImage>");
				}
			}
		}
		return b.toString();
	}

	private String countriesList() {
		StringBuilder b = new StringBuilder();
		for (Country c : countries) {
			int adventure = 0, day = 0, special = 0;
			for (Tour t : tours) {
				if (t.ctry.equals(c.url)) {
					adventure += t.type.equals("d") ? 1 : 0;
					day += t.type.equals("h") ? 1 : 0;
					special += t.special() ? 1 : 0;
				}
			}
			b.append("<a:Country>").append(el("region_name", c.region)).append(el("region_url", c.regionUrl))
					.append(el("country_name", c.name)).append(el("country_url", c.url))
					.append(el("adventure_tours", "" + adventure)).append(el("day_tours", "" + day))
					.append(el("special_offers", "" + special)).append("</a:Country>");
		}
		return b.toString();
	}

	private String form(String method, Element m) {
		Map<String, String> fields = new LinkedHashMap<>();
		flatten(m, fields);
		boolean ok = true;
		for (String name : REQUIRED.get(method)) {
			String value = fields.getOrDefault(name, "").trim();
			ok &= !value.isEmpty() && (!name.contains("email") || value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"));
		}
		if (method.equals("AddTourBooking")) {
			ok &= tour(fields.getOrDefault("tour_id", ""), "") != null;
		}
		if (ok) {
			synchronized (received) {
				received.computeIfAbsent(method, k -> new ArrayList<>()).add(Collections.unmodifiableMap(fields));
			}
		}
		return "" + ok;
	}

	/** Leaf elements by local name (first wins); list elements (listX, lstX) as their item count. */
	private static void flatten(Element e, Map<String, String> out) {
		for (Element c : children(e, null)) {
			String name = local(c);
			if (name.equals("atc")) {
				continue;
			}
			if (name.startsWith("list") || name.startsWith("lst")) {
				out.put(name, "" + children(c, null).size());
			} else if (children(c, null).isEmpty()) {
				out.putIfAbsent(name, c.getTextContent());
			} else {
				flatten(c, out);
			}
		}
	}

	private String currency(Element m) throws Fault {
		String cur = param(m, "currency_from").toUpperCase();
		cur = cur.isEmpty() ? "AUD" : cur;
		if (!rates.containsKey(cur)) {
			throw new Fault("Unknown currency " + cur);
		}
		return cur;
	}

	/** A whole AUD amount in the given currency, rounded to a whole number. */
	private String convert(int aud, String cur) {
		return "" + new BigDecimal(aud).multiply(rates.get(cur)).setScale(0, RoundingMode.HALF_UP).intValue();
	}

	private static String plain(BigDecimal d) {
		return d.stripTrailingZeros().toPlainString();
	}

	private static String param(Element parent, String name) {
		List<Element> l = children(parent, name);
		return l.isEmpty() ? "" : l.get(0).getTextContent().trim();
	}

	private static int number(Element m, String name, int fallback) throws Fault {
		String v = param(m, name);
		try {
			return v.isEmpty() ? fallback : Integer.parseInt(v);
		} catch (NumberFormatException e) {
			throw new Fault("Invalid " + name + " " + v);
		}
	}

	/** Child elements with that local name, or all child elements when name is null. */
	private static List<Element> children(Element parent, String name) {
		List<Element> l = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || local((Element) n).equals(name))) {
				l.add((Element) n);
			}
		}
		return l;
	}

	private static String local(Element e) {
		return e.getLocalName() != null ? e.getLocalName() : e.getTagName().replaceAll("^.*:", "");
	}

	/** The app removes every "a:" from a reply before parsing it, so no reply text may hold one. */
	private static String el(String name, String value) {
		if (value.contains("a:")) {
			throw new IllegalStateException("Reply text would contain \"a:\": " + value);
		}
		return "<a:" + name + ">" + esc(value) + "</a:" + name + ">";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---------------------------------------------------------------- eWay

	private static final class Payment {
		String accessCode, responseCode = "05", transactionId, authCode;
		long amount;
	}

	private void eway(HttpExchange x, byte[] body) throws IOException {
		String path = x.getRequestURI().getPath().substring("/eway/".length());
		String text = new String(body, StandardCharsets.UTF_8);
		if (!x.getRequestMethod().equals("POST")) {
			send(x, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("form/")) {
			cardForm(x, path.substring("form/".length()), text);
		} else if (!(util.EWAY_USERNAME + ":" + util.EWAY_PASSWORD).equals(basicAuth(x))) {
			x.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"eway\"");
			send(x, 401, "text/plain", "Unauthorised".getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("CreateAccessCode.json") || path.equals("GetAccessCodeResult.json")) {
			JSONObject request;
			try {
				request = new JSONObject(text);
			} catch (JSONException e) {
				send(x, 400, "text/plain", ("Invalid JSON: " + e).getBytes(StandardCharsets.UTF_8));
				return;
			}
			String reply = path.startsWith("Create") ? createAccessCode(request) : accessCodeResult(request);
			send(x, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
		} else {
			send(x, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String basicAuth(HttpExchange x) {
		String h = x.getRequestHeaders().getFirst("Authorization");
		if (h == null || !h.startsWith("Basic ")) {
			return null;
		}
		try {
			return new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private String createAccessCode(JSONObject request) {
		JSONObject payment = request.optJSONObject("Payment");
		payment = payment == null ? new JSONObject() : payment;
		Object amount = payment.opt("TotalAmount");
		String currency = String.valueOf(payment.opt("CurrencyCode"));
		String error = null;
		long cents = -1;
		try {
			cents = new BigDecimal(String.valueOf(amount)).longValueExact();
		} catch (RuntimeException e) {
			// left at -1
		}
		if (cents <= 0) {
			error = "V6011"; // invalid TotalAmount
		} else if (!rates.containsKey(currency)) {
			error = "V6010"; // invalid currency
		} else if (request.isNull("RedirectUrl") || request.optString("RedirectUrl").isEmpty()) {
			error = "V6047"; // RedirectUrl required
		}
		if (error != null) {
			return "{\"AccessCode\":null,\"FormActionURL\":null,\"Errors\":\"" + error + "\"}";
		}
		Payment p = new Payment();
		p.accessCode = "A1" + Long.toHexString(random.nextLong() & Long.MAX_VALUE).toUpperCase();
		p.amount = cents;
		payments.put(p.accessCode, p);
		return "{\"AccessCode\":\"" + p.accessCode + "\",\"FormActionURL\":\"" + baseUrl() + "eway/form/" + p.accessCode
				+ "\",\"Errors\":null}";
	}

	/** The card form post: the payment is approved or declined now, as the gateway would. */
	private void cardForm(HttpExchange x, String code, String form) throws IOException {
		Map<String, String> f = new HashMap<>();
		for (String pair : form.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				f.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		Payment p = payments.get(code);
		if (p == null || !code.equals(f.getOrDefault("EWAY_ACCESSCODE", code))) {
			send(x, 404, "text/html", "<html><body>Unknown access code</body></html>".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String number = f.getOrDefault("EWAY_CARDNUMBER", "").replace(" ", "");
		String month = f.getOrDefault("EWAY_CARDEXPIRYMONTH", "");
		// Only the format of the fields is checked here: 12 to 19 digits, a month from 1 to 12, a
		// two- or four-digit year, a three- or four-digit CVN and a name that is not blank. A real
		// gateway also checks the card itself, its expiry and the bank's answer.
		boolean valid = number.matches("\\d{12,19}") && month.matches("0?[1-9]|1[0-2]")
				&& f.getOrDefault("EWAY_CARDEXPIRYYEAR", "").matches("\\d{2}|\\d{4}")
				&& f.getOrDefault("EWAY_CARDCVN", "").matches("\\d{3,4}")
				&& !f.getOrDefault("EWAY_CARDNAME", "").trim().isEmpty();
		synchronized (p) {
			// Unlike a real gateway, the outcome is set by setPaymentsApproved. Well-formed fields
			// give "00" only while that flag is true, and anything else leaves the default "05",
			// which accessCodeResult reports as declined.
			p.responseCode = valid && paymentsApproved ? "00" : "05";
			if (p.responseCode.equals("00")) {
				p.transactionId = "" + (10000000 + random.nextInt(89999999));
				p.authCode = String.format("%06d", random.nextInt(1000000));
			}
		}
		// eWay's form action ends by sending the browser on to the RedirectUrl given to
		// CreateAccessCode. This stub never stores that URL and answers with a plain 200 page
		// instead.
		String page = valid ? "Card details received" : "Invalid card details";
		send(x, 200, "text/html", ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private String accessCodeResult(JSONObject request) {
		String code = String.valueOf(request.opt("AccessCode"));
		Payment p = payments.get(code);
		if (p == null) {
			return "{\"AccessCode\":" + jsonString(code) + ",\"AuthorisationCode\":null,\"ResponseCode\":null,\"ResponseMessage\":null,"
					+ "\"TotalAmount\":0,\"TransactionID\":null,\"TransactionStatus\":false,\"Errors\":\"V6021\"}";
		}
		synchronized (p) {
			boolean paid = p.responseCode.equals("00");
			return "{\"AccessCode\":" + jsonString(p.accessCode) + ",\"AuthorisationCode\":" + jsonString(p.authCode) + ",\"ResponseCode\":"
					+ jsonString(p.responseCode) + ",\"ResponseMessage\":" + jsonString(paid ? "A2000" : "D4405") + ",\"TotalAmount\":"
					+ (paid ? p.amount : 0) + ",\"TransactionID\":" + (paid ? p.transactionId : "null") + ",\"TransactionStatus\":"
					+ paid + ",\"Errors\":null}";
		}
	}

	private static String jsonString(String s) {
		return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
