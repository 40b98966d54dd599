/*
 * Drives the app through Device and checks how it reacts to device events. Connectivity broadcasts
 * raise or dismiss a single network dialog, low free storage replaces the tabs with a storage
 * dialog, and a customization row plus its broadcast decides which tabs the next start builds.
 * Language choices must survive a destroy and a fresh start. Dialogs are taken from
 * ShadowDialog.getLatestDialog and flattened by dialogText, so one assertion pins their whole
 * text. Both click and the customization broadcast settle before returning, so anything the app
 * posted has already run when the test asserts.
 */
package com.htc.android.quicklookup;

import static com.htc.android.quicklookup.QuickLookupSettings.LAN_GOOGLE_DICTIONARY;
import static com.htc.android.quicklookup.QuickLookupSettings.LAN_GOOGLE_TRANSLATE;
import static com.htc.android.quicklookup.QuickLookupSettings.LAN_WIKI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.api.translate.Language;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** Network and storage dialogs, customization, saved language choices. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEventsTest {

    @After
    public void finish() {
        // Runs after every test so the next test's start finds no app left open from this one.
        Device.finish();
    }

    private static String dialogText(AlertDialog dialog) {
        // Joins title, message, positive label and negative label with " | ", for example "Low on
        // storage | ... | Settings | Cancel".
        return shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage() + " | "
                + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " | "
                + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Settling runs what the button's handler posted, such as a started activity or a finish,
        // before the caller checks it.
        Device.settle(null);
    }

    private static ShadowApplication application() {
        // The shadow records started activities, so tests can read the intent a button sent.
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    // Network

    @Test
    public void lostNetworkShowsOneDialogThatItsReturnCancels() {
        Device.start("Hund");
        Device.setNetwork(false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        assertTrue(dialog.isShowing());
        assertEquals("No network connection | The network is not available. Turn on a data"
                + " connection or Wi-Fi. | Settings | Cancel", dialogText(dialog));
        // A second loss while the dialog is up must not raise another one, so the latest dialog is
        // still the first.
        Device.setNetwork(false);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // Once the network is back, the same dialog is dismissed instead of being replaced.
        Device.setNetwork(true);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void networkDialogSettingsStartsTheWirelessSettingsOrOnlyLogsWhenMissing() {
        Device.start("Hund");
        Device.setNetwork(false);
        // The positive button is labelled Settings.
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("com.android.settings.WirelessSettings",
                application().getNextStartedActivity().getComponent().getClassName());

        // Turning the network on and off again raises the dialog afresh for the second half of the
        // test.
        Device.setNetwork(true);
        Device.setNetwork(false);
        // With activity checking on, a startActivity for an intent that resolves to nothing throws
        // ActivityNotFoundException. The test expects the app to catch it, so nothing is recorded
        // as started.
        application().checkActivities(true);
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertNull(application().getNextStartedActivity());
    }

    // Storage

    @Test
    public void lowStorageShowsItsDialogBuildsNoTabAndSettingsOpensAppsThenCloses() {
        // 1000 KB free registers 250 blocks of 4 KB, which the app treats as low storage.
        QuickLookupTabControl app = Device.start("Hund", 1000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        assertEquals("Low on storage | The phone storage is almost full. Free some space, then try"
                + " again. | Settings | Cancel", dialogText(dialog));
        // Low storage stops the start before any tab indicator is added.
        assertEquals(0, ((ViewGroup) app.findViewById(android.R.id.tabs)).getChildCount());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("com.android.settings.ManageApplications",
                application().getNextStartedActivity().getComponent().getClassName());
        // After the settings screen is sent, the app closes itself.
        assertTrue(app.isFinishing());
    }

    @Test
    public void lowStorageCancelCloses() {
        QuickLookupTabControl app = Device.start("Hund", 1000);
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(app.isFinishing());
    }

    @Test
    public void lowStorageSettingsFinishesOnlyOnceTheSettingsStartAndBackCloses() {
        QuickLookupTabControl app = Device.start("Hund", 1000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Here the settings activity cannot resolve, so the positive click starts nothing. The
        // assertion below shows the app stays open when that happens.
        application().checkActivities(true);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(app.isFinishing());

        // The search key is consumed by the dialog and leaves the app running. Only back closes
        // it.
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
        assertFalse(app.isFinishing());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(app.isFinishing());
    }

    @Test
    public void lowStorageAppFinishesWhenPaused() {
        // 1999 / 4 gives 499 blocks by integer division, so 1996 KB is reported free, which still
        // counts as low.
        QuickLookupTabControl app = Device.start("Hund", 1999);
        // Pausing while the storage dialog is up finishes the app and dismisses the dialog.
        Device.controller().pause();
        assertTrue(app.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // Customization

    private static final Uri CUSTOMIZATION =
            Uri.parse("content://customization_settings/SettingTable/application_QuickLookup");

    /** Puts the device's customization row in (each tab's Bundle with its value) and broadcasts. */
    private static void customize(String... tabValues) {
        // The arguments come in pairs (tab key, value), and each value goes in its own Bundle
        // under "value". An odd count overruns the array at i + 1.
        Bundle tabs = new Bundle();
        for (int i = 0; i < tabValues.length; i += 2) {
            Bundle tab = new Bundle();
            tab.putString("value", tabValues[i + 1]);
            tabs.putBundle(tabValues[i], tab);
        }
        // The Bundle is flattened to raw Parcel bytes, the form stored in the row's "value"
        // column. The Parcel is recycled once the bytes are taken.
        Parcel parcel = Parcel.obtain();
        tabs.writeToParcel(parcel, 0);
        ContentValues row = new ContentValues();
        row.put("value", parcel.marshall());
        parcel.recycle();
        // The insert reaches the provider that Device registers under the customization_settings
        // authority.
        RuntimeEnvironment.getApplication().getContentResolver().insert(CUSTOMIZATION, row);
        sendCustomizationChange();
    }

    private static void sendCustomizationChange() {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("android.htc.intent.action.CUSTOMIZATION_CHANGE"));
        Device.settle(null);
    }

    private static String tabTags(QuickLookupTabControl app) {
        ViewGroup tabs = (ViewGroup) app.findViewById(android.R.id.tabs);
        StringBuilder tags = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tags.append(tabs.getChildAt(i).getTag());
        }
        return tags.toString();
    }

    @Test
    public void customizationTurnsTabsOffForTheNextStart() {
        Device.start("Hund");
        // Only the translate tab survives (see below), so of these values only the lowercase
        // "true" keeps a tab.
        customize("wikitab_string", "false", "gtranslatetab_string", "true",
                "gdictionarytab_string", "TRUE");
        // The customization takes effect at the next start, not in the app that is already
        // running.
        Device.finish();

        QuickLookupTabControl app = Device.start("Hund");
        assertEquals(QuickLookupTabControl.GOOGLE_TRANSLATE, tabTags(app));
        // The translate tab is the one shown, and its translation of the launch word has been
        // displayed.
        assertEquals("dog", ((TextView) app.getCurrentActivity()
                .findViewById(R.id.translated_text)).getText());
    }

    @Test
    public void customizationKeepsTabsWithNoRowOrNoOrEmptyValue() {
        Device.start("Hund");
        // A change broadcast with no row yet stored must leave every tab in place.
        sendCustomizationChange();
        customize("wikitab_string", "", "gtranslatetab_string", "false");
        Device.finish();

        // The expected value is the kept tabs' tags joined in order. The empty wiki value and the
        // missing dictionary key keep their tabs, while "false" drops translate.
        assertEquals("25", tabTags(Device.start("Hund")));
    }

    // Saved language choices

    @Test
    public void languageChoicesAreSavedOnDestroyAndLoadedByTheNextStart() {
        QuickLookupTabControl app = Device.start("Hund");
        // The test keeps this reference across the restart, so it expects the next start's load to
        // refresh the same object.
        QuickLookupSettings settings = QuickLookupSettings.getInstance(app);
        settings.setTargetLanguage(Language.FRENCH, LAN_GOOGLE_TRANSLATE);
        settings.setSourceLanguage(Language.ITALIAN, LAN_GOOGLE_DICTIONARY);
        settings.setTargetLanguage(Language.ITALIAN, LAN_GOOGLE_DICTIONARY);
        Device.finish();
        // This change comes after the destroy that saves, so it is never stored. The reload below
        // puts the saved German back.
        settings.setSourceLanguage(Language.THAI, LAN_WIKI);

        // A null word adds no queryString extra to the launch intent.
        Device.start(null);
        assertEquals(Language.GERMAN, settings.getSourceLanguage(LAN_WIKI));
        assertEquals(Language.GERMAN, settings.getSourceLanguage(LAN_GOOGLE_TRANSLATE));
        assertEquals(Language.FRENCH, settings.getTargetLanguage(LAN_GOOGLE_TRANSLATE));
        assertEquals(Language.ITALIAN, settings.getSourceLanguage(LAN_GOOGLE_DICTIONARY));
        assertEquals(Language.ITALIAN, settings.getTargetLanguage(LAN_GOOGLE_DICTIONARY));
    }

    @Test
    @Config(qualifiers = "de")
    public void withNothingSavedEveryChoiceIsTheSystemLanguage() {
        // With the "de" locale qualifier and nothing saved, every default falls to German.
        QuickLookupSettings settings = QuickLookupSettings.getInstance(Device.start(null));

        // The loop relies on the language types from LAN_WIKI to LAN_GOOGLE_DICTIONARY being
        // consecutive ints.
        for (int type = LAN_WIKI; type <= LAN_GOOGLE_DICTIONARY; type++) {
            assertEquals(Language.GERMAN, settings.getSourceLanguage(type));
        }
        assertEquals(Language.GERMAN, settings.getTargetLanguage(LAN_GOOGLE_TRANSLATE));
        assertEquals(Language.GERMAN, settings.getTargetLanguage(LAN_GOOGLE_DICTIONARY));
    }
}
