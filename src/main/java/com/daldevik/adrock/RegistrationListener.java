package com.daldevik.adrock;

/**
 * Told on the main thread how the opt-in ended: true once the device is registered, false when
 * the user declined or the registration failed.
 */
public interface RegistrationListener {
	/**
	 * success is false both when the user declined and when registration failed, and the two can't
	 * be told apart here.
	 */
	public void onRegister(boolean success);
}
