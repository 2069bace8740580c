/*
 * Settings screen whose four buttons send the user outside the app: to a social page, a store
 * rating page, a help web page and a feedback email draft. onCreateView inflates the layout and
 * registers the fragment as the click listener of each button, and onClick routes each click by
 * view id to one private handler. Each handler first checks connectivity with Utils.isInternetOn;
 * when offline it shows a short toast and returns without starting anything. Otherwise it builds
 * an ACTION_VIEW or ACTION_SENDTO intent, adds FLAG_ACTIVITY_NEW_TASK and starts it.
 */
package com.eldeza.c2x.presentation.view.actionbar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.eldeza.c2x.R;
import com.eldeza.c2x.presentation.utils.Utils;

public class SettingsFragment extends Fragment implements android.view.View.OnClickListener {


    public SettingsFragment() {

    }       



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        
        // Inflate the layout for this fragment
    	ViewGroup contentView = (ViewGroup)inflater.inflate(R.layout.settings_layout, null);
    	
    	contentView.findViewById(R.id.btFacebookLink).setOnClickListener(this);
    	contentView.findViewById(R.id.btRate).setOnClickListener(this);
    	contentView.findViewById(R.id.btHelp).setOnClickListener(this);
    	contentView.findViewById(R.id.btFeedBack).setOnClickListener(this);
    	
    	return contentView;
    }


	@Override
    public void onClick(View v) {		
		// Clicks from views whose id has no case fall through the switch and do nothing.
		switch(v.getId())
		{
			case R.id.btFacebookLink:				
				gotoFacebook();
				break;
				
			case R.id.btRate:
				gotoGooglePlay();				
				break;
				
			case R.id.btHelp:
				gotoHelp();
				break;
								
			case R.id.btFeedBack:
				onFeedback();
				break;
		}
    }
	
	private void onFeedback()
	{
		if(!Utils.isInternetOn(getActivity()))
		{
			Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
			return;
		}
		
		Uri uri = Uri.parse("mailto:support@company.example");
		// ACTION_SENDTO with a mailto URI limits the choice of handlers to apps that send email,
		// and the subject extra pre-fills the draft.
		Intent emailIntent =  new Intent(android.content.Intent.ACTION_SENDTO, uri);
		
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"C2X Android App Feedback");
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			startActivity(emailIntent);
		}
		catch(ActivityNotFoundException e)
		{
			// Reached when no installed app can send email.
			Toast.makeText(getActivity(), R.string.no_mail_app, Toast.LENGTH_SHORT).show();
		}
    }
	
	private void gotoHelp()
	{ 
		if( !Utils.isInternetOn(getActivity()) )
		{
			Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
			return;
		}
			
			
    	Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/help"));
    	in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(in);
    }
	
	private void gotoGooglePlay()
	{
		if( !Utils.isInternetOn(getActivity()) )
		{
			Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
			return;
		}
		
    	// The store link comes from a string resource, so it can vary by resource configuration.
    	Uri uri = Uri.parse(getString(R.string.google_play_ratting_url));
    	Intent in = new Intent(Intent.ACTION_VIEW, uri);
    	in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	
    	// The rating link is guarded, like Feedback's, because the store URL may have no app to
    	// handle it; without the catch, a missing handler would end in an uncaught exception.
    	try
    	{
    		startActivity(in);
    	}
    	catch(Exception e)
    	{
    		// This catch takes any Exception, so any failure from startActivity, not only a
    		// missing store app, ends in this toast.
    		Toast.makeText(getActivity(), R.string.no_market_app, Toast.LENGTH_SHORT).show();
    	}
    }
	
	private void gotoFacebook()
	{
		if( !Utils.isInternetOn(getActivity()) )
		{
			Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
			return;
		}
    	
    	// The page link is also read from a string resource.
    	Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_page_url)));
    	in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(in);
    }
}
