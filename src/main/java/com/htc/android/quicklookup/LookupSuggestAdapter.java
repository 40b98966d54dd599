/*
 * Supplies auto-complete suggestions from the browser's saved-search table. Each row shows its
 * SEARCH column in a single TextView, and convertToString gives the text a chosen row puts into
 * the field.
 */
package com.htc.android.quicklookup;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.Browser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

public class LookupSuggestAdapter extends CursorAdapter {

    private ContentResolver mContent;

    public LookupSuggestAdapter(Context context, Cursor c) {
        super(context, c);
        mContent = context.getContentResolver();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Fills in the text here as well as in bindView, so a newly made row already shows its
        // search.
        TextView  view = (TextView) inflater.inflate(33751066, parent, false);
        int ColumnIndex = cursor.getColumnIndex(Browser.SearchColumns.SEARCH);
        String search = cursor.getString(ColumnIndex);
        view.setText(search);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int ColumnIndex = cursor.getColumnIndex(Browser.SearchColumns.SEARCH);
        String search = cursor.getString(ColumnIndex);
        ((TextView)view).setText(search);
    }

    @Override
    public String convertToString(Cursor cursor) {
        final int ColumnIndex = cursor.getColumnIndex(Browser.SearchColumns.SEARCH);
        return cursor.getString(ColumnIndex);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A filter query provider, if one is set, takes over from the built-in queries.
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }

        Cursor cursor = null;
        // Blank input lists every saved search, newest first. Other input is a prefix match, so
        // "ja" queries SEARCH LIKE "ja%", also newest first.
        if (constraint == null || constraint.toString().trim().length() == 0) {
            cursor = mContent.query(Browser.SEARCHES_URI,
                    Browser.SEARCHES_PROJECTION, null,
                    null, Browser.SearchColumns.DATE + " DESC");
        } else {
            cursor = mContent.query(Browser.SEARCHES_URI,
                    Browser.SEARCHES_PROJECTION, Browser.SearchColumns.SEARCH + " LIKE ?",
                    new String [] {constraint + "%"}, Browser.SearchColumns.DATE + " DESC");
        }
        return cursor;
    }

    /**
     * Lets the search bar write new searches to the same history that this adapter reads.
     */
    ContentResolver getContentResolver() {
        return mContent;
    }
}
