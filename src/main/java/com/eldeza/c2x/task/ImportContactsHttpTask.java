/*
 * Parses a JSON list of contacts and writes them into the phone one by one, showing per-contact
 * progress in a spinner dialog. doInBackground parses the string with JsonParser and calls
 * Importer.importSingleContact for each entry. For each entry it publishes the name, position and
 * total, which onProgressUpdate turns into the dialog message. Failures and the empty case are
 * stored in e, and onPostExecute reads e and totalContactsImported to show either an error or a
 * success count. Cancelling the dialog asks for confirmation; once confirmed, the task is
 * cancelled and onCancelled only dismisses the spinner.
 */
package com.eldeza.c2x.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.android.vending.billing.Logger;
import com.eldeza.c2x.BusinessException;
import com.eldeza.c2x.R;
import com.eldeza.c2x.domainObject.Contacts;
import com.eldeza.c2x.utils.Importer;
import com.eldeza.c2x.utils.JsonParser;
import com.eldeza.c2x.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;

/**
 * Import contacts task. The parameter is a string that contains JSON representation of a list of contacts.
 *
 */
public class ImportContactsHttpTask extends BaseTask<String, String, String>{
	
	ProgressDialog progressBar;
	Logger logger = new Logger("ImportContactsHttpTask");
	Exception e = null;
	/**
	 * Number of contacts fully processed so far; reported in the success message.
	 */
	int totalContactsImported = 0;	
	WeakReference<Activity> activityReference; 
	
	/**
	 * Constructor
	 */
	public ImportContactsHttpTask(Activity activity){
		activityReference = new WeakReference<Activity>(activity);
	}
	

	@Override
	protected void onPreExecute(){
		
		super.onPreExecute();
		
		Activity ctx = activityReference.get();
		
		if(ctx != null){
			progressBar = new ProgressDialog(ctx);
			progressBar.setTitle(R.string.please_wait);
			progressBar.setMessage(ctx.getString(R.string.importing_contacts) + " ...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);		
			// Cancelable so that a back press opens the confirmation in showWarningDialog instead
			// of stopping the import without asking.
			progressBar.setCancelable(true);
			progressBar.setOnCancelListener(new DialogInterface.OnCancelListener(){

				@Override
				public void onCancel(DialogInterface dialog) {
				
					// Hidden rather than dismissed so the No button can show the same dialog
					// again.
					if(progressBar.isShowing())
						progressBar.hide();
					
					showWarningDialog();			
				}		
			});
			progressBar.show();
		}
	}	
	
	
	/**
	 * Show warning dialog with yes/no. If yes is pressed, the task is cancelled
	 */
	private void showWarningDialog(){
		
		Activity ctx = activityReference.get();
		
		if(ctx != null){
		
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle(R.string.please_confirm);
			builder.setMessage(R.string.really_want_to_cancel);
			builder.setCancelable(false);
			
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Requests cancellation; doInBackground checks isCancelled after each contact,
					// so the contact being written still completes.
					ImportContactsHttpTask.this.cancel(true);			
				}
				
			});
			
			builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(progressBar != null)
						progressBar.show();
				}			
			});
			
			AlertDialog dialog = builder.create();
			dialog.show();					
		}
	}


	@Override
	protected void onProgressUpdate(String... values) {
		
		super.onProgressUpdate(values);
		// Values arrive from publishProgress in the order name, index, total. For example, a name
		// with "3" and "10" shows "3/10 name" on the message's second line.
		String name = values[0];
		String current = values[1];
		String total = values[2];
		logger.Debug("onProgressupdate name=" + name + " current/total" + current + "/" + total);
		
		Activity ctx = activityReference.get();
		progressBar.setMessage(ctx.getString(R.string.creating_contacts) + " . . .\n" +
				current + "/" + total + " " + name);		
		
	}

	@Override
	protected String doInBackground(String... params) {
		
		String data = params[0];
		totalContactsImported = 0;
		logger.Debug("data=" + data);
		
		if(data == null || data.length() == 0){
			this.e = new BusinessException("No contacts to import.");
			return null;
		}
		
		// Without an activity there is no context for Importer, so nothing is imported; no dialog
		// follows either, since onPostExecute also needs the activity.
		Activity ctx = activityReference.get();
		if(ctx == null)
			return null;
		
		List<Contacts> contactArray;
		int totalContacts;
		try{
			//parse the contacts from json string
			contactArray = JsonParser.parseContacts(data);
			totalContacts = contactArray.size();
		}
		catch(JSONException ex){
			this.e = ex;
			return null;
		}
		
		// An empty list is reported through e as a BusinessException, so onPostExecute shows its
		// message instead of a success count; the loop below then does nothing.
		if(totalContacts == 0){
			this.e = new BusinessException("No contacts to import");
			logger.Debug("No contacts to import");
		}
		
		int i = 1;
		for(Contacts c : contactArray){
			
			String display_name = c.getName().getGiven_Name() + " " + c.getName().getFamily_Name();
			logger.Debug("doInbackground displayName=" + display_name);
			publishProgress(display_name, String.valueOf(i), String.valueOf(totalContacts));			
			
			Importer.importSingleContact(ctx, c);			
			i++;
			// i was already incremented past the contact just imported, so i-1 is the number done:
			// after the first contact i is 2 and the count is 1.
			this.totalContactsImported = i-1;
			
			if(isCancelled())
				break;
		}		
		
		return null;		
	}
	
	
	@Override
	protected void onCancelled(){
		// When the task is cancelled, AsyncTask calls this instead of onPostExecute, so neither a
		// success nor an error dialog appears.
		super.onCancelled();
		Activity ctx = activityReference.get();
		
		if(ctx != null){
			if(progressBar != null && progressBar.isShowing())
				progressBar.dismiss();
		}		
	}


	@Override
	protected void onPostExecute(String result) {
	
		super.onPostExecute(result);
		Activity ctx = activityReference.get();
		
		if(ctx != null){
		
			if(progressBar != null && progressBar.isShowing())
				progressBar.dismiss();
			
			// A JSONException shows a generic cannot-import message, while a BusinessException
			// shows its own text.
			if(this.e != null){
				if(e instanceof JSONException)
					Utils.showDialog(ctx.getString(R.string.error), ctx.getString(R.string.cannot_import_message), ctx);
				else if(e instanceof BusinessException)
					Utils.showDialog(ctx.getString(R.string.error), e.getMessage(), ctx);
			}
			else
			{
				String successMessage = ctx.getString(R.string.contacts_imported_in_phone, 
						Integer.valueOf(this.totalContactsImported));
				
				Utils.showImportSuccessDialog(ctx.getString(R.string.success), successMessage, ctx);
			}
		}		
	}

}
