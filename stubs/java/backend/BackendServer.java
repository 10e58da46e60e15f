/*
 * Stand-in for the app's backend server (outside code that can't be had here). It answers the
 * routes of IBackendService from state kept in memory, seeded from /backend/catalogue.json.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import model.transport.dto.AutoCompleteDto;
import model.transport.dto.BasketDto;
import model.transport.dto.ConfigurationDto;
import model.transport.dto.ProductDto;
import model.transport.dto.ProductSubSubTypeDto;
import model.transport.dto.ProductSubTypeDto;
import model.transport.dto.UserDto;
import model.transport.dto.UserFollowRequestDto;
import model.transport.dto.UserStaticDataDto;
import model.types.PRODUCT_REQUEST_TYPES;
import model.types.USER_REQUEST_TYPES;
import model.types.USER_TYPES;

/**
 * Every request but a picture download must carry the Userid header. A Userid seen for the first
 * time becomes a new user, named from the claims of its firebaseToken header. Pages count from 0
 * and hold PAGE_SIZE entries. Requests are handled one at a time on the server's own thread, so
 * the state needs no locking.
 */
public class BackendServer {

	static final int PAGE_SIZE = 10;
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/** The app reads every Date as a JSON number of epoch milliseconds. */
	private static final TypeAdapter<Date> EPOCH_MILLIS = new TypeAdapter<Date>() {
		@Override
		public void write(JsonWriter out, Date date) throws IOException {
			out.value(date.getTime());
		}

		@Override
		public Date read(JsonReader in) throws IOException {
			return new Date(in.nextLong());
		}
	}.nullSafe();

	/** Ends a request with the given status and message. */
	static class HttpError extends RuntimeException {
		final int status;

		HttpError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/** What the server keeps about one user. The seed file fills it through Gson. */
	static class Account {
		UserDto user;
		Set<String> owned = new LinkedHashSet<>();
		Set<String> wished = new LinkedHashSet<>();
		Set<String> empties = new LinkedHashSet<>();
		Set<String> favourites = new LinkedHashSet<>();
		Set<String> following = new LinkedHashSet<>();
		Map<String, Integer> used = new HashMap<>();
		Map<String, Long> lastUsed = new HashMap<>();
		Map<String, Integer> reminders = new HashMap<>();
		Map<String, String> preferences = new HashMap<>();
		/** Baskets by id. Their contains lists hold the catalogue's own products. */
		Map<String, BasketDto> baskets = new LinkedHashMap<>();
		String gcmId;
		byte[] picture;
		String pictureType;
	}

	private final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, EPOCH_MILLIS).disableHtmlEscaping().create();
	private final HttpServer server;
	private final List<ProductSubTypeDto> subTypes = new ArrayList<>();
	private final Map<String, ProductDto> products = new LinkedHashMap<>();
	private final Map<String, ProductSubTypeDto> subTypeOf = new HashMap<>();
	private final Map<String, String> subSubTypeOf = new HashMap<>();
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final List<UserFollowRequestDto> followRequests = new ArrayList<>();
	/** Each entry is {requesting user id, brand, product}. */
	private final List<String[]> productRequests = new ArrayList<>();
	private int basketCount;
	private int pictureCount;

	private BackendServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		load();
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server on 127.0.0.1. Port 0 picks a free port; url() tells which. */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	//Seed data

