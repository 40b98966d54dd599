/*
 * Exercises the web tabs through their real views and clients, while the shadow WebView stands in
 * for page loading. Each test starts the app on one tab, drives it, and reads back the last URL
 * the tab's WebView was asked for. Callbacks that a page load would trigger (page started,
 * progress, finished, errors, link clicks, custom views) are invoked directly on the WebViewClient
 * and WebChromeClient the tab installed. Language changes go through QuickLookupSettings and
 * onStartLoading, and the menu through onCreateOptionsMenu and onPrepareOptionsMenu. The lookup
 * word lives in a static on QuickLookupTabControl that the tests read.
 */
package com.htc.android.quicklookup;

import static com.htc.android.quicklookup.QuickLookupSettings.LAN_GOOGLE_DICTIONARY;
import static com.htc.android.quicklookup.QuickLookupSettings.LAN_WIKI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.provider.Browser;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HtcQuickLookupWebView;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.api.translate.Language;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The web tabs, their search box, menu, links, load feedback and video. */
@RunWith(RobolectricTestRunner.class)
public class LookupTabsTest {
    /**
     * This is the URL the Wikipedia tab loads for "Hund" once language detection picks German.
     * Several tests use it to check that a page did not change.
     */
    private static final String HUND_WIKIPEDIA = "http://de.m.wikipedia.org/wiki?search=Hund";

    /**
     * Set by start; preparedMenu and the tab switches need the running app.
     */
    private QuickLookupTabControl app;

    @After
    public void finish() {
        Device.finish();
        // The create listener is static in ShadowMediaPlayer, so clearing it stops a later test's
        // players from landing in this test's array.
        ShadowMediaPlayer.setCreateListener(null);
    }

    private QuickLookupActivity start(String word, String tag) {
        app = Device.start(word);
        // Wikipedia is the tab shown after a start, so only the other tags need a switch.
        return (QuickLookupActivity) (tag.equals(QuickLookupTabControl.WIKIPEDIA)
                ? app.getCurrentActivity() : Device.switchTo(app, tag));
    }

    private static String url(QuickLookupActivity tab) {
        return shadowOf(tab.getCurrentWebView()).getLastLoadedUrl();
    }

    /**
     * Stores both languages for the given type, then reloads the tab. It returns the URL the
     * reload asked for. A null target is passed where the tab uses only a source.
     */
    private static String reloadWith(QuickLookupActivity tab, int type, Language source,
            Language target) {
        QuickLookupSettings.getInstance(tab).setSourceLanguage(source, type);
        QuickLookupSettings.getInstance(tab).setTargetLanguage(target, type);
        tab.onStartLoading(false);
        return url(tab);
    }

    private static HtcSearchBox searchBox(QuickLookupActivity tab) {
        // The title text view sits directly inside the search box, so its parent is the box.
        return (HtcSearchBox) tab.findViewById(R.id.title).getParent();
    }

