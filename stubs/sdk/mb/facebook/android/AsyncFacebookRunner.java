/* Stand-in for the social log-in SDK's mb.facebook.android.AsyncFacebookRunner (no registry serves it). */
package mb.facebook.android;

public class AsyncFacebookRunner {
	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}
}
