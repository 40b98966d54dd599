/*
 * Activity that translates typed or passed-in text between two languages picked from spinners.
 * onCreate builds the spinners and widgets, and onResume restores the saved target language and
 * loads the shared lookup string; it then either asks for input or starts a translation, unless
 * the parent tab is still detecting the language. startTranslation saves the chosen languages,
 * skips a request identical to the last one, and runs Translate.execute on a worker thread. The
 * worker posts its result or an error string to TranslateHandler, which shows it on the UI thread
 * and clears the busy flag. translationStarted and mLastTranslatedSettings are shared by the
 * click, selection, cancel and handler paths.
 */
package com.htc.android.quicklookup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.api.translate.Language;
import com.google.api.translate.Translate;
import com.htc.widget.HtcAdapterView;
import com.htc.widget.HtcSpinner;
import com.htc.widget.Title1;

public class GoogleTranslator extends Activity implements View.OnClickListener,
        HtcAdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "QuickLookup";
    private static final boolean DEBUG = true;
    /**
     * Message codes for TranslateHandler; for TRANSLATION_FINISHED and TRANSLATION_FAILED, msg.obj
     * holds the String to display.
     */
    private static final int TRANSLATION_FINISHED = 1;
    private static final int EDIT_REQUEST_FOCUS = 2;
    private static final int TRANSLATION_FAILED = 3;

    private TextView mTranslatedText;
    private Button mStartBtn;
    private EditText mTranslateEdit;
    private HtcSpinner mSrcLangSpinner;
    private HtcSpinner mTargetLangSpinner;
    private LanguageArrayAdapter<Language> mTargetAdapter;
    private LanguageArrayAdapter<Language> mSrcAdapter;
    private ProgressDialog mLoadDialog;
    private QuickLookupSettings mSettings;
    private QuickLookupTabControl mParentActivity; 
    /**
     * True from the moment a request is launched until the handler gets its result or the progress
     * dialog is cancelled; onClick and onLanguageDetected check it before starting a new request.
     */
    private boolean translationStarted;
    /**
     * The key of the last request launched, built from text, source and target; an equal key makes
     * startTranslation return without a new request. It is cleared on failure and on cancel.
     */
    private String mLastTranslatedSettings;
    private Title1 mTitle1;
    private CheckBox mQuickTranslationCheckBox;
    /**
     * Created during field initialization, so it is bound to the thread that constructs the
     * activity, and its messages are handled there.
     */
    private TranslateHandler mTranslateHandler = new TranslateHandler();
    Thread translateThread;
    private String queryWord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_translate);
        // Assumes the activity is embedded in a QuickLookupTabControl; onResume calls
        // isLanguageDetecting on it.
        mParentActivity = (QuickLookupTabControl)getParent();
        mSettings = QuickLookupSettings.getInstance(this);
        mSrcAdapter = new LanguageArrayAdapter<Language>(this,
                android.R.layout.simple_spinner_item,
                Language.GoogleTranslateSrcArray);
        mSrcAdapter.setDropDownViewResource(33751066);
        mSrcLangSpinner = (HtcSpinner) findViewById(R.id.src_lang_spinner);
        mSrcLangSpinner.setAdapter(mSrcAdapter);
        mSrcLangSpinner.setOnItemSelectedListener(this);
        // Source defaults to automatic detection until a saved source language is applied in
        // onResume or onLanguageDetected.
        mSrcLangSpinner.setSelection(mSrcAdapter.getPosition(Language.AUTO_DETECT));

        mTargetAdapter = new LanguageArrayAdapter<Language>(this,
                android.R.layout.simple_spinner_item,
                Language.GoogleTranslateTargetArray);
        mTargetAdapter.setDropDownViewResource(33751066);
        mTargetLangSpinner = (HtcSpinner) findViewById(R.id.target_lang_spinner);
        mTargetLangSpinner.setAdapter(mTargetAdapter);
        mTargetLangSpinner.setOnItemSelectedListener(this);

        int index = mTargetAdapter.getPosition(Language
                .getSystemLocaleLanguage());
        
        // A position of -1 means the system language is not a listed target, so the spinner keeps
        // its default selection.
        if (index != -1) {
            mTargetLangSpinner.setSelection(index);
        }

        mTitle1 = (Title1) findViewById(R.id.google_translate_caption);
        if (!QuickLookupTabControl.isShowTitle()) {
            mTitle1.setVisibility(View.GONE);
        }
        setTitle1(getText(R.string.title_lookup).toString() + getText(R.string.google_translate_caption).toString());

        mTranslateEdit = (EditText) findViewById(R.id.translate_edit);
        mTranslatedText = (TextView) findViewById(R.id.translated_text);
        mStartBtn = (Button) findViewById(R.id.start_translate_btn);
        mStartBtn.setOnClickListener(this);

        // The quick-translation option is hidden and forced off each time the activity is created.
        mQuickTranslationCheckBox = (CheckBox)findViewById(R.id.check1);
        mQuickTranslationCheckBox.setVisibility(View.GONE);
        mSettings.setQuickTranslationEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lookup string is shared through QuickLookupTabControl, so text entered in another
        // tab appears here on resume.
        queryWord = QuickLookupTabControl.getLookupString();
        Language targetLang = mSettings.getTargetLanguage(QuickLookupSettings.LAN_GOOGLE_TRANSLATE);
        Log.i(TAG,"Google Translator onResume targetLang="+targetLang);
        int tarIndex = mTargetAdapter.getPosition(targetLang);
        if (tarIndex != -1) {
            mTargetLangSpinner.setSelection(tarIndex);
        }

        // A null or blank query leaves the field empty and opens the soft keyboard instead of
        // translating.
        if (!readyForTranslate(queryWord)) {
            mTranslateEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mTranslateEdit, 0);
        } else {
            mTranslateEdit.setText(queryWord);
            mTranslateEdit.clearFocus();
            // While the parent is still detecting the language, nothing is started here and the
            // spinner is not changed.
            if (!mParentActivity.isLanguageDetecting()) {
                Language srcLang = mSettings.getSourceLanguage(QuickLookupSettings.LAN_GOOGLE_TRANSLATE);
                int srcIndex = mSrcAdapter.getPosition(srcLang);
                if (srcIndex != -1) {
                    mSrcLangSpinner.setSelection(srcIndex);
                }
                // Language detection is complete before switch to this activity
                onLanguageDetected();
            }
        }
    }
    
    /**
     * Applies the saved source language to the spinner if it is offered, then starts a translation
     * unless one is already in progress.
     */
    void onLanguageDetected() {
        Language srcLang = mSettings.getSourceLanguage(QuickLookupSettings.LAN_GOOGLE_TRANSLATE);
        if(srcLang != null) {
            int index = mSrcAdapter.getPosition(srcLang);
            if (index != -1) {
                mSrcLangSpinner.setSelection(index);
            }        
        }
        if (!translationStarted) {
            startTranslation();
        }
    }

    /**
     * Reuses a dialog that is already showing by only replacing its message; otherwise it builds
     * and shows a new cancelable spinner dialog.
     */
    private void launchProgressDialog(String msg) {
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.setMessage(msg);
        } else {
            mLoadDialog = new ProgressDialog(this);
            mLoadDialog.setMessage(msg);
            mLoadDialog.setIndeterminate(true);
            mLoadDialog.setCancelable(true);
            mLoadDialog.setMax(100);
            // Clearing the dim flag keeps the screen behind the dialog at full brightness.
            mLoadDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mLoadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling resets both fields so the same request can be sent again. The
                    // worker thread is not stopped, so its message still reaches the handler
                    // later.
                    translationStarted = false;
                    mLastTranslatedSettings = null;
                }
            });
            mLoadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mLoadDialog.show();
            mLoadDialog.onStart();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.start_translate_btn:
            if (!translationStarted) {
                startTranslation();
            }
            break;
        }
    }

    /**
     * Writes the same text into both title views, and only when titles are shown; otherwise
     * mTitle1 is hidden in onCreate.
     */
    public void setTitle1(String title) {
        if (QuickLookupTabControl.isShowTitle()) {
            TextView textView = (TextView) mTitle1.findViewById(R.id.center_text);
            textView.setText(title);

            TextView textView1 = (TextView) mTitle1.findViewById(R.id.title1);
            textView1.setText(title);
        }
    }

    protected void startTranslation() {
        final String text = mTranslateEdit.getText().toString();
        // Reads languages by spinner position from the same static lists the adapters were built
        // from, so positions in the adapters and the lists must stay aligned.
        final Language src = Language.GoogleTranslateSrcArray.get(mSrcLangSpinner
                .getSelectedItemPosition());
        final Language target = Language.GoogleTranslateTargetArray
                .get(mTargetLangSpinner.getSelectedItemPosition());
        // Automatic detection is never saved as the source, so the stored source stays a concrete
        // language.
        if(src != null && !src.equals(Language.AUTO_DETECT))
            mSettings.setSourceLanguage(src,QuickLookupSettings.LAN_GOOGLE_TRANSLATE);
        if(target != null)
            mSettings.setTargetLanguage(target,QuickLookupSettings.LAN_GOOGLE_TRANSLATE);
        Log.i(TAG,"startTranslation text="+text+", target="+target);
        // Only non-empty text replaces the shared lookup string, so clearing the field does not
        // erase the last query.
        if (text != null && text.length() > 0) {
            QuickLookupTabControl.setLookupString(text);
            queryWord = text;
        }

        if (!readyForTranslate(text)) {
            mTranslateEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mTranslateEdit, 0);
        } else {
            mTranslateEdit.clearFocus();
            if (text != null) {
                // The empty strings add nothing, so the key is the text directly followed by the
                // string forms of src and target. Pressing the button again with unchanged text
                // and spinners gives an equal key and no request, while changing only the target
                // gives a new key and a new request.
                final String currentTranslatedSetting = text + "" + src + ""
                        + target;
                if (currentTranslatedSetting.equals(mLastTranslatedSettings)) {
                    if(DEBUG){
                        Log.i(TAG, "setting not change, return");
                    }
                } else {
                    mLastTranslatedSettings = currentTranslatedSetting;
                    translationStarted = true;
                    launchProgressDialog(getText(R.string.translating).toString());

                    // The network call runs off the UI thread; the result reaches the views only
                    // through mTranslateHandler.
                    translateThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                String translatedText = Translate.execute(text, src, target);
                                mTranslateHandler.sendMessage(mTranslateHandler.obtainMessage(
                                                TRANSLATION_FINISHED, translatedText));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.w("TAG", "startTranslation error");
                                // Any exception becomes a failure message whose text is shown in
                                // place of a translation.
                                mTranslateHandler.sendMessage(mTranslateHandler.obtainMessage(
                                                TRANSLATION_FAILED, getString(R.string.translation_failed)));
                            }
                        }
                    };
                    translateThread.start();
                }
            }
        }
    }

    @Override
    public void onItemSelected(HtcAdapterView<?> parent, View view,
            int position, long id) {
        // Any change to either spinner restarts translation; the key check in startTranslation
        // suppresses a repeat of the last request.
        startTranslation();
    }

    @Override
    public void onNothingSelected(HtcAdapterView<?> parent) {
    }

    /**
     * Whitespace-only text counts as empty: "  " trims to length 0 and returns false.
     */
    private boolean readyForTranslate(String text) {
        return !(text == null || text.trim().length() == 0);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mSettings.setQuickTranslationEnabled(isChecked);
    }
    /**
     * Runs on the thread that created the activity, where it may safely update views and the
     * dialog.
     */
    private class TranslateHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case TRANSLATION_FAILED:
                // Clearing the key lets the same request be tried again.
                mLastTranslatedSettings = null;
                // fall through: the failure is shown in place of a result
            case TRANSLATION_FINISHED:
                // Both cases carry a String, so a failure shows its error text in the result view.
                String translatedText = (String) msg.obj;
                mTranslatedText.setText(translatedText);
                translationStarted = false;
                // The null check covers a message that arrives when no dialog was ever created.
                if (mLoadDialog != null)
                    mLoadDialog.dismiss();
                break;
            // Moves focus to the input field and opens the keyboard, skipping this when the field
            // has not been set.
            case EDIT_REQUEST_FOCUS:
                if (mTranslateEdit != null) {
                    mTranslateEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) GoogleTranslator.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mTranslateEdit, 0);
                }
                break;
            default:
                break;
            } 
        }
        
    }
}
