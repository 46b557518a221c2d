/*
 * Builds the consent screen shown before caller ads are enabled. It stacks, top to bottom, a
 * title, a body message, a hidden scrolling terms-of-service text, a link that swaps the terms in
 * for the body and image, an image, and a row with cancel and OK buttons. The constructor creates
 * and adds every child. Afterwards setDefaultText or setTitleAndBody fill the texts, and
 * applyOptions recolours the views and can hide the image. The two buttons get only styling here
 * and are handed out through getAccept and getReject for click handling.
 */
package com.daldevik.adrock.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldevik.resources.OptInImages;
import com.daldevik.resources.TermsText;
import com.daldevik.resolve.PhoneNumbers;

public final class OptInView extends LinearLayout {
	/**
	 * Kept as fields so setDefaultText, setTitleAndBody and applyOptions can change these children
	 * after the constructor has added them.
	 */
	private TextView titleView;
	private TextView bodyView;
	private TextView termsView;
	private ImageView imageView;
	private Button acceptButton;
	private Button rejectButton;

	public OptInView(Context context) {
		super(context);
		// The view fills its parent, so the weighted children below share whatever height the
		// fixed-size children leave over.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
		setPadding(5, 5, 5, 5);
		
		titleView = new TextView (context);
		titleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		titleView.setTextColor(0xff00ade2);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		titleView.setTypeface(null, Typeface.BOLD);
		titleView.setTextSize(22);
		titleView.setPadding(0, 0, 0, 8);
		addView(titleView);
		
		bodyView = new TextView(context);
		bodyView.setPadding(8, 0, 8, 0);
		bodyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		bodyView.setBackgroundColor(Color.WHITE);
		bodyView.setTextColor(0xff282728);
		bodyView.setTextSize(13);
		addView(bodyView);
		
		termsView = new TextView(context);
		// Zero height with weight 10 makes the terms area's height come from leftover space rather
		// than its content. These params go to the scroll view below, not to termsView.
		LayoutParams termsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
		termsParams.weight = 10;
		
		termsView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		termsView.setTextColor(0xff282728);
		termsView.setPadding(5, 5, 5, 5);
		termsView.setTextSize(10);
		// The text is parsed as HTML, so tags in TermsText.getHtml() become styling instead of
		// showing as text.
		termsView.setText(Html.fromHtml(TermsText.getHtml()));
		
		final ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(termsParams);
		scrollView.addView(termsView);
		// Hidden until the toggler is clicked. While GONE it takes no space, so its weight of 10
		// has no effect and the image gets the leftover height.
		scrollView.setVisibility(View.GONE);
		addView(scrollView);
		
		TextView toggler = new TextView(context);
		toggler.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		toggler.setTextColor(0xff66a5ec);
		toggler.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		toggler.setText("show terms of service");
		toggler.setTextSize(13);
		toggler.setPadding(5, 5, 5, 5);
		// Terms replace the body text and image while shown. The listener reads imageView, which is
		// assigned later in the constructor; a click cannot come before the constructor returns.
		toggler.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The scroll view's visibility is the toggle's only state, so each click flips
				// between the two layouts and the link label follows it.
				if (scrollView.getVisibility() == View.GONE) {
					scrollView.setVisibility(View.VISIBLE);
					bodyView.setVisibility(View.GONE);
					imageView.setVisibility(View.GONE);
					((TextView) v).setText("hide terms of service");
				} else {
					scrollView.setVisibility(View.GONE);
					bodyView.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.VISIBLE);
					((TextView) v).setText("show terms of service");
				}
			}
		});
		
		addView(toggler);
		
		imageView = new ImageView(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the image stretch into leftover height while the terms are hidden.
		// CENTER_CROP fills the view's box and trims the image edges that do not fit.
		params.weight = 1.0f;
		imageView.setLayoutParams(params);
		imageView.setMaxHeight(218);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setPadding(5, 5, 5, 0);
		imageView.setImageDrawable(OptInImages.OPT_IN.getDrawable(context));
		addView(imageView);
		
		LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// BOTTOM gravity aligns the buttons to the bottom of their row.
		buttonRow.setGravity(Gravity.BOTTOM);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setPadding(5, 5, 5, 5);
		addView(buttonRow);
		
		this.rejectButton = new Button(context);
		LayoutParams rejectParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rejectParams.setMargins(0, 0, 8, 0);
		// Both buttons carry weight 0.45, so they split the row's width equally. The 8-pixel right
		// margin on cancel is the gap between them.
		rejectParams.weight = 0.45f;
		getReject().setLayoutParams(rejectParams);
		// Platform strings are used for both labels, so they follow the device language.
		getReject().setText(android.R.string.cancel);
		
		// Only centring and a text shadow are set here. Colours come later from applyOptions, and
		// only when the options carry button colours.
		setButtonStyle(this.rejectButton);
		
		buttonRow.addView(this.rejectButton);
		
		this.acceptButton = new Button(context);
		LayoutParams acceptParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		acceptParams.weight = 0.45f;
		getAccept().setLayoutParams(acceptParams);
		getAccept().setText(android.R.string.ok);
		
		setButtonStyle(this.acceptButton);
		
		buttonRow.addView(this.acceptButton);
		
	}
	
	/**
	 * Both {app_name} placeholders in the body are replaced. For appName "Foo" the title reads
	 * "Foo is FREE" and the body's last sentence ends with "Foo settings".
	 */
	public final void setDefaultText(String appName) {
		// A null appName shows as "null" here, and the replace call below throws on it.
		this.titleView.setText(appName + " is FREE");
		
		this.bodyView.setText("Thank you for downloading {app_name}.\n\nTo make sure we can keep on developing more FREE apps in the future please enable 'Caller ads' on your phone.  This means that from time to time you may see an ad on your phone when making calls to businesses.\n\nThis feature can be disabled at any time from {app_name} settings".replace("{app_name}", appName));
	}

	/**
	 * Gives a button a rounded background with two states: a flat base colour while pressed, and
	 * otherwise a vertical gradient from a brighter version of the colour at the top to the base
	 * colour 40 pixels down. It also picks dark or white text from the colour.
	 */
	@SuppressLint("NewApi")
	private static void applyButtonColor(Button button, int color) {
		float[] buttonHSV = new float[3];
		Color.colorToHSV(color, buttonHSV);
		// Raises the HSV value (brightness) by 40% for the top of the gradient, e.g. 0.5 becomes
		// 0.7.
		buttonHSV[2] *= 1.4f;    
		int brightColor = Color.HSVToColor(buttonHSV);
		// This is a signed int comparison, and opaque colours are negative. White 0xffffffff (-1)
		// is greater and gets dark text, while black 0xff000000 is smaller and gets white. Among
		// opaque colours, dark text is chosen once red reaches 0x80, except for exactly
		// 0xff800000.
		button.setTextColor(color > 0xff800000 ? 0xff282728 : Color.WHITE);
		StateListDrawable background = new StateListDrawable();
		ShapeDrawable pressed = new ShapeDrawable();
		pressed.setPadding(new Rect(10, 10, 10, 10));
		pressed.getPaint().setColor(color);
		pressed.getPaint().setStrokeWidth(1);
		pressed.setShape(new RoundRectShape(new float[] {6, 6, 6, 6, 6, 6, 6, 6}, null, null));
		// The pressed state is added first because StateListDrawable uses the first entry whose
		// states match, and the empty set added below matches every state.
		background.addState(new int[] {android.R.attr.state_pressed }, pressed);
		// The gradient runs from y=40 (base colour) up to y=0 (bright colour). CLAMP keeps the
		// base colour below 40 pixels on taller buttons.
		LinearGradient buttonGradient = new LinearGradient(0, 40, 0, 0, color, brightColor, Shader.TileMode.CLAMP);
		ShapeDrawable buttonBackground = new ShapeDrawable();
		buttonBackground.setPadding(new Rect(10, 10, 10, 10));
		buttonBackground.getPaint().setShader(buttonGradient);
		buttonBackground.getPaint().setStrokeWidth(1);
		buttonBackground.setShape(new RoundRectShape(new float[] {6, 6, 6, 6, 6, 6, 6, 6}, null, null));
		background.addState(new int[0], buttonBackground);
		
		// setBackground exists only from API 16, so older devices use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			button.setBackgroundDrawable(background);	
		} else {
			button.setBackground(background);
		}
		
		// Set after the background, because assigning a drawable that has padding replaces the
		// view's padding.
		button.setPadding(0, 20, 0, 20);
	}
	
	private void setButtonStyle(Button button) {
		button.setGravity(Gravity.CENTER);
		button.setShadowLayer(2, 1, 1, Color.BLACK);
	}
	
	public final Button getAccept() {
		return this.acceptButton;
	}
	
	public final Button getReject() {
		return this.rejectButton;
	}

	/**
	 * Each default text is replaced only where PhoneNumbers.isNotEmpty accepts the new value;
	 * otherwise what setDefaultText put there stays. dir is read only when the body is replaced
	 * and must then be non-null. Exactly "rtl" right-aligns the body, and any other value
	 * left-aligns it.
	 */
	public final void setTitleAndBody(String title, String body, String dir) {
		if (PhoneNumbers.isNotEmpty(title)) {
			titleView.setText(title);
		}
		
		if (PhoneNumbers.isNotEmpty(body)) {
			bodyView.setText(body);
			if (dir.equals("rtl")) {
				bodyView.setGravity(Gravity.RIGHT);
			} else {
				bodyView.setGravity(Gravity.LEFT);
			}
		}
		
	}

	/**
	 * Button colours change only when the options report them. The other colours are always
	 * applied, with one background colour shared by the title, terms, body and the whole view. The
	 * terms toggler also sets the image's visibility on each click.
	 */
	public final void applyOptions(OptInDialogOptions options) {
		if (options.hasButtonColors()) {
			applyButtonColor(this.acceptButton, options.getAcceptButtonColor());
			applyButtonColor(this.rejectButton, options.getRejectButtonColor());
		}
		
		this.titleView.setTextColor(options.getTitleColor());
		this.titleView.setBackgroundColor(options.getBackgroundColor());
		
		this.termsView.setTextColor(options.getTextColor());
		this.termsView.setBackgroundColor(options.getBackgroundColor());
		
		this.bodyView.setTextColor(options.getTextColor());
		this.bodyView.setBackgroundColor(options.getBackgroundColor());
		
		this.setBackgroundColor(options.getBackgroundColor());
		
		if (!options.isImageShown()) {
			this.imageView.setVisibility(View.GONE);
		} else {
			this.imageView.setVisibility(View.VISIBLE);
		}
	}
}
