/*
 * Searches the device's contacts provider and turns matching contacts into Contact objects whose
 * details are a list of named ContactDetailItem entries. A search gathers contact ids from up to
 * four provider queries (display name, phone number, company, e-mail) into one set. It then builds
 * a light list entry for each visible id and sorts the entries by display name. getCompleteContact
 * builds the full record for one id, adding e-mail, phone, postal and web details. fetchImage
 * loads a contact photo off the main thread from the contact URI stored in imageUri. The static
 * DATASOURCE_DEVICE label is shared by all instances and is filled only by getCompleteContact.
 */
package com.evvenex.apps.procallmobile.ui.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.io.model.ContactDetailItem;
import com.evvenex.apps.procallmobile.utils.Utils;
import com.google.android.apps.iosched.util.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

//This class collects the contact data from the contact database.
public final class LocalContactSearchExecutor {

    /**
     * Label for device-held contacts, read once from resources by getCompleteContact and kept for
     * the life of the process. It stays null until that method has run, and
     * getRawContactAccountType also returns it as its fallback.
     */
    private static String DATASOURCE_DEVICE = null;

    /**
     * Searches all four fields at once. A null or empty input returns an empty list without
     * querying the provider.
     */
    public List<Contact> searchFor(ContentResolver cr, String searchInput) {
        List<Contact> contacts = new ArrayList<>();
        if (!TextUtils.isEmpty(searchInput)) {
            contacts.addAll(searchFor(cr, searchInput, true, true, true, true));
        }
        return contacts;
    }

    /**
     * Each flag turns one id query on or off; with all four false no query runs and the result is
     * empty. Collecting ids in a HashSet makes a contact that matches several criteria appear
     * once: if id 7 matches both by name and by phone number, only one entry is built for it. Ids
     * whose contact is not in a visible group are dropped, because collectContactDataForList
     * returns null for them.
     */
    public List<Contact> searchFor(ContentResolver cr, String searchInput, boolean name, boolean numbers, boolean company, boolean email) {

        // build a set of all matching contact ids at first
        HashSet<Long> hashSet = new HashSet<>();

        if (name) {
            List<Long> ids = searchForDisplayName(cr, searchInput);
            hashSet.addAll(ids);
        }

        if (numbers) {
            List<Long> ids = searchForPhoneNumbers(cr, searchInput);
            hashSet.addAll(ids);
        }

        if (company) {
            List<Long> ids = searchForOrganization(cr, searchInput);
            hashSet.addAll(ids);
        }

        if (email) {
            List<Long> ids = searchForEmailAddresses(cr, searchInput);
            hashSet.addAll(ids);
        }


        // for each contact, build the representation object
        List<Contact> retVal = new ArrayList<>();
        // HashSet iteration order is arbitrary, so the order of the list built here only comes
        // from the sort below.
        for (Long contactID : hashSet) {
            Contact contact = collectContactDataForList(cr, contactID);
            if (contact != null)
                retVal.add(contact);
        }

        //contact list sorts in abc order
        Collections.sort(retVal, new Comparator<Contact>() {
            @Override
            public int compare(Contact lhs, Contact rhs) {
                // String.compareTo orders by UTF-16 code units and is case-sensitive, so "Zoe"
                // sorts before "adam". A null displayName cannot reach this point, because entries
                // are created only when a name was found.
                return lhs.displayName.compareTo(rhs.displayName);
            }
        });

        return retVal;

    }


    /**
     * Stores the datasource label from res on the first call only; later calls ignore res. Returns
     * null when the id has no row or its contact is not in a visible group.
     */
    public static Contact getCompleteContact(ContentResolver cr, Long contactID, Resources res) {
        if (DATASOURCE_DEVICE == null) {
            DATASOURCE_DEVICE = res.getString(R.string.IDS_DATASOURCE_SMARTPHONE);
        }

        // collectContactData is an instance method, so a throwaway executor is created; it holds
        // no state of its own.
        LocalContactSearchExecutor searchExecutor = new LocalContactSearchExecutor();
        Contact contact = searchExecutor.collectContactData(cr, contactID);

        return contact;

    }

