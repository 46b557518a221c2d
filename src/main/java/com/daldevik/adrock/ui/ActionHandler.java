package com.daldevik.adrock.ui;

/**
 * Gets the adrock://&lt;action&gt; commands of the SDK's web pages.
 */
public interface ActionHandler {
	public void onDialogAction(String action);
}
