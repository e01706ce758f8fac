/*
 * STAND-IN for the RRT REST API (another product's inventory server, not to be had here). Over HTTP on
 * loopback it answers POST <base>auth/login with the account's check, and GET <base><collection> with the
 * JSON array of stubs/rrt/<collection>.json, kept to the objects whose fields equal the query's parameters.
 * Every request but the login must carry the account's Basic credentials.
 *
 * Run (org.json on the class path): java -cp <classes> stubs/RrtStandIn.java <port> <data folder> <user> <password>
 */
package fr.pelsator.nds.stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class RrtStandIn {

	private final HttpServer server;
	private final Path data;
	private final String user;
	private final String password;

	public RrtStandIn(int port, Path data, String user, String password) throws IOException {
		this.data = data;
		this.user = user;
		this.password = password;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/", this::answer);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		new RrtStandIn(Integer.parseInt(args[0]), Path.of(args[1]), args[2], args[3]);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String collection = exchange.getRequestURI().getPath().substring("/api/".length());
		String credentials = Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		if (collection.equals("auth/login")) {
			JSONObject login = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			boolean ok = user.equals(login.optString("username")) && password.equals(login.optString("password"));
			send(exchange, ok ? 200 : 401, new JSONObject().put("authenticated", ok).toString());
		} else if (!("Basic " + credentials).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			send(exchange, 401, "{}");
		} else if (!Files.exists(data.resolve(collection + ".json"))) {
			send(exchange, 404, "{}");
		} else {
			JSONArray all = new JSONArray(Files.readString(data.resolve(collection + ".json")));
			JSONArray kept = new JSONArray();
			String query = exchange.getRequestURI().getRawQuery();
			for (int i = 0; i < all.length(); i++) {
				if (matches(all.getJSONObject(i), query)) {
					kept.put(all.getJSONObject(i));
				}
			}
			send(exchange, 200, kept.toString());
		}
	}

	private static boolean matches(JSONObject object, String query) {
		if (query == null) {
			return true;
		}
		for (String parameter : query.split("&")) {
			String[] pair = parameter.split("=", 2);
			String name = URLDecoder.decode(pair[0], StandardCharsets.UTF_8);
			String value = pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "";
			if (!value.equals(String.valueOf(object.opt(name)))) {
				return false;
			}
		}
		return true;
	}

	private static void send(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public void stop() {
		server.stop(0);
	}
}
