/*
 * Gates contact import behind an unlock and then runs the import. The unlock can come from a
 * premium in-app purchase through IabHelper, from a Batch offer redemption, or from the stored
 * flag in Utils, and updateUi shows either the camera view or the buy-premium view. onCreate
 * starts billing setup, and a successful setup chains into queryInventoryAsync, whose listener
 * sets isPremium. An import starts from a scanned QR code (through the camera permission and
 * CameraActivity) or from a typed code, and both end in FetchContactsTask with the text after the
 * last '/'. onActivityResult sends QR results to onQRCodeResult and other results to the helper.
 * onDestroy sets mHelper to null, and the async callbacks check for that.
 */
package com.eldeza.c2x.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.batch.android.Batch;
import com.batch.android.BatchUnlockListener;
import com.batch.android.Offer;
import com.eldeza.c2x.R;
import com.eldeza.c2x.presentation.QR.CameraActivity;
import com.eldeza.c2x.presentation.dialogs.DialogUtils;
import com.eldeza.c2x.presentation.task.FetchContactsTask;
import com.eldeza.c2x.presentation.utils.Utils;
import com.eldeza.c2x.utils.Permissions;
import com.flurry.android.FlurryAgent;
import com.squareup.phrase.Phrase;

public class ImportContactsActivity extends Activity implements OnClickListener, BatchUnlockListener {
	private String TAG = "ImportContactsActivity";	
	private Button btBuyPremium, btScanQR;
	/**
	 * Never read here; offers arrive through onRedeemAutomaticOffer whatever their reference.
	 */
	private final static String BATCH_IMPORT_ITEM = "C2XIMPORT";
	/**
	 * Only the part after the last '/' of the URL built from this base is passed on, so the task
	 * receives the typed code itself.
	 */
	private final static String importCodeUrl = "https://app.vendor.example/app/api/v2/import-contacts/";
	/**
	 * Holds the raw text from the last scan and is overwritten by each QR result.
	 */
	private String importUrl;
	private boolean isPremium = false;
	/**
	 * Set only by onRedeemAutomaticOffer; it and isPremium are kept in memory, and updateUi also
	 * reads the stored flag.
	 */
	private boolean isFreeOffer = false;
	// The helper object
	private IabHelper mHelper;
	/**
	 * Starts true and is cleared only by a failed setup; the buy button checks it before launching
	 * a purchase.
	 */
	private boolean isBillingAvailable = true;
	private RelativeLayout cameraView, buyPremiumView;
	// (arbitrary) request code for the purchase flow
	private static final int RC_REQUEST = 10001;
	// SKUs for our products: the premium upgrade (non-consumable)
	private static final String SKU_PREMIUM = "premium";
	/**
	 * Must differ from RC_REQUEST because onActivityResult tells the two flows apart by this code
	 * alone.
	 */
	private static final int QR_REQUEST_CODE = 1234;
	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener
		= new IabHelper.QueryInventoryFinishedListener() {
		
			public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {
		
				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) return;
		
				// Is it a failure?
				if (result.isFailure()) {
					// A failed query changes neither isPremium nor the stored flag, and the UI
					// stays as onCreate set it.
					return;
				}
		
				// Do we have the premium upgrade?
				Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
				// A user counts as premium only when the inventory holds a purchase for
				// SKU_PREMIUM.
				isPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
				// Called with the result either way, so false is passed when no premium purchase
				// is found.
				Utils.setImportUnlocked(ImportContactsActivity.this,isPremium);
				updateUi();
				setWaitScreen(false);
			}
			
		};
		
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener 
		= new IabHelper.OnIabPurchaseFinishedListener() {
				public void onIabPurchaseFinished(IabResult result, 
						Purchase purchase)  {
					
					// if we were disposed of in the meantime, quit.
					if (mHelper == null) return;
					// A failed or cancelled purchase leaves isPremium and the views unchanged.
					if (result.isFailure()) {
						setWaitScreen(false);
						return;
					}
					if (!verifyDeveloperPayload(purchase)) {
						setWaitScreen(false);
						return;
					}
					
					// Other SKUs are ignored; this sets only the in-memory flag, and the stored
					// flag is written by the inventory listener on a later query.
					if (purchase.getSku().equals(SKU_PREMIUM)) {
						alert(getString(R.string.thanks_for_upgrading));
						isPremium = true;
						showThanksDialog(); 
						updateUi();
						setWaitScreen(false);
					}
				}
				
				private void showThanksDialog() {
					String title = getString(R.string.success);
					String message = getString(R.string.import_feature_unlocked);
					DialogUtils.showDialog(title, message, ImportContactsActivity.this);				
				}
		};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
        // we don't want the device to sleep in the middle of this process	 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.test_import_layout);
		
		// updateUi keeps exactly one of these two views visible.
		cameraView = (RelativeLayout) findViewById(R.id.cameraView);
		buyPremiumView =  (RelativeLayout) findViewById(R.id.BuyPremiumView);
		
		
		btBuyPremium = (Button) findViewById(R.id.btImportBuyPremium);
		btBuyPremium.setOnClickListener(this);
		// The code button needs no field because getImportCode builds its own dialog.
		findViewById(R.id.btEnterCode).setOnClickListener(this);
		btScanQR = (Button) findViewById(R.id.btImportScanQRCode);
		btScanQR.setOnClickListener(this);
		
		
		boolean inAppTest = true ;
		if (inAppTest) {
			// public key used to verify purchase signatures
		    String base64EncodedPublicKey = Utils.getInAppKey();
		    // Create the helper, passing it our context and the public key to verify signatures with
		    mHelper = new IabHelper(this, base64EncodedPublicKey);            

		    // enable debug logging (for a production application, you should set this to false).
		    mHelper.enableDebugLogging(true);
		        
		    // Start setup. This is asynchronous and the specified listener
		    // will be called once setup completes.
		    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
		        public void onIabSetupFinished(IabResult result) {		        	
		            // A failed setup marks billing as unavailable, so the buy button shows an
		            // error dialog rather than starting a purchase.
		            if (!result.isSuccess()) {
		                // Oh noes, there was a problem.
		            	isBillingAvailable = false;
		            	return;
		            }       
		            // Have we been disposed of in the meantime? If so, quit.
		            if (mHelper == null) return;	         
		            // IAB is fully set up. Now, let's get an inventory of stuff we own. 
		            try {
						// The inventory is only queried after setup succeeds; if another async
						// operation is running, the exception is printed and the UI keeps its
						// current state.
						mHelper.queryInventoryAsync(mGotInventoryListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
					}
		        }
		    });
		}
	    // Runs right away from the stored and in-memory flags, before any billing callback; the
	    // inventory listener calls it again once the purchases are known.
	    updateUi();
	}
	
	
	@Override
	protected void onStart() {
	  super.onStart();	  
	  FlurryAgent.onStartSession(this, Utils.getFlurryKey());
	  // The listener is registered before Batch.onStart, so offers redeemed when Batch starts are
	  // sent to onRedeemAutomaticOffer.
	  Batch.Unlock.setUnlockListener(this);
	  Batch.onStart(this);
	}

	@Override
	protected void onStop() {
	  // Batch is stopped before super.onStop, the reverse of the order used in onStart.
	  Batch.onStop(this);
	  super.onStop();	  
	  FlurryAgent.onEndSession(this);
	  
	}	
	
	private void startCameraPermission() {
		Permissions permisions = new Permissions(this);
		// When the check returns false, scanning starts only from onRequestPermissionsResult,
		// after the camera permission has been granted.
		if (permisions.checkCameraPermission()) startScanQRActivity();
	}

	private void startScanQRActivity() {		
		Intent i = new Intent(this, CameraActivity.class);
		// The scan result comes back to onActivityResult under QR_REQUEST_CODE.
		startActivityForResult(i, QR_REQUEST_CODE);
	}
		
	@Override
	protected void onResume() {
		super.onResume();		
	}
	
	boolean verifyDeveloperPayload(Purchase p) {
	    @SuppressWarnings("unused")
		String payload = p.getDeveloperPayload();
	    return true;	   
	}
	
	private void updateUi() {
		// Any one of the three sources shows the camera view and hides the buy-premium view.
		if (isPremium || isFreeOffer || Utils.isImportUnlocked(this)) {
			showPremiumControls(true);
			showFreemiumControls(false);
		} else {
			showFreemiumControls(true);
			showPremiumControls(false);
		}
	}
	
	private void showPremiumControls(boolean show) {		
		if (show) {
			cameraView.setVisibility(View.VISIBLE);
		} else {
			cameraView.setVisibility(View.GONE);
		}
	}
	
	private void showFreemiumControls(boolean show) {
		if (show) {
			buyPremiumView.setVisibility(View.VISIBLE);
		} else {
			buyPremiumView.setVisibility(View.GONE);
		}
	}		
	
	void setWaitScreen(boolean set) {
	}
	
	void complain(String message) {
	}
	
	void alert(String message) {
	    AlertDialog.Builder bld = new AlertDialog.Builder(this);
	    bld.setMessage(message);
	    // A null listener means the OK button just dismisses the dialog.
	    bld.setNeutralButton(R.string.ok, null);	    
	    bld.create().show();
	}
	
	
	@Override
	public void onDestroy() {
		// Batch is torn down before super.onDestroy, the reverse of the order used in onStart.
		Batch.onDestroy(this);
		super.onDestroy();
		try {
			// very important:	    
		    if (mHelper != null) {
		        // Setting the field to null after dispose makes every pending billing callback
		        // return early at its mHelper == null check.
		        mHelper.dispose();
		        mHelper = null;
		    }
		} catch (Exception e) {
			e.printStackTrace() ;
		}
	 
	}
	
	

	@Override
	protected void onNewIntent(Intent intent) {
		Batch.onNewIntent(this, intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
	    // A scan that did not return RESULT_OK, such as a cancelled one, is dropped with no
	    // message.
	    if (requestCode == QR_REQUEST_CODE) {	    	
	        if (resultCode == RESULT_OK) {	        	
	        	onQRCodeResult(data);	            
	        }	     
	    } else if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data)) {
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	}		
	
	
	void onQRCodeResult(Intent data) {
		importUrl = data.getStringExtra("code");
		// A code holding the expected host is cut after its last '/', so text ending in
		// "/import-contacts/ABC123" passes "ABC123". Any other code shows the expired-code dialog.
		if (importUrl.contains("app.vendor.example")) {
			new FetchContactsTask(this).execute(importUrl.substring(importUrl.lastIndexOf("/") + 1));
		} else {
			String title = getString(R.string.invalid);				
			// Phrase fills the help_url placeholder in the string resource.
			String message =  Phrase.from(getResources().getString(R.string.qr_code_expired))
					.put("help_url","https://contacts-backup.example/help").format().toString(); 
			String ok = getString(R.string.scan_again);
			String cancel = getString(R.string.cancel);			
			DialogInterface.OnClickListener getPermissions = new DialogInterface.OnClickListener() {				
				public void onClick(DialogInterface dialog, int which) {
					// "Scan again" goes back through the permission check instead of opening the
					// camera directly.
					startCameraPermission();
				}
			};
			DialogInterface.OnClickListener dummy = new DialogInterface.OnClickListener() {				
				public void onClick(DialogInterface dialog, int which) {
					// do nothing
				}
			};
			DialogUtils.showDialog(title, message, ok, cancel, this, getPermissions, dummy);		
		}
			
	}
	
	
	public void onClick(View v) {
		
		switch  (v.getId()) {
			
			
			case R.id.btImportScanQRCode:
				
				// A scan needs a connection and a camera; a missing camera shows a dialog rather
				// than asking for permission.
				if (!Utils.isInternetOn(this)) {
					Toast.makeText(this, R.string.no_internet_connection, 
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (!Utils.isCameraAvailable(this)) {			
					String message = getResources().getString(R.string.no_camera_message); 
					String title = getString(R.string.cannot_scan);
					DialogUtils.showDialog(title, message, this);				
				} else {
					startCameraPermission();
				}
				break;
				
			case R.id.btImportBuyPremium:
				// A purchase needs a connection and a billing setup that succeeded.
				if (!Utils.isInternetOn(this)) {
					Toast.makeText(this, R.string.no_internet_connection, 
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (!isBillingAvailable) {
					String title = getString(R.string.error);
					String message = getString(R.string.billing_not_available);
					DialogUtils.showDialog(title, message, this);
				} else {		
					onBuyPremium();
				} 
				break;
			case R.id.btEnterCode:
				// Entering a code goes through no connectivity check here.
				getImportCode();
				break;
		}
				
	}
	
	private void getImportCode() {
		final EditText etCode = new EditText(this);
		LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT);
		
		etCode.setLayoutParams(lp);
		etCode.setInputType(InputType.TYPE_CLASS_TEXT);		
		
		// The length filter limits input to 32 characters as it is typed.
		etCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		builder.setTitle(R.string.import_by_backup_code);
			
			
		builder.setMessage(getString(R.string.enter_32_char_code) + ":");			
		builder.setView(etCode);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etCode.getWindowToken(), 0);				
				Log.d(TAG, "user entered: " + "code length=" + etCode.getText().length());
				// Removes spaces only, so "AB CD" becomes "ABCD"; other whitespace stays, and a
				// code shorter than 32 characters is still accepted.
				String code = etCode.getText().toString().replaceAll(" ", "");
				// Input that is empty or only spaces shows the 32-character hint and starts no
				// task.
				if (code == null || code.length() == 0 || code.length() > 32) {
					Toast.makeText(ImportContactsActivity.this, R.string.enter_32_char_code, 
							Toast.LENGTH_LONG).show();
				} else {
					String finalImportUrl = importCodeUrl + code ;
					Log.d(TAG,"final importUrl built");
					// Only the text after the last '/' is passed, so a typed "x/y" sends "y",
					// while a code with no '/' is sent unchanged.
					new FetchContactsTask(ImportContactsActivity.this).execute(finalImportUrl.substring(finalImportUrl.lastIndexOf("/") + 1));
				}
			}
		});
		AlertDialog dialog= builder.create();
		dialog.show();
	}

	private void onBuyPremium() {						
        // The purchase result comes back through onActivityResult and handleActivityResult to
        // mPurchaseFinishedListener, under RC_REQUEST.
        setWaitScreen(true);        
        // launch the purchase UI flow.      
        String payload = "";
        try {
			mHelper.launchPurchaseFlow(this, SKU_PREMIUM, RC_REQUEST, 
			    mPurchaseFinishedListener, payload);
		} catch (IabHelper.IabAsyncInProgressException e) {			
			// If another async billing operation is running, no purchase starts and the exception
			// is only printed.
			e.printStackTrace();
		}
    }

	public void onRedeemAutomaticOffer(Offer offer) {
		// An offer that arrives when import is already unlocked is ignored, with no dialog.
		if (Utils.isImportUnlocked(this)) {
			Log.d(TAG, "onRedeem: already unlocked");
			return ;
		}
		String offerName = offer.getOfferReference();
		Log.d(TAG,"offerName="+offerName);
		// The dialog text comes from the offer's "reward_message" extra parameter.
		String promoMessage =  (String)offer.getOfferAdditionalParameters().get("reward_message");
		// Stores the unlock and also sets the in-memory flag, so updateUi shows the camera view
		// now and on later launches.
		Utils.setImportUnlocked(this, true);		
		isFreeOffer = true;
		DialogUtils.showDialog(getString(R.string.congratulations),promoMessage,this);
		

		updateUi();
	}
	
	public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
		switch (requestCode) {
			// camera permission request
			case Permissions.CAMERA_PERMISSION_REQUEST_CODE: {
				// Only the first grant result is checked; a denial or an empty result does
				// nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {					
					startScanQRActivity();	
				} 
				break;
			}
		}
    }		
	
	
	
	
}
