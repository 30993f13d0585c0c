/*
 * Shows one URL, passed as the "URL" extra by BrowserView, in its own WebView with JavaScript
 * turned on, where every link stays in this view. When offline at creation, it launches
 * OfflineDialogActivity and leaves the web view unset, which onBackPressed allows for. Page loads
 * share a progress dialog that is disabled for good if showing it fails. The menu's close item
 * simply finishes the activity.
 */
package com.lanvitix.amtool.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SubBrowserView extends Activity {
	private static final String TAG = "SubBrowserView";
	
	private WebView webView;
	private boolean disableProgress;
	/**
	 * Assigned in onCreate to the latest instance.
	 */
	public static Activity subbrowserViewActivity;
	
	// debug
	boolean mDebugLog = false;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subbrowserViewActivity = this;
        setContentView(R.layout.subwebview);
        
        enableDebugLogging(true);

		// Connectivity is checked only once here; no receiver reloads this view later.
		if (!DeviceHelper.isOnline(getBaseContext())) {
			Intent offlineDialogIntent = new Intent(getBaseContext(), OfflineDialogActivity.class);
			startActivity(offlineDialogIntent);
		} else {
			// create webview
			createWebView();
		}
		
     }
    
    
    /**
     * Set up the webview and load the url passed in the intent.
     */
    @SuppressLint("SetJavaScriptEnabled")
	private void createWebView() {
        final ProgressDialog dialog = createProgressDialog(this);
        webView = findViewById(R.id.browser);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            // Returning true after loadUrl keeps all navigation, vendor links included, inside
            // this activity.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	Log.d(TAG, "onPageStarted "+url);
                showProgressDialog(dialog);
            }

            public void onPageFinished(WebView view, String url) {
            	Log.d(TAG, "onPageFinished "+url);
                dismissProgressDialog(dialog);
            }
            
            public void onLoadResource(WebView view, String url) {
            	// called on every resource loading event
            	Log.d(TAG, "onLoadResource "+url);
            	super.onLoadResource(view, url);
            }

        });
        
        
        // Needs the "URL" extra, which BrowserView supplies when it opens vendor links.
        String url = getIntent().getExtras().getString("URL");
        
        // load url
        webView.loadUrl(url);
    }
    
    /**
     * Shows the dialog with exception handling.
     * @param dialog
     */
    private void showProgressDialog(ProgressDialog dialog) {
        // Same rule as BrowserView: after the first failed show, both show and dismiss are
        // skipped.
        if (!disableProgress) {
            try {
                dialog.show();
            } catch (RuntimeException e) {
                Log.e(TAG, "Could not create progress dialog");
                disableProgress = true;
            }
        }
    }

    private void dismissProgressDialog(ProgressDialog dialog) {
        if (!disableProgress) {
            dialog.dismiss();
        }
    }

    private ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getResources().getString(R.string.loading));
        dialog.setCancelable(false);
        return dialog;
    }

	@Override
    public void onBackPressed() {    
		// The null check covers the offline path, where createWebView never ran.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.sub_browser_menu, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.menu_close:
	    	finish();
	    	break;
		default:
			break;
	    }
	    
	    // Returns true for every item, so unknown ids are treated as handled too.
	    return true;
	}
    
	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}
	
	void logDebug(String msg) {
    	// Prints only while mDebugLog is set, which onCreate turns on.
    	if (mDebugLog) {
    		Log.d(TAG, msg);
    	}
    }
    
    void logError(String msg) {
    	Log.e(TAG, "Error: " + msg);
    }
    
    void logWarn(String msg) {
    	Log.w(TAG, "Warning: " + msg);
    }
    
}
