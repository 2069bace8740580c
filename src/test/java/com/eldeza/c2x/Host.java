/*
 * Gives each test a fresh setup and the steps tests share. Before each test it registers the test
 * contacts provider for the contacts authority, starts a BackupServer that writes mails into a new
 * temporary outbox, points the server_url preference at it and grants the permissions. After each
 * test the server stops. Screens are driven through Robolectric: clicks post work to the main
 * looper, and the helpers idle that looper, polling where background tasks answer later, until the
 * expected dialog shows. lastMail tracks outbox files through the read set, so each call returns a
 * mail not returned before.
 */
package com.eldeza.c2x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.CheckBox;
import android.widget.EditText;

import com.eldeza.c2x.data.Repository;
import com.eldeza.c2x.domain.ExportContactsUseCase;
import com.eldeza.c2x.models.contact.Contact;
import com.eldeza.c2x.models.contact.Name;
import com.eldeza.c2x.presentation.view.actionbar.ActionBarActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import host.BackupServer;
import host.ContactsProviderStandIn;

/**
 * What every test runs on: the contacts provider and server stand-ins, the app's server setting
 * pointed at the latter, the contacts and camera permissions granted; and the steps tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

    protected Application app;
    protected ContentResolver resolver;
    protected BackupServer server;
    protected Path outbox;
    /**
     * Holds the text of the last mail read, so a test can search it again after backupOf without
     * reading another file.
     */
    protected String mail;
    /**
     * Outbox paths lastMail has already returned; Set.add is false for one seen before, which is
     * how those files are skipped.
     */
    private final Set<Path> read = new HashSet<>();

    @Before
    public void startHost() throws IOException {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // Registered before any screen starts, so every query on the contacts authority reaches
        // this provider.
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        outbox = Files.createTempDirectory("outbox");
        server = new BackupServer(outbox);
        // commit rather than apply, so the address is written synchronously before the first
        // screen reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("server_url", server.url()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.CAMERA);
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Runs the main looper, while background tasks go on, until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds with 10 ms sleeps, about ten seconds, before the test fails.
        for (int i = 0; i < 1000; i++) {
            // Each round runs the callbacks that background threads have posted since the last
            // round; the sleep gives those threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog with that title on screen. */
    protected static AlertDialog dialogTitled(String title) throws InterruptedException {
        idleUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && shadowOf(dialog).getTitle() != null
                    && title.equals(shadowOf(dialog).getTitle().toString());
        });
        // Nothing runs on the main looper between the match and this line, so this is the dialog
        // the condition just matched.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected AlertDialog dialogTitled(int title) throws InterruptedException {
        return dialogTitled(app.getString(title));
    }

    protected static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click runs whatever the button's listener posted.
        idle();
    }

    protected static ContentValues row(String mimeType, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.MIMETYPE, mimeType);
        // Arguments come in column and value pairs, so the count must be even; every value is
        // stored as text, so an int such as Phone.TYPE_MOBILE goes in as its decimal string.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        return values;
    }

    /** A contact on the phone, as the contacts app stores it. */
    protected void addContact(String given, String family, ContentValues... data) {
        ContentValues account = new ContentValues();
        // The raw contact has no account, like one created on the phone itself.
        account.putNull(ContactsContract.RawContacts.ACCOUNT_NAME);
        long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, account));
        // The name row goes first, then the given data rows, and each row is tied to the new raw
        // contact's id.
        List<ContentValues> rows = new ArrayList<>(List.of(row(StructuredName.CONTENT_ITEM_TYPE,
                StructuredName.GIVEN_NAME, given, StructuredName.FAMILY_NAME, family)));
        rows.addAll(List.of(data));
        for (ContentValues row : rows) {
            row.put(ContactsContract.Data.RAW_CONTACT_ID, id);
            resolver.insert(ContactsContract.Data.CONTENT_URI, row);
        }
    }

    protected List<String> contactNames() {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC")) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex("DISPLAY_NAME")));
            }
        }
        return names;
    }

    /** The main screen with the tab at that index shown. */
    protected static ActionBarActivity mainScreen(int tab) {
        // setup runs create, start and resume, so the tabs exist; selecting a tab and then idling
        // lets its fragment transaction commit before the test touches its views.
        ActionBarActivity main = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
        main.getActionBar().selectTab(main.getActionBar().getTabAt(tab));
        idle();
        return main;
    }

    /** Ticks the disclosure, types the address and confirms it, on an export screen. */
    protected void export(Activity screen, String email) throws InterruptedException {
        CheckBox disclosure = screen.findViewById(R.id.checkboxDataDisclosure);
        // Nothing is ticked when the screen has no disclosure check box.
        if (disclosure != null) {
            disclosure.setChecked(true);
        }
        ((EditText) screen.findViewById(R.id.etEmail)).setText(email);
        screen.findViewById(R.id.btExport).performClick();
        // Export asks for the address to be confirmed first, and the positive button goes ahead
        // with it.
        click(dialogTitled(R.string.confirm_email_title), AlertDialog.BUTTON_POSITIVE);
    }

    /** Types the code into the dialog that the Enter code button opens. */
    protected void enterCode(Activity screen, String code) throws InterruptedException {
        screen.findViewById(R.id.btEnterCode).performClick();
        AlertDialog dialog = dialogTitled(R.string.import_by_backup_code);
        ((EditText) shadowOf(dialog).getView()).setText(code);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    /** A backup of contacts with these given and family names, made on the server. */
    protected String backupOf(String... givenAndFamily) throws Exception {
        List<Contact> contacts = new ArrayList<>();
        // Names come in given and family pairs, e.g. ("Ann", "Archer", "Bob", "Baker") gives two
        // contacts with no other fields.
        for (int i = 0; i < givenAndFamily.length; i += 2) {
            Name name = new Name();
            name.setGiven_Name(givenAndFamily[i]);
            name.setFamily_Name(givenAndFamily[i + 1]);
            Contact contact = new Contact();
            contact.setName(name);
            contacts.add(contact);
        }
        // Runs the export use case directly, without any screen, and the server mails the code to
        // the fixed address.
        new ExportContactsUseCase(Repository.INSTANCE).setEmail("me@mail.example")
                .setContacts(contacts).execute();
        return find("Import code: (\\w+)", lastMail());
    }

    /** The email the server sent since the last call; it stays in mail. */
    protected String lastMail() throws IOException {
        try (Stream<Path> mails = Files.list(outbox)) {
            // read::add is true only for a path not seen before, so the first unread file is
            // picked and marked read in one step; when there is none, the test fails.
            Path last = mails.filter(read::add).findFirst()
                    .orElseThrow(() -> new AssertionError("no new email in the outbox"));
            mail = Files.readString(last);
            return mail;
        }
    }

    protected static String find(String regex, String text) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        if (!matcher.find()) {
            // fail throws, so group(1) is reached only after a match; every regex passed in needs
            // one capturing group.
            fail(regex + " not in " + text);
        }
        return matcher.group(1);
    }

    protected void assertImported(String... names) throws InterruptedException {
        AlertDialog done = dialogTitled(R.string.success);
        // The message is the resource formatted with the number of names, and the names on the
        // phone must equal the arguments in display-name order.
        assertEquals(app.getString(R.string.contacts_imported_in_phone, names.length), message(done));
        assertEquals(List.of(names), contactNames());
    }
}
