/*
 * Stand-in for the game's account and order server (a game's server is not rebuilt here): a plain
 * HTTP server on 127.0.0.1 that keeps devices, game ids and bound accounts in memory, answers
 * PlatUtils' requests (JSON in and out) from them and hands out order ids; it keeps no orders.
 * The manifest's sdkserver points at it.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs an in-memory account and order server that takes JSON requests over HTTP on the loopback
 * address and answers with JSON. handle parses each body and lets answer dispatch on the URL path
 * while holding the server's lock, so the maps and the id counter are only touched one request at
 * a time. InitSdk turns a device fingerprint into a guid. Every other path except CheckUrl and
 * PayUrl must carry a known guid, and each login path picks or creates a game id, then moves it to
 * the end of that guid's list. Every id, guid, token and order id comes from one shared counter.
 */
public class GameServer implements HttpHandler {
	private final HttpServer server;
	private final String address;
	private int nextId = 0;
	/** device key -> guid */
	private final Map<String, String> devices = new HashMap<String, String>();
	/** guid -> its game ids, the last used at the end */
	private final Map<String, List<String>> deviceIds = new HashMap<String, List<String>>();
	/** game id -> bound account, or "null" */
	private final Map<String, String> bindAcc = new HashMap<String, String>();
	/** bound account -> password */
	private final Map<String, String> passwords = new HashMap<String, String>();
	/** platform account -> game id */
	private final Map<String, String> platformIds = new HashMap<String, String>();

