package com.calmenia.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The colour of each monetization category icon.
 */
public final class CategoryColors {
    public final Map<String, String> colors = new HashMap<String, String>();

    public CategoryColors() {
        colors.put("CELEBS", "#E0457B");
        colors.put("COUPONS", "#2FA84F");
        colors.put("FINANCE", "#1E5AD6");
        colors.put("JOKES", "#F7941D");
        colors.put("VIDEOS", "#C4302B");
        colors.put("SHOPPING", "#8E44AD");
    }
}
