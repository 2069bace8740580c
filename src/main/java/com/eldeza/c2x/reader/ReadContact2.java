/*
 * Reads one contact's details from the Android contacts provider and turns each kind of data row
 * into the app's domain objects (names, phones, emails, addresses, events, relations and so on).
 * Each public method runs its own query against ContactsContract.Data.CONTENT_URI, filtered by the
 * given contact id and one MIME type, walks the returned cursor, and closes it in a finally block.
 * Typed rows are mapped to a readable label plus a value, and rows with an empty value or label
 * are usually skipped. The methods share no state and can be called in any order; getNames is the
 * only one that calls another method of this class, the private nickname lookup, and it does so
 * after its own cursor is closed.
 */
package com.eldeza.c2x.reader;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;

import com.eldeza.c2x.domainObject.Addres;
import com.eldeza.c2x.domainObject.Email;
import com.eldeza.c2x.domainObject.Event;
import com.eldeza.c2x.domainObject.IM;
import com.eldeza.c2x.domainObject.Name;
import com.eldeza.c2x.domainObject.Organization;
import com.eldeza.c2x.domainObject.Phone;
import com.eldeza.c2x.domainObject.Relation;
import com.eldeza.c2x.domainObject.SIP;
import com.eldeza.c2x.domainObject.URL;
import com.eldeza.c2x.domainObject.Value;
import com.eldeza.c2x.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods. Each takes a Context, used for its ContentResolver, and the contact
 * id as a string that is bound to the first placeholder of the selection.
 */
public class ReadContact2 {

