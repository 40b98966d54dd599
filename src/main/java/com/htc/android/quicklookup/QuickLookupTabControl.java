/*
 * Hosts the lookup tabs for one query word, building a tab for each service enabled in shared
 * preferences; each tab launches QuickLookupActivity or GoogleTranslator with the word and the tab
 * tag as extras. A query arriving through onNewIntent is stored in the static word field and
 * starts a background thread. That thread asks the content provider for the word's language,
 * writes it into QuickLookupSettings and posts a message so the main thread can notify the current
 * tab's activity. A connectivity receiver tracks network state and shows a settings dialog when
 * the connection drops. When free storage is under about 2 MB at creation, none of this is set up
 * and the activity finishes on pause.
 */
package com.htc.android.quicklookup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.HtcQuickLookupWebView;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

import com.google.api.GoogleAPI;
import com.google.api.translate.Language;
import com.htc.widget.HtcAlertDialog;
import com.htc.widget.TabSwitchActivity;
import com.htc.widget.TabSwitchHost;

import java.util.Locale;

/**
 * Also acts as its own tab-change listener, so switching tabs records the query target and starts
 * loading in the newly shown child.
 */
public class QuickLookupTabControl extends TabSwitchActivity implements TabSwitchHost.OnTabChangeListener {
    public static final boolean DEBUG = true;
    private static final String TAG = "QuickLookup";

    public static final Uri QUICKLOOKUP_CONTENT_URI =  Uri.parse("content://com.htc.android.quicklookup");
    /**
     * Built from the base provider URI plus the detection path; the detection thread queries it
     * with the word passed as the selection.
     */
    public static final Uri QUICKLOOKUP_DETECT_URI =  
        Uri.withAppendedPath(QuickLookupTabControl.QUICKLOOKUP_CONTENT_URI, QuickLookupContentProvider.CONTENT_TYPE_LANG_DETECT);

    /**
     * Message code the detection thread sends to LoadingHandler when it has stored a language.
     */
    public static final  int LANG_DETECTION_FINISHED = 1;

    public static final String QUERY_STRING = "queryString";
    public static final String QUERY_TARGET = "queryTarget";

	/**
	 * Tab tags, also passed to each child as its query target; onPrepareOptionsMenu compares the
	 * current tab tag against them.
	 */
	public static final String GOOGLE_SEARCH = "1";
	public static final String WIKIPEDIA = "2";
	public static final String YOUTUBE = "3";
	public static final String GOOGLE_TRANSLATE = "4";
	public static final String GOOGLE_DICTIONARY = "5";
    public static final boolean mShowTitle = true;
    
    /**
     * Fallback when detection yields no language; refreshed from the system locale in onCreate and
     * onConfigurationChanged.
     */
    public static Language DefaultLanguage = Language.ENGLISH;

    /**
     * Static shared state: set by onNewIntent and by back/forward navigation, read by the
     * detection thread and by children through getLookupString.
     */
    private static String mQueryWord;
    private static String mQueryTarget;
    
    
    ContentProviderClient mProvider;
    
    /**
     * Kept false while createTabs adds tabs, so the tab-change callbacks fired during setup start
     * no loading.
     */
    private static boolean mReadyToSetTab;

	/**
	 * Non-null from the start of a detection until the handler processes its finish message, so
	 * startLanguageDetection never runs two at once.
	 */
	static Thread mLanguageDetectionThread;
	private boolean isLanguageDetected = false;
	
    private HtcQuickLookupWebView  mWebView;
    
	private BroadcastReceiver 		mNetworkStateIntentReceiver;
	private IntentFilter 			mNetworkStateChangedFilter;
	static boolean 					mIsNetworkUp;
	private HtcAlertDialog 			mAlertDialog;
	/**
	 * Decided once in onCreate; it gates the setup in onCreate, the intent handling, the finish in
	 * onPause and the release in onDestroy.
	 */
	static boolean 					mIsStorageFull = false;
	public static boolean 			mUseAboveSense2_0 = false; 
	public static boolean 			mUseAboveSense2_1 = false; 
	
