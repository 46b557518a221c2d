/*
 * Stand-in for the AdRock API (api.adrock.example): device/register registers the device it is
 * sent, device/status tells whether that device is registered, events takes the analytics queue.
 * Every answer is computed from the request; the requests are kept for the tests to read.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdRockApi implements HttpHandler {
	public static final String HOST = "api.adrock.example";

	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final Set<String> registered = ConcurrentHashMap.newKeySet();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(path);
		try {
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
			} else {
				StubServer.send(exchange, 404, "text/plain", "unknown path " + path);
				return;
			}
			StubServer.send(exchange, 200, "application/json", answer.toString());
		} catch (JSONException e) {
			StubServer.send(exchange, 400, "text/plain", e.toString());
		}
	}
}
