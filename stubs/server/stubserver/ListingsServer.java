/*
 * Stand-in for the app's listings REST server (https://www.listings.example/api/user/...), which can't be had.
 * A small HTTPS server for the tests, on the JDK's com.sun.net.httpserver, with the key and certificate of
 * the JVM's default SSL context (javax.net.ssl.keyStore). It answers every endpoint the app
 * calls from the state it keeps (members, businesses and their logos, views, reviews, enquiries, purchases),
 * loaded from the data file listings-data.json together with the reference data; counts and reports are
 * computed from that state. Its payment step is a billing stand-in: a paid package is declined when no card
 * number comes with it, and unless a test calls setPaymentApproval(true); a free package needs no payment.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Predicate;

import javax.net.ssl.SSLContext;

/**
 * Every exchange goes through the one synchronized handler, which shares a lock with reset,
 * setPaymentApproval and the test lookups, so a test never reads the state halfway through a
 * request. A path under /logos/ is served from the stored image bytes. A path under /api/user/
 * names a route in its first segment, and the name/value pairs after it override the posted form
 * fields before the route is answered from the shared JSON state. An unknown route or logo gives
 * 404, and any thrown exception gives 500 with its text.
 */
public class ListingsServer {

	private static final String API = "/api/user/";
	private static final String LOGOS = "/logos/";
	private static final String LOGO_URL = "https://www.listings.example" + LOGOS;
	/** The member fields the login reply carries. */
	private static final String[] MEMBER_KEYS = { "member_id", "mem_city", "mem_country", "mem_street_add",
			"mem_dob", "mem_f_name", "mem_l_name", "email", "mem_zipcode", "mem_state", "mem_available_credits",
			"sponsor", "device_token" };
	/** The business fields addbusiness/ posts. */
	private static final String[] BIZ_POSTED = { "biz_member_id", "biz_cat_id", "biz_title", "biz_summary",
			"biz_long_description", "biz_street_address", "biz_email", "biz_city", "biz_state", "biz_country",
			"biz_zipcode", "biz_phone1_code", "biz_phone1" };
	/** The business fields only the data file fills. */
	private static final String[] BIZ_OTHER = { "biz_phone2_code", "biz_phone2", "biz_fax_code", "biz_fax",
			"biz_logo", "biz_tags" };

	private final InetSocketAddress address;
	private HttpServer server;
	private JSONObject data;
	private final Map<String, byte[]> logos = new HashMap<String, byte[]>();
	private boolean paymentApproval;

	public ListingsServer(InetSocketAddress address) throws IOException {
		this.address = address;
		reset();
	}

