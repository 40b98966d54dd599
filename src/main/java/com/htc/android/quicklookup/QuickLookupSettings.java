/*
 * Keeps the source and target languages for each lookup service, plus the quick-translation flag,
 * in static fields. getInstance loads them from the default shared preferences when the single
 * instance is first created, and saveToDb writes them back. Getters and setters pick a field by
 * one of the LAN_ type constants. Wiki has only a source language, while translate and dictionary
 * have both a source and a target. Setters change memory only, so saveToDb must be called to
 * persist a change, and a preference that was never set falls back to the system locale language.
 */
package com.htc.android.quicklookup;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.api.translate.Language;
import com.htc.preference.HtcPreferenceManager;

public class QuickLookupSettings {

    private static final String TAG = "QuickLookup";  
	/**
	 * Type constants passed to the language getters and setters to choose which service's field is
	 * used.
	 */
	static final public int LAN_WIKI = 0;
	static final public int LAN_GOOGLE_TRANSLATE = 1;
	static final public int LAN_GOOGLE_DICTIONARY = 2;
	

    private static QuickLookupSettings sSingleton;
    
    public static final String PREF_WIKI_SOURCE_LANGUAGE = "wiki_source_language";
    public static final String PREF_GOOGLE_TRANSLATE_SOURCE_LANGUAGE = "google_translate_source_language";
    public static final String PREF_GOOGLE_TRANSLATE_TARGET_LANGUAGE = "google_translate_target_language";
    public static final String PREF_GOOGLE_DICTIONARY_SOURCE_LANGUAGE = "google_dictionary_source_language";
    public static final String PREF_GOOGLE_DICTIONARY_TARGET_LANGUAGE = "google_dictionary_target_language";
    public static final String PREF_QUICK_TRANSLATION = "quick_translation";
    

    /**
     * These fields are static, so every caller shares them; the synchronized accessors lock on the
     * single instance returned by getInstance.
     */
    static private Language mWikiSourceLanguage;
    static private Language mGoogleTranslateSourceLanguage;
    static private Language mGoogleTranslateTargetLanguage;
    static private Language mGoogleDictionarySourceLanguage;
    static private Language mGoogleDictionaryTargetLanguage;
    static private boolean mQuickTranslataion;
    
    /**
     * Creates the instance and loads settings only on the first call; later calls return it
     * without rereading preferences, so disk changes are seen only if loadFromDb is called again.
     */
    static QuickLookupSettings getInstance(Context ctx)
    {
        if (sSingleton == null)
        {
            sSingleton = new QuickLookupSettings();
            //now we just load settings from database
            loadFromDb(ctx);
            
        }
        return sSingleton;
    }
    
    
    
    /**
     * Each language key read as null maps to Language.getSystemLocaleLanguage(); otherwise the
     * stored string is parsed with Language.fromString. Quick translation defaults to false when
     * unset.
     */
    static void loadFromDb(Context ctx)
    {
        SharedPreferences p = HtcPreferenceManager.getDefaultSharedPreferences(ctx);
        
        String srcWikiLang = p.getString(PREF_WIKI_SOURCE_LANGUAGE, null);
        
        mWikiSourceLanguage = (srcWikiLang==null) ?
        		Language.getSystemLocaleLanguage() : Language.fromString(srcWikiLang);
        
        String srcTranslateLang = p.getString(PREF_GOOGLE_TRANSLATE_SOURCE_LANGUAGE, null);         
        mGoogleTranslateSourceLanguage = (srcTranslateLang==null) ?
                Language.getSystemLocaleLanguage() : Language.fromString(srcTranslateLang);  
        
        String tarTranslateLang = p.getString(PREF_GOOGLE_TRANSLATE_TARGET_LANGUAGE, null);
        mGoogleTranslateTargetLanguage = (tarTranslateLang==null) ?
                Language.getSystemLocaleLanguage() : Language.fromString(tarTranslateLang);
        
        String srcDictionaryLang = p.getString(PREF_GOOGLE_DICTIONARY_SOURCE_LANGUAGE, null);         
        mGoogleDictionarySourceLanguage = (srcDictionaryLang==null) ?
                Language.getSystemLocaleLanguage(): Language.fromString(srcDictionaryLang);        
        
        String tarDictionaryLang = p.getString(PREF_GOOGLE_DICTIONARY_TARGET_LANGUAGE,  null);
        mGoogleDictionaryTargetLanguage = (tarDictionaryLang==null) ?
        		Language.getSystemLocaleLanguage() : Language.fromString(tarDictionaryLang);
        
        mQuickTranslataion = p.getBoolean(PREF_QUICK_TRANSLATION, false);
        
    }
    
