/*
 * Supplies the terms-of-service text for the opt-in screen as one fixed HTML string.
 */
package com.daldevik.resources;

/**
 * The terms of service shown on the opt-in screen.
 */
public class TermsText {
	public static String getHtml() {
		// The text is HTML markup, so it must be shown by something that renders HTML.
		return "<h3>Terms of service</h3>"
				+ "<p>When you enable Caller ads, the phone number of an incoming or outgoing call is sent to the"
				+ " caller-ID service to look up the caller's name. The service may show an ad related to the"
				+ " call during or after it.</p>"
				+ "<p>A random device id, the app's package name and the events of the caller-ID screens are"
				+ " sent with each request. No contacts, messages or call contents are collected.</p>"
				+ "<p>You can disable Caller ads at any time from the app's settings.</p>";
	}
}
