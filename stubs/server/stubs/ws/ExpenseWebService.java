/*
 * Stand-in for the company's expense web service, written from the app's callers
 * (ws/WSConnectionHelper, ws/WSFetchAndUploadHelper, rewrite/wsmfc, rewrite/parser,
 * rewrite/ManipulateDataInWeb) and their models; it is not the real service.
 * It keeps its users, master data, FX rates and claims in memory, loaded from a seed JSON file,
 * and serves the paths under /app/ that the app calls. TLS, ports and S3 are set up by the caller;
 * receipts that a save moves are moved in the S3 stand-in named by webexpenses.s3.endpoint.
 */
package stubs.ws;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.StandIns;

/**
 * The web service: one context "/app/" whose handler dispatches on the path after it.
 * Claims are held in the JSON shape the app parses into models.Claim (claimItems inside).
 */
public class ExpenseWebService {

	private static final Pattern SESSION_COOKIE = Pattern.compile("(?:^|[;,]\\s*)SESSION=([^;,\\s]+)");
	private static final List<String> EDITABLE = Arrays.asList("1", "5", "6");
	private static final String BUCKET = "signifoeu";

	private final JsonObject seed;
	private final JsonArray users;
	private final Map<String, JsonObject> companies = new HashMap<String, JsonObject>();
	private final JsonArray claims;
	private final Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();
	/** Receipt file names held per "C/claimId" and "CI/claimItemId". */
	private final Map<String, Set<String>> receipts = new HashMap<String, Set<String>>();
	private long nextId = 1000;
	private long lastModified;

	public ExpenseWebService(InputStream seedJson) {
		seed = JsonParser.parseReader(new InputStreamReader(seedJson, StandardCharsets.UTF_8)).getAsJsonObject();
		users = seed.getAsJsonArray("users");
		for (JsonElement c : seed.getAsJsonArray("companies")) {
			companies.put(str(c.getAsJsonObject().getAsJsonObject("company"), "id"), c.getAsJsonObject());
		}
		claims = seed.has("claims") ? seed.getAsJsonArray("claims") : new JsonArray();
	}

