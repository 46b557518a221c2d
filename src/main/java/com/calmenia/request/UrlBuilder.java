package com.calmenia.request;

import android.content.Context;
import android.net.Uri;

import com.calmenia.InAppService;
import com.calmenia.core.AppConfig;
import com.calmenia.net.MobiUtils;

/**
 * The back end's addresses, each carrying the app, sub and device ids; and one icon of the
 * overlay menu: its place on the grid, image, channel, type and slot.
 */
public final class UrlBuilder {
    public static final String API = "http://api.vendor.example/api/app/";

    private final int x, y, channelIndex, position;
    private final String iconName, type;
    /**
     * Not final. Only the seven-argument constructor sets it; otherwise it stays 0.
     */
    private int groupId;

    public UrlBuilder(int x, int y, String iconName, int channelIndex, String type, int position) {
        this.x = x;
        this.y = y;
        this.iconName = iconName;
        this.channelIndex = channelIndex;
        this.type = type;
        this.position = position;
    }

    /** A stored icon; groupId is its app widget id, 0 or less for other icons. */
    public UrlBuilder(int x, int y, String iconName, int channelIndex, String type, int position, int groupId) {
        this(x, y, iconName, channelIndex, type, position);
        this.groupId = groupId;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getIconName() {
        return iconName;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public String getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public int getGroupId() {
        return groupId;
    }

    /** Offers come from the offers call, not the device-info call. */
    public static boolean isActive() {
        return true;
    }

    /** The lifetime report goes to the back end. */
    public static boolean isDefaultMode() {
        return true;
    }

    /** The overlay carries its own brand, not the host app's. */
    public static boolean isDefaultBrand() {
        return true;
    }

    /** Query of the ids; kind 6 is the suffix put after an offer's click address. */
    public static String buildUrl(Context context, int kind) {
        // Starts with &, so it must follow a query that already has a ?. The ids go in unencoded.
        return "&app_id=" + InAppService.appId + "&sub_id=" + InAppService.subId + "&device_id=" + InAppService.deviceId
                + "&kind=" + kind;
    }

    /** Kind 2 is the offers list (variant 0) or the offer wall's opening (variant 1). */
    public static String buildUrl(Context context, int kind, int variant) {
        // The kind appears twice: kind 2, variant 1 gives offerwallopened?kind=2&app_id=…&kind=2.
        return API + (variant == 1 ? "offerwallopened" : "getoffers") + "?kind=" + kind + buildUrl(context, kind);
    }

    /** Kind 3 is a category's page, kind 2 the offers list of another source. */
    public static String buildUrlWithId(Context context, int kind, int id) {
        // Any kind other than 3 goes to getoffers.
        return API + (kind == 3 ? "category" : "getoffers") + "?id=" + id + buildUrl(context, kind);
    }

    public static String buildRequestUrl(Context context, int kind, int variant, String query) {
        // Only the search text is URL-encoded.
        return API + "search?q=" + Uri.encode(query) + buildUrl(context, kind);
    }

    public static String buildTrackingUrl(InAppService service) {
        // With no install date stored, the date reads as 0, so the count is days since 1970.
        return API + "lifetime?days=" + MobiUtils.daysBetween(System.currentTimeMillis(),
                MobiUtils.getLongPref(service, "date_installed")) + "&version=" + InAppService.versionName
                + buildUrl(service, 0) + "&app=" + Uri.encode(AppConfig.appName);
    }
}
