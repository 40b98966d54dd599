/*
 * Stand-in for the device's customization settings (authority "customization_settings"), another
 * program's provider that is not rebuilt here: rows of a name, the URI's last path segment (such
 * as application_QuickLookup), and a value blob.
 */
package com.htc.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class CustomizationSettingsProvider extends TableProvider {

    public CustomizationSettingsProvider() {
        super("settings", "name TEXT PRIMARY KEY, value BLOB");
    }

    /** Answers the row of the URI's name, or none. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args,
            String sortOrder) {
        return super.query(uri, projection, "name = ?", new String[] {uri.getLastPathSegment()},
                sortOrder);
    }

    /** Stores the values as the row of the URI's name, replacing any it had. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("name", uri.getLastPathSegment());
        return super.insert(uri, row);
    }
}
