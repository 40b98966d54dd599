package com.htc.android.quicklookup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

/** Plays the device for the start and the tests: its storage, its network, its worker threads. */
final class Device {
    static final String DATA_DIR = "/data/data/com.htc.android.quicklookup";

    private static ActivityController<QuickLookupTabControl> sRunning;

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

    /** Another app's provider, played by a test: only what the app asks of it is answered. */
    abstract static class OtherAppProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
