/* Stand-in for the search-box SDK's user id (no registry serves the SDK): one id kept per install. */
package com.searchboxsdk.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIds {
	public static String getUserId(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("searchboxsdk", Context.MODE_PRIVATE);
		String id = prefs.getString("userId", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("userId", id).commit();
		}
		return id;
	}
}
