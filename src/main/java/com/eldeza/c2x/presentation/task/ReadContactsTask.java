/*
 * Reads every device contact, in display-name order, into Contact models on a background thread.
 * Each contact's field groups are filled by ContactReader lookups keyed by its id. The finished
 * list goes to SendContactsTask with the email address to be exported. A spinner shows position,
 * total and current name. Cancelling it hides it and asks for confirmation, and "Yes" cancels the
 * task. The collected list is then discarded, and onCancelled shows a cancellation notice. An
 * empty or null result reports that no contacts were found.
 */
package com.eldeza.c2x.presentation.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.eldeza.c2x.R;
import com.eldeza.c2x.models.contact.Address;
import com.eldeza.c2x.models.contact.Contact;
import com.eldeza.c2x.models.contact.Email;
import com.eldeza.c2x.models.contact.Event;
import com.eldeza.c2x.models.contact.IM;
import com.eldeza.c2x.models.contact.Name;
import com.eldeza.c2x.models.contact.Phone;
import com.eldeza.c2x.models.contact.Relation;
import com.eldeza.c2x.models.contact.SIP;
import com.eldeza.c2x.models.contact.URL;
import com.eldeza.c2x.presentation.contactmanager.ContactReader;
import com.eldeza.c2x.presentation.dialogs.DialogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ReadContactsTask extends BaseTask<Void, String, List<Contact>> {

    private WeakReference<Activity> activityRef;
    private ProgressDialog progressBar;
    /**
     * Set in doInBackground before the first progress update and used as the denominator in the
     * progress label.
     */
    private int totalContacts = 0;
    /**
     * Passed unchanged to SendContactsTask.
     */
    private String emailAddress;

    public ReadContactsTask(Activity activity, String emailAddress) {
        activityRef = new WeakReference<>(activity);
        this.emailAddress = emailAddress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Activity activity = activityRef.get();

        if(activity == null)
            return;

        progressBar = new ProgressDialog(activity);
        // A back press cancels the spinner and runs the listener below instead of stopping the
        // task directly.
        progressBar.setCancelable(true);
        progressBar.setTitle(activity.getString(R.string.please_wait));
        progressBar.setMessage(activity.getString(R.string.contacts_being_read) + " . . .");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Hidden rather than dismissed so the "No" answer can show the same spinner again.
                progressBar.hide();
                showWarningDialog();
            }
        });
        progressBar.show();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        Activity activity = activityRef.get();
        if(activity == null)
            return;

        // One value is a complete message, such as the cancelling or done text. Two values are
        // position and name: ("3", "Ann") with 10 contacts gives reading_contacts + " ... \n3/10
        // Ann".
        if (values.length == 1) {
            progressBar.setMessage(values[0]);
        } else if (values.length == 2) {
            progressBar.setMessage(activity.getString(R.string.reading_contacts)
                    + " ... \n" + values[0] + "/" + totalContacts + " " + values[1]);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        Activity activity = activityRef.get();

        if(activity == null)
            return;

        // The progress dialog is hidden behind the cancel prompt; it is dismissed either way.
        if (progressBar != null) {
            progressBar.dismiss();
            // Informs the user that the export was cancelled; it appears only if the spinner was
            // created.
            DialogUtils.showDialog(activity.getString(R.string.information),
                    activity.getString(R.string.cancelled_export),
                    activity);
        }
    }

    @Override
    protected List<Contact> doInBackground(Void... voids) {

        Activity activity = activityRef.get();
        if(activity == null) {
            // A null result sends onPostExecute into the no-contacts branch.
            return null;
        }

        List<Contact> contactList = new ArrayList<>();

        Uri uri = ContactsContract.Contacts.CONTENT_URI;

        // Sorting by display name sets both the progress order and the order of contacts in the
        // exported list.
        Cursor cur = activity.getContentResolver().query(uri, null, null, null,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC ");

        // 1-based, so the first contact shows as "1/total".
        int cursorPosition = 1;
        try {
            // The finally block closes the cursor on every exit, including the early return on
            // cancel.
            totalContacts = cur.getCount();
            if (cur.moveToFirst()) {
                do {

                    Contact contact = new Contact();
                    // This id keys every ContactReader lookup below for the current contact.
                    @SuppressLint("Range") String id = String.valueOf(cur.getLong(
                            cur.getColumnIndex("_ID")));

                    @SuppressLint("Range") String displayName = cur.getString(
                            cur.getColumnIndex("DISPLAY_NAME"));

                    // Progress is published before the lookups, so the label names the contact
                    // being read.
                    publishProgress(String.valueOf(cursorPosition), displayName);

                    //organization
                    contact.setOrganizations(ContactReader
                            .getOrganizationDetails(activity, id));
                    //note
                    List<String> noteList = ContactReader.getNote(activity, id);
                    if (noteList.size() > 0) {
                        contact.setNotes(noteList);
                    }

                    //name
                    Name name = ContactReader.getNames(activity, id);
                    if (name != null) {
                        contact.setName(name);
                    }
                    //phones
                    List<Phone> phoneNumbers = ContactReader.getPhoneNumbers(activity, id);
                    if (phoneNumbers.size() > 0) {
                        contact.setPhones(phoneNumbers);
                    }
                    //relation
                    List<Relation> relationList = ContactReader.getRelations(activity, id);
                    if (relationList.size() > 0) {
                        contact.setRelations(relationList);
                    }
                    //event
                    List<Event> eventList = ContactReader.getEvents(activity, id);
                    if (eventList.size() > 0) {
                        contact.setEvents(eventList);
                    }
                    //email
                    List<Email> emailList = ContactReader.getEmailAddresses(activity, id);
                    if (emailList.size() > 0) {
                        contact.setEmails(emailList);
                    }
                    //address
                    List<Address> addressList = ContactReader.getPostalAddresses(activity, id);
                    if (addressList.size() > 0) {
                        contact.setAddresses(addressList);
                    }
                    //sip
                    List<SIP> sipList = ContactReader.getSipAddresses(activity, id);
                    if (sipList.size() > 0) {
                        contact.setSIP(sipList);
                    }
                    //url
                    List<URL> urlList = ContactReader.getWebAddresses(activity, id);
                    if (urlList.size() > 0) {
                        contact.setURL(urlList);
                    }
                    //im
                    List<IM> imList = ContactReader.getIMs(activity, id);
                    if (imList.size() > 0) {
                        contact.setIM(imList);
                    }

                    // Cancellation is checked once per contact, after all its lookups. The partial
                    // list is discarded, and AsyncTask then runs onCancelled instead of
                    // onPostExecute.
                    if (isCancelled()){
                        publishProgress(activity.getString(R.string.cancelling) + " . . .");
                        contactList.clear();
                        return null;
                    }

                    contactList.add(contact);

                    cursorPosition++;
                } while (cur.moveToNext());
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        // The same text that SendContactsTask puts in its own spinner, so the message stays the
        // same across the handover.
        publishProgress(activity.getString(R.string.done_reading_contacts)
                + ", " + activity.getString(R.string.exporting));

        return contactList;
    }

    @Override
    protected void onPostExecute(List<Contact> contactList) {

        super.onPostExecute(contactList);

        if(progressBar != null) {
            progressBar.dismiss();
        }

        if(contactList != null && contactList.size() > 0) {
            // The same WeakReference is handed on, so both tasks share one weak hold on the
            // activity.
            new SendContactsTask(emailAddress, contactList, activityRef).execute();
        }else{
            if(activityRef.get() != null)
                DialogUtils.showDialog("Info", "No contacts found to export", activityRef.get());
        }
    }


    /** alert dialog that appears when user wants to cancel task **/
    private void showWarningDialog() {

        Activity activity = activityRef.get();

        if(activity == null)
            return;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.please_confirm);
        alertDialogBuilder.setMessage(R.string.really_want_to_cancel);
        alertDialogBuilder.setCancelable(false);
        // cancel(true) may interrupt the background thread; the read loop stops at its next
        // isCancelled check.
        alertDialogBuilder.setPositiveButton(R.string.yes, (dialog, which) -> cancel(true));
        // "No" shows the progress again only while the task still runs.
        alertDialogBuilder.setNegativeButton(R.string.no, (dialog, which) -> {
            if (progressBar != null && getStatus() != Status.FINISHED)
                progressBar.show();
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
