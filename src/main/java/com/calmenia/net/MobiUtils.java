/*
 * Static helpers shared by the overlay. Every preference goes through one private
 * SharedPreferences file named after the host package. The bitmap helpers pair loading with
 * explicit recycling, so callers release old images before replacing them. AppConfig's static
 * context, directories and colours must be set before writeTextFile, loadLocalBitmap or the colour
 * builders run. Offer clicks are written into InAppService's static fields, the first-run terms
 * dialog stores the agreement or the refusal time before finishing the tutorial's activity, and
 * fetchArticles turns an RSS stream into RssItem objects.
 */
package com.calmenia.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Xml;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmenia.ChannelInfo;
import com.calmenia.ChannelRegistry;
import com.calmenia.InAppService;
import com.calmenia.MobarioService;
import com.calmenia.RssItem;
import com.calmenia.TutorialController;
import com.calmenia.core.AppConfig;
import com.calmenia.model.AdData;

import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The overlay's helpers: its preferences (kept in the host app's package-named file), files,
 * images, network state, dialogs and links.
 */
public final class MobiUtils {
    /**
     * These keys are read and written through the typed getters below, which return false, 0 or
     * null when a key was never saved.
     */
    public static final String USER_AGREED_EULA = "USER_AGREED_EULA";
    public static final String LONG_EULA_REFUSED = "LONG_EULA_REFUSED";
    public static final String IMAGES_DOWNLOADED = "mobario_images_downloaded";

    /**
     * Mode 0 is Context.MODE_PRIVATE, so only the host app can read the file; every getter and
     * saver below goes through here.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), 0);
    }

    public static boolean getBooleanPref(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void saveBooleanPref(Context context, String key, boolean value) {
        // commit writes synchronously, and its success result is not checked; the same holds for
        // the other savers.
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static long getLongPref(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public static void saveLongPref(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static int getIntPref(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void saveStringPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static String getStringPref(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getAppIconResId(Context context) {
        return context.getApplicationInfo().icon;
    }

    public static String getVersionName(Context context) {
        try {
            // Any failure of the package lookup yields an empty string rather than null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        // getActiveNetworkInfo returns null when no network is active, and the null check below
        // treats that as disconnected.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Offer polling is on while the back end's config asked for it. */
    public static boolean isPollingEnabled(Context context) {
        return getBooleanPref(context, "polling_enabled");
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The new-task flag lets a non-activity context, such as a service, start the viewer;
        // without it, startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String readFileText(File file, Context context) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
        try {
            StringBuilder text = new StringBuilder();
            // readLine strips line terminators and nothing re-adds them, so a three-line file
            // comes back as one joined line.
            for (String line; (line = reader.readLine()) != null;) {
                text.append(line);
            }
            return text.toString();
        } finally {
            // Closing the reader in finally also closes the underlying file stream, even when
            // reading fails.
            reader.close();
        }
    }

    public static void writeFile(Context context, File file, String data) {
        try {
            // Parent directories are created first. An IOException from opening or writing is
            // swallowed, so callers learn of a failure only by checking the file.
            file.getParentFile().mkdirs();
            FileWriter writer = new FileWriter(file);
            writer.write(data);
            writer.close();
        } catch (IOException e) {
        }
    }

    /** Writes the named file in the shared data directory; false when it could not be written. */
    public static boolean writeTextFile(String name, String content) {
        File file = new File(AppConfig.externalDataDir + name);
        writeFile(AppConfig.context, file, content);
        // Success is judged by the file existing after the write, since writeFile reports nothing.
        return file.exists();
    }

    /** Facebook birthdays come as MM/dd/yyyy; null when missing or malformed. */
    public static Calendar parseDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            // Locale.US keeps the pattern independent of the device language. The format is
            // lenient by default, so 13/01/2000 rolls over to January 2001 instead of failing.
            calendar.setTime(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(date));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    public static long daysBetween(long now, long then) {
        // Integer division truncates: a difference of 36 hours (129600000 ms) gives 1 day, and a
        // then later than now gives zero or a negative count.
        return (now - then) / 86400000L;
    }

