package com.daldevik.adrock.net;

import java.util.HashMap;
import java.util.Map;

/**
 * The callback that takes the answers of each API path.
 */
public class CallbackRegistry {
	private final Map<String, ResolveCallback> callbacks = new HashMap<String, ResolveCallback>();

	public void register(String path, ResolveCallback callback) {
		// One callback per path, so registering again replaces the earlier one.
		callbacks.put(path, callback);
	}

	ResolveCallback get(String path) {
		return callbacks.get(path);
	}
}
