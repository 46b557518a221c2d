package com.daldevik.adrock.ui;

import android.view.View;

/**
 * A tap on the landing page's header leaves the page.
 */
final class CloseListener implements View.OnClickListener {
	private final LandingPage page;

	CloseListener(LandingPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// The header only triggers leaving; goHome decides what leaving does.
		page.goHome();
	}
}
