/*
 * Drives the translate tab and the app's content provider under Robolectric. The tab tests start
 * on "Hund", switch to the translate tab, then act on its views. They compare the translator's
 * translateThread before and after an action to tell whether a new translation was started. The
 * provider tests send plain queries through a ContentResolver and read the first column of the
 * first row, with the text as the selection and language codes as the arguments. Device.finish
 * runs after every test.
 */
package com.htc.android.quicklookup;

import static com.htc.android.quicklookup.QuickLookupSettings.LAN_GOOGLE_TRANSLATE;
import static com.htc.android.quicklookup.QuickLookupSettings.LAN_WIKI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.api.translate.Language;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The translate tab and the app's content provider as another app queries it. */
@RunWith(RobolectricTestRunner.class)
public class TranslateAndProviderTest {
    /** Twenty words that the detector finds English, unreliably. */
    private static final String MIXED = "Hund chien perro cane hond cão Katze chat gato gatto kat"
            + " gato Haus maison casa casa huis casa Wasser eau";
    /** Twenty-two Han characters after hangul, which the detector finds zh-CN, unreliably. */
    private static final String HAN = "가나다中文中文中文中文中文中文中文中文中文中文中文";

    /**
     * A new instance is made for each test, so every test gets the resolver of its own
     * application.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @After
    public void finish() {
        Device.finish();
    }

    // Translate tab

    private GoogleTranslator startTranslator() {
        // Each translate test therefore begins with "Hund" already translated to "dog" on this
        // tab.
        return (GoogleTranslator) Device.switchTo(Device.start("Hund"),
                QuickLookupTabControl.GOOGLE_TRANSLATE);
    }

    private static CharSequence text(GoogleTranslator translator, int id) {
        return ((TextView) translator.findViewById(id)).getText();
    }

    /**
     * The spinner position is an index into the language list the caller passes, so the adapter's
     * order must match that list.
     */
    private static void select(GoogleTranslator translator, int spinner, int position) {
        ((Spinner) translator.findViewById(spinner)).setSelection(position);
        // The tests read the result straight after this call, so the translator is settled here.
        Device.settle(translator);
    }

    @Test
    public void translateTabTranslatesTheWordFromItsDetectedLanguage() {
        GoogleTranslator translator = startTranslator();

        assertEquals("Hund", text(translator, R.id.translate_edit).toString());
        assertEquals("German", ((Spinner) translator.findViewById(R.id.src_lang_spinner)).getSelectedItem());
        assertEquals("English", ((Spinner) translator.findViewById(R.id.target_lang_spinner)).getSelectedItem());
        assertEquals("dog", text(translator, R.id.translated_text));
    }

    @Test
    public void startButtonTranslatesTheEditedTextAndSendsTheSameRequestOnce() {
        GoogleTranslator translator = startTranslator();
        ((TextView) translator.findViewById(R.id.translate_edit)).setText("Katze und Hund");
        translator.findViewById(R.id.start_translate_btn).performClick();
        Device.settle(translator);
        // Saved so that a second click with unchanged text can be shown to start no new thread.
        Thread sent = translator.translateThread;

        assertEquals("cat and dog", text(translator, R.id.translated_text));
        // The start button also makes the edited text the shared lookup string.
        assertEquals("Katze und Hund", QuickLookupTabControl.getLookupString());
        translator.findViewById(R.id.start_translate_btn).performClick();
        assertSame(sent, translator.translateThread);
    }

    @Test
    public void spinnerChangesTranslateAndSaveTheChoiceButNeverAutoDetect() {
        GoogleTranslator translator = startTranslator();
        QuickLookupSettings settings = QuickLookupSettings.getInstance(translator);

        // Choosing French as the target both translates again ("chien") and saves French as the
        // target.
        select(translator, R.id.target_lang_spinner,
                Language.GoogleTranslateTargetArray.indexOf(Language.FRENCH));
        assertEquals("chien", text(translator, R.id.translated_text));
        assertEquals(Language.FRENCH, settings.getTargetLanguage(LAN_GOOGLE_TRANSLATE));

        // Choosing auto detect starts a new thread, yet the saved source stays German, so that
        // choice is never saved.
        Thread before = translator.translateThread;
        select(translator, R.id.src_lang_spinner,
                Language.GoogleTranslateSrcArray.indexOf(Language.AUTO_DETECT));
        assertNotSame(before, translator.translateThread);
        assertEquals("chien", text(translator, R.id.translated_text));
        assertEquals(Language.GERMAN, settings.getSourceLanguage(LAN_GOOGLE_TRANSLATE));
    }

