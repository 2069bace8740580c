/*
 * Shows a settings screen whose four buttons open feedback mail, the store rating page, the social
 * page or the help page. Each handler checks for a connection first and shows a toast when there
 * is none; otherwise it starts a view or send intent. onResume and onPause set and clear a static
 * reference to the activity, and onStart and onStop open and close a Flurry session.
 */
package com.eldeza.c2x.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Toast;

import com.eldeza.c2x.R;
import com.eldeza.c2x.presentation.utils.Utils;
import com.flurry.android.FlurryAgent;


public class SettingsActivity extends Activity implements OnClickListener {	
	
	/**
	 * Non-null only between onResume and onPause, so it refers to this screen only while it is in
	 * the foreground.
	 */
	static SettingsActivity context = null; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can't be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_layout);
		findViewById(R.id.btFacebookLink).setOnClickListener(this);
		findViewById(R.id.btRate).setOnClickListener(this);
		findViewById(R.id.btHelp).setOnClickListener(this);
		findViewById(R.id.btFeedBack).setOnClickListener(this);		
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
	
	protected void onResume() {
	    super.onResume();
	    context = this;
	}     
	      
	protected void onPause() {
	    super.onPause();
	    context = null;
	    
	}	
	

	public void onClick(View v) {
		switch (v.getId()) {
	        case R.id.btFeedBack: 
	        	onFeedback();
	        	break;
	        
	        case R.id.btRate: 
	        	gotoGooglePlay();
	        	break;
	        	
	        case R.id.btFacebookLink: 
	        	gotoFacebook();
	        	break;
	        	
	        case R.id.btHelp: 
	        	gotoHelp();
	        	break;
		}		
		
	}	
	
	private void onFeedback() {		
		if (!Utils.isInternetOn(this)) {
			  Toast.makeText(this, R.string.no_internet_connection, 
					  Toast.LENGTH_SHORT).show();		  
		} else {
		
			String subject = "C2X Android App Feedback" ;
			// ACTION_SENDTO with a mailto URI matches only mail apps. When none is installed, the
			// ActivityNotFoundException below shows a toast.
			Uri uri = Uri.parse("mailto:support@vendor.example") ;
	
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			// NEW_TASK opens the target app in its own task rather than on top of this screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	         
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, R.string.no_mail_app, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void gotoHelp() {
		
		// The toast and the connectivity check use the application context here; onFeedback uses
		// the activity itself.
		if (!Utils.isInternetOn(this.getApplicationContext())) {
			  Toast.makeText(this.getApplicationContext(), 
					  R.string.no_internet_connection, 
					  Toast.LENGTH_SHORT).show();
		  
		  
		} else {
			
			// The help address comes from a string resource, so it can change without touching
			// this code.
			Intent helpIntent = new Intent(Intent.ACTION_VIEW,            	
	                Uri.parse(getString(R.string.help_url)));
	    	  
			helpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(helpIntent);		
		}
	}	
	
	private void gotoGooglePlay() {		
		 
		  
		  if (!Utils.isInternetOn(this.getApplicationContext())) {
			  Toast.makeText(this.getApplicationContext(), 
					  R.string.no_internet_connection, 
					  Toast.LENGTH_SHORT).show();
			  
		  } else {		  
		    // The rating address comes from a string resource and is opened through a plain view
		    // intent.
		    Uri marketUri = Uri.parse(getString(R.string.google_play_ratting_url));
		    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		    
			marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(marketIntent);
			} catch (Exception e) {
				Toast.makeText(this, R.string.no_market_app_installed, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	private void gotoFacebook() {		
		  if (!Utils.isInternetOn(this.getApplicationContext())) {
			  Toast.makeText(this.getApplicationContext(), 
					  R.string.no_internet_connection, 
					  Toast.LENGTH_SHORT).show();
		  } else {
		    // The page address comes from a string resource and is opened in whatever app handles
		    // view intents for it.
		    Intent facebookIntent = new Intent(Intent.ACTION_VIEW,            	
	                Uri.parse(getString(R.string.facebook_page_url)));
	    	  
			facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(facebookIntent);
		  }
	}
	
}
