package com.daldevik.adrock.net;

import com.daldevik.resolve.PhoneNumbers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of phone/resolve: the caller record, its ads and its post-call page. A record is
 * valid when the service knew a name for the number.
 */
public class CallData extends JSONObject {
	public CallData(String json) throws JSONException {
		super(json);
	}

	public boolean isValid() {
		// optString gives an empty string for a missing name, and that record is not valid.
		return PhoneNumbers.isNotEmpty(optString("name"));
	}

	public boolean hasExtras() {
		return optJSONObject("extras") != null;
	}

	public JSONObject getExtras() {
		return optJSONObject("extras");
	}
}