	private void load() throws IOException {
		JsonObject root;
		try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/catalogue.json"), StandardCharsets.UTF_8)) {
			root = gson.fromJson(in, JsonObject.class);
		}
		for (JsonElement element : root.getAsJsonArray("subTypes")) {
			ProductSubTypeDto subType = gson.fromJson(element, ProductSubTypeDto.class);
			subType.setContains(new ProductDto.List());
			subTypes.add(subType);
		}
		long now = System.currentTimeMillis();
		for (JsonElement element : root.getAsJsonArray("products")) {
			JsonObject json = element.getAsJsonObject();
			ProductDto product = gson.fromJson(json, ProductDto.class);
			String subSubTypeId = json.get("subSubType").getAsString();
			for (ProductSubTypeDto subType : subTypes) {
				for (ProductSubSubTypeDto subSubType : subType.getSubSubTypes()) {
					if (subSubType.getId().equals(subSubTypeId)) {
						product.setTypes(subType.getType().name());
						product.setSubTypeNames(new ArrayList<>(Arrays.asList(subType.getTitle(), subSubType.getTitle())));
						subTypeOf.put(product.getId(), subType);
						subSubTypeOf.put(product.getId(), subSubTypeId);
					}
				}
			}
			if (!subTypeOf.containsKey(product.getId()))
				throw new IllegalStateException("Unknown sub-sub-type " + subSubTypeId + " of " + product.getId());
			product.setAddedOn(new Date(now - json.get("daysAgo").getAsLong() * DAY_MILLIS));
			// The file names the pictures by path; this server serves them.
			product.setImages(product.getImages().stream().map(path -> url() + "/" + path).collect(Collectors.toList()));
			products.put(product.getId(), product);
		}
		for (JsonElement element : root.getAsJsonArray("users")) {
			Account account = gson.fromJson(element, Account.class);
			Stream.of(account.owned, account.wished, account.empties, account.favourites, account.used.keySet())
					.flatMap(Set::stream).filter(id -> !products.containsKey(id)).findAny()
					.ifPresent(id -> {
						throw new IllegalStateException("Unknown product " + id + " in seed user " + account.user.getId());
					});
			accounts.put(account.user.getId(), account);
		}
	}

	//HTTP

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String contentType = "application/json; charset=utf-8";
		byte[] body;
		try {
			String[] path = segments(exchange.getRequestURI().getRawPath());
			if (path.length == 2 && path[0].equals("pictures")) {
				// Image loaders send no user headers, so pictures are served to anyone.
				Account account = user(path[1]);
				if (account.picture == null)
					throw new HttpError(404, "No picture for " + path[1]);
				contentType = account.pictureType;
				body = account.picture;
			} else if (path.length == 2 && path[0].equals("images")) {
				contentType = "image/png";
				body = placeholder(path[1]);
			} else {
				body = gson.toJson(route(exchange, path, caller(exchange.getRequestHeaders()))).getBytes(StandardCharsets.UTF_8);
			}
		} catch (HttpError e) {
			status = e.status;
			body = gson.toJson(e.getMessage()).getBytes(StandardCharsets.UTF_8);
		} catch (JsonParseException | IllegalArgumentException e) {
			// Bad numbers, enum names, escapes and JSON bodies all land here.
			status = 400;
			body = gson.toJson(String.valueOf(e.getMessage())).getBytes(StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			status = 500;
			body = gson.toJson(String.valueOf(e)).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * Splits the raw path into decoded segments, keeping empty ones: "/productsByUser/MAKEUP/"
	 * gives productsByUser, MAKEUP and "". A '+' in a path is a plain plus sign.
	 */
	private static String[] segments(String rawPath) {
		String[] segments = rawPath.substring(1).split("/", -1);
		for (int i = 0; i < segments.length; i++)
			segments[i] = URLDecoder.decode(segments[i].replace("+", "%2B"), StandardCharsets.UTF_8);
		return segments;
	}

	/**
	 * Finds the calling user, creating it from the token's claims on first sight. A token whose
	 * user_id claim names someone else is refused.
	 */
	private Account caller(Headers headers) {
		String id = headers.getFirst("Userid");
		if (id == null || id.isEmpty())
			throw new HttpError(401, "Missing Userid header");
		JsonObject claims = claims(headers.getFirst("firebaseToken"));
		String tokenUserId = claim(claims, "user_id");
		if (tokenUserId != null && !tokenUserId.equals(id))
			throw new HttpError(401, "firebaseToken belongs to another user");
		Account account = accounts.get(id);
		if (account == null) {
			account = new Account();
			account.user = new UserDto();
			account.user.setId(id);
			account.user.setFullName(claim(claims, "name") != null ? claim(claims, "name") : id);
			account.user.setProfilePicture(claim(claims, "picture"));
			account.user.setType(userType(headers.getFirst("UserType")));
			accounts.put(id, account);
		}
		return account;
	}

	/**
	 * Reads the payload of an unsigned token "header.payload." whose parts are base64url JSON. A
	 * missing or unreadable token has no claims.
	 */
	private JsonObject claims(String token) {
		try {
			String payload = new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8);
			JsonObject claims = gson.fromJson(payload, JsonObject.class);
			return claims != null ? claims : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	private static String claim(JsonObject claims, String name) {
		JsonElement value = claims.get(name);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	/**
	 * The app sends its sign-in provider, such as "google.com". One that names no USER_TYPES
	 * counts as GOOGLE, because the app needs a type on every user.
	 */
	private static USER_TYPES userType(String provider) {
		for (USER_TYPES type : USER_TYPES.values()) {
			if (provider != null && provider.toUpperCase(Locale.ROOT).contains(type.name()))
				return type;
		}
		return USER_TYPES.GOOGLE;
	}

	//Routes

	private Object route(HttpExchange exchange, String[] p, Account me) throws IOException {
		// The key is the first segment and the number of arguments after it.
		switch (p[0] + "/" + (p.length - 1)) {
			// users
			case "getUser/1":
				return view(user(p[1]), me);
			case "getAllUsers/1":
				return page(users(accounts.values().stream(), me), Integer.parseInt(p[1]), new UserDto.List());
			case "searchUser/2":
				return page(users(accounts.values().stream().filter(a -> containsIgnoreCase(a.user.getFullName(), p[1])), me),
						Integer.parseInt(p[2]), new UserDto.List());
			case "followUser/2":
				return follow(me, user(p[1]));
			case "getUserAssociates/3":
				return page(associates(user(p[1]), USER_REQUEST_TYPES.valueOf(p[2]), me), Integer.parseInt(p[3]), new UserDto.List());
			case "getBaskets/0":
				// The app's follower-request list lives at this path.
				return requestsTo(me);
			case "resolveFollowRequest/2":
				return resolveFollowRequest(me, p[1], Boolean.parseBoolean(p[2]));
			case "userStaticData/0": {
				UserStaticDataDto data = new UserStaticDataDto();
				data.setCountFollowerRequest(requestsTo(me).size());
				data.setTotalUsersCount(accounts.size());
				return data;
			}
			case "registerGcm/2":
				if (user(p[1]) != me)
					throw new HttpError(403, "Cannot register a messaging token for another user");
				me.gcmId = p[2];
				return true;
			case "updateUserPreference/2":
				me.preferences.put(p[1], p[2]);
				return true;
			case "newUserProfilePicture/0":
				return storePicture(exchange, me);
			// catalogue
			case "configuration/0":
				return configuration(null, me);
			case "configuration/1":
				return configuration(p[1].isEmpty() ? me : user(p[1]), me);
			case "products/2":
				if (subTypes.stream().flatMap(s -> s.getSubSubTypes().stream()).noneMatch(s -> s.getId().equals(p[1])))
					throw new HttpError(404, "No product sub-sub-type " + p[1]);
				return page(products(products.values().stream().filter(product -> p[1].equals(subSubTypeOf.get(product.getId()))), me),
						Integer.parseInt(p[2]), new ProductDto.List());
			case "productsByUser/2":
				return productsByUser(PRODUCT_REQUEST_TYPES.valueOf(p[1]), p[2].isEmpty() ? me : user(p[2]), me);
			case "searchProduct/2":
				return page(products(matching(p[1]), me), Integer.parseInt(p[2]), new ProductDto.List());
			case "autocomplete/1":
				return page(products(matching(p[1]), me), 0, new ProductDto.List());
			case "autocomplete/3":
				return autoComplete(p[1], p[2], Integer.parseInt(p[3]));
			case "product/1":
				return view(product(p[1]), me);
			case "recentlyAdded/2": {
				long since = System.currentTimeMillis() - Integer.parseInt(p[1]) * DAY_MILLIS;
				return page(products(products.values().stream().filter(product -> product.getAddedOn().getTime() >= since)
						.sorted(Comparator.comparing(ProductDto::getAddedOn).reversed()), me), Integer.parseInt(p[2]), new ProductDto.List());
			}
			case "makeUserProductRequest/2":
				productRequests.add(new String[]{me.user.getId(), p[1], p[2]});
				return true;
			// the caller's own product state
			case "wish/1":
				me.wished.add(product(p[1]).getId());
				return true;
			case "unWish/1":
				return me.wished.remove(product(p[1]).getId());
			case "own/2": {
				String id = product(p[1]).getId();
				int reminderInDays = Integer.parseInt(p[2]);
				me.owned.add(id);
				// The app sends -1 for no reminder.
				if (reminderInDays > 0)
					me.reminders.put(id, reminderInDays);
				else
					me.reminders.remove(id);
				return true;
			}
			case "disown/1":
				me.reminders.remove(product(p[1]).getId());
				return me.owned.remove(p[1]);
			case "add_used/1": {
				String id = product(p[1]).getId();
				me.lastUsed.put(id, System.currentTimeMillis());
				return me.used.merge(id, 1, Integer::sum);
			}
			case "remove_used/1": {
				String id = product(p[1]).getId();
				int count = Math.max(0, me.used.getOrDefault(id, 0) - 1);
				me.used.put(id, count);
				return count;
			}
			case "add_empty/1":
				me.empties.add(product(p[1]).getId());
				return true;
			case "remove_empty/1":
				return me.empties.remove(product(p[1]).getId());
			case "add_fav/1":
				me.favourites.add(product(p[1]).getId());
				return true;
			case "remove_fav/1":
				return me.favourites.remove(product(p[1]).getId());
			// the caller's baskets
			case "baskets/0":
			case "baskets/1": {
				BasketDto.List baskets = new BasketDto.List();
				me.baskets.values().forEach(basket -> baskets.add(view(basket, me)));
				return baskets;
			}
			case "newbasket/1": {
				if (p[1].trim().isEmpty())
					throw new HttpError(400, "A basket needs a name");
				BasketDto basket = new BasketDto();
				basket.setId("basket-" + ++basketCount);
				basket.setName(p[1].trim());
				me.baskets.put(basket.getId(), basket);
				return view(basket, me);
			}
			case "updatebasket/0":
			case "updatebasket/1": {
				// Only id and name are read: the app's Gson writes product dates in its own format.
				JsonObject json = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
				if (json == null || claim(json, "id") == null)
					throw new HttpError(400, "Expected a basket with an id");
				BasketDto basket = basket(me, claim(json, "id"));
				String name = claim(json, "name");
				if (name != null && !name.trim().isEmpty())
					basket.setName(name.trim());
				return view(basket, me);
			}
			case "deletebasket/1":
				basket(me, p[1]);
				me.baskets.remove(p[1]);
				return true;
			case "add2basket/2": {
				ProductDto.List contains = basket(me, p[1]).getContains();
				ProductDto product = product(p[2]);
				// false when the product is there already, so the app does not list it twice
				return !contains.contains(product) && contains.add(product);
			}
			case "removefrombasket/2": {
				ProductDto.List contains = basket(me, p[1]).getContains();
				return contains.remove(product(p[2]));
			}
			case "basket/1":
				return view(basket(me, p[1]), me);
			default:
				throw new HttpError(404, "No route " + String.join("/", p));
		}
	}

	//Users

	private Account user(String id) {
		Account account = accounts.get(id);
		if (account == null)
			throw new HttpError(404, "No user " + id);
		return account;
	}

	/** A private account's details are for itself and its followers only. */
	private static boolean mayView(Account viewer, Account owner) {
		return viewer == owner || !owner.user.isPrivateAccount() || viewer.following.contains(owner.user.getId());
	}

	/**
	 * Fills the stored user's counters as the viewer sees them and returns it. Responses are
	 * written before the next request runs, so one shared object per user is enough.
	 */
	private UserDto view(Account account, Account viewer) {
		UserDto user = account.user;
		user.setFollowerCount((int) accounts.values().stream().filter(a -> a.following.contains(user.getId())).count());
		user.setFollowingCount(account.following.size());
		user.setGoodyCount(account.owned.size());
		user.setTotalWorth((float) account.owned.stream().mapToDouble(id -> price(products.get(id))).sum());
		user.setEmptiesCount(account.empties.size());
		user.setFavouriteCount(account.favourites.size());
		user.setWishedCount(account.wished.size());
		user.setAuthorisedToSeeDetails(mayView(viewer, account));
		return user;
	}

	private List<UserDto> users(Stream<Account> accounts, Account viewer) {
		return accounts.map(account -> view(account, viewer)).collect(Collectors.toList());
	}

	/** Following a private account files a request instead, which its owner then resolves. */
	private UserDto follow(Account me, Account target) {
		String targetId = target.user.getId();
		if (me == target)
			throw new HttpError(400, "Users cannot follow themselves");
		if (!target.user.isPrivateAccount()) {
			me.following.add(targetId);
		} else if (!me.following.contains(targetId) && pendingRequest(me.user.getId(), targetId) == null) {
			UserFollowRequestDto request = new UserFollowRequestDto(me.user.getId(), targetId);
			request.setSourceName(me.user.getFullName());
			request.setSourceImgUrl(me.user.getProfilePicture());
			followRequests.add(request);
		}
		return view(target, me);
	}

	private List<UserDto> associates(Account account, USER_REQUEST_TYPES type, Account viewer) {
		if (!mayView(viewer, account))
			throw new HttpError(403, account.user.getId() + " is private");
		String id = account.user.getId();
		if (type == USER_REQUEST_TYPES.FOLLOWER)
			return users(accounts.values().stream().filter(a -> a.following.contains(id)), viewer);
		if (type == USER_REQUEST_TYPES.FOLLOWING)
			return users(account.following.stream().filter(accounts::containsKey).map(accounts::get), viewer);
		throw new HttpError(400, "Associates are FOLLOWER or FOLLOWING, not " + type.name());
	}

	private UserFollowRequestDto pendingRequest(String sourceId, String targetId) {
		for (UserFollowRequestDto request : followRequests) {
			if (request.getSourceFirebaseId().equals(sourceId) && request.getTargetFirebaseId().equals(targetId))
				return request;
		}
		return null;
	}

	private UserFollowRequestDto.List requestsTo(Account me) {
		UserFollowRequestDto.List requests = new UserFollowRequestDto.List();
		followRequests.stream().filter(r -> r.getTargetFirebaseId().equals(me.user.getId())).forEach(requests::add);
		return requests;
	}

	/**
	 * The path names the user who asked to follow the caller. Returns false when no such request
	 * is pending.
	 */
	private boolean resolveFollowRequest(Account me, String sourceId, boolean accept) {
		UserFollowRequestDto request = pendingRequest(sourceId, me.user.getId());
		if (request == null)
			return false;
		followRequests.remove(request);
		if (accept)
			user(sourceId).following.add(me.user.getId());
		return true;
	}

	/** A plain catalogue picture: one solid colour that tells the products apart. */
	private static byte[] placeholder(String name) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
		graphics.fillRect(0, 0, 64, 64);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Keeps the first part of a multipart upload and serves it back at /pictures/{userId}. */
	private UserDto storePicture(HttpExchange exchange, Account me) throws IOException {
		String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		int at = contentType.indexOf("boundary=");
		if (at < 0)
			throw new HttpError(400, "Expected a multipart body");
		byte[] body = exchange.getRequestBody().readAllBytes();
		// ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the body.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + contentType.substring(at + 9).split(";")[0].replace("\"", "");
		int start = text.indexOf(boundary);
		int headersEnd = start < 0 ? -1 : text.indexOf("\r\n\r\n", start);
		int end = headersEnd < 0 ? -1 : text.indexOf("\r\n" + boundary, headersEnd);
		if (end < 0)
			throw new HttpError(400, "Malformed multipart body");
		Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\s;]+)").matcher(text.substring(start, headersEnd));
		me.pictureType = type.find() ? type.group(1) : "application/octet-stream";
		me.picture = Arrays.copyOfRange(body, headersEnd + 4, end);
		// The version query makes image caches fetch a new upload.
		me.user.setProfilePicture(url() + "/pictures/" + URLEncoder.encode(me.user.getId(), StandardCharsets.UTF_8).replace("+", "%20") + "?v=" + ++pictureCount);
		return view(me, me);
	}

	//Products

	private ProductDto product(String id) {
		ProductDto product = products.get(id);
		if (product == null)
			throw new HttpError(404, "No product " + id);
		return product;
	}

	/** A copy of the catalogue product carrying the given user's flags and counts. */
	private ProductDto view(ProductDto product, Account account) {
		ProductDto copy = gson.fromJson(gson.toJsonTree(product), ProductDto.class);
		copy.setOwned(account.owned.contains(product.getId()));
		copy.setFav(account.favourites.contains(product.getId()));
		copy.setTimesUsed(account.used.getOrDefault(product.getId(), 0));
		copy.setLastTimeUsed(account.lastUsed.getOrDefault(product.getId(), 0L));
		return copy;
	}

	private ProductDto.List products(Stream<ProductDto> products, Account account) {
		ProductDto.List list = new ProductDto.List();
		products.forEach(product -> list.add(view(product, account)));
		return list;
	}

	private Stream<ProductDto> matching(String token) {
		return products.values().stream().filter(p -> containsIgnoreCase(p.getName(), token) || containsIgnoreCase(p.getBrand(), token));
	}

	/**
	 * A user's list by type: the wish list, empties, favourites, or for any other type the owned
	 * products, narrowed to the category when the type is one.
	 */
	private ProductDto.List productsByUser(PRODUCT_REQUEST_TYPES type, Account owner, Account viewer) {
		if (!mayView(viewer, owner))
			throw new HttpError(403, owner.user.getId() + " is private");
		Set<String> ids = type == PRODUCT_REQUEST_TYPES.WISH_LIST ? owner.wished
				: type == PRODUCT_REQUEST_TYPES.EMPTIES ? owner.empties
				: type == PRODUCT_REQUEST_TYPES.FAVOURITES ? owner.favourites : owner.owned;
		boolean category = type.ordinal() <= PRODUCT_REQUEST_TYPES.MEN.ordinal();
		return products(ids.stream().map(products::get).filter(p -> !category || type.name().equals(p.getTypes())), owner);
	}

	/**
	 * Every sub-type with its sub-sub-types. For a user, each also contains the products that user
	 * owns in it, unless the user is private to the viewer.
	 */
	private ConfigurationDto configuration(Account owner, Account viewer) {
		ConfigurationDto configuration = new ConfigurationDto();
		configuration.setAuthorized(owner == null || mayView(viewer, owner));
		for (ProductSubTypeDto subType : subTypes) {
			ProductSubTypeDto copy = new ProductSubTypeDto(subType);
			if (owner != null && configuration.isAuthorized())
				copy.setContains(products(owner.owned.stream().map(products::get).filter(p -> subTypeOf.get(p.getId()) == subType), owner));
			configuration.getSubTypeList().add(copy);
		}
		return configuration;
	}

	/** Distinct brands or product names that contain the value, sorted. */
	private AutoCompleteDto.List autoComplete(String field, String value, int page) {
		Function<ProductDto, String> getter;
		if (field.equals("brand"))
			getter = ProductDto::getBrand;
		else if (field.equals("name"))
			getter = ProductDto::getName;
		else
			throw new HttpError(400, "Autocomplete fields are brand and name, not " + field);
		List<String> values = products.values().stream().map(getter).filter(v -> containsIgnoreCase(v, value))
				.distinct().sorted(String.CASE_INSENSITIVE_ORDER).collect(Collectors.toList());
		AutoCompleteDto.List entries = new AutoCompleteDto.List();
		for (String name : page(values, page, new ArrayList<>())) {
			AutoCompleteDto entry = new AutoCompleteDto();
			entry.setName(name);
			entries.add(entry);
		}
		return entries;
	}

	private BasketDto basket(Account me, String id) {
		BasketDto basket = me.baskets.get(id);
		if (basket == null)
			throw new HttpError(404, "No basket " + id);
		return basket;
	}

	private BasketDto view(BasketDto basket, Account account) {
		BasketDto copy = new BasketDto();
		copy.setId(basket.getId());
		copy.setName(basket.getName());
		copy.setContains(products(basket.getContains().stream(), account));
		return copy;
	}

	//Helpers

	private static <T, L extends List<T>> L page(List<T> all, int page, L result) {
		long from = (long) page * PAGE_SIZE;
		if (page >= 0 && from < all.size())
			result.addAll(all.subList((int) from, (int) Math.min(all.size(), from + PAGE_SIZE)));
		return result;
	}

	private static boolean containsIgnoreCase(String text, String part) {
		return text != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
	}

	private static float price(ProductDto product) {
		try {
			return Float.parseFloat(String.valueOf(product.getPrice()).replaceAll("[^0-9.]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
