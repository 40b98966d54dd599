/*
 * Array adapter over Language values whose display items are swapped for text. The auto-detect
 * entry shows a localized label and every other language shows its alias, while getLanguageItem
 * returns the real Language.
 */
package com.htc.android.quicklookup;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.google.api.translate.Language;

import java.util.List;

class LanguageArrayAdapter<T> extends ArrayAdapter<T> {
    List<Language> mLanguageList;
    private String mAutoDetectString;
    public LanguageArrayAdapter(Context context, int textViewResourceId,
            List<T> objects) {
        super(context, textViewResourceId, objects);
        // The cast treats the list as Language values whatever T is, so callers must pass a
        // Language list.
        mLanguageList = (List<Language>)objects;
        mAutoDetectString = context.getResources().getString(R.string.auto_detect);
    }

    @Override
    public T getItem(int position) {
        Language language = mLanguageList.get(position);
        // Any non-null entry passes this check; a null entry falls through to the superclass item.
        if (language instanceof Language) {
            if (language.equals(Language.AUTO_DETECT))
                return (T)mAutoDetectString;
            else
                return (T)language.getAlias();
        } else {
            return super.getItem(position);
        }
    }

    public Language getLanguageItem(int position) {
        return mLanguageList.get(position);
    }
}