	/** Starts answering on the address; after stop() (a server that is down) it can start again. */
	public void start() throws Exception {
		HttpsServer https = HttpsServer.create(address, 0);
		https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server = https;
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Reloads the state from the data file; payments are declined again. */
	public synchronized void reset() {
		try (InputStream in = ListingsServer.class.getResourceAsStream("/listings-data.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			data.put("purchases", new JSONArray());
			logos.clear();
			// logos the data file holds (biz_id -> Base64 image), served like uploaded ones
			JSONObject stored = data.has("logos") ? data.getJSONObject("logos") : new JSONObject();
			for (Iterator<String> ids = stored.keys(); ids.hasNext();) {
				String id = ids.next();
				logos.put(id, Base64.getDecoder().decode(stored.getString(id)));
			}
		} catch (Exception e) {
			throw new IllegalStateException("listings-data.json cannot be read", e);
		}
		paymentApproval = false;
	}

	/** Billing stand-in: whether a paid package's payment goes through. Only tests call it. */
	public synchronized void setPaymentApproval(boolean approved) {
		paymentApproval = approved;
	}

	/** A business as the business list shows it, or null. */
	public synchronized JSONObject business(String bizId) throws Exception {
		JSONObject b = find("businesses", "biz_id", bizId);
		return b == null ? null : listed(b);
	}

	/** A copy of the member with that e-mail, or null. */
	public synchronized JSONObject member(String email) throws Exception {
		JSONObject m = find("members", "email", email);
		return m == null ? null : new JSONObject(m.toString());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		int code = HttpURLConnection.HTTP_OK;
		String type = "application/json";
		byte[] body;
		try {
			String path = ex.getRequestURI().getPath();
			JSONObject reply = null;
			body = path.startsWith(LOGOS) ? logos.get(path.substring(LOGOS.length()).replace(".png", "")) : null;
			if (body != null) {
				type = "image/png";
			} else if (path.startsWith(API)) {
				Map<String, String> p = "POST".equals(ex.getRequestMethod()) ? form(ex) : new HashMap<String, String>();
				String[] seg = path.substring(API.length()).split("/", -1);
				for (int i = 1; i + 1 < seg.length; i += 2) {
					p.put(seg[i], seg[i + 1]);
				}
				reply = answer(seg[0], p);
			}
			if (body == null && reply == null) {
				code = HttpURLConnection.HTTP_NOT_FOUND;
				type = "text/plain";
				body = "Not found".getBytes(StandardCharsets.US_ASCII);
			} else if (body == null) {
				body = ascii(reply.toString()).getBytes(StandardCharsets.US_ASCII);
			}
		} catch (Exception e) {
			code = HttpURLConnection.HTTP_INTERNAL_ERROR;
			type = "text/plain";
			body = String.valueOf(e).getBytes(StandardCharsets.ISO_8859_1);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private JSONObject answer(String route, Map<String, String> p) throws Exception {
		switch (route) {
		case "login":
			return login(p);
		case "forgotpassword":
			JSONObject m = find("members", "email", v(p, "email_id"));
			return m == null ? reply("0", "No member is registered with this email")
					: reply("1", "Your password has been sent to " + m.getString("email"));
		case "registration":
			return p.containsKey("mem_id") ? updateProfile(p) : register(p);
		case "addbusiness":
			return addBusiness(p);
		case "updateviews":
			return updateViews(p);
		case "postreview":
			return postReview(p);
		case "postenquiry":
			return postEnquiry(p);
		case "buypackage":
			return buyPackage(p);
		case "category":
			return reply("1", "Categories", data.getJSONArray("categories"));
		case "country":
			return reply("1", "Countries", data.getJSONArray("countries"));
		case "state":
			return reply("1", "States", data.getJSONArray("states"));
		case "city":
			return reply("1", "Cities", data.getJSONArray("cities"));
		case "tags":
			return reply("1", "Tags", data.getJSONArray("tags"));
		case "packages":
			return reply("1", "Packages", data.getJSONArray("packages"));
		case "business":
			JSONArray all = new JSONArray();
			for (JSONObject b : list("businesses")) {
				all.put(listed(b));
			}
			return reply("1", "Businesses", all);
		case "reviews":
			return reviews("reviewby", r -> r.optString("rev_biz_id").equals(v(p, "biz_id")));
		case "myreviews":
			return reviews("member_name", r -> r.optString("rev_by_member_id").equals(v(p, "user_id")));
		case "reviewsonmybusiness":
			return reviews("member_name", r -> v(p, "user_id").equals(owner(r.optString("rev_biz_id"))));
		case "enquiries":
			JSONArray enqs = new JSONArray();
			for (JSONObject e : list("enquiries")) {
				if (v(p, "user_id").equals(owner(e.optString("enq_biz_id")))) {
					enqs.put(copy(e).put("biz_title", find("businesses", "biz_id", e.optString("enq_biz_id"))
							.optString("biz_title")));
				}
			}
			return reply("1", "Enquiries", enqs);
		case "analytics":
			return analytics(v(p, "user_id"), v(p, "year"));
		case "competitiveviews":
			return competitive("views", "biz_id", "views");
		case "competitivereviews":
			return competitive("reviews", "rev_biz_id", "reviews");
		case "competitiveenquiries":
			return competitive("enquiries", "enq_biz_id", "enqs");
		default:
			return null;
		}
	}

	private JSONObject login(Map<String, String> p) throws Exception {
		JSONObject m = find("members", "email", v(p, "email_id"));
		if (m == null || !m.optString("password").equals(v(p, "password"))) {
			return reply("0", "Invalid email or password");
		}
		if (!v(p, "device_token").isEmpty()) {
			m.put("device_token", v(p, "device_token"));
		}
		JSONObject d = new JSONObject();
		for (String k : MEMBER_KEYS) {
			d.put(k, m.optString(k));
		}
		return reply("1", "Login successful", d);
	}

	private JSONObject register(Map<String, String> p) throws Exception {
		String email = v(p, "email_id").trim();
		if (find("members", "email", email) != null) {
			return reply("0", "This email is already registered");
		}
		JSONObject m = new JSONObject();
		for (String k : MEMBER_KEYS) {
			m.put(k, v(p, k));
		}
		m.put("member_id", nextId("members", "member_id")).put("email", email).put("password", v(p, "password"))
				.put("mem_username", v(p, "mem_username")).put("category_id", v(p, "category_id"))
				.put("mem_available_credits", "0").put("sponsor", "0");
		data.getJSONArray("members").put(m);
		return reply("1", "Registration successful, please sign in");
	}

	private JSONObject updateProfile(Map<String, String> p) throws Exception {
		JSONObject m = find("members", "member_id", v(p, "mem_id"));
		if (m == null) {
			return reply("0", "Member not found");
		}
		String[][] fields = { { "mem_f_name", "mem_f_name" }, { "mem_l_name", "mem_l_name" },
				{ "email_id", "email" }, { "st_addres", "mem_street_add" }, { "country", "mem_country" },
				{ "state", "mem_state" }, { "city", "mem_city" }, { "mem_zipcode", "mem_zipcode" },
				{ "dob", "mem_dob" } };
		for (String[] f : fields) {
			if (p.containsKey(f[0])) {
				m.put(f[1], p.get(f[0]));
			}
		}
		return reply("1", "Profile updated");
	}

	private JSONObject addBusiness(Map<String, String> p) throws Exception {
		String id = v(p, "id");
		boolean add = id.isEmpty();
		JSONObject b = add ? new JSONObject() : find("businesses", "biz_id", id);
		if (b == null) {
			return reply("0", "Business not found");
		}
		byte[] logo = v(p, "biz_logo").isEmpty() ? null : Base64.getMimeDecoder().decode(v(p, "biz_logo"));
		if (add) {
			id = nextId("businesses", "biz_id");
			b.put("biz_id", id).put("biz_sponsored", "0");
			for (String k : BIZ_OTHER) {
				b.put(k, "");
			}
			data.getJSONArray("businesses").put(b);
		}
		for (String k : BIZ_POSTED) {
			b.put(k, v(p, k));
		}
		if (v(p, "biz_sponsored").matches("[01]")) {
			b.put("biz_sponsored", v(p, "biz_sponsored"));
		}
		if (logo != null) {
			logos.put(id, logo);
			b.put("biz_logo", LOGO_URL + id + ".png");
		}
		return reply("1", add ? "Business added" : "Business updated").put("biz_id", id);
	}

	private JSONObject updateViews(Map<String, String> p) throws Exception {
		if (find("businesses", "biz_id", v(p, "id")) == null) {
			return reply("0", "Business not found");
		}
		data.getJSONArray("views").put(new JSONObject().put("biz_id", v(p, "id")).put("DOC", now()));
		return reply("1", "View counted");
	}

	private JSONObject postReview(Map<String, String> p) throws Exception {
		data.getJSONArray("reviews").put(new JSONObject().put("rev_id", nextId("reviews", "rev_id"))
				.put("rev_biz_id", v(p, "rev_biz_id")).put("rev_by_member_id", v(p, "rev_by_member_id"))
				.put("rev_rating", v(p, "rev_rating")).put("rev_title", v(p, "rev_title"))
				.put("rev_text", v(p, "rev_text")).put("DOC", now()));
		return reply("1", "Thank you for your review");
	}

	private JSONObject postEnquiry(Map<String, String> p) throws Exception {
		JSONObject b = find("businesses", "biz_id", v(p, "enq_biz_id"));
		if (b == null) {
			return reply("0", "Business not found");
		}
		data.getJSONArray("enquiries").put(new JSONObject().put("enq_id", nextId("enquiries", "enq_id"))
				.put("enq_biz_id", v(p, "enq_biz_id")).put("enq_member_id", v(p, "member_id"))
				.put("enq_name", v(p, "enq_name")).put("enq_email", v(p, "enq_email"))
				.put("enq_mobile_no", v(p, "enq_mobile_no")).put("enq_text", v(p, "enq_text")).put("DOC", now()));
		return reply("1", "Your enquiry has been sent to " + b.optString("biz_title"));
	}

	private JSONObject buyPackage(Map<String, String> p) throws Exception {
		JSONObject pkg = find("packages", "package_id", v(p, "package_id"));
		JSONObject b = find("businesses", "biz_id", v(p, "biz_id"));
		if (pkg == null || b == null) {
			return reply("0", "Package or business not found");
		}
		if (Double.parseDouble(pkg.getString("package_price")) > 0 && v(p, "card_no").isEmpty()) {
			return reply("0", "Payment declined: no card details were given");
		}
		if (Double.parseDouble(pkg.getString("package_price")) > 0 && !paymentApproval) {
			return reply("0", "Payment declined: the card was not charged");
		}
		data.getJSONArray("purchases").put(new JSONObject().put("user_id", v(p, "user_id"))
				.put("package_id", pkg.getString("package_id")).put("biz_id", b.getString("biz_id"))
				.put("amount", pkg.getString("package_price")).put("DOC", now()));
		b.put("biz_sponsored", "1");
		return reply("1", pkg.optString("package_name") + " bought: " + b.optString("biz_title") + " is now featured");
	}

	private JSONObject reviews(String nameKey, Predicate<JSONObject> filter) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject r : list("reviews")) {
			if (filter.test(r)) {
				out.put(copy(r).put(nameKey, name(r.optString("rev_by_member_id"))));
			}
		}
		return reply("1", "Reviews", out);
	}

	/** One row per business of the member per month of the year that has views or reviews. */
	private JSONObject analytics(String memberId, String year) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject b : list("businesses")) {
			if (b.optString("biz_member_id").equals(memberId)) {
				for (int month = 1; month <= 12; month++) {
					String when = String.format("%s-%02d-", year, month);
					String views = count("views", "biz_id", b.getString("biz_id"), when);
					String reviews = count("reviews", "rev_biz_id", b.getString("biz_id"), when);
					if (!views.equals("0") || !reviews.equals("0")) {
						out.put(new JSONObject().put("biz_id", b.getString("biz_id"))
								.put("biz_title", b.optString("biz_title")).put("views", views)
								.put("reviews", reviews).put("month", String.valueOf(month)));
					}
				}
			}
		}
		return reply("1", "Analytics", out);
	}

