/*
 * Collects and checks an email address, then starts a ReadContactsTask that is handed that
 * address. onCreate fills the field with the address from EmailFetcher when there is one. A click
 * on the export button runs three checks in order: the field is not empty, the address is valid,
 * and the device is online. Only when all three pass does confirmEmail show a dialog, and only its
 * OK button starts the task. The Flurry session opened in onStart is closed in onStop.
 */
package com.eldeza.c2x.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eldeza.c2x.R;
import com.eldeza.c2x.presentation.task.ReadContactsTask;
import com.eldeza.c2x.presentation.utils.EmailFetcher;
import com.eldeza.c2x.presentation.utils.Utils;
import com.flurry.android.FlurryAgent;

import java.util.List;
import java.util.Map;

public class ExportActivity extends Activity implements OnClickListener {
	
	EditText etEmailAddress ;
	Button btExport ;
	
	boolean doneReading ;
	
	ReadContactsTask contactsTask = null;
	List<Map<String, String>> contacts;
	
	
	public static String progress_msg;
	String strEmail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
        // we don't want the device to sleep in the middle of this process	 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.test_export_layout);		
		initializeControls();
	}
	
	@Override
	protected void onStart() {
	  super.onStart();
	  FlurryAgent.onStartSession(this, Utils.getFlurryKey());		
	}

	@Override
	protected void onStop() {
	  super.onStop();	  
	  FlurryAgent.onEndSession(this);
	}
	
	private void initializeControls() {
		etEmailAddress = (EditText)findViewById(R.id.etEmail) ;		
		btExport  = (Button) findViewById(R.id.btExport);
		btExport.setOnClickListener(this);
		// A null result leaves the field empty, so the user must type an address.
		String defaultEmail = EmailFetcher.getUserEmail(this);
		if (defaultEmail != null) {
			etEmailAddress.setText(defaultEmail);
			// Puts the cursor after the prefilled text so the user can edit from the end.
			etEmailAddress.setSelection(etEmailAddress.getText().length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {			
			case R.id.btExport:
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard first, whichever check below ends the click.
				imm.hideSoftInputFromWindow(etEmailAddress.getWindowToken(), 0);				
				String email = etEmailAddress.getText().toString().trim();
				if (email.length() == 0) {
					Toast.makeText(this, R.string.no_email_address, 
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (!Utils.isEmailAddress(email)) {	
					Toast.makeText(this, R.string.invalid_email_address, 
							Toast.LENGTH_SHORT).show();
					// Clears only an invalid address; an empty field or a failed connectivity
					// check leaves the text as it is.
					etEmailAddress.setText("");
					break;
				}				
				if (!Utils.isInternetOn(this)) {
					Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
					break;
				}		
				confirmEmail(email);
				break;
		
		
		}
		
	}

	private void confirmEmail(String email) {
		// The anonymous OK listener below needs a final local, because the email parameter is not
		// declared final.
		final String msg = email;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage(msg);
    		builder.setTitle(R.string.confirm_email_title);
    		// Not cancelable, so back or an outside tap won't dismiss it; only OK or Cancel closes
    		// it.
    		builder.setCancelable(false);
    		builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog,int which) { 
    				// Every OK press builds and starts a new task, and contactsTask keeps only the
    				// latest one.
    				contactsTask = new ReadContactsTask(ExportActivity.this, msg);
    				contactsTask.execute() ; 
    			}
    		});
    		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) { 
    				
    			}
    		});
		AlertDialog dialog= builder.create();		
		dialog.show();		
	}

}
