/*
 * Stand-in for the AdRock API (api.adrock.example): device/register registers the device it is
 * sent, device/status tells whether that device is registered, events takes the analytics queue,
 * phone/resolve answers with the caller record of the number from stubs/server/directory.tsv (an
 * unknown number gets no name), and page/* serves the pages the records point at. Every answer is
 * computed from the request; the requests are kept for the tests to read.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdRockApi implements HttpHandler {
	public static final String HOST = "api.adrock.example";
	public static final String PAGES = "http://" + HOST + "/v1/page/";

	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final Set<String> registered = ConcurrentHashMap.newKeySet();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(path);
		try {
			if (path.startsWith("/v1/page/")) {
				StubServer.send(exchange, 200, "text/html", page(path.substring(9), exchange.getRequestURI().getQuery()));
				return;
			}
			JSONObject request = new JSONObject(StubServer.body(exchange));
			JSONObject answer = new JSONObject();
			String device = request.optString("package") + "/" + request.optString("did");
			if (path.equals("/v1/device/register")) {
				boolean ok = request.has("package") && request.has("did");
				if (ok) {
					registered.add(device);
				}
				answer.put("success", ok);
			} else if (path.equals("/v1/device/status")) {
				answer.put("registered", registered.contains(device));
			} else if (path.equals("/v1/events")) {
				answer.put("received", request.getJSONArray("events").length());
			} else if (path.equals("/v1/phone/resolve")) {
				answer = resolve(request.getString("phone").replaceAll("[^0-9]", ""));
			} else {
				StubServer.send(exchange, 404, "text/plain", "unknown path " + path);
				return;
			}
			StubServer.send(exchange, 200, "application/json", answer.toString());
		} catch (JSONException e) {
			StubServer.send(exchange, 400, "text/plain", e.toString());
		}
	}

	private static JSONObject resolve(String number) throws JSONException, IOException {
		JSONObject call = new JSONObject();
		call.put("phone", number);
		call.put("e164", "+" + number);
		call.put("region", number.startsWith("1") ? "US" : number.startsWith("44") ? "GB" : "ZZ");
		for (String line : Files.readAllLines(Paths.get("stubs/server/directory.tsv"), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (line.startsWith("#") || !f[0].equals(number)) {
				continue;
			}
			call.put("name", f[1]);
			call.put("in_call_duration", Integer.parseInt(f[2]));
			call.put("show_missed_call_notification", Integer.parseInt(f[3]));
			call.put("extras", new JSONObject().put("whats_this_text", f[5]));
			JSONObject ad = new JSONObject();
			ad.put("id", number.hashCode() & 0xffff);
			ad.put("type", "banner");
			ad.put("ref", "directory-" + number);
			ad.put("title", "Offer from " + f[1]);
			ad.put("target", PAGES + "landing?phone=" + number);
			ad.put("notification", true);
			ad.put("timeout", 10000);
			call.put("ads", new JSONArray().put(ad));
			if (!f[4].equals("none")) {
				JSONObject postCall = new JSONObject();
				postCall.put("id", ad.getInt("id"));
				postCall.put("src_url", PAGES + "post_call?phone=" + number);
				postCall.put("timeout", 15000);
				postCall.put("open_in_browser", f[4].equals("browser"));
				call.put("post_call", postCall);
			}
		}
		return call;
	}

	private static String page(String name, String query) throws IOException, JSONException {
		String phone = query == null ? "" : query.replaceAll(".*phone=([0-9]*).*", "$1");
		String body;
		if (name.equals("post_call")) {
			body = "<h2>Thanks for calling</h2><p>Rate your call with " + phone + "</p>"
					+ "<a href=\"adrock://pause_timer\">Stay</a> <a href=\"adrock://continue_timer\">Go on</a>"
					+ " <a href=\"adrock://close\">Close</a>";
		} else if (name.equals("landing")) {
			String options = new JSONObject().put("list", new JSONArray()
					.put(new JSONObject().put("title", "Call " + phone))
					.put(new JSONObject().put("title", "Get the app"))).toString();
			body = "<h2>Today's offer</h2>"
					+ "<a href=\"adrock://showOptions?data=" + URLEncoder.encode(options, "UTF-8") + "\">Options</a>"
					+ " <a href=\"market://details?id=com.example.offer\">Get the app</a>"
					+ " <a href=\"tel:" + phone + "\">Call</a> <a href=\"adrock://close\">Close</a>";
		} else {
			body = "<h2>" + name + "</h2><p>" + query + "</p>";
		}
		return "<html><body>" + body + "</body></html>";
	}
}
