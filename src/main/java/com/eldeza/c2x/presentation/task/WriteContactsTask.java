/*
 * Writes each imported contact into the phone's contacts provider as one batch: a raw-contact
 * insert followed by data rows that point back to it, built by operations, newData and typed.
 * doInBackground loops over the list, publishes the name and position before each contact, and
 * counts the batches the provider accepts; onPostExecute then shows that count. Cancelling the
 * progress dialog hides it and asks for confirmation: yes cancels the task, no shows the dialog
 * again. The activity is held weakly and re-read at each step; once it is gone, the loop stops and
 * no dialog is shown.
 */
package com.eldeza.c2x.presentation.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import com.eldeza.c2x.R;
import com.eldeza.c2x.models.contact.Address;
import com.eldeza.c2x.models.contact.Contact;
import com.eldeza.c2x.models.contact.Email;
import com.eldeza.c2x.models.contact.Event;
import com.eldeza.c2x.models.contact.IM;
import com.eldeza.c2x.models.contact.Name;
import com.eldeza.c2x.models.contact.Organization;
import com.eldeza.c2x.models.contact.Phone;
import com.eldeza.c2x.models.contact.Relation;
import com.eldeza.c2x.models.contact.SIP;
import com.eldeza.c2x.models.contact.URL;
import com.eldeza.c2x.presentation.dialogs.DialogUtils;
import com.eldeza.c2x.presentation.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes the imported contacts into the phone, one batch of provider operations per contact, and
 * reports how many were written.
 */
public class WriteContactsTask extends BaseTask<List<Contact>, String, Integer> {

