/*
 * Builds a fixed-size white dialog panel that stacks a scrollable title, a row of no and yes
 * buttons, and a checkbox row with its label. Every size comes from the ScreenMetrics passed in,
 * mostly as fractions of its spacing value. Callers set text and listeners through the public
 * fields. The tags let one listener tell the controls apart. dismiss expects the view to have been
 * added through the WindowManager of the same context.
 */
package com.calmenia.net;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calmenia.core.ScreenMetrics;

public final class ConfirmDialogView extends LinearLayout {
	
	private Context context;
	private ScreenMetrics settings;
	public TextView titleView;
	private LinearLayout buttonRow;
	public Button yesButton;
	public Button noButton;
	private LinearLayout checkboxRow;
	public SelectableButton checkbox;
	public TextView checkboxLabel;
	private ScrollView scrollView;

	public ConfirmDialogView(Context context, ScreenMetrics settings) {
		super(context);
		this.context = context;
		this.settings = settings;
		titleView = new TextView(this.context);
		buttonRow = new LinearLayout(this.context);
		yesButton = new Button(this.context);
		noButton = new Button(this.context);
		checkboxRow = new LinearLayout(this.context);
		checkbox = new SelectableButton(this.context);
		checkboxLabel = new TextView(this.context);

		setLayoutParams(new LayoutParams(this.settings.getDialogWidth(),
				this.settings.getDialogHeight()));
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.WHITE);

		titleView.setGravity(Gravity.CENTER);
		titleView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setTextColor(Color.WHITE);

		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		// A tenth of the spacing is used for button, checkbox-row and label padding; for example,
		// a spacing of 60 gives 6 px.
		int padding = this.settings.getSpacing() / 10;
		// The row holds two buttons plus four paddings; for example, a button width of 100 and a
		// spacing of 60 give 224 by 60, with margins of 30 above and below.
		LayoutParams lp = new LayoutParams(
				(this.settings.getButtonWidth() * 2) + padding * 2 * 2,
				this.settings.getSpacing());
		lp.setMargins(0, this.settings.getSpacing() / 2, 0,
				this.settings.getSpacing() / 2);
		buttonRow.setLayoutParams(lp);
		buttonRow.setGravity(Gravity.CENTER);
		// Both buttons share one params object with equal 0.5 weights, so they split the row
		// evenly.
		LayoutParams buttonLp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, 0.5f);

		yesButton.setLayoutParams(buttonLp);
		noButton.setLayoutParams(buttonLp);
		yesButton.setPadding(padding, padding, padding, padding);
		noButton.setPadding(padding, padding, padding, padding);
		yesButton.setGravity(Gravity.CENTER);
		noButton.setGravity(Gravity.CENTER);
		// The tags let a single click listener tell the two buttons and the checkbox apart.
		yesButton.setTag("yes");
		noButton.setTag("no");
		checkboxRow.setOrientation(LinearLayout.HORIZONTAL);
		checkboxRow.setGravity(Gravity.CENTER);
		checkboxRow.setPadding(padding, 0, padding, 0);
		// The checkbox is a square three quarters of the spacing; for example, a spacing of 60
		// gives 45 px.
		int checkboxSize = (int) ((this.settings.getSpacing()) * 0.75);
		checkbox.setLayoutParams(new LayoutParams(checkboxSize, checkboxSize));
		checkbox.setGravity(Gravity.CENTER);
		checkbox.setTag("Checkbox");
		yesButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		noButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		yesButton.setTextColor(Color.WHITE);
		noButton.setTextColor(Color.WHITE);
		checkboxLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		checkboxLabel.setTextColor(Color.WHITE);
		checkboxLabel.setPadding(padding, 0, 0, 0);
		// The no button is added first, so it sits to the left of the yes button.
		buttonRow.addView(noButton);
		buttonRow.addView(yesButton);
		checkboxRow.addView(checkbox);
		checkboxRow.addView(checkboxLabel);
		this.scrollView = new ScrollView(context);

		// Three spacings are reserved for the button row's height, its two half-spacing margins,
		// and the checkbox row's height. The rest of the dialog height goes to the scrolling
		// title.
		LayoutParams svLp = new LayoutParams(LayoutParams.FILL_PARENT,
				this.settings.getDialogHeight() - this.settings.getSpacing()
						* 3);
		int inset = this.settings.getSpacing() / 2;
		// The right inset is a third of the others; for example, an inset of 30 gives 10 px on the
		// right.
		this.scrollView.setPadding(inset, inset, inset / 3, inset);
		svLp.gravity = Gravity.CENTER;
		checkboxRow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				this.settings.getSpacing()));
		scrollView.setLayoutParams(svLp);
		setLayoutParams(new LayoutParams(this.settings.getDialogWidth(),
				this.settings.getDialogHeight()));
		scrollView.addView(titleView);
		addView(this.scrollView);
		addView(buttonRow);
		addView(checkboxRow);
	}
	/**
	 * WindowManager.removeView throws if this view was never added to that window manager.
	 */
	public void dismiss(){
		((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).removeView(this);
	}
}
