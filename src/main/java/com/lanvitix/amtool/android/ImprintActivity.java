/*
 * Shows imprint content by handing this screen's web view to TacReader's task. While offline, back
 * does not leave; it launches OfflineDialogActivity instead.
 */
package com.lanvitix.amtool.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.lanvitix.tac.TacReader;
import com.lanvitix.tac.TacType;

public class ImprintActivity extends Activity {
	private WebView wv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.impressum);

		wv = findViewById(R.id.impressumWebView);

		// The true flag differs from BrowserView's call, which passes false and a detached
		// WebView.
		new TacReader.ReadJSONTask(this, wv, TacType.IMPRINT, true).execute();
	}

    @Override
    public void onBackPressed() {
        if (!DeviceHelper.isOnline(this)) {
    			Intent offlineDialogIntent = new Intent(getBaseContext(), OfflineDialogActivity.class);
    			startActivity(offlineDialogIntent);
    		} else {
    			super.onBackPressed();
    		}
    }
}