    // The labels ContactReader gives each type, and the types they stand for; any other label is
    // written as a custom type with that label.
    private static final List<String> PHONE_LABELS = Arrays.asList("Home", "Mobile", "Work",
            "Work FAX", "Home FAX", "Other", "Callback", "Company Main", "Car", "Pager", "ISDN",
            "Main", "Other FAX", "Radio", "Telex", "TTY_TDD", "Work Pager", "Assistant",
            "Work Mobile", "MMS");
    /**
     * Matched to PHONE_LABELS by index, so both lists must keep the same order and length; e.g.
     * "Work FAX" is at index 3, which gives TYPE_FAX_WORK.
     */
    private static final int[] PHONE_TYPES = {CommonDataKinds.Phone.TYPE_HOME,
            CommonDataKinds.Phone.TYPE_MOBILE, CommonDataKinds.Phone.TYPE_WORK,
            CommonDataKinds.Phone.TYPE_FAX_WORK, CommonDataKinds.Phone.TYPE_FAX_HOME,
            CommonDataKinds.Phone.TYPE_OTHER, CommonDataKinds.Phone.TYPE_CALLBACK,
            CommonDataKinds.Phone.TYPE_COMPANY_MAIN, CommonDataKinds.Phone.TYPE_CAR,
            CommonDataKinds.Phone.TYPE_PAGER, CommonDataKinds.Phone.TYPE_ISDN,
            CommonDataKinds.Phone.TYPE_MAIN, CommonDataKinds.Phone.TYPE_OTHER_FAX,
            CommonDataKinds.Phone.TYPE_RADIO, CommonDataKinds.Phone.TYPE_TELEX,
            CommonDataKinds.Phone.TYPE_TTY_TDD, CommonDataKinds.Phone.TYPE_WORK_PAGER,
            CommonDataKinds.Phone.TYPE_ASSISTANT, CommonDataKinds.Phone.TYPE_WORK_MOBILE,
            CommonDataKinds.Phone.TYPE_MMS};
    /**
     * indexOf matches the whole label, case included, so "mobile" is not "Mobile" and would be
     * written as a custom type.
     */
    private static final List<String> EMAIL_LABELS = Arrays.asList("Home", "Work", "Other", "Mobile");
    private static final int[] EMAIL_TYPES = {CommonDataKinds.Email.TYPE_HOME,
            CommonDataKinds.Email.TYPE_WORK, CommonDataKinds.Email.TYPE_OTHER,
            CommonDataKinds.Email.TYPE_MOBILE};
    /**
     * In this order, e.g. "Other" at index 1 gives TYPE_OTHER.
     */
    private static final List<String> POSTAL_LABELS = Arrays.asList("Home", "Other", "Work");
    private static final int[] POSTAL_TYPES = {CommonDataKinds.StructuredPostal.TYPE_HOME,
            CommonDataKinds.StructuredPostal.TYPE_OTHER, CommonDataKinds.StructuredPostal.TYPE_WORK};
    /**
     * E.g. "Birthday" gives TYPE_BIRTHDAY; any other text becomes a custom event type.
     */
    private static final List<String> EVENT_LABELS = Arrays.asList("Birthday", "Anniversary", "Other");
    private static final int[] EVENT_TYPES = {CommonDataKinds.Event.TYPE_BIRTHDAY,
            CommonDataKinds.Event.TYPE_ANNIVERSARY, CommonDataKinds.Event.TYPE_OTHER};
    /**
     * Used only when a relation's label is not a number; see the relation step in operations.
     */
    private static final List<String> RELATION_LABELS = Arrays.asList("Assistant", "Brother",
            "Child", "Domestic Partner", "Father", "Friend", "Manager", "Mother", "Parent",
            "Partner", "Referred By", "Relative", "Sister", "Spouse");
    private static final int[] RELATION_TYPES = {CommonDataKinds.Relation.TYPE_ASSISTANT,
            CommonDataKinds.Relation.TYPE_BROTHER, CommonDataKinds.Relation.TYPE_CHILD,
            CommonDataKinds.Relation.TYPE_DOMESTIC_PARTNER, CommonDataKinds.Relation.TYPE_FATHER,
            CommonDataKinds.Relation.TYPE_FRIEND, CommonDataKinds.Relation.TYPE_MANAGER,
            CommonDataKinds.Relation.TYPE_MOTHER, CommonDataKinds.Relation.TYPE_PARENT,
            CommonDataKinds.Relation.TYPE_PARTNER, CommonDataKinds.Relation.TYPE_REFERRED_BY,
            CommonDataKinds.Relation.TYPE_RELATIVE, CommonDataKinds.Relation.TYPE_SISTER,
            CommonDataKinds.Relation.TYPE_SPOUSE};
    /**
     * These labels end in a space and must match exactly: "Home " gives TYPE_HOME, while "Home"
     * without the space is written as a custom type named Home.
     */
    private static final List<String> SIP_LABELS = Arrays.asList("Home ", "Other ", "Work ");
    private static final int[] SIP_TYPES = {CommonDataKinds.SipAddress.TYPE_HOME,
            CommonDataKinds.SipAddress.TYPE_OTHER, CommonDataKinds.SipAddress.TYPE_WORK};
    /**
     * These are also matched with their trailing space; "Blog URL " is index 1 and gives
     * TYPE_BLOG.
     */
    private static final List<String> WEBSITE_LABELS = Arrays.asList("Home Page URL ", "Blog URL ",
            "Profile URL ", "Home URL ", "Work URL ", "FTP URL ", "Other URL ");
    private static final int[] WEBSITE_TYPES = {CommonDataKinds.Website.TYPE_HOMEPAGE,
            CommonDataKinds.Website.TYPE_BLOG, CommonDataKinds.Website.TYPE_PROFILE,
            CommonDataKinds.Website.TYPE_HOME, CommonDataKinds.Website.TYPE_WORK,
            CommonDataKinds.Website.TYPE_FTP, CommonDataKinds.Website.TYPE_OTHER};
    /**
     * IM labels name a protocol, not a type, and are mapped to PROTOCOL in operations instead of
     * through typed.
     */
    private static final List<String> IM_LABELS = Arrays.asList("AIM ", "Google Talk ", "ICQ ",
            "Jabber ", "MSN ", "QQ ", "Skype ", "Yahoo ");
    private static final int[] IM_PROTOCOLS = {CommonDataKinds.Im.PROTOCOL_AIM,
            CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK, CommonDataKinds.Im.PROTOCOL_ICQ,
            CommonDataKinds.Im.PROTOCOL_JABBER, CommonDataKinds.Im.PROTOCOL_MSN,
            CommonDataKinds.Im.PROTOCOL_QQ, CommonDataKinds.Im.PROTOCOL_SKYPE,
            CommonDataKinds.Im.PROTOCOL_YAHOO};

