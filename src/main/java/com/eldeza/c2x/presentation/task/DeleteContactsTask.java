/*
 * Deletes every contact in the device contacts provider on a background thread while a spinner
 * shows per-contact progress. Cancelling the spinner hides it and opens a confirmation dialog.
 * "Yes" cancels the task, and the delete loop then stops after the current contact; "No" shows the
 * spinner again. When the task finishes normally, a run started for an import hands its stored
 * contact list to WriteContactsTask. Otherwise it reports how many contacts were deleted. The
 * activity is held weakly, and onPostExecute and showWarningDialog check that it is still alive
 * before using it.
 */
package com.eldeza.c2x.presentation.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.eldeza.c2x.R;
import com.eldeza.c2x.models.contact.Contact;
import com.eldeza.c2x.presentation.dialogs.DialogUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class DeleteContactsTask
        extends BaseTask<Void, String, Void> {

    /**
     * Read only in onPostExecute, and only passed on when startImport is true.
     */
    private List<Contact> contactList;
    private WeakReference<Activity> activityReference;
    private boolean startImport;
    private ProgressDialog progressBar;
    /**
     * Written at the end of doInBackground and read in onPostExecute for the success message.
     */
    private int totalDeleted = 0;

    //constructor for contact import starter
    public DeleteContactsTask(Activity context, List<Contact> contactList,
                              boolean startImport) {

        this.startImport = startImport;
        this.contactList = contactList;
        activityReference = new WeakReference<>(context);
    }

    @Override
    protected void onPreExecute() {

        Activity activity = activityReference.get();

        progressBar = new ProgressDialog(activity);
        progressBar.setTitle(activity.getString(R.string.deleting));
        progressBar.setMessage(activity.getString(R.string.deleting) + " . . .");
        progressBar.setCancelable(false);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // This later call overrides the setCancelable(false) above, so a back press cancels the
        // spinner and fires the listener below.
        progressBar.setCancelable(true);
        progressBar.setOnCancelListener(dialog -> {
            // The spinner is hidden rather than dismissed, so the "No" answer in the warning can
            // show it again. The background deletion keeps running in the meantime.
            progressBar.hide();
            showWarningDialog();
        });
        progressBar.show();

        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(String... values) {

        // values[0] is the complete label built in doInBackground, for example deleting_contacts +
        // " 2/5.".
        progressBar.setMessage(values[0]);

        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... voids) {

        Activity context = activityReference.get();
        ContentResolver contentResolver = context.getContentResolver();

        // All contacts with all columns are queried. A null cursor ends the task with totalDeleted
        // still 0.
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null,
                null, null);

        if (cursor == null) {
            return null;
        }

        int cursorCount = cursor.getCount();
        // The counter is 1-based for the progress label. For 3 contacts all deleted, it runs 1 to
        // 4 and totalDeleted becomes 3.
        int i = 1;
        //failures on single contacts are logged and skipped
        if (cursor.moveToFirst()) {
            do {
                try {
                    // Progress is published before the delete, so the label names the contact
                    // being worked on.
                    publishProgress(context.getString(R.string.deleting_contacts) + " " + i
                            + "/" + cursorCount + ".");

                    //get contact uri
                    @SuppressLint("Range") String lookupKey = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));

                    // The lookup URI addresses the whole aggregated contact by its lookup key, so
                    // one delete removes that contact.
                    Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                            lookupKey);

                    //delete contact
                    contentResolver.delete(uri, null, null);
                    // i advances only when no exception was thrown. A failed contact is therefore
                    // not counted, and the next contact reuses its number in the label.
                    i++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (!isCancelled() && cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        totalDeleted = i - 1;

        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // On cancel the spinner is closed and no result dialog or import follows.
        progressBar.dismiss();
    }

    @Override
    protected void onPostExecute(Void result) {

        super.onPostExecute(result);

        progressBar.dismiss();

        Activity context = activityReference.get();

        if(context == null)
            return;

        if(startImport){
            // A null or empty list ends the import path silently, with no dialog.
            if(contactList != null && contactList.size() > 0)
                new WriteContactsTask(context).execute(contactList);
        }else {
            // The count is passed as the format argument of delete_success_message.
            DialogUtils.showDialog(context.getString(R.string.success),
                    context.getString(R.string.delete_success_message, totalDeleted),
                    context);
        }
    }

    private void showWarningDialog() {
        Activity activity = activityReference.get();

        if(activity == null)
            return;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.please_confirm);
        alertDialogBuilder.setMessage(R.string.really_want_to_cancel);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel(true) may interrupt the background thread; the loop also stops at its
                // next isCancelled check.
                cancel(true);
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.no, (dialog, which) -> {
            // The status check keeps the spinner from reappearing after onPostExecute or
            // onCancelled has already closed it.
            if (progressBar != null && getStatus() != Status.FINISHED)
                progressBar.show();
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