	// Nick Name
	private static String getNickName(final Context ctx, String contact_id) {
		// Stays null unless the contact has a nickname row, so getNames can test the result for
		// null or empty.
		String nickName = null;
		// The two ? placeholders are filled from whereParameters in order: first the contact id,
		// then the MIME type that picks the nickname kind of Data row.
		String where = ContactsContract.Data.CONTACT_ID + " = ? AND "
				+ ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { contact_id,
				ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE };
		// A null projection returns every column of the Data table, which lets getColumnIndex
		// below find the kind-specific column; a null sort order leaves rows in whatever order the
		// provider returns them.
		Cursor mCur = ctx.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, null, where, whereParameters,
				null);
		try {
			// Only the first matching row is read; any further nickname rows for the contact are
			// ignored.
			if (mCur.moveToFirst()) {
				nickName = mCur
						.getString(mCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.DATA));
			}

		} finally {

			// Closing in finally releases the cursor even when a column read above throws.
			mCur.close();
		}
		return nickName;
	}

	// Relation
	public static List<Relation> getRelations(final Context ctx, String contact_id) {
		// The list is returned empty, never null, when the contact has no relation rows or none
		// passes the check below.
		List<Relation> relationArray = new ArrayList<Relation>();
		String where = ContactsContract.Data.CONTACT_ID + " = ? AND "
				+ ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { contact_id,
				ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE };
		Cursor mCur = ctx.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, null, where, whereParameters,
				null);
		try {
			// The do/while runs only after moveToFirst succeeds, so an empty cursor skips the loop
			// and every row is visited exactly once.
			if (mCur.moveToFirst()) {
				do {
					String name = mCur
							.getString(mCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Relation.NAME));
					// The label is the type's word, or a custom relation's own label.
					String type = ContactsContract.CommonDataKinds.Relation.getTypeLabel(ctx.getResources(),
							mCur.getInt(mCur.getColumnIndex(ContactsContract.CommonDataKinds.Relation.TYPE)),
							mCur.getString(mCur.getColumnIndex(ContactsContract.CommonDataKinds.Relation.LABEL))).toString();
					// A relation is kept only when both its name and its label are non-empty.
					if (name != null && name.length() > 0 && type != null
							&& type.length() > 0) {
						// Each kept row becomes one Relation with the resolved label and the
						// related person's name as its value, added in cursor order.
						Relation relation = new Relation();
						relation.setLabel(type);
						relation.setValue(name);
						relationArray.add(relation);
					}
				} while (mCur.moveToNext());
			}
		} finally {

			mCur.close();
		}
		return relationArray;
	}

	// Event
	public static List<Event> getEvents(final Context ctx, String contact_id) {
		// Holds the label chosen by the switch for the current row and is set back to null after
		// each event is added.
		String type_custom = null;
		List<Event> eventArray = new ArrayList<Event>();
		String where = ContactsContract.Data.CONTACT_ID + " = ? AND "
				+ ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { contact_id,
				ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE };
		Cursor mCur = ctx.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, null, where, whereParameters,
				null);
		try {
			// Every event row for the contact is visited; the result can hold several entries, for
			// example a birthday and an anniversary.
			if (mCur.moveToFirst()) {
				do {
					int type = mCur
							.getInt(mCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE));
					String date = mCur
							.getString(mCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));
					String customLabel = mCur
							.getString(mCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Event.LABEL));
					// Standard types get fixed English labels; a custom type uses the row's own
					// LABEL column, which may be null or empty and then fails the check below.
					switch (type) {
					case ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM:
						type_custom = customLabel;
						break;
					case ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY:
						type_custom = "Anniversary";
						break;
					case ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY:
						type_custom = "Birthday";
						break;
					case ContactsContract.CommonDataKinds.Event.TYPE_OTHER:
						type_custom = "Other";
						break;
					}
					// Both the label and START_DATE must be non-empty. For example, a birthday row
					// with date "1990-05-17" passes with label "Birthday", while a custom row with
					// no label is skipped.
					if (type_custom != null && type_custom.length() > 0
							&& date != null && date.length() > 0) {
						Event event = new Event();
						event.setLabel(type_custom);
						// START_DATE is stored as text; Utils.getDateInMilli turns it into a long
						// that becomes the event value instead of the raw string.
						long dateinMilli = Utils.getDateInMilli(date);
						event.setValue(dateinMilli);
						eventArray.add(event);
						type_custom = null;
					}
				} while (mCur.moveToNext());
			}
		} finally {

			mCur.close();
		}
		return eventArray;
	}

	// Organization
	public static List<Organization> getOrganizationDetails(final Context ctx, String contact_id) {

		// Holds at most one entry, because only the first organization row is read.
		List<Organization> orgList = new ArrayList<Organization>();

		String where = ContactsContract.Data.CONTACT_ID + " = ? AND "
				+ ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { contact_id,
				ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE };
		Cursor mCur = ctx.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, null, where, whereParameters,
				null);
		try {
			// Only the first row is used; an empty cursor leaves the list empty.
			if (mCur.moveToFirst()) {

				String company = mCur
						.getString(mCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));

				String title = mCur
						.getString(mCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));

				// The Organization is added even when both company and title are empty, so a row
				// with neither still yields one entry with no fields set.
				Organization org = new Organization();
				if (title != null && title.length() != 0) {
					org.setTitle(title);
				}
				if (company != null && company.length() != 0) {
					org.setCompany(company);
				}
                orgList.add(org);
			}
		} finally {

			mCur.close();
		}
		return orgList;
	}

	// Notes
	public static List<String> getNote(final Context ctx, String contact_id) {
	
		// Stays null unless the first note row has text.
		String note = null;
		List<String> notes = new ArrayList<String>();
		String where = ContactsContract.Data.CONTACT_ID + " = ? AND "
				+ ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { contact_id,
				ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE };
		Cursor mCur = ctx.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, null, where, whereParameters,
				null);
		try {
			// Only the first note row is read; the list therefore has zero or one element.
			if (mCur.moveToFirst()) {

				note = mCur
						.getString(mCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
			}
		} finally {

			mCur.close();
		}
		// A null or empty note adds nothing, so callers see an empty list rather than a blank
		// entry.
		if (note != null && note.length() > 0) {
			notes.add(note);
		}
		return notes;
	}

	// Names
	public static Name getNames(final Context ctx, String contact_id) {

		Name names;
		// Without a Context no query can run, so null is returned; with one, a Name object is
		// always returned, even when the contact has no structured-name row.
		if (ctx == null) {
			names = null;
		} else {
			names = new Name();
			String where = ContactsContract.Data.CONTACT_ID + " = ? AND "
					+ ContactsContract.Data.MIMETYPE + " = ?";
			String[] whereParameters = new String[] { contact_id,
					ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE };
			Cursor mCur = ctx
					.getContentResolver()
					.query(ContactsContract.Data.CONTENT_URI, null, where,
							whereParameters, null);
			try {
				// Only the first structured-name row is read.
				if (mCur.moveToFirst()) {
					mCur.getString(mCur
							.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));

					String family_name = mCur
							.getString(mCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
					String given_name = mCur
							.getString(mCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
					String middle_name = mCur
							.getString(mCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME));
					String phonetic_family_name = mCur
							.getString(mCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME));
					String phonetic_given_name = mCur
							.getString(mCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME));
					String phonetic_middle_name = mCur
							.getString(mCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME));
					String suffix = mCur
							.getString(mCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.SUFFIX));
					String prefix = mCur
							.getString(mCur
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX));

					// Each part is copied only when non-empty, so parts missing in the provider
					// keep whatever default the Name object starts with.
					if (suffix != null && suffix.length() > 0) {
						names.setSuffix(suffix);
					}
					if (prefix != null && prefix.length() > 0) {
						names.setPrefix(prefix);
					}
					if (given_name != null && given_name.length() > 0) {
						names.setGiven_Name(given_name);
					}
					if (family_name != null && family_name.length() > 0) {
						names.setFamily_Name(family_name);
					}
					if (middle_name != null && middle_name.length() > 0) {
						names.setMiddle_Name(middle_name);
					}
					if (phonetic_family_name != null
							&& phonetic_family_name.length() > 0) {
						names.setPhonetic_Family_Name(phonetic_family_name);
					}
					if (phonetic_given_name != null
							&& phonetic_given_name.length() > 0) {
						names.setPhonetic_Given_Name(phonetic_given_name);
					}
					if (phonetic_middle_name != null
							&& phonetic_middle_name.length() > 0) {
						names.setPhonetic_Middle_Name(phonetic_middle_name);
					}

				}
			} finally {
				mCur.close();
			}

			// The nickname comes from a second query made after the name cursor is closed. For
			// example, a contact with only a nickname row still gets a Name whose nick name is set
			// and whose other parts are untouched.
			String nickName = getNickName(ctx, contact_id);
			if (nickName != null && nickName.length() > 0) {
				names.setNick_Name(nickName);
			}
		}
		return names;
	}

	// Numbers
	public static List<Phone> getPhoneNumbers(final Context ctx, String contact_id) {

		// These are per-type slots. Within a single row the switch fills at most the slot for that
		// row's type. The blocks below then emit and clear any non-empty slot before the next row,
		// so the list follows cursor order.
		String homePhone = null, mobilePhone = null, workPhone = null, workFax = null, homeFax = null, otherPhone = null;
		String customPhone = null, callbackPhone = null, companymainPhone = null, carPhone = null, pager = null;
		String isdnPhone = null, mainPhone = null, otherFax = null, radio = null, telex = null;
		String tty_tdd = null, workpager = null, assistant = null, workMobile = null, mms = null;

		// Entries are added in cursor order, one per row whose type is handled below and whose
		// number is non-empty.
		ArrayList<Phone> phone_list = new ArrayList<Phone>();
		String where = ContactsContract.Data.CONTACT_ID + " = ? AND "
				+ ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { contact_id,
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE };
		// Every phone row for the contact is read; several rows of the same type each produce
		// their own entry, because each slot is emptied after it is added.
		Cursor dataCursor = ctx.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, null, where,
				whereParameters, null);
		try {
			if (dataCursor.moveToFirst()) {
				do {
					// The LABEL column is read on every row but is used only when the row's type
					// is TYPE_CUSTOM.
					String customPhoneLabel = dataCursor
							.getString(dataCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
					int type = dataCursor
							.getInt(dataCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
					// A type that matches none of these cases fills no slot, so that row adds
					// nothing to the list.
					switch (type) {
					case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
						homePhone = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;

					case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
						mobilePhone = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
						workPhone = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
						workFax = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
						homeFax = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
						otherPhone = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
						customPhone = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;

					case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
						callbackPhone = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;

					case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
						companymainPhone = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;

					case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
						carPhone = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;

					case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
						pager = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;

					case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
						isdnPhone = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;

					case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
						mainPhone = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;

					case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
						otherFax = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;

					case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
						radio = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;

					case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
						telex = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;

					case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
						tty_tdd = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;

					case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
						workpager = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;

					case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
						assistant = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;

					case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
						mms = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;

					case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
						workMobile = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						break;
					}

					// Phone
					if (homePhone != null && homePhone.length() != 0) {
						Phone hPhone = new Phone();
						hPhone.setLabel("Home");
						hPhone.setValue(homePhone);
						phone_list.add(hPhone);
						homePhone = null;
					}
					if (mobilePhone != null && mobilePhone.length() != 0) {
						Phone mPhone = new Phone();
						mPhone.setLabel("Mobile");
						mPhone.setValue(mobilePhone);
						phone_list.add(mPhone);
						mobilePhone = null;
					}
					if (workPhone != null && workPhone.length() != 0) {
						Phone wPhone = new Phone();
						wPhone.setLabel("Work");
						wPhone.setValue(workPhone);
						phone_list.add(wPhone);
						workPhone = null;
					}
					if (workFax != null && workFax.length() != 0) {
						Phone wFax = new Phone();
						wFax.setLabel("Work FAX");
						wFax.setValue(workFax);
						phone_list.add(wFax);
						workFax = null;
					}
					if (homeFax != null && homeFax.length() != 0) {
						Phone hFax = new Phone();
						hFax.setLabel("Home FAX");
						hFax.setValue(homeFax);
						phone_list.add(hFax);
						homeFax = null;
					}
					if (otherPhone != null && otherPhone.length() != 0) {
						Phone oPhone = new Phone();
						oPhone.setLabel("Other");
						oPhone.setValue(otherPhone);
						phone_list.add(oPhone);
						otherPhone = null;
					}
					// A custom number is added only when the row also has a non-empty label, which
					// becomes the Phone's label. For example, a custom row with number "555-0100"
					// and label "Boat" yields a Phone labelled "Boat"; with no label it is not
					// added here.
					if (customPhone != null && customPhoneLabel != null
							&& customPhone.length() != 0
							&& customPhoneLabel.length() != 0) {
						Phone cusPhone = new Phone();
						cusPhone.setLabel(customPhoneLabel);
						cusPhone.setValue(customPhone);
						phone_list.add(cusPhone);
						customPhoneLabel = null;
						customPhone = null;
					}
					if (callbackPhone != null && callbackPhone.length() != 0) {
						Phone cbPhone = new Phone();
						cbPhone.setLabel("Callback");
						cbPhone.setValue(callbackPhone);
						phone_list.add(cbPhone);
						callbackPhone = null;
					}
					if (companymainPhone != null
							&& companymainPhone.length() != 0) {
						Phone cmPhone = new Phone();
						cmPhone.setLabel("Company Main");
						cmPhone.setValue(companymainPhone);
						phone_list.add(cmPhone);
						companymainPhone = null;
					}
					if (carPhone != null && carPhone.length() != 0) {
						Phone crPhone = new Phone();
						crPhone.setLabel("Car");
						crPhone.setValue(carPhone);
						phone_list.add(crPhone);
						carPhone = null;
					}
					if (pager != null && pager.length() != 0) {
						Phone pagerPhone = new Phone();
						pagerPhone.setLabel("Pager");
						pagerPhone.setValue(pager);
						phone_list.add(pagerPhone);
						pager = null;
					}
					if (isdnPhone != null && isdnPhone.length() != 0) {
						Phone isdnP = new Phone();
						isdnP.setLabel("ISDN");
						isdnP.setValue(isdnPhone);
						phone_list.add(isdnP);
						isdnPhone = null;
					}
					if (mainPhone != null && mainPhone.length() != 0) {
						Phone mPhone = new Phone();
						mPhone.setLabel("Main");
						mPhone.setValue(mainPhone);
						phone_list.add(mPhone);
						mainPhone = null;
					}
					if (otherFax != null && otherFax.length() != 0) {
						Phone oFax = new Phone();
						oFax.setLabel("Other FAX");
						oFax.setValue(otherFax);
						phone_list.add(oFax);
						otherFax = null;
					}
					if (radio != null && radio.length() != 0) {
						Phone radioPhone = new Phone();
						radioPhone.setLabel("Radio");
						radioPhone.setValue(radio);
						phone_list.add(radioPhone);
						radio = null;
					}
					if (telex != null && telex.length() != 0) {
						Phone telexPhone = new Phone();
						telexPhone.setLabel("Telex");
						telexPhone.setValue(telex);
						phone_list.add(telexPhone);
						telex = null;
					}
					if (tty_tdd != null && tty_tdd.length() != 0) {
						Phone ttyPhone = new Phone();
						ttyPhone.setLabel("TTY_TDD");
						ttyPhone.setValue(tty_tdd);
						phone_list.add(ttyPhone);
						tty_tdd = null;
					}
					if (workpager != null && workpager.length() != 0) {
						Phone wPager = new Phone();
						wPager.setLabel("Work Pager");
						wPager.setValue(workpager);
						phone_list.add(wPager);
						workpager = null;
					}
					if (assistant != null && assistant.length() != 0) {
						Phone assistantPhone = new Phone();
						assistantPhone.setLabel("Assistant");
						assistantPhone.setValue(assistant);
						phone_list.add(assistantPhone);
						assistant = null;
					}
					if (workMobile != null && workMobile.length() != 0) {
						Phone wMobile = new Phone();
						wMobile.setLabel("Work Mobile");
						wMobile.setValue(workMobile);
						phone_list.add(wMobile);
						workMobile = null;
					}
					if (mms != null && mms.length() != 0) {
						Phone mmsPhone = new Phone();
						mmsPhone.setLabel("MMS");
						mmsPhone.setValue(mms);
						phone_list.add(mmsPhone);
						mms = null;
					}
				} while (dataCursor.moveToNext());
			}
		} finally {
			dataCursor.close();
		}
		return phone_list;
	}

	// Emails
	public static List<Email> getEmailAddresses(final Context ctx, String contact_id) {

		// One slot per handled email type, filled by the switch for the current row and emptied
		// once added, as for phone numbers.
		String homeEmail = null, workEmail = null, otherEmail = null, mobileEmail = null, customEmail = null;

		// Returned empty, never null, when no row qualifies.
		List<Email> email_list = new ArrayList<Email>();

		String where = ContactsContract.Data.CONTACT_ID + " = ? AND "
				+ ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { contact_id,
				ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE };

		Cursor dataCursor = ctx.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, null, where,
				whereParameters, null);

		try {
			if (dataCursor.moveToFirst()) {
				do {
					// Read on every row but used only for TYPE_CUSTOM addresses.
					String customEmailLabel = dataCursor
							.getString(dataCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));
					int type = dataCursor
							.getInt(dataCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
					// Types outside these five fill no slot, so such rows add no entry.
					switch (type) {
					case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
						homeEmail = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
						break;
					case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
						workEmail = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
						break;
					case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
						otherEmail = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
						break;
					case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
						mobileEmail = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
						break;
					case ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM:
						customEmail = dataCursor
								.getString(dataCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
						break;

					}
					// Fixed labels are used for the four standard types; each added slot is set to
					// null so a later row of the same type is reported separately.
					if (homeEmail != null && homeEmail.length() != 0) {
						Email hEmail = new Email();
						hEmail.setLabel("Home");
						hEmail.setValue(homeEmail);
						email_list.add(hEmail);
						homeEmail = null;
					}
					if (workEmail != null && workEmail.length() != 0) {
						Email wEmail = new Email();
						wEmail.setLabel("Work");
						wEmail.setValue(workEmail);
						email_list.add(wEmail);
						workEmail = null;
					}
					if (otherEmail != null && otherEmail.length() != 0) {
						Email oEmail = new Email();
						oEmail.setLabel("Other");
						oEmail.setValue(otherEmail);
						email_list.add(oEmail);
						otherEmail = null;
					}
					if (mobileEmail != null && mobileEmail.length() != 0) {
						Email mEmail = new Email();
						mEmail.setLabel("Mobile");
						mEmail.setValue(mobileEmail);
						email_list.add(mEmail);
						mobileEmail = null;
					}
					if (customEmail != null && customEmailLabel != null
							&& customEmail.length() != 0
							&& customEmailLabel.length() != 0) {
						Email cusEmail = new Email();
						cusEmail.setLabel(customEmailLabel);
						cusEmail.setValue(customEmail);
						email_list.add(cusEmail);
						customEmail = null;
					}
				} while (dataCursor.moveToNext());
			}
		} finally {
			dataCursor.close();
		}
		return email_list;
	}

	// Addres
	public static List<Addres> getPostalAddresses(final Context ctx, String contact_id) {

		// Per-row working values; the label and the custom flag are reset at the end of each row
		// so a row never inherits the previous row's label.
		String custom_address_label = null, address_label = null, street = null, city = null, region = null;
		String country = null, zip = null;
		boolean is_custom_address = false;

		// Unlike the other list readers, every postal row is added, even when its fields are
		// empty.
		List<Addres> palist = new ArrayList<Addres>();
		String where = ContactsContract.Data.CONTACT_ID + " = ? AND "
				+ ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] {
				contact_id,
				ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE };

		Cursor dataCursor = ctx.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, null, where,
				whereParameters, null);
		try {
			if (dataCursor.moveToFirst()) {
				// Each field is copied as returned and may be null; no emptiness check is made
				// before building the value.
				do {
					custom_address_label = dataCursor
							.getString(dataCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.LABEL));
					street = dataCursor
							.getString(dataCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
					city = dataCursor
							.getString(dataCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
					region = dataCursor
							.getString(dataCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
					country = dataCursor
							.getString(dataCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
					zip = dataCursor
							.getString(dataCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
					dataCursor
							.getString(dataCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
					int type = dataCursor
							.getInt(dataCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
					// Custom rows only set a flag, so their label is taken from the LABEL column
					// below; a type outside these four leaves address_label null.
					switch (type) {
					case StructuredPostal.TYPE_CUSTOM:
						is_custom_address = true;
						break;
					case StructuredPostal.TYPE_HOME:
						address_label = "Home";
						break;
					case StructuredPostal.TYPE_OTHER:
						address_label = "Other";
						break;
					case StructuredPostal.TYPE_WORK:
						address_label = "Work";
						break;
					}
					// The street, city, region, country and postcode are grouped into one Value,
					// which becomes the Addres entry's value.
					Value address = new Value();
					address.setCity(city);
					address.setCountry(country);
					address.setStreet(street);
					address.setRegion(region);
					address.setZip(zip);
					Addres adds = new Addres();
					// A custom row uses its own label, which can be null. For example, a work row
					// gets label "Work", while a custom row labelled "Cabin" gets "Cabin".
					if (is_custom_address) {
						adds.setLabel(custom_address_label);
					} else {
						adds.setLabel(address_label);
					}
					// Clearing these here keeps the next row's label from being taken from this
					// row.
					address_label = null;
					is_custom_address = false;
					adds.setValue(address);
					palist.add(adds);
				} while (dataCursor.moveToNext());
			}
		} finally {
			dataCursor.close();
		}
		return palist;
	}

	// Sip
	public static List<SIP> getSipAddresses(final Context ctx, String contact_id) {
		// sip_address_type holds the label chosen for the current row and is cleared after each
		// entry is added.
		String sip_address_type = null, sip_address = null, sip_address_custom_label = null;
		List<SIP> siplist = new ArrayList<SIP>();
		String where = ContactsContract.Data.CONTACT_ID + " = ? AND "
				+ ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { contact_id,
				ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE };
		Cursor dataCursor = ctx.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, null, where,
				whereParameters, null);
		try {
			if (dataCursor.moveToFirst()) {
				do {
					sip_address = dataCursor
							.getString(dataCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.SipAddress.SIP_ADDRESS));
					sip_address_custom_label = dataCursor
							.getString(dataCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.SipAddress.LABEL));
					int type = dataCursor
							.getInt(dataCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.SipAddress.TYPE));
					// A custom type uses the row's LABEL when non-empty and otherwise falls back
					// to "Custom".
					switch (type) {
					case SipAddress.TYPE_CUSTOM:
						if (sip_address_custom_label != null
								&& sip_address_custom_label.length() != 0) {
							sip_address_type = sip_address_custom_label;
						} else {
							sip_address_type = "Custom";
						}
						break;
					case SipAddress.TYPE_HOME:
						// The fixed labels for home, other and work end in a space, and that text
						// is stored as the label exactly as written.
						sip_address_type = "Home ";
						break;
					case SipAddress.TYPE_OTHER:
						sip_address_type = "Other ";
						break;
					case SipAddress.TYPE_WORK:
						sip_address_type = "Work ";
						break;
					}
					if (sip_address != null && sip_address_type != null
							&& sip_address.length() != 0
							&& sip_address_type.length() != 0) {
						SIP sip = new SIP();
						sip.setLabel(sip_address_type);
						sip.setValue(sip_address);
						siplist.add(sip);
						sip_address_type = null;
					}
				} while (dataCursor.moveToNext());
			}
		} finally {
			dataCursor.close();
		}
		return siplist;
	}

	// Url
	public static List<URL> getWebAddresses(final Context ctx, String contact_id) {
		// url_type holds the label chosen for the current row; url and url_custom_label are
		// overwritten on every row.
		String url_type = null, url_custom_label = null, url = null;
		List<URL> weblist = new ArrayList<URL>();
		String where = ContactsContract.Data.CONTACT_ID + " = ? AND "
				+ ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { contact_id,
				ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE };
		Cursor dataCursor = ctx.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, null, where,
				whereParameters, null);
		try {
			if (dataCursor.moveToFirst()) {
				do {
					url_custom_label = dataCursor
							.getString(dataCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Website.LABEL));
					url = dataCursor
							.getString(dataCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
					int type = dataCursor
							.getInt(dataCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Website.TYPE));
					// Custom rows take their own label when it is non-empty and "Custom URL "
					// otherwise; each standard type maps to a fixed label that ends in a space.
					switch (type) {
					case Website.TYPE_CUSTOM:
						if (url_custom_label != null
								&& url_custom_label.length() != 0) {
							url_type = url_custom_label;
						} else {
							url_type = "Custom URL ";
						}
						break;
					case Website.TYPE_BLOG:
						url_type = "Blog URL ";
						break;
					case Website.TYPE_FTP:
						url_type = "FTP URL ";
						break;
					case Website.TYPE_HOME:
						url_type = "Home URL ";
						break;
					case Website.TYPE_HOMEPAGE:
						url_type = "Home Page URL ";
						break;
					case Website.TYPE_OTHER:
						url_type = "Other URL ";
						break;
					case Website.TYPE_PROFILE:
						url_type = "Profile URL ";
						break;
					case Website.TYPE_WORK:
						url_type = "Work URL ";
						break;
					}
					// Only rows with both a non-empty URL and a label are added, in cursor order,
					// and url_type is cleared after each added entry.
					if (url != null && url_type != null && url.length() != 0
							&& url_type.length() != 0) {
						URL urlObj = new URL();
						urlObj.setLabel(url_type);
						urlObj.setValue(url);
						weblist.add(urlObj);
						url_type = null;
					}
				} while (dataCursor.moveToNext());
			}
		} finally {
			dataCursor.close();
		}
		return weblist;
	}

	// IMs
	public static List<IM> getIMs(final Context ctx, String contact_id) {
		// im_type holds the label chosen for the current row; type is the raw PROTOCOL column
		// text, parsed before the switch.
		String im_type = null, custom_protocol = null, type = null, im_value = null;
		List<IM> imlist = new ArrayList<IM>();
		String where = ContactsContract.Data.CONTACT_ID + " = ? AND "
				+ ContactsContract.Data.MIMETYPE + " = ?";
		String[] whereParameters = new String[] { contact_id,
				ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE };
		Cursor dataCursor = ctx.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, null, where,
				whereParameters, null);
		try {
			if (dataCursor.moveToFirst()) {
				do {
					custom_protocol = dataCursor
							.getString(dataCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL));
					im_value = dataCursor
							.getString(dataCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
					// PROTOCOL is read as a string, so it must be converted to a number before it
					// can be matched against the Im protocol constants.
					type = dataCursor
							.getString(dataCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Im.PROTOCOL));
					// A null protocol skips the switch and leaves the label unset.
					if (type != null) {
						// Integer.valueOf parses the protocol text; text that is not a number
						// throws NumberFormatException, and that exception leaves this method
						// after the finally block closes the cursor.
						switch (Integer.valueOf(type)) {
						case Im.PROTOCOL_AIM:
							im_type = "AIM ";
							break;
						// A custom protocol uses the row's CUSTOM_PROTOCOL name when it is
						// non-empty, and the generic "Custom Protocol " label otherwise.
						case Im.PROTOCOL_CUSTOM:
							if (custom_protocol != null
									&& custom_protocol.length() != 0) {
								im_type = custom_protocol;
							} else {
								im_type = "Custom Protocol ";
							}
							break;
						case Im.PROTOCOL_GOOGLE_TALK:
							im_type = "Google Talk ";
							break;
						case Im.PROTOCOL_ICQ:
							im_type = "ICQ ";
							break;
						case Im.PROTOCOL_JABBER:
							im_type = "Jabber ";
							break;
						case Im.PROTOCOL_MSN:
							im_type = "MSN ";
							break;
						case Im.PROTOCOL_QQ:
							im_type = "QQ ";
							break;
						case Im.PROTOCOL_SKYPE:
							im_type = "Skype ";
							break;
						case Im.PROTOCOL_YAHOO:
							im_type = "Yahoo ";
							break;
						}
					}
					// An IM is added only when both its label and its handle from the DATA column
					// are non-empty. For example, protocol Skype with handle "alice.b" yields an
					// IM labelled "Skype ".
					if (im_type != null && im_value != null
							&& im_type.length() != 0 && im_value.length() != 0) {
						IM imObj = new IM();
						imObj.setLabel(im_type);
						imObj.setValue(im_value);
						imlist.add(imObj);
						im_type = null;
					}
				} while (dataCursor.moveToNext());
			}
		} finally {
			dataCursor.close();
		}
		return imlist;
	}
}
