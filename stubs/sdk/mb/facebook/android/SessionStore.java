/*
 * Stand-in for the social log-in SDK's mb.facebook.android.SessionStore (no registry serves it):
 * the access token is kept in preferences and restored into the client.
 */
package mb.facebook.android;

import android.content.Context;

public class SessionStore {
	public static boolean save(Facebook session, Context context) {
		return context.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit()
				.putString("access_token", session.getAccessToken()).commit();
	}

	public static boolean restore(Facebook session, Context context) {
		if (session == null) {
			return false;
		}
		session.setAccessToken(context.getSharedPreferences("facebook-session", Context.MODE_PRIVATE)
				.getString("access_token", null));
		return session.isSessionValid();
	}
}
