package fr.fenvavio.com.rrt;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import fr.sollafen.alcatel.LinkHubWebApiClient;

/**
 * A client of the RRT REST API: the JSON web API calls of LinkHubWebApiClient, each request signed with the
 * account's credentials.
 */
public class RRTClient extends LinkHubWebApiClient {

	private final String authorization;

	public RRTClient(String username, String password) {
		super("", password, "");
		authorization = "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public HttpURLConnection getConnection(String url) throws IOException {
		HttpURLConnection conn = super.getConnection(url);
		conn.setRequestProperty("Authorization", authorization);
		return conn;
	}
}