    /**
     * Writes all six values in one editor, storing each language as its toString form, which
     * loadFromDb later passes to Language.fromString.
     */
    void saveToDb(Context ctx)
    {
        SharedPreferences p = HtcPreferenceManager.getDefaultSharedPreferences(ctx);
        
        SharedPreferences.Editor ed = p.edit();
        
        ed.putString(PREF_WIKI_SOURCE_LANGUAGE, mWikiSourceLanguage.toString());
        
        ed.putString(PREF_GOOGLE_TRANSLATE_SOURCE_LANGUAGE, mGoogleTranslateSourceLanguage.toString());
        ed.putString(PREF_GOOGLE_TRANSLATE_TARGET_LANGUAGE, mGoogleTranslateTargetLanguage.toString());
        
        ed.putString(PREF_GOOGLE_DICTIONARY_SOURCE_LANGUAGE, mGoogleDictionarySourceLanguage.toString());
        ed.putString(PREF_GOOGLE_DICTIONARY_TARGET_LANGUAGE, mGoogleDictionaryTargetLanguage.toString());
        ed.putBoolean(PREF_QUICK_TRANSLATION, mQuickTranslataion);
        
        // commit persists every key together and synchronously.
        ed.commit();
    }
    
    /**
     * For example, LAN_GOOGLE_DICTIONARY returns the dictionary source field. An unknown type logs
     * an error and returns the system locale language, not null.
     */
    synchronized Language getSourceLanguage(int type)
    {
        switch(type)
        {
        case LAN_WIKI:
            return mWikiSourceLanguage;
        case LAN_GOOGLE_TRANSLATE:
            return mGoogleTranslateSourceLanguage;
        case LAN_GOOGLE_DICTIONARY:
            return mGoogleDictionarySourceLanguage;
        default:
            Log.e(TAG, "getSourceLanguage with undefined index");
            return Language.getSystemLocaleLanguage();
        }
    }
    
    /**
     * An unknown type logs an error and leaves every field unchanged.
     */
    synchronized void setSourceLanguage(Language src, int type)
    {
        switch(type)
        {
        case LAN_WIKI:
        	mWikiSourceLanguage = src;
        	break;
        case LAN_GOOGLE_TRANSLATE:
        	mGoogleTranslateSourceLanguage = src;
        	break;
        case LAN_GOOGLE_DICTIONARY:
        	mGoogleDictionarySourceLanguage = src;
        	break;
        default:
        	 Log.e(TAG, "setSourceLanguage with undefined index");
        	 break;
        }
    }
    
    
    /**
     * LAN_WIKI has no target field, so it falls to the default branch, logs an error and returns
     * the system locale language.
     */
    synchronized Language getTargetLanguage(int type)
    {
        switch(type)
        {
        case LAN_GOOGLE_TRANSLATE:
            return mGoogleTranslateTargetLanguage;
        case LAN_GOOGLE_DICTIONARY:
            return mGoogleDictionaryTargetLanguage;            
        default:
            Log.e(TAG, "getTargetLanguage with undefined index");
            return Language.getSystemLocaleLanguage();
        }
    }
    
    /**
     * LAN_WIKI and any unknown type only log an error; no target field changes.
     */
    synchronized void setTargetLanguage(Language target, int type)
    {
        switch(type)
        {
        case LAN_GOOGLE_TRANSLATE:
            mGoogleTranslateTargetLanguage = target;
            break;
        case LAN_GOOGLE_DICTIONARY:
            mGoogleDictionaryTargetLanguage = target;
            break;       
        default:
            Log.e(TAG, "setTargetLanguage with undefined index");
            break;
        }
    }
    
    /**
     * Returns the in-memory flag, which may differ from the stored preference until saveToDb runs.
     */
    synchronized boolean isQuickTranslationEnabled()
    {
        return mQuickTranslataion;
    }
    
    synchronized void setQuickTranslationEnabled(boolean enabled)
    {
        mQuickTranslataion = enabled;
    }
    
}