	public void register(HttpServer server) {
		server.createContext("/app/", this::handle);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring("/app/".length());
			// The app writes each char as one byte (DataOutputStream.writeBytes), so bodies are latin-1.
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
			if (path.equals("login")) {
				login(ex, body);
				return;
			}
			JsonObject user = sessionUser(ex.getRequestHeaders().getFirst("Cookie"));
			if (user == null) {
				ex.getResponseHeaders().add("ERROR", "Your session has expired. Please log in again.");
				send(ex, 403, null, null);
				return;
			}
			synchronized (this) {
				route(ex, path, body, user);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	private void route(HttpExchange ex, String path, String body, JsonObject user) throws IOException {
		String[] p = path.split("/");
		if (path.equals("mobile/getmasterdata")) {
			sendJson(ex, masterData(user));
		} else if (p.length >= 3 && p[0].equals("mobile") && p[1].equals("getclaimandclaimitems")) {
			String statuses = p.length > 3 ? p[3] : query(ex, "statuses");
			JsonObject res = ok(null);
			res.add("resultList", claimsOf(user, p[2], statuses == null ? null : Arrays.asList(statuses.split(","))));
			sendJson(ex, res);
		} else if (path.equals("ajax/populateFxRate")) {
			send(ex, 200, "text/plain", fxRate(user, JsonParser.parseString(body).getAsJsonObject()));
		} else if (path.equals("mobile/saveclaimandclaimitem")) {
			sendJson(ex, save(user, JsonParser.parseString(body).getAsJsonObject()));
		} else if (p.length == 3 && path.startsWith("mobile/claim/")) {
			JsonObject claim = findClaim(p[2]);
			sendJson(ex, claim != null && canSee(user, claim) ? withOk(claim) : error("The claim could not be found."));
		} else if (p.length == 3 && path.startsWith("mobile/claimitem/")) {
			JsonObject claim = claimOfItem(p[2]);
			sendJson(ex, claim != null && canSee(user, claim) ? withOk(findIn(claim.getAsJsonArray("claimItems"), p[2])) : error("The claim item could not be found."));
		} else if (path.equals("claimant/claim/submit")) {
			sendJson(ex, submit(user, JsonParser.parseString(body).getAsJsonObject()));
		} else if (path.equals("approver/approveClaims")) {
			sendJson(ex, approve(user, JsonParser.parseString(body).getAsJsonObject(), "3"));
		} else if (path.equals("approver/rejectClaims")) {
			sendJson(ex, approve(user, JsonParser.parseString(body).getAsJsonObject(), "5"));
		} else if (path.equals("approver/rejectClaimItems")) {
			sendJson(ex, rejectItems(user, JsonParser.parseString(body).getAsJsonObject()));
		} else {
			send(ex, 404, "text/plain", "No such service: " + path);
		}
	}

	// ---- login and session -------------------------------------------------------------------

	private void login(HttpExchange ex, String body) throws IOException {
		JsonObject cred = JsonParser.parseString(body).getAsJsonObject();
		JsonObject user = null;
		for (JsonElement u : users) {
			if (str(u.getAsJsonObject(), "username").equalsIgnoreCase(str(cred, "username"))) {
				user = u.getAsJsonObject();
			}
		}
		if (user == null || !str(user, "password").equals(str(cred, "password"))) {
			ex.getResponseHeaders().add("ERROR", seed.get("wrongPasswordMessage").getAsString());
			send(ex, 403, null, null);
		} else if (user.has("locked") && user.get("locked").getAsBoolean()) {
			ex.getResponseHeaders().add("ERROR", seed.get("lockedMessage").getAsString());
			send(ex, 403, null, null);
		} else {
			String token = UUID.randomUUID().toString().replace("-", "");
			synchronized (this) {
				sessions.put(token, user);
			}
			ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + token + "; Path=/app; HttpOnly");
			sendJson(ex, ok("Login successful"));
		}
	}

	private synchronized JsonObject sessionUser(String cookie) {
		if (cookie == null) {
			return null;
		}
		Matcher m = SESSION_COOKIE.matcher(cookie);
		return m.find() ? sessions.get(m.group(1)) : null;
	}

	// ---- master data and FX ------------------------------------------------------------------

	private JsonObject masterData(JsonObject user) {
		JsonObject md = companyOf(user).deepCopy();
		JsonObject u = user.deepCopy();
		for (String k : new String[] {"username", "password", "locked", "companyId"}) {
			u.remove(k);
		}
		md.add("user", u);
		return md;
	}

	private String fxRate(JsonObject user, JsonObject req) {
		String base = str(companyOf(user).getAsJsonObject("company").getAsJsonObject("currencyByBaseCurrency"), "id");
		String currency = str(req, "currencyId");
		if (currency.equals(base)) {
			return "1.0";
		}
		LocalDate day = req.has("date")
				? Instant.ofEpochMilli(req.get("date").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate()
				: LocalDate.now();
		String best = null;
		double rate = 0;
		for (JsonElement e : seed.getAsJsonArray("fxRates")) {
			JsonObject r = e.getAsJsonObject();
			String from = str(r, "date");
			if (str(r, "baseCurrencyId").equals(base) && str(r, "currencyId").equals(currency)
					&& !LocalDate.parse(from).isAfter(day) && (best == null || from.compareTo(best) > 0)) {
				best = from;
				rate = r.get("rate").getAsDouble();
			}
		}
		return String.valueOf(rate);
	}

	// ---- claims: read ------------------------------------------------------------------------

	/** Role "1": the user's own claims; role "2": claims the user approves. */
	private JsonArray claimsOf(JsonObject user, String role, List<String> statuses) {
		JsonArray out = new JsonArray();
		for (JsonElement e : claims) {
			JsonObject c = e.getAsJsonObject();
			boolean mine = role.equals("2") ? isApproverOf(user, c) : id(user).equals(str(c.getAsJsonObject("claimant"), "id"));
			if (mine && (statuses == null || statuses.contains(str(c, "claimStatusKey")))) {
				out.add(c);
			}
		}
		return out;
	}

	private boolean isApproverOf(JsonObject user, JsonObject claim) {
		if (id(user).equals(str(claim.getAsJsonObject("approver"), "id"))) {
			return true;
		}
		for (JsonElement i : claim.getAsJsonArray("claimItems")) {
			if (id(user).equals(str(i.getAsJsonObject().getAsJsonObject("userByApprover"), "id"))) {
				return true;
			}
		}
		return false;
	}

	private boolean canSee(JsonObject user, JsonObject claim) {
		return id(user).equals(str(claim.getAsJsonObject("claimant"), "id")) || isApproverOf(user, claim);
	}

	// ---- claims: save ------------------------------------------------------------------------

	private JsonObject save(JsonObject user, JsonObject form) {
		JsonObject h = form.getAsJsonObject("claimHeaderForm");
		JsonObject company = companyOf(user);
		JsonObject claim;
		if (h.has("id")) {
			claim = findClaim(str(h, "id"));
			if (claim == null || !id(user).equals(str(claim.getAsJsonObject("claimant"), "id"))) {
				return error("The claim could not be found.");
			}
			if (!EDITABLE.contains(str(claim, "claimStatusKey"))) {
				return error("This claim has been submitted and can no longer be changed.");
			}
			if (h.has("dateModified") && !str(h, "dateModified").equals(str(claim, "dateModified"))) {
				return error("This claim has been changed by someone else. Please fetch it again.");
			}
			claim = claim.deepCopy();
		} else {
			claim = new JsonObject();
			long claimId = nextId++;
			claim.addProperty("id", claimId);
			claim.addProperty("claimNumber", "CL" + claimId);
			claim.addProperty("claimStatusKey", "1");
			claim.addProperty("dateCreated", now());
			claim.add("claimant", ref(user));
			JsonObject owner = new JsonObject();
			owner.add("id", company.getAsJsonObject("company").get("id"));
			owner.add("lineItemApproveEnabled", company.getAsJsonObject("company").get("lineItemApproveEnabled"));
			claim.add("owner", owner);
			claim.add("claimItems", new JsonArray());
		}
		if (!h.has("name") || str(h, "name").trim().isEmpty()) {
			return error("Please enter a claim name.");
		}
		claim.addProperty("name", str(h, "name"));
		if (h.has("description")) {
			claim.addProperty("description", str(h, "description"));
		}
		try {
			if (h.has("costCenterId")) {
				claim.add("costCenter", ref(lookup(company, "costCenters", str(h, "costCenterId"), "cost centre")));
			}
			if (h.has("approverId")) {
				claim.add("approver", ref(userById(str(h, "approverId"))));
			}
			if (h.has("accountsClerkId")) {
				claim.add("accountsClerk", ref(userById(str(h, "accountsClerkId"))));
			}
		} catch (IllegalArgumentException e) {
			return error(e.getMessage());
		}
		claim.addProperty("hasAttachments", String.valueOf(h.has("hasClaimAttachment") && h.get("hasClaimAttachment").getAsBoolean()));

		List<String> messages = new ArrayList<String>();
		messages.add(h.has("id") ? "Claim saved successfully." : "Claim created successfully.");
		JsonArray dateModels = new JsonArray();
		JsonArray items = claim.getAsJsonArray("claimItems");
		long modified = nextModified();
		int deletedCount = 0;
		if (form.has("claimItemForms")) {
			for (JsonElement e : form.getAsJsonArray("claimItemForms")) {
				JsonObject f = e.getAsJsonObject();
				JsonObject dm = new JsonObject();
				dm.add("mobileId", f.get("mobileId"));
				dm.addProperty("dateModified", modified);
				if (f.has("deleted") && f.get("deleted").getAsBoolean()) {
					if (f.has("id")) {
						JsonObject old = findIn(items, str(f, "id"));
						if (old == null) {
							return error("The claim item could not be found.");
						}
						items.remove(old);
						dm.add("id", f.get("id"));
					}
					dm.addProperty("deleted", true);
					deletedCount++;
				} else {
					JsonObject item;
					try {
						item = saveItem(company, claim, items, f, modified);
					} catch (IllegalArgumentException ex) {
						return error(ex.getMessage());
					}
					dm.add("id", item.get("id"));
					dm.addProperty("deleted", false);
					dm.add("receipts", applyReceipts(user, "CI/" + str(item, "id"), f));
				}
				dateModels.add(dm);
			}
		}
		if (deletedCount > 0) {
			messages.add(deletedCount + " claim item(s) deleted successfully.");
		}
		double total = 0;
		boolean limitExceeded = false;
		for (JsonElement e : items) {
			JsonObject i = e.getAsJsonObject();
			total += num(i, "amount") / fx(i);
			limitExceeded |= i.has("limitExceeded") && i.get("limitExceeded").getAsBoolean();
		}
		claim.addProperty("amount", String.format(Locale.ROOT, "%.2f", total));
		claim.addProperty("limitExceeded", limitExceeded);
		claim.addProperty("dateModified", modified);

		JsonObject stored = findClaim(str(claim, "id"));
		if (stored != null) {
			claims.remove(stored);
		}
		claims.add(claim);

		JsonObject res = ok(null);
		JsonArray okList = new JsonArray();
		for (String m : messages) {
			okList.add(m);
		}
		res.getAsJsonObject("messages").add("OK", okList);
		res.add("id", claim.get("id"));
		res.add("mobileId", h.get("mobileId"));
		res.addProperty("dateModified", modified);
		JsonObject head = new JsonObject();
		head.add("claimNumber", claim.get("claimNumber"));
		head.add("dateCreated", claim.get("dateCreated"));
		res.add("claim", head);
		res.add("dateModels", dateModels);
		res.add("receipts", applyReceipts(user, "C/" + str(claim, "id"), h));
		return res;
	}

	/** Creates or updates one item of the (copied) claim from a ClaimItemFormWsm; throws on bad data. */
	private JsonObject saveItem(JsonObject company, JsonObject claim, JsonArray items, JsonObject f, long modified) {
		JsonObject item;
		if (f.has("id")) {
			item = findIn(items, str(f, "id"));
			if (item == null) {
				throw new IllegalArgumentException("The claim item could not be found.");
			}
		} else {
			item = new JsonObject();
			item.addProperty("id", nextId++);
			item.addProperty("itemNumber", String.valueOf(items.size() + 1));
			items.add(item);
		}
		JsonObject category = lookup(company, "categories", str(f, "CategoryId"), "category");
		item.add("category", ref(category));
		if (!f.has("amount")) {
			throw new IllegalArgumentException("Please enter an amount.");
		}
		item.addProperty("amount", f.get("amount").getAsDouble());
		item.addProperty("fxRate", f.has("fxRate") ? f.get("fxRate").getAsDouble() : 1.0);
		if (f.has("currencyId")) {
			item.add("currency", ref(lookup(company, "currencies", str(f, "currencyId"), "currency")));
		}
		if (f.has("countryId")) {
			item.add("country", ref(lookup(company, "countries", str(f, "countryId"), "country")));
		}
		if (f.has("vatRateId")) {
			item.add("vatRateId", vatRef(company, str(f, "vatRateId")));
		}
		if (f.has("vatAmount")) {
			item.addProperty("vatAmount", f.get("vatAmount").getAsDouble());
		}
		if (f.has("vendorId")) {
			item.add("vendor", ref(lookup(company, "vendors", str(f, "vendorId"), "vendor")));
		}
		if (f.has("clientId")) {
			item.add("clientByClient", ref(lookup(company, "clients", str(f, "clientId"), "client")));
		}
		if (f.has("subClientId")) {
			item.add("clientBySubClient", ref(subClient(company, str(f, "subClientId"))));
		}
		if (f.has("userByApprover")) {
			item.add("userByApprover", ref(userById(str(f, "userByApprover"))));
		}
		if (f.has("userByAccountsClerk")) {
			item.add("userByAccountsClerk", ref(userById(str(f, "userByAccountsClerk"))));
		}
		if (f.has("expenseDate")) {
			item.addProperty("expenseDate", format(new Date(f.get("expenseDate").getAsLong())));
		}
		for (String[] k : new String[][] {{"description", "description"}, {"noOfSpentUnits", "numberofSpentUnits"},
				{"numberofMileageUnits", "numberofMileageUnits"}, {"clientApprovalEnabled", "clientApprovalEnabled"}}) {
			if (f.has(k[0])) {
				item.addProperty(k[1], str(f, k[0]));
			}
		}
		item.addProperty("hasAttachments", String.valueOf(f.has("hasClaimItemAttachment") && f.get("hasClaimItemAttachment").getAsBoolean()));

		// Attendees and splits come as the full list each time, with deleted flags.
		JsonArray attendees = new JsonArray();
		if (f.has("attendees")) {
			for (JsonElement e : f.getAsJsonArray("attendees")) {
				JsonObject a = e.getAsJsonObject();
				if (!(a.has("deleted") && a.get("deleted").getAsBoolean())) {
					JsonObject out = new JsonObject();
					out.addProperty("id", a.has("id") ? a.get("id").getAsLong() : nextId++);
					for (String k : new String[] {"name", "jobTitle", "notes"}) {
						if (a.has(k)) {
							out.add(k, a.get(k));
						}
					}
					attendees.add(out);
				}
			}
		}
		if (attendees.size() == 0 && category.has("attendeeOption")
				&& category.get("attendeeOption").getAsLong() == seed.get("attendeeOptionRequired").getAsLong()) {
			throw new IllegalArgumentException("Category " + str(category, "name") + " needs at least one attendee.");
		}
		item.add("attendees", attendees);

		JsonArray splits = new JsonArray();
		if (f.has("splitItemList")) {
			for (JsonElement e : f.getAsJsonArray("splitItemList")) {
				JsonObject s = e.getAsJsonObject();
				if (!(s.has("deleted") && s.get("deleted").getAsBoolean())) {
					if (!bool(company.getAsJsonObject("company"), "splitItemEnabled")) {
						throw new IllegalArgumentException("Split items are not enabled for your company.");
					}
					JsonObject out = new JsonObject();
					out.addProperty("id", s.has("id") ? s.get("id").getAsLong() : nextId++);
					out.add("category", ref(lookup(company, "categories",
							str(s, "categoryId"), "category")));
					out.addProperty("amount", s.has("amount") ? s.get("amount").getAsDouble() : 0);
					out.add("fxRate", item.get("fxRate"));
					out.add("description", s.get("description"));
					if (s.has("clientId")) {
						out.add("clientByClient", ref(lookup(company, "clients", str(s, "clientId"), "client")));
					}
					if (s.has("subClientId")) {
						out.add("clientBySubClient", ref(subClient(company, str(s, "subClientId"))));
					}
					if (s.has("vendorId")) {
						out.add("vendor", ref(lookup(company, "vendors", str(s, "vendorId"), "vendor")));
					}
					if (s.has("vatRateId")) {
						out.add("vatRateId", vatRef(company, str(s, "vatRateId")));
					}
					out.add("vatAmount", s.get("vatAmount"));
					out.add("splitItemNumber", s.get("splitItemNumber"));
					out.addProperty("dateModified", modified);
					splits.add(out);
				}
			}
		}
		item.add("splitItems", splits);

		// Spend limit in base currency, per unit when the category says so.
		boolean exceeded = false;
		if (category.has("spendLimit")) {
			double limit = category.get("spendLimit").getAsDouble();
			if (bool(category, "spendLimitPerUnit") && f.has("noOfSpentUnits")) {
				limit *= f.get("noOfSpentUnits").getAsDouble();
			}
			exceeded = num(item, "amount") / fx(item) > limit + 1e-9;
			if (exceeded && bool(company.getAsJsonObject("company"), "blockCategoryExceedLimit")) {
				throw new IllegalArgumentException("The amount exceeds the spend limit of "
						+ String.format(Locale.ROOT, "%.2f", limit) + " for category " + str(category, "name") + ".");
			}
		}
		item.addProperty("limitExceeded", exceeded);
		item.addProperty("dateModified", modified);
		return item;
	}

	/**
	 * Applies receipt deletions and cloud-receipt moves of a form to the held names; answers each.
	 * A moved receipt ("UTOCI", "UTOC") goes in S3 from the user's repository folder
	 * "<company>/U/<user>/" to "<company>/<key>/".
	 */
	private JsonArray applyReceipts(JsonObject user, String key, JsonObject form) {
		JsonArray answer = new JsonArray();
		if (!form.has("receipts")) {
			return answer;
		}
		Set<String> held = receipts.computeIfAbsent(key, k -> new HashSet<String>());
		for (JsonElement e : form.getAsJsonArray("receipts")) {
			JsonObject r = e.getAsJsonObject();
			JsonObject a = new JsonObject();
			a.add("fileName", r.get("fileName"));
			if (r.has("deleted") && r.get("deleted").getAsBoolean()) {
				held.remove(str(r, "fileName"));
				a.addProperty("deleted", true);
			} else {
				held.add(str(r, "fileName"));
				if (r.has("moved") && r.get("moved").getAsBoolean()) {
					String company = str(user, "companyId") + "/";
					moveInS3(company + "U/" + id(user) + "/" + str(r, "fileName"), company + key + "/" + str(r, "fileName"));
				}
				a.addProperty("deleted", false);
			}
			answer.add(a);
		}
		return answer;
	}

	/** Moves an object of the receipts bucket in the S3 stand-in that the S3 endpoint setting names. */
	private static void moveInS3(String from, String to) {
		AmazonS3 s3 = AmazonS3ClientBuilder.standard().withPathStyleAccessEnabled(true)
				.withEndpointConfiguration(new EndpointConfiguration(System.getProperty(StandIns.S3_ENDPOINT), "us-east-1"))
				.withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials("ws", "ws"))).build();
		if (s3.doesObjectExist(BUCKET, from)) {
			s3.copyObject(BUCKET, from, BUCKET, to);
			s3.deleteObject(BUCKET, from);
		}
	}

