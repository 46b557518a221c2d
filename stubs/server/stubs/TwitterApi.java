/*
 * Stand-in for the Twitter API (api.twitter.com, REST 1.1, reached over the proxy setting): it
 * keeps the tweets posted to it and serves them, newest first, as the user's posts and, with the
 * other users' tweets of stubs/server/timeline.tsv, as the home timeline; a user's picture is
 * served from stubs/server/avatars. A tweet without text is refused (error 170).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TwitterApi implements HttpHandler {
	public static final String HOST = "api.twitter.com";
	/** The users' pictures, by screen name; a user without one gets no picture URL. */
	static final File AVATARS = new File("stubs/server/avatars");

	private final List<JSONObject> posts = new ArrayList<JSONObject>();
	private final List<JSONObject> others = new ArrayList<JSONObject>();
	private long nextId = 1000;

	public TwitterApi() {
		try {
			for (String[] f : VendorApi.rows("timeline.tsv")) {
				others.add(tweet(f[0], f[3], f[2].equals("-") ? null : f[2], Long.parseLong(f[1]) * 60000));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private synchronized JSONObject tweet(String user, String text, String url, long age) throws JSONException {
		JSONObject entities = new JSONObject().put("urls", new JSONArray()).put("hashtags", new JSONArray())
				.put("user_mentions", new JSONArray());
		if (url != null) {
			entities.getJSONArray("urls").put(new JSONObject().put("url", url).put("expanded_url", url)
					.put("display_url", url).put("indices", new JSONArray().put(0).put(url.length())));
		}
		String created = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date(System.currentTimeMillis() - age));
		String name = user.replace(" ", "").toLowerCase();
		JSONObject sender = new JSONObject().put("id", Math.abs(user.hashCode())).put("name", user).put("screen_name", name);
		if (new File(AVATARS, name + ".png").isFile()) {
			sender.put("profile_image_url", "http://" + HOST + "/profile_images/" + name + ".png");
		}
		return new JSONObject().put("id", nextId++).put("text", text).put("created_at", created).put("entities", entities)
				.put("user", sender);
	}

	/**
	 * Any request is answered without checking its authorization, unlike the Twitter API 1.1,
	 * which refuses a request that carries no OAuth signature.
	 */
	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/profile_images/") && new File(AVATARS, path.substring(16)).isFile()) {
				byte[] data = Files.readAllBytes(new File(AVATARS, path.substring(16)).toPath());
				exchange.sendResponseHeaders(200, data.length);
				exchange.getResponseBody().write(data);
				exchange.close();
			} else if (path.endsWith("/statuses/update.json")) {
				String status = null;
				for (String pair : StubServer.body(exchange).split("&")) {
					if (pair.startsWith("status=")) {
						status = URLDecoder.decode(pair.substring(7), "UTF-8");
					}
				}
				// Only absent or empty text is refused here; the Twitter API also refuses a status
				// longer than its length limit, which this stub accepts.
				if (status == null || status.isEmpty()) {
					// The service refuses a tweet without text.
					StubServer.send(exchange, 403, "application/json", "{\"errors\":[{\"message\":\"Missing status\",\"code\":170}]}");
					return;
				}
				JSONObject tweet = tweet("Me", status, null, 0);
				posts.add(0, tweet);
				StubServer.send(exchange, 200, "application/json", tweet.toString());
			} else if (path.endsWith("/statuses/user_timeline.json")) {
				// Every kept post is served, with any count parameter ignored; the Twitter API
				// returns 20 tweets when no count is given.
				StubServer.send(exchange, 200, "application/json", new JSONArray(posts).toString());
			} else if (path.endsWith("/statuses/home_timeline.json")) {
				List<JSONObject> timeline = new ArrayList<JSONObject>(posts);
				timeline.addAll(others);
				StubServer.send(exchange, 200, "application/json", new JSONArray(timeline).toString());
			} else {
				StubServer.send(exchange, 404, "application/json", "{\"errors\":[{\"message\":\"no " + path + "\",\"code\":34}]}");
			}
		} catch (JSONException e) {
			StubServer.send(exchange, 500, "text/plain", e.toString());
		}
	}
}
