package com.evvenex.apps.procallmobile.provider;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.IBinder;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.service.EventService;

import java.util.List;

/**
 * Suggestion provider for the favorite contacts.
 * Favorites are matched against the query string by display name or company.
 */
@SuppressWarnings("serial")
public class FavoritesSuggestionProvider extends ContentProvider implements ServiceConnection {

    /**
     * addRow must follow this order: id, display name, company, contact id.
     */
    final static String[] COLUMNS = {
            android.provider.BaseColumns._ID, 
            SearchManager.SUGGEST_COLUMN_TEXT_1, 
            SearchManager.SUGGEST_COLUMN_TEXT_2, 
            SearchManager.SUGGEST_COLUMN_INTENT_DATA
    };   

    /**
     * Shared error thrown by every unsupported operation. The message names the runtime class.
     */
    private final IllegalAccessError illegalAccessError = 
            new IllegalAccessError("Illegal use of " + getClass().getName());
    protected EventService.EventServiceBinder binder = null;

    /**
     * One-time initialization of the provider.
     * 
     * @return <code>true</code>
     */
    @Override
    public boolean onCreate() {
        bindService();
        return true;
    }    

    /**
     * Binding is asynchronous. Until onServiceConnected sets binder, query returns only the
     * no-match row.
     */
    private void bindService() {
        Intent contactsIntent = new Intent(getContext(), EventService.class);
        contactsIntent.setPackage(getContext().getPackageName());
        getContext().bindService(contactsIntent, this, Context.BIND_AUTO_CREATE);
    }    

    /**
     * Query the provider for favorites which match the query string
     * 
     * @param uri                   Query Uri.
     * @param projection    List of columns to put into the cursor.
     * @param selection     A formatted string of selection arguments.
     * @param selectionArgs Arguments to be inserted into the selection.
     * @param sortOrder     An SQL "ORDER BY" clause. 
     * 
     * @see android.content.ContentProvider#query
     * @see android.content.ContentProvider
     */
    @Override
    public Cursor query(final Uri          uri, 
                        final String[]        projection,
                        final String          selection, 
                        final String[]        selectionArgs,
                        final String          sortOrder) {
        Cursor result = new MatrixCursor(COLUMNS);
        // Segment 1, when present, is the typed text. Lower-casing both sides makes matching
        // ignore case.
        List<String> segments = uri.getPathSegments();
        //if there is a segment at index 1, we got a query string
        boolean searchQuerProvided = (segments.size() > 1) ? true : false;
        //convert query string to lower case
        String searchQuery = (searchQuerProvided) ? segments.get(1).toLowerCase() : null;
        // Row ids restart at 0 for each query. The contact travels as contact.id in the intent
        // data.
        int id = 0;
        if (binder != null) {            
            List<Contact> favorites = binder.data().getFavorites();
            for (Contact contact : favorites) {
                // Company comes from the contact details and may be null. It is both matched
                // against the query and shown as the second line.
                String company = contact.getContactDetail("company");
                // With no query every favorite is listed. The short-circuit keeps the helpers from
                // seeing a null query.
                if (!searchQuerProvided || subStringofDisplayName(contact, searchQuery) ||
                            subStringOfCompany(company, searchQuery)) {
                    ((MatrixCursor)result).addRow(new Object[] {
                            id++, 
                            contact.displayName, 
                            company, 
                            contact.id
                    });
                }
            }
        }
        // No rows are replaced by one two-column row with the no-match text and no intent data.
        if (result.getCount() <= 0) {
            result = emptyResult(searchQuery);
        } 
        return result;
    }

    private Cursor emptyResult(final String searchQuery) {
        final String[] columns = {
                android.provider.BaseColumns._ID, 
                SearchManager.SUGGEST_COLUMN_TEXT_1
        };
        Cursor result = null;
        result = new MatrixCursor(columns);
        ((MatrixCursor)result).addRow(new Object[] {
                0, 
                String.format(getContext().getString(R.string.IDS_NO_MATCH_FOR_SEARCH), searchQuery)
        });
        return result;
    }

    /**
     * A null contact or display name counts as no match.
     */
    private boolean subStringofDisplayName(final Contact contact, final String searchQuery) {
        return (contact != null && contact.displayName != null && 
                contact.displayName.toLowerCase().contains(searchQuery));
    }    

    /**
     * A null company counts as no match.
     */
    private boolean subStringOfCompany(final String company, final String searchQuery) {
        return (company != null && company.toLowerCase().contains(searchQuery));
    }

    /**
     * Not supported.
     * 
     * @param uri   Unused
     * @throws IllegalAccessError always
     */
    @Override
    public String getType(Uri uri) {
        throw this.illegalAccessError;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw this.illegalAccessError;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw this.illegalAccessError;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        throw this.illegalAccessError;
    }

    // --------------- Service connections -----------------------------------

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Later queries return only the no-match row until the service connects again.
        this.binder = null;
    }    

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.binder = (EventService.EventServiceBinder) service;
    }

}
