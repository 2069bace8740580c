/*
 * Reads every device contact on a background thread, builds one Contacts object per row from
 * ReadContact2 lookups, then sends the whole list to the given email address with RemoteExporter.
 * AsyncTask runs onPreExecute on the UI thread to show a spinner, then doInBackground, then either
 * onPostExecute or, after cancel, onCancelled. The Activity is held weakly, and each step silently
 * does nothing once it is gone. A failure is stored in the field e and handled on the UI thread.
 * An IOException opens a retry dialog, and the retry starts networkTask, which re-exports the
 * already-read contactList without reading the contacts again.
 */
package com.eldeza.c2x.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.android.vending.billing.Logger;
import com.crashlytics.android.Crashlytics;
import com.eldeza.c2x.BusinessException;
import com.eldeza.c2x.R;
import com.eldeza.c2x.ServerException;
import com.eldeza.c2x.domainObject.Addres;
import com.eldeza.c2x.domainObject.Contacts;
import com.eldeza.c2x.domainObject.Email;
import com.eldeza.c2x.domainObject.Event;
import com.eldeza.c2x.domainObject.IM;
import com.eldeza.c2x.domainObject.Name;
import com.eldeza.c2x.domainObject.Organization;
import com.eldeza.c2x.domainObject.Phone;
import com.eldeza.c2x.domainObject.Relation;
import com.eldeza.c2x.domainObject.SIP;
import com.eldeza.c2x.domainObject.URL;
import com.eldeza.c2x.reader.ReadContact2;
import com.eldeza.c2x.utils.RemoteExporter;
import com.eldeza.c2x.utils.Utils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes no input, publishes String progress values and returns true only when the export call
 * completes without an exception.
 */
public class ExportContactsTask extends BaseTask<Void, String, Boolean> {

	/**
	 * The task never keeps the Activity alive by itself; each callback re-reads this reference and
	 * skips UI work when it is null.
	 */
	WeakReference<Activity> activityRef;

	/**
	 * Kept after doInBackground so networkTask can resend the same list. It is set to null after a
	 * cancel.
	 */
	List<Contacts> contactList;
	ProgressDialog progressBar;
	/**
	 * Set from the cursor count in doInBackground and read by onProgressUpdate to build the
	 * "n/total" text.
	 */
	int total_contacts = 0;
	/**
	 * Holds only an IOException or BusinessException caught during export, and onPostExecute uses
	 * its type to pick the dialog.
	 */
	Exception e = null;
	String emailAddress;

