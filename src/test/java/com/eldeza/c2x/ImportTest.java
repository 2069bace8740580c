/*
 * Drives the Import tab and CameraActivity against the BackupServer from Host, with import
 * unlocked before each test. The first case exports contacts with many kinds of data, deletes
 * every contact, imports the code and exports again, then compares both server backups as Gson
 * JSON to show the fields survive the round trip. Other cases feed a generated QR frame to the
 * camera preview, enter an unknown code and a foreign QR text, and check the prompt to remove
 * contacts already on the phone.
 */
package com.eldeza.c2x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.eldeza.c2x.data.Repository;
import com.eldeza.c2x.presentation.QR.CameraActivity;
import com.eldeza.c2x.presentation.utils.Utils;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class ImportTest extends Host {

    @Before
    public void unlockImport() {
        // Tests begin behind the purchase check (PremiumTest covers it).
        Utils.setImportUnlocked(app, true);
    }

    @Test
    public void anExportsCodeEnteredOnTheImportTabWritesThoseContactsBackWithTheirFields() throws Exception {
        // Covers each data kind the app handles, custom labels next to built-in types, and a
        // yearless event on 29 February.
        addContact("Ann", "Archer",
                row(Nickname.CONTENT_ITEM_TYPE, Nickname.NAME, "Annie"),
                row(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "555 0101", Phone.TYPE, Phone.TYPE_MOBILE),
                row(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "555 0102", Phone.TYPE, Phone.TYPE_CUSTOM, Phone.LABEL, "Boat"),
                row(Email.CONTENT_ITEM_TYPE, Email.ADDRESS, "ann@work.example", Email.TYPE, Email.TYPE_WORK),
                row(StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.STREET, "1 Main Street",
                        StructuredPostal.CITY, "Springfield", StructuredPostal.REGION, "IL",
                        StructuredPostal.POSTCODE, "62701", StructuredPostal.COUNTRY, "USA",
                        StructuredPostal.TYPE, StructuredPostal.TYPE_HOME),
                row(Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, "Acme", Organization.TITLE, "Engineer"),
                row(Event.CONTENT_ITEM_TYPE, Event.START_DATE, "1990-05-17", Event.TYPE, Event.TYPE_BIRTHDAY),
                row(Event.CONTENT_ITEM_TYPE, Event.START_DATE, "--02-29", Event.TYPE, Event.TYPE_CUSTOM, Event.LABEL, "Name day"),
                row(Relation.CONTENT_ITEM_TYPE, Relation.NAME, "Carl", Relation.TYPE, Relation.TYPE_BROTHER),
                row(Relation.CONTENT_ITEM_TYPE, Relation.NAME, "Dan", Relation.TYPE, Relation.TYPE_CUSTOM, Relation.LABEL, "Godfather"),
                row(SipAddress.CONTENT_ITEM_TYPE, SipAddress.SIP_ADDRESS, "ann@sip.example", SipAddress.TYPE, SipAddress.TYPE_WORK),
                row(Website.CONTENT_ITEM_TYPE, Website.URL, "https://ann.example", Website.TYPE, Website.TYPE_BLOG),
                row(Im.CONTENT_ITEM_TYPE, Im.DATA, "ann@jabber.example", Im.PROTOCOL, Im.PROTOCOL_JABBER),
                row(Note.CONTENT_ITEM_TYPE, Note.NOTE, "Met at the fair"));
        // A second, sparse contact with only a phone and a company, so missing fields are
        // exercised as well.
        addContact("Bob", "Baker", row(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "555 0202", Phone.TYPE, Phone.TYPE_HOME),
                row(Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, "Bakery"));
        export(mainScreen(0), "me@mail.example");
        dialogTitled(R.string.success);
        String code = find("Import code: (\\w+)", lastMail());
        // Deleting by lookup URI removes whole contacts and leaves the phone empty, so the import
        // that follows does not ask to remove anything.
        for (String lookup : lookupKeys()) {
            resolver.delete(ContactsContract.Contacts.CONTENT_LOOKUP_URI.buildUpon().appendPath(lookup).build(), null, null);
        }

        // Tab index 1 is the Import tab.
        enterCode(mainScreen(1), code);

        assertImported("Ann Archer", "Bob Baker");
        // Dates come back in the contacts' own forms; "--02-29" is parsed as 1604-02-29, valid
        // because 1604 is a leap year, and year 1604 is written back as "--02-29".
        assertEquals(List.of("1990-05-17", "--02-29"), eventDates());
        // Exported again, the written contacts are the ones first exported, field by field.
        export(mainScreen(0), "me@mail.example");
        dialogTitled(R.string.success);
        String again = find("Import code: (\\w+)", lastMail());
        Gson gson = new Gson();
        // importContacts fetches each backup by its code, and equal JSON means the second export
        // matches the first field by field.
        String first = gson.toJson(Repository.INSTANCE.importContacts(code));
        assertEquals(first, gson.toJson(Repository.INSTANCE.importContacts(again)));
        // Equality alone would also hold for two empty backups, so these spot values show the
        // fields really were carried, relation types among them as words.
        for (String field : new String[] {"Annie", "Boat", "62701", "Acme", "Bakery", "Name day", "\"Brother\"",
                "\"Godfather\"", "ann@sip.example", "Blog URL ", "Jabber ", "Met at the fair"}) {
            assertTrue(field, first.contains(field));
        }
    }

    @Test
    public void aQrFrameOfTheEmailedLinkComesBackAsTheScanResult() throws Exception {
        backupOf("Ann", "Archer");
        // The link is taken from the mail that backupOf has just read.
        String link = find("(https://contacts-backup\\.example/\\w+)", mail);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is registered as back-facing, the one CameraActivity opens.
        ShadowCamera.addCameraInfo(0, back);

        // Left and come back to, it scans with the camera opened again.
        CameraActivity scanner = Robolectric.buildActivity(CameraActivity.class).setup().pause().resume().get();
        // mCamera is read by reflection so the test uses the camera the resumed activity holds;
        // the preview size set on it fixes the frame shape the decoder expects.
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(400, 300);
        camera.setParameters(parameters);
        SurfaceView preview = (SurfaceView) ((FrameLayout) scanner.findViewById(R.id.cameraPreview)).getChildAt(0);
        // A surface change at 400 by 300 starts the preview at that size.
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 400, 300);
        // One frame of 400 by 300 bytes; decoding the link should finish the activity with
        // RESULT_OK and the text in the "code" extra.
        shadowOf(camera).invokePreviewCallback(y800(link, 400, 300));

        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(link, shadowOf(scanner).getResultIntent().getStringExtra("code"));
    }

    @Test
    public void anUnknownCodeShowsThatItExpiredAndANonBackupQrTextThatItIsInvalid() throws Exception {
        Activity main = mainScreen(1);
        // An eight-letter code the server never issued.
        enterCode(main, "zzzzzzzz");
        // The expiry message has its {help_url} placeholder replaced by the server's help link.
        assertEquals(app.getString(R.string.qr_code_expired).replace("{help_url}", "https://contacts-backup.example/help"),
                message(dialogTitled(R.string.error)));

        // The scan button checks for the camera feature, so the feature is switched on first.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        main.findViewById(R.id.btImportScanQRCode).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), scan.getComponent().getClassName());
        // The result is delivered by hand, as if CameraActivity returned a link that does not come
        // from the backup server.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("code", "https://elsewhere.example/ab12cd34"));
        AlertDialog invalid = dialogTitled(R.string.invalid);
        // The invalid dialog offers scanning again as its positive action.
        assertEquals(app.getString(R.string.scan_again), invalid.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    @Test
    public void withContactsOnThePhoneItAsksFirstAndYesLeavesOnlyTheImportedOnes() throws Exception {
        // One contact already on the phone is what makes the import ask first.
        addContact("Old", "Friend");
        String code = backupOf("Ann", "Archer", "Bob", "Baker");

        enterCode(mainScreen(1), code);
        AlertDialog ask = dialogTitled(R.string.confirm_deletion);
        // The message joins the count line and the question with a comma and a space.
        assertEquals(app.getString(R.string.n_number_contacts_already_in_your_phone, 1) + ", "
                + app.getString(R.string.remove_them_before_import), message(ask));
        // Yes removes the existing contact before importing, so only the two imported names
        // remain.
        click(ask, AlertDialog.BUTTON_POSITIVE);

        assertImported("Ann Archer", "Bob Baker");
    }

    private List<String> lookupKeys() {
        List<String> keys = new ArrayList<>();
        try (Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // The lookup key names a whole contact, so deleting by it removes all of that
                // contact's raw contacts and data.
                keys.add(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));
            }
        }
        return keys;
    }

    private List<String> eventDates() {
        List<String> dates = new ArrayList<>();
        try (Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.MIMETYPE + " = ?", new String[] {Event.CONTENT_ITEM_TYPE}, "_id")) {
            while (cursor.moveToNext()) {
                dates.add(cursor.getString(cursor.getColumnIndex(Event.START_DATE)));
            }
        }
        return dates;
    }

    /** A camera frame of the QR code of the text: 8-bit grey, one byte a pixel. */
    private static byte[] y800(String text, int width, int height) throws Exception {
        // QRCodeWriter scales the code to fill width by height, and get is true for a dark module.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // One byte per pixel, one row after another: 400 by 300 gives 120000 bytes.
        byte[] frame = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules become 0 and light ones 255; pixel (x, y) sits at y * width + x,
                // e.g. (3, 2) at width 400 is index 803.
                frame[y * width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }
}
