/*
 * A read-only content provider with three paths under AUTHORITY, each answered with a MatrixCursor
 * built in memory. lang_detect guesses the language of the selection text and falls back on the
 * settings' source language. translate turns the selection text from the language in
 * selectionArgs[0] into the one in selectionArgs[1]. get_settings returns the quick-translation
 * flag and the LAN_WIKI language pair. Detection and translation use the Google API client, and
 * insert, update and delete change nothing.
 */
package com.htc.android.quicklookup;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import com.google.api.GoogleAPI;
import com.google.api.detect.Detect;
import com.google.api.detect.DetectResult;
import com.google.api.translate.Language;
import com.google.api.translate.Translate;

import java.util.StringTokenizer;

public class QuickLookupContentProvider extends ContentProvider {
    private static final String TAG = "QuickLookup";

    static final String AUTHORITY = "com.htc.android.quicklookup";

    /**
     * Path segments under AUTHORITY; getType builds its MIME types from them.
     */
    static final String CONTENT_TYPE_LANG_DETECT = "lang_detect";
    static final String CONTENT_TYPE_TRANSLATE = "translate";
    static final String CONTENT_TYPE_GET_SETTINGS = "get_settings";

    /**
     * Codes returned by uriMatcher for the three paths; a URI that matches none of them gives
     * NO_MATCH.
     */
    private static final int CONTENT_ID_LANG_DETECT = 1;
    private static final int CONTENT_ID_TRANSLATE = 2;
    private static final int CONTENT_ID_GET_SETTINGS = 3;

    private QuickLookupSettings mSettings;

    /**
     * Each cursor returned by query has one of these column sets, or no columns at all when a
     * request is empty.
     */
    private static final String[] LANGUAGE_COLUMNS =
        new String[] {
            "LANGUAGE"
    };

    private static final String[] TRANSLATE_COLUMNS =
        new String[] {
            "TRANSLATE"
    };

    private static final String[] GET_SETTINGS_COLUMNS =
        new String[] {
            "ENABLED",
            "SRC_LANG",
            "TARGET_LANG"
    };

