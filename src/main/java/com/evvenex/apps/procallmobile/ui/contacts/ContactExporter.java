/*
 * Adds one Contact to the Android contacts provider in a single batch, but only if no contact with
 * the same display name is found first. storeContact builds a list of ContentProviderOperations: a
 * raw-contact insert at index 0, then data-row inserts for name, phones, organization, address,
 * emails, website and photo. The private create helpers build these rows, and each one links to
 * the raw contact through a back reference to index 0. applyBatch then writes the list in one
 * call, and any failure is thrown to the caller.
 */
package com.evvenex.apps.procallmobile.ui.contacts;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Contact;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Map;

public class ContactExporter {
    /**
     * Aggregated contacts table, queried only by the duplicate check.
     */
    private final static Uri CONTACT_URI = ContactsContract.Contacts.CONTENT_URI;

    /**
     * Matches with SQL LIKE on the aggregated display name rather than plain equality, and uses
     * only the number of rows returned. The cursor is closed before the result is returned.
     */
    public static boolean contactExists(String displayName, Activity activity) {
        final String[] PROJECTION = {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
        final String SELECTION = ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?";
        final Cursor contacts = activity.getContentResolver().query(CONTACT_URI, PROJECTION, SELECTION, new String[]{displayName}, null);
        final boolean exists = contacts.getCount() > 0;
        contacts.close();
        return exists;
    }

    /**
     * Returns false and writes nothing when contactExists finds the display name. Returns true
     * only after applyBatch finishes. RemoteException and OperationApplicationException from the
     * batch reach the caller unchanged; ContactExportTask maps them to its progress codes.
     */
    public static boolean storeContact(Activity activity, Contact contact, Bitmap photo) throws RemoteException, OperationApplicationException {
        final String displayName = contact.displayName;
        final boolean exists = contactExists(displayName, activity);
        if (exists) {
            return false;
        } else {
            final ArrayList<ContentProviderOperation> ops =
                    new ArrayList<>();
            // Read before anything is added, so it is always 0, the position of the raw-contact
            // insert. Every data row uses this index as a back reference, so putting any operation
            // ahead of the raw-contact insert would link the rows to the wrong result.
            final int rawContactInsertIndex = ops.size();
            // The raw contact gets only SOURCE_ID, taken from the SIP address; no account name or
            // type is set.
            ops.add(ContentProviderOperation.newInsert(
                    ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.SOURCE_ID, contact.sipaddress)
                    .build()
            );
            // Keys are looked up by exact, case-sensitive string, so mixed-case keys such as
            // "ISDNTelephoneNumber" match only that exact spelling. A missing key gives null, and
            // that field is skipped.
            final Map<String, String> detailMap = ContactHelper.detailListToMap(contact.contactdetails);
            final String familyname = detailMap.get("lastname");
            final String givenName = detailMap.get("firstname");
            // The name row is always added, even when first and last name are both missing; in
            // that case it carries only the display name.
            ops.add(createInsertNameOperation(rawContactInsertIndex, displayName, familyname, givenName));

            // Number: Mobil   Type: 2
            String phoneMobile = detailMap.get("phonemobile");
            // All the phone fields below follow the same rule: null or whitespace-only values are
            // skipped, but a kept value is stored untrimmed. For example, " 0123 " is written with
            // its spaces.
            if (null != phoneMobile && phoneMobile.trim().length() > 0) {
                ops.add(createInsertPhoneOperation(rawContactInsertIndex, phoneMobile, Phone.TYPE_MOBILE, null));
            }
            // Number: Car Telephone   Type: 9
            String carTelephoneNumber = detailMap.get("cartelephonenumber");
            if (null != carTelephoneNumber && carTelephoneNumber.trim().length() > 0) {
                ops.add(createInsertPhoneOperation(rawContactInsertIndex, carTelephoneNumber, Phone.TYPE_CAR, null));
            }
            // Number: Business   Type: 3
            String phoneBusiness = detailMap.get("phonebusiness");
            if (null != phoneBusiness && phoneBusiness.trim().length() > 0) {
                ops.add(createInsertPhoneOperation(rawContactInsertIndex, phoneBusiness, Phone.TYPE_WORK, null));
            }
            // Number: Business++   Type: custom label
            Resources res = activity.getResources();
            String phoneBusiness2 = detailMap.get("phonebusiness2");
            if (null != phoneBusiness2 && phoneBusiness2.trim().length() > 0) {
                // Because the label is non-null, createInsertPhoneOperation ignores the type
                // argument and writes TYPE_CUSTOM with this label.
                ops.add(createInsertPhoneOperation(rawContactInsertIndex, phoneBusiness2, Phone.TYPE_CUSTOM, res.getString(R.string.IDS_PHONE_BUSINESS2)));
            }

            // Number: Home   Type: 1
            String phoneHome = detailMap.get("phonehome");
            if (null != phoneHome && phoneHome.trim().length() > 0) {
                ops.add(createInsertPhoneOperation(rawContactInsertIndex, phoneHome, Phone.TYPE_HOME, null));
            }
            // Number: Home++   Type: custom label
            String phoneHome2 = detailMap.get("phonehome2");
            if (null != phoneHome2 && phoneHome2.trim().length() > 0) {
                ops.add(createInsertPhoneOperation(rawContactInsertIndex, phoneHome2, Phone.TYPE_CUSTOM, res.getString(R.string.IDS_PHONE_PRIVATE2)));
            }
            // Number: Assistant Telephone   Type: 19
            String assistantTelephoneNumber = detailMap.get("assistanttelephonenumber");
            if (null != assistantTelephoneNumber && assistantTelephoneNumber.trim().length() > 0) {
                ops.add(createInsertPhoneOperation(rawContactInsertIndex, assistantTelephoneNumber, Phone.TYPE_ASSISTANT, null));
            }
            // Number: Callback Telephone   Type: 8
            String callbackTelephoneNumber = detailMap.get("callbacktelephonenumber");
            if (null != callbackTelephoneNumber && callbackTelephoneNumber.trim().length() > 0) {
                ops.add(createInsertPhoneOperation(rawContactInsertIndex, callbackTelephoneNumber, Phone.TYPE_CALLBACK, null));
            }
            // Number: Company Main Telephone   Type: 10
            String companyMainTelephoneNumber = detailMap.get("companymaintelephonenumber");
            if (null != companyMainTelephoneNumber && companyMainTelephoneNumber.trim().length() > 0) {
                ops.add(createInsertPhoneOperation(rawContactInsertIndex, companyMainTelephoneNumber, Phone.TYPE_COMPANY_MAIN, null));
            }
            // Number: Fax Business   Type: 4
            String faxBusiness = detailMap.get("faxbusiness");
            if (null != faxBusiness && faxBusiness.trim().length() > 0) {
                ops.add(createInsertPhoneOperation(rawContactInsertIndex, faxBusiness, Phone.TYPE_FAX_WORK, null));
            }
            // Number: Fax Home   Type: 5
            String faxHome = detailMap.get("faxhome");
            if (null != faxHome && faxHome.trim().length() > 0) {
                ops.add(createInsertPhoneOperation(rawContactInsertIndex, faxHome, Phone.TYPE_FAX_HOME, null));
            }
            // Number: ISDN Telephone   Type: 11
            String isdnTelephoneNumber = detailMap.get("ISDNTelephoneNumber");
            if (null != isdnTelephoneNumber && isdnTelephoneNumber.trim().length() > 0) {
                ops.add(createInsertPhoneOperation(rawContactInsertIndex, isdnTelephoneNumber, Phone.TYPE_ISDN, null));
            }
            // Number: Other Telephone   Type: 7
            String otherTelephoneNumber = detailMap.get("othertelephonenumber");
            if (null != otherTelephoneNumber && otherTelephoneNumber.trim().length() > 0) {
                ops.add(createInsertPhoneOperation(rawContactInsertIndex, otherTelephoneNumber, Phone.TYPE_OTHER, null));
            }
            // Number: Pager Telephone   Type: 6
            String pagerTelephoneNumber = detailMap.get("pagertelephonenumber");
            if (null != pagerTelephoneNumber && pagerTelephoneNumber.trim().length() > 0) {
                ops.add(createInsertPhoneOperation(rawContactInsertIndex, pagerTelephoneNumber, Phone.TYPE_PAGER, null));
            }
            // Number: Primary Telephone   Type: 12
            String primaryTelephoneNumber = detailMap.get("primarytelephonenumber");
            if (null != primaryTelephoneNumber && primaryTelephoneNumber.trim().length() > 0) {
                ops.add(createInsertPhoneOperation(rawContactInsertIndex, primaryTelephoneNumber, Phone.TYPE_MAIN, null));
            }
            // Number: Radio Telephone   Type: 14
            String radioTelephoneNumber = detailMap.get("radiotelephonenumber");
            if (null != radioTelephoneNumber && radioTelephoneNumber.trim().length() > 0) {
                ops.add(createInsertPhoneOperation(rawContactInsertIndex, radioTelephoneNumber, Phone.TYPE_RADIO, null));
            }
            // Number: TTY/TTD Telephone   Type: 16
            String ttyTtdTelephoneNumber = detailMap.get("TTYTTDTelephonenumber");
            if (null != ttyTtdTelephoneNumber && ttyTtdTelephoneNumber.trim().length() > 0) {
                ops.add(createInsertPhoneOperation(rawContactInsertIndex, ttyTtdTelephoneNumber, Phone.TYPE_TTY_TDD, null));
            }
            // Organization: Work   Type: 1
            String organization = detailMap.get("company");
            // The company value fills only the COMPANY column, typed as work; no job title or
            // department is written.
            if (null != organization && organization.trim().length() > 0) {
                ops.add(createInsertOrganizationOperation(rawContactInsertIndex, organization, CommonDataKinds.Organization.TYPE_WORK));
            }

            // Address Business
            final String street = detailMap.get("businessaddressstreet");
            final String postcode = detailMap.get("businessaddresspostalcode");
            final String city = detailMap.get("businessaddresscity");


            // The business address is all-or-nothing: street, postcode and city must all be
            // present and non-blank. For example, a street and city without a postcode add no
            // address row at all.
            if (null != street && null != postcode && null != city) {
                if (street.trim().length() > 0 && postcode.trim().length() > 0 && city.trim().length() > 0) {
                    ops.add(createInsertPostalAddressOperation(rawContactInsertIndex, street, city, postcode, CommonDataKinds.StructuredPostal.TYPE_WORK));
                }
            }

            // Email E-Mail(Work)   Type: 2
            String email = detailMap.get("email");
            // The three email fields are checked one by one and fixed to work, home and other
            // types, so email2 is always stored as a home address.
            if (null != email && email.trim().length() > 0) {
                ops.add(createInsertEmailOperation(rawContactInsertIndex, email, CommonDataKinds.Email.TYPE_WORK));
            }
            // Email E-Mail(Home)   Type: 1
            String secondEmail = detailMap.get("email2");
            if (null != secondEmail && secondEmail.trim().length() > 0) {
                ops.add(createInsertEmailOperation(rawContactInsertIndex, secondEmail, CommonDataKinds.Email.TYPE_HOME));
            }
            // Email E-Mail(Other)   Type: 4
            String thirdEmail = detailMap.get("email3");
            if (null != thirdEmail && thirdEmail.trim().length() > 0) {
                ops.add(createInsertEmailOperation(rawContactInsertIndex, thirdEmail, CommonDataKinds.Email.TYPE_OTHER));
            }
            // Webpage: Homepage Type: 1
            String webUrl = detailMap.get("webpageurl");
            if (null != webUrl && webUrl.trim().length() > 0) {
                ops.add(createInsertWebsiteOperation(rawContactInsertIndex, webUrl));
            }
            // The bitmap is encoded to PNG in memory and stored as bytes in a photo data row. A
            // null photo adds no row.
            if (null != photo) {
                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                photo.compress(CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
                byte[] photoData = bos.toByteArray();
                ops.add(createInsertPhotoOperation(rawContactInsertIndex, photoData));
            }

            final ContentResolver resolver = activity.getContentResolver();
            // All rows are sent in one call. If it throws, nothing after it runs and storeContact
            // does not return true.
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);

            return true;
        }
    }

    /**
     * IS_SUPER_PRIMARY set to 1 makes this photo the default photo for the aggregated contact.
     */
    private static ContentProviderOperation createInsertPhotoOperation(int rawContactInsertIndex, byte[] photoData) {
        final ContentProviderOperation.Builder operation =
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        // RAW_CONTACT_ID is filled at apply time from the result of the operation at
        // rawContactInsertIndex in the same batch. The StructuredName constant names the
        // RAW_CONTACT_ID column that all data rows share, so the helpers below use it for every
        // kind of row.
        operation.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex);
        operation.withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        operation.withValue(CommonDataKinds.Photo.PHOTO, photoData);
        operation.withValue(CommonDataKinds.Photo.IS_SUPER_PRIMARY, 1);
        return operation.build();
    }

