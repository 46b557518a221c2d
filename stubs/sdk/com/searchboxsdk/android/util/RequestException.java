/* Stand-in for the search-box SDK's request exception (no registry serves the SDK). */
package com.searchboxsdk.android.util;

public class RequestException extends Exception {
	public RequestException(String message) {
		super(message);
	}
}
