/*
 * Runs the main screen: a WebView with JavaScript turned on. It loads a German or an English start
 * page, picked by the device language. It also listens for network changes and either rebuilds
 * that view or sends the user to the offline dialog. All page loads share one progress dialog,
 * shown when a page starts and dismissed when it finishes. Links whose URL contains the vendor
 * host marker open in a separate SubBrowserView, and all other links stay here. Page scripts can
 * call back into Java to show a toast or a dialog, or to turn a JSON watchlist into an e-mail
 * share chooser.
 */
package com.lanvitix.amtool.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.lanvitix.amtool.android.network.NetworkChangeReceiver;
import com.lanvitix.amtool.android.network.NetworkChangeReceiverCallback;
import com.lanvitix.tac.TacReader;
import com.lanvitix.tac.TacType;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BrowserView extends Activity implements NetworkChangeReceiverCallback {
	/**
	 * Name under which the interface object is exposed to page scripts, so a page calls for
	 * example AndroidFunction.showToast(text).
	 */
	private static final String JAVASCRIPT_INTERFACE_IDENTIFIER = "AndroidFunction";
	private static final String TAG = "BrowserView";
	private static final String APP_URL_DE = "http://app.example/de/?appView=android";
	private static final String APP_URL_EN = "http://app.example/en/?appView=android";
	/**
	 * Substring tested in shouldOverrideUrlLoading; any URL containing it opens in SubBrowserView
	 * instead of this view.
	 */
	private static final String WWW_LANVITIX = "www.vendor";
	
	private WebView webView;
	/**
	 * Set for good once showing the progress dialog throws; from then on both show and dismiss are
	 * skipped for the rest of this activity's life.
	 */
	private boolean disableProgress;
	private NetworkChangeReceiver networkChangeReceiver;
	/**
	 * Static reference to the latest instance, assigned in onCreate, so OfflineDialogActivity can
	 * finish this screen when the user chooses to close.
	 */
	public static Activity browserViewActivity;
	
	// debug
	boolean mDebugLog = false;
	
	//
	// Methods
	//

	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activateCrashlyticsIf();
        browserViewActivity = this;
        setContentView(R.layout.webview);
        // Turns logDebug output on for every instance, so debug messages are logged by default.
        enableDebugLogging(true);
        
        // init network change receiver
        networkChangeReceiver = new NetworkChangeReceiver();
        networkChangeReceiver.setNetworkChangeReceiverCallback(this);
        // Each connectivity broadcast reaches onNetworkChange, which runs startWebview again; the
        // registration must stay paired with the unregister call in onDestroy.
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		startWebview();
     }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered throws, so this call relies on
        // onCreate having registered it.
        unregisterReceiver(networkChangeReceiver);
        super.onDestroy();
    }
    
    private void activateCrashlyticsIf() {
    	// Set up Crashlytics
        Crashlytics crashlyticsKit = new Crashlytics.Builder()
          .core(new CrashlyticsCore.Builder().disabled(false).build())
          .build();

        // Initialize Fabric with crashlytics.
        Fabric.with(this, crashlyticsKit);
    }
    
    private void startWebview() {
    	// When offline, no WebView is configured and OfflineDialogActivity is launched over this
    	// screen; when online, the web view is set up again and the start page is loaded.
    	if (!DeviceHelper.isOnline(getBaseContext())) {
			Intent offlineDialogIntent = new Intent(getBaseContext(), OfflineDialogActivity.class);
			startActivity(offlineDialogIntent);
		} else {
			// create webview
			createWebView();
			
			// The TacReader task gets a freshly created WebView that is not attached to this
			// layout, and a false flag, unlike ImprintActivity, which passes its visible view and
			// true.
			new TacReader.ReadJSONTask(this, new WebView(this), TacType.IMPRINT, false).execute();
		}
    }
    
    
    /**
     * Set up the webview and load the app url.
     */
    @SuppressLint("SetJavaScriptEnabled")
	private void createWebView() {
        // One dialog is created per createWebView call and captured by the client below, so every
        // page start and finish in this view shows and dismisses the same instance.
        final ProgressDialog dialog = createProgressDialog(this);
        webView = findViewById(R.id.browser);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
        	
            // Always returns true, so the WebView never navigates on its own. Vendor links go to
            // SubBrowserView through the "URL" extra it reads, and every other URL is loaded here
            // explicitly.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	// if vendor url then start new activity
            	if (url.contains(WWW_LANVITIX)) {
            		Intent subWebViewIntent = new Intent(BrowserView.this, SubBrowserView.class);
            		subWebViewIntent.putExtra("URL", url);
            		startActivityForResult(subWebViewIntent, 110);
            	} else {
            		view.loadUrl(url);
	            }
                return true;
            }
            
            // Still overrides WebViewClient although the annotation is missing; each page start
            // shows the shared dialog.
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

        // add javascript interface
        MyJavaScriptInterface myJavaScriptInterface = new MyJavaScriptInterface(this);
        // Makes the @JavascriptInterface methods of MyJavaScriptInterface callable from page
        // scripts under the identifier above.
        webView.addJavascriptInterface(myJavaScriptInterface, JAVASCRIPT_INTERFACE_IDENTIFIER);

        // load app url
        webView.loadUrl(getHomeURL());
    }
    
    /**
     * Defaults to the German URL and switches to English for any other device language. For
     * example, a locale with language de keeps the German page, while fr or en both give the
     * English one.
     */
    public String getHomeURL() {
    	String res = APP_URL_DE;

    	// get the default language from phone
    	Locale locale = getBaseContext().getResources().getConfiguration().locale;

		if (!locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
			res = APP_URL_EN;
		}
    	
    	return res;
    }
    
    /**
     * Wraps the HTML body in an e-mail intent with no recipients and no attachment, then lets the
     * user pick the sending app through a chooser.
     */
    private void share(String content) {
    	String subject = "Acme " + getResources().getString(R.string.app_name);

		Intent emailIntent = ShareModule.createEmailIntent(null, null, null, subject, null, content);
        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.please_select)));

    }
    
    
    /**
     * Shows the dialog with exception handling.
     * @param dialog
     */
    private void showProgressDialog(ProgressDialog dialog) {
        // The try guards only show(). If the window cannot host a dialog, the flag stops later
        // shows and also every dismiss, because dismissProgressDialog checks the same flag.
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
        // Non-cancelable, so back cannot close it while a page loads; it goes away only through
        // dismissProgressDialog.
        dialog.setCancelable(false);
        return dialog;
    }
    
    
    /**
     * Goes back in the webview history; without history shows the close app dialog.
     */
	@Override
    public void onBackPressed() {    
		// Back walks the WebView history first; only at the first page does it ask whether to
		// leave, and a failure to show that dialog is logged instead of crashing.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			try {
    			showConfirmDialog(R.string.warning_exit);
    		} catch (Exception e) {
    			logError("Could not show confirm dialog: "+e.getMessage());
    		}
		}
    }
	
	/**
	 * Show confirmation dialog asking the user if app should be left.
	 */
	public void showConfirmDialog(int msgId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getText(msgId))
		.setCancelable(false)
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			   // Cancel only closes the dialog and leaves the user on the current page.
			   public void onClick(DialogInterface dialog, int id) {
			           }
			       })
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
			        exitApp();
			   }
			});
		AlertDialog alert = builder.create();
		alert.show();	
	}

	/**
	 * goes to the home screen
	 */
	protected void exitApp() {
		// exit app
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// Sends the user to the home screen with a new-task intent; this activity is not finished
		// and stays in the back stack.
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.menu_home:
				// Loads the start page again, chosen anew from the current device language.
				webView.loadUrl(getHomeURL());
	    	break;
	    case R.id.menu_imprint:
	    	// open imprint activity
	    	Intent intent = new Intent(getBaseContext(), ImprintActivity.class);
	    	startActivity(intent);
	        break;
		default:
			break;
	    }
	    
	    // Returns true for every item, including unknown ids, so no selection falls through to
	    // default handling.
	    return true;
	}
    
	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}
	
	void logDebug(String msg) {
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

	
	//
	// Implement interface methods
	//

	@Override
	public void onNetworkChange(boolean isConnected) {
		Log.d(TAG, "onNetworkChange called ..., connected: " + isConnected);
		// Runs on every connectivity change, connected or not. Losing the network therefore
		// launches the offline dialog, and regaining it rebuilds the view and reloads the start
		// page.
		startWebview();
	}
	
    //
    // Inner classes
    //
    
	public class MyJavaScriptInterface {
	    /**
	     * Context used for toasts; BrowserView passes itself.
	     */
	    Context mContext;

	    /** Instantiate the interface and set the context */
	    MyJavaScriptInterface(Context c) {
	        mContext = c;
	    }
	    
	    /**
	     * Called by the web page via javascript.
	     * @param toast
	     */
	    @JavascriptInterface
	    public void showToast(String toast) {
	        // The text comes straight from the page script and is shown for a short duration.
	        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	    }
	    
	    @JavascriptInterface
	    public void openAndroidDialog() {
	        AlertDialog.Builder myDialog = new AlertDialog.Builder(BrowserView.this);
	        myDialog.setTitle("Dialog started by JS!");
	        myDialog.setMessage("Do something!");
	        myDialog.setPositiveButton("OK", null);
	        myDialog.show();
	    }
	    
	    @JavascriptInterface
	    public void shareWatchlist(String json) {
	    	// Expects an object with string fields vehicle_brand, vehicle_model and vehicle_type,
	    	// and an array lamps whose objects hold name, line, ean, ece and techdata. A missing
	    	// key raises a JSONException, which is logged, and nothing is shared.
	    	Resources res = getResources();
	    	
	    	// parse json to build string
	    	JSONTokener tokener = new JSONTokener(json);
	    	try {
				JSONObject root = new JSONObject(tokener);
				
				logDebug(root.toString());
				
				JSONArray lamps = (JSONArray)root.get("lamps");
				String vehicle_brand = (String)root.get("vehicle_brand");
				String vehicle_model = (String)root.get("vehicle_model");
				String vehicle_type = (String)root.get("vehicle_type");

				// For one lamp, the body is three labelled vehicle lines, then a blank line, then
				// name, line, ean, ece and techdata lines, then another blank line. Each <br/>
				// becomes a line break when ShareModule strips the HTML.
				StringBuffer sb = new StringBuffer();
				sb.append(res.getString(R.string.vehicle_brand) + " " + vehicle_brand);
				sb.append("<br/>");
				sb.append(res.getString(R.string.vehicle_model) + " " + vehicle_model);
				sb.append("<br/>");
				sb.append(res.getString(R.string.vehicle_type) + " " + vehicle_type);
				sb.append("<br/>");
				sb.append("<br/>");

				// An empty lamps array still shares the vehicle header.
				for (int i=0; i<lamps.length(); i++) {
					JSONObject item = lamps.getJSONObject(i);
					sb.append(item.getString("name"));
					sb.append("<br/>");
					sb.append(res.getString(R.string.line) + " " + item.getString("line"));
					sb.append("<br/>");
					sb.append(res.getString(R.string.ean) + " " + item.getString("ean"));
					sb.append("<br/>");
					sb.append(res.getString(R.string.ece) + " " + item.getString("ece"));
					sb.append("<br/>");
					sb.append(res.getString(R.string.techdata) + " " + item.getString("techdata"));
					sb.append("<br/>");
					sb.append("<br/>");
				}

	    		share(sb.toString());
			} catch (JSONException e) {
				logError("Could not handle JSON Object from JS-Interface: "+e.getMessage());
			}
	    }
	}
}