	// ---- claims: status changes --------------------------------------------------------------

	private JsonObject submit(JsonObject user, JsonObject dm) {
		JsonObject claim = findClaim(str(dm, "id"));
		if (claim == null || !id(user).equals(str(claim.getAsJsonObject("claimant"), "id"))) {
			return error("The claim could not be found.");
		}
		if (!EDITABLE.contains(str(claim, "claimStatusKey"))) {
			return error("This claim has already been submitted.");
		}
		if (!str(dm, "dateModified").equals(str(claim, "dateModified"))) {
			return error("This claim has been changed by someone else. Please fetch it again.");
		}
		if (claim.getAsJsonArray("claimItems").size() == 0) {
			return error("A claim needs at least one claim item to be submitted.");
		}
		boolean lineItem = claim.has("owner") && bool(claim.getAsJsonObject("owner"), "lineItemApproveEnabled");
		if (!lineItem && !claim.has("approver")) {
			return error("Please select an approver before submitting.");
		}
		long modified = nextModified();
		claim.addProperty("claimStatusKey", "2");
		claim.addProperty("dateSubmitted", now());
		claim.addProperty("dateModified", modified);
		addNote(claim, user, dm.has("notes") ? str(dm, "notes") : null);
		JsonObject res = ok("Claim " + str(claim, "claimNumber") + " submitted successfully.");
		res.add("id", claim.get("id"));
		res.addProperty("dateModified", modified);
		return res;
	}

