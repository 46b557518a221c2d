/* Stand-in for the search-box SDK's request parameter (no registry serves the SDK). */
package com.searchboxsdk.android.request;

import java.util.Set;

public class RequestParam {
	private final String name;
	private final String value;
	private final Set<String> values;

	public RequestParam(String name, String value, Set<String> values) {
		this.name = name;
		this.value = value;
		this.values = values;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public Set<String> getValues() {
		return values;
	}
}