	/**
	 * Port 0 lets the system choose a free port, so address is built from the port the server
	 * actually bound, not from the argument.
	 */
	public GameServer(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		address = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * An empty body is read as {}. Any exception, such as bad JSON or a missing required key in
	 * order, becomes a 404 with no body.
	 */
	public void handle(HttpExchange exchange) {
		try {
			String text = readBody(exchange);
			JSONObject reply;
			// Holding the lock keeps the maps and nextId consistent if the HttpServer ever runs
			// two handlers at once.
			synchronized (this) {
				reply = answer(exchange.getRequestURI().getPath(), new JSONObject(text.isEmpty() ? "{}" : text));
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			send(exchange, reply.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			send(exchange, null);
			e.printStackTrace();
		}
	}

	/** The request body as UTF-8 text. */
	public static String readBody(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until end of stream, 4096 bytes at a time, so bodies of any length are kept whole.
		for (int n; (n = in.read(buf)) != -1;) {
			body.write(buf, 0, n);
		}
		return body.toString("UTF-8");
	}

	/** Sends the reply, or 404 when there is none, and closes the exchange. */
	public static void send(HttpExchange exchange, byte[] reply) {
		try {
			if (reply == null) {
				// A length of -1 tells HttpServer that no body follows.
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, reply.length);
				OutputStream os = exchange.getResponseBody();
				os.write(reply);
				os.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so the exchange is always closed.
			exchange.close();
		}
	}

	private JSONObject answer(String path, JSONObject req) throws Exception {
		if (path.equals("/CheckUrl")) {
			return new JSONObject().put("logicurl", address);
		} else if (path.equals("/InitSdk")) {
			return initSdk(req);
		} else if (path.equals("/PayUrl")) {
			// Only digits with an optional decimal part pass: "6" and "6.00" are accepted, while
			// "6." and "-1" get ret 0.
			if (!req.optString("price").matches("\\d+(\\.\\d+)?")) {
				return fail(0, "价格错误");
			}
			return ok().put("orderId", newId("P")).put("weburl", address + "/webpay?");
		}
		// optString gives empty text for a missing key, and no guid is ever empty because guids
		// start with G, so a missing guid lands in the 2008 reply.
		String guid = decode(req.optString("guid"));
		if (!deviceIds.containsKey(guid)) {
			return fail(2008, "guid unknown, init again");
		}
		List<String> ids = deviceIds.get(guid);
		String gameid = decode(req.optString("userid"));
		if (path.equals("/login_Quick")) {
			// A userid counts only if it is already in this device's list; otherwise a fresh
			// unbound game id is made and reported as new.
			boolean isNew = !ids.contains(gameid);
			if (isNew) {
				gameid = newGameId("null");
			}
			return login(ids, gameid, isNew);
		} else if (path.startsWith("/login_BindAcc")) {
			String acc = decode(req.optString("bindacc"));
			String pass = decode(req.optString("bindpass"));
			// Only the exact path /login_BindAccReg registers; any other /login_BindAcc path is a
			// login. The existence checks run before passwords.get, so that call never sees a
			// missing key.
			boolean reg = path.equals("/login_BindAccReg");
			if (reg && passwords.containsKey(acc)) {
				return fail(0, "账号已存在");
			} else if (!reg && !passwords.containsKey(acc)) {
				return fail(0, "账号不存在");
			} else if (!reg && !passwords.get(acc).equals(pass)) {
				return fail(0, "密码错误");
			}
			if (reg) {
				passwords.put(acc, pass);
				return login(ids, newGameId(acc), true);
			}
			// Both ways of adding to passwords, registration and BindAccount, bind the account to
			// exactly one game id at the same time, so this scan finds that id.
			for (Map.Entry<String, String> e : bindAcc.entrySet()) {
				if (e.getValue().equals(acc)) {
					gameid = e.getKey();
				}
			}
			return login(ids, gameid, false);
		} else if (path.startsWith("/login_")) {
			// The platform name comes from the path. For example, /login_QQ with platacc 123 gives
			// the key "QQ:123", and the first time a key is seen it gets a new unbound game id.
			String platAcc = path.substring("/login_".length()) + ":" + decode(req.optString("platacc"));
			boolean isNew = !platformIds.containsKey(platAcc);
			if (isNew) {
				platformIds.put(platAcc, newGameId("null"));
			}
			return login(ids, platformIds.get(platAcc), isNew);
		} else if (path.equals("/BindAccount")) {
			String acc = decode(req.optString("bindacc"));
			if (!ids.contains(gameid)) {
				return fail(0, "游戏ID不存在");
			} else if (!bindAcc.get(gameid).equals("null")) {
				return fail(0, "该游戏ID已绑定");
			} else if (passwords.containsKey(acc)) {
				return fail(0, "账号已存在");
			}
			passwords.put(acc, decode(req.optString("bindpass")));
			bindAcc.put(gameid, acc);
			return ok();
		} else if (path.equals("/DelGameID")) {
			// Removes the id from this device's list only; bindAcc, passwords and platformIds
			// still hold it, so a later account or platform login puts it back.
			return ids.remove(gameid) ? ok() : fail(0, "游戏ID不存在");
		} else if (path.equals("/GenOrderId_v2")) {
			return order(req);
		}
		return fail(0, "unknown request " + path);
	}

	private JSONObject initSdk(JSONObject req) throws JSONException {
		// The device key is the five fields joined, so any change in one of them makes a new guid
		// with an empty list.
		String device = req.optString("imei") + req.optString("devidshort") + req.optString("androidid")
				+ req.optString("wlanmac") + req.optString("btmac");
		if (!devices.containsKey(device)) {
			String guid = newId("G");
			devices.put(device, guid);
			deviceIds.put(guid, new ArrayList<String>());
		}
		String guid = devices.get(device);
		List<String> ids = deviceIds.get(guid);
		JSONArray accList = new JSONArray();
		// Walks backwards so acclist lists the most recently used game id first, and defaultuserid
		// is left out while the device has none.
		for (int i = ids.size() - 1; i >= 0; i--) {
			accList.put(new JSONObject().put("gameid", ids.get(i)).put("bindacc", bindAcc.get(ids.get(i))));
		}
		JSONObject reply = ok().put("guid", guid).put("acclist", accList);
		if (!ids.isEmpty()) {
			reply.put("defaultuserid", ids.get(ids.size() - 1));
		}
		return reply;
	}

	private JSONObject login(List<String> ids, String gameid, boolean isNew) throws JSONException {
		// Removing before adding moves an existing id to the end, marking it last used without
		// leaving a duplicate.
		ids.remove(gameid);
		ids.add(gameid);
		// platArgv is sent as JSON text inside a string, not as a nested object.
		return ok().put("gameid", gameid).put("bindacc", bindAcc.get(gameid)).put("new", isNew ? 1 : 0)
				.put("token", newId("T")).put("payurl", address)
				.put("platArgv", new JSONObject().put("gameid", gameid).toString());
	}

	private JSONObject order(JSONObject req) throws JSONException {
		// getString throws when payChannel, price, productName or productId is missing, and handle
		// turns that into a 404.
		String channel = req.getString("payChannel");
		String orderId = newId("O");
		JSONObject reply = ok().put("orderId", orderId).put("pluginId", channel)
				.put("price", req.getString("price")).put("productName", req.getString("productName"))
				.put("productId", req.getString("productId"));
		if (channel.equals("FenteNix")) {
			// The price is cut to an int here, so "6.99" is sent as 6.
			reply.put("argvPay", new JSONObject().put("fentenix_appid", "3001").put("fentenix_appkey", "fentenix-app-key")
					.put("fentenix_publickey", "fentenix-app-key").put("waresid", 1)
					.put("price", (int) Double.parseDouble(req.getString("price")))
					.put("waresname", req.getString("productName")).put("notifyurl", address + "/notify"));
		} else if (channel.equals("WebPay")) {
			reply.put("weburl", address + "/webpay?");
		}
		return reply;
	}

	private String newGameId(String acc) {
		// Game ids have no prefix. For example, if the counter stands at 2, this returns "100003".
		String gameid = newId("");
		bindAcc.put(gameid, acc);
		return gameid;
	}

	private String newId(String prefix) {
		// A single counter serves every prefix: the first call gives prefix plus 100001, and each
		// later call adds one whatever the prefix.
		return prefix + (100001 + nextId++);
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("ret", 1);
	}

	private static JSONObject fail(int ret, String errinfo) throws JSONException {
		return new JSONObject().put("ret", ret).put("errinfo", errinfo);
	}

	private static String decode(String s) throws UnsupportedEncodingException {
		return URLDecoder.decode(s, "UTF-8");
	}
}