    /**
     * Weak, so the running task does not keep a closed activity alive; each callback reads it
     * again and gives up when it is gone.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Stays null when the activity was already gone in onPreExecute, which is why the dismiss
     * calls check it.
     */
    private ProgressDialog progressBar;

    public WriteContactsTask(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Activity activity = activityRef.get();
        if (activity == null)
            return;

        // Built only while the activity is still there; the spinner style shows no count, so the
        // count goes into the message instead.
        progressBar = new ProgressDialog(activity);
        progressBar.setTitle(activity.getString(R.string.please_wait));
        progressBar.setMessage(activity.getString(R.string.importing_contacts) + " ...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelable so that Back reaches the cancel listener below.
        progressBar.setCancelable(true);
        progressBar.setOnCancelListener(dialog -> {
            // Hidden, not dismissed, so answering "No" can show it again.
            progressBar.hide();
            // The task keeps writing while the confirmation is open.
            showWarningDialog();
        });
        progressBar.show();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Progress for a closed activity is dropped.
        Activity activity = activityRef.get();
        if (activity == null)
            return;

        // values are the name, the 1-based position and the total, e.g. "3/40 Ann".
        progressBar.setMessage(activity.getString(R.string.creating_contacts) + " . . .\n"
                + values[1] + "/" + values[2] + " " + values[0]);
    }

    @Override
    protected Integer doInBackground(List<Contact>... lists) {
        // Only the first list passed to execute is written.
        List<Contact> contacts = lists[0];
        int written = 0;
        // isCancelled is checked before each contact, so a cancel stops the loop between contacts.
        for (int i = 0; i < contacts.size() && !isCancelled(); i++) {
            Activity activity = activityRef.get();
            // With the activity gone there is no content resolver to write through, so the loop
            // ends early.
            if (activity == null)
                break;
            Contact contact = contacts.get(i);
            // Published before writing, so "3/40" shows while the third contact is being written.
            publishProgress(displayName(contact.getName()), String.valueOf(i + 1),
                    String.valueOf(contacts.size()));
            // A contact the provider refuses is skipped and not counted.
            try {
                activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY,
                        operations(contact));
                written++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // E.g. 40 contacts of which the provider refuses 2 give 38.
        return written;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Dismissed, not just hidden, since the run is over.
        if (progressBar != null)
            progressBar.dismiss();
    }

    @Override
    protected void onPostExecute(Integer written) {
        super.onPostExecute(written);
        // Dismissed before the result, so the spinner does not stay over the success dialog.
        if (progressBar != null)
            progressBar.dismiss();

        // With the activity gone, no success dialog is shown, though the contacts are already
        // written.
        Activity activity = activityRef.get();
        if (activity == null)
            return;

        // written fills the count placeholder in contacts_imported_in_phone, e.g. 38.
        DialogUtils.showImportSuccessDialog(activity.getString(R.string.success),
                activity.getString(R.string.contacts_imported_in_phone, written), activity);
    }

    /** alert dialog that appears when user wants to cancel task **/
    private void showWarningDialog() {
        Activity activity = activityRef.get();
        if (activity == null)
            return;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.please_confirm);
        alertDialogBuilder.setMessage(R.string.really_want_to_cancel);
        // Not cancelable, so the user must answer yes or no and the progress dialog is not left
        // hidden by a dismissed prompt.
        alertDialogBuilder.setCancelable(false);
        // The contact being written is finished; the loop stops before the next one.
        alertDialogBuilder.setPositiveButton(R.string.yes, (dialog, which) -> cancel(true));
        alertDialogBuilder.setNegativeButton(R.string.no, (dialog, which) -> {
            // If the task has finished, onPostExecute or onCancelled has already dismissed the
            // dialog, so it is not shown again.
            if (progressBar != null && getStatus() != Status.FINISHED)
                progressBar.show();
        });
        alertDialogBuilder.create().show();
    }

    /**
     * Joins given and family name with nulls as empty text; e.g. given "Ann" and no family name
     * give "Ann", and a missing name gives an empty string.
     */
    private static String displayName(Name name) {
        if (name == null)
            return "";
        String given = name.getGiven_Name() == null ? "" : name.getGiven_Name();
        String family = name.getFamily_Name() == null ? "" : name.getFamily_Name();
        return (given + " " + family).trim();
    }

    /**
     * The raw contact first; each data row refers back to it as operation 0.
     */
    private static ArrayList<ContentProviderOperation> operations(Contact contact) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The raw contact is inserted with no account type or name.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());

