/*
 * Hosts one lookup tab that shows the dictionary, encyclopedia, video or web search page for the
 * shared lookup word. It uses a web view that is inflated on first use and carries a search box as
 * its title bar. onResume reads the target site from the intent and either loads a blank page or
 * calls onStartLoading, which builds the site URL in setTarget and loads it when it differs from
 * the current URL. The web view client and chrome client then drive the progress dialog, the
 * search box progress and the vertical offset. They send links that leave the site to other
 * activities and feed links within the site back into the lookup word through parseQueryFromUrl. A
 * load cut short by onPause is reloaded on the next resume, and after a failed load, once the
 * network is back, a blank page is loaded before the query page is reloaded.
 */
package com.htc.android.quicklookup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.HtcQuickLookupWebView;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.api.translate.Language;
import com.htc.widget.HtcAdapterView;
import com.htc.widget.HtcAlertDialog;
import com.htc.widget.HtcSpinner;
import com.htc.widget.Title1;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * QuickLookup implements the web viewer main body and control logic: e.g.
 * initialize web view client and provide status bar/title bar updating
 * interface to Events handler.
 * </p>
 */

public class QuickLookupActivity extends Activity
{
  /*
   * Define the WEB Sites URLs Strings
   */
  public static final String HTTP = "http://";
  /**
   * Ends with '?', so setTarget appends "langpair=" directly, then '&' and "q=" with the encoded
   * word.
   */
  public static final String GOOGLE_DICTIONARY = "http://www.google.com/dictionary?";
  public static final String GOOGLE_TRANSLATE = "http://translate.google.com/translate_t?js=y";
  public static final String YOUTUBE_MOBILE = "http://m.youtube.com";
  public static final String WIKI_MOBILE_URL = ".m.wikipedia.org/";
  public static final String WIKI_MOBILE_DEFAULT_SUBSTRING = "wiki/";
  public static final String WIKI_MOBILE_DEFAULT_SEARCH_SUBSTRING = "wiki?search=";
  public static final String WIKI_MOBILE_ZH_CN_SUBSTRING = "zh-cn/";
  public static final String WIKI_MOBILE_ZH_TW_SUBSTRING = "zh-tw/";
  public static final String WIKI_MOBILE_ZH_CN_SEARCH_SUBSTRING = "zh-cn?search=";
  public static final String WIKI_MOBILE_ZH_TW_SEARCH_SUBSTRING = "zh-tw?search=";

  /**
   * setTarget replaces both {LANG} markers with the chosen language. Pages at the resulting URL
   * are stopped in onPageStarted and get a zero offset in onPageFinished.
   */
  public static final String WIKI_REDIRECT_URL = "http://{LANG}.wikipedia.org/w/mobileRedirect.php?to=http://{LANG}.wikipedia.org/wiki";

  public static final String YOUTUBE_QUERY = "http://m.youtube.com/#/results?q=";
  public static final String YOUTUBE_TERM = "#/terms";
  public static final String YOUTUBE_PROFILE = "#/profile";
  public static final String YOUTUBE_VIDEO = "vnd.youtube";
  public static final String YOUTUBE_WATCH = "watch?xl=xl_blazer";
  public static final String YOUTUBE_SIGN_IN_INDEX = "http://m.youtube.com/index?";
  public static final String GOOGLE_SIGNING_IN = "https://www.google.com/accounts/";

  /**
   * The four search URL parts are joined in this order by setTarget. parseQueryFromUrl strips them
   * in the same order to recover the word after "&q=".
   */
  public static String GOOGLE_SEARCH_MOBILE = "http://www.google.com/m";
  /**
   * Not final, because onCreate replaces {CID} with the partner client id. After that the marker
   * is gone, so the replacement happens once per process.
   */
  public static String GOOGLE_SEARCH_CLIENT = "?client=ms-{CID}&source=android-htc-quicklookup";
  public static String GOOGLE_SEARCH_LAN = "&hl=";
  public static String GOOGLE_SEARCH_WORD = "&q=";

  /**
   * Upper limit for the YouTube offset. onPageFinished uses the header top only below it, and
   * adjustVerticleOffset swaps larger YouTube offsets for the dimension resource.
   */
  public static final int THRESHOLD_YOUTUBE_OFFSET = 200;

  /** Google dictionary mp3 play back URL */
  public static final String GOOGLE_DICTIONARY_SPEECH_URL = "http://www.gstatic.com/dictionary/static/sounds";

  /**
   * parseUrlParameter accepts a parameter only when one of these two characters directly precedes
   * it.
   */
  public static final char FIRST_PARAM_SEPARATOR = '?';
  public static final char PARAM_SEPARATOR = '&';
  public static final String TEXT_PARAM = "q=";
  public static final String LANGPAIR_PARAM = "langpair=";
  /**
   * A blank page marks the idle state: firstStart loads it, inBlankPage tests for it, and
   * onPageFinished opens search box editing on it.
   */
  public static final String BLANK_URL = "about:blank";
  public static final String ENCODING = "UTF-8";
  /**
   * WebViewClient error codes are negative, so mOnReceiveErrCode below this value means the last
   * load reported an error.
   */
  public static final int NO_ERROR = 0;

  /*
   * Define the WEB query URLs variables
   */
  private static String mWikiRedirectUrl = WIKI_REDIRECT_URL;

  /**
   * Static and shared across instances. Non-null means a full-screen custom view is showing;
   * onKeyDown and onPause check it to leave that mode.
   */
  public static View mCustomView = null;

  private QuickLookupTabControl mParentActivity;

  /** String for the loading Dialog */
  private String loadingString;

  /** String for user query */
  private String queryTargetString;

  /** Main web view */
  private HtcQuickLookupWebView mWebView;

  /** Source and target language selection dialog of Google Dictionary */
  private HtcAlertDialog mGDLanguageSelectionDialog;

  /** Source language selection dialog of Wikipedia */
  private HtcAlertDialog mWikiLanguageSelectionDialog;

  /** Source language selector spinner view in the language select dialog. */
  private HtcSpinner mSrcLangSpinner;
  /** Target language selector spinner view in the language select dialog. */
  private HtcSpinner mTargetLangSpinner;
  /** Source language array adapter */
  private LanguageArrayAdapter<Language> mSrcLangAdapter;
  /** Target language array adapter */
  private LanguageArrayAdapter<Language> mTargetLangAdapter;

  /** Language settings utilities */
  private QuickLookupSettings mSettings;

  /** ViewStub for HtcQuickLookupWebView lazy-load */
  private ViewStub mViewStub;

  /** Track if QuickLookup activity is running */
  private boolean isQuickLookupRunning;

