/* Stand-in for the search-box SDK's constants (no registry serves the SDK). */
package com.searchboxsdk.android.util;

public class SdkConstants {
	public static String VERSION = "1.0";
}
