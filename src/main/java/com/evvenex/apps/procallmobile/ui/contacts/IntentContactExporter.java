/*
 * Opens the system's new-contact editor prefilled from a contact's name and detail items. The
 * details are flattened into a key-to-value map. Each known key fills its insert extras only when
 * the value is non-empty, so the form holds just the fields this contact has. The outcome reaches
 * the activity's onActivityResult under ACTION_EXPORT_CONTACT.
 */
package com.evvenex.apps.procallmobile.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.evvenex.apps.procallmobile.io.model.Contact;

import java.util.Map;

public class IntentContactExporter {

    /**
     * This request code goes to startActivityForResult, so the caller can recognise the result of
     * the insert screen.
     */
    public static final int ACTION_EXPORT_CONTACT = 100;

    public static void export(Activity activity, Contact contact, Bitmap photo) {
        // ACTION_INSERT with the Contacts content type starts an editor and does not write to the
        // provider; nothing is saved until the user confirms.
        final Intent exportIntent = new Intent(Intent.ACTION_INSERT);
        exportIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        exportIntent.putExtra(ContactsContract.Intents.Insert.NAME, contact.displayName);

        // add more data
        final Map<String, String> details = ContactHelper.detailListToMap(contact.contactdetails);

        // mail

        final String email = details.get("email");
        // A missing key yields null, and TextUtils.isEmpty treats null like an empty string, so
        // absent fields add no extras.
        if (!TextUtils.isEmpty(email)) {
            exportIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
            exportIntent.putExtra(ContactsContract.Intents.Insert.EMAIL_ISPRIMARY, true);
            exportIntent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, "email1");
        }

        final String email2 = details.get("email2");
        // Each mail slot is filled on its own, so a contact that has only email3 fills just the
        // tertiary slot.
        if (!TextUtils.isEmpty(email2)) {
            exportIntent.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL, email2);
            exportIntent.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE, "email2");
        }

        final String email3 = details.get("email3");
        if (!TextUtils.isEmpty(email3)) {
            exportIntent.putExtra(ContactsContract.Intents.Insert.TERTIARY_EMAIL, email3);
            exportIntent.putExtra(ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE, "email3");
        }

        // phone

        final String mobilePhone = details.get("phonemobile");
        // Phones go to fixed slots: mobile is primary, business is secondary with the work type,
        // and home is tertiary with the home type.
        if (!TextUtils.isEmpty(mobilePhone)) {
            exportIntent.putExtra(ContactsContract.Intents.Insert.PHONE, mobilePhone);
            exportIntent.putExtra(ContactsContract.Intents.Insert.PHONE_ISPRIMARY, true);
            exportIntent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        }

        final String phoneBusiness = details.get("phonebusiness");
        if (!TextUtils.isEmpty(phoneBusiness)) {
            exportIntent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, phoneBusiness);
            exportIntent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        }

        final String phoneHome = details.get("phonehome");
        if (!TextUtils.isEmpty(phoneHome)) {
            exportIntent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, phoneHome);
            exportIntent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
        }

        // address

        StringBuilder postal = new StringBuilder();

        // Each address part that is present is appended with a comma after it and no space; the
        // country, which comes last, gets no comma.
        final String businessAddressStreet = details.get("businessaddressstreet");
        if (!TextUtils.isEmpty(businessAddressStreet)) {
            postal.append(businessAddressStreet);
            postal.append(",");
        }

        final String businessAddressPostalCode = details.get("businessaddresspostalcode");
        if (!TextUtils.isEmpty(businessAddressPostalCode)) {
            postal.append(businessAddressPostalCode);
            postal.append(",");
        }

        final String businessAddressCity = details.get("businessaddresscity");
        if (!TextUtils.isEmpty(businessAddressCity)) {
            postal.append(businessAddressCity);
            postal.append(",");
        }

        final String businessAddressState = details.get("businessaddressstate");
        if (!TextUtils.isEmpty(businessAddressState)) {
            postal.append(businessAddressState);
            postal.append(",");
        }

        final String businessAddressCountry = details.get("businessaddresscountry");
        if (!TextUtils.isEmpty(businessAddressCountry)) {
            postal.append(businessAddressCountry);
        }

        // check if last postal char is ,
        if (postal.length()>0 && postal.charAt(postal.length()-1) == ',') {
            postal.deleteCharAt(postal.length()-1);
        }

        // With no address parts at all, no postal extra is added, and the joined string is typed
        // as a work address.
        if (postal.length() > 0) {
            exportIntent.putExtra(ContactsContract.Intents.Insert.POSTAL, postal.toString());
            exportIntent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
        }

        // company

        final String company = details.get("company");
        if (!TextUtils.isEmpty(company)) {
            exportIntent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
        }

        // add finishActivityOnSaveCompleted
        exportIntent.putExtra("finishActivityOnSaveCompleted", true);

        // The finishActivityOnSaveCompleted extra asks the contacts editor to close once saving is
        // done, so the user returns to this app.
        activity.startActivityForResult(exportIntent, ACTION_EXPORT_CONTACT);
    }
}