  /** Progress info used in onPause(), resume. 0 = progress is 100%, 1 = progressing, 2 = progressing when onPause triggered**/
  private final int COMPLETE = 0;
  private final int PROGRESSING = 1;
  private final int PROGRESSING_BREAK = 2;
  /**
   * Set to PROGRESSING by onPageStarted and onStartLoading. onPause turns PROGRESSING into
   * PROGRESSING_BREAK, which onProgressChanged leaves in place so the next onResume forces a
   * reload.
   */
  private int mProgressComplete = COMPLETE;
  
  /**
   * Holds the last error code from onReceivedError until onPageFinished handles it for a non-blank
   * page and resets it.
   */
  private int mOnReceiveErrCode = NO_ERROR;

  /**
   * Set on any load error. onStartLoading reads it to decide on the network recovery reload, and
   * the next blank page finishing clears it.
   */
  private boolean mWebPageNotAvailable = false;
  
  /*
   * Progress dialog
   */
  private ProgressDialog mLoadDialog;

  /**
   * Kept so a new stop toast can cancel the previous one instead of queuing behind it.
   */
  private Toast mStopToast;

  private Title1 mTitle1;

  private FrameLayout mQuickLookupFrameLayout;

  private FrameLayout mCustomViewContainer;
  private Bitmap mDefaultVideoPoster;
  private View mVideoProgressView;
  private WebChromeClient.CustomViewCallback mCustomViewCallback;
  private FrameLayout mContentView;

  /** Search box embedded as the title bar of the web view */
  private HtcSearchBox mSearchBox;
  
  private static final boolean DEBUG=true;
  private static final String TAG="QuickLookup";
  