    private static final UriMatcher uriMatcher =
            new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, CONTENT_TYPE_LANG_DETECT, CONTENT_ID_LANG_DETECT);
        uriMatcher.addURI(AUTHORITY, CONTENT_TYPE_TRANSLATE, CONTENT_ID_TRANSLATE);
        uriMatcher.addURI(AUTHORITY, CONTENT_TYPE_GET_SETTINGS, CONTENT_ID_GET_SETTINGS);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every known path maps to a directory MIME type; any other URI throws.
        String type;
        switch (uriMatcher.match(uri)) {
            case CONTENT_ID_LANG_DETECT:
                type = "vnd.android.cursor.dir/quicklookup." + CONTENT_TYPE_LANG_DETECT;
                break;
            case CONTENT_ID_TRANSLATE:
                type = "vnd.android.cursor.dir/quicklookup." + CONTENT_TYPE_TRANSLATE;
                break;
            case CONTENT_ID_GET_SETTINGS:
                type = "vnd.android.cursor.dir/quicklookup." + CONTENT_TYPE_GET_SETTINGS;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Sets the HTTP referrer that the Google API client sends. It runs here so it is in place
        // before any query.
        GoogleAPI.setHttpReferrer("www.vendor.example");
        // The settings object gives the fallback language for detection and the values for
        // getSettings.
        mSettings = QuickLookupSettings.getInstance(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor c;
        // The selection carries plain text, not SQL, and projection and sortOrder are ignored. The
        // translate path reads two selectionArgs, so a null or shorter array throws.
        switch (uriMatcher.match(uri)) {
            case CONTENT_ID_LANG_DETECT:
                c = detect(selection);
                break;
            case CONTENT_ID_TRANSLATE:
                c = translate(selection, selectionArgs[0], selectionArgs[1]);
                break;
            case CONTENT_ID_GET_SETTINGS:
                c = getSettings();
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private Cursor translate(String text, String strSrcLang, String strTargetLang) {
        Language src_lang = Language.fromString(strSrcLang);
        Language target_lang = Language.fromString(strTargetLang);
        MatrixCursor c;
        String translation = null;
        // An unknown language name or null text gives a cursor with no columns and no rows.
        if (text != null && src_lang != null && target_lang != null) {
            try {
                translation = Translate.execute(text, src_lang, target_lang);
            } catch (Exception e) {
                Log.e(TAG, "startTranslation error");
                e.printStackTrace();
            }
            String[] row = {translation};

            c = new MatrixCursor(TRANSLATE_COLUMNS, 1);
            c.addRow(row);
        } else {
            c = new MatrixCursor(new String[] {});
        }
        return c;
    }

    /**
     * One row: "1" or "0" for the enabled flag, then the source and target language names from
     * the LAN_WIKI settings.
     */
    private Cursor getSettings() {
        int count = 3;
        String[] value = new String[count];
        value[0] = mSettings.isQuickTranslationEnabled() ? "1":"0";
        value[1] = mSettings.getSourceLanguage(QuickLookupSettings.LAN_WIKI).toString();
        value[2] = mSettings.getTargetLanguage(QuickLookupSettings.LAN_WIKI).toString();
        // The capacity hint of three is larger than the single row added.
        MatrixCursor c = new MatrixCursor(GET_SETTINGS_COLUMNS, count);
        c.addRow(value);
        return c;
    }

    private Cursor detect(String text) {
        MatrixCursor c;

        // Null or empty text gives a cursor with no columns and no rows.
        if (text == null || text.length() == 0) {
            c = new MatrixCursor(new String[] {});
            return c;
        }

        DetectResult result = null;
        try {
            result = Detect.execute(text);
        } catch (Exception e) {
            Log.e(TAG, "Exception while detect language");
            e.printStackTrace();
        }

        Language detect_language;
        // A failed call or a result with no language falls back to the settings' source language.
        if (result == null || result.getLanguage() == null) {
            detect_language = mSettings.getSourceLanguage(QuickLookupSettings.LAN_WIKI);
        } else {
            detect_language = result.getLanguage();
            if (!result.isReliable()) {
                int wordCount = getWordCount(text);
                // An unreliable guess is kept when confidence per word is above 0.05; confidence
                // 0.3 over 4 words gives 0.075, so it is kept.
                if (wordCount > 0 && (result.getConfidence()/wordCount > 0.05f)) {
                    // pass
                } else {
                    /* Special handling of CJK for unreliable detection results. */
                    Language system_language = Language.getSystemLocaleLanguage();
                    // A weak guess that matches the system locale's language is kept.
                    if (detect_language.equals(system_language)) {
                        //pass
                    } else if (detect_language.isCJK()) {
                        // A weak Japanese guess is kept only when the first code point lies in
                        // 0x3041 to 0x3357, and a weak Korean guess only when it is a Hangul
                        // syllable. Otherwise a CJK system language is used, and failing that the
                        // settings' source language.
                        if (detect_language == Language.JAPANESE
                                && text.codePointAt(0) >= 0x3041
                                && text.codePointAt(0) <= 0x3357) {
                            // first character is in the kana range
                            detect_language = Language.JAPANESE;
                        } else if (detect_language == Language.KOREAN
                                && text.codePointAt(0) >= 0xAC00
                                && text.codePointAt(0) <= 0xD7A3) { //"가"
                            // first character is a hangul syllable
                            detect_language = Language.KOREAN;
                        } else if (system_language.isCJK())
                            detect_language = system_language;
                        else {
                            detect_language = mSettings.getSourceLanguage(QuickLookupSettings.LAN_WIKI);
                        }
                    } else {
                        // A weak guess that is neither the system language nor CJK falls back to
                        // the settings' source language.
                        detect_language = mSettings.getSourceLanguage(QuickLookupSettings.LAN_WIKI);
                    }
                }
                if (wordCount > 0) {
                    Log.i(TAG, "detecting language, weight confidence=" +
                        (result.getConfidence()/wordCount));
                }
            }
        }
        Log.i(TAG, "detect end: language=" + detect_language);
        String[] row = { detect_language.toString() };
        c = new MatrixCursor(LANGUAGE_COLUMNS, 1);
        c.addRow(row);
        return c;
    }

    private int getWordCount(String buffer) {
        // Splits on spaces, the punctuation , . ( ) : ; ! ? and digits. Each character in 0x3000
        // to 0x9FFF counts as one word. A switch from such characters back to other characters
        // counts one more, and a token that ends outside that range counts once more. Two CJK
        // characters followed by "abc" give 2 + 1 + 1 = 4, and "3 cats" gives 1.
        StringTokenizer st = new StringTokenizer(buffer, " ,.():;!?0123456789");
        int wordCount = 0;
        while (st.hasMoreTokens()) {
            String wordStr = st.nextToken();
            boolean cjk = false;
            for (int i = 0; i < wordStr.length(); ++i) {
                char ch = wordStr.charAt(i);
                if (ch >= 0x3000 && ch <= 0x9FFF) {
                    // CJK character range, each character counts as a word
                    wordCount++;
                    cjk = true;
                } else if (cjk) {
                    wordCount++;
                    cjk = false;
                }
            }
            if (wordStr.length() > 0 && !cjk) {
                wordCount++;
            }
        }
        return wordCount;
    }
}
