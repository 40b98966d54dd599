/*
 * Starts the app through Device, feeds the current web tab a finished page load, optionally
 * switches tabs and feeds that one too, then prints one text snapshot of the screen. The two
 * system properties pick the word and the tab, and a missing tab property leaves the app on the
 * tab it opened with. loadPage fakes only the callbacks a real load would send, then settles so
 * their posted effects show. screen reads three things: the tab host's indicators, the views of
 * whichever kind of tab is current, and every alert still showing.
 */
package com.htc.android.quicklookup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric, run by name from the README (not a test): starts
 * QuickLookupTabControl with -Dword as the launch intent's queryString, switches to the tab
 * -Dtab when given, then prints what the screen shows. It plays the renderer: each page that the
 * current web tab asked for is reported to its clients as loaded, with nothing fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class LookupStart {

    @Test
    public void start() {
        // A missing "word" property gives null, so the app starts without a queryString.
        QuickLookupTabControl app = Device.start(System.getProperty("word"));
        loadPage(app);
        String tab = System.getProperty("tab", "");
        if (!tab.isEmpty()) {
            Device.switchTo(app, tab);
            loadPage(app);
        }
        System.out.println(screen(app));
    }

    /** Reports the page the current web tab asked for, if any, as started, at 100, finished. */
    private static void loadPage(QuickLookupTabControl app) {
        // Only web tabs have a page to report; the translator tab has none.
        if (!(app.getCurrentActivity() instanceof QuickLookupActivity)) {
            return;
        }
        WebView web = ((QuickLookupActivity) app.getCurrentActivity()).getCurrentWebView();
        // Null means the tab has not asked for any page yet, so there is nothing to report.
        String url = shadowOf(web).getLastLoadedUrl();
        if (url == null) {
            return;
        }
        // Started, progress 100, then finished is the order a real load sends, and the app's
        // progress dialog and title depend on it.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        Device.settle(null);
    }

    static String screen(QuickLookupTabControl app) {
        StringBuilder out = new StringBuilder();
        ViewGroup tabs = (ViewGroup) app.findViewById(android.R.id.tabs);
        out.append("Tabs:");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            // The current tab is wrapped in brackets and the others get two leading spaces. For
            // example " [Wikipedia (tag)]" is followed by "  Dictionary (tag)", where tag stands
            // for each indicator's own tag.
            boolean current = tab.getTag().equals(app.getTabHost().getCurrentTabTag());
            out.append(current ? " [" : "  ").append(((TextView) tab).getText())
                    .append(" (").append(tab.getTag()).append(")").append(current ? "]" : "");
        }
        Activity child = app.getCurrentActivity();
        if (child instanceof QuickLookupActivity) {
            out.append("\nTitle: ").append(text(child, R.id.title_act));
            out.append("\nSearch box: ").append(text(child, R.id.title));
            WebView web = ((QuickLookupActivity) child).getCurrentWebView();
            out.append("\nWeb view URL: ").append(shadowOf(web).getLastLoadedUrl());
        } else if (child instanceof GoogleTranslator) {
            out.append("\nTitle: ").append(text(child, R.id.center_text));
            out.append("\nText: ").append(text(child, R.id.translate_edit));
            out.append("\nTranslation: ").append(text(child, R.id.translated_text));
        }
        // The shadow keeps every dialog ever shown, so dismissed ones are filtered out by
        // isShowing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                AlertDialog alert = (AlertDialog) dialog;
                out.append("\nDialog: ").append(shadowOf(alert).getTitle())
                        .append(" | ").append(shadowOf(alert).getMessage());
                for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                    Button button = alert.getButton(which);
                    // A button that is absent or hidden is left out, so a dialog with only a
                    // positive button prints one label.
                    if (button != null && button.getVisibility() == View.VISIBLE) {
                        out.append(" [").append(button.getText()).append("]");
                    }
                }
            }
        }
        return out.toString();
    }

    private static CharSequence text(Activity child, int id) {
        return ((TextView) child.findViewById(id)).getText();
    }
}