    /**
     * The argument order differs between the signature (street, city, postcode) and the call site,
     * which passes arguments in that same order. Each value goes to its own column; state, country
     * and formatted address are left unset.
     */
    private static ContentProviderOperation createInsertPostalAddressOperation(int rawContactInsertIndex, String street, String city, String postcode, int addresstype) {
        final ContentProviderOperation.Builder operation =
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        operation.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex);
        operation.withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                .withValue(CommonDataKinds.StructuredPostal.TYPE, addresstype)
                .withValue(CommonDataKinds.StructuredPostal.STREET, street)
                .withValue(CommonDataKinds.StructuredPostal.CITY, city)
                .withValue(CommonDataKinds.StructuredPostal.POSTCODE, postcode);
        return operation.build();
    }

    /**
     * The URL is always stored with the homepage type, whatever the source detail was.
     */
    private static ContentProviderOperation createInsertWebsiteOperation(int rawContactInsertIndex, String webUrl) {
        final ContentProviderOperation.Builder operation =
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        operation.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex);
        operation.withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                .withValue(CommonDataKinds.Website.TYPE, CommonDataKinds.Website.TYPE_HOMEPAGE)
                .withValue(CommonDataKinds.Website.URL, webUrl);
        return operation.build();
    }

    /**
     * The type passed in is stored as given, and the address goes into the generic DATA column of
     * the email row.
     */
    private static ContentProviderOperation createInsertEmailOperation(int rawContactInsertIndex, String email, int type) {
        final ContentProviderOperation.Builder operation =
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        operation.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex);
        operation.withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue(CommonDataKinds.Email.TYPE, type)
                .withValue(CommonDataKinds.Email.DATA, email);
        return operation.build();
    }

    /**
     * With a null customLabel the caller's numberType is stored. With a label, numberType is not
     * used and the row gets TYPE_CUSTOM plus LABEL, which is how the contacts provider holds a
     * user-defined phone label.
     */
    private static ContentProviderOperation createInsertPhoneOperation(int rawContactInsertIndex, String phoneNumber, int numberType, String customLabel) {
        final ContentProviderOperation.Builder operation =
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        operation.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex);
        if (customLabel == null) { //standard phone number
            operation.withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Phone.TYPE, numberType)
                    .withValue(Phone.NUMBER, phoneNumber);
        } else //custom phone type
        {
            operation.withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.TYPE, Phone.TYPE_CUSTOM)
                    .withValue(Phone.LABEL, customLabel)
                    .withValue(Phone.NUMBER, phoneNumber);
        }

        return operation.build();
    }

    private static ContentProviderOperation createInsertOrganizationOperation(int rawContactInsertIndex, String organization, int type) {
        final ContentProviderOperation.Builder operation =
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        operation.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex);
        operation.withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                .withValue(CommonDataKinds.Organization.TYPE, type)
                .withValue(CommonDataKinds.Organization.COMPANY, organization);
        return operation.build();
    }

    /**
     * The display name is always written. Family and given names are added only when
     * TextUtils.isEmpty is false, so null and "" are both left out. For example, a contact with
     * only "lastname" gets a row with the display name and FAMILY_NAME alone.
     */
    private static ContentProviderOperation createInsertNameOperation(int rawContactInsertIndex, String displayName, String familyname, String givenName) {
        final ContentProviderOperation.Builder operation =
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        operation.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex);
        operation.withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        operation.withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, displayName);
        if (!TextUtils.isEmpty(familyname)) {
            operation.withValue(CommonDataKinds.StructuredName.FAMILY_NAME, familyname);
        }
        if (!TextUtils.isEmpty(givenName)) {
            operation.withValue(CommonDataKinds.StructuredName.GIVEN_NAME, givenName);
        }
        return operation.build();
    }
}