    /**
     * Loads a downloaded image from the files directory: name.png when png is set, else name.jpg.
     * Null when it is not there.
     */
    public static Bitmap loadLocalBitmap(Context context, String name, boolean large, boolean png) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Large images are decoded without density scaling.
        options.inScaled = !large;
        // The path is filesDir, name and extension joined with no separator added, so any
        // separator must come from filesDir or name; a missing file makes decodeFile return null.
        return BitmapFactory.decodeFile(AppConfig.filesDir + name + (png ? ".png" : ".jpg"), options);
    }

    /** Loads an image shipped in the host app's assets. */
    public static Bitmap loadAssetBitmap(Context context, String name, boolean png) {
        try {
            // The extension is chosen as in loadLocalBitmap; a missing asset throws IOException,
            // which is mapped to null.
            InputStream in = context.getAssets().open(name + (png ? ".png" : ".jpg"));
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap reloadBitmapFromFile(Context context, String path, Bitmap old) {
        if (old != null && !old.isRecycled()) {
            // The old bitmap is recycled before decoding, so it must no longer be drawn anywhere.
            // If the decode fails, the caller gets null and the old image is already gone.
            old.recycle();
        }
        return BitmapFactory.decodeFile(path);
    }

    public static void recycleImageViewBitmap(ImageView view) {
        if (view.getDrawable() instanceof BitmapDrawable) {
            recycleDrawable((BitmapDrawable) view.getDrawable());
        }
        // Clearing the drawable afterwards keeps the view from drawing the recycled bitmap on its
        // next frame.
        view.setImageDrawable(null);
    }

    public static void recycleDrawable(BitmapDrawable drawable) {
        // Checking isRecycled first makes a second call on the same drawable harmless.
        if (drawable.getBitmap() != null && !drawable.getBitmap().isRecycled()) {
            drawable.getBitmap().recycle();
        }
    }

    public static void recycleAnyDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            recycleDrawable((BitmapDrawable) drawable);
        }
    }

    /** Colour of a channel, or of Facebook (54) and Twitter (55); 2 is the RSS default. */
    private static int colorOf(int index) {
        if (index == 54) {
            return Color.parseColor(AppConfig.primaryColorHex);
        } else if (index == 55) {
            return Color.parseColor(AppConfig.secondaryColorHex);
        }
        // Any other index is looked up in ChannelRegistry, and a null channel falls back to
        // AppConfig.themeColor. Color.parseColor throws IllegalArgumentException on a malformed
        // colour string.
        ChannelInfo channel = ChannelRegistry.channels.get(index);
        return Color.parseColor(channel != null ? channel.color : AppConfig.themeColor);
    }

    public static Drawable createGradientBorder(Context context, int index) {
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        // The stroke is two density-independent pixels, truncated and at least 1: density 1.5
        // gives 3 px, while density 0.4 gives 0.8, which truncates to 0 and is raised to 1.
        border.setStroke(Math.max(1, (int) (2 * context.getResources().getDisplayMetrics().density)), colorOf(index));
        return border;
    }

    public static Drawable createCategoryGradient(Context context, int index) {
        int color = colorOf(index);
        // The bottom colour scales each channel to three quarters, so red 200, green 100, blue 40
        // becomes 150, 75, 30, and the gradient darkens from top to bottom.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {color, Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4)});
    }

    /** Puts the ad slot of the given kind into the layout. */
    public static void addAdToLayout(int kind, ViewGroup layout) {
        TextView slot = new TextView(layout.getContext());
        slot.setText("Sponsored");
        slot.setGravity(Gravity.CENTER);
        slot.setTextColor(Color.WHITE);
        slot.setBackgroundColor(Color.DKGRAY);
        // The kind is kept only as the view's tag; the slot itself is a fixed placeholder label.
        slot.setTag(kind);
        layout.addView(slot);
    }

    /**
     * Remembers the clicked offer for the install conversion and reports the click with where it
     * came from.
     */
    public static void recordImpressionClick(AdData ad, String source) {
        // The offer's identifier, title, price and click time go into InAppService's static
        // fields, overwriting any earlier click, so only the latest click is kept.
        InAppService.currentTag = ad.getIdentifier();
        InAppService.lastLongitude = ad.getTitle();
        InAppService.lastLatitude = ad.getPrice();
        InAppService.lastRefreshTime = System.currentTimeMillis();
        // The analytics event is sent only when a tracker has been set; the source string becomes
        // the event action and the offer title its label.
        if (InAppService.gaTracker != null) {
            InAppService.gaTracker.sendEvent("Offers", source, ad.getTitle(), null);
        }
    }

    /**
     * The terms dialog of the first run: agreeing stores the agreement and starts the overlay;
     * refusing stores when, so the terms are offered again after seven days.
     */
    public static AlertDialog createPrivacyDialog(final TutorialController controller, int helpSource) {
        final Context context = controller.getActivity();
        // setCancelable(false) stops the back key and outside taps from dismissing the dialog, so
        // one of the two buttons must be pressed.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Terms of use")
                .setMessage("The On-Top-Widget shows news, social feeds and offers over your screen. "
                        + "It sends anonymous usage statistics and shows sponsored content. "
                        + "Do you agree to the terms of use and the privacy policy?")
                .setCancelable(false)
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saving comes first, so the agreement stays stored even if starting the
                        // service then throws.
                        saveBooleanPref(context, USER_AGREED_EULA, true);
                        MobarioService.handleActivity(controller.getActivity());
                        controller.getActivity().finish();
                    }
                })
                .setNegativeButton("Refuse", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The refusal time in milliseconds is stored rather than a flag; finishing
                        // the activity ends the tutorial without starting the service.
                        saveLongPref(context, LONG_EULA_REFUSED, System.currentTimeMillis());
                        controller.getActivity().finish();
                    }
                })
                .create();
        // The styler runs from the show listener because the dialog's buttons exist only once it
        // is shown.
        dialog.setOnShowListener(new DialogButtonStyler());
        return dialog;
    }

    /** Reads an RSS 2.0 feed: the title, link, description and image of each item. */
    public static List<RssItem> fetchArticles(String feedUrl) throws IOException {
        List<RssItem> items = new ArrayList<RssItem>();
        HttpURLConnection conn = (HttpURLConnection) new URL(feedUrl).openConnection();
        InputStream in = conn.getInputStream();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take it from the XML declaration or use its default.
            parser.setInput(in, null);
            RssItem item = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    // A new item starts at each item tag. Tags outside an item, such as the
                    // channel's own title and link, are ignored because item is null there.
                    if (tag.equals("item")) {
                        item = new RssItem();
                    } else if (item != null && tag.equals("enclosure")) {
                        // Only the enclosure's url attribute is kept, as the item's image address.
                        item.image = parser.getAttributeValue(null, "url");
                    } else if (item != null && (tag.equals("title") || tag.equals("link") || tag.equals("description"))) {
                        // nextText reads the element's text and moves to its end tag; trimming
                        // drops the surrounding whitespace.
                        String text = parser.nextText().trim();
                        if (tag.equals("title")) {
                            item.title = text;
                        } else if (tag.equals("link")) {
                            // A malformed link throws MalformedURLException, an IOException, which
                            // escapes the method and drops the whole feed.
                            item.link = new URL(text);
                        } else {
                            item.description = text;
                        }
                    }
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("item")) {
                    // Each finished item is appended in feed order, and item is reset so tags
                    // after it are ignored until the next item starts.
                    items.add(item);
                    item = null;
                }
            }
        } catch (org.xmlpull.v1.XmlPullParserException e) {
            // Parser errors are rewrapped as IOException, so callers handle one exception type.
            throw new IOException("bad feed " + feedUrl, e);
        } finally {
            // The input stream is closed whether parsing succeeds or fails.
            in.close();
        }
        return items;
    }
}
