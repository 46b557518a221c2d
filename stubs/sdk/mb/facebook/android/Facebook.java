/*
 * Stand-in for the social log-in SDK's mb.facebook.android.Facebook (no registry serves it): a
 * client for one app id whose session is valid while it holds an access token. The social
 * service itself is kept in memory here: what is published to a graph path is what a request for
 * that path returns, newest first.
 */
package mb.facebook.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Facebook {
	private static final Map<String, List<Map<String, String>>> graph = new HashMap<String, List<Map<String, String>>>();

	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	/** The items of a graph path such as "me/feed", newest first; empty without a session. */
	public List<Map<String, String>> request(String graphPath) {
		synchronized (graph) {
			List<Map<String, String>> items = graph.get(graphPath);
			return !isSessionValid() || items == null ? new ArrayList<Map<String, String>>()
					: new ArrayList<Map<String, String>>(items);
		}
	}

	/** Adds an item to a graph path; refused without a session. */
	public boolean publish(String graphPath, Map<String, String> item) {
		if (!isSessionValid()) {
			return false;
		}
		synchronized (graph) {
			List<Map<String, String>> items = graph.get(graphPath);
			if (items == null) {
				items = new ArrayList<Map<String, String>>();
				graph.put(graphPath, items);
			}
			items.add(0, new HashMap<String, String>(item));
		}
		return true;
	}
}