    @Test
    public void blankTextOnlyFocusesTheField() {
        GoogleTranslator translator = startTranslator();
        TextView edit = (TextView) translator.findViewById(R.id.translate_edit);
        Thread before = translator.translateThread;
        // Whitespace counts as blank: no thread starts, the field gets focus, and the old "dog"
        // stays.
        edit.setText("  ");
        translator.findViewById(R.id.start_translate_btn).performClick();
        Device.settle(translator);

        assertTrue(edit.isFocused());
        assertSame(before, translator.translateThread);
        assertEquals("dog", text(translator, R.id.translated_text));
    }

    // Provider

    private static Uri uri(String path) {
        return Uri.parse("content://com.htc.android.quicklookup/" + path);
    }

    /** The first column of the only row, or null when there is no row. */
    private String query(String path, String selection, String... args) {
        // A provider that answers with no row leaves moveToFirst false, so this gives null. The
        // finally block closes the cursor even when reading throws.
        Cursor cursor = resolver.query(uri(path), null, selection, args, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private String detect(String text) {
        // The text goes as the selection, with no arguments.
        return query("lang_detect", text);
    }

    @Test
    public void providerDetectsTheLanguageOfAText() {
        assertEquals("de", detect("Der Hund und die Katze"));
    }

    @Test
    public void unreliableDetectionsKeepConfidentWordsAndTheSystemLanguageElseTheSavedSource() {
        QuickLookupSettings.getInstance(RuntimeEnvironment.getApplication())
                .setSourceLanguage(Language.FRENCH, LAN_WIKI);

        // With French saved as the Wikipedia source: empty text gives no row; "Hund" keeps its
        // detected German; MIXED keeps English, which is the system language here; HAN and "Katze"
        // fall back to the saved French.
        assertEquals(null, detect(""));
        assertEquals("de", detect("Hund"));
        assertEquals("en", detect(MIXED));
        assertEquals("fr", detect(HAN));
        assertEquals("fr", detect("Katze"));
    }

    @Test
    @Config(qualifiers = "ja")
    public void unreliableDetectionsTakeACjkSystemLanguageForCjkOnly() {
        QuickLookupSettings.getInstance(RuntimeEnvironment.getApplication())
                .setSourceLanguage(Language.FRENCH, LAN_WIKI);

        assertEquals("ja", detect(HAN));
        assertEquals("fr", detect(MIXED));
    }

    @Test
    public void providerTranslatesReportsSettingsAndNamesItsTypes() {
        QuickLookupSettings settings =
                QuickLookupSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.setSourceLanguage(Language.ITALIAN, LAN_WIKI);

        // The arguments are the source and target codes. An empty source is detected from the text
        // ("Hund" gives "chien"), and an unknown code gives no row.
        assertEquals("dog", query("translate", "Hund", "de", "en"));
        assertEquals("chien", query("translate", "Hund", "", "fr"));
        assertEquals(null, query("translate", "Hund", "xx", "en"));
        Cursor row = resolver.query(uri("get_settings"), null, null, null, null);
        row.moveToFirst();
        // The second column is the saved Wikipedia source, Italian here.
        assertEquals("0", row.getString(0));
        assertEquals("it", row.getString(1));
        assertEquals("en", row.getString(2));
        row.close();
        for (String type : new String[] {"lang_detect", "translate", "get_settings"}) {
            // Each path gets a directory MIME type ending in its own name.
            assertEquals("vnd.android.cursor.dir/quicklookup." + type, resolver.getType(uri(type)));
        }
    }

    @Test
    public void providerRejectsAnUnknownUri() {
        try {
            resolver.query(uri("unknown"), null, "Hund", null, null);
            // Reached only if the unknown path did not throw, and the same applies to getType
            // below.
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            resolver.getType(uri("unknown"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
