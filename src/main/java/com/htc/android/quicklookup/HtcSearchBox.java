/*
 * Draws a search bar that switches between a title line with a load-progress fill and an editable
 * auto-complete field, with a right-hand button and a clear button. Taps on the title enter edit
 * mode. Typed text is sent by the Enter key, the right button or a picked suggestion, and all
 * three go through DoGoTo. DoGoTo saves the search to the browser history, hands it to the
 * activity to load, and leaves edit mode. mInLoad follows the progress reports and decides whether
 * the right button stops a load or sends the text. Showing the soft keyboard uses a retry loop
 * driven by LaunchIMEReceiver.
 */
package com.htc.android.quicklookup;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.Browser;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class HtcSearchBox extends LinearLayout implements View.OnClickListener,
        View.OnFocusChangeListener, AdapterView.OnItemClickListener {
    private static final String LOG_TAG = "QuickLookup";

    private LookupSuggestAdapter mAdapter;
    private ImageView mRtButton;
    private ProgressableTextView mTitle;
    private AutoCompleteTextView mUrlEdit;
    private Button mClearButton;
    private QuickLookupActivity mQuickLookupActivity;
    private InputMethodManager mInputManager;
    /**
     * Drives the keyboard retry loop; its retry counter must be reset before each new loop starts.
     */
    private LaunchIMEReceiver mResultReceiver = new LaunchIMEReceiver();
    /**
     * True while the reported progress is below the title's maximum. setProgress keeps it current
     * and onClick reads it.
     */
    private boolean mInLoad;

    public static final int FEATURE_OPTIONS_PANEL = 0;

    /**
     * The suggestion adapter starts with no cursor, so it shows nothing until the field's filter
     * runs a query.
     */
    public HtcSearchBox(QuickLookupActivity context) {
        super(context, null);

        LayoutInflater from = LayoutInflater.from(context);
        from.inflate(R.layout.htc_search_box, this);
        mQuickLookupActivity = context;
        mTitle = (ProgressableTextView) findViewById(R.id.title);
        mRtButton = (ImageView) findViewById(R.id.rt_btn);
        mRtButton.setOnClickListener(this);
        mUrlEdit = (AutoCompleteTextView) findViewById(R.id.url_edit);
        mUrlEdit.setOnFocusChangeListener(this);
        mUrlEdit.setOnItemClickListener(this);
        mAdapter = new LookupSuggestAdapter(context, null);
        mUrlEdit.setAdapter(mAdapter);
        mUrlEdit.addTextChangedListener(new MyTextWatcher());
        mClearButton = (Button) findViewById(R.id.clear_btn);
        mClearButton.setOnClickListener(this);
    }

    /**
     * Handles touches on the whole bar by hand instead of letting the children handle them. The x
     * position picks the right button or the title, and the press only acts on release. While the
     * progress fill is fading out, every touch is swallowed and both pressed states are cleared.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (mTitle.isProgressFadingOut()) {
            mTitle.setPressed(false);
            mRtButton.setPressed(false);
            return true;
        }
        int scaledTouchSlop = ViewConfiguration.get(mQuickLookupActivity)
                .getScaledTouchSlop();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (isEditing()) {
                // A press below the bar by more than the touch slop leaves edit mode and returns
                // false so the touch is not consumed; with height 100 and slop 16, a press at
                // y=120 passes 120 > 116.
                if ((int) event.getY() > getHeight() + scaledTouchSlop) {
                    stopEdit();
                    return false;
                }
            }
            int TouchX = (int) event.getX();
            if (TouchX > mRtButton.getLeft())
                mRtButton.setPressed(true);
            else
                mTitle.setPressed(true);
            break;
        case MotionEvent.ACTION_UP:
            if (mRtButton.isPressed()) {
                onClick(mRtButton);
                mRtButton.setPressed(false);
            } else if (mTitle.isPressed()) {
                mTitle.setPressed(false);
                startEdit();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Dragging below the bar, or sideways past the title's right edge by more than the
            // slop, releases the press, so the release then does nothing.
            if ((int) event.getY() > getHeight() + scaledTouchSlop) {
                mTitle.setPressed(false);
                mRtButton.setPressed(false);
            } else {
                int x = (int) event.getX();
                int titleRight = mTitle.getRight();
                if (mTitle.isPressed() && x > titleRight + scaledTouchSlop) {
                    mTitle.setPressed(false);
                } else if (mRtButton.isPressed()
                        && x < titleRight - scaledTouchSlop) {
                    mRtButton.setPressed(false);
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            mRtButton.setPressed(false);
            mTitle.setPressed(false);
            break;
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of Enter sends the text; every key event still goes on to the
        // superclass so the field keeps receiving typing.
        if (event.getKeyCode() != KeyEvent.KEYCODE_ENTER
                || event.getAction() != KeyEvent.ACTION_UP) {
        } else {
            DoGoTo(mUrlEdit.getText().toString().trim());
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * With a maximum of 100, progress 40 sets mInLoad and progress 100 clears it.
     */
    public void setProgress(int newProgress) {
        mTitle.setProgress(newProgress);
        if (newProgress >= mTitle.getMax()) {
            mInLoad = false;
        } else if (!mInLoad) {
            mInLoad = true;
        }
    }

    public void startProgressFadeOut() {
        mTitle.startFadeOut();
    }

    public void setProgressBarVisible(boolean isFinished) {
        mTitle.setProgressVisible(isFinished);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Returns the title text, which holds the last committed lookup and not the text still being
     * typed.
     */
    public CharSequence getUrl() {
        return mTitle.getText();
    }

    /**
     * The field takes the title text and selects all of it, so the first keystroke replaces the
     * whole text.
     */
    public void startEdit() {
        mTitle.setVisibility(View.GONE);
        mUrlEdit.setText(mTitle.getText());
        mUrlEdit.setVisibility(View.VISIBLE);
        mUrlEdit.selectAll();
        requestFocusAndIME();
    }

    /**
     * Copies the field text back into the title and hides the keyboard. The input manager is
     * fetched lazily, as in the other places that use it.
     */
    public void stopEdit() {
        mTitle.setText(mUrlEdit.getText());
        mTitle.setVisibility(View.VISIBLE);
        mUrlEdit.setVisibility(View.GONE);
        mClearButton.setVisibility(View.GONE);
        if (mInputManager == null)
            mInputManager = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
        mInputManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public boolean isEditing() {
        return mUrlEdit.getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.rt_btn:
            // While a page loads, the right button stops it.
            if (mInLoad) {
                mQuickLookupActivity.stopLoading();
            } else {
                // When nothing is loading, the right button sends the field text even if the bar
                // is not in edit mode, because the field still holds the last text.
                DoGoTo(mUrlEdit.getText().toString().trim());
            }
            break;
        // Empties both the title and the field, then re-enters edit mode so the keyboard comes
        // back.
        case R.id.clear_btn:
            mTitle.setText("");
            mUrlEdit.setText("");
            startEdit();
            break;
        }
    }

    /**
     * Blank input is ignored. The search is written to the browser's search history on a
     * background task, off the UI thread. The lookup string is set before the activity is told to
     * start loading.
     */
    private void DoGoTo(final String lookup) {
        if (lookup == null || lookup.trim().length() == 0) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... unused) {
                Browser.addSearchUrl(mAdapter.getContentResolver(), lookup);
                return null;
            }
        }.execute();
        QuickLookupTabControl.setLookupString(lookup);
        mQuickLookupActivity.onStartLoading(false);
        if (isEditing()) {
            mTitle.setText(lookup);
            stopEdit();
        }
    }

    /**
     * Reset comes first so each edit gets the full number of retries. Sending a hidden result to
     * our own receiver starts the retry loop at once.
     */
    public void requestFocusAndIME() {
        mUrlEdit.requestFocus();
        if (mInputManager == null)
            mInputManager = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
        mResultReceiver.reset();
        // Start the IME launch retry loop
        mResultReceiver.send(InputMethodManager.RESULT_HIDDEN, null);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
        case R.id.url_edit:
            // Losing focus leaves edit mode, except on the blank page, where the field stays open.
            if (!hasFocus && !mQuickLookupActivity.inBlankPage())
                stopEdit();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long n) {
        // Reads the text of the suggestion at the clicked position from the adapter's cursor; a
        // missing cursor or an invalid position does nothing.
        Cursor c = mAdapter.getCursor();
        if (c != null && c.moveToPosition(position)) {
            String search = mAdapter.convertToString(c);
            if (search != null) {
                DoGoTo(search);
            }
        }
    }

    /**
     * Results arrive through a handler on the main looper, so onReceiveResult and the retries run
     * on the UI thread. Each hidden result schedules another showSoftInput call 100 ms later, and
     * a shown result zeroes the counter.
     */
    class LaunchIMEReceiver extends ResultReceiver {
        private int retryCount = 0;

        LaunchIMEReceiver() {
            super(new Handler(Looper.getMainLooper()));
        }

        void reset() {
            retryCount = 0;
        }

        private void relaunchIME() {
            mUrlEdit.postDelayed(new Runnable(){
                public void run() {
                    // The counter goes up only when an attempt actually runs. With the cap of 5,
                    // at most five delayed attempts follow each reset.
                    retryCount += 1;
                    if (mInputManager == null)
                        mInputManager = (InputMethodManager) getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                    // When showSoftInput returns false, no result is delivered, so a hidden result
                    // is sent by hand to keep the loop going.
                    if (!mInputManager.showSoftInput(mUrlEdit, 0, mResultReceiver)) {
                        mResultReceiver.send(InputMethodManager.RESULT_HIDDEN, null);
                    }
                }
            }, 100);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
            case InputMethodManager.RESULT_UNCHANGED_SHOWN:
            case InputMethodManager.RESULT_SHOWN:
                retryCount = 0;
                break;
            case InputMethodManager.RESULT_UNCHANGED_HIDDEN:
            case InputMethodManager.RESULT_HIDDEN:
                if (retryCount < 5)
                    relaunchIME();
                break;
            default:
                Log.w(LOG_TAG, "Unknown resultCode receive, resultCode=" + resultCode);
            }
        }
    };

    private class MyTextWatcher implements TextWatcher {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            // The clear button shows only while the field holds text.
            if (s != null && s.length() > 0 ) {
                mClearButton.setVisibility(View.VISIBLE);
            } else {
                mClearButton.setVisibility(View.GONE);
            }
        }

    }
}
