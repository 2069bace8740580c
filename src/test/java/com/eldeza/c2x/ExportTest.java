/*
 * Drives the Export tab end to end against the BackupServer that Host starts. Contacts are added
 * to the provider, an address is typed and confirmed, and the mail the server writes into the
 * outbox is read back. The cases cover the emailed CSV lines and code, the permission request, an
 * invalid address, the server's refusal message and a phone with no contacts.
 */
package com.eldeza.c2x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ExportTest extends Host {

    @Test
    public void theExportTabSendsTheContactsToTheServerWhichEmailsThemWithACode() throws Exception {
        addContact("Ann", "Archer",
                row(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "555 0101", Phone.TYPE, Phone.TYPE_MOBILE),
                row(Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "ann@mail.example", Email.TYPE, Email.TYPE_HOME),
                row(StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.STREET, "1 Main Street",
                        StructuredPostal.CITY, "Springfield", StructuredPostal.TYPE, StructuredPostal.TYPE_HOME));
        addContact("Bob", "Baker",
                row(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "555 0202", Phone.TYPE, Phone.TYPE_WORK),
                row(Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "bob@work.example", Email.TYPE, Email.TYPE_WORK));

        // export ticks the disclosure, types the address and confirms it; the success dialog's
        // message must then name that same address.
        export(mainScreen(0), "me@mail.example");

        assertTrue(message(dialogTitled(R.string.success)).contains("me@mail.example"));
        String mail = lastMail();
        assertTrue(mail.startsWith("To: me@mail.example\n"));
        // The code is the word after "Import code: "; it must be eight characters long, and the
        // same code must end the link in the mail.
        String code = find("Import code: (\\w+)", mail);
        assertEquals(8, code.length());
        assertTrue(mail.contains("https://contacts-backup.example/" + code));
        // Each contact becomes one quoted CSV line: the full name, then "Type: value" for phone,
        // email and postal address, with street and city joined by a comma.
        assertTrue(mail.contains("\"Ann Archer\",\"Mobile: 555 0101\",\"Home: ann@mail.example\","
                + "\"Home: 1 Main Street, Springfield\"\n"));
        // Bob has no postal address and still gets an empty quoted field, so both lines have four
        // columns.
        assertTrue(mail.contains("\"Bob Baker\",\"Work: 555 0202\",\"Work: bob@work.example\",\"\"\n"));
    }

    @Test
    public void grantingTheContactsPermissionAsksToConfirmTheAddressOnce() throws Exception {
        addContact("Ann", "Archer");
        // The permission is denied first, so the export click requests it instead of going
        // straight on.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        Activity main = mainScreen(0);
        main.findViewById(R.id.checkboxDataDisclosure).performClick();
        ((EditText) main.findViewById(R.id.etEmail)).setText("me@mail.example");
        main.findViewById(R.id.btExport).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The grant is delivered by hand with the request's own code and permissions, as the
        // system would after the user allows it.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle();

        String confirm = app.getString(R.string.confirm_email_title);
        // Counts only the confirm-address dialogs shown; exactly one means the address is asked
        // for once after the grant, not twice.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> confirm.equals(shadowOf((AlertDialog) dialog).getTitle().toString())).count());
    }

    @Test
    public void anInvalidAddressIsClearedAndNothingIsSent() throws Exception {
        addContact("Ann", "Archer");
        Activity main = mainScreen(0);
        EditText email = main.findViewById(R.id.etEmail);
        email.setText("ann at mail");
        main.findViewById(R.id.checkboxDataDisclosure).performClick();
        main.findViewById(R.id.btExport).performClick();

        assertEquals(app.getString(R.string.invalid_email_address), ShadowToast.getTextOfLatestToast());
        // The field is emptied and the outbox stays empty, so no export request reached the
        // server.
        assertEquals("", email.getText().toString());
        assertEquals(0, outbox.toFile().list().length);
    }

    @Test
    public void theServersRefusalShowsItsMessage() throws Exception {
        addContact("Ann", "Archer");
        export(mainScreen(0), "ann@nowhere.invalid");
        // The error dialog carries the server's own refusal text word for word.
        assertEquals("The address ann@nowhere.invalid cannot receive email.",
                message(dialogTitled(R.string.error)));
    }

    @Test
    public void withNoContactsOnThePhoneThereIsNothingToExport() throws Exception {
        export(mainScreen(0), "me@mail.example");
        // The title here is literal text, not a resource, and with nothing to send no mail is
        // written.
        assertEquals("No contacts found to export", message(dialogTitled("Info")));
        assertEquals(0, outbox.toFile().list().length);
    }
}