    /**
     * Builds the light list form of a contact: name, the fixed entryiddb item, the raw contact's
     * account type as entryidstore, the id as entryid, an optional company item and the photo URI.
     * Phone, e-mail, address and web details are left out here and are added only by
     * collectContactData.
     */
    private Contact collectContactDataForList(ContentResolver cr, Long contactID) {

        Contact contact;
        // Passing true limits the lookup to contacts in a visible group; a null name then becomes
        // a null result, which the search loop skips.
        String dispalyName = getRawDispalyName(cr, contactID, true);
        if (dispalyName == null) {
            contact = null;
        } else {
            contact = new Contact();
            contact.displayName = dispalyName;
            contact.contactdetails = new CopyOnWriteArrayList<>();
            ContactDetailItem entryIDDB = new ContactDetailItem("entryiddb", "DB29");
            contact.contactdetails.add(entryIDDB);

            // Yields DATASOURCE_DEVICE when the contact has no raw contact row, so this can be
            // null if getCompleteContact has never run.
            String rawAccountType = getRawContactAccountType(cr, contactID);

            ContactDetailItem entryIDStore = new ContactDetailItem("entryidstore", rawAccountType);
            contact.contactdetails.add(entryIDStore);

            ContactDetailItem entryID = new ContactDetailItem("entryid", String.valueOf(contactID));
            contact.contactdetails.add(entryID);

            String organization = getOrganizationFor(cr, contactID);
            if (organization != null) {
                ContactDetailItem orga = new ContactDetailItem();
                orga.name = "company";
                orga.value = organization;
                contact.contactdetails.add(orga);
            }

            //get contact picture
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactID);
            // This contact URI string is the form that fetchImage expects as its url argument.
            contact.imageUri = uri.toString();
        }
        return contact;
    }

    /**
     * Builds the full contact. Items are added in a fixed order: datasource, entryiddb,
     * entryidstore, entryid, company when present, then e-mails, phones, work address parts and
     * homepage URLs. Unlike the list form, entryidstore holds the value of Utils.getAndroidID
     * rather than the raw account type.
     */
    private Contact collectContactData(ContentResolver cr, Long contactID) {
        Contact contact;
        String dispalyName = getRawDispalyName(cr, contactID, true);

        if (dispalyName == null) {
            contact = null;
        } else {
            contact = new Contact();
            contact.displayName = dispalyName;
            contact.contactdetails = new CopyOnWriteArrayList<>();
            ContactDetailItem datasource = new ContactDetailItem();
            datasource.name = "datasource";
            // Holds the label cached by getCompleteContact, which is this method's only caller, so
            // it is set by the time this runs.
            datasource.value = DATASOURCE_DEVICE;
            contact.contactdetails.add(datasource);

            ContactDetailItem entryIDDB = new ContactDetailItem("entryiddb", "DB29");
            contact.contactdetails.add(entryIDDB);

            String deviceId = Utils.getAndroidID(cr);

            ContactDetailItem entryIDStore = new ContactDetailItem("entryidstore", deviceId);
            contact.contactdetails.add(entryIDStore);

            ContactDetailItem entryID = new ContactDetailItem("entryid", String.valueOf(contactID));
            contact.contactdetails.add(entryID);

            String organization = getOrganizationFor(cr, contactID);
            if (organization != null) {


                ContactDetailItem orga = new ContactDetailItem();
                orga.name = "company";
                orga.value = organization;
                contact.contactdetails.add(orga);

            }

            // Each helper appends to the same list, so the order of these calls fixes the order of
            // the detail items.
            addEmailAddresses(cr, contactID, contact.contactdetails);
            addPhoneNumbers(cr, contactID, contact.contactdetails);
            addPostalAddress(cr, contactID, contact.contactdetails);
            addWebAddress(cr, contactID, contact.contactdetails);
            //get contact picture
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactID);
            contact.imageUri = uri.toString();
        }
        return contact;

    }

    /**
     * Returns the DISPLAY_NAME of the first row for this id. With onlyVisible the query also needs
     * IN_VISIBLE_GROUP = 1, so an existing contact outside the visible groups yields null just
     * like a missing id.
     */
    private String getRawDispalyName(ContentResolver cr, Long contactID, boolean onlyVisible) {

        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = new String[]{
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.IN_VISIBLE_GROUP,
        };
        String selection = ContactsContract.Contacts._ID + " = ?";
        if (onlyVisible) {
            selection += " AND " + ContactsContract.Contacts.IN_VISIBLE_GROUP + " = 1";
        }

        String[] selectionArgs = {String.valueOf(contactID)};
        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, null);

        String retVal = null;
        if (cursor.moveToFirst())
            retVal = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        cursor.close();

        return retVal;
    }


    /**
     * A contact can merge several raw contacts; with no sort order given, the account type is
     * taken from whichever row the provider returns first. With no row at all, DATASOURCE_DEVICE
     * is returned instead.
     */
    private String getRawContactAccountType(ContentResolver cr, Long contactID) {

        Uri uri = ContactsContract.RawContacts.CONTENT_URI;
        String[] projection = new String[]{
                ContactsContract.RawContacts.ACCOUNT_TYPE,
        };
        String selection = ContactsContract.RawContacts.CONTACT_ID + " = ?";

        String[] selectionArgs = {String.valueOf(contactID)};
        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, null);

        String retVal = null;
        if (cursor.moveToFirst())
            retVal = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));
        else
            retVal = DATASOURCE_DEVICE;
        cursor.close();

        return retVal;

    }

    /**
     * Returns contact ids whose display name starts with the input, or has a word that starts with
     * it. For "an", the two patterns are "an%" and "% an%", which match "Anna" and "Mary Ann".
     * Results come back ordered by localized name, though the caller's set discards that order.
     */
    private List<Long> searchForDisplayName(ContentResolver cr, String searchInput) {

        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = new String[]{
                ContactsContract.Contacts._ID
        };
        // match names starting with the input or containing a word starting with it
        String selection = ContactsContract.Contacts.DISPLAY_NAME + " LIKE ? OR " + ContactsContract.Contacts.DISPLAY_NAME + " LIKE ? AND " + ContactsContract.Contacts.IN_VISIBLE_GROUP + " > 0";
        // The two arguments fill the two placeholders in order: prefix of the whole name first,
        // then prefix after a space.
        String[] selectionArgs = {searchInput + "%", "% " + searchInput + "%"};

        // "*" lists all contacts
        if (searchInput.equals("*")) {
            // With no selection, every row of the contacts table is returned; visibility is
            // checked later when the display name is read.
            selection = null;
            selectionArgs = null;
        }

        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

        int count = cursor.getCount();
        List<Long> retVal = new ArrayList<>(count);
        while (cursor.moveToNext()) {
            int colIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            // A missing _ID column gives -1; rows are then skipped instead of being read at an
            // invalid index.
            if (colIndex != -1) {
                long contactID = cursor.getLong(colIndex);
                retVal.add(contactID);
            }
        }
        cursor.close();

        return retVal;
    }

    /**
     * Adds one "webpageurl" item for each website of type TYPE_HOMEPAGE; websites of any other
     * type are skipped. URLs were already deduplicated by value in getWebsitesFor.
     */
    private void addWebAddress(ContentResolver cr, Long contactID, List<ContactDetailItem> contactdetails) {
        TypeValue[] webUrls = getWebsitesFor(cr, contactID);
        for (int i = 0; i < webUrls.length; i++) {

            ContactDetailItem detail = null;
            switch (webUrls[i].type) {
                case ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE:
                    detail = new ContactDetailItem();
                    detail.name = "webpageurl";
                    detail.value = webUrls[i].value;
                    break;
                default:
                    break;
            }
            if (detail != null)
                contactdetails.add(detail);
        }
    }

    /**
     * Only work addresses are used: each one adds five items (street, city, postal code, state,
     * country) in that order, even when a part is null. Addresses of any other type add nothing,
     * and a contact with two work addresses gets two sets of these five names.
     */
    private void addPostalAddress(ContentResolver cr, Long contactID, List<ContactDetailItem> contactdetails) {
        PostalAddress[] postalAddresses = getPostalAddressesFor(cr, contactID);
        for (int i = 0; i < postalAddresses.length; i++) {

            ContactDetailItem detail;
            switch (postalAddresses[i].type) {
                case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK:
                    detail = new ContactDetailItem();
                    detail.name = "businessaddressstreet";
                    detail.value = postalAddresses[i].street;
                    contactdetails.add(detail);

                    detail = new ContactDetailItem();
                    detail.name = "businessaddresscity";
                    detail.value = postalAddresses[i].city;
                    contactdetails.add(detail);

                    detail = new ContactDetailItem();
                    detail.name = "businessaddresspostalcode";
                    detail.value = postalAddresses[i].postcode;
                    contactdetails.add(detail);

                    detail = new ContactDetailItem();
                    detail.name = "businessaddressstate";
                    detail.value = postalAddresses[i].region;
                    contactdetails.add(detail);

                    detail = new ContactDetailItem();
                    detail.name = "businessaddresscountry";
                    detail.value = postalAddresses[i].country;
                    contactdetails.add(detail);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps each phone type to a detail name, so every number adds exactly one item. Types not
     * listed, for example a custom type, fall to the default and are named "othertelephonenumber"
     * like TYPE_OTHER. Because numbers are deduplicated by value beforehand, one number stored as
     * both home and work appears once, under whichever type the set kept.
     */
    private void addPhoneNumbers(ContentResolver cr, Long contactID, List<ContactDetailItem> contactdetails) {

        TypeValue[] phoneNumbers = getPhoneNumbersFor(cr, contactID);
        for (int i = 0; i < phoneNumbers.length; i++) {

            ContactDetailItem detail;
            switch (phoneNumbers[i].type) {
                case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                    detail = new ContactDetailItem();
                    detail.name = "primarytelephonenumber";
                    detail.value = phoneNumbers[i].value;
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                    detail = new ContactDetailItem();
                    detail.name = "phonehome";
                    detail.value = phoneNumbers[i].value;
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                    detail = new ContactDetailItem();
                    detail.name = "phonemobile";
                    detail.value = phoneNumbers[i].value;
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                    detail = new ContactDetailItem();
                    detail.name = "faxhome";
                    detail.value = phoneNumbers[i].value;
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                    detail = new ContactDetailItem();
                    detail.name = "pagertelephonenumber";
                    detail.value = phoneNumbers[i].value;
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                    detail = new ContactDetailItem();
                    detail.name = "assistanttelephonenumber";
                    detail.value = phoneNumbers[i].value;
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                    detail = new ContactDetailItem();
                    detail.name = "faxbusiness";
                    detail.value = phoneNumbers[i].value;
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
                    detail = new ContactDetailItem();
                    detail.name = "ISDNTelephoneNumber";
                    detail.value = phoneNumbers[i].value;
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                    detail = new ContactDetailItem();
                    detail.name = "companymaintelephonenumber";
                    detail.value = phoneNumbers[i].value;
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                    detail = new ContactDetailItem();
                    detail.name = "othertelephonenumber";
                    detail.value = phoneNumbers[i].value;
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                    detail = new ContactDetailItem();
                    detail.name = "callbacktelephonenumber";
                    detail.value = phoneNumbers[i].value;
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                    detail = new ContactDetailItem();
                    detail.name = "cartelephonenumber";
                    detail.value = phoneNumbers[i].value;
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                    detail = new ContactDetailItem();
                    detail.name = "phonebusiness";
                    detail.value = phoneNumbers[i].value;
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
                    detail = new ContactDetailItem();
                    detail.name = "TTYTTDTelephonenumber";
                    detail.value = phoneNumbers[i].value;
                    break;
                case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
                    detail = new ContactDetailItem();
                    detail.name = "radiotelephonenumber";
                    detail.value = phoneNumbers[i].value;
                    break;
                default:
                    detail = new ContactDetailItem();
                    detail.name = "othertelephonenumber";
                    detail.value = phoneNumbers[i].value;
                    break;
            }
            if (detail != null)
                contactdetails.add(detail);
        }
    }


    /**
     * The loop bound stops at index 2 or at the array's end, whichever comes first. For five
     * addresses only indices 0 to 2 become "email", "email2" and "email3"; for one address only
     * "email" is added. The order follows HashSet iteration in getEmailAddressesFor, not the
     * provider's row order, and the e-mail type is not used.
     */
    private void addEmailAddresses(ContentResolver cr, Long contactID, List<ContactDetailItem> contactdetails) {
        // at most three e-mail addresses are taken over
        TypeValue[] eMailAddresses = getEmailAddressesFor(cr, contactID);
        for (int i = 0; i < 3 && i <= eMailAddresses.length - 1; i++) {

            ContactDetailItem detail = null;
            switch (i) {
                case 0:
                    detail = new ContactDetailItem();
                    detail.name = "email";
                    detail.value = eMailAddresses[i].value;
                    break;
                case 1:
                    detail = new ContactDetailItem();
                    detail.name = "email2";
                    detail.value = eMailAddresses[i].value;
                    break;
                case 2:
                    detail = new ContactDetailItem();
                    detail.name = "email3";
                    detail.value = eMailAddresses[i].value;
                    break;
                default:
                    break;
            }
            if (detail != null)
                contactdetails.add(detail);
        }
    }

    /**
     * Reads all website rows for the contact from the generic data table, filtered by the website
     * MIME type. The MIME type is a platform constant joined into the selection string, while the
     * id is passed as an argument. Duplicates by URL collapse in the set, keeping the first type
     * seen.
     */
    private TypeValue[] getWebsitesFor(ContentResolver cr, Long contactID) {

        String[] projection = new String[]{

                ContactsContract.CommonDataKinds.Website.TYPE,
                ContactsContract.CommonDataKinds.Website.URL,
        };

        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, projection,
                ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE + "'", new String[]{String.valueOf(contactID)}, null);

        Set<TypeValue> result = new HashSet<>();
        while (cursor.moveToNext()) {
            String column_type = ContactsContract.CommonDataKinds.Website.TYPE;
            int type = cursor.getInt(cursor.getColumnIndex(column_type));
            String column_url = ContactsContract.CommonDataKinds.Website.URL;
            String url = cursor.getString(cursor.getColumnIndex(column_url));
            result.add(new TypeValue(type, url));
        }

        cursor.close();

        TypeValue[] retVal = TypeValue.arrayOf(result);
        return retVal;
    }


    /**
     * Unlike the other getters this does not deduplicate: the array is sized from the cursor count
     * and filled in row order, one PostalAddress per row.
     */
    private PostalAddress[] getPostalAddressesFor(ContentResolver cr, Long contactID) {

        String[] projection = new String[]{

                ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
                ContactsContract.CommonDataKinds.StructuredPostal.REGION,
                ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,

        };

        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, projection,
                ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?", new String[]{String.valueOf(contactID)}, null);

        // The cursor count sets the array length, and moveToNext visits exactly that many rows, so
        // every slot is filled.
        int count = cursor.getCount();
        PostalAddress[] retVal = new PostalAddress[count];
        int i = 0;
        while (cursor.moveToNext()) {

            PostalAddress adr = new PostalAddress();
            String column_type = ContactsContract.CommonDataKinds.StructuredPostal.TYPE;
            adr.type = cursor.getInt(cursor.getColumnIndex(column_type));
            adr.street = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
            adr.city = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
            adr.postcode = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
            adr.region = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
            adr.country = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));

            retVal[i++] = adr;

        }

        cursor.close();

        return retVal;
    }

    /**
     * Returns one TypeValue per distinct number string. HashSet.add keeps the first element when
     * an equal one is added, so for rows (HOME, "123") then (WORK, "123") the HOME entry stays.
     */
    private TypeValue[] getPhoneNumbersFor(ContentResolver cr, Long contactID) {

        String[] projection = new String[]{

                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };

        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{String.valueOf(contactID)}, null);

        Set<TypeValue> result = new HashSet<>();
        while (cursor.moveToNext()) {
            String column_type = ContactsContract.CommonDataKinds.Phone.TYPE;
            int type = cursor.getInt(cursor.getColumnIndex(column_type));
            String column_number = ContactsContract.CommonDataKinds.Phone.NUMBER;
            String number = cursor.getString(cursor.getColumnIndex(column_number));
            result.add(new TypeValue(type, number));
        }

        cursor.close();

        TypeValue[] retVal = TypeValue.arrayOf(result);
        return retVal;
    }

    /**
     * Finds contact ids by substring of the stored number: input "55" matches "+1 555 0100". The
     * same id can be returned once per matching number, and the caller's set removes the repeats.
     */
    private List<Long> searchForPhoneNumbers(ContentResolver cr, String searchInput) {

        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
        };

        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ? AND " + ContactsContract.Contacts.IN_VISIBLE_GROUP + " > 0",
                new String[]{"%" + searchInput + "%"}, null);

        int count = cursor.getCount();
        List<Long> retVal = new ArrayList<>(count);
        while (cursor.moveToNext()) {

            Long contactID = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            retVal.add(contactID);
        }

        cursor.close();

        return retVal;
    }

    /**
     * Finds contact ids whose e-mail address contains the input anywhere, so "gmail" matches every
     * such address. A contact with several matching addresses gives its id several times, and the
     * caller's set merges them.
     */
    private List<Long> searchForEmailAddresses(ContentResolver cr, String searchInput) {

        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
        };

        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection,
                ContactsContract.CommonDataKinds.Email.DATA + " LIKE ? AND " + ContactsContract.Contacts.IN_VISIBLE_GROUP + " > 0",
                new String[]{"%" + searchInput + "%"}, null);

        List<Long> retVal = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            retVal.add(cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID)));
        }

        cursor.close();

        return retVal;
    }

    /**
     * Collects the contact's e-mail addresses with their types, keeping one entry per distinct
     * address string.
     */
    private TypeValue[] getEmailAddressesFor(ContentResolver cr, Long contactID) {

        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Email.TYPE,
                ContactsContract.CommonDataKinds.Email.DATA,
        };

        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{String.valueOf(contactID)}, null);

        Set<TypeValue> result = new HashSet<>();
        while (cursor.moveToNext()) {
            String sEmailType_column = ContactsContract.CommonDataKinds.Email.TYPE;
            int emailType = cursor.getInt(cursor.getColumnIndex(sEmailType_column));
            String column_email = ContactsContract.CommonDataKinds.Email.DATA;
            String email = cursor.getString(cursor.getColumnIndex(column_email));
            result.add(new TypeValue(emailType, email));
        }

        cursor.close();

        TypeValue[] retVal = TypeValue.arrayOf(result);
        return retVal;
    }


    /**
     * Returns the DATA1 column of the first Organization row for the contact, which for that MIME
     * type is the company name. Returns null when there is no organization row, and callers then
     * add no company item.
     */
    private String getOrganizationFor(ContentResolver cr, Long contactID) {

        String[] projection = new String[]{
                ContactsContract.Data.DATA1,
        };

        // The double space before AND has no effect on the SQL.
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, projection,
                ContactsContract.Data.CONTACT_ID + " = ?  AND " + ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'", new String[]{String.valueOf(contactID)}, null);

        String retVal = null;
        if (cursor.moveToFirst())
            retVal = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
        cursor.close();

        return retVal;
    }

    //search contacts by company
    private List<Long> searchForOrganization(ContentResolver cr, String searchParam) {

        String[] projection = new String[]{
                ContactsContract.Data.CONTACT_ID,
        };

        // Matches the input anywhere in the company name of Organization rows only, with the MIME
        // filter keeping other kinds of data, whose DATA1 means something else, out of the match.
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, projection,
                ContactsContract.Data.DATA1 + " LIKE ?  AND " + ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "' AND " + ContactsContract.Contacts.IN_VISIBLE_GROUP + " > 0", new String[]{"%" + searchParam + "%"}, null);

        int count = cursor.getCount();
        List<Long> retVal = new ArrayList<>(count);

        while (cursor.moveToNext()) {

            Long contactID = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
            retVal.add(contactID);
        }

        cursor.close();

        return retVal;
    }

    /**
     * Decodes a contact photo on a background thread and hands it to the listener on the main
     * thread together with the caller's cookie. url must be a contact URI string such as
     * Contact.imageUri. The listener receives a null Bitmap when the contact has no photo or the
     * data cannot be decoded.
     */
    public static void fetchImage(final Context context, final String url, final Object cookie, final BitmapUtils.OnFetchCompleteListener listener) {

        new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... params) {


                Uri uri = Uri.parse(params[0]);
                // Returns null when the contact has no photo.
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                        uri);

                Bitmap photo = BitmapFactory.decodeStream(input);

                // The stream is closed only after decoding has read it; a failing close is logged
                // and the decoded photo is still returned.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return photo;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // onPostExecute runs on the main thread, so the listener can update views
                // directly.
                listener.onFetchComplete(cookie, result);
            }
        }.execute(url);
    }


    /**
     * Pairs a provider type code with its value. Equality and hash use only the value, so sets of
     * TypeValue drop entries that repeat a value even when their types differ. String.valueOf
     * turns a null value into the text "null" for both hashing and comparison.
     */
    private static class TypeValue {
        int type;
        String value;

        public TypeValue(int type, String value) {
            this.type = type;
            this.value = value;
        }

        @Override
        public int hashCode() {
            return String.valueOf(this.value).hashCode();
        }

        @Override
        public boolean equals(Object o) {
            return (o instanceof TypeValue) && String.valueOf(this.value).equals(String.valueOf(((TypeValue) o).value));
        }

        /**
         * Copies a collection into an array; null gives an empty array. Because the array is sized
         * to the collection, toArray fills it in place and returns the same array.
         */
        static TypeValue[] arrayOf(Collection<TypeValue> c) {
            int size = (c == null) ? 0 : c.size();
            TypeValue[] a = new TypeValue[size];
            a = (c == null) ? a : c.toArray(a);
            return a;
        }

    }

    /**
     * One row of structured postal data, with a field for each projected column; all fields except
     * type may be null.
     */
    private class PostalAddress {
        int type;
        String street;
        String city;
        String postcode;
        String region;
        String country;
    }

}
