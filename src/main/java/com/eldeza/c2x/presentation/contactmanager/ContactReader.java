/*
 * Reads a single contact's details from the Android contacts provider and turns them into the
 * app's contact model objects. Each public static method runs its own query on
 * ContactsContract.Data, selecting the rows whose contact id equals the given id and whose MIME
 * type is one kind of data (names, phones, emails, postal addresses, relations, events,
 * organization, note, SIP, websites or IM). It then reads the wanted columns from each row. Type
 * codes become fixed English labels, and custom types take the row's own label text. Values that
 * are null or empty are mostly dropped. Every cursor is closed in a finally block, and the methods
 * share no mutable state, so they can be called in any order.
 */
package com.eldeza.c2x.presentation.contactmanager;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;

import com.eldeza.c2x.models.contact.Address;
import com.eldeza.c2x.models.contact.AddressDetails;
import com.eldeza.c2x.models.contact.Email;
import com.eldeza.c2x.models.contact.Event;
import com.eldeza.c2x.models.contact.IM;
import com.eldeza.c2x.models.contact.Name;
import com.eldeza.c2x.models.contact.Organization;
import com.eldeza.c2x.models.contact.Phone;
import com.eldeza.c2x.models.contact.Relation;
import com.eldeza.c2x.models.contact.SIP;
import com.eldeza.c2x.models.contact.URL;
import com.eldeza.c2x.presentation.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless helper of static readers. The only shared field is the constant label table, so
 * callers never need an instance and may combine the results of separate calls into one contact.
 */
public class ContactReader {

	// The word for each relation type, at the index of its type code.
	private static final String[] RELATION_TYPES = {null, "Assistant", "Brother", "Child",
	        "Domestic Partner", "Father", "Friend", "Manager", "Mother", "Parent", "Partner",
	        "Referred By", "Relative", "Sister", "Spouse"};

