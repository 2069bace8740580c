/*
 * Shows the contact-import screen and switches between a purchase panel and an import panel, based
 * on the premium or gift state that the hosting ActionBarActivity reports on every resume. An
 * import starts in one of two ways: scanning a QR code in CameraActivity, whose result comes back
 * through onActivityResult to onQRCodeResult, or typing a backup code into a dialog. Both paths
 * pass only the final path segment to FetchContactsTask. A static field holds the fragment while
 * it is resumed and is null while it is paused. The buy and restore buttons hand off to the
 * activity's billing check and to RestorePurchase, and the restore callback refreshes the panels.
 */
package com.eldeza.c2x.view.actionbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import com.android.vending.billing.extended.RestorePurchase;
import com.eldeza.c2x.R;
import com.eldeza.c2x.googleplaybilling.OnClientConnectionStatus;
import com.eldeza.c2x.presentation.QR.CameraActivity;
import com.eldeza.c2x.presentation.dialogs.DialogUtils;
import com.eldeza.c2x.presentation.task.FetchContactsTask;
import com.eldeza.c2x.presentation.utils.Utils;
import com.eldeza.c2x.presentation.view.actionbar.ActionBarActivity;
import com.eldeza.c2x.utils.Permissions;
import com.squareup.phrase.Phrase;

