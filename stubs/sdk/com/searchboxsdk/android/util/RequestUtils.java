/*
 * Stand-in for the search-box SDK's request helpers (no registry serves the SDK). The publisher
 * and product ids are read from the application's meta-data; a required parameter without a
 * value is refused.
 */
package com.searchboxsdk.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.searchboxsdk.android.request.RequestParam;

import java.util.List;

public class RequestUtils {
	public static void addParameter(List<RequestParam> list, String name, String value,
			boolean required) throws RequestException {
		if (value == null || value.length() == 0) {
			if (required) {
				throw new RequestException("Required parameter " + name + " has no value");
			}
			return;
		}
		list.add(new RequestParam(name, value, null));
	}

	public static String getPublisherId(Context ctx) {
		return metaData(ctx, "com.searchboxsdk.PUBLISHER_ID");
	}

	public static String getProductId(Context ctx) {
		return metaData(ctx, "com.searchboxsdk.PRODUCT_ID");
	}

	public static String getDeviceId(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private static String metaData(Context ctx, String key) {
		try {
			Bundle data = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return data == null ? null : data.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
