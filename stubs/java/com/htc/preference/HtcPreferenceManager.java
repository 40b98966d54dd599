/*
 * Stand-in for the device framework's HtcPreferenceManager (the device is not rebuilt here): the
 * default preferences are the stock ones.
 */
package com.htc.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class HtcPreferenceManager {

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