public class ImportFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * onActivityResult compares against this value to pick out the scanner's result from other
	 * activity results.
	 */
	private static final int QR_REQUEST_CODE = 12345;
	/**
	 * Typed backup codes are appended directly after the trailing slash to build the import URL.
	 */
	private static final String importCodeUrl = "https://contacts.sample.example/app/api/v2/import-contacts/";
	private static final String TAG = "ImportFragment";

	/**
	 * Set in onResume and cleared in onPause, so getInstance returns null whenever this fragment
	 * is not resumed.
	 */
	private static ImportFragment instance;
	
	private Button btBuyPremium, btRestorePremium, btScanQR, btEnterCode;
	private RelativeLayout cameraView, buyPremiumView;
	
	private String importUrl;

	private RestorePurchase restorePurchase;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent, so the container is used only by the fragment machinery that
		// attaches the returned view.
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.test_import_layout, null);
		initializeControls(root);
		return root;
	}

	private void initializeControls(ViewGroup root) {
		// Created again with each view creation and bound to the current activity; only the
		// restore button uses it.
		restorePurchase  = new RestorePurchase(getActivity());
		
		cameraView = (RelativeLayout)root.findViewById(R.id.cameraView);
		buyPremiumView = (RelativeLayout)root.findViewById(R.id.BuyPremiumView);
		btBuyPremium = (Button)root.findViewById(R.id.btImportBuyPremium);
		btBuyPremium.setOnClickListener(this);
		
		btRestorePremium = (Button)root.findViewById(R.id.btRestoreBuyPremium);
		btRestorePremium.setOnClickListener(this);
		
		btScanQR= (Button)root.findViewById(R.id.btImportScanQRCode);
		btScanQR.setOnClickListener(this);
		btEnterCode = (Button)root.findViewById(R.id.btEnterCode);
		btEnterCode.setOnClickListener(this);
	}

	

	@Override
	public void onResume() {
		super.onResume();
		instance = this;
		Log.d(TAG, "onResume");
		ActionBarActivity activity =(ActionBarActivity) getActivity();

		
		// A gift shows the premium panel whatever isPremium reports.
		boolean isGift = activity.isGift();
		if(isGift){
			Log.d(TAG, "isGift=true");
			updateUi(true);
		}
		else{
			Log.d(TAG, "isPremium="+activity.isPremium());
			updateUi(activity.isPremium());	
		}		
		
	}
	
	@Override
		public void onPause() {
			super.onPause();
			instance = null;
		}

	/**
	 * Returns null outside the resumed state, so callers must check before use.
	 */
	public static ImportFragment getInstance(){
		return instance;
	}
	
	/**
	 * Exactly one panel is visible afterwards: true shows cameraView and hides buyPremiumView, and
	 * false does the reverse.
	 */
	public void updateUi(boolean isPremium) {
		if(isPremium){
			showPremiumControls(true);
			showFreemiumControls(false);			
		}else{			
			showFreemiumControls(true);
			showPremiumControls(false);
		}
	}
	
	private void showPremiumControls(boolean isShow){
		if(isShow){
			cameraView.setVisibility(View.VISIBLE);
		}else{
			cameraView.setVisibility(View.GONE);
		}
	}
	
	private void showFreemiumControls(boolean isShow){
		if(isShow){
			buyPremiumView.setVisibility(View.VISIBLE);
		}else{
			buyPremiumView.setVisibility(View.GONE);
		}
	}
	
	void onQRCodeResult(Intent data){
		// The scanned text is kept in the importUrl field before it is validated.
		importUrl = data.getStringExtra("code");
		if(isImportUrl(importUrl)){
			new FetchContactsTask(getActivity()).execute(importUrl.substring(importUrl.lastIndexOf("/") + 1));
		}
		else{
			// Phrase fills the help_url placeholder in the expired-code string resource.
			String full_message = Phrase.from(getResources().getString(R.string.qr_code_expired))
					.put("help_url","https://contacts-backup.example/help").format().toString();
			DialogUtils.showDialog(getString(R.string.invalid), full_message, 
						     getString(R.string.scan_again), getString(R.string.cancel), getActivity(), new DialogInterface.OnClickListener() {

						     @Override
							public void onClick(DialogInterface dialog, int which) {
						    	// "Scan again" goes back through the permission check instead of
						    	// opening the camera directly; the cancel listener does nothing.
						    	startCameraPermission();						    	 
						    }
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {								
							}
						});
		}
	}
	
	private static boolean isImportUrl(String url) {
		if (url == null) {
			return false;
		}
		try {
			// Trimming first lets a scan with surrounding whitespace still parse.
			URI uri = new URI(url.trim());
			String scheme = uri.getScheme();
			String host = uri.getHost();
			if (scheme == null || host == null) {
				return false;
			}
			if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
				return false;
			}
			host = host.toLowerCase(Locale.US);
			// The leading dot in the suffix stops a host such as "othercontacts.sample.example"
			// from matching.
			return host.equals("contacts.sample.example") || host.endsWith(".contacts.sample.example");
		} catch (URISyntaxException e) {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btImportScanQRCode:
			scanQRCode();
			break;	
		case R.id.btImportBuyPremium:
			// Without a connection the billing check is not started at all.
			if(!Utils.isInternetOn(getActivity())) {
				Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
				return;
			}
			ActionBarActivity activity = (ActionBarActivity) getActivity();
			// The purchase flow starts only after the billing client connects; a connection
			// failure shows an error dialog instead.
			activity.checkBilling(new OnClientConnectionStatus() {
				@Override
				public void onConnect() {
					activity.onBuyPremiumNew();
				}

				@Override
				public void onError() {
					DialogUtils.showDialog(getString(R.string.error), getString(R.string.billing_not_available), activity);
				}
			});
			break;
		case R.id.btEnterCode:			
			getImportCode();
			break;
		case R.id.btRestoreBuyPremium:
			// The callback's result goes straight to updateUi, so an unsuccessful restore leaves
			// the purchase panel showing.
			restorePurchase.restorePurchase(new RestorePurchase.AfterRestore() {				
				@Override
				public void afterPurchase(boolean isPurchase) {
					updateUi(isPurchase);					
				}
			});
			break;
		}
	}

	private void scanQRCode() {
		// A connection and a camera are both checked before any permission request.
		if(!Utils.isInternetOn(getActivity())) {
			Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!Utils.isCameraAvailable(getActivity())){
			String noCameraMessage = getResources().getString(
												R.string.no_camera_message);
			DialogUtils.showDialog(getString(R.string.cannot_scan), noCameraMessage, getActivity());
			
		} else {
			startCameraPermission();
		}
	}
	
	private void getImportCode(){
		final EditText etCode = new EditText(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		etCode.setLayoutParams(lp);
		etCode.setInputType(InputType.TYPE_CLASS_TEXT);
		InputFilter[] FilterArray = new InputFilter[1];
		// backup codes are at most 32 characters long
		FilterArray[0] = new InputFilter.LengthFilter(32);
		etCode.setFilters(FilterArray);

		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.import_by_backup_code);
        builder.setMessage(R.string.enter_32_char_code);
        builder.setView(etCode);

        // set the ok button
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                        	      Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before the dialog closes, so it does not stay
                        // over the screen.
                        imm.hideSoftInputFromWindow(etCode.getWindowToken(),
                        	      InputMethodManager.RESULT_UNCHANGED_SHOWN);
                        	
                        Log.d(TAG, "user entered: code length="+etCode.getText().toString().length());
                        
                        // Only space characters are removed: "ab12 cd34" becomes "ab12cd34", while
                        // tabs or newlines are kept.
                        String code = etCode.getText().toString().replaceAll(" ", "");
                        
                        // A code that is empty after stripping shows a toast and fetches nothing.
                        if (code!=null && code.length()>0 && code.length()<=32) {
                        	String finalImportUrl = importCodeUrl+code;
                        	// The code itself is kept out of the log.
                        	Log.d(TAG, "final importUrl="+importCodeUrl+"<code>");
                        	// The task receives the text after the last slash of the built URL;
                        	// for "ab12cd34" that is "ab12cd34" again.
                        	new FetchContactsTask(getActivity()).execute(finalImportUrl.substring(finalImportUrl.lastIndexOf("/") + 1));
						}
                        else{
                        	Toast.makeText(getActivity(), R.string.enter_32_char_code, Toast.LENGTH_LONG).show();
                        }
                    }
                });
        
        AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public void startCameraPermission() {	
		Permissions permission = new Permissions(getActivity());
        // The scanner opens only when the check returns true; otherwise this method does nothing
        // more.
        if (permission.checkCameraPermission()) {
            startScanQRActivity();
        }
    }
	
	private void startScanQRActivity(){
		Intent i=new Intent(getActivity(),CameraActivity.class);
		startActivityForResult(i, QR_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled scans and unrelated request codes are ignored, so onQRCodeResult never sees a
		// null result from a cancel.
		if (requestCode == QR_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				onQRCodeResult(data);
			}
		}
	}	
}
