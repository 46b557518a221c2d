/*
 * Holds the opt-in dialog's look as plain values with defaults: light theme, no custom button
 * colours, no image, and no asking again. The theme only changes the text and background colours;
 * the title colour stays the same. Because every field is a primitive, the whole object can travel
 * as a Serializable extra.
 */
package com.daldevik.adrock.ui;

import android.graphics.Color;

import java.io.Serializable;

/**
 * How the opt-in dialog looks: its theme, the button colours, the image, and whether a user who
 * declined is asked again.
 */
public class OptInDialogOptions implements Serializable {
	/**
	 * setTheme takes any int, and every value other than THEME_DARK gives the light colours.
	 */
	public static final int THEME_LIGHT = 0;
	public static final int THEME_DARK = 1;

	private int theme = THEME_LIGHT;
	/**
	 * Tells whether the two stored button colours are to be used. The colour getters answer the
	 * same either way.
	 */
	private boolean buttonColors;
	private boolean imageShown;
	/**
	 * When set, a user who declined is asked again.
	 */
	private boolean nag;
	private int acceptButtonColor = 0xff00ade2;
	private int rejectButtonColor = 0xff9e9e9e;

	public void setTheme(int theme) {
		this.theme = theme;
	}

	public void setButtonColors(boolean buttonColors) {
		this.buttonColors = buttonColors;
	}

	public boolean hasButtonColors() {
		return buttonColors;
	}

	public void setImageShown(boolean imageShown) {
		this.imageShown = imageShown;
	}

	public boolean isImageShown() {
		return imageShown;
	}

	public void setNag(boolean nag) {
		this.nag = nag;
	}

	public boolean isNag() {
		return nag;
	}

	public void setAcceptButtonColor(int color) {
		acceptButtonColor = color;
	}

	public int getAcceptButtonColor() {
		return acceptButtonColor;
	}

	public void setRejectButtonColor(int color) {
		rejectButtonColor = color;
	}

	public int getRejectButtonColor() {
		return rejectButtonColor;
	}

	/**
	 * The same blue in both themes, matching the default accept colour.
	 */
	public int getTitleColor() {
		return 0xff00ade2;
	}

	public int getTextColor() {
		return theme == THEME_DARK ? 0xffe6e6e6 : 0xff282728;
	}

	public int getBackgroundColor() {
		return theme == THEME_DARK ? 0xff282728 : Color.WHITE;
	}
}
