package com.calmenia.database;

import android.os.AsyncTask;

import com.calmenia.ads.RequestSender;

/**
 * Changes the stored icons off the main thread: "move" puts the icon of a type into a new slot,
 * "delete" removes it, and "performBackEndUpdate" sends the waiting event reports.
 */
public final class SyncTask extends AsyncTask<String, Void, Void> {
    private final IconDatabase database;
    private final String operation;
    private int x, y, slot;
    private String name;

    public SyncTask(IconDatabase database, String operation) {
        this.database = database;
        this.operation = operation;
    }

    public SyncTask(IconDatabase database, String operation, int x, int y, String name, int slot) {
        this(database, operation);
        this.x = x;
        this.y = y;
        this.name = name;
        this.slot = slot;
    }

    @Override
    protected Void doInBackground(String... params) {
        // Any other operation does nothing.
        if (operation.equals("move")) {
            // The type names the icon; its old slot is whichever one it holds now.
            for (com.calmenia.request.UrlBuilder icon : database.getIcons()) {
                // Only the first icon of that type is moved.
                if (icon.getType().equals(name)) {
                    database.moveIcon(x, y, name, icon.getPosition(), slot);
                    break;
                }
            }
        } else if (operation.equals("delete")) {
            // Here name is the type and slot is the position to delete.
            database.deleteIcon(name, slot);
        } else if (operation.equals("performBackEndUpdate")) {
            for (String url : database.takeStatistics()) {
                // A report that fails again goes back into the emptied table, so it is kept once
                // for the next run.
                if (!RequestSender.get(url)) {
                    database.addStatistic(url);
                }
            }
        }
        return null;
    }
}
