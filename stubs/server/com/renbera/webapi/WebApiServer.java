/*
 * start sends every path to one HTTPS handler and keeps the server in the system properties, so
 * repeated calls reuse it until stop removes it. Any path outside /files/ rereads data.json for
 * each request and takes the last path segment as the query name. It merges URL and form
 * parameters and filters the matching record list, stopping at one record or at the length
 * parameter where the query asks. Such answers come with HTTP 200 and a JSON status of 200 or 404;
 * a JSON error gives HTTP 500, and a missing file under /files/ gives 404.
 */
package com.renbera.webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

/**
 * Replacement for the app's web API (themes.example and api.example, which can't be reached
 * here). Answers /data/... from the records of data.json in the folder the system property
 * webapi.data names, chosen by the request's parameters, and serves /files/... from that folder's
 * files/ and from the folder webapi.files names. Listens over TLS on 127.0.0.1, port webapi.port
 * (443), with the key that javax.net.ssl.keyStore holds (the build makes it for both host names);
 * stubs/hosts maps both host names there.
 */
public class WebApiServer {

	/**
	 * The running server is kept in the system properties, so that every class loader of the
	 * test run (Robolectric has one per sandbox) sees the same one.
	 */
	private static final String KEY = "webapi.server";

	public static void start() throws IOException {
		synchronized (System.getProperties()) {
			if (System.getProperties().get(KEY) != null) {
				return;
			}
			int port = Integer.getInteger("webapi.port", 443);
			HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			try {
				server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
			server.createContext("/", WebApiServer::handle);
			server.start();
			System.getProperties().put(KEY, server);
		}
	}

	public static void stop() {
		HttpServer server = (HttpServer) System.getProperties().remove(KEY);
		if (server != null) {
			server.stop(0);
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/files/")) {
				String name = new File(path).getName();
				File file = new File(System.getProperty("webapi.data"), "files/" + name);
				if (!file.exists()) {
					file = new File(System.getProperty("webapi.files"), name);
				}
				if (file.exists()) {
					reply(exchange, 200, Files.readAllBytes(file.toPath()));
				} else {
					reply(exchange, 404, new byte[0]);
				}
				return;
			}
			Map<String, String> params = params(exchange);
			JSONObject data = new JSONObject(new String(Files.readAllBytes(
					new File(System.getProperty("webapi.data"), "data.json").toPath()), "UTF-8"));
			Object answer = answer(path.substring(path.lastIndexOf('/') + 1), data, params);
			JSONObject body = new JSONObject();
			body.put("status", answer == null ? 404 : 200);
			if (answer != null) {
				body.put("data", answer);
			}
			reply(exchange, 200, body.toString().getBytes("UTF-8"));
		} catch (JSONException e) {
			reply(exchange, 500, e.toString().getBytes("UTF-8"));
		}
	}

	private static Object answer(String name, JSONObject data, Map<String, String> p) throws JSONException {
		switch (name) {
		case "querythemes":
			return select(data.getJSONArray("themes"), p, Integer.MAX_VALUE, "channel");
		case "querytheme":
			return first(select(data.getJSONArray("themes"), p, 1, "channel", "package_name"));
		case "querynewtheme": {
			JSONArray themes = select(data.getJSONArray("themes"), p, Integer.MAX_VALUE, "channel");
			JSONObject newest = null;
			for (int i = 0; i < themes.length(); i++) {
				if (newest == null || themes.getJSONObject(i).getInt("id") > newest.getInt("id")) {
					newest = themes.getJSONObject(i);
				}
			}
			return newest;
		}
		case "queryappupdate": {
			JSONArray updates = select(data.getJSONArray("app_updates"), p, Integer.MAX_VALUE, "channel", "package_name");
			int versionCode = Integer.parseInt(p.getOrDefault("version_code", "0"));
			for (int i = 0; i < updates.length(); i++) {
				if (updates.getJSONObject(i).getInt("version_code") > versionCode) {
					return updates.getJSONObject(i);
				}
			}
			return null;
		}
		case "queryad": {
			JSONArray ads = select(data.getJSONArray("ads"), p, Integer.parseInt(p.getOrDefault("length", "1")), "type");
			return ads.length() == 0 ? null : ads;
		}
		case "querymsg":
			return select(data.getJSONArray("messages"), p, Integer.MAX_VALUE, "channel", "package_name");
		case "querywhethermarketpass":
			return first(select(data.getJSONArray("market_pass"), p, 1, "channel", "package_name"));
		default:
			return null;
		}
	}

	/**
	 * Records whose listed keys match the request's parameters; a record without a key matches
	 * any value of it.
	 */
	private static JSONArray select(JSONArray records, Map<String, String> p, int max, String... keys)
			throws JSONException {
		JSONArray result = new JSONArray();
		for (int i = 0; i < records.length() && result.length() < max; i++) {
			JSONObject record = records.getJSONObject(i);
			boolean match = true;
			for (String key : keys) {
				if (record.has(key) && !record.getString(key).equals(p.get(key))) {
					match = false;
				}
			}
			if (match) {
				result.put(record);
			}
		}
		return result;
	}

	private static Object first(JSONArray array) throws JSONException {
		return array.length() == 0 ? null : array.get(0);
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		InputStream is = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		is.transferTo(body);
		String form = body.toString("UTF-8");
		Map<String, String> params = new HashMap<String, String>();
		for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}
