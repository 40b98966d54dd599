/*
 * Base of the stand-ins for other programs' providers (the browser's saved searches, the device's
 * customization settings; those programs are not rebuilt here): one in-memory table, which the
 * other program fills through insert and the app reads through query.
 */
package com.htc.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

abstract class TableProvider extends ContentProvider {
    private final String mTable;
    private final String mColumns;
    private SQLiteDatabase mDb;

    TableProvider(String table, String columns) {
        mTable = table;
        mColumns = columns;
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE " + mTable + " (" + mColumns + ")");
        return true;
    }

    /** Answers with the projection, selection, arguments and order it is given. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args,
            String sortOrder) {
        return mDb.query(mTable, projection, selection, args, null, null, sortOrder);
    }

    /** Adds the row, or replaces the one with the same key. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri,
                mDb.insertWithOnConflict(mTable, null, values, SQLiteDatabase.CONFLICT_REPLACE));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
