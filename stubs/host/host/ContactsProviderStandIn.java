// Stand-in for the phone's contacts provider (ContactsContract), which Robolectric does not have.
// Registered by the tests and the start with Robolectric.setupContentProvider for
// ContactsContract.AUTHORITY and backed by SQLite. It answers what the app asks: contacts (one a
// raw contact) sorted as asked, data rows by contact and kind, inserts of raw contacts and data
// rows (applyBatch with back references), delete by lookup URI, and counts. Its cursors match
// column names ignoring case, as a device's do.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

public class ContactsProviderStandIn extends ContentProvider {

    private static final int CONTACTS = 1;
    private static final int CONTACT_BY_LOOKUP = 2;
    private static final int RAW_CONTACTS = 3;
    private static final int DATA = 4;
    private static final UriMatcher uris = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uris.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        uris.addURI(ContactsContract.AUTHORITY, "contacts/lookup/*", CONTACT_BY_LOOKUP);
        uris.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        uris.addURI(ContactsContract.AUTHORITY, "data", DATA);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " account_type, account_name, display_name TEXT)");
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY"
                + " AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL");
        for (int i = 1; i <= 15; i++) {
            data.append(", data").append(i);
        }
        db.execSQL(data.append(')').toString());
        // A contact is its one raw contact; its lookup key is its id.
        db.execSQL("CREATE VIEW contacts AS SELECT _id, CAST(_id AS TEXT) AS lookup, display_name"
                + " FROM raw_contacts");
        db.execSQL("CREATE VIEW contact_data AS SELECT *, raw_contact_id AS contact_id FROM data");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String view;
        switch (uris.match(uri)) {
            case CONTACTS:
                view = "contacts";
                break;
            case DATA:
                view = "contact_data";
                break;
            default:
                // The real provider also answers queries on raw_contacts; this stub throws for
                // them.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        try (Cursor cursor = db.query(view, projection, selection, selectionArgs, null, null, sortOrder)) {
            return ignoringCase(cursor);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (uris.match(uri)) {
            case RAW_CONTACTS:
                return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI,
                        db.insertOrThrow("raw_contacts", null, values));
            case DATA:
                long id = db.insertOrThrow("data", null, values);
                if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
                    ContentValues name = new ContentValues();
                    name.put("display_name", displayName(values));
                    db.update("raw_contacts", name, "_id = ?",
                            new String[] {values.getAsString(ContactsContract.Data.RAW_CONTACT_ID)});
                }
                return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uris.match(uri) != CONTACT_BY_LOOKUP) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String[] id = {uri.getLastPathSegment()};
        db.delete("data", "raw_contact_id = ?", id);
        return db.delete("raw_contacts", "_id = ?", id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The real provider updates rows; this stub throws on every update.
        throw new UnsupportedOperationException("The app updates no contact");
    }

    @Override
    public String getType(Uri uri) {
        // Always null here; the real provider returns the MIME type of each contacts URI.
        return null;
    }

    /** The structured name's display name, or its parts as the contacts app joins them. */
    private static String displayName(ContentValues name) {
        if (name.getAsString(StructuredName.DISPLAY_NAME) != null) {
            return name.getAsString(StructuredName.DISPLAY_NAME);
        }
        StringBuilder joined = new StringBuilder();
        for (String part : new String[] {StructuredName.PREFIX, StructuredName.GIVEN_NAME,
                StructuredName.MIDDLE_NAME, StructuredName.FAMILY_NAME, StructuredName.SUFFIX}) {
            if (name.getAsString(part) != null && !name.getAsString(part).isEmpty()) {
                joined.append(joined.length() > 0 ? " " : "").append(name.getAsString(part));
            }
        }
        return joined.toString();
    }

    /** A copy of the rows in a MatrixCursor, which finds "_ID" as "_id". */
    private static Cursor ignoringCase(Cursor cursor) {
        MatrixCursor copy = new MatrixCursor(cursor.getColumnNames(), cursor.getCount());
        while (cursor.moveToNext()) {
            Object[] row = new Object[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_NULL:
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        row[i] = cursor.getLong(i);
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        row[i] = cursor.getDouble(i);
                        break;
                    default:
                        row[i] = cursor.getString(i);
                }
            }
            copy.addRow(row);
        }
        return copy;
    }
}
