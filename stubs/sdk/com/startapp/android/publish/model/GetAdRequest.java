/* Stand-in for the StartApp SDK's ad request (no registry serves the SDK): what the ad is asked for. */
package com.startapp.android.publish.model;

public class GetAdRequest {
	public final AdPreferences preferences;
	public final AdPreferences.Placement placement;
	public int width, height, offset;

	public GetAdRequest(AdPreferences preferences, AdPreferences.Placement placement) {
		this.preferences = preferences;
		this.placement = placement;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
