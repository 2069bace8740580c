/*
 * Downloads the contact list for an import code through ImportContactsUseCase on a background
 * thread, then counts the contacts already on the device. On the UI thread, existing local
 * contacts lead to a prompt. "Yes" runs DeleteContactsTask in import mode, which writes
 * afterwards, and "No" writes alongside them through WriteContactsTask. With no local contacts the
 * list is written directly. Any exception from the download or the count is stored and mapped to a
 * dialog in onPostExecute. A connection failure offers a retry with the same import code.
 */
package com.eldeza.c2x.presentation.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.eldeza.c2x.R;
import com.eldeza.c2x.data.Repository;
import com.eldeza.c2x.domain.ImportContactsUseCase;
import com.eldeza.c2x.models.contact.Contact;
import com.eldeza.c2x.models.excetions.QRCodeExpiredException;
import com.eldeza.c2x.presentation.dialogs.DialogUtils;
import com.squareup.phrase.Phrase;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class FetchContactsTask extends BaseTask<String, Void, Boolean> {

    /**
     * Stays null when the task is built with a null activity.
     */
    private WeakReference<Activity> activityRef = null;
    private ProgressDialog progressBar = null;
    private Exception exception = null;
    private List<Contact> remoteContacts = null;
    private String importCode = null;
    /**
     * 0 means either that the device has no contacts or that the count could not be taken; both
     * lead straight to writing.
     */
    private int totalPhoneContacts = 0;

    public FetchContactsTask(Activity activity) {
        if(activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Activity activity = activityRef.get();

        if(activity == null)
            return;

        progressBar = new ProgressDialog(activity);
        // Not cancelable, so the fetch always runs to completion once started.
        progressBar.setCancelable(false);
        String pleaseWait = activity.getResources().getString(R.string.please_wait);
        progressBar.setTitle(pleaseWait);
        String downloading = activity.getResources()
                .getString(R.string.fetch_data_message) + "...";
        progressBar.setMessage(downloading);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The code is kept in a field so a retry from showNoConnectionDialog can reuse it.
        importCode = params[0];

        try {
            remoteContacts = new ImportContactsUseCase(Repository.INSTANCE)
                    .setImportCode(importCode)
                    .execute();

            // The count runs only after a successful download; an exception from either step lands
            // in the catch.
            totalPhoneContacts = getTotalContacts();

            return true;
        }catch (Exception e){
            // false is returned only here, so exception is always set when result is false.
            exception = e;
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {

        super.onPostExecute(result);

        Activity activity = activityRef.get();

        // With the activity gone, no further task starts and no dialog is shown.
        if(activity == null)
            return;

        if(progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }

        if(result) {
            // A successful run with a null list ends without any dialog or task.
            if (remoteContacts != null) {

                if (totalPhoneContacts > 0) {
                    confirmDeleteContacts(activity);
                } else {
                    new WriteContactsTask(activity).execute(remoteContacts);
                }
            }
        } else {
            // IOException and QRCodeExpiredException have their own dialogs; any other failure
            // says the import failed.
            if (exception != null) {
                if (exception instanceof IOException) {
                    showNoConnectionDialog(activity);

                }
            }
            if (exception != null) {
                if (exception instanceof QRCodeExpiredException) {
                    // Phrase fills the help_url placeholder in the qr_code_expired string before
                    // the text is shown.
                    String message = Phrase.from(activity.getResources()
                            .getString(R.string.qr_code_expired))
                            .put("help_url","https://contacts-backup.example/help")
                            .format().toString();

                    DialogUtils.showDialog(activity.getString(R.string.error), message,
                            activity);
                } else if (!(exception instanceof IOException)) {
                    DialogUtils.showDialog(activity.getString(R.string.error),
                            activity.getString(R.string.cannot_import_message), activity);
                }
            }

        }
    }

    private int getTotalContacts() {

        Activity activity = activityRef.get();

        if(activity == null)
            return 0;

        // Only the row count is used, so the cursor is closed right after reading it.
        Cursor cur = activity.getContentResolver()
                .query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

        if(cur == null) {
            return 0;
        }

        int count = cur.getCount();

        cur.close();

        return count;
    }

    private void showNoConnectionDialog(final Activity context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.connection_problem);

        String message = context.getResources().getString(R.string.internet_problem);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.retry,
                (dialog, which) -> new FetchContactsTask(context)
                .execute(importCode));

        // The empty listener only closes the dialog; no import happens.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    //confirm options of whether or not to delete existing contacts
    private void confirmDeleteContacts(Activity context) {
        // With 12 local contacts, the text is n_number_contacts_already_in_your_phone formatted
        // with 12, then ", ", then remove_them_before_import.
        String message = context.getString(R.string.n_number_contacts_already_in_your_phone,
                totalPhoneContacts) + ", " +
                context.getString(R.string.remove_them_before_import);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setTitle(R.string.confirm_deletion);
        alertDialogBuilder.setCancelable(false);

        // true makes DeleteContactsTask start WriteContactsTask with remoteContacts once deletion
        // finishes.
        alertDialogBuilder.setPositiveButton(R.string.yes, (dialog, which) ->
                new DeleteContactsTask(context, remoteContacts, true)
                .execute());
        alertDialogBuilder.setNegativeButton(R.string.no, (dialog, which) ->
                new WriteContactsTask(context).execute(remoteContacts));

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
