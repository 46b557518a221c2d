package com.calmenia.analytics;

/**
 * The keys of the extras that start the overlay's activity and service.
 */
public final class AnalyticsHelper {
    /**
     * These are instance fields, not static, so a caller needs an AnalyticsHelper to read a key.
     */
    public final String appIdKey = "app_id";
    public final String subIdKey = "sub_id";
    public final String deviceIdkey = "device_id";
    public final String packageNameKey = "package_name";
    public final String isTutorial = "is_tutorial";
    public final String screenTypeKey = "screen_type";
    public final String showEulaTag = "show_mobario_eula";
    public final String isMobarioservice = "is_mobario_service";
}