    private static CharSequence text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText();
    }

    private RoboMenu preparedMenu() {
        // Creating and then preparing the menu, as the framework does before showing it, makes the
        // items' enabled and visible states match the current tab.
        RoboMenu menu = new RoboMenu(app);
        app.onCreateOptionsMenu(menu);
        app.onPrepareOptionsMenu(menu);
        return menu;
    }

    // Wikipedia

    @Test
    public void wikipediaSearchesInTheSavedLanguageUnderItsCaption() {
        QuickLookupActivity wikipedia = start("Hund", QuickLookupTabControl.WIKIPEDIA);

        assertEquals("Lookup: Wikipedia", text(wikipedia.getWindow().getDecorView(), R.id.title_act));
        // The first load used German; saving French and reloading moves the host to
        // fr.m.wikipedia.org.
        assertEquals("http://fr.m.wikipedia.org/wiki?search=Hund",
                reloadWith(wikipedia, LAN_WIKI, Language.FRENCH, null));
    }

    @Test
    public void wikipediaFallsBackOutsideItsListAndTakesChineseScriptPaths() {
        QuickLookupActivity wikipedia = start("Hund", QuickLookupTabControl.WIKIPEDIA);

        // Plain Chinese is not in Wikipedia's list and falls back to English. The simplified and
        // traditional variants keep the zh host and switch the path to zh-cn or zh-tw.
        assertEquals("http://en.m.wikipedia.org/wiki?search=Hund",
                reloadWith(wikipedia, LAN_WIKI, Language.CHINESE, null));
        assertEquals("http://zh.m.wikipedia.org/zh-cn?search=Hund",
                reloadWith(wikipedia, LAN_WIKI, Language.CHINESE_SIMPLIFIED, null));
        assertEquals("http://zh.m.wikipedia.org/zh-tw?search=Hund",
                reloadWith(wikipedia, LAN_WIKI, Language.CHINESE_TRADITIONAL, null));
    }

    // Dictionary

    @Test
    public void dictionaryLoadsThePairOfTheDetectedSourceAndSavedTarget() {
        QuickLookupActivity dictionary = start("Hund", QuickLookupTabControl.GOOGLE_DICTIONARY);

        // The source de comes from detecting the word "Hund", and the target en comes from the
        // saved default.
        assertEquals("http://www.google.com/dictionary?langpair=de|en&q=Hund", url(dictionary));
    }

    @Test
    public void dictionaryPairFollowsSetTargetsRules() {
        QuickLookupActivity dictionary = start("Hund", QuickLookupTabControl.GOOGLE_DICTIONARY);
        String prefix = "http://www.google.com/dictionary?langpair=";

        // A source paired with itself is allowed, so French to French stays fr|fr.
        assertEquals(prefix + "fr|fr&q=Hund", reloadWith(dictionary, LAN_GOOGLE_DICTIONARY, Language.FRENCH, Language.FRENCH));
        // no pair to the target: a non-English source takes its first pair, English keeps en|en
        assertEquals(prefix + "fr|en&q=Hund", reloadWith(dictionary, LAN_GOOGLE_DICTIONARY, Language.FRENCH, Language.JAPANESE));
        assertEquals(prefix + "en|en&q=Hund", reloadWith(dictionary, LAN_GOOGLE_DICTIONARY, Language.ENGLISH, Language.JAPANESE));
        assertEquals(prefix + "en|de&q=Hund", reloadWith(dictionary, LAN_GOOGLE_DICTIONARY, Language.ENGLISH, Language.GERMAN));
        // a source the dictionary lacks keeps en|en; Chinese takes the locale's script
        assertEquals(prefix + "en|en&q=Hund", reloadWith(dictionary, LAN_GOOGLE_DICTIONARY, Language.JAPANESE, Language.GERMAN));
        assertEquals(prefix + "zh-TW|en&q=Hund", reloadWith(dictionary, LAN_GOOGLE_DICTIONARY, Language.CHINESE, Language.ENGLISH));
    }

    // Search box

    @Test
    public void searchBoxTapTypeAndEnterLooksTheWordUp() {
        QuickLookupActivity wikipedia = start("Hund", QuickLookupTabControl.WIKIPEDIA);
        HtcSearchBox box = searchBox(wikipedia);

        // A press and release at the same point count as a tap, which puts the box into editing.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(box.isEditing());
        ((TextView) box.findViewById(R.id.url_edit)).setText("Katze");
        // Releasing Enter submits the typed word. That updates the static lookup word, reloads the
        // tab and leaves editing.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        assertEquals("Katze", QuickLookupTabControl.getLookupString());
        assertEquals("http://de.m.wikipedia.org/wiki?search=Katze", url(wikipedia));
        assertFalse(box.isEditing());
        assertEquals("Katze", text(box, R.id.title).toString());
    }

    @Test
    public void searchBoxRightButtonIgnoresBlankWordsAndClearEmptiesTheField() {
        QuickLookupActivity wikipedia = start("Hund", QuickLookupTabControl.WIKIPEDIA);
        HtcSearchBox box = searchBox(wikipedia);
        TextView edit = (TextView) box.findViewById(R.id.url_edit);
        View clear = box.findViewById(R.id.clear_btn);
        box.startEdit();

        // A word of only spaces is ignored: the word and the loaded URL stay at Hund.
        edit.setText("   ");
        box.findViewById(R.id.rt_btn).performClick();
        assertEquals("Hund", QuickLookupTabControl.getLookupString());
        assertEquals(HUND_WIKIPEDIA, url(wikipedia));

        edit.setText("Maus");
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Clear empties the field and hides itself, and the box stays in editing.
        clear.performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        assertTrue(box.isEditing());

        edit.setText("Maus");
        box.findViewById(R.id.rt_btn).performClick();
        assertEquals("http://de.m.wikipedia.org/wiki?search=Maus", url(wikipedia));
    }

    @Test
    public void searchBoxSuggestsSavedSearchesStartingWithTheTypedTextOrAllWhenBlank()
            throws Exception {
        HtcSearchBox box = searchBox(start("Hund", QuickLookupTabControl.WIKIPEDIA));
        // The three searches get dates 1, 2 and 3 in the browser searches provider that Device
        // registers.
        long date = 0;
        for (String search : new String[] {"Kater", "Katzenfutter", "Hase"}) {
            ContentValues values = new ContentValues();
            values.put(Browser.SearchColumns.SEARCH, search);
            values.put(Browser.SearchColumns.DATE, ++date);
            app.getContentResolver().insert(Browser.SEARCHES_URI, values);
        }
        AutoCompleteTextView edit = (AutoCompleteTextView) box.findViewById(R.id.url_edit);
        box.startEdit();
        edit.setText("Kat");

        CursorAdapter suggestions = (CursorAdapter) edit.getAdapter();
        // Filtering runs off the main thread, so the loop polls for up to 200 × 10 ms = 2 s,
        // settling each time, until two rows match.
        for (int i = 0; i < 200 && suggestions.getCount() != 2; i++) {
            Thread.sleep(10);
            Device.settle(null);
        }
        assertEquals(2, suggestions.getCount());
        // Hase does not start with "Kat" and is dropped. Katzenfutter (date 2) comes before Kater
        // (date 1), so later searches are listed first.
        assertEquals("Katzenfutter", suggestions.convertToString((Cursor) suggestions.getItem(0)));
        assertEquals("Kater", suggestions.convertToString((Cursor) suggestions.getItem(1)));
        // A blank query matches every saved search, so all 3 come back.
        assertEquals(3, suggestions.runQueryOnBackgroundThread(" ").getCount());
    }

    // Options menu

    @Test
    public void menuBackAndForwardFollowTheHistoryAndTheWordFollowsThePage() {
        QuickLookupActivity wikipedia = start("Hund", QuickLookupTabControl.WIKIPEDIA);
        HtcQuickLookupWebView web = wikipedia.getCurrentWebView();
        // After these pushes the history holds Hund then Katze, with Katze current. That is why
        // back is enabled and forward is not.
        shadowOf(web).pushEntryToHistory(HUND_WIKIPEDIA);
        shadowOf(web).pushEntryToHistory("http://de.m.wikipedia.org/wiki/Katze");

        RoboMenu menu = preparedMenu();
        assertTrue(menu.findItem(R.id.back_menu_id).isEnabled());
        assertFalse(menu.findItem(R.id.forward_menu_id).isEnabled());
        app.onOptionsItemSelected(menu.findItem(R.id.back_menu_id));
        // Going back loads the Hund page, and the lookup word follows the page's URL back to Hund.
        assertEquals(HUND_WIKIPEDIA, web.getUrl());
        assertEquals("Hund", QuickLookupTabControl.getLookupString());

        menu = preparedMenu();
        assertTrue(menu.findItem(R.id.forward_menu_id).isEnabled());
        app.onOptionsItemSelected(menu.findItem(R.id.forward_menu_id));
        assertEquals("Katze", QuickLookupTabControl.getLookupString());
    }

    @Test
    public void selectLanguageShowsOnTheWikipediaAndDictionaryTabsOnly() {
        start("Hund", QuickLookupTabControl.WIKIPEDIA);
        assertTrue(preparedMenu().findItem(R.id.select_sanguage_menu_id).isVisible());
        Device.switchTo(app, QuickLookupTabControl.GOOGLE_DICTIONARY);
        assertTrue(preparedMenu().findItem(R.id.select_sanguage_menu_id).isVisible());
        Device.switchTo(app, QuickLookupTabControl.GOOGLE_TRANSLATE);
        // On the translate tab, preparing returns false, so no options menu opens at all.
        assertFalse(app.onPrepareOptionsMenu(new RoboMenu(app)));
    }

    @Test
    public void dictionaryLanguageDialogPairsTargetsWithTheSourceAndOkSavesAndReloads() {
        QuickLookupActivity dictionary = start("Hund", QuickLookupTabControl.GOOGLE_DICTIONARY);
        app.onOptionsItemSelected(preparedMenu().findItem(R.id.select_sanguage_menu_id));
        // Settling lets the dialog's spinners fill before they are read.
        Device.settle(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner source = (Spinner) dialog.findViewById(R.id.src_lang_spinner);
        Spinner target = (Spinner) dialog.findViewById(R.id.target_lang_spinner);
        assertEquals("German", source.getSelectedItem());
        // For the German source the target list has two entries, and English is selected.
        assertEquals(2, target.getCount());
        assertEquals("English", target.getSelectedItem());

        // Cancel leaves the saved source German.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Device.settle(null);
        assertEquals(Language.GERMAN, QuickLookupSettings.getInstance(app).getSourceLanguage(LAN_GOOGLE_DICTIONARY));

        // The second opening is driven through the dialog and spinners found on the first, so the
        // test expects the same dialog object to be shown again.
        app.onOptionsItemSelected(preparedMenu().findItem(R.id.select_sanguage_menu_id));
        // Picking French as the source refills the target list; its second entry is French.
        source.setSelection(Language.GoogleDictionaryArray.indexOf(Language.FRENCH));
        Device.settle(null);
        assertEquals("French", target.getItemAtPosition(1));
        target.setSelection(1);
        // OK saves the pair and reloads the tab, giving fr|fr.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.settle(null);

        assertEquals(Language.FRENCH, QuickLookupSettings.getInstance(app).getTargetLanguage(LAN_GOOGLE_DICTIONARY));
        assertEquals("http://www.google.com/dictionary?langpair=fr|fr&q=Hund", url(dictionary));
    }

    @Test
    public void wikipediaLanguageDialogOkSavesTheChoiceAndReloads() {
        QuickLookupActivity wikipedia = start("Hund", QuickLookupTabControl.WIKIPEDIA);
        app.onOptionsItemSelected(preparedMenu().findItem(R.id.select_sanguage_menu_id));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner source = (Spinner) dialog.findViewById(R.id.src_lang_spinner);
        assertEquals("German", source.getSelectedItem());

        // The spinner is positioned by the index in Wikipedia's list of languages, so Italian is
        // found by indexOf on that list.
        source.setSelection(Language.WikipediaArray.indexOf(Language.ITALIAN));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.settle(null);

        assertEquals(Language.ITALIAN, QuickLookupSettings.getInstance(app).getSourceLanguage(LAN_WIKI));
        assertEquals("http://it.m.wikipedia.org/wiki?search=Hund", url(wikipedia));
    }

    // Links in a page

    @Test
    public void linksLeavingTheServiceOpenOutsideAndLinksInsideChangeTheWord() {
        QuickLookupActivity wikipedia = start("Hund", QuickLookupTabControl.WIKIPEDIA);
        HtcQuickLookupWebView web = wikipedia.getCurrentWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A link outside the tab's service is handled (true): it is sent out as an ACTION_VIEW
        // intent, tagged with the app's package in the application id extra.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.example.org/dogs"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://www.example.org/dogs", started.getDataString());
        assertEquals("com.htc.android.quicklookup",
                started.getStringExtra("com.htc.android.quicklookup.application_id"));

        // A link inside the same service returns false, so the WebView loads it itself. The word
        // follows the /wiki/Katze path.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://de.m.wikipedia.org/wiki/Katze"));
        assertEquals("Katze", QuickLookupTabControl.getLookupString());
    }

    @Test
    public void dictionarySoundLinkPlaysThroughMediaPlayer() throws Exception {
        String sound = "http://www.gstatic.com/dictionary/static/sounds/de/0/Hund.mp3";
        // The MediaInfo registers the sound URL with a 1000 ms duration and no preparation delay,
        // so the shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A one-element array lets the lambda hand the created player back to the test.
        final MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        QuickLookupActivity dictionary = start("Hund", QuickLookupTabControl.GOOGLE_DICTIONARY);
        HtcQuickLookupWebView web = dictionary.getCurrentWebView();

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, sound));
        // This polls for up to 200 × 10 ms = 2 s for the player to exist and report playing.
        for (int i = 0; i < 200 && (player[0] == null || !player[0].isPlaying()); i++) {
            Thread.sleep(10);
        }
        assertTrue(player[0].isPlaying());
        assertEquals(DataSource.toDataSource(sound), shadowOf(player[0]).getDataSource());
    }

    // Load feedback

    @Test
    public void pageLoadShowsTheDialogAndProgressThenTheWord() {
        QuickLookupActivity wikipedia = start("Hund", QuickLookupTabControl.WIKIPEDIA);
        HtcQuickLookupWebView web = wikipedia.getCurrentWebView();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        ProgressableTextView title = (ProgressableTextView) wikipedia.findViewById(R.id.title);

        // Starting a page raises a progress dialog titled after the tab's service.
        shadowOf(web).getWebViewClient().onPageStarted(web, HUND_WIKIPEDIA, null);
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Loading Wikipedia...", shadowOf(loading).getMessage().toString());
        chrome.onProgressChanged(web, 50);
        // At 50 the dialog is already dismissed while the load continues.
        assertFalse(loading.isShowing());
        chrome.onProgressChanged(web, 100);
        // At 100 the title's progress bar fades out, and the finished callback then restores the
        // word as the title.
        assertTrue(title.isProgressFadingOut());
        shadowOf(web).getWebViewClient().onPageFinished(web, HUND_WIKIPEDIA);
        assertEquals("Hund", title.getText().toString());
    }

    @Test
    public void rightButtonStopsALoadingPageWithTheStoppingToast() {
        QuickLookupActivity wikipedia = start("Hund", QuickLookupTabControl.WIKIPEDIA);
        HtcQuickLookupWebView web = wikipedia.getCurrentWebView();
        shadowOf(web).getWebViewClient().onPageStarted(web, HUND_WIKIPEDIA, null);
        // The page is left mid-load at 30 so the right button acts as stop.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);

        wikipedia.findViewById(R.id.rt_btn).performClick();

        assertEquals("Stopping…", ShadowToast.getTextOfLatestToast());
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    @Test
    public void stopBeforeAnyPageIsCommittedSettlesAsABlankPage() {
        // An empty word means no page has been committed when the stop comes. The assertion shows
        // the box is left in editing.
        QuickLookupActivity wikipedia = start("", QuickLookupTabControl.WIKIPEDIA);
        HtcQuickLookupWebView web = wikipedia.getCurrentWebView();
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);

        wikipedia.findViewById(R.id.rt_btn).performClick();

        assertEquals("Stopping…", ShadowToast.getTextOfLatestToast());
        assertTrue(searchBox(wikipedia).isEditing());
    }

    @Test
    public void aFailedPageIsReloadedWhenTheAppReturnsWithTheNetworkBack() {
        QuickLookupActivity wikipedia = start("Hund", QuickLookupTabControl.WIKIPEDIA);
        HtcQuickLookupWebView web = wikipedia.getCurrentWebView();
        // A host-lookup error followed by losing the network marks the Hund page as failed and
        // raises the network dialog.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP,
                "host lookup", HUND_WIKIPEDIA);
        Device.setNetwork(false);
        AlertDialog network = (AlertDialog) ShadowDialog.getLatestDialog();
        // This sends the callbacks of a load that completes, after the error.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();

        Device.setNetwork(true);
        // Pausing and resuming with the network back is what triggers the reload of the failed
        // page.
        Device.controller().pause().resume();
        Device.settle(null);

        // The network dialog is gone, and a new loading dialog shows for the reloaded Hund page.
        assertNotEquals(network, ShadowDialog.getLatestDialog());
        assertEquals("Loading Wikipedia...",
                shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals(HUND_WIKIPEDIA, url(wikipedia));
    }

    // Full-screen custom (video) view

    @Test
    public void videoViewHidesTheTabsAndStatusBarUntilBack() {
        QuickLookupActivity wikipedia = start("Hund", QuickLookupTabControl.WIKIPEDIA);
        HtcQuickLookupWebView web = wikipedia.getCurrentWebView();
        View tabs = app.findViewById(android.R.id.tabs);
        final boolean[] hidden = new boolean[1];
        View video = new VideoView(wikipedia);

        // The callback records whether the app asked to hide the custom view. Showing the view
        // hides the tab bar and sets the window fullscreen.
        shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(View.GONE, tabs.getVisibility());
        assertTrue((app.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(video.isShown());

        video.requestFocus();
        // The view has focus, and a back key down is given real event times. The app is expected
        // to end the custom view: it calls the hide callback, shows the tabs, clears the
        // fullscreen flag and removes the video.
        app.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(0, app.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertFalse(video.isShown());
    }
}