	/** Approve (status "3") or reject (status "5") whole claims; all are checked before any changes. */
	private JsonObject approve(JsonObject user, JsonObject form, String status) {
		List<JsonObject> targets = new ArrayList<JsonObject>();
		for (JsonElement e : form.getAsJsonArray("approverModels")) {
			JsonObject m = e.getAsJsonObject();
			JsonObject claim = findClaim(str(m, "id"));
			String problem = checkApprovable(user, claim, m);
			if (problem != null) {
				return error(problem);
			}
			targets.add(claim);
		}
		long modified = nextModified();
		for (JsonObject claim : targets) {
			claim.addProperty("claimStatusKey", status);
			claim.addProperty(status.equals("3") ? "dateApproved" : "dateRejected", now());
			claim.addProperty("dateModified", modified);
			addNote(claim, user, form.has("notes") ? str(form, "notes") : null);
		}
		return ok(targets.size() + (status.equals("3") ? " claim(s) approved successfully." : " claim(s) rejected successfully."));
	}

	/**
	 * Rejected items go back to the claimant in a new claim with status "5"; the rest of the claim
	 * is approved in part (status "7"). Rejecting every item rejects the claim itself.
	 */
	private JsonObject rejectItems(JsonObject user, JsonObject form) {
		JsonObject m = form.getAsJsonArray("approverModels").get(0).getAsJsonObject();
		JsonObject claim = findClaim(str(m, "id"));
		String problem = checkApprovable(user, claim, m);
		if (problem != null) {
			return error(problem);
		}
		if (!m.has("claimItemIds") || m.getAsJsonArray("claimItemIds").size() == 0) {
			return error("Please select the claim items to reject.");
		}
		JsonArray items = claim.getAsJsonArray("claimItems");
		List<JsonObject> rejected = new ArrayList<JsonObject>();
		for (JsonElement idEl : m.getAsJsonArray("claimItemIds")) {
			JsonObject item = findIn(items, idEl.getAsString());
			if (item == null) {
				return error("The claim item could not be found.");
			}
			rejected.add(item);
		}
		String notes = form.has("notes") ? str(form, "notes") : null;
		long modified = nextModified();
		if (rejected.size() == items.size()) {
			claim.addProperty("claimStatusKey", "5");
			claim.addProperty("dateRejected", now());
			claim.addProperty("dateModified", modified);
			addNote(claim, user, notes);
			return ok("Claim " + str(claim, "claimNumber") + " rejected.");
		}
		JsonObject back = claim.deepCopy();
		long newId = nextId++;
		back.addProperty("id", newId);
		back.addProperty("claimNumber", "CL" + newId);
		back.addProperty("claimStatusKey", "5");
		back.addProperty("dateCreated", now());
		back.addProperty("dateRejected", now());
		back.addProperty("dateModified", modified);
		back.remove("dateSubmitted");
		JsonArray backItems = new JsonArray();
		for (JsonObject item : rejected) {
			items.remove(item);
			backItems.add(item);
		}
		back.add("claimItems", backItems);
		addNote(back, user, notes);
		claims.add(back);
		claim.addProperty("claimStatusKey", "7");
		claim.addProperty("dateApproved", now());
		claim.addProperty("dateModified", modified);
		addNote(claim, user, notes);
		for (JsonObject c : new JsonObject[] {claim, back}) {
			double total = 0;
			for (JsonElement e : c.getAsJsonArray("claimItems")) {
				total += num(e.getAsJsonObject(), "amount") / fx(e.getAsJsonObject());
			}
			c.addProperty("amount", String.format(Locale.ROOT, "%.2f", total));
		}
		return ok(rejected.size() + " claim item(s) rejected and returned to the claimant as claim " + str(back, "claimNumber") + ".");
	}

