/*
 * Shows the privacy layout and logs whichever of its two buttons is pressed. Agreeing clears the
 * first-launch flag, opens ActionBarActivity and finishes, so Back does not return here.
 * Disagreeing only finishes and leaves the flag set.
 */
package com.eldeza.c2x.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eldeza.c2x.MyApplication;
import com.eldeza.c2x.R;
import com.eldeza.c2x.presentation.infrastructure.IAnalyticsLogger;
import com.eldeza.c2x.presentation.utils.Utils;
import com.eldeza.c2x.presentation.view.actionbar.ActionBarActivity;

/**
 * Shown on the first launch: the user agrees to the privacy text, or leaves the app.
 */
public class PrivacyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_layout);
		IAnalyticsLogger analyticsLogger = MyApplication.getAnalyticsLogger(getApplicationContext());

		findViewById(R.id.btAgree).setOnClickListener(v -> {
			analyticsLogger.logPrivacyPolicyAgreedButtonClicked();
			// The flag is written before the next screen starts, so any later isFirstLaunch check
			// reads false.
			Utils.setFirstLaunch(this, false);
			startActivity(new Intent(this, ActionBarActivity.class));
			finish();
		});
		findViewById(R.id.btDisagree).setOnClickListener(v -> {
			analyticsLogger.logPrivacyPolicyDisagreeButtonClicked();
			finish();
		});
	}
}
