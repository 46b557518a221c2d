/*
 * Walks the wallpaper flow under Robolectric. The menu's wallpaper button starts the chooser and
 * finishes the menu. Picking a gallery item loads its preview in the background, and the set
 * button applies the previewed bitmap as the system wallpaper and finishes the chooser.
 */
package com.HS314.go.launcherex.theme.blueflame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	@Test
	public void menuOpensChooserAndSetAppliesTheSelectedWallpaper() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.wallpaper).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(wallpaper.class.getName(), intent.getComponent().getClassName());
		assertTrue(menu.isFinishing());

		// The chooser is built from the exact intent the menu started, so any extras the menu adds
		// reach it.
		final wallpaper chooser = Robolectric.buildActivity(wallpaper.class, intent).setup().get();
		Gallery gallery = (Gallery) chooser.findViewById(R.id.gallery);
		assertEquals(3, gallery.getCount());
		// Index 2 is the last of the three gallery items.
		gallery.setSelection(2);
		final ImageView preview = (ImageView) chooser.findViewById(R.id.wallpaper);
		// The preview loads off the main thread, so this polls until the view holds a bitmap whose
		// top-left pixel matches the third item's.
		Waits.until(new Callable<Boolean>() {
			public Boolean call() {
				return preview.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0) == 0xff209050;
			}
		});
		chooser.findViewById(R.id.set).performClick();
		assertTrue(chooser.isFinishing());
		// Reading the same pixel value back from the system wallpaper shows that the previewed
		// bitmap is the one applied.
		assertEquals(0xff209050, shadowOf(WallpaperManager.getInstance(chooser)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
	}
}
