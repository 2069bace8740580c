/*
 * Decides which screen opens at launch, then finishes itself. On the first launch, as reported by
 * Utils, it opens PrivacyActivity, and otherwise ActionBarActivity. Because finish() is called,
 * back never returns to this screen.
 */
package com.eldeza.c2x.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.eldeza.c2x.presentation.utils.Utils;
import com.eldeza.c2x.presentation.view.actionbar.ActionBarActivity;

public class LauncherActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Utils.isFirstLaunch(this)) {
			startActivity(new Intent(this, PrivacyActivity.class));
		} else {
			startMain();
		}
		// Runs on both paths, so this activity never stays on the back stack.
		finish();
	}
	
	private void startMain() {
		if (Build.VERSION.SDK_INT > 11) {
			startActivity(new Intent(this, ActionBarActivity.class));
		} else {
			startActivity(new Intent(this, ActionBarActivity.class));
		}
	}

}
