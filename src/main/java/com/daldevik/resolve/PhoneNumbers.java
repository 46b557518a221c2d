package com.daldevik.resolve;

/**
 * Text checks of the SDK.
 */
public class PhoneNumbers {
	public static boolean isNotEmpty(String text) {
		return text != null && text.length() > 0;
	}

	// An ad can be offered in a notification only when it has a web page to open.
	public static boolean isEligible(String target) {
		// Only http and https targets pass; an empty target, or one with another scheme, does not.
		return isNotEmpty(target) && (target.startsWith("http://") || target.startsWith("https://"));
	}
}
