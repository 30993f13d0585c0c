/*
 * Serves as an offline screen made only of an alert dialog, started when no connection is found.
 * The dialog cannot be cancelled and back is ignored, so the user must choose either the imprint
 * screen or closing. Closing finishes the main BrowserView and this activity, then returns to the
 * home screen.
 */
package com.lanvitix.amtool.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class OfflineDialogActivity extends Activity {
	protected static final int IMPRESSUM_REQUEST_CODE = 200;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showOfflineDialog(R.string.alertTitle);
	}
	
	
	/**
	 * Left empty so back cannot dismiss the offline screen.
	 */
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * Show error dialog asking the user to close the app.
	 */
	public void showOfflineDialog(int msgId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(msgId);
		builder.setMessage(getResources().getText(R.string.alertMsg))
		.setCancelable(false)
		.setNegativeButton(R.string.btnImpressum, new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
			        // open impressum screen
					Intent intent = new Intent(getBaseContext(), ImprintActivity.class);
					startActivityForResult(intent, IMPRESSUM_REQUEST_CODE);
			           }
			       })
		.setPositiveButton(R.string.btnClose, new DialogInterface.OnClickListener() {
			   // Uses the static reference set in BrowserView.onCreate to finish the main screen
			   // before this one finishes and goes home.
			   public void onClick(DialogInterface dialog, int id) {
				   // close other view
				   BrowserView.browserViewActivity.finish();
				   // close this view
			        exitApp();
			   }
			});
		AlertDialog alert = builder.create();
		alert.show();	
	}
	
	/**
	 * finishes the current Activity and goes to Homescreen
	 */
	protected void exitApp() {
		// close view
		this.finish();
		// exit app
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	};
}
