/*
 * Stand-in for the browser's saved searches (authority "browser", content://browser/searches),
 * another program's provider that is not rebuilt here: a table of _id, search and date.
 */
package com.htc.provider;

public class BrowserSearchesProvider extends TableProvider {

    public BrowserSearchesProvider() {
        super("searches", "_id INTEGER PRIMARY KEY, search TEXT, date LONG");
    }
}
