/*
 * Runs the app's start screen once under Robolectric with native graphics, prints every non-empty
 * text in the view tree, and saves a PNG of the window. The StubServer answers the SDK's requests
 * during the run.
 */
package com.HS314.go.launcherex.theme.blueflame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.AdRockApi;
import stubs.StubServer;

/** The program's start: launches splashactivity, prints what it shows and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
	@Test
	public void start() throws Exception {
		StubServer server = new StubServer().serve(AdRockApi.HOST, new AdRockApi());
		splashactivity splash = Robolectric.buildActivity(splashactivity.class).setup().get();
		// The decor view is the whole window, so both the print and the screenshot include every
		// view of the splash.
		View root = splash.getWindow().getDecorView();
		print(root);
		// The bitmap takes the decor view's measured size. Native graphics mode makes draw()
		// produce real pixels.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory, so the target folder must exist there.
		FileOutputStream out = new FileOutputStream("target/start.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/start.png");
		server.stop();
	}

	/**
	 * Walks the tree depth first and prints only TextViews with text. Buttons extend TextView, so
	 * their labels are printed too.
	 */
	private static void print(View view) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
