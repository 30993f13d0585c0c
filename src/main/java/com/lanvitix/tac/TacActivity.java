/*
 * Activity that only inflates the activity_tac layout when created.
 */
package com.lanvitix.tac;

import android.app.Activity;
import android.os.Bundle;

public class TacActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tac);
	}

}
