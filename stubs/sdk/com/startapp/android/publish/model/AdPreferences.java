/* Stand-in for the StartApp SDK's ad preferences (no registry serves the SDK). */
package com.startapp.android.publish.model;

public class AdPreferences {
	public enum Placement {
		INAPP_BANNER
	}
}