	/**
	 * Kept in a static field so the static helpers setTabVisibility and setStatusBarVisibility can
	 * reach it; null until onCreate runs.
	 */
	public static Window window = null;
	
	HtcAlertDialog mLowStorageDialog;

    /**
     * Created as a field initializer on the activity's main thread, so its messages are handled
     * there, where child activities can be called.
     */
    private LoadingHandler mLoadingHandler = new LoadingHandler();

    private class LoadingHandler extends Handler {
        
        @Override
        public void handleMessage(Message msg) {
            // The result is forwarded only while the thread field is still set; onDestroy clears
            // it, so a late result is dropped. The field is nulled either way, letting the next
            // query start a detection.
            switch (msg.what) {
                case LANG_DETECTION_FINISHED:
            	    if( mLanguageDetectionThread != null ) {
            	    	isLanguageDetected = true;
                        // language detection finished 
                        Activity activity = getCurrentActivity();
                        // Only the activity of the tab currently shown is told that detection
                        // finished.
                        if ( activity instanceof QuickLookupActivity ) {
                            QuickLookupActivity qla = (QuickLookupActivity)activity;
                            qla.onLanguageDetected();
                        } else if (activity instanceof GoogleTranslator) {
                        	GoogleTranslator gt = (GoogleTranslator)activity;
                            gt.onLanguageDetected();
                        }
            	    }
        			mLanguageDetectionThread = null;
                    break; 
            }
        }
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Applies the default locale to the system resources so strings resolved later use the
        // current locale.
        Configuration configuration = Resources.getSystem().getConfiguration();
        configuration.locale = Locale.getDefault();
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        Resources.getSystem().updateConfiguration(configuration, displayMetrics);
        
        setContentView(R.layout.tab_switch_view);
        // The listener is set before createTabs runs, so tab additions reach onTabChanged, where
        // mReadyToSetTab filters them out.
        getTabHost().setOnTabChangedListener(this);
        window = this.getWindow();
        parseSenseVersion();
        
        if(DEBUG) Log.d(TAG, "show title=" + isShowTitle());
 			             
        // Pan mode keeps the focused field visible when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);        
        
        DefaultLanguage = Language.getSystemLocaleLanguage();

        getWindow().addFlags(33554432);
        // The window uses a 16-bit format.
        getWindow().setFormat(PixelFormat.RGB_565);
        
        // Storage is checked first; when it is full, the receiver, provider client, tabs and
        // intent handling are all skipped and only the low-storage dialog is shown.
        mIsStorageFull = checkStorage();
        if (mIsStorageFull == true) {
	        if (DEBUG) {
	        	Log.d(TAG, "Storage is full");
	        }
        } else {
	        mNetworkStateChangedFilter = new IntentFilter();
	        mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	        
	        mNetworkStateIntentReceiver = new BroadcastReceiver() {
	            @Override
	            public void onReceive(Context context, Intent intent) {
	                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
	                	// The extra defaults to false, so a broadcast without it counts as the
	                	// network being up.
	                	boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
	                    onNetworkToggle(!noConnectivity);
	                }
	            }
	        };
	        
	        // The client is held for the activity's lifetime, used by the detection thread and
	        // closed in onDestroy.
	        mProvider =  getContentResolver().acquireContentProviderClient( QUICKLOOKUP_CONTENT_URI );
	        registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
	        GoogleAPI.setHttpReferrer("www.vendor.example");
	        TabSwitchHost host = getTabHost();
	    
	        // Tabs are added only while the host has no current tab (-1), so they are not added
	        // twice.
	        if (host.getCurrentTab() == -1) {
	            createTabs();
	        }
	
