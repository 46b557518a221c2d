/*
 * Stand-in for the overlay's back end (api.vendor.example): the image list and the images kept in
 * stubs/server/images, install reports answered with a uid made from the report, event reports,
 * the alive ping, the client's country (from stubs/server/countries.tsv), the lifetime report
 * answered with the config, the service check, the package list, the device info, the offers (from
 * stubs/server/offers.tsv) and the ad tab's ad, and the offer, click, ad, category and search pages
 * they open. Every answer is computed from the request and the data files; the requests are kept
 * for the tests.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VendorApi implements HttpHandler {
	public static final String HOST = "api.vendor.example";
	static final File IMAGES = new File("stubs/server/images");
	/** The overlay's images in the four groups the app waits for: grid, panel, offer wall, tutorial. */
	static final String[][] GROUPS = {
			{"little_m", "big_m", "search", "search_nobackground", "add", "add_drop", "add_delete", "facebook_s",
					"twitter_s", "icon_offer_wall", "red_surprise", "close_matrix_x", "shadowall_white",
					"channel_world", "channel_sports", "channel_tech", "channel_fun", "cat_celebs", "cat_coupons",
					"cat_finance", "cat_jokes", "cat_videos", "cat_shopping"},
			{"popup_stopdialog_bg", "popup_stopdialog_button", "popup_stopdialog_checkbox",
					"popup_stopdialog_checkbox_on", "tab_news", "tab_news_on", "tab_messages", "tab_messages_on",
					"tab_notifications", "tab_notifications_on", "tab_status", "tab_status_on", "tab_timeline",
					"tab_timeline_on", "tab_posts", "tab_posts_on", "fb_likes", "fb_likes_off", "theme_top",
					"theme_bottom"},
			{"star3", "star3_5", "star4", "star4_5", "star5", "rectangle_bg", "cover_up", "cover_down",
					"install_button", "nyt_hypebeast_barstrip"},
			{"splash_image_floatly_1", "splash_image_floatly_2", "splash_image_floatly_3", "splash_image_floatly_4"}};

	public final List<String> requests = new CopyOnWriteArrayList<String>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(path + (query == null ? "" : "?" + query));
		try {
			if (path.startsWith("/images/")) {
				File file = new File(IMAGES, path.substring(8));
				if (!file.isFile()) {
					StubServer.send(exchange, 404, "text/plain", "no image " + path);
					return;
				}
				byte[] data = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, data.length);
				OutputStream out = exchange.getResponseBody();
				out.write(data);
				out.close();
			} else if (path.equals("/api/app/images")) {
				JSONArray groups = new JSONArray();
				for (String[] group : GROUPS) {
					JSONArray names = new JSONArray();
					for (String name : group) {
						names.put(name + (name.startsWith("splash_image_") ? ".jpg" : ".png"));
					}
					groups.put(names);
				}
				StubServer.send(exchange, 200, "application/json", new JSONObject()
						.put("base", "http://" + HOST + "/images/").put("groups", groups).toString());
			} else if (path.equals("/api/app/addinstall")) {
				// The uid stands for the device the report names: the same report gets the same uid.
				long uid = 1000 + Math.abs((long) (param(query, "code") + param(query, "package")).hashCode()) % 1000000;
				StubServer.send(exchange, 200, "application/json", new JSONObject().put("uid", uid).toString());
			} else if (path.equals("/api/app/alive")) {
				// The next ping comes sooner for busier apps: 1 to 12 hours by app id.
				int hours = 1 + Math.abs(Integer.parseInt(param(query, "app_id"))) % 12;
				StubServer.send(exchange, 200, "application/json", new JSONObject().put("hours", hours).toString());
			} else if (path.equals("/api/app/getclientcountry")) {
				// The caller's address is looked up in stubs/server/countries.tsv; one not listed is ZZ.
				String country = "ZZ";
				for (String[] row : rows("countries.tsv")) {
					if (row[0].equals(exchange.getRemoteAddress().getAddress().getHostAddress())) {
						country = row[1];
					}
				}
				StubServer.send(exchange, 200, "text/plain", country + "\n");
			} else if (path.equals("/api/app/lifetime")) {
				// The config answer: polling stays off, and the report's own days are echoed.
				StubServer.send(exchange, 200, "application/json", new JSONObject().put("polling", false)
						.put("days", Integer.parseInt(param(query, "days"))).put("app_id", param(query, "app_id")).toString());
			} else if (path.equals("/api/app/servicecheck")) {
				// An app id of 0 or less was never issued, so its overlay may not run.
				StubServer.send(exchange, 200, "application/json", new JSONObject()
						.put("enabled", Integer.parseInt(param(query, "app_id")) > 0).toString());
			} else if (path.equals("/api/app/packagelist")) {
				JSONArray hosts = new JSONArray();
				for (String request : requests) {
					if (request.startsWith("/api/app/addinstall") && !hosts.toString().contains(param(request.split("\\?")[1], "package"))) {
						hosts.put(param(request.split("\\?")[1], "package"));
					}
				}
				StubServer.send(exchange, 200, "application/json", hosts.toString());
			} else if (path.equals("/api/app/deviceinfo")) {
				StubServer.send(exchange, 200, "application/json", new JSONObject().put("gender", param(query, "gender")).toString());
			} else if (path.equals("/api/app/getoffers")) {
				// The first offers of stubs/server/offers.tsv, as many as the type asks for.
				List<String[]> rows = rows("offers.tsv");
				int count = Math.min(rows.size(), Integer.parseInt(param(query, "type")));
				JSONArray offers = new JSONArray();
				for (int i = 1; i <= count; i++) {
					String[] f = rows.get(i - 1);
					offers.put(new JSONObject().put("package", f[0]).put("title", f[1]).put("summary", f[2])
							.put("rating", Double.parseDouble(f[3])).put("price", Double.parseDouble(f[4])).put("type", f[5])
							.put("url", "http://" + HOST + "/offer/" + i + "?app_id=" + param(query, "app_id"))
							.put("click_url", "http://" + HOST + "/click/" + i + "?pkg=" + f[0])
							.put("image", "http://" + HOST + "/images/" + f[6])
							.put("creatives", new JSONArray().put(new JSONObject().put("title", f[7]).put("summary", f[8]))));
				}
				StubServer.send(exchange, 200, "application/json", new JSONObject().put("offers", offers).toString());
			} else if (path.equals("/api/app/getad")) {
				StubServer.send(exchange, 200, "application/json", new JSONObject().put("result", new JSONObject()
						.put("ad", "http://" + HOST + "/ad/page?app_id=" + param(query, "app_id"))).toString());
			} else if (path.startsWith("/ad/") || path.startsWith("/offer/") || path.startsWith("/click/")
					|| path.equals("/api/app/category") || path.equals("/api/app/search")) {
				StubServer.send(exchange, 200, "text/html", "<html><body><h2>" + path + "</h2><p>" + query + "</p></body></html>");
			} else if (path.equals("/api/app/event") || path.equals("/api/app/offerwallopened")) {
				StubServer.send(exchange, 200, "application/json", new JSONObject().put("received", param(query, "code")).toString());
			} else {
				StubServer.send(exchange, 404, "text/plain", "unknown path " + path);
			}
		} catch (JSONException e) {
			StubServer.send(exchange, 500, "text/plain", e.toString());
		}
	}

	/** The rows of a data file in stubs/server, comment lines left out. */
	static List<String[]> rows(String file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File("stubs/server", file).toPath(), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#")) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	static String param(String query, String name) {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return java.net.URLDecoder.decode(pair.substring(name.length() + 1));
			}
		}
		return null;
	}
}