	private String checkApprovable(JsonObject user, JsonObject claim, JsonObject m) {
		if (claim == null || !isApproverOf(user, claim)) {
			return "The claim could not be found.";
		}
		if (!str(claim, "claimStatusKey").equals("2") || (m.has("claimStatus") && !str(m, "claimStatus").equals("2"))) {
			return "Claim " + str(claim, "claimNumber") + " is not waiting for approval.";
		}
		if (m.has("dateModified") && !str(m, "dateModified").equals(str(claim, "dateModified"))) {
			return "Claim " + str(claim, "claimNumber") + " has been changed. Please refresh your approvals.";
		}
		return null;
	}

	/** The notes history is "Name: text" entries joined by "^" (read so by ClaimSubmitActivity). */
	private void addNote(JsonObject claim, JsonObject user, String notes) {
		if (notes != null && !notes.trim().isEmpty()) {
			String entry = str(user, "name") + ": " + notes;
			String old = claim.has("description") ? str(claim, "description") : "";
			claim.addProperty("description", old.isEmpty() ? entry : old + "^" + entry);
		}
	}

	// ---- lookups -----------------------------------------------------------------------------

	private JsonObject companyOf(JsonObject user) {
		return companies.get(str(user, "companyId"));
	}

	private JsonObject findClaim(String claimId) {
		return findIn(claims, claimId);
	}