  /**
   * Used to attach the custom screen layout over the activity's content frame.
   */
  static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
      new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                              ViewGroup.LayoutParams.FILL_PARENT);
   
  /**
   * Centers a full-screen custom view, such as a video, inside its container.
   */
  static final FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER =
      new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                              ViewGroup.LayoutParams.FILL_PARENT,
                              Gravity.CENTER);

  /** WebViewClient 1: Process the page loading event of the main WebView.
   *  Control the progress dialog loading and dismiss of the progress dialog.
   */
  WebViewClient mWebViewClient = new WebViewClient() {

    // Order matters: the search box text is refreshed first, then the offset is chosen by URL
    // type. A blank page, the encyclopedia redirect page or a sign-in page each get special
    // handling before the site rules apply.
    public void onPageFinished(WebView view, String url) {
      Log.v(TAG, "[onPageFinished] url=" + url);
      super.onPageFinished(view, url);
      
      updateSearchBoxText();
      
      if(url.equals(BLANK_URL)){
        // A blank page loaded for network recovery only clears the failure flag. A blank page from
        // firstStart instead opens the search box for typing.
        if(mWebPageNotAvailable){
          Log.d(TAG, "set mWebPageNotAvailable flase");
          mWebPageNotAvailable = false;
        }
        else{
          mSearchBox.startEdit();
        }
      } else if (!url.equals(mWikiRedirectUrl) && !url.startsWith(GOOGLE_SIGNING_IN)) {
        // After an error, the progress dialog may still be up because progress never reached 50,
        // so it is dismissed here and the offset is reset.
        if (mOnReceiveErrCode < NO_ERROR) {
          if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
            mLoadDialog = null;
          }
          mWebView.setVerticalOffset(0);
          mOnReceiveErrCode = NO_ERROR;
        } else if (url.startsWith(YOUTUBE_MOBILE)
            && (url.contains(YOUTUBE_WATCH)
                || url.contains(YOUTUBE_TERM)
                || url.contains(YOUTUBE_PROFILE)
                || url.contains(YOUTUBE_SIGN_IN_INDEX))) {
          
          // On YouTube watch, terms, profile and sign-in pages, the header top is used when
          // present and under 200. For example, a top of 120 gives an offset of 120, while an
          // empty rect or a top of 250 gives the fixed 45.
          Rect r = mWebView.getHeaderRect();
          if (!r.isEmpty() && r.top < THRESHOLD_YOUTUBE_OFFSET)
            mWebView.setVerticalOffset(r.top);
          else
            mWebView.setVerticalOffset(45);
        } else
          adjustVerticleOffset();
      } else {
        mWebView.setVerticalOffset(0);
      }
    }

    // Marks loading as in progress before anything else, so an onPause during this load can record
    // the break.
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      Log.v(TAG, "[onPageStarted] url=" + url);
      mProgressComplete = PROGRESSING;
      super.onPageStarted(view, url, favicon);
      
      /* If the view page is "about:blank", don't show the progress bar */
      if (!url.equals(BLANK_URL)) {
        /* The Wikipedia redirect page is not loaded */
        if (url.equals(mWikiRedirectUrl)) {
          mWebView.setVerticalOffset(0);
          // The encyclopedia redirect page is never shown. Loading is stopped as soon as it
          // starts.
          view.stopLoading();
        } else {
          if(isQuickLookupRunning) {
            // The search box only shows progress while the activity is resumed. onPause clears the
            // flag.
            mSearchBox.setProgress(10);
          }
          
          adjustVerticleOffset();
          updateSearchBoxText();
          
          launchProgressDialog(loadingString);
        }
      }
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      Log.v(TAG, "onReceivedError err = " + errorCode + " description = " + description+" failingUrl = "+failingUrl);
      mOnReceiveErrCode = errorCode;
      mWebPageNotAvailable = true;
      super.onReceivedError(view, errorCode, description, failingUrl);
    }
    
    // Called for Google Dictionary pronunciation links ending in "mp3", which are played rather
    // than loaded in the view.
    private void playDictionarySpeech(final String url) {
      // MediaPlayer.prepare() blocks until the stream is ready, so playback runs on its own
      // thread. The player is released when playback completes or fails.
      Thread mediaThread = new Thread() {

        public void run() {
          MediaPlayer mp = new MediaPlayer();
          mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
              mp.release();
            }
          });
          try {
            mp.setDataSource(url);
            mp.prepare();
            mp.start();
          } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
            mp.release();
          } catch (IllegalStateException e1) {
            e1.printStackTrace();
            mp.release();
          } catch (IOException e1) {
            e1.printStackTrace();
            mp.release();
          }
        }
      };
      mediaThread.start();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // A true result means the URL was handled here and the web view does not load it; false lets
      // the web view load it.
      boolean ret = false;
      boolean letBrowserOpen = false;
      
      Log.i(TAG, "shouldOverrideUrlLoading, url=" + url);

      // Returning true keeps the URL out of this web view.
      if (queryTargetString.equals(QuickLookupTabControl.GOOGLE_DICTIONARY)) {
        // On Google Dictionary, pronunciation clips are played in the background. Any other URL
        // outside the dictionary goes to an outside viewer.
        if (url.startsWith(GOOGLE_DICTIONARY_SPEECH_URL) && url.endsWith("mp3")) {
          playDictionarySpeech(url);
          return true;
        }
        if (!url.startsWith(GOOGLE_DICTIONARY)) {
          letBrowserOpen = true;
        }
      } else if (queryTargetString.equals(QuickLookupTabControl.WIKIPEDIA)) {
        if (!(url.startsWith(HTTP) && url.substring(9).startsWith(WIKI_MOBILE_URL))) {
          letBrowserOpen = true;
        }
      } else if (queryTargetString.equals(QuickLookupTabControl.YOUTUBE)) {
        // Video links drop their query part and the two slashes after the prefix before being sent
        // as a browsable view intent. The method reports them handled even when no activity
        // accepts them.
        if (url.startsWith(YOUTUBE_VIDEO)) {
          ret = false;

          Uri uri;
          try {
            if (url.contains("?")) {
              url = url.substring(0, url.indexOf("?"));
            }
            if (url.startsWith("vnd.youtube//")) {
              url = url.replace("vnd.youtube//", "vnd.youtube");
            }
            Log.i(TAG, "url=" + url);

            uri = Uri.parse(url);
          } catch (IllegalArgumentException e) {
            return ret;
          }

          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          intent.addCategory(Intent.CATEGORY_BROWSABLE);

          try {
            startActivity(intent);
          } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No activity for " + url);
          }
          return true;
        }
        if (!url.startsWith(YOUTUBE_MOBILE) && !url.startsWith(GOOGLE_SIGNING_IN)) {
          letBrowserOpen = true;
        }
      } else if (queryTargetString.equals(QuickLookupTabControl.GOOGLE_SEARCH)) {

        // Sign-in pages load in the view. Other URLs stay only when they carry the mobile search
        // prefix and this process's client string.
        if (url.startsWith(GOOGLE_SIGNING_IN)) {
          return false;
        }
        if (!(url.startsWith(GOOGLE_SEARCH_MOBILE) && url.contains(GOOGLE_SEARCH_CLIENT))) {
          letBrowserOpen = true;
        }
      }

      // Outside links open in another activity, tagged with this package name as the calling
      // application.
      if (letBrowserOpen) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("com.htc.android.quicklookup.application_id", getPackageName());
        startActivity(intent);
        ret = true;
      } else {
        // A link within the site that yields a query word updates the shared lookup word, and the
        // view loads the page. Otherwise the URL is read as an intent URI.
        String newQuery = parseQueryFromUrl(url);
        if (newQuery != null) {
          QuickLookupTabControl.setLookupString(newQuery);
        } else {
          Intent intent;
          try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
          } catch (URISyntaxException ex) {
            Log.w(TAG, "Bad URI " + url + ": " + ex.getMessage());
            return false;
          }

          String packagename = intent.getPackage();
          // When no activity can handle the intent but it names a package, a market search for
          // that package is opened and the URL is consumed. In all other cases the method returns
          // false and the web view loads the URL itself.
          if (getPackageManager().resolveActivity(intent, 0) == null) {
            if (packagename != null) {
              Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:"
                  + packagename));
              intent2.addCategory(Intent.CATEGORY_BROWSABLE);
              startActivity(intent2);
              ret = true;
            } else {
              ret = false;
            }
          } else {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            ret = false;
          }

        }
      }
      return ret;
    }
  };

  /** WebChromeClient : Process the progress updating of the main WebView.
   *
   */
  private final WebChromeClient mWebChromeClient = new WebChromeClient() {

    // The search box shows each progress value and fades out at 100. At 100 the load counts as
    // complete unless onPause already marked it interrupted.
    public void onProgressChanged(WebView view, int newProgress) {
      mSearchBox.setProgress(newProgress);
      
      if (newProgress == 100) {
        mSearchBox.startProgressFadeOut();
        
        if(mProgressComplete != PROGRESSING_BREAK) {
          mProgressComplete = COMPLETE;
          Log.d(TAG, "ProgressComplete 100");
        }
      }
      // From 50% on, the page is shown: the loading dialog is removed and the offset is recomputed
      // for the partly loaded page.
      if (newProgress >= 50) {
        if (mLoadDialog != null) {
          if (mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
            mLoadDialog = null;
            adjustVerticleOffset();
          }
        }
      }
    }
    
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {        
        // Only one custom view at a time. A second request is refused at once through its own
        // callback.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
     
        // Full-screen mode hides the tabs and status bar and swaps the content frame for the
        // custom view container. onHideCustomView undoes each step.
        QuickLookupTabControl.setTabVisibility(View.GONE);
        QuickLookupTabControl.setStatusBarVisibility(false);
        mCustomViewContainer.addView(view,COVER_SCREEN_GRAVITY_CENTER);
        mCustomView = view;
        mCustomViewCallback = callback;
        mContentView.setVisibility(View.GONE);
        mCustomViewContainer.setVisibility(View.VISIBLE);
        mCustomViewContainer.bringToFront();
    }
    
    @Override
    public void onHideCustomView() {
        // Does nothing when no custom view is showing, so onPause and onKeyDown can call it
        // without checking.
        if (mCustomView == null) {
            return;
        }
        QuickLookupTabControl.setTabVisibility(View.VISIBLE);
        QuickLookupTabControl.setStatusBarVisibility(true);
        
        mCustomView.setVisibility(View.GONE);
        mCustomViewContainer.removeView(mCustomView);
        mCustomView = null;
        mCustomViewContainer.setVisibility(View.GONE);
        mCustomViewCallback.onCustomViewHidden();
        mContentView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public Bitmap getDefaultVideoPoster() {
        // Decoded once and kept for later calls.
        if (mDefaultVideoPoster == null) {
            mDefaultVideoPoster = BitmapFactory.decodeResource(
                    getResources(), R.drawable.default_video_poster);
        }
        return mDefaultVideoPoster;
  }

  @Override
    public View getVideoLoadingProgressView() {
        // Inflated once and reused for each video load.
        if (mVideoProgressView == null) {
            LayoutInflater inflater = LayoutInflater.from(QuickLookupActivity.this);
            mVideoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
        }
        return mVideoProgressView;
    }
    
    @Override
    public void onRequestFocus(WebView view) {
        // Ignored while on the blank page, so the search box opened there stays in edit mode.
        if (mWebView == view && !inBlankPage()) {
            // When the web view gets focus, close the search box editing.
            mSearchBox.stopEdit();
        }
    }

	public void onSelectionDone(WebView view) {
	}

	public void onSelectionStart(WebView view) {
	}
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When storage is full, the layout is never set up. onResume and onPause return early for the
    // same flag, so no view field is used.
    if (QuickLookupTabControl.mIsStorageFull){
      return;
  }
    setContentView(R.layout.main);
  
    mTitle1 = (Title1) findViewById(R.id.app_title);
    if (!QuickLookupTabControl.isShowTitle()) {
      mTitle1.setVisibility(View.GONE);
  }

    // The web view is inflated from this stub only when a page is first needed. See
    // inflateWebView.
    mViewStub = (ViewStub) findViewById(R.id.stub);

    mSearchBox = new HtcSearchBox(this);
    ColorDrawable white = new ColorDrawable(Color.WHITE);
    getWindow().setBackgroundDrawable(white);
    
    // The hosting tab activity, used to ask whether language detection is still running.
    mParentActivity = (QuickLookupTabControl) getParent();
    mSettings = QuickLookupSettings.getInstance(this);
    
    // The custom screen is added over the activity's content frame. Its main frame and full-screen
    // container are swapped by the chrome client's custom view methods.
    FrameLayout frameLayout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);

    mQuickLookupFrameLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.custom_screen, null);
    mContentView=(FrameLayout) mQuickLookupFrameLayout.findViewById(R.id.main_content);
    mCustomViewContainer = (FrameLayout) mQuickLookupFrameLayout.findViewById(R.id.fullscreen_custom_content);
    
    frameLayout.addView(mQuickLookupFrameLayout, COVER_SCREEN_PARAMS);
       
    // Replace the client id placeholder of the Google search URL
    if(GOOGLE_SEARCH_CLIENT.indexOf("{CID}")!=-1)
    	GOOGLE_SEARCH_CLIENT = GOOGLE_SEARCH_CLIENT.replace(
    		"{CID}", getClientId(getContentResolver()));
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (QuickLookupTabControl.mIsStorageFull) {
      return;
    }
    isQuickLookupRunning = true;

    // Set the title bar string first
    Intent intent = getIntent();
    // The target site comes from the intent extras. setTitle builds the loading message and title
    // only once.
    Bundle bundle = intent.getExtras();
    if (bundle != null) {
      queryTargetString = bundle.getString(QuickLookupTabControl.QUERY_TARGET);
      setTitle(queryTargetString);

    }

    // Timers and view state paused in onPause are restored before any new load.
    if (mWebView != null) {
      mWebView.resumeTimers();
      mWebView.onResume();
    }
    
    String queryWord = QuickLookupTabControl.getLookupString();
    if (queryWord != null) {
      if (mWebView != null) {
        // A fresh search box is created and embedded on each resume that has a word. mSearchBox
        // then refers to the box now in the title bar.
        mSearchBox = new HtcSearchBox(this);
        mWebView.setEmbeddedTitleBar(mSearchBox);
        mSearchBox.setTitle(queryWord);
      }

      // While the tab activity is still detecting the language, only a dialog is shown. Loading
      // starts later from onLanguageDetected.
      if (mParentActivity.isLanguageDetecting()) {
        launchProgressDialog(getText(R.string.language_detecting).toString());
      } else {
        // A load interrupted by the last onPause is reloaded even if the URL is unchanged.
        onStartLoading(mProgressComplete == PROGRESSING_BREAK);
      }
    } else {
      firstStart();
    }
  }
  
  @Override
  protected void onPause() {
    super.onPause();

    if (QuickLookupTabControl.mIsStorageFull) {
      return;
    }
    if(mWebView != null) {
      // An unfinished load is marked interrupted before it is stopped, so onResume reloads it.
      // pauseTimers affects the timers of all web views in the process.
      mWebView.selectionDone();  
      
      if(mProgressComplete == PROGRESSING) {
        Log.d(TAG, "onPause() Progress not 100");
        mProgressComplete = PROGRESSING_BREAK;
      }
      mWebView.stopLoading();
      mWebView.pauseTimers();
      mWebView.onPause();

      /* stop playing existing VideoView */
      if ((mCustomView != null) && (mCustomView instanceof FrameLayout)) {
        if ((((FrameLayout) mCustomView).getChildCount() > 0)
            && (mCustomViewCallback != null)) {

          View child = ((FrameLayout) mCustomView).getChildAt(0);
          if ((child != null) && (child instanceof VideoView)) {
            mWebView.getWebChromeClient().onHideCustomView();
            Log.i(TAG, "onPaused, try to stop the existing VideoView!");
          }
        }
      }
    }
    
    isQuickLookupRunning = false;
  }

  @Override
  public void onDestroy() {
    if (mWebView != null) {
      mWebView.destroy();
    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back during full-screen video leaves full-screen mode and also navigates the web view back
    // one page.
    if (mCustomView != null && keyCode == KeyEvent.KEYCODE_BACK) {
        mWebView.getWebChromeClient().onHideCustomView();
        mWebView.goBack();
        return true;
    }
    else
      return super.onKeyDown(keyCode, event);
  }
  
  /**
   * Callback after language detection finishes. It loads the page without forcing a reload.
   */
  void onLanguageDetected() {
    onStartLoading(false);
  }

  /**
   * Setting the source spinner's selection triggers its listener, which builds the target list for
   * that source. The positive button saves both choices and calls onStartLoading, which reloads
   * only when the new language pair changes the URL.
   */
  private void createGDLanguageSelectionDialog() {
    View languageView = LayoutInflater.from(this).inflate(R.layout.language_select2, null);

    mSrcLangSpinner = (HtcSpinner) languageView.findViewById(R.id.src_lang_spinner);
    mTargetLangSpinner = (HtcSpinner) languageView.findViewById(R.id.target_lang_spinner);

    // The target spinner gets its adapter only from onGDSourceLanguageSelected, and the positive
    // button reads mTargetLangAdapter.
    mSrcLangAdapter = new LanguageArrayAdapter<Language>(this,
        android.R.layout.simple_spinner_item, Language.GoogleDictionaryArray);
    mSrcLangAdapter.setDropDownViewResource(33751066);
    mSrcLangSpinner.setAdapter(mSrcLangAdapter);
    updateSpinnerByLanguage(mSettings.getSourceLanguage(QuickLookupSettings.LAN_GOOGLE_DICTIONARY),
        mSrcLangSpinner);
    mSrcLangSpinner.setOnItemSelectedListener(new HtcAdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(HtcAdapterView<?> parent, View view, int position, long id) {
        onGDSourceLanguageSelected(position);
      }

      @Override
      public void onNothingSelected(HtcAdapterView<?> parent) {
      }
    });

    mGDLanguageSelectionDialog = new HtcAlertDialog.Builder(this).setTitle(R.string.select_language)
        .setView(languageView, 0, 0, 0, 0).setPositiveButton(
            34079038, new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                // The source spinner's adapter wraps the same dictionary array, so a spinner
                // position indexes the array directly.
                Language src = Language.GoogleDictionaryArray.get(mSrcLangSpinner
                    .getSelectedItemPosition());
                Language target = mTargetLangAdapter.getLanguageItem(mTargetLangSpinner
                    .getSelectedItemPosition());

                if (src != null) {
                  mSettings.setSourceLanguage(src, QuickLookupSettings.LAN_GOOGLE_DICTIONARY);
                }
                if (target != null) {
                  mSettings.setTargetLanguage(target, QuickLookupSettings.LAN_GOOGLE_DICTIONARY);
                }
                onStartLoading(false);
              }
            }).setNegativeButton(34079039,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        }).show();
  }

  /**
   * Same flow as the dictionary dialog with a single source spinner. The saved language is first
   * mapped onto the encyclopedia list by updateWikiSpinnerByLanguage.
   */
  private void createWikiLanguageSelectionDialog() {
    View languageView = LayoutInflater.from(this).inflate(R.layout.language_select1, null);

    mSrcLangSpinner = (HtcSpinner) languageView.findViewById(R.id.src_lang_spinner);

    mSrcLangAdapter = new LanguageArrayAdapter<Language>(this,
        android.R.layout.simple_spinner_item, Language.WikipediaArray);
    mSrcLangAdapter.setDropDownViewResource(33751066);
    mSrcLangSpinner.setAdapter(mSrcLangAdapter);
    Language srcLang = mSettings.getSourceLanguage(QuickLookupSettings.LAN_WIKI);
    updateWikiSpinnerByLanguage(srcLang, mSrcLangSpinner);

    mWikiLanguageSelectionDialog = new HtcAlertDialog.Builder(this).setTitle(R.string.select_language)
        .setView(languageView, 0, 0, 0, 0).setPositiveButton(
            34079038, new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                Language src = Language.WikipediaArray.get(mSrcLangSpinner.getSelectedItemPosition());
                if (src != null) {
                  mSettings.setSourceLanguage(src, QuickLookupSettings.LAN_WIKI);
                }
                onStartLoading(false);
              }
            }).setNegativeButton(34079039,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        }).show();
  }

  /**
   * Builds the target list from every pair whose source is the chosen language. The saved target
   * is reselected if it is in that list.
   */
  private void onGDSourceLanguageSelected(int position) {
    Language newLang = Language.GoogleDictionaryArray.get(position);
    List<GDLanguagePair> targetLangPairs = GDLanguagePair.getPairedLanguageList(newLang);
    List<Language> targetLangList = new ArrayList<Language>();
    for (int i = 0; i < targetLangPairs.size(); i++) {
      targetLangList.add(targetLangPairs.get(i).toLanguage);
    }

    mTargetLangAdapter = new LanguageArrayAdapter<Language>(QuickLookupActivity.this,
        android.R.layout.simple_spinner_item, targetLangList);
    mTargetLangAdapter.setDropDownViewResource(33751066);
    mTargetLangSpinner.setAdapter(mTargetLangAdapter);

    updateSpinnerByLanguage(mSettings.getTargetLanguage(QuickLookupSettings.LAN_GOOGLE_DICTIONARY),
        mTargetLangSpinner);
  }

  /**
   * Only the dictionary and encyclopedia targets have a language dialog; any other target does
   * nothing. The first call builds and shows the dialog, and later calls reselect the saved
   * languages and show it again.
   */
  void onShowLanguageSelectDialog() {

    if (queryTargetString.equals(QuickLookupTabControl.GOOGLE_DICTIONARY)) {
      if (mGDLanguageSelectionDialog == null) {
        createGDLanguageSelectionDialog();
      } else {
        updateSpinnerByLanguage(
            mSettings.getSourceLanguage(QuickLookupSettings.LAN_GOOGLE_DICTIONARY), mSrcLangSpinner);
        updateSpinnerByLanguage(
            mSettings.getTargetLanguage(QuickLookupSettings.LAN_GOOGLE_DICTIONARY),
            mTargetLangSpinner);
        mGDLanguageSelectionDialog.show();
      }
    } else if (queryTargetString.equals(QuickLookupTabControl.WIKIPEDIA)) {
      if (mWikiLanguageSelectionDialog == null) {
        createWikiLanguageSelectionDialog();
      } else {
        updateSpinnerByLanguage(
            mSettings.getSourceLanguage(QuickLookupSettings.LAN_WIKI), mSrcLangSpinner);
        mWikiLanguageSelectionDialog.show();
      }
    }

  }

  //update Spinner
  private void updateSpinnerByLanguage(Language lang, HtcSpinner spinner) {
    // A null language leaves the spinner as is. Plain Chinese missing from the list is mapped to
    // the simplified or traditional entry by system locale. A language still not found keeps the
    // current selection.
    if (lang != null) {
      @SuppressWarnings("unchecked")
      LanguageArrayAdapter<Language> adapter = (LanguageArrayAdapter<Language>) spinner.getAdapter();
      int index = adapter.getPosition(lang);
      if (index == -1 && lang == Language.CHINESE) {
        index = adapter.getPosition(Language.getSystemLocaleLanguage() == Language.CHINESE_SIMPLIFIED ? Language.CHINESE_SIMPLIFIED
            : Language.CHINESE_TRADITIONAL);
      }
      if (index != -1) {
      	spinner.setSelection(index);
      }
    }
  }
  
  /**
   * Chinese is mapped to a variant by system locale, and a language not on the encyclopedia list
   * becomes the tab's default. The index in the list equals the spinner position, because the
   * adapter wraps the same list.
   */
  private void updateWikiSpinnerByLanguage(Language lang, HtcSpinner spinner) {
      if (lang != null) {
        if(lang == Language.CHINESE) {
          if (Language.getSystemLocaleLanguage() == Language.CHINESE_SIMPLIFIED) {
              lang = Language.CHINESE_SIMPLIFIED;
          } else {
              lang = Language.CHINESE_TRADITIONAL;
          }
        } else if(!Language.WikipediaArray.contains(lang)) {
            lang = QuickLookupTabControl.DefaultLanguage;
        }
        int index = Language.WikipediaArray.indexOf(lang);
        if(index != -1) {
      	    spinner.setSelection(index);
        }
      }
  }

  /**
   * Returns the decoded query word for a site URL of the current target, or null when the URL
   * doesn't match. For dictionary URLs it also saves the languages from "langpair=", or from "sl="
   * and "tl=" when the pair can't be parsed.
   */
  String parseQueryFromUrl(String url) {
    String encodedKeyword = null;
    if (queryTargetString.equals(QuickLookupTabControl.GOOGLE_DICTIONARY)) {
      if (url.startsWith(GOOGLE_DICTIONARY)) {
        encodedKeyword = parseUrlParameter(url, TEXT_PARAM);
        GDLanguagePair p = GDLanguagePair.fromString(parseUrlParameter(url, LANGPAIR_PARAM));
        if (p != null) {
          mSettings.setSourceLanguage(p.fromLanguage, QuickLookupSettings.LAN_GOOGLE_DICTIONARY);
          mSettings.setTargetLanguage(p.toLanguage, QuickLookupSettings.LAN_GOOGLE_DICTIONARY);
        } else {
          // Fall back to the separate source and target language parameters
          String src = parseUrlParameter(url, "sl=");
          if (src != null) {
            Language srcLang = Language.fromString(src);
            if (srcLang != null)
              mSettings.setSourceLanguage(srcLang, QuickLookupSettings.LAN_GOOGLE_DICTIONARY);
          }

          String target = parseUrlParameter(url, "tl=");
          if (target != null) {
            Language targetLang = Language.fromString(target);
            if (targetLang != null) {
              mSettings.setTargetLanguage(targetLang, QuickLookupSettings.LAN_GOOGLE_DICTIONARY);
            }
          }
            
        }
      }
    } else if (queryTargetString.equals(QuickLookupTabControl.WIKIPEDIA)) {
      if (url.startsWith(HTTP)
          && url.substring(9).startsWith(WIKI_MOBILE_URL)) {
        encodedKeyword = url.substring(url.indexOf(WIKI_MOBILE_URL) + WIKI_MOBILE_URL.length());

        if (encodedKeyword.startsWith(WIKI_MOBILE_DEFAULT_SUBSTRING)) {
            encodedKeyword = encodedKeyword.substring(WIKI_MOBILE_DEFAULT_SUBSTRING.length());
        } else if (encodedKeyword.startsWith(WIKI_MOBILE_DEFAULT_SEARCH_SUBSTRING)) {
            encodedKeyword = encodedKeyword.substring(WIKI_MOBILE_DEFAULT_SEARCH_SUBSTRING.length());
        } else if (encodedKeyword.startsWith(WIKI_MOBILE_ZH_CN_SUBSTRING)||
                   encodedKeyword.startsWith(WIKI_MOBILE_ZH_TW_SUBSTRING)) {
            // The simplified and traditional prefixes have equal lengths (6, and 13 for the search
            // forms), so stripping by one length serves both.
            encodedKeyword = encodedKeyword.substring(WIKI_MOBILE_ZH_TW_SUBSTRING.length());
        } else if (encodedKeyword.startsWith(WIKI_MOBILE_ZH_CN_SEARCH_SUBSTRING)||
                   encodedKeyword.startsWith(WIKI_MOBILE_ZH_TW_SEARCH_SUBSTRING)) {
            encodedKeyword = encodedKeyword.substring(WIKI_MOBILE_ZH_TW_SEARCH_SUBSTRING.length());
        }


        encodedKeyword = encodedKeyword.replace('_', ' ');
      }
    } else if (queryTargetString.equals(QuickLookupTabControl.YOUTUBE)) {
      if (url.startsWith(YOUTUBE_QUERY)) {
        encodedKeyword = url.substring(YOUTUBE_QUERY.length());
      }
    }
    else if (queryTargetString.equals(QuickLookupTabControl.GOOGLE_SEARCH))
    {
    	// Mirrors setTarget's order: prefix, client string, then everything after the first "&q="
    	// is the word.
    	if (!(url.startsWith(GOOGLE_SEARCH_MOBILE))) 
    		return null;
    	url = url.substring(GOOGLE_SEARCH_MOBILE.length());
    	if (!(url.startsWith(GOOGLE_SEARCH_CLIENT))) 
    		return null;
    	if (url.indexOf(GOOGLE_SEARCH_WORD) == -1)
    		return null;
    	encodedKeyword = url.substring(url.indexOf(GOOGLE_SEARCH_WORD)+GOOGLE_SEARCH_WORD.length());
    }

    // URL decoding also turns '+' back into spaces.
    return encodedKeyword != null ? urlDecode(encodedKeyword) : null;
  }

  /**
   * Only the first occurrence of the name is checked; if '?' or '&' does not precede it, the
   * result is null. For example, "...?langpair=en|fr&q=chat" with "q=" yields "chat", and the
   * value ends at the next '&'.
   */
  private String parseUrlParameter(String url, String para) {
    String result = null;
    int index = url.indexOf(para);

    if (index > 0 && (url.charAt(index - 1) == PARAM_SEPARATOR || url.charAt(index - 1) == FIRST_PARAM_SEPARATOR)) {
      result = url.substring(index + para.length());
      int endIndex = result.indexOf(PARAM_SEPARATOR);
      if (endIndex != -1) {
        result = result.substring(0, endIndex);
      }
    }
    return result;
  }

  /**
   * Needs both a lookup word and a target site, or nothing is loaded. The URL is loaded when a
   * reload is forced, the view has no URL yet, or the new URL differs from the current one.
   */
  void onStartLoading(boolean isReloadUrl) {
    if (mWebView == null) {
      mWebView = inflateWebView();
    }

    String queryWord = QuickLookupTabControl.getLookupString();
    if (queryWord != null && queryTargetString != null) {

      String composedUrlString = setTarget(queryTargetString, queryWord);
      String oldUrl = mWebView.getUrl();

      Log.i(TAG, "onStartLoading composedUrlString=" + composedUrlString
                            + " oldUrl=" + oldUrl
                            + " isReloadUrl=" + isReloadUrl);

      try {
        // One trailing character that is not a letter or digit is dropped and the URL rebuilt, so
        // "hello." looks up "hello". An empty word makes charAt throw; the handler then removes
        // the dialog and skips loading.
        if (!Character.isLetterOrDigit(queryWord.charAt(queryWord.length() - 1))) {
          queryWord = queryWord.substring(0, queryWord.length() - 1);
          composedUrlString = setTarget(queryTargetString, queryWord);
        }
      } catch (StringIndexOutOfBoundsException ex) {		
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
          mLoadDialog.dismiss();
          mLoadDialog = null;
        }
        Log.w(TAG, "invalid queryWord = " + queryWord + ": " + ex.getMessage());
        return;
      }
      
      /* When the network has come back after a failed page,
       * a blank page is loaded first and the query page is reloaded.
       */
      if (LoadBlankWhenNetworkRecovery()) {
        isReloadUrl = true;
      }

      if (queryWord != null) {
        if (isReloadUrl || (oldUrl == null) || !oldUrl.equals(composedUrlString)) {
          mProgressComplete = PROGRESSING;
          mWebView.loadUrl(composedUrlString);
        }
      }
    }
  }

  /**
   * Shows the blank page when there is no lookup word. Its onPageFinished then opens the search
   * box for typing.
   */
  void firstStart() {
    if (mWebView == null) {
      mWebView = inflateWebView();
    }
    mWebView.loadUrl(BLANK_URL);
  }

  /**
   * Returns true only when the last load failed and the network is now up. In that case it loads
   * the blank page so onStartLoading reloads the query page even if the URL is unchanged.
   */
  private boolean LoadBlankWhenNetworkRecovery() {
    boolean loaded = false;
    
    if(!mWebPageNotAvailable) {
        return false;
    }
    else {
        if (QuickLookupTabControl.getNetworkState()){
          if (mWebView != null){
            mWebView.loadUrl(BLANK_URL);
          }
          loaded = true;
          Log.d(TAG, "Load blank page when network is from off to on");
        }
    }
    
    return loaded;
  }
  
  WebChromeClient getWebChromeClient() {
    return mWebChromeClient;
  }

  /**
   * True before the view exists, before any URL is committed, or on the blank page.
   */
  boolean inBlankPage() {
		return ((mWebView == null) || (mWebView.getUrl() == null) || (mWebView
				.getUrl().endsWith(BLANK_URL)));
  }

  /**
   * Reuses a dialog that is already showing by changing its message. Otherwise it creates a
   * cancelable spinner dialog that does not dim the page. onProgressChanged, adjustVerticleOffset
   * and the error paths dismiss it.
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
      mLoadDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      mLoadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      mLoadDialog.show();
      mLoadDialog.onStart();
    }
  }

  HtcQuickLookupWebView getCurrentWebView() {
    if (mWebView == null) {
      mWebView = inflateWebView();
    }
    
    return mWebView;
  }

  /**
   * Inflates the web view from the stub and sets up its clients and settings.
   */
  private HtcQuickLookupWebView inflateWebView() {
    // A ViewStub can be inflated only once, because it replaces itself in its parent. Every caller
    // therefore inflates only while mWebView is null.
    final HtcQuickLookupWebView quickLookupWebview = (HtcQuickLookupWebView) mViewStub.inflate();
    quickLookupWebview.setWebViewClient(mWebViewClient);
    quickLookupWebview.setWebChromeClient(mWebChromeClient);
    quickLookupWebview.setEmbeddedTitleBar(mSearchBox);
    quickLookupWebview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
    // Fixed user agent string
    quickLookupWebview.getSettings().setUserAgentString(
        "Mozilla/5.0 (Linux; U; Android 2.3.2; en-us; HTC_DesireHD_A9191 Build/GRH78C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");

    quickLookupWebview.setTitleShadow(getResources().getDrawable(33686941));

    return quickLookupWebview;
  }

  private void adjustVerticleOffset() {
    // Does nothing on the blank page, the encyclopedia redirect page or sign-in pages. On other
    // pages it first removes any loading dialog.
    if (!inBlankPage()) {
      String url = mWebView.getUrl();

      if (url != null && (url.equals(mWikiRedirectUrl) || url.startsWith(GOOGLE_SIGNING_IN)))
        return;

      int vOffset = 0;
      Rect r = new Rect();

      if (mLoadDialog != null && mLoadDialog.isShowing()) {
        mLoadDialog.dismiss();
        mLoadDialog = null;
      }

      // The dictionary uses the bottom of the page table. Other sites use the bottom of the page
      // header, or a per-site dimension resource when the rect is empty.
      if (queryTargetString.equals(QuickLookupTabControl.GOOGLE_DICTIONARY)) {
        r = mWebView.getTableRect();
        if (!r.isEmpty())
          vOffset = r.bottom;
        else
          vOffset = getResources().getDimensionPixelSize(R.dimen.google_diction_verticle_offset);
      } else {
        r = mWebView.getHeaderRect();
        if (!r.isEmpty())
          vOffset = r.bottom;
        else if (queryTargetString.equals(QuickLookupTabControl.WIKIPEDIA))
          vOffset = getResources().getDimensionPixelSize(R.dimen.wikipedia_verticle_offset);
        else if (queryTargetString.equals(QuickLookupTabControl.GOOGLE_SEARCH))
          vOffset = getResources().getDimensionPixelSize(R.dimen.google_search_verticle_offset);
        else if (queryTargetString.equals(QuickLookupTabControl.YOUTUBE)) {
          if (r.bottom == 0) {
            vOffset = getResources().getDimensionPixelSize(R.dimen.youtube_verticle_offset);
          } else {
            vOffset = r.bottom;
          }
        }
      }

      // Make sure vertical offset not exceeding
      // the threshold after login/sign-in.
      if(vOffset>THRESHOLD_YOUTUBE_OFFSET&&queryTargetString.equals(QuickLookupTabControl.YOUTUBE)){
        Log.d(TAG, "Youtube vOffset exceeds threshold");
        vOffset = getResources().getDimensionPixelSize(R.dimen.youtube_verticle_offset);
      }

      mWebView.setVerticalOffset(vOffset);

    }
  }

  /**
   * Builds the site URL for a word from the saved language settings. Besides returning it, this
   * sets text reflow for the dictionary and updates mWikiRedirectUrl for the encyclopedia.
   */
  private String setTarget(String target, String queryWord) {
    String composedUrlString;

    if (target.equals(QuickLookupTabControl.GOOGLE_DICTIONARY)) {
      // Starts from the English dictionary pair. A supported source takes the pair with the saved
      // target, or its first pair when none matches and the source isn't English.
      String langPair = GDLanguagePair.ENGLISH_DICTIONARY.languagePair;

      Language srcLang = mSettings.getSourceLanguage(QuickLookupSettings.LAN_GOOGLE_DICTIONARY);
      Language targetLang = mSettings.getTargetLanguage(QuickLookupSettings.LAN_GOOGLE_DICTIONARY);

      if(srcLang==Language.CHINESE)
             srcLang = (Language.getSystemLocaleLanguage() == Language.CHINESE_SIMPLIFIED) ? 
                            Language.CHINESE_SIMPLIFIED:Language.CHINESE_TRADITIONAL;


      if (Language.GoogleDictionaryArray.contains(srcLang)) {
        List<GDLanguagePair> supportedPairs = GDLanguagePair.getPairedLanguageList(srcLang);
        if (supportedPairs.size() > 0) {
          boolean pairMatched = false;
          for (int i = 0; i < supportedPairs.size(); i++) {
            if (supportedPairs.get(i).toLanguage == targetLang) {
              langPair = supportedPairs.get(i).languagePair;
              pairMatched = true;
              break;
            }
          }

          if (!pairMatched && srcLang != Language.ENGLISH) {
            langPair = supportedPairs.get(0).languagePair;
          }
        }
      }

      composedUrlString = GOOGLE_DICTIONARY + LANGPAIR_PARAM + langPair + PARAM_SEPARATOR + TEXT_PARAM + urlEncode(queryWord);
      
      mWebView.setTextReflowProp(0.85F);

    }
    else if(target.equals(QuickLookupTabControl.GOOGLE_SEARCH))
    {
        composedUrlString = GOOGLE_SEARCH_MOBILE+GOOGLE_SEARCH_CLIENT+
        GOOGLE_SEARCH_LAN+Language.getSystemLocaleLanguage()+
        GOOGLE_SEARCH_WORD+ urlEncode(queryWord);
    }
    else if(target.equals(QuickLookupTabControl.YOUTUBE))
    {
           // While the network is off, YouTube gets its home page instead of a search.
           if(!QuickLookupTabControl.getNetworkState()) // network is off
               composedUrlString = YOUTUBE_MOBILE + '/';
           else
               composedUrlString = YOUTUBE_QUERY + urlEncode(queryWord);
    }
    else {
      // Unsupported sources fall back to the tab's default. Chinese variants use the plain Chinese
      // host with the zh-cn or zh-tw search path.
      String wiki_substring = WIKI_MOBILE_DEFAULT_SEARCH_SUBSTRING;
      Language srcLang = mSettings.getSourceLanguage(QuickLookupSettings.LAN_WIKI);
          
      if (!Language.WikipediaArray.contains(srcLang)) srcLang = QuickLookupTabControl.DefaultLanguage;
      if(srcLang == Language.CHINESE_SIMPLIFIED) {
          srcLang = Language.CHINESE;
          wiki_substring = WIKI_MOBILE_ZH_CN_SEARCH_SUBSTRING;
      }
      else if(srcLang == Language.CHINESE_TRADITIONAL) {
          srcLang = Language.CHINESE;
          wiki_substring = WIKI_MOBILE_ZH_TW_SEARCH_SUBSTRING;
      }

      composedUrlString = HTTP + srcLang + WIKI_MOBILE_URL +
                             wiki_substring + urlEncode(queryWord);
      mWikiRedirectUrl = WIKI_REDIRECT_URL.replace("{LANG}", srcLang.toString());
    }

    return composedUrlString;
  }

  /**
   * This String overload is chosen over Activity's CharSequence version for String arguments. It
   * builds the loading message and visible title only on its first call, and unknown targets get
   * the Wikipedia caption.
   */
  private void setTitle(String target) {

    if (loadingString == null) {
      int applicationCaptionRes;
      if (target.equals(QuickLookupTabControl.GOOGLE_DICTIONARY)) {
        applicationCaptionRes = R.string.google_dictionary_caption;        
      } else if (target.equals(QuickLookupTabControl.GOOGLE_SEARCH)) {
        applicationCaptionRes = R.string.google_search_caption;         
      } else if (target.equals(QuickLookupTabControl.YOUTUBE)) {
        applicationCaptionRes = R.string.youtube_caption;         
      } else {
        applicationCaptionRes = R.string.wikipedia_caption;         
   }

      loadingString = getText(R.string.loading).toString() + getText(applicationCaptionRes).toString() + "...";
      setTitle1(getText(R.string.title_lookup).toString() + getText(applicationCaptionRes).toString());
    
  }
  }

  /**
   * Writes the same text into both title text views, and only when the title bar is shown.
   */
  public void setTitle1(String title) {
    if (QuickLookupTabControl.isShowTitle()) {
      TextView textView = (TextView) mTitle1.findViewById(R.id.title_act);
      textView.setText(title);
      textView = (TextView) mTitle1.findViewById(R.id.title_button1);
      textView.setText(title);
    }
    
  }

  /** Stop loading the current page */
  public void stopLoading() {
    if ( mWebView != null ) {
    	mWebView.stopLoading();
    	// Calling onPageFinished directly settles the search box, offset and dialog as if loading
    	// had ended. With no committed URL yet the view is still blank.
    	mWebViewClient.onPageFinished(mWebView, mWebView.getUrl() != null ? mWebView.getUrl() : BLANK_URL);
      // Any earlier stop toast is cancelled first, so repeated stops show one toast.
      cancelStopToast();
    	mStopToast = Toast.makeText( this, R.string.stopping, Toast.LENGTH_SHORT );
      mStopToast.show();
    }
  }

  /** Reload the main WebViewer */
  public void reloadPage() {
    if ( null != mWebView ) {
    	mWebView.reload();
    }
  }

  /** Hide stop loading Toast when back press when stopping */
  private void cancelStopToast() {
    if (mStopToast != null) {
      mStopToast.cancel();
      mStopToast = null;
    }
  }
  
    /**
     * UTF-8 is always supported, so the checked exception is wrapped rather than declared. Spaces
     * become '+', so "new york" turns into "new+york".
     */
    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, ENCODING);
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, ENCODING);
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }
    /**
     * Reads the partner client id from the settings provider. It falls back to "android-google"
     * when there is no row or the query throws, and the cursor is closed either way.
     */
    static String getClientId(ContentResolver cr) {
        String ret = "android-google";
        Cursor c = null;
        try {
            c = cr.query(Uri.parse("content://com.google.settings/partner"),
                        new String[] { "value" }, "name='client_id'", null, null);
            if (c != null && c.moveToNext()) {
                ret = c.getString(0);
            }
        } catch (RuntimeException ex) {
                Log.e(TAG, "getClientId ex=" + ex.getMessage());
        } finally {
            if (c != null) {
                c.close();
                }
            }
        return ret;
    }
    
    /**
     * Replaces the system search UI: it scrolls the page to the top and toggles the embedded
     * search box between editing and not editing.
     */
    @Override
    public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
        if(mWebView!=null)
        	mWebView.scrollTo(0, 0);
        
        if (mSearchBox.isEditing()) {
            mSearchBox.stopEdit();
        }else{
            mSearchBox.startEdit();
        }

    }
    
    /**
     * Leaves the search box as is when there is no lookup word.
     */
    private void updateSearchBoxText() {
        String queryWord = QuickLookupTabControl.getLookupString();
        if (queryWord != null) {
          mSearchBox.setTitle(queryWord);
      }
    }
}
