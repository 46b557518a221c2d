/* Stand-in for the StartApp SDK's ad listener (no registry serves the SDK). */
package com.startapp.android.publish;

public interface AdEventListener {
	void onReceiveAd(Object ad);

	void onFailedToReceiveAd(Object ad);
}
