package com.daldevik.resolve;

/**
 * Text checks of the SDK.
 */
public class PhoneNumbers {
	public static boolean isNotEmpty(String text) {
		return text != null && text.length() > 0;
	}
}