	public ExportContactsTask(Activity activityCtx, String email) {
		activityRef = new WeakReference<Activity>(activityCtx);
		emailAddress = email;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Activity activity = activityRef.get();
		if (activity != null) {
			progressBar = new ProgressDialog(activity);
			// Back-key cancellation only triggers the listener below; the task keeps running until
			// the user confirms.
			progressBar.setCancelable(true);
			progressBar.setTitle(activity.getString(R.string.please_wait));
			progressBar.setMessage(activity.getString(R.string.contacts_being_read) + " . . .");
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					// Hidden rather than dismissed so that answering "No" in the warning dialog
					// can show the same spinner again.
					progressBar.hide();
					showWarningDialog();					
				}
			});
			progressBar.show();
		}

	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		Activity activity = activityRef.get();
		if (activity != null) {
			// One value is a complete message, such as cancelling or exporting. Two values are a
			// counter and a name: with total_contacts 40, {"3","Ann"} displays "…\n3/40 Ann".
			if (values.length == 1) {
				progressBar.setMessage(values[0]);
			} else if (values.length == 2) {
				progressBar.setMessage(activity.getString(R.string.reading_contacts) + " ... \n" + values[0] + "/" + total_contacts + " " + values[1]);
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		Activity activity = activityRef.get();
		if (activity != null) {
			// The spinner may be hidden behind the cancel prompt; it is dismissed either way.
			if (progressBar != null) {
				progressBar.dismiss();
				Utils.showDialog(activity.getString(R.string.information), activity.getString(R.string.cancelled_export), activity);
			}
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Returning false with e still null makes onPostExecute show nothing.
		Activity context = activityRef.get();
		if (context == null) {
			return false;
		}
		contactList = new ArrayList<Contacts>();
		Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
		// Sorted by display name, so the progress counter follows alphabetical order.
		Cursor contactCursor = context.getContentResolver().query(contactsUri, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC ");
		try {
			total_contacts = contactCursor.getCount();
			if (contactCursor.moveToFirst()) {
				// Starts at 1 so the first contact shows as 1/total.
				int counter = 1 ;
				do {
					Contacts singleContact = new Contacts();

					long contact_id = contactCursor.getLong(contactCursor.getColumnIndex("_ID"));
					// The ReadContact2 lookups take the id as a string.
					String contactId = String.valueOf(contact_id);
					String display_name = contactCursor.getString(contactCursor.getColumnIndex("DISPLAY_NAME"));
					
					publishProgress(new String[]{String.valueOf(counter), display_name});
					
					// Organizations are stored even when the list is empty. Each list below
					// replaces the default empty list only when it has entries, and the name stays
					// null when getNames returns null.
					List<Organization> org_detail = ReadContact2.getOrganizationDetails(context, contactId);
					singleContact.setOrganization(org_detail);				

					List<String> notes = ReadContact2.getNote(context, contactId);
					if (notes.size() > 0) {
						singleContact.setNote(notes);
					}
					
					Name nameObj = ReadContact2.getNames(context, contactId);
					if (nameObj != null) {
						singleContact.setName(nameObj);
					}

					List<Phone> plist = ReadContact2.getPhoneNumbers(context, contactId);
					if (plist.size() > 0) {
						singleContact.setPhone(plist);
					}

					List<Relation> rlist = ReadContact2.getRelations(context, contactId);
					if (rlist.size() > 0) {
						singleContact.setRelation(rlist);
					}

					List<Event> evlist = ReadContact2.getEvents(context, contactId);
					if (evlist.size() > 0) {
						singleContact.setEvent(evlist);
					}

					List<Email> elist = ReadContact2.getEmailAddresses(context, contactId);
					if (elist.size() > 0) {
						singleContact.setEmail(elist);
					}
					
					List<Addres>palist = ReadContact2.getPostalAddresses(context, contactId);
					if (palist.size() > 0) {
						singleContact.setAddress(palist);
					}
					
					List<SIP>siplist = ReadContact2.getSipAddresses(context, contactId);
					if (siplist.size() > 0) {
						singleContact.setSIP(siplist);
					}
					
					List<URL>weblist = ReadContact2.getWebAddresses(context, contactId);
					if (weblist.size() > 0) {
						singleContact.setURL(weblist);
					}
				
					List<IM>imlist = ReadContact2.getIMs(context, contactId);
					if (imlist.size() > 0) {
						singleContact.setIM(imlist);
					}
					
					// Checked once per contact after all of its lookups, so a confirmed cancel
					// takes effect only after the current contact is fully read. Returning here
					// leads to onCancelled rather than onPostExecute.
					if (isCancelled()) {
						publishProgress(new String[] {
								context.getString(R.string.cancelling) + " . . ."});
						this.contactList.clear();
						this.contactList = null;
						return false;
					}
					
					this.contactList.add(singleContact);
					counter++;
				} while (contactCursor.moveToNext());
			}
		} finally {
			// The finally block closes the cursor on normal exit, on the cancel return and when a
			// lookup throws.
			if (contactCursor != null) {
				contactCursor.close();
			}
		}
		// A single value takes the plain-message branch of onProgressUpdate.
		publishProgress(new String[] {context.getString(R.string.done_reading_contacts) + ", " + context.getString(R.string.exporting)});
		RemoteExporter exporter = new RemoteExporter();
		try {
			// Runs on the background thread. With no contacts on the device, it receives an empty
			// list.
			exporter.export(contactList, emailAddress, context);
		} catch (IOException e) {
			this.e = e;
			return false;
		} catch (BusinessException be) {
			this.e = be;
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		Activity activity = activityRef.get();
		if (activity != null) {
			if (progressBar != null) {
				progressBar.dismiss();
			}
			if (result) {
				Utils.showSuccessDialog(emailAddress, activity);
			} else {
				// A false result with no exception means the Activity was gone during reading, and
				// no dialog is shown.
				if (e != null) {
					if (e instanceof IOException) {
						showNoConnectionDialog();
					} else if (e instanceof BusinessException) {
						if (e instanceof ServerException){
							// Logs a new exception with a fixed message, so the caught exception's
							// own message is not sent, and the user sees no dialog.
							Crashlytics.logException(new ServerException("ServerExportError"));
						}else{
							Utils.showDialog(activity.getString(R.string.error), e.getMessage(), activity);
						}
					}
				}
			}
		}
	}

	/**
	 * The dialog is not cancelable, so the user must pick Retry or Cancel. Cancel only closes it
	 * and leaves the failed export as it is.
	 */
	private void showNoConnectionDialog() {
		Activity context = activityRef.get();
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.connection_problem);
			String message = context.getString(R.string.internet_problem);
			builder.setMessage(message);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// An AsyncTask instance runs only once, so each retry builds a fresh
					// networkTask that reuses this task's contactList and emailAddress.
					networkTask task = new networkTask();
					task.execute();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	
	/**
	 * "Yes" cancels the task, which then stops at the next per-contact check. "No" brings back the
	 * hidden progress dialog, unless the task has finished meanwhile.
	 */
	private void showWarningDialog() {
		Activity context = activityRef.get();
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.please_confirm);
			builder.setMessage(R.string.really_want_to_cancel);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// cancel(true) marks the task cancelled and interrupts its thread. The reading
					// loop notices this through isCancelled().
					cancel(true);
				}
			});
			builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (progressBar != null && getStatus() != Status.FINISHED){
						progressBar.show();
					}
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	
	/**
	 * Runs the export step again without reading contacts. It shares the outer task's activityRef,
	 * contactList and emailAddress but has its own spinner and e. It is started only from the
	 * retry dialog, after the outer task's full read, so contactList is complete.
	 */
	private class networkTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog networkProgressBar;
		Exception e = null;
		private Logger logger = new Logger(this.getClass().getSimpleName());

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Activity activity = activityRef.get();
			if (activity != null) {
				this.networkProgressBar = new ProgressDialog(activity);
				// Not cancelable, so the export cannot be interrupted from the dialog.
				this.networkProgressBar.setCancelable(false);
				this.networkProgressBar.setTitle(activity.getString(R.string.please_wait));
				this.networkProgressBar.setMessage(activity.getString(R.string.done_reading_contacts) + ", " + activity.getString(R.string.exporting));
				this.networkProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				this.networkProgressBar.show();
			}

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Activity activity = activityRef.get();
			if (activity == null) {
				return false;
			}
			RemoteExporter exporter = new RemoteExporter();
			try {
				exporter.export(contactList, emailAddress, activity);
			} catch (IOException e) { 
				this.e = e;
				return false;
			} catch (BusinessException be) {
				this.e = be;
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Activity activity = activityRef.get();
			if (activity != null) {
				// Checking isShowing avoids dismissing a spinner that is already gone.
				if (networkProgressBar != null && networkProgressBar.isShowing()) {
					networkProgressBar.dismiss();
				}
				if (result) {
					Utils.showSuccessDialog(emailAddress, activity);

				} else {
					if (e != null) {
						if (e instanceof IOException) {
							// Reopens the outer retry dialog, so each further IOException can
							// start yet another networkTask.
							showNoConnectionDialog();
							logger.Debug("IO exception");
						} else if (e instanceof BusinessException) {
							if (e instanceof ServerException) {
								Crashlytics.logException(new ServerException("ServerExportError")); 
							} else {
							Utils.showDialog(activity.getString(R.string.error), e.getMessage(), activity);
							}
						}
					}
				}
			}

		}
	}

}
