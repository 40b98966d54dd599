/*
 * Reacts to a customization-change broadcast by reading one row from a customization content
 * provider, decoding its "value" blob into a Bundle, and copying per-tab on/off settings into the
 * default shared preferences. onReceive drives the flow: loadCustomizationData queries the
 * provider and decodes the blob through byteArray2Bundle, then set_QuickLookup_enableTab runs once
 * for each of the five tab keys. A failed query or decode yields null, and then no preference is
 * written.
 */
package com.htc.android.quicklookup;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

public class QuickLookupCustomizationChangeReceiver extends BroadcastReceiver
{
    private static final String LOGTAG = "QuickLookup";
    
    private static final String BROADCAST_INTENT_ACTION_CUSTOMIZATION = "android.htc.intent.action.CUSTOMIZATION_CHANGE";

    /**
     * Provider URI whose first row holds, in its "value" column, the marshalled Bundle of
     * customization data.
     */
    private static final String QUICKLOOKUP_CUSTOMIZE_URI = "content://customization_settings/SettingTable/application_QuickLookup"; 

    /**
     * Keys of nested bundles inside the decoded customization bundle, one per tab; each nested
     * bundle carries its setting as a string under "value".
     */
    private static final String KEY_WIKI_STRING = "wikitab_string";
    private static final String KEY_YOUTUBE_STRING = "youtubetab_string";
    private static final String KEY_GOOGLESEARCH_STRING = "gsearchtab_string";
    private static final String KEY_GOOGLETRANSLATE_STRING = "gtranslatetab_string";
    private static final String KEY_GOOGLEDICTIONARY_STRING = "gdictionarytab_string";

    /**
     * Preference keys of the default on/off state of each tab
     */
    public static final String PREF_DEFAULT_WIKITAB_STRING = "default_wikitab_onoff";
    public static final String PREF_DEFAULT_YOUTUBETAB_STRING = "default_youtubetab_onoff";
    public static final String PREF_DEFAULT_GOOGLESEARCHTAB_STRING = "default_gsearchtab_onoff";
    public static final String PREF_DEFAULT_GOOGLETRANSLATETAB_STRING = "default_gtranslatetab_onoff";
    public static final String PREF_DEFAULT_GOOGLEDICTIONARYTAB_STRING = "default_gdictionarytab_onoff";
    
    private static final boolean DEBUG = true;
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any other action is ignored and nothing is read or written.
        if(intent.getAction().equals(BROADCAST_INTENT_ACTION_CUSTOMIZATION))
        {
            Log.v(LOGTAG,"Start customization with intent " + BROADCAST_INTENT_ACTION_CUSTOMIZATION);
            
            Bundle cacheBundle = loadCustomizationData(context, QUICKLOOKUP_CUSTOMIZE_URI,null);
            // A null bundle means the query or decode failed, so every tab keeps its stored
            // default.
            if(cacheBundle!=null)
            {
                // Each tab is handled on its own; a missing nested bundle for one tab only skips
                // that tab.
                set_QuickLookup_enableTab(context, cacheBundle, KEY_WIKI_STRING, PREF_DEFAULT_WIKITAB_STRING);
                set_QuickLookup_enableTab(context, cacheBundle, KEY_YOUTUBE_STRING, PREF_DEFAULT_YOUTUBETAB_STRING);
                set_QuickLookup_enableTab(context, cacheBundle, KEY_GOOGLESEARCH_STRING, PREF_DEFAULT_GOOGLESEARCHTAB_STRING);
                set_QuickLookup_enableTab(context, cacheBundle, KEY_GOOGLETRANSLATE_STRING, PREF_DEFAULT_GOOGLETRANSLATETAB_STRING);
                set_QuickLookup_enableTab(context, cacheBundle, KEY_GOOGLEDICTIONARY_STRING,PREF_DEFAULT_GOOGLEDICTIONARYTAB_STRING);
            }
        }
    }
    

    
    /**
     * Returns the Bundle decoded from the "value" blob of the first row, or null when the query
     * gives no cursor, no rows, or throws. The selection is passed through as the WHERE clause,
     * while projection, arguments and sort order are left null. Any rows after the first are
     * ignored.
     */
    private Bundle loadCustomizationData(Context context ,String customizeURI, String selection)
    {
        Cursor c = null;
        try
        {
            Uri customizeData = Uri.parse(customizeURI);
            ContentResolver cr = context.getContentResolver();
            
            c = cr.query(customizeData, null, selection, null, null);
            
            if (c == null )
            {
                String str ="Quering quicklookup customization database failed, abort performing customization, Customization URI = ";
                str= str+ customizeURI;
                Log.w(LOGTAG, str);
                return null;
            }
            if(!c.moveToFirst())
            {
                String str ="Quering quicklookup customization database failed, abort performing customization, Customization URI = ";
                str= str+ customizeURI;
                Log.w(LOGTAG, str);                
                return null;
            }
            
            // getColumnIndexOrThrow throws when the column is absent; the catch below then turns
            // that into a null result.
            int idValue = c.getColumnIndexOrThrow("value");
            return byteArray2Bundle(c.getBlob(idValue));
        }
        catch(Exception ex)
        {
            Log.w(LOGTAG,"Quering quicklookup customization database failed with exception, abort performing customization",ex);
            return null;
        }
        finally
        {
            // Runs on every exit, including the early null returns, so the cursor is always
            // closed.
            if(c!=null)
            {
                c.close();
            }
        }
    }
    
    
    /**
     * Rebuilds a Bundle from marshalled Parcel bytes: unmarshall loads the whole array into the
     * parcel, and readFromParcel then reads the Bundle from its start.
     */
    private Bundle byteArray2Bundle(byte[] data)
    {
        Parcel p = Parcel.obtain();
        try
        {
            p.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end of the data, so it must be rewound before
            // reading.
            p.setDataPosition(0);
            Bundle b = new Bundle();
            if (b == null)
            {
                return null;
            }
            b.readFromParcel(p);
            return b;
        }
        finally
        {
            // The parcel goes back to the pool even when reading throws.
            p.recycle();
        }
    }

    /**
     * Looks up the nested bundle under enableTab_String and stores whether its "value" string
     * equals "true" as a boolean under default_key. The match is case-sensitive: "true" stores
     * true, while "false" or "TRUE" store false. A null or empty value leaves the preference
     * untouched.
     */
    private void set_QuickLookup_enableTab(Context context, Bundle cacheBundle, String enableTab_String, String default_key)
    {
        Bundle folder = cacheBundle.getBundle(enableTab_String);
        if(folder==null)
        {
            Log.v(LOGTAG, "No " + enableTab_String +  " customization data found, abort customizing string");
            return;
        }
        
        String key= "value";
        String val = folder.getString(key);
        if (!TextUtils.isEmpty(val))
        {
            Log.v(LOGTAG,"Customize " +enableTab_String+ " to " + val);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(default_key, val.equals("true"));
            // commit writes synchronously before the receiver returns.
            editor.commit();
        }
    }
        
}
