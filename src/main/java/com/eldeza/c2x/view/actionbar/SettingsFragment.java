/*
 * Settings screen with four link buttons, handled by view id in onClick: feedback mail, store
 * rating, help page and social page. Each action first checks the connection and shows a toast and
 * stops when offline. It then starts an external activity in a new task, and the feedback and
 * rating actions show a toast if no app can handle the intent.
 */
package com.eldeza.c2x.view.actionbar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.eldeza.c2x.R;
import com.eldeza.c2x.presentation.utils.Utils;

public class SettingsFragment extends Fragment implements View.OnClickListener{

	
	

	   
		
	    
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			ViewGroup root = (ViewGroup) inflater.inflate(
					R.layout.settings_layout, null);
			
			// Each button routes to this fragment's onClick, which picks the action by view id.
			root.findViewById(R.id.btFacebookLink).setOnClickListener(this);
			
			root.findViewById(R.id.btRate).setOnClickListener(this);
			root.findViewById(R.id.btHelp).setOnClickListener(this);
			root.findViewById(R.id.btFeedBack).setOnClickListener(this);
			return root;
		}
		@Override
		public void onClick(View v) {
			switch(v.getId()){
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
			if(!Utils.isInternetOn(getActivity())) {
				Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
				return;
			}
			String TO = "support@sample.example";
			String subject="C2X Android App Feedback";
			// A mailto URI with ACTION_SENDTO matches only apps that handle mailto, and the
			// subject goes in as an extra.
			Uri uri = Uri.parse("mailto:" + TO);
			
			Intent mailer = new Intent(Intent.ACTION_SENDTO, uri);
			mailer.putExtra(Intent.EXTRA_SUBJECT, subject);
			mailer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// When no installed app handles the mailto intent, a toast is shown instead of
			// crashing.
			try {
				startActivity(mailer);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getActivity(), R.string.no_mail_app, Toast.LENGTH_SHORT).show();
			}



			}
		
		private void gotoHelp() {
			if(!Utils.isInternetOn(getActivity())) {
				Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
				return;
			}
			// The help address comes from the help_url string resource.
			Intent helpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.help_url)));
			helpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(helpIntent);
		}

		private void gotoGooglePlay() {
			if(!Utils.isInternetOn(getActivity())) {
				Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
				return;
			}
			Uri marketUri = Uri.parse(getString(R.string.google_play_ratting_url));
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Any Exception from launching, not only a missing store app, falls back to the
			// no_market_app toast.
			try {
				startActivity(marketIntent);
			} catch (Exception e) {
				Toast.makeText(getActivity(), R.string.no_market_app, Toast.LENGTH_SHORT).show();
			} 
		}
		
		private void gotoFacebook() {
			if(!Utils.isInternetOn(getActivity())) {
				Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
				return;
			}
			// The target page comes from the facebook_page_url string resource.
			Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_page_url)));
		    facebook.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(facebook);
		}

	
}
