/*
 * Stand-in for the social log-in SDK's mb.facebook.android.Facebook (no registry serves it): a
 * client for one app id whose session is valid while it holds an access token.
 */
package mb.facebook.android;

public class Facebook {
	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}
}
