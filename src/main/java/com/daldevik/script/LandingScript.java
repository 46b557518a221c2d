package com.daldevik.script;

/**
 * Run in each landing page once it has loaded: links marked data-landing go to landingPageUrl.
 */
public class LandingScript {
	public static String getSource() {
		// landingPageUrl must be defined in the page before this runs, or the script stops with an
		// error.
		return "var links = document.getElementsByTagName('a');\r\n"
				+ "for (var i = 0; i < links.length; i++) {\r\n"
				+ "  if (links[i].getAttribute('data-landing') != null) links[i].href = landingPageUrl;\r\n"
				+ "}\r\n";
	}
}
