package com.daldevik.adrock.net;

/**
 * Gets a resolved call on the main thread.
 */
public interface ResolveCallback {
	/**
	 * Called only with an answer. Failed calls are not reported.
	 */
	public void onResponse(CallData data);
}
