/*
 * Stand-in for the channels' feed sites (feeds.news.example): each channel's RSS feed is a file
 * in stubs/server/feeds, and its story pages are plain pages naming the story.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FeedSites implements HttpHandler {
	public static final String HOST = "feeds.news.example";

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File feed = new File("stubs/server/feeds", path.substring(1));
		if (path.endsWith(".xml") && feed.isFile()) {
			StubServer.send(exchange, 200, "application/rss+xml", new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8));
		} else if (path.endsWith(".html")) {
			StubServer.send(exchange, 200, "text/html", "<html><body><h1>" + path + "</h1></body></html>");
		} else {
			StubServer.send(exchange, 404, "text/plain", "no feed " + path);
		}
	}
}
