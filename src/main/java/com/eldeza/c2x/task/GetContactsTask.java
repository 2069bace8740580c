/*
 * Downloads contact data from a URL on a background thread, counts the contacts already on the
 * phone, and then decides on the UI thread how to continue. doInBackground stores the response in
 * data, the phone count in totalPhoneContacts and any failure in e. onPostExecute reads those
 * fields to start ImportContactsHttpTask, to ask whether existing contacts should be deleted
 * first, or to show an error. The activity is held weakly, so each UI callback re-reads it and
 * skips its work when the activity has been collected. A connection failure offers a retry that
 * runs a fresh task with the same URL.
 */
package com.eldeza.c2x.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.android.vending.billing.Logger;
import com.eldeza.c2x.BusinessException;
import com.eldeza.c2x.R;
import com.eldeza.c2x.utils.Utils;
import com.eldeza.c2x.utils.WebUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 
 * This task performs the following steps:
 * 1. Get the compressed contacts from the server
 * 2. Check if the current contacts in phone are > 0. If so, ask user if the current
 *    contacts should be deleted.
 * 3. If not, start the ImportContactsHttp aync task
 * 
 *
 */
public class GetContactsTask extends BaseTask<String, Void, Boolean>{

	ProgressDialog progressBar;
	Exception e = null;
	/**
	 * Raw server response, handed unchanged to ImportContactsHttpTask or DeleteContactsTask.
	 */
	String data = null;
	/**
	 * Kept so the retry button in showNoConnectionDialog can rerun the same request.
	 */
	String importUrl = null;
	int totalPhoneContacts = 0;
	Logger logger = new Logger("GetContactsTask");
	
	/**
	 * Weak so a running task does not keep a finished activity alive; it stays null if the
	 * constructor receives null.
	 */
	WeakReference<Activity> activityRef;
	
	/**
	 * Constructor	
	 */
	public GetContactsTask(Activity activityContext){
		if(activityContext != null){
			activityRef = new WeakReference<Activity>(activityContext);
		}		
	}
	
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		
		Activity activity =  activityRef.get();
		if(activity != null){
			
			progressBar = new ProgressDialog(activity);
			// Not cancelable, so the spinner stays up until onPostExecute dismisses it.
			progressBar.setCancelable(false);
			String title = activity.getResources().getString(R.string.please_wait);
			progressBar.setTitle(title);
			String message = activity.getResources().getString(R.string.fetch_data_message) + "...";
			progressBar.setMessage(message);
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.show();
		}		
	}
	
	
	@Override
	protected Boolean doInBackground(String... params){
	
		importUrl = params[0];
	
		// A null or empty URL fails without setting e, so onPostExecute shows no dialog for it.
		if(importUrl == null || importUrl.length() == 0){
			return false;
		}
		
		try
		{
			data = WebUtils.getFromServer(importUrl);
			logger.Debug(data);
			// Counted here, off the UI thread, and only after the download succeeded.
			totalPhoneContacts = getTotalContacts();			
		}
		catch(IOException ex)
		{
			e = ex;
			return false;
		}
		catch(BusinessException ex){
			e = ex;
			return false;
		}
		
		return true;
		
	}
	
	
	/**
	 * Returns the number of rows in the phone's contacts table, or 0 when the activity is gone or
	 * the query returns no cursor; the cursor is closed after counting.
	 */
	private int getTotalContacts(){
		
		int totalCount = 0;		
		Activity activity = activityRef.get();
		
		if(activity != null){
			ContentResolver contentResolver = activity.getContentResolver();
			Cursor cursorContacts = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null,
					null, null, null);
			
			if(cursorContacts != null){
				totalCount = cursorContacts.getCount();
				cursorContacts.close();
			}
		}		
		
		return totalCount;		
	}
	
	
	@Override
	protected void onPostExecute(Boolean result){
		
		super.onPostExecute(result);			
		Activity activity = activityRef.get();		
		if(activity != null){
			
			if(progressBar != null && progressBar.isShowing())
				progressBar.dismiss();
					
			// With existing contacts the user chooses between deleting them first and importing
			// alongside them; with none the import starts at once. A null response takes neither
			// branch.
			if(result == true){
				if(this.data != null){
					if(totalPhoneContacts > 0)
					{						
						confirmDeleteContacts(activity);
					}
					else
					{						
						new ImportContactsHttpTask(activity).execute(new String[]{data});
					}
				}			
			}
			else{
				//imported failed. Inform user		
				if(this.e != null && e instanceof IOException)
					showNoConnectionDialog(activity);
				
				// An IOException leads to the retry dialog, while a BusinessException is reported
				// as an expired QR code with no retry.
				if(this.e != null && e instanceof BusinessException){
					String message = activity.getResources().getString(R.string.qr_code_expired);
					Utils.showDialog(activity.getString(R.string.error), message, activity);
				}
			}
		}
		
	}
	
	
	/**
	 * Show no connection dialog and allow retry.
	 */
	private void showNoConnectionDialog(final Activity caller){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(caller);
		builder.setTitle(R.string.connection_problem);
		String message = caller.getResources().getString(R.string.internet_problem);
		builder.setMessage(message);
		builder.setCancelable(false);
	
		builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Retry builds a new task because an AsyncTask instance can be executed only once.
				new GetContactsTask(caller).execute(new String[]{importUrl});
			}
		});
		
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {	
				// do nothing
			}		
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();		
	}
	
	
	/**
	 * Ask if current contacts should be deleted.
	 * If 'Yes' then start DeleteContactsTask to import after deletion.
	 * If 'No' then go ahead and start importing the downloaded contacts from server.
	 */
	private void confirmDeleteContacts(final Activity caller){
		
		// The phone contact count is formatted into the localized message, so a count of 42 yields
		// a message naming 42 contacts, followed by the deletion question.
		String msg = caller.getString(R.string.n_number_contacts_already_in_your_phone, totalPhoneContacts) 
			+ ", " + caller.getString(R.string.remove_them_before_import);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(caller);
		builder.setMessage(msg);		
		builder.setTitle(R.string.confirm_deletion);
		builder.setCancelable(false);
		
		// Yes passes the downloaded data to DeleteContactsTask with the flag set to true; No
		// imports straight away with ImportContactsHttpTask.
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// start async task to delete the contacts first
				new DeleteContactsTask(caller, data, true).execute();		
			}
			
		});
		
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {	
				//start importing contacts without deleting.
				new ImportContactsHttpTask(caller).execute(new String[]{data});
			}		
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();		
	}
	
	
}