	    	// The launch intent is handled like any later one, so its query word starts detection.
	    	onNewIntent(getIntent());
        }
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		
		// Both dialogs are dismissed and dropped on pause; the network dialog is built again on
		// the next drop.
		if(mLowStorageDialog != null) {
			mLowStorageDialog.dismiss();
			mLowStorageDialog = null;
		}
		
		if(mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
		
		// With storage full, the activity finishes as soon as it leaves the foreground.
		if (mIsStorageFull == true) {
			finish();
		}
		
		return;
	}

    @Override
	public void onDestroy() {
        super.onDestroy();
        
        Log.v(TAG, "QuickLookupTabControl.onDestroy: this=" + this);
        mLanguageDetectionThread = null;

		// Clearing the word means a later launch with the same word still counts as new in
		// onNewIntent and detects again.
		mQueryWord = null;
		
        // Matches onCreate: the receiver and the provider are taken only when storage was not full,
        // so they are released only then.
        if (mIsStorageFull == false) {
	        // Settings are saved before the receiver and provider are released.
	        QuickLookupSettings.getInstance(this).saveToDb(this);
	        unregisterReceiver(mNetworkStateIntentReceiver);
	        mProvider.close();
        }
    }
	
	/**
	 * A drop shows the dialog only when none is open, so repeated down broadcasts do not stack
	 * dialogs; coming back up cancels it.
	 */
	public void onNetworkToggle(boolean up) {
		if (up) {
			mIsNetworkUp = true;
			if (mAlertDialog != null) {
				mAlertDialog.cancel();
				mAlertDialog = null;	
			}
		} else {
			mIsNetworkUp = false;
			if (mAlertDialog == null) {
				createAndShowNetworkDialog();
			}
		}
		if(DEBUG) Log.i(TAG, "onNetworkToggle up=" + up);
		mIsNetworkUp = up;
		}
	
	protected void onNewIntent(Intent intent) {
		if (mIsStorageFull == true) {
		    if (DEBUG) {
		    	Log.d(TAG, "onNewIntent, Storage is full");
		    }
		} else {
			// Only the first category is inspected, and only for logging.
			if( intent.getCategories( ) != null ) {
				String cat = intent.getCategories( ).iterator().next();
				if( cat.equals(Intent.CATEGORY_LAUNCHER) ) {
					if(DEBUG) Log.v(TAG, "cat =" + cat);
				}
			}

	    	Bundle bundle = intent.getExtras();
        	if( bundle != null) {
        		String queryString = bundle.getString( QUERY_STRING );
        		Log.v(TAG, "QuickLookupTabControl.onNewIntent, queryString=" + queryString); 
        		if (queryString != null) {
        			// A word equal to the current one is ignored; for example "apple" followed by
        			// "apple" runs detection once.
        			if ( !queryString.equals( mQueryWord ) ) {  
        				mQueryWord = queryString;
        				startLanguageDetection();
        			}
        		}
        	}
		}
   	}
	
    /**
     * Children read and write the word through these static accessors, which lock on the class
     * object.
     */
    synchronized static String getLookupString() {
   		return mQueryWord;
   	}
   	
    synchronized static void setLookupString( final String  queryWord ) {
   		mQueryWord = queryWord;
    }
    private boolean  checkStorage() {
    	// Free space is measured on the app's private data directory.
    	final String DATA_DIR = "/data/data/"+ getPackageName();
		boolean isStorageFull = false;
   	    StatFs fs = new StatFs(DATA_DIR);
   	    // The block count is widened to long before multiplying; for example 1,000,000 blocks of
   	    // 4096 bytes is 4,096,000,000, past the int range.
   	    long availableSpace = fs.getAvailableBlocks() * (long)fs.getBlockSize();
	    // The limit is 2000 × 1024 = 2,048,000 bytes; any less counts as full and shows the
	    // dialog.
	    if (availableSpace < 2000 * 1024) {
		    createLowStorageDialog();
		    isStorageFull = true;	    	
	    } else {
	    	if (mLowStorageDialog != null) {
				mLowStorageDialog.dismiss();
				mLowStorageDialog = null;
	    	}
	    }
	    return isStorageFull;
    }

