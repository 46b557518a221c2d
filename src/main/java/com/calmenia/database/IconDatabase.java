/*
 * Keeps the placed icons and the report urls still waiting to be sent in one SQLite database,
 * opened through a single process-wide instance. Every query and write runs inside the lock object
 * given to the first getInstance call, so other code that shares that lock is serialised with it.
 * The static count methods go through that instance's preferences, so getInstance must have run
 * before any of them. moveIcon and deleteIcon find a row by its type and position together.
 */
package com.calmenia.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.calmenia.request.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay's icons as they were last placed, and the event reports still waiting to be sent.
 * The number of icons is also kept in the default preferences as DB_NUM_OF_ICONS, so a start can
 * tell whether the stored icons are complete.
 */
public final class IconDatabase extends SQLiteOpenHelper {
    /**
     * Once this is set, later getInstance calls ignore their context and lock.
     */
    private static IconDatabase instance;
    private final Object lock;
    private final SharedPreferences prefs;

    private IconDatabase(Context context, Object lock) {
        super(context, "mobario_icons.db", null, 1);
        this.lock = lock;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized IconDatabase getInstance(Context context, Object lock) {
        if (instance == null) {
            // The application context is kept so that the long-lived instance does not hold on to
            // a shorter-lived activity or service.
            instance = new IconDatabase(context.getApplicationContext(), lock);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order matches the UrlBuilder constructor arguments that getIcons passes row
        // by row.
        db.execSQL("CREATE TABLE icons (x INTEGER, y INTEGER, icon_name TEXT, channel_index INTEGER, "
                + "type TEXT, position INTEGER, widget_id INTEGER)");
        db.execSQL("CREATE TABLE statistics (url TEXT)");
    }

    /**
     * Empty, so raising the version given to super would leave the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static void setCount(int count) {
        // The count is stored as a string, and commit writes it before returning.
        instance.prefs.edit().putString("DB_NUM_OF_ICONS", String.valueOf(count)).commit();
    }

    public static void resetIconCount() {
        setCount(0);
    }

    /** "add" counts one more icon, "delete" one less. */
    public static void updateIconCount(String change) {
        // A stored value that is not a number makes parseInt throw.
        int count = Integer.parseInt(instance.prefs.getString("DB_NUM_OF_ICONS", "0"));
        // Any change other than "add" decrements, floored at 0, so "delete" on a count of 0 keeps
        // it at 0.
        setCount(change.equals("add") ? count + 1 : Math.max(0, count - 1));
    }

    public void insertIcon(int x, int y, String iconName, int channelIndex, String type, int position, int widgetId) {
        ContentValues values = new ContentValues();
        values.put("x", x);
        values.put("y", y);
        values.put("icon_name", iconName);
        values.put("channel_index", channelIndex);
        values.put("type", type);
        values.put("position", position);
        values.put("widget_id", widgetId);
        // Writes and reads share the lock, so a count or list never sees a half-finished change
        // made under it.
        synchronized (lock) {
            getWritableDatabase().insert("icons", null, values);
        }
    }

    public int countIcons() {
        return count("icons");
    }

    public int countStatistics() {
        return count("statistics");
    }

    private int count(String table) {
        synchronized (lock) {
            Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
            try {
                // COUNT(*) returns one row, and the 0 only covers a cursor that is unexpectedly
                // empty.
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally {
                cursor.close();
            }
        }
    }

    public List<UrlBuilder> getIcons() {
        List<UrlBuilder> icons = new ArrayList<UrlBuilder>();
        synchronized (lock) {
            // The rows are sorted by position, so the list follows slot order.
            Cursor cursor = getReadableDatabase().query("icons", new String[] {"x", "y", "icon_name",
                    "channel_index", "type", "position", "widget_id"}, null, null, null, null, "position");
            try {
                while (cursor.moveToNext()) {
                    icons.add(new UrlBuilder(cursor.getInt(0), cursor.getInt(1), cursor.getString(2),
                            cursor.getInt(3), cursor.getString(4), cursor.getInt(5), cursor.getInt(6)));
                }
            } finally {
                cursor.close();
            }
        }
        return icons;
    }

    public void deleteAllIcons() {
        synchronized (lock) {
            getWritableDatabase().delete("icons", null, null);
        }
    }

    /** Moves the icon of this type at slot from to slot to. */
    void moveIcon(int x, int y, String type, int from, int to) {
        ContentValues values = new ContentValues();
        values.put("x", x);
        values.put("y", y);
        values.put("position", to);
        synchronized (lock) {
            // If no row matches, nothing changes; if several rows share the type and old position,
            // all of them move.
            getWritableDatabase().update("icons", values, "type = ? AND position = ?",
                    new String[] {type, String.valueOf(from)});
        }
    }

    void deleteIcon(String type, int position) {
        synchronized (lock) {
            getWritableDatabase().delete("icons", "type = ? AND position = ?",
                    new String[] {type, String.valueOf(position)});
        }
    }

    /** Keeps a report that could not be sent. */
    public void addStatistic(String url) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        synchronized (lock) {
            getWritableDatabase().insert("statistics", null, values);
        }
    }

    /**
     * Each stored url is handed out once. A caller that fails to send one must add it back with
     * addStatistic, as SyncTask does.
     */
    List<String> takeStatistics() {
        List<String> urls = new ArrayList<String>();
        synchronized (lock) {
            Cursor cursor = getReadableDatabase().query("statistics", new String[] {"url"}, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    urls.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
            // Deleting under the same lock as the read means no report added between the two steps
            // is lost.
            getWritableDatabase().delete("statistics", null, null);
        }
        return urls;
    }
}
