/*
 * Writes contacts into the Android contacts provider by building a list of
 * ContentProviderOperation entries and handing it to ContentResolver.applyBatch. There are three
 * entry points: one reads a Contacts domain object, one reads a flat map whose keys look like
 * "<type>:#:<kind>", and one parses a JSON string holding a "contacts" array of such maps. Every
 * batch starts with a RawContacts insert with null account type and name, and the WriteContacts
 * helpers then append data rows to the same list. In the map paths, name and organization parts
 * are collected during the key loop and written once after it.
 */
package com.eldeza.c2x.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.eldeza.c2x.R;
import com.eldeza.c2x.domainObject.Addres;
import com.eldeza.c2x.domainObject.Contacts;
import com.eldeza.c2x.domainObject.Email;
import com.eldeza.c2x.domainObject.Event;
import com.eldeza.c2x.domainObject.IM;
import com.eldeza.c2x.domainObject.Organization;
import com.eldeza.c2x.domainObject.Phone;
import com.eldeza.c2x.domainObject.Relation;
import com.eldeza.c2x.domainObject.SIP;
import com.eldeza.c2x.domainObject.URL;
import com.eldeza.c2x.writer.WriteContacts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Importer
{
    /**
     * Imports one contact from a Contacts object in a single batch, and returns without doing
     * anything if either argument is null. Each list from the getters is walked by index, and
     * every element is handed to the matching WriteContacts helper together with ops. The order is
     * fixed: names, emails, phones, IM, addresses, organizations, URLs, SIP, relations, events,
     * notes.
     */
    public static void importSingleContact( Context context,
                                            Contacts contacts )
    {
        if ( context == null || contacts == null )
            return;

        boolean valuesExist = false;

        // Operations only accumulate here, and nothing reaches the provider until applyBatch at
        // the end, so the whole contact is submitted in one call.
        ArrayList<ContentProviderOperation> ops = new ArrayList();

        // The raw contact insert goes first and stays at index 0 of ops, and every data row added
        // by WriteContacts comes after it in the same batch.
        ops.add( ContentProviderOperation.newInsert( ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());

        // valuesExist is set before any data row is appended, so once the null check has passed
        // the batch is always applied, even when every list is empty.
        valuesExist = true;
        WriteContacts.addNames( contacts.getName(), ops );

        List<Email> emails = contacts.getEmail();
        for ( int i = 0, size = emails.size(); i < size; i++ )
            WriteContacts.addEmail(emails.get(i), ops);

        List<Phone> phones = contacts.getPhone();
        for ( int i = 0, size = phones.size(); i < size; i++ )
            WriteContacts.addPhoneNumber(phones.get(i), ops);

        List<IM> ims = contacts.getIM();
        for ( int i = 0, size = ims.size(); i < size; i++ )
            WriteContacts.addIM( ims.get( i ), ops );

        List<Addres> addresses = contacts.getAddress();
        for ( int i = 0, size = addresses.size(); i < size; i++ )
        {
            Addres address = addresses.get( i );
            // Unlike the other kinds, an address is passed as separate label and value strings
            // taken from the Addres object.
            WriteContacts.addPostalAddress( address.getLabel(), address.getValue(), ops );
        }

        List<Organization> orgs = contacts.getOrganization();
        for ( int i = 0, size = orgs.size(); i < size; i++ )
            WriteContacts.addOrganization( orgs.get( i ),  ops );

        List<URL> url = contacts.getURL();
        for ( int i = 0, size = url.size(); i < size; i++ )
            WriteContacts.addWebAddress( url.get( i ), ops );

        List<SIP> sip = contacts.getSIP();
        for ( int i = 0, size = sip.size(); i < size; i++ )
            WriteContacts.addSipAddress( sip.get( i ), ops );

        List<Relation> relation = contacts.getRelation();
        for ( int i = 0, size = relation.size(); i < size; i++ )
            WriteContacts.addRelationship( relation.get( i ), ops );

        List<Event> events = contacts.getEvent();
        for ( int i = 0, size = events.size(); i < size; i++ )
            WriteContacts.addEvents( events.get( i ), ops );

        List<String> notes = contacts.getNote();
        for ( int i = 0, size = notes.size(); i < size; i++ )
            WriteContacts.addNote( notes.get( i ), ops );

        // Any exception from applyBatch, including a rejected operation, is printed and swallowed,
        // so the caller is not told that the import failed.
        if ( valuesExist == true )
        {
            try
            {
                ContentResolver resolver = context.getContentResolver();
                resolver.applyBatch( ContactsContract.AUTHORITY, ops );
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Imports one contact from a flat map and returns its display name, or "No Name" when no
     * "Display Name" key was seen. Each key is split at its suffix. For example, "Mobile:#:Phone"
     * selects the phone helper with type "Mobile". The value is cast to String, so a non-string
     * value throws ClassCastException, which is not caught here.
     */
    public static String importSingleContact( Context context,
            Map< String, Object > contacts )
    {
        ArrayList<ContentProviderOperation> ops = new ArrayList();

        ops.add( ContentProviderOperation.newInsert( ContactsContract.RawContacts.CONTENT_URI )
                .withValue( ContactsContract.RawContacts.ACCOUNT_TYPE, null )
                .withValue( ContactsContract.RawContacts.ACCOUNT_NAME, null ).build() );

        // Becomes true only when a key ends with one of the known suffixes. For a map with none of
        // them, addNames and addOrganization still append to ops, but the batch is never applied.
        boolean valuesExist = false;

        // Name and organization parts arrive as separate keys, so they are gathered across the
        // loop and written once afterwards; parts with no key stay null.
        String displayName = null,
                givenName = null,
                familyName = null,
                middleName = null,
                phoneticFamilyName = null,
                phoneticGivenName = null,
                phoneticMiddleName = null,
                namePrefix = null,
                nameSuffix = null,
                title = null,
                company = null;


        // Data rows are appended in the map's key iteration order, and a key matching none of the
        // suffixes is skipped without effect.
        for( String key : contacts.keySet() )
        {
            if ( key.endsWith( ":#:NickName" ) )
            {
                valuesExist = true;
                WriteContacts.addNickName( ( String ) contacts.get( key ), ops );
            }
            else if ( key.endsWith( ":#:Phone" ) )
            {
                valuesExist = true;
                // The type is everything before the suffix: "Work:#:Phone" gives "Work", and
                // ":#:Phone" alone gives an empty type.
                String type = key.substring( 0, key.indexOf( ":#:Phone" ) );

                WriteContacts.addPhoneNumber( ( String ) contacts.get( key ), type, ops );
            }
            else if ( key.endsWith( ":#:Email" ) )
            {
                valuesExist = true;
                // The cut here is at the first ":#:" instead of at the suffix. For "Home:#:Email"
                // both give "Home"; they differ only when the type part itself contains ":#:".
                String type = key.substring( 0, key.indexOf( ":#:" ) );

                WriteContacts.addEmail( ( String ) contacts.get( key ), type, ops );
            }
            else if ( key.endsWith( ":#:Website" ) )
            {
                valuesExist = true;
                String type = key.substring( 0, key.indexOf( ":#:Website" ) );
                WriteContacts.addWebAddress( ( String ) contacts.get( key ), type, ops );

            }
            else if ( key.endsWith( ":#:IM" ) )
            {
                valuesExist = true;
                String type = key.substring( 0, key.indexOf( ":#:IM" ) );

                WriteContacts.addIM( ( String ) contacts.get( key ), type, ops );
            }
            else if ( key.endsWith( ":#:SIP" ) )
            {
                valuesExist = true;
                String type = key.substring( 0, key.indexOf( ":#:SIP" ) );
                WriteContacts.addSipAddress( ( String ) contacts.get( key ), type, ops );
            }
            else if ( key.endsWith( ":#:Address" ) )
            {
                valuesExist = true;
                String type = key.substring( 0, key.indexOf( ":#:Address" ) );
                WriteContacts.addPostalAddress( ( String ) contacts.get( key ), type, ops );
            }
            else if ( key.endsWith( ":#:Note" ) )
            {
                valuesExist = true;
                String type = key.substring( 0, key.indexOf( ":#:Note" ) );

                WriteContacts.addNote( ( String ) contacts.get( key ), ops );
            }
            else if ( key.endsWith( ":#:Event" ) )
            {
                valuesExist = true;
                String type = key.substring( 0, key.indexOf( ":#:Event" ) );
                WriteContacts.addEvents( ( String ) contacts.get( key ), type, ops );
            }
            else if ( key.endsWith( ":#:Relation" ) )
            {
                valuesExist = true;
                String type = key.substring( 0, key.indexOf( ":#:Relation" ) );
                WriteContacts.addRelationship( ( String ) contacts.get( key ), type, ops );
            }

            // This check and the name check are plain ifs outside the else-if chain. No two of the
            // suffixes can both end the same key, so each key still reaches at most one branch.
            if ( key.endsWith( ":#:Organization" ) )
            {
                // has ":#:"
                valuesExist = true;
                String type = key.substring( 0, key.indexOf( ":#:Organization" ) );

                // Only the prefixes Title and Company, compared ignoring case, are kept. Any other
                // prefix still sets valuesExist but stores nothing. If two keys differ only in
                // case, the one iterated last wins.
                if ( type.equalsIgnoreCase( "Title" ) )
                    title = ( String ) contacts.get( key );
                else if ( type.equalsIgnoreCase( "Company" ) )
                    company = ( String ) contacts.get( key );
            }

            if ( key.endsWith( ":#:Name" ) )
            {
                valuesExist = true;
                String type = key.substring( 0, key.indexOf( ":#:Name" ) );
                // Prefixes are compared ignoring case, so "given name:#:Name" fills givenName.
                // This method expects the spaced forms such as "Display Name" and "Name Prefix".
                // An unmatched prefix sets valuesExist but stores nothing.
                if ( type.equalsIgnoreCase( "Name Suffix" ) )
                    nameSuffix = ( String ) contacts.get( key );
                else if ( type.equalsIgnoreCase( "Name Prefix" ) )
                    namePrefix = ( String ) contacts.get( key );
                else if ( type.equalsIgnoreCase( "Display Name" ) )
                    displayName = ( String ) contacts.get( key );
                else if ( type.equalsIgnoreCase( "Given Name" ) )
                    givenName = ( String ) contacts.get( key );
                else if ( type.equalsIgnoreCase( "Family Name" ) )
                    familyName = ( String ) contacts.get( key );
                else if ( type.equalsIgnoreCase( "Middle Name" ) )
                    middleName = ( String ) contacts.get( key );
                else if ( type.equalsIgnoreCase( "Phonetic Family Name" ) )
                    phoneticFamilyName = ( String ) contacts.get( key );
                else if ( type.equalsIgnoreCase( "Phonetic Given Name" ) )
                    phoneticGivenName = ( String ) contacts.get( key );
                else if ( type.equalsIgnoreCase( "Phonetic Middle Name" ) )
                    phoneticMiddleName = ( String ) contacts.get( key );
            }
        }

        // Called once after the loop with every collected part, nulls included, so the name rows
        // follow all the other data rows in ops.
        WriteContacts.addNames( namePrefix, nameSuffix,
                displayName, givenName, familyName,
                middleName, phoneticFamilyName,
                phoneticGivenName, phoneticMiddleName,
                ops );

        WriteContacts.addOrganization( title, company, null, ops );

        // On failure, the stack trace is printed and two short Toasts are shown: first the
        // exception message, then the R.string.error text. No exception reaches the caller.
        if ( valuesExist == true )
        {
            try
            {
                ContentResolver resolver = context.getContentResolver();
                resolver.applyBatch( ContactsContract.AUTHORITY, ops );
            }
            catch ( Exception e )
            {
                e.printStackTrace();
                Toast.makeText( context, "Exception: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                Toast.makeText( context, R.string.error, Toast.LENGTH_SHORT ).show();
            }
        }

        // The name is returned whether or not the batch was applied or succeeded.
        return displayName == null ? "No Name" : displayName;
    }

    /**
     * Imports every contact in a JSON document. JSONUtils.parseObject turns nested arrays into
     * ArrayList and nested objects into HashMap, which lets the cast of the "contacts" value hold.
     * Parse errors surface as RuntimeException, and a missing "contacts" key makes the loop throw
     * NullPointerException. Each contact is applied in its own batch.
     */
    public static void importContacts( Context context, String jsonAllContacts )
    {
        Map< String, Object > jsonAllContactsMap = JSONUtils.parseObject( jsonAllContacts );
        ArrayList< Map< String, Object > > jsonContacts = (ArrayList< Map< String, Object > >)jsonAllContactsMap.get( "contacts" );

        for( Map< String, Object > contacts : jsonContacts )
        {
            // A fresh list per contact keeps each raw contact insert at index 0 of its own batch.
            ArrayList<ContentProviderOperation> ops = new ArrayList();

            ops.add( ContentProviderOperation.newInsert( ContactsContract.RawContacts.CONTENT_URI )
                    .withValue( ContactsContract.RawContacts.ACCOUNT_TYPE, null )
                    .withValue( ContactsContract.RawContacts.ACCOUNT_NAME, null ).build() );

            // Reset for every contact so no name or organization part carries over from the
            // previous one.
            String displayName = null,
                    givenName = null,
                    familyName = null,
                    middleName = null,
                    phoneticFamilyName = null,
                    phoneticGivenName = null,
                    phoneticMiddleName = null,
                    namePrefix = null,
                    nameSuffix = null,
                    title = null,
                    company = null;

            // This path has no valuesExist check, so every array entry is applied, even one with
            // no recognized keys.
            for( String key : contacts.keySet() )
            {
                if ( key.endsWith( ":#:NickName" ) )
                    WriteContacts.addNickName( ( String ) contacts.get( key ), ops );
                else if ( key.endsWith( ":#:Phone" ) )
                {
                    String type = key.substring( 0, key.indexOf( ":#:Phone" ) );
                    WriteContacts.addPhoneNumber( ( String ) contacts.get( key ), type, ops );
                }
                else if ( key.endsWith( ":#:Email" ) )
                {
                    String type = key.substring( 0, key.indexOf( ":#:" ) );
                    WriteContacts.addEmail( ( String ) contacts.get( key ), type, ops );
                }
                else if ( key.endsWith( ":#:Website" ) )
                {
                    String type = key.substring( 0, key.indexOf( ":#:Website" ) );
                    WriteContacts.addWebAddress( ( String ) contacts.get( key ), type, ops );

                }
                else if ( key.endsWith( ":#:IM" ) )
                {
                    String type = key.substring( 0, key.indexOf( ":#:IM" ) );
                    WriteContacts.addIM( ( String ) contacts.get( key ), type, ops );
                }
                else if ( key.endsWith( ":#:SIP" ) )
                {
                    String type = key.substring( 0, key.indexOf( ":#:SIP" ) );
                    WriteContacts.addSipAddress( ( String ) contacts.get( key ), type, ops );
                }
                else if ( key.endsWith( ":#:Address" ) )
                {
                    String type = key.substring( 0, key.indexOf( ":#:Address" ) );
                    WriteContacts.addPostalAddress( ( String ) contacts.get( key ), type, ops );
                }
                else if ( key.endsWith( ":#:Notes" ) )
                {
                    String type = key.substring( 0, key.indexOf( ":#:Notes" ) );
                    WriteContacts.addNote( ( String ) contacts.get( key ), ops );
                }
                else if ( key.endsWith( ":#:Event" ) )
                {
                    String type = key.substring( 0, key.indexOf( ":#:Event" ) );
                    WriteContacts.addEvents( ( String ) contacts.get( key ), type, ops );
                }
                else if ( key.endsWith( ":#:Relation" ) )
                {
                    String type = key.substring( 0, key.indexOf( ":#:Relation" ) );
                    WriteContacts.addRelationship( ( String ) contacts.get( key ), type, ops );
                }

                if ( key.endsWith( ":#:Organization" ) )
                {
                    // has ":#:"
                    String type = key.substring( 0, key.indexOf( ":#:Organization" ) );

                    if ( type.equalsIgnoreCase( "Title" ) )
                        title = ( String ) contacts.get( key );
                    else if ( type.equalsIgnoreCase( "Company" ) )
                        company = ( String ) contacts.get( key );
                }

                if ( key.endsWith( ":#:Name" ) )
                {
                    String type = key.substring( 0, key.indexOf( ":#:Name" ) );
                    // In this path the suffix, prefix and display name keys are expected without
                    // spaces ("NameSuffix", "NamePrefix", "DisplayName"), while the other parts
                    // keep their spaces; all are compared ignoring case.
                    if ( type.equalsIgnoreCase( "NameSuffix" ) )
                        nameSuffix = ( String ) contacts.get( key );
                    else if ( type.equalsIgnoreCase( "NamePrefix" ) )
                        namePrefix = ( String ) contacts.get( key );
                    else if ( type.equalsIgnoreCase( "DisplayName" ) )
                        displayName = ( String ) contacts.get( key );
                    else if ( type.equalsIgnoreCase( "Given Name" ) )
                        givenName = ( String ) contacts.get( key );
                    else if ( type.equalsIgnoreCase( "Family Name" ) )
                        familyName = ( String ) contacts.get( key );
                    else if ( type.equalsIgnoreCase( "Middle Name" ) )
                        middleName = ( String ) contacts.get( key );
                    else if ( type.equalsIgnoreCase( "Phonetic Family Name" ) )
                        phoneticFamilyName = ( String ) contacts.get( key );
                    else if ( type.equalsIgnoreCase( "Phonetic Given Name" ) )
                        phoneticGivenName = ( String ) contacts.get( key );
                    else if ( type.equalsIgnoreCase( "Phonetic Middle Name" ) )
                        phoneticMiddleName = ( String ) contacts.get( key );
                }
            }

            WriteContacts.addNames( namePrefix, nameSuffix,
                    displayName, givenName, familyName,
                    middleName, phoneticFamilyName,
                    phoneticGivenName, phoneticMiddleName,
                    ops );

            WriteContacts.addOrganization( title, company, null, ops );

            // Errors are caught per contact: the trace is printed, one error Toast is shown, and
            // the loop moves on to the next contact.
            try
            {
                ContentResolver resolver = context.getContentResolver();
                resolver.applyBatch( ContactsContract.AUTHORITY, ops );
            }
            catch ( Exception e )
            {
                e.printStackTrace();
                Toast.makeText( context, R.string.error, Toast.LENGTH_SHORT ).show();
            }
        }
    }
}
