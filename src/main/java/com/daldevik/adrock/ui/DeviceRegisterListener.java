package com.daldevik.adrock.ui;

import com.daldevik.adrock.api.ApiRequest;

import org.json.JSONObject;

/**
 * Takes the answer of device/register: a successful one marks the device registered and the
 * terms accepted. Either way the registration listeners are told how it ended.
 */
public class DeviceRegisterListener implements ApiRequest.Listener {
	private final OptInDialog dialog;

	public DeviceRegisterListener(OptInDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onResponse(JSONObject response) {
		// A null response, or one without "success", counts as a failure.
		boolean success = response != null && response.optBoolean("success");
		if (success) {
			dialog.deviceSettings.setRegistered(true);
			dialog.deviceSettings.setEulaAccepted(true);
		}
		// Called on failure too, so the registration listeners always hear the outcome.
		dialog.adRock.setOptedIn(success);
	}
}
