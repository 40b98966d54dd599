/*
 * Starts the app on "Hund" through Device and checks, under Robolectric, where that start leads:
 * the Wikipedia tab is current, German is saved as its source language, and the tab's web view
 * last loaded the German mobile Wikipedia search for that word.
 */
package com.htc.android.quicklookup;

import static com.htc.android.quicklookup.QuickLookupSettings.LAN_WIKI;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.api.translate.Language;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void finish() {
        // JUnit runs this after each test, whether the test passes or fails.
        Device.finish();
    }

    @Test
    public void startDetectsTheWordThroughTheProviderAndLoadsItsWikipediaSearch() {
        QuickLookupTabControl app = Device.start("Hund");

        assertEquals(QuickLookupTabControl.WIKIPEDIA, app.getTabHost().getCurrentTabTag());
        assertEquals(Language.GERMAN, QuickLookupSettings.getInstance(app).getSourceLanguage(LAN_WIKI));
        QuickLookupActivity wikipedia = (QuickLookupActivity) app.getCurrentActivity();
        // The "de" host prefix agrees with the German source asserted above, and the search term
        // is the started word as given.
        assertEquals("http://de.m.wikipedia.org/wiki?search=Hund",
                shadowOf(wikipedia.getCurrentWebView()).getLastLoadedUrl());
    }
}
