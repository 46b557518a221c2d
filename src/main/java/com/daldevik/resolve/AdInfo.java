package com.daldevik.resolve;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daldevik.adrock.AdRock;
import com.daldevik.adrock.ui.LandingPage;

import org.json.JSONObject;

/**
 * One ad of a resolved call. Its target is the page it opens: in the SDK's landing page where
 * the app declares it, else in the browser.
 */
public class AdInfo {
	private final JSONObject ad;

	public AdInfo(JSONObject ad) {
		// An empty "ads" array hands in null; that ad is disabled.
		this.ad = ad != null ? ad : new JSONObject();
	}

	public int getId() {
		return ad.optInt("id");
	}

	public String getType() {
		return ad.optString("type");
	}

	public String getRef() {
		return ad.optString("ref");
	}

	public String getTitle() {
		return ad.optString("title");
	}

	public String getTarget() {
		return ad.optString("target");
	}

	public boolean isDisabled() {
		// With no "disabled" key, an empty ad counts as disabled and any other ad counts as
		// enabled.
		return ad.optBoolean("disabled", ad.length() == 0);
	}

	public boolean hasNotification() {
		return ad.optBoolean("notification");
	}

	/**
	 * With preload the landing page starts loading now and the intent only shows it; without, the
	 * landing page loads the target when it starts.
	 */
	public Intent createIntent(String source, boolean preload) {
		Context context = AdRock.getInstance().getContext();
		// "&source=x" loses its "&" in appendParams. A target without '?' gets "?source=x", one
		// with '?' gets "&source=x".
		String url = appendParams(getTarget(), "&source=" + source);
		Intent intent;
		if (LandingPage.isActivityRegistered()) {
			intent = new Intent(context, LandingPage.class);
			// A missing timeout gives 0.
			intent.putExtra("timeout", ad.optInt("timeout"));
			if (preload) {
				LandingPage.openUrl(url);
			} else {
				intent.setData(Uri.parse(url));
			}
		} else {
			// Without the landing page activity, preload has no effect and the browser gets the
			// URL.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static String buildUrl(String base, String query) {
		// Uses "&" when base already has a query, else "?".
		return base + (base.contains("?") ? "&" : "?") + query;
	}

	public static String appendParams(String url, String params) {
		// params must start with a separator character. It is dropped, and buildUrl adds the right
		// one.
		return buildUrl(url, params.substring(1));
	}
}