	private void createLowStorageDialog() {
		if (mLowStorageDialog == null) {
			mLowStorageDialog = new HtcAlertDialog.Builder(QuickLookupTabControl.this)
			.setTitle(34079171)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(34079172)
			.setPositiveButton(R.string.menu_preferences, new DialogInterface.OnClickListener() {
				// Opens the application management screen in system settings and finishes; if that
				// screen is missing, the activity stays open.
				public void onClick(DialogInterface dialog, int which) {				
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setClassName("com.android.settings", "com.android.settings.ManageApplications");
					try {
						startActivity(intent);
						finish();
					} catch ( ActivityNotFoundException e) {
						Log.d(TAG, "Activity Not Found Exception");
					}					
				}})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}})
			.setOnKeyListener(new DialogInterface.OnKeyListener() {					
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean dispatch = false;
			  		switch(keyCode) {
					case KeyEvent.KEYCODE_SEARCH:
						dispatch = true;;
						break;
					case KeyEvent.KEYCODE_BACK:			    
						finish();
						dispatch = true;
						break;
					}        
				    return dispatch;
				}})
			.show();
		} else {
			mLowStorageDialog.show();
		}
	}	    
	/**
	 * True from thread start until the handler handles the finish message, which sets the flag and
	 * clears the thread in the same step.
	 */
	boolean isLanguageDetecting() {
		return mLanguageDetectionThread != null  && !isLanguageDetected;
	}
    protected void startLanguageDetection() {
	    // A call while a detection is pending starts nothing.
	    if(mLanguageDetectionThread == null ) {
	    	isLanguageDetected = false;
		    mLanguageDetectionThread = new Thread() {
		    	public void run() {
	    		Language language = null;

	    		Log.d(TAG, "Detect language start" );
	    		Cursor cursor = null;
		    	try {
		    		// The provider returns the language code in the first column of the first row.
		    		cursor = mProvider.query( QUICKLOOKUP_DETECT_URI , null, mQueryWord, null, null );    			
		    	} catch (RemoteException e) {
					Log.e( TAG, "Cursor query error!", e);
		    	}

		    	if( cursor != null ) {
	    			try {
						// Any exception while reading the row leaves the language null.
						if( cursor.moveToFirst()) { // get first row data
							language = Language.fromString( cursor.getString(0));
						}
					} catch (Exception e) {
						Log.e(TAG, "cursor get data error, msg : " + e.getMessage());
					}
		    		cursor.close();
		    	} 

		    	// A failed query, an empty cursor or an unknown code all fall back to
		    	// DefaultLanguage.
		    	if( language == null ) {
		    			language = DefaultLanguage;
		    	}
	    		// The same language is stored as the source of all three lookups.
	    		QuickLookupSettings.getInstance(QuickLookupTabControl.this).setSourceLanguage( language, QuickLookupSettings.LAN_WIKI );
	    		QuickLookupSettings.getInstance(QuickLookupTabControl.this).setSourceLanguage( language, QuickLookupSettings.LAN_GOOGLE_TRANSLATE );
	    		QuickLookupSettings.getInstance(QuickLookupTabControl.this).setSourceLanguage( language, QuickLookupSettings.LAN_GOOGLE_DICTIONARY );
	    		// Posted only after all three settings are written, so listeners notified by the
	    		// handler see the new source language.
	    		mLoadingHandler.sendEmptyMessage(LANG_DETECTION_FINISHED);

	    		Log.i( TAG, "LanguageDetectRunnable end: language=" + language);
	    		}
		    };
		    
	        mLanguageDetectionThread.start();
	    	}
   	}

	private void createAndShowNetworkDialog() {
		if (mAlertDialog == null) {
		mAlertDialog = new HtcAlertDialog.Builder(QuickLookupTabControl.this)
		.setTitle(34079076)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setMessage(34079064)
		.setPositiveButton(34079077, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
				try {
					startActivity(intent);
				} catch ( ActivityNotFoundException e) {
					Log.e( TAG, "Activity Not Found Exception");
				}					
			}})
		.setNegativeButton(34079039, null)
		.show();
		}
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.lookup, menu);
        return true;
    }
    	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu actions need the web view captured in onPrepareOptionsMenu or onTabTouchDown;
        // without one nothing is handled.
        if( mWebView == null ) return false;
    	switch (item.getItemId()) {
    	
        case R.id.back_menu_id:
            Log.i("ANALYTIC_QuickLookup", "[QuickLookupTabControl]Press back");
            // The stored word is updated from the target history entry before navigating, so it
            // matches the page about to be shown.
            updateBackForwardQueryWord( true );
            // An open custom view is hidden before going back.
            if ( QuickLookupActivity.mCustomView != null ) {
                mWebView.getWebChromeClient().onHideCustomView( );
            }
            mWebView.goBack( );
            break;
            
        case R.id.forward_menu_id:
            Log.i("ANALYTIC_QuickLookup", "[QuickLookupTabControl]Press forward");
            updateBackForwardQueryWord( false );
            mWebView.goForward( );
            break;
            		
        case R.id.select_sanguage_menu_id:
            Log.i("ANALYTIC_QuickLookup", "[QuickLookupTabControl]Press select" );
            Activity activity = getCurrentActivity();
            if (activity instanceof QuickLookupActivity ) {
            	((QuickLookupActivity)activity).onShowLanguageSelectDialog();
            }
            break;
            
        default:
            break;
       }
       return true;
    }
    
    /**
     * Looks at the entry before (back) or after (forward) the current one; with current index 3,
     * back reads item 2 and forward reads item 4. With no item there, the word is left unchanged.
     */
    private void updateBackForwardQueryWord( boolean isBackForward ) {
        WebBackForwardList backForwardList = mWebView.copyBackForwardList( );
        final int current = backForwardList.getCurrentIndex( );
        WebHistoryItem item = backForwardList.getItemAtIndex( isBackForward? current - 1 : current + 1 );
        if( item != null ) {
            String url = item.getUrl( );
            Activity activity = getCurrentActivity();
            if (activity instanceof QuickLookupActivity ) {
            	QuickLookupActivity qla = (QuickLookupActivity)activity;
                String queryWord = qla.parseQueryFromUrl( url );
                // The word changes only when the URL yields a non-null word that differs from the
                // stored one.
                if( queryWord != null && !queryWord.equals( mQueryWord )) {
                    setLookupString( queryWord );
                }
            }
        }
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {	
		boolean result = false;

		// Returns false, so no menu appears, unless the current tab hosts a QuickLookupActivity;
		// the translator tab gets no menu.
		Activity activity = getCurrentActivity();
		if( activity instanceof QuickLookupActivity ) {
			QuickLookupActivity  qla = (QuickLookupActivity)activity;
	        mWebView = qla.getCurrentWebView();
	        if( mWebView != null ) {
	            menu.findItem(R.id.back_menu_id).setEnabled(mWebView.canGoBack());
	            menu.findItem(R.id.forward_menu_id).setEnabled(mWebView.canGoForward());
	        }
	        boolean canSelectLanguage = false;
			String tag = getTabHost().getCurrentTabTag( );
			// Language selection is offered only on the Wikipedia and dictionary tabs.
			if( tag.equals(WIKIPEDIA) || tag.equals(GOOGLE_DICTIONARY) ) {
				canSelectLanguage = true;
			}
			menu.findItem(R.id.select_sanguage_menu_id).setVisible(canSelectLanguage);
			result = true;
		}
		return result;
	}
	
	private boolean IsShowYouTubeTab(){
		
		// The tab is on when the preference, which defaults to true, is set and the YouTube
		// package is installed; the lookup only checks that the package exists.
		boolean isShowYoutubetab = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(QuickLookupCustomizationChangeReceiver.PREF_DEFAULT_YOUTUBETAB_STRING, true);
		
		// check youtube tab on/off
		if(isShowYoutubetab){
			// check if youtube exist
	        PackageManager pm = getPackageManager();
	        try {
				@SuppressWarnings("unused")
				PackageInfo packageInfo = pm.getPackageInfo("com.google.android.youtube", PackageManager.GET_PERMISSIONS);
	        } catch (PackageManager.NameNotFoundException e) {
				isShowYoutubetab = false;
	        	if(DEBUG) Log.d(TAG, "No YouTube client");
			}
		}
		else{
			isShowYoutubetab = false;
			if(DEBUG) Log.v(TAG, "YouTube Tab default is off");
		}
		return isShowYoutubetab;
	}

    private void createTabs() {
	      TabSwitchHost tabHost = getTabHost();
	      Resources res = getResources();
	      
	      // Dropped while tabs are added so the listener starts no loading; set again at the end.
	      mReadyToSetTab = false;
	      
          boolean isShowYoutubeTab = IsShowYouTubeTab();
          
	      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
	      // Each tab preference defaults to on when it has never been written.
	      boolean wikipediaOnOff = preferences.getBoolean(QuickLookupCustomizationChangeReceiver.PREF_DEFAULT_WIKITAB_STRING, true); 
	      boolean googleSearchOnOff = preferences.getBoolean(QuickLookupCustomizationChangeReceiver.PREF_DEFAULT_GOOGLESEARCHTAB_STRING, true);
	      boolean googleTranslateOnOff = preferences.getBoolean(QuickLookupCustomizationChangeReceiver.PREF_DEFAULT_GOOGLETRANSLATETAB_STRING, true);
	      boolean googleDictionaryOnOff = preferences.getBoolean(QuickLookupCustomizationChangeReceiver.PREF_DEFAULT_GOOGLEDICTIONARYTAB_STRING, true);

	      // "google search" tab is not added
	      if((IsUseAboveSense2_0()) && googleSearchOnOff)	      
          {
	      }  	      
	      // create "wikipedia" tab
	      if(wikipediaOnOff){
		      // Tabs are added in the order Wikipedia, translate, dictionary, each skipped when
		      // its preference is off.
		      tabHost.addTab(tabHost.newTabSpec(WIKIPEDIA).setIndicator(res.getString(R.string.wikipedia_caption), 
	                                                                     res.getDrawable(33686222), res.getDrawable(33686221), res.getDrawable(33686120)).setContent(buildIntent(WIKIPEDIA)));
	      }
	      
	      // "youtube" tab is not added
	      if(IsUseAboveSense2_0() && isShowYoutubeTab)
	      {
	      }    
        
	      // create "google translate" tab
	      if(googleTranslateOnOff){
	          tabHost.addTab(tabHost.newTabSpec(GOOGLE_TRANSLATE).setIndicator(res.getString(R.string.google_translate_caption), 
	          																	res.getDrawable(33686206),res.getDrawable(33686205),  
	          																	res.getDrawable(33686113)).setContent(buildIntent(GOOGLE_TRANSLATE)));
	      }       
          
	      // create "google dictionary" tab
	      if(googleDictionaryOnOff){	    	  
		      tabHost.addTab(tabHost.newTabSpec(GOOGLE_DICTIONARY).setIndicator(res.getString(R.string.google_dictionary_caption), 
                                                                                  res.getDrawable(33685920), res.getDrawable(33685919), res.getDrawable(33686069)).setContent(buildIntent(GOOGLE_DICTIONARY)));
	      }
	      mReadyToSetTab = true;
    }

    /**
     * The translate tag gets GoogleTranslator and every other tag gets QuickLookupActivity; both
     * receive the word as it stands when the tab is built, plus the tag as target.
     */
    private Intent buildIntent(String queryTarget) {
    	Intent intent;
    	if (queryTarget == GOOGLE_TRANSLATE) {
	    	intent = new Intent(this, GoogleTranslator.class);    		
    	    Bundle bundle = new Bundle();
    	    bundle.putString(QUERY_STRING, mQueryWord);  
    	    bundle.putString(QUERY_TARGET, queryTarget);  
    	    intent.putExtras(bundle);
    	} else {
    	    intent = new Intent(this, QuickLookupActivity.class);
    	    Bundle bundle = new Bundle();
    	    bundle.putString(QUERY_STRING, mQueryWord);  
    	    bundle.putString(QUERY_TARGET, queryTarget);  
    	    intent.putExtras(bundle);
    	}
    	return intent;
    }
    
	/**
	 * Ignored while createTabs runs; otherwise records the tab tag as the target and starts
	 * loading in the new tab.
	 */
	public void onTabChanged(String tabId) {
		if(mReadyToSetTab){
			mQueryTarget = tabId;		    
			startLoading();
		}
	}                                                     
	                                                
	private void startLoading() {
		Activity activity = getCurrentActivity();
		if ( activity instanceof QuickLookupActivity ) {
			QuickLookupActivity qla = (QuickLookupActivity)activity;
			qla.onStartLoading(false);
		}
	}
	
    /**
     * Touching a tab ends any text selection in the current web view and refreshes the cached view
     * used by the menu.
     */
    public void onTabTouchDown( ) {
    	Activity activity= getCurrentActivity();
		if( activity instanceof QuickLookupActivity ) {
			QuickLookupActivity  qla = (QuickLookupActivity)activity;
	        mWebView = qla.getCurrentWebView();
	        if( mWebView != null ) {
	        	mWebView.selectionDone( );
	        }
		}
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the fallback language in step with locale changes.
		DefaultLanguage = Language.getSystemLocaleLanguage();
	}
	
	/**
	 * Needs onCreate to have set the static window first.
	 */
	static void setTabVisibility( final int vis ) {
		window.findViewById(android.R.id.tabs).setVisibility(vis);
	}
	 
	 /**
	  * Compares the version string against 2.1 and 2.0. "1.6" is below 2.1 and not equal to 2.0,
	  * so both flags stay false. A value of 2.1 or above sets both, exactly 2.0 sets only the 2.0
	  * flag, and a value such as 2.05 sets neither.
	  */
	 public void parseSenseVersion() {
	 	String  senseVer = "1.6";
	 	Float ver = Float.parseFloat( senseVer);
	 	int x = Float.compare(ver, 2.1f );
	 	if (x >= 0) {
	 		if (DEBUG) Log.d( TAG, "SenseVersion 2.1 or above, ver=" + ver);
	 		mUseAboveSense2_1  = true;
	 		mUseAboveSense2_0  = true;
	 	} else if (Float.compare(ver, 2.0f ) == 0) {
	 		if (DEBUG) Log.d( TAG, "SenseVersion 2.0");
	 		mUseAboveSense2_0  = true;
	 	}  
	 }
	 
	 static boolean IsUseAboveSense2_0( ) {
	 	return mUseAboveSense2_0;
	 }
	 
	 static boolean IsUseAboveSense2_1( ) {
		 return mUseAboveSense2_1;
		 }
	 static boolean getNetworkState( ) {
		 return mIsNetworkUp;
	 }
	 static boolean isShowTitle( ) {
		 return mShowTitle;
	 }
	 /**
	  * Showing clears the fullscreen flag and hiding adds it, on the static window from onCreate.
	  */
	 static void setStatusBarVisibility(boolean bShow) {
			if (bShow == true) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);				
			} else {
	        	window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
	 }
}
