package com.daldevik.resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The images of the opt-in screen, taken from the app's drawables by name.
 */
public enum OptInImages {
	OPT_IN("eula");

	private final String name;

	OptInImages(String name) {
		this.name = name;
	}

	public Drawable getDrawable(Context context) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		// getIdentifier returns 0 when the app has no drawable of that name; callers then get
		// null.
		return id == 0 ? null : context.getResources().getDrawable(id);
	}
}
