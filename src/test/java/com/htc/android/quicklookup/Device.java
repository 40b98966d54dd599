package com.htc.android.quicklookup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.htc.provider.BrowserSearchesProvider;
import com.htc.provider.CustomizationSettingsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Plays the device for the start and the tests: its storage, its network, its worker threads and
 * the other programs' providers.
 */
final class Device {
    static final String DATA_DIR = "/data/data/com.htc.android.quicklookup";

    private static ActivityController<QuickLookupTabControl> sRunning;
    private static Application sOtherProgramsIn;

    private Device() {
    }

    /** Registers the data directory with this many free kilobytes (blocks of 4 KB). */
    static void setFreeStorage(int freeKb) {
        ShadowStatFs.registerStats(DATA_DIR, 1000000, freeKb / 4, freeKb / 4);
    }

    /**
     * Starts the app as a new process would (settings loaded from the preferences) with the word
     * as the launch intent's queryString, on ample storage with the network up, and lets it settle.
     */
    static QuickLookupTabControl start(String word) {
        return start(word, 1000000);
    }

    static QuickLookupTabControl start(String word, int freeKb) {
        registerOtherPrograms();
        setFreeStorage(freeKb);
        QuickLookupSettings.loadFromDb(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (word != null) {
            intent.putExtra(QuickLookupTabControl.QUERY_STRING, word);
        }
        sRunning = Robolectric.buildActivity(QuickLookupTabControl.class, intent).setup();
        setNetwork(true);
        settle(sRunning.get().getCurrentActivity());
        return sRunning.get();
    }

    /**
     * Registers the other programs' providers (stand-ins in stubs/) once in this Android
     * environment, so rows put in stay until the test ends.
     */
    private static void registerOtherPrograms() {
        if (sOtherProgramsIn != RuntimeEnvironment.getApplication()) {
            Robolectric.setupContentProvider(BrowserSearchesProvider.class, "browser");
            Robolectric.setupContentProvider(CustomizationSettingsProvider.class,
                    "customization_settings");
            sOtherProgramsIn = RuntimeEnvironment.getApplication();
        }
    }

    static ActivityController<QuickLookupTabControl> controller() {
        return sRunning;
    }

    /** Closes the app started last, as leaving it would; the app keeps some state in statics. */
    static void finish() {
        if (sRunning != null && !sRunning.get().isDestroyed()) {
            sRunning.pause().stop().destroy();
        }
        sRunning = null;
    }

    /** Clicks the tab's indicator and lets the tab settle; returns the tab's activity. */
    static Activity switchTo(QuickLookupTabControl app, String tag) {
        app.findViewById(android.R.id.tabs).findViewWithTag(tag).performClick();
        settle(app.getCurrentActivity());
        return app.getCurrentActivity();
    }

    static void setNetwork(boolean up) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                        .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !up));
        settle(null);
    }

    /** Lets the main looper, the language detection and the tab's translation finish. */
    static void settle(Activity tab) {
        try {
            Thread detection = QuickLookupTabControl.mLanguageDetectionThread;
            shadowOf(Looper.getMainLooper()).idle();
            if (detection != null) {
                detection.join();
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (tab instanceof GoogleTranslator && ((GoogleTranslator) tab).translateThread != null) {
                ((GoogleTranslator) tab).translateThread.join();
            }
            shadowOf(Looper.getMainLooper()).idle();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