	/** Every business with its category and its count of views, reviews or enquiries. */
	private JSONObject competitive(String table, String bizKey, String field) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject b : list("businesses")) {
			out.put(new JSONObject().put("biz_id", b.getString("biz_id")).put("biz_title", b.optString("biz_title"))
					.put("biz_cat_id", b.optString("biz_cat_id"))
					.put(field, count(table, bizKey, b.getString("biz_id"), "")));
		}
		return reply("1", "Report", out);
	}

	/** A business with its owner's name and its view and review counts. */
	private JSONObject listed(JSONObject b) throws Exception {
		String id = b.getString("biz_id");
		return copy(b).put("member_name", name(b.optString("biz_member_id")))
				.put("biz_views", count("views", "biz_id", id, "")).put("biz_reviews", count("reviews", "rev_biz_id", id, ""));
	}

	private String owner(String bizId) {
		JSONObject b = find("businesses", "biz_id", bizId);
		return b == null ? null : b.optString("biz_member_id");
	}

	private String name(String memberId) {
		JSONObject m = find("members", "member_id", memberId);
		return m == null ? "" : (m.optString("mem_f_name") + " " + m.optString("mem_l_name")).trim();
	}

	private JSONObject[] list(String table) {
		JSONArray a = data.optJSONArray(table);
		JSONObject[] out = new JSONObject[a.length()];
		for (int i = 0; i < out.length; i++) {
			out[i] = a.optJSONObject(i);
		}
		return out;
	}

	private JSONObject find(String table, String key, String value) {
		for (JSONObject o : list(table)) {
			if (o.optString(key).equalsIgnoreCase(value)) {
				return o;
			}
		}
		return null;
	}

	/** How many rows of the table have that key, dated from the given prefix ("" for any date). */
	private String count(String table, String key, String value, String datePrefix) {
		int n = 0;
		for (JSONObject o : list(table)) {
			if (o.optString(key).equals(value) && o.optString("DOC").startsWith(datePrefix)) {
				n++;
			}
		}
		return String.valueOf(n);
	}

	private String nextId(String table, String key) {
		int max = 0;
		for (JSONObject o : list(table)) {
			max = Math.max(max, Integer.parseInt(o.optString(key)));
		}
		return String.valueOf(max + 1);
	}

	private static JSONObject copy(JSONObject o) throws Exception {
		return new JSONObject(o.toString());
	}

	private static JSONObject reply(String status, String msg) throws Exception {
		return new JSONObject().put("status", status).put("msg", msg);
	}

	private static JSONObject reply(String status, String msg, Object data) throws Exception {
		return reply(status, msg).put("data", data);
	}

	private static String v(Map<String, String> p, String key) {
		String value = p.get(key);
		return value == null ? "" : value;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Everything past ASCII goes as a \\uXXXX escape, so the reply reads the same in any charset. */
	private static String ascii(String json) {
		StringBuilder sb = new StringBuilder();
		for (char c : json.toCharArray()) {
			sb.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}

	/** A form-encoded body; a name without '=' has the value "". */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int at = type.indexOf("charset=");
		Charset cs = at < 0 ? StandardCharsets.ISO_8859_1 : Charset.forName(type.substring(at + 8).trim());
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), cs),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), cs));
			}
		}
		return p;
	}
}