	/**
	 * Returns the nickname from the first Nickname row of the contact, or null when there is no
	 * such row. It is private and is used only by getNames, which stores the result only when it
	 * is non-empty.
	 */
	private static String getNickName(final Context context, final String id)
	{
		String nickname = null;
		// The selection uses two placeholders, filled in order by the id and the Nickname MIME
		// type, so the id is passed as an argument rather than pasted into the SQL text.
		final Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID
		        + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?", new String[] {
		        id, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE
		}, null);
		try
		{
			// Only the first matching row is read, so when a contact has several nicknames, the
			// ones after it are ignored.
			if (cursor.moveToFirst())
			{
				nickname = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.DATA));
			}
		} finally
		{
			// Closing in finally releases the cursor even when reading a column throws, before the
			// value is returned.
			cursor.close();
		}
		return nickname;
	}

	/**
	 * Builds one Relation per Relation row of the contact, in cursor order, pairing a label with
	 * the related person's name. The result is an empty list, never null, when there are no rows
	 * or none pass the filter.
	 */
	public static List<Relation> getRelations(final Context context, final String id)
	{
		List<Relation> relations = new ArrayList<Relation>();
		final Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID
		        + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?", new String[] {
		        id, ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE
		}, null);
		try
		{
			if (cursor.moveToFirst())
			{
				String relation = null, value = null;
				do
				{
					value = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Relation.NAME));
					// The type's word is the relation label; a custom relation keeps its own label.
					final int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Relation.TYPE));
					// Worked cases: type 5 is in range and gives "Father". Type 0 fails type > 0
					// and falls back to the row's LABEL column. A code of 15 or more is past the
					// table's end and also uses LABEL, so the array index can never overflow.
					relation = type > 0 && type < RELATION_TYPES.length ? RELATION_TYPES[type]
					        : cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Relation.LABEL));

					// Rows missing the name or the label are skipped.
					if (value != null && value.length() > 0 && relation != null && relation.length() > 0)
						relations.add(new Relation(relation, value));

				} while (cursor.moveToNext());
			}
		} finally
		{
			cursor.close();
		}
		return relations;
	}

	/**
	 * Builds one Event per Event row with a known type and a non-empty start date. It stores the
	 * label and the date as milliseconds, in cursor order.
	 */
	public static List<Event> getEvents(final Context context, final String id)
	{
		List<Event> events = new ArrayList<Event>();
		final Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID
		        + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?", new String[] {
		        id, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
		}, null);
		try
		{
			if (cursor.moveToFirst())
			{
				String event = null, value = null;

				do
				{
					// LABEL is read for every row but is used only when the type is custom.
					final String label = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.LABEL));
					final int eventindex = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE));
					value = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));

					// Birthday, anniversary and other map to fixed words. A custom type takes the
					// row's LABEL, so a custom event with a null or empty label fails the check
					// below and is skipped. For example, a row of type TYPE_BIRTHDAY with date
					// "1990-05-01" gives the label "Birthday".
					switch (eventindex)
					{
						case ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY:
							event = "Birthday";
							break;
						case ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY:
							event = "Anniversary";
							break;
						case ContactsContract.CommonDataKinds.Event.TYPE_OTHER:
							event = "Other";
							break;
						case ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM:
							event = label;
							break;
					}

					if (event != null && event.length() > 0 && value != null && value.length() > 0)
					{
						// The date text is converted by Utils.getDateInMilli, and Event keeps only
						// that millisecond value, not the original string.
						final long dateInms = Utils.getDateInMilli(value);
						events.add(new Event(event, dateInms));
						// The label is cleared once it has been used, so it is only set again by
						// the next row's switch.
						event = null;
					}
				} while (cursor.moveToNext());
			}
		} finally
		{
			cursor.close();
		}
		return events;
	}

	/**
	 * Returns a list holding at most one Organization, built from the first Organization row only.
	 * Any further rows for the contact are not read.
	 */
	public static List<Organization> getOrganizationDetails(final Context context, final String id)
	{
		String company = null, title = null;
		List<Organization> companies = new ArrayList<Organization>();
		final Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID
		        + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?", new String[] {
		        id, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
		}, null);
		try
		{
			// Without a first row the list stays empty. With one, title and company are both read
			// from that row before the check below.
			if (cursor.moveToFirst())
			{
				title = cursor
				        .getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
				company = cursor
				        .getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));

				// A company or a title alone is enough; the other may be null or empty.
				if (company != null || title != null)
					companies.add(new Organization(title, company, null));
			}
		} finally
		{
			cursor.close();
		}
		return companies;
	}

	/**
	 * Returns a list with zero or one note, taken from the first Note row. A list is used so that
	 * callers can handle notes like the other multi-valued kinds.
	 */
	public static List<String> getNote(final Context context, final String id)
	{
		String note = null;
		final List<String> notes = new ArrayList<String>();
		final Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID
		        + " = ? AND " + Note.MIMETYPE + " = ?", new String[] {
		        id, Note.CONTENT_ITEM_TYPE
		}, null);
		try
		{
			if (cursor.moveToFirst())
			{
				note = cursor
				        .getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
			}
		} finally
		{
			cursor.close();
		}

		// The check runs after the cursor is closed, and it keeps a null or empty note out of the
		// list.
		if (note != null && note.length() > 0)
			notes.add(note);

		return notes;
	}

	/**
	 * Returns null only when context is null. Otherwise it always returns a Name object, which
	 * stays empty of values when the contact has no structured-name row and no nickname.
	 */
	public static Name getNames(final Context context, final String contactId)
	{
		if (context == null)
			return null;

		Name name = new Name();

		// This query filters on the contact id column and the StructuredName MIME type, in the
		// same way as the other readers' queries.
		final Cursor cursor = context.getContentResolver()
		        .query(ContactsContract.Data.CONTENT_URI, null,
		                ContactsContract.CommonDataKinds.Contactables.CONTACT_ID
		                        + " = ? AND "
		                        + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE
		                        + " = ? ",
		                new String[] {
		                        contactId,
		                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
		                },
		                null);

		String given_name = null, family_name = null, suffices = null, prefics = null, middle_name = null, display_name = null, phonetic_family_name = null, phonetic_given_name = null, phonetic_middle_name = null;
		try
		{
			// Only the first structured-name row is used. Each part is copied into the Name only
			// when it is non-empty, so a missing part keeps whatever default Name has.
			if (cursor.moveToFirst())
			{
				display_name = cursor.getString(cursor
				        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
				family_name = cursor.getString(cursor
				        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
				given_name = cursor.getString(cursor
				        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
				middle_name = cursor.getString(cursor
				        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME));
				phonetic_family_name = cursor
				        .getString(cursor
				                .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME));
				phonetic_given_name = cursor
				        .getString(cursor
				                .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME));
				phonetic_middle_name = cursor
				        .getString(cursor
				                .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME));
				suffices = cursor.getString(cursor
				        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.SUFFIX));
				prefics = cursor.getString(cursor
				        .getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX));
				// save data
				if (suffices != null && suffices.length() > 0)
					name.setSuffix(suffices);
				if (prefics != null && prefics.length() > 0)
					name.setPrefix(prefics);
				if (given_name != null && given_name.length() > 0)
					name.setGiven_Name(given_name);
				if (family_name != null && family_name.length() > 0)
					name.setFamily_Name(family_name);
				if (middle_name != null && middle_name.length() > 0)
					name.setMiddle_Name(middle_name);
				if (phonetic_family_name != null && phonetic_family_name.length() > 0)
					name.setPhonetic_Family_Name(phonetic_family_name);
				if (phonetic_given_name != null && phonetic_given_name.length() > 0)
					name.setPhonetic_Given_Name(phonetic_given_name);
				if (phonetic_middle_name != null && phonetic_middle_name.length() > 0)
					name.setPhonetic_Middle_Name(phonetic_middle_name);
			}
		} finally
		{
			cursor.close();
		}

		// The nickname lives in rows of a separate MIME type, so it needs a second query, made
		// after the first cursor has been closed.
		final String nickname = getNickName(context, contactId);
		if (nickname != null && nickname.length() > 0)
			name.setNick_Name(nickname);

		return name;
	}

	/**
	 * Turns each Phone row into at most one Phone entry, labelled by its type. The output follows
	 * the cursor's row order: rows Mobile "555" then Work "777" give [Mobile 555, Work 777]. Rows
	 * whose type matches no case add nothing.
	 */
	public static List<Phone> getPhoneNumbers(final Context context, final String id)
	{
		List<Phone> PhoneNumbers = new ArrayList<Phone>();
		String label;

		String home_number = null;
		String mobile_number = null;
		String work_number = null;
		String compay_main_number = null;
		String workFAX_number = null;
		String homeFAX_number = null;
		String car_number = null;
		String pager_number = null;
		String other_Number = null;
		String callback_number = null;
		String isdn_number = null;
		String main_number = null;
		String otherFAX_Number = null;
		String radio_number = null;
		String telex_number = null;
		String torTTY_TDD_number = null;
		String work_Mobile_number = null;
		String work_Pager_number = null;
		String assistant_number = null;
		String mms_number = null;
		String custom_number = null;

		final Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID
		        + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?", new String[] {
		        id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
		}, null);
		try
		{
			if (cursor.moveToFirst())
			{
				do
				{
					// The row's LABEL is read each time, but only a custom-typed number uses it as
					// its Phone label.
					label = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));

					final int unitType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

					// The switch stores this row's number in the one variable that matches its
					// type. The checks below then emit that variable and reset it to null, so a
					// number is added only once and does not repeat on later rows.
					switch (unitType)
					{
						case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
							assistant_number = cursor
							        .getString(cursor
							                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
							callback_number = cursor
							        .getString(cursor
							                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
							car_number = cursor.getString(cursor
							        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
							compay_main_number = cursor
							        .getString(cursor
							                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
							homeFAX_number = cursor.getString(cursor
							        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
							workFAX_number = cursor.getString(cursor
							        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
							home_number = cursor.getString(cursor
							        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
							isdn_number = cursor.getString(cursor
							        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
							main_number = cursor.getString(cursor
							        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
							mms_number = cursor.getString(cursor
							        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
							mobile_number = cursor
							        .getString(cursor
							                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
							other_Number = cursor
							        .getString(cursor
							                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
							custom_number = cursor
							        .getString(cursor
							                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
							otherFAX_Number = cursor
							        .getString(cursor
							                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
							pager_number = cursor.getString(cursor
							        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
							radio_number = cursor.getString(cursor
							        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
							telex_number = cursor.getString(cursor
							        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
							torTTY_TDD_number = cursor
							        .getString(cursor
							                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
							work_Mobile_number = cursor
							        .getString(cursor
							                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
							work_Pager_number = cursor
							        .getString(cursor
							                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
							work_number = cursor.getString(cursor
							        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							break;
					}
					// add to list
					if (home_number != null && home_number.length() != 0)
					{
						PhoneNumbers.add(new Phone("Home", home_number));
						home_number = null;
					}
					if (mobile_number != null && mobile_number.length() != 0)
					{
						PhoneNumbers.add(new Phone("Mobile", mobile_number));
						mobile_number = null;
					}
					if (work_number != null && work_number.length() != 0)
					{
						PhoneNumbers.add(new Phone("Work", work_number));
						work_number = null;
					}
					if (workFAX_number != null && workFAX_number.length() != 0)
					{
						PhoneNumbers.add(new Phone("Work FAX", workFAX_number));
						workFAX_number = null;
					}
					if (homeFAX_number != null && homeFAX_number.length() != 0)
					{
						PhoneNumbers.add(new Phone("Home FAX", homeFAX_number));
						homeFAX_number = null;
					}
					if (other_Number != null && other_Number.length() != 0)
					{
						PhoneNumbers.add(new Phone("Other", other_Number));
						other_Number = null;
					}
					// A custom number needs both a non-empty number and a non-empty label; without
					// a label it is not added.
					if (custom_number != null && label != null && custom_number.length() != 0 && label.length() != 0)
					{
						PhoneNumbers.add(new Phone(label, custom_number));
						custom_number = null;
					}
					if (callback_number != null && callback_number.length() != 0)
					{
						PhoneNumbers.add(new Phone("Callback", callback_number));
						callback_number = null;
					}
					if (compay_main_number != null && compay_main_number.length() != 0)
					{
						PhoneNumbers.add(new Phone("Company Main", compay_main_number));
						compay_main_number = null;
					}
					if (car_number != null && car_number.length() != 0)
					{
						PhoneNumbers.add(new Phone("Car", car_number));
						car_number = null;
					}
					if (pager_number != null && pager_number.length() != 0)
					{
						PhoneNumbers.add(new Phone("Pager", pager_number));
						pager_number = null;
					}
					if (isdn_number != null && isdn_number.length() != 0)
					{
						PhoneNumbers.add(new Phone("ISDN", isdn_number));
						isdn_number = null;
					}
					if (main_number != null && main_number.length() != 0)
					{
						PhoneNumbers.add(new Phone("Main", main_number));
						main_number = null;
					}
					if (otherFAX_Number != null && otherFAX_Number.length() != 0)
					{
						PhoneNumbers.add(new Phone("Other FAX", otherFAX_Number));
						otherFAX_Number = null;
					}

					if (radio_number != null && radio_number.length() != 0)
					{
						PhoneNumbers.add(new Phone("Radio", radio_number));
						radio_number = null;
					}
					if (telex_number != null && telex_number.length() != 0)
					{
						PhoneNumbers.add(new Phone("Telex", telex_number));
						telex_number = null;
					}
					if (torTTY_TDD_number != null && torTTY_TDD_number.length() != 0)
					{
						PhoneNumbers.add(new Phone("TTY_TDD", torTTY_TDD_number));
						torTTY_TDD_number = null;
					}
					if (work_Pager_number != null && work_Pager_number.length() != 0)
					{
						PhoneNumbers.add(new Phone("Work Pager", work_Pager_number));
						work_Pager_number = null;
					}
					if (assistant_number != null && assistant_number.length() != 0)
					{
						PhoneNumbers.add(new Phone("Assistant", assistant_number));
						assistant_number = null;
					}
					if (work_Mobile_number != null && work_Mobile_number.length() != 0)
					{
						PhoneNumbers.add(new Phone("Work Mobile", work_Mobile_number));
						work_Mobile_number = null;
					}
					if (mms_number != null && mms_number.length() != 0)
					{
						PhoneNumbers.add(new Phone("MMS", mms_number));
						mms_number = null;
					}

				} while (cursor.moveToNext());
			}
		} finally
		{
			cursor.close();
		}

		return PhoneNumbers;
	}

	/**
	 * Same pattern as getPhoneNumbers for Email rows. Home, work, other and mobile get fixed
	 * labels, a custom type uses the row's LABEL, and each row adds at most one Email in cursor
	 * order.
	 */
	public static List<Email> getEmailAddresses(final Context context, final String id)
	{

		String label = null, home = null, work = null, other = null, mobile = null, custom = null;
		List<Email> emails = new ArrayList<Email>();
		final Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID
		        + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?", new String[] {
		        id, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
		}, null);

		try
		{
			if (cursor.moveToFirst())
			{
				do
				{
					// As with phones, the label matters only for TYPE_CUSTOM rows.
					label = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));
					final int unitType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
					switch (unitType)
					{
						case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
							home = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
							break;
						case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
							other = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
							break;
						case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
							work = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
							break;
						case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
							mobile = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
							break;
						case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
							custom = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
							break;
					}
					// Each variable is reset after it is added, so it only becomes non-null again
					// when a later row of the same type sets it.
					if (home != null && home.length() != 0)
					{
						emails.add(new Email("Home", home));
						home = null;
					}
					if (work != null && work.length() != 0)
					{
						emails.add(new Email("Work", work));
						work = null;
					}
					if (other != null && other.length() != 0)
					{
						emails.add(new Email("Other", other));
						other = null;
					}
					if (mobile != null && mobile.length() != 0)
					{
						emails.add(new Email("Mobile", mobile));
						mobile = null;
					}
					// A custom address with an empty or null label is not added, even when the
					// address itself is present.
					if (custom != null && label != null && custom.length() != 0 && label.length() != 0)
					{
						emails.add(new Email(label, custom));
						custom = null;
					}
				} while (cursor.moveToNext());
			}

		} finally
		{
			cursor.close();
		}

		return emails;
	}

	/**
	 * Builds one Address for every StructuredPostal row, with no filtering, so rows whose address
	 * parts are all empty still produce an entry. Street, city, region, country and postcode are
	 * each passed on as read, nulls included.
	 */
	public static List<Address> getPostalAddresses(final Context context, final String id)
	{

		String unit_type = null, unit_label = null;
		String street = null, city = null, state = null, postalCode = null, country = null, formatedAddress = null;
		List<Address> postalAddersses = new ArrayList<Address>();

		final Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID
		        + " = ? AND " + StructuredPostal.MIMETYPE + " = ?", new String[] {
		        id, StructuredPostal.CONTENT_ITEM_TYPE
		}, null);
		try
		{
			if (cursor.moveToFirst())
			{
				do
				{
					unit_label = cursor.getString(cursor.getColumnIndex(StructuredPostal.LABEL));
					street = cursor.getString(cursor.getColumnIndex(StructuredPostal.STREET));
					city = cursor.getString(cursor.getColumnIndex(StructuredPostal.CITY));
					state = cursor.getString(cursor.getColumnIndex(StructuredPostal.REGION));
					country = cursor.getString(cursor.getColumnIndex(StructuredPostal.COUNTRY));
					postalCode = cursor.getString(cursor.getColumnIndex(StructuredPostal.POSTCODE));
					formatedAddress = cursor.getString(cursor.getColumnIndex(StructuredPostal.POSTCODE));

					final int unitType = cursor.getInt(cursor.getColumnIndex(StructuredPostal.TYPE));
					boolean isCustomLabel = false;
					// The type is reset for every row, so a row whose type matches no case gets a
					// null label instead of the previous row's label.
					unit_type = null;
					switch (unitType)
					{
						case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME:
							unit_type = "Home";
							break;
						case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER:
							unit_type = "Other";
							break;
						case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK:
							unit_type = "Work";
							break;
						case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM:
							isCustomLabel = true;
							break;
					}

					// generate value of address unit
					final AddressDetails addressDetails = new AddressDetails();

					addressDetails.setCity(city);
					addressDetails.setCountry(country);
					addressDetails.setStreet(street);
					addressDetails.setRegion(state);
					addressDetails.setZip(postalCode);

					// save value in instance of address
					postalAddersses.add(new Address(isCustomLabel ? unit_label : unit_type,
					        addressDetails));

				} while (cursor.moveToNext());
			}
		} finally
		{
			cursor.close();
		}

		return postalAddersses;
	}

	/**
	 * Builds one SIP entry per SipAddress row that has a non-empty address and a known type. The
	 * mapped labels for home, other and work carry a trailing space in their text.
	 */
	public static List<SIP> getSipAddresses(final Context context, final String id)
	{
		List<SIP> sips = new ArrayList<SIP>();
		String unit_label = null, unit_value = null, unit_type = null;
		final Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID
		        + " = ? AND " + SipAddress.MIMETYPE + " = ?", new String[] {
		        id, SipAddress.CONTENT_ITEM_TYPE
		}, null);
		try
		{
			if (cursor.moveToFirst())
			{

				do
				{

					unit_value = cursor
					        .getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.SipAddress.SIP_ADDRESS));
					unit_label = cursor.getString(cursor
					        .getColumnIndex(ContactsContract.CommonDataKinds.SipAddress.LABEL));

					final int unitType = cursor.getInt(cursor
					        .getColumnIndex(ContactsContract.CommonDataKinds.SipAddress.TYPE));

					switch (unitType)
					{
						case ContactsContract.CommonDataKinds.SipAddress.TYPE_HOME:
							unit_type = "Home ";
							break;
						case ContactsContract.CommonDataKinds.SipAddress.TYPE_OTHER:
							unit_type = "Other ";
							break;
						case ContactsContract.CommonDataKinds.SipAddress.TYPE_WORK:
							unit_type = "Work ";
							break;
						case ContactsContract.CommonDataKinds.SipAddress.TYPE_CUSTOM:
							// A custom SIP row with no label text falls back to the word "Custom",
							// so it is still added, unlike custom phones and emails.
							unit_type = ((unit_label == null || unit_label.length() == 0) ? "Custom" : unit_label);
							break;
					}

					if (unit_value != null && unit_type != null && unit_value.length() != 0 && unit_type.length() != 0)
					{
						sips.add(new SIP(unit_type, unit_value));
						// Both values are cleared only after an entry has been added. The next row
						// always reads a fresh address, while the type is replaced only by a
						// matching case.
						unit_value = unit_type = null;
					}

				} while (cursor.moveToNext());
			}
		} finally
		{
			cursor.close();
		}

		return sips;
	}

	/**
	 * Builds one URL entry per Website row that has a non-empty URL and a known type. Each type
	 * maps to a fixed phrase, and a custom type uses the row's LABEL or "Custom URL " when that is
	 * empty.
	 */
	public static List<URL> getWebAddresses(final Context context, final String id)
	{

		String unit_type = null, unit_label = null, unit_value = null;
		List<URL> webs = new ArrayList<URL>();

		final Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID
		        + " = ? AND " + Website.MIMETYPE + " = ?", new String[] {
		        id, Website.CONTENT_ITEM_TYPE
		}, null);

		try
		{
			if (cursor.moveToFirst())
			{
				do
				{
					unit_label = cursor
					        .getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.LABEL));
					unit_value = cursor
					        .getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));

					final int typeIndex = cursor.getInt(cursor.getColumnIndex(Website.TYPE));
					switch (typeIndex)
					{
						// The case constants are compile-time ints from Website, so the
						// parentheses around them do not change the matching.
						case (ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE):
							unit_type = "Home Page URL ";
							break;
						case (ContactsContract.CommonDataKinds.Website.TYPE_BLOG):
							unit_type = "Blog URL ";
							break;
						case (ContactsContract.CommonDataKinds.Website.TYPE_PROFILE):
							unit_type = "Profile URL ";
							break;
						case (ContactsContract.CommonDataKinds.Website.TYPE_HOME):
							unit_type = "Home URL ";
							break;
						case (ContactsContract.CommonDataKinds.Website.TYPE_WORK):
							unit_type = "Work URL ";
							break;
						case (ContactsContract.CommonDataKinds.Website.TYPE_FTP):
							unit_type = "FTP URL ";
							break;
						case (ContactsContract.CommonDataKinds.Website.TYPE_OTHER):
							unit_type = "Other URL ";
							break;
						case (ContactsContract.CommonDataKinds.Website.TYPE_CUSTOM):
							// Custom type.
							unit_type = ((unit_label == null || unit_label.length() == 0) ? "Custom URL " : unit_label);
							// The label is cleared after use; the next row reads LABEL again
							// before any case looks at it.
							unit_label = null;
							break;
					}
					// A row with a null or empty URL adds nothing, even when its type was mapped.
					if (unit_value != null && unit_type != null && unit_value.length() != 0 && unit_type.length() != 0)
					{
						webs.add(new URL(unit_type, unit_value));
						unit_label = unit_type = null;
					}

				} while (cursor.moveToNext());
			}
		} finally
		{
			cursor.close();
		}
		return webs;
	}

	/**
	 * Builds one IM entry per Im row. The label comes from the PROTOCOL column rather than the
	 * TYPE column: known protocols get fixed names, and a custom protocol uses CUSTOM_PROTOCOL or
	 * "Custom Protocol ".
	 */
	public static List<IM> getIMs(final Context context, final String id)
	{

		String unit_type = null, unit_label = null, unit_value = null;
		List<IM> IMs = new ArrayList<IM>();

		final Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID
		        + " = ? AND " + Im.MIMETYPE + " = ?", new String[] {
		        id, Im.CONTENT_ITEM_TYPE
		}, null);

		try
		{
			if (cursor.moveToFirst())
			{
				do
				{
					// CUSTOM_PROTOCOL holds the protocol's own name and is used only in the
					// PROTOCOL_CUSTOM case.
					unit_label = cursor.getString(cursor.getColumnIndex(Im.CUSTOM_PROTOCOL));
					unit_value = cursor.getString(cursor.getColumnIndex(Im.DATA));
					final String protocol = cursor.getString(cursor.getColumnIndex(Im.PROTOCOL));

					// When PROTOCOL is null the switch is skipped, and the row is added only if
					// unit_type is still set.
					if (protocol != null)
					{
						// The protocol is stored as text and parsed as an int. A non-numeric value
						// makes Integer.valueOf throw NumberFormatException, which leaves the
						// method after the finally block has closed the cursor. For example, "5"
						// matches PROTOCOL_GOOGLE_TALK and gives "Google Talk ".
						final int typeIndex = Integer.valueOf(protocol);
						switch (typeIndex)
						{
							case Im.PROTOCOL_AIM:
								unit_type = "AIM ";
								break;
							case Im.PROTOCOL_GOOGLE_TALK:
								unit_type = "Google Talk ";
								break;
							case Im.PROTOCOL_ICQ:
								unit_type = "ICQ ";
								break;
							case Im.PROTOCOL_JABBER:
								unit_type = "Jabber ";
								break;
							case Im.PROTOCOL_MSN:
								unit_type = "MSN ";
								break;
							case Im.PROTOCOL_QQ:
								unit_type = "QQ ";
								break;
							case Im.PROTOCOL_SKYPE:
								unit_type = "Skype ";
								break;
							case Im.PROTOCOL_YAHOO:
								unit_type = "Yahoo ";
								break;
							case Im.PROTOCOL_CUSTOM:
								// Custom type.
								unit_type = ((unit_label == null || unit_label.length() == 0) ? "Custom Protocol "
								        : unit_label);
								unit_label = null;
								break;
						}
					}
					// The handle and the label must both be non-empty for the entry to be added.
					if (unit_value != null && unit_type != null && unit_value.length() != 0 && unit_type.length() != 0)
					{
						IMs.add(new IM(unit_type, unit_value));
						unit_type = unit_label = null;
					}
				} while (cursor.moveToNext());
			}
		} finally
		{
			// Closing in finally also covers the exception path from the protocol parse above.
			cursor.close();
		}
		return IMs;
	}

}
