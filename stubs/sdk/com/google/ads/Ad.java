/* Stand-in for the ad SDK's com.google.ads.Ad (no registry serves it): only what the app calls. */
package com.google.ads;

public interface Ad {
}
