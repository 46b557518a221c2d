/* Stand-in for the ad SDK's com.google.ads.AdRequest (no registry serves it). */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}
