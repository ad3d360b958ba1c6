/*
 * Stand-in for the update server (a game's server is not rebuilt here): a plain HTTP server on
 * 127.0.0.1 that answers POST /sdkUpdate/checkupdate (Base64 JSON both ways) from the package and
 * version it is sent, and serves the published APKs and patches under /download/. The update URL
 * in CheckUpdateService stays as written: runs point at this server with the JVM's proxy settings
 * (http.proxyHost=127.0.0.1, http.proxyPort=its port).
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import gameserver.GameServer;

public class UpdateServer implements HttpHandler {
	private final HttpServer server;
	/** package -> its latest release */
	private final Map<String, JSONObject> releases = new HashMap<String, JSONObject>();
	/** download name -> file */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	public UpdateServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Publishes a release with its APK and, for installs of version patchFrom, a bsdiff patch. */
	public synchronized void release(String packageName, int versionCode, String versionName, String notes, boolean reboot,
			byte[] apk, int patchFrom, byte[] patch) throws Exception {
		String name = packageName + "-" + versionCode;
		files.put(name + ".apk", apk);
		if (patch != null) {
			files.put(name + "-from-" + patchFrom + ".patch", patch);
		}
		releases.put(packageName, new JSONObject().put("packageName", packageName).put("versionCode", versionCode)
				.put("versionName", versionName).put("updateLog", notes).put("reboot", reboot).put("patchFrom", patchFrom)
				.put("name", name));
	}

	public synchronized void handle(HttpExchange exchange) {
		byte[] reply = null;
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/sdkUpdate/checkupdate")) {
				String body = GameServer.readBody(exchange);
				JSONObject req = new JSONObject(new String(Base64.getDecoder().decode(body.trim()), "UTF-8"));
				String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
				reply = Base64.getEncoder().encode(check(req, host).toString().getBytes("UTF-8"));
			} else if (path.startsWith("/download/")) {
				reply = files.get(path.substring("/download/".length()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		GameServer.send(exchange, reply);
	}

	/** The latest release when it is newer than the version sent, else the version sent itself. */
	private JSONObject check(JSONObject req, String host) throws Exception {
		String packageName = req.getString("packageName");
		int installed = req.getInt("versionCode");
		JSONObject release = releases.get(packageName);
		if (release == null || release.getInt("versionCode") <= installed) {
			return new JSONObject().put("packageName", packageName).put("versionCode", installed);
		}
		boolean patch = release.getInt("patchFrom") == installed && files.containsKey(release.getString("name") + "-from-" + installed + ".patch");
		String file = release.getString("name") + (patch ? "-from-" + installed + ".patch" : ".apk");
		return new JSONObject(release.toString()).put("patch", patch).put("downloadUrl", host + "/download/" + file);
	}
}