        Name name = contact.getName();
        if (name != null) {
            // Null parts are passed as null values; the name row is written whenever a Name object
            // exists, even if all its parts are null.
            ops.add(newData(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, name.getDisplay_Name())
                    .withValue(CommonDataKinds.StructuredName.GIVEN_NAME, name.getGiven_Name())
                    .withValue(CommonDataKinds.StructuredName.FAMILY_NAME, name.getFamily_Name())
                    .withValue(CommonDataKinds.StructuredName.MIDDLE_NAME, name.getMiddle_Name())
                    .withValue(CommonDataKinds.StructuredName.PREFIX, name.getPrefix())
                    .withValue(CommonDataKinds.StructuredName.SUFFIX, name.getSuffix())
                    .withValue(CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, name.getPhonetic_Given_Name())
                    .withValue(CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME, name.getPhonetic_Middle_Name())
                    .withValue(CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME, name.getPhonetic_Family_Name())
                    .build());
            // A nickname gets its own row, and only when one is set.
            if (name.getNick_Name() != null) {
                ops.add(newData(CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.Nickname.NAME, name.getNick_Name()).build());
            }
        }
        // Every list is checked for null; a null or empty list adds no rows.
        if (contact.getPhones() != null) {
            for (Phone phone : contact.getPhones()) {
                ops.add(typed(newData(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.Phone.NUMBER, phone.getValue()),
                        phone.getLabel(), PHONE_LABELS, PHONE_TYPES));
            }
        }
        if (contact.getEmails() != null) {
            for (Email email : contact.getEmails()) {
                ops.add(typed(newData(CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.Email.ADDRESS, email.getValue()),
                        email.getLabel(), EMAIL_LABELS, EMAIL_TYPES));
            }
        }
        if (contact.getAddresses() != null) {
            for (Address address : contact.getAddresses()) {
                ContentProviderOperation.Builder row =
                        newData(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                // An address with no parts still gets a postal row carrying only its type.
                if (address.getValue() != null) {
                    row.withValue(CommonDataKinds.StructuredPostal.STREET, address.getValue().getStreet())
                            .withValue(CommonDataKinds.StructuredPostal.CITY, address.getValue().getCity())
                            .withValue(CommonDataKinds.StructuredPostal.REGION, address.getValue().getRegion())
                            .withValue(CommonDataKinds.StructuredPostal.POSTCODE, address.getValue().getZip())
                            .withValue(CommonDataKinds.StructuredPostal.COUNTRY, address.getValue().getCountry());
                }
                ops.add(typed(row, address.getLabel(), POSTAL_LABELS, POSTAL_TYPES));
            }
        }
        // Organizations carry no label and get no type.
        if (contact.getOrganizations() != null) {
            for (Organization organization : contact.getOrganizations()) {
                ops.add(newData(CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.Organization.COMPANY, organization.getCompany())
                        .withValue(CommonDataKinds.Organization.TITLE, organization.getTitle())
                        .withValue(CommonDataKinds.Organization.DEPARTMENT, organization.getDepartment())
                        .build());
            }
        }
        if (contact.getEvents() != null) {
            for (Event event : contact.getEvents()) {
                // The event's value goes through Utils.getDateText before it is stored as the
                // start date.
                ops.add(typed(newData(CommonDataKinds.Event.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.Event.START_DATE, Utils.getDateText(event.getValue())),
                        event.getLabel(), EVENT_LABELS, EVENT_TYPES));
            }
        }
        if (contact.getRelations() != null) {
            for (Relation relation : contact.getRelations()) {
                ContentProviderOperation.Builder row = newData(CommonDataKinds.Relation.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.Relation.NAME, relation.getValue());
                // Backups of the older version hold the type number itself as the label.
                try {
                    // A numeric label is stored as the type itself, e.g. "3" gives type 3. A name
                    // such as "Brother" throws NumberFormatException and is looked up. A null
                    // label also throws and becomes a custom type with a null label.
                    ops.add(row.withValue(CommonDataKinds.Relation.TYPE,
                            Integer.parseInt(relation.getLabel())).build());
                } catch (NumberFormatException e) {
                    ops.add(typed(row, relation.getLabel(), RELATION_LABELS, RELATION_TYPES));
                }
            }
        }
        if (contact.getSIP() != null) {
            for (SIP sip : contact.getSIP()) {
                ops.add(typed(newData(CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.SipAddress.SIP_ADDRESS, sip.getValue()),
                        sip.getLabel(), SIP_LABELS, SIP_TYPES));
            }
        }
        if (contact.getURL() != null) {
            for (URL url : contact.getURL()) {
                ops.add(typed(newData(CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.Website.URL, url.getValue()),
                        url.getLabel(), WEBSITE_LABELS, WEBSITE_TYPES));
            }
        }
        if (contact.getIM() != null) {
            for (IM im : contact.getIM()) {
                ContentProviderOperation.Builder row = newData(CommonDataKinds.Im.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.Im.DATA, im.getValue());
                // An unknown or null label becomes PROTOCOL_CUSTOM, with the label as the custom
                // protocol name; e.g. "Skype " with its trailing space gives PROTOCOL_SKYPE.
                int index = IM_LABELS.indexOf(im.getLabel());
                if (index >= 0) {
                    row.withValue(CommonDataKinds.Im.PROTOCOL, IM_PROTOCOLS[index]);
                } else {
                    row.withValue(CommonDataKinds.Im.PROTOCOL, CommonDataKinds.Im.PROTOCOL_CUSTOM)
                            .withValue(CommonDataKinds.Im.CUSTOM_PROTOCOL, im.getLabel());
                }
                ops.add(row.build());
            }
        }
        if (contact.getNotes() != null) {
            for (String note : contact.getNotes()) {
                // Each note becomes its own note row.
                ops.add(newData(CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.Note.NOTE, note).build());
            }
        }
        return ops;
    }

    /**
     * RAW_CONTACT_ID is filled when the batch runs, from the id the first insert returns, so
     * moving that insert breaks every row.
     */
    private static ContentProviderOperation.Builder newData(String mimeType) {
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }

    /**
     * Sets the type the label stands for, or a custom type with the label itself; every typed
     * kind keeps its TYPE in data2 and its LABEL in data3.
     */
    private static ContentProviderOperation typed(ContentProviderOperation.Builder row, String label,
                                                  List<String> labels, int[] types) {
        // indexOf also accepts null, which is never found. E.g. phone label "Mobile" is index 1
        // and stores TYPE_MOBILE, while "Main office" stores TYPE_CUSTOM with that text as the
        // label.
        int index = labels.indexOf(label);
        if (index >= 0) {
            row.withValue(ContactsContract.Data.DATA2, types[index]);
        } else {
            row.withValue(ContactsContract.Data.DATA2, CommonDataKinds.BaseTypes.TYPE_CUSTOM)
                    .withValue(ContactsContract.Data.DATA3, label);
        }
        return row.build();
    }
}