	private JsonObject claimOfItem(String itemId) {
		for (JsonElement c : claims) {
			if (findIn(c.getAsJsonObject().getAsJsonArray("claimItems"), itemId) != null) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject findIn(JsonArray list, String id) {
		if (list != null && id != null) {
			for (JsonElement e : list) {
				if (id.equals(str(e.getAsJsonObject(), "id"))) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static JsonObject lookup(JsonObject company, String list, String id, String what) {
		JsonObject found = findIn(company.getAsJsonArray(list), id);
		if (found == null) {
			throw new IllegalArgumentException("Unknown " + what + ": " + id);
		}
		return found;
	}

	private static JsonObject subClient(JsonObject company, String id) {
		for (JsonElement c : company.getAsJsonArray("clients")) {
			JsonObject found = findIn(c.getAsJsonObject().getAsJsonArray("subClients"), id);
			if (found != null) {
				return found;
			}
		}
		throw new IllegalArgumentException("Unknown sub-client: " + id);
	}

	private JsonObject userById(String id) {
		JsonObject found = findIn(users, id);
		if (found == null) {
			throw new IllegalArgumentException("Unknown user: " + id);
		}
		return found;
	}

	/** A VAT rate's short reference with its rate, as items and splits carry it. */
	private static JsonObject vatRef(JsonObject company, String id) {
		JsonObject vat = lookup(company, "vatRates", id, "VAT rate");
		JsonObject v = ref(vat);
		v.add("rate", vat.get("rate"));
		return v;
	}

	/** A short reference: id, plus name and currencyCode where the entity has them. */
	private static JsonObject ref(JsonObject o) {
		JsonObject r = new JsonObject();
		for (String k : new String[] {"id", "name", "currencyCode"}) {
			if (o.has(k)) {
				r.add(k, o.get(k));
			}
		}
		return r;
	}

	// ---- small helpers -----------------------------------------------------------------------

	private static String str(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	private static String id(JsonObject o) {
		return str(o, "id");
	}

	private static boolean bool(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
	}

	private static double num(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsDouble() : 0;
	}

	private static double fx(JsonObject item) {
		double fx = num(item, "fxRate");
		return fx > 0 ? fx : 1;
	}

	/** Strictly increasing epoch ms, so every change gives a new dateModified. */
	private long nextModified() {
		lastModified = Math.max(System.currentTimeMillis(), lastModified + 1);
		return lastModified;
	}

	/** The app parses claim dates with "MMM dd, yyyy hh:mm:ss a". */
	private static String format(Date d) {
		return new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.ENGLISH).format(d);
	}

	private static String now() {
		return format(new Date());
	}

	private static JsonObject ok(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "OK");
		JsonObject messages = new JsonObject();
		if (message != null) {
			JsonArray l = new JsonArray();
			l.add(message);
			messages.add("OK", l);
		}
		o.add("messages", messages);
		return o;
	}

	private static JsonObject withOk(JsonObject entity) {
		JsonObject o = entity.deepCopy();
		o.addProperty("result", "OK");
		return o;
	}

	private static JsonObject error(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "ERROR");
		JsonObject messages = new JsonObject();
		JsonArray l = new JsonArray();
		l.add(message);
		messages.add("ERROR", l);
		o.add("messages", messages);
		return o;
	}

	private static String query(HttpExchange ex, String name) {
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			for (String part : q.split("&")) {
				if (part.startsWith(name + "=")) {
					return part.substring(name.length() + 1).replace("%2C", ",");
				}
			}
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void sendJson(HttpExchange ex, JsonElement body) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", new Gson().toJson(body));
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		if (body == null) {
			ex.sendResponseHeaders(code, -1);
		} else {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, bytes.length);
			OutputStream os = ex.getResponseBody();
			os.write(bytes);
			os.close();
		}
		ex.close();
	}
}
