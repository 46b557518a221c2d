/* Stand-in for the StartApp SDK's HTML ad (no registry serves the SDK): its size and its HTML. */
package com.startapp.android.publish;

public class HtmlAd {
	private final int width, height;
	private String html;

	public HtmlAd(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getHtml() {
		return html;
	}
}
