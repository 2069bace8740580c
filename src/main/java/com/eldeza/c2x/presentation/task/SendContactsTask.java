/*
 * Exports a list of contacts to an email address through ExportContactsUseCase on a background
 * thread, behind a spinner that cannot be cancelled. On success it shows the export success
 * dialog, which records the export and then asks for feedback. Any exception from the export is
 * stored and mapped in onPostExecute. An IOException gets a retry dialog, an ExportException shows
 * its own message, and anything else gets a generic export error. ReadContactsTask creates it and
 * passes its own activity reference.
 */
package com.eldeza.c2x.presentation.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.eldeza.c2x.R;
import com.eldeza.c2x.data.Repository;
import com.eldeza.c2x.domain.ExportContactsUseCase;
import com.eldeza.c2x.models.contact.Contact;
import com.eldeza.c2x.models.excetions.ExportException;
import com.eldeza.c2x.presentation.dialogs.DialogUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

@SuppressWarnings("all")
class SendContactsTask extends AsyncTask<Void, Void, Boolean> {

    private final String email;
    private final List<Contact> contactList;
    /**
     * Shared with the ReadContactsTask that created this task, and reused as-is by a retry.
     */
    private final WeakReference<Activity> activityRef;
    private ProgressDialog progressDialog;
    private Exception exception = null;

    SendContactsTask(String email,
                     List<Contact> contactList,
                     WeakReference<Activity> activityRef) {
        this.email = email;
        this.contactList = contactList;
        this.activityRef = activityRef;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Activity activity = activityRef.get();
        if(activity == null) {
            return;
        }

        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(activity.getString(R.string.please_wait));
        // Matches the last progress text of ReadContactsTask, so the handover between spinners
        // shows the same message.
        progressDialog.setMessage(activity.getString(R.string.done_reading_contacts)
                + ", " + activity.getString(R.string.exporting));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            new ExportContactsUseCase(Repository.INSTANCE)
                    .setEmail(email)
                    .setContacts(contactList)
                    .execute();
            return true;
        }catch (Exception e){
            exception = e;
            // false is returned only here, so exception is always set when result is false.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        Activity activity = activityRef.get();
        // No result is shown once the activity is gone.
        if(activity == null)
            return;

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if(result){
            DialogUtils.showExportSuccessDialog(email, activity);
        }else {
            if(exception != null){
                // IOException and ExportException have their own messages; any other failure
                // says the export failed.
                if(exception instanceof IOException) {
                    showNoConnectionDialog();
                } else if (exception instanceof ExportException){
                    // The exception's own message becomes the dialog text. If it is null or empty,
                    // DialogUtils.showDialog shows nothing.
                    DialogUtils.showDialog(activity.getString(R.string.error),
                            exception.getMessage(), activity);
                } else {
                    DialogUtils.showDialog(activity.getString(R.string.error),
                            activity.getString(R.string.cannot_export_message), activity);
                }
            }
        }
    }

    private void showNoConnectionDialog() {

        Activity activity = activityRef.get();
        if(activity == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.connection_problem);
        String message = activity.getString(R.string.internet_problem);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.retry, (dialog, which) ->
                new SendContactsTask(email, contactList, activityRef).execute());

        // Cancel only closes the dialog; no export happens.
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {});

        AlertDialog alert = builder.create();
        alert.show();
    }
}
