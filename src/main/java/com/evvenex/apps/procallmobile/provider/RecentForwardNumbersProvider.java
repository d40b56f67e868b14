package com.evvenex.apps.procallmobile.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.net.Uri;

import com.evvenex.apps.procallmobile.EstosApplication;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Recent suggestions provider for call forwarding numbers.
 * Only the newest ten entries are kept.
 */
public class RecentForwardNumbersProvider extends SearchRecentSuggestionsProvider {
    /**
     * 2LINES mode supplies the display2 column, which holds the provider tag here.
     */
    public static final int MODE  = DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES;
    public static final String AUTHORITY = EstosApplication.getProperty("authority.RecentForwardNumbersProvider");
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY + "/suggestions");
    /**
     * Tag kept in display2. It must differ from the hosts (1) and users (2) tags.
     */
    private static int PROVIDER_ID = 3;

    public RecentForwardNumbersProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        //the display2 column tags the entries of this provider
        values.put("display2", PROVIDER_ID);
        Uri result = super.insert(uri, values);
        Uri delUri = Uri.parse("content://"+getClass().getName()+"/suggestions/");
        truncateHistory(delUri, getContext().getContentResolver(), 10);
        return result;
    }

    @Override
    public Cursor query(Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        // Parentheses keep an OR in the caller's selection inside the tag filter, e.g. "(a OR b)
        // AND display2 = 3".
        String where = "display2 = " + PROVIDER_ID;
        if (selection != null && selection.length()>0) {
            where = "(" + selection + ") AND " + where;
        }
        Cursor result = super.query(uri, projection, where, selectionArgs, sortOrder);
        return result;
    }

    /**
     * The suggestions table is shared with the recent hosts and users, so a delete (clearing the
     * history included) touches only the rows tagged for this provider, as query reads only those.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return super.delete(uri, taggedSelection(selection), taggedArgs(selection, selectionArgs, PROVIDER_ID));
    }

    /**
     * The caller's selection, if any, narrowed to the rows of one provider tag; the recent hosts
     * and users providers delete through it too.
     */
    static String taggedSelection(String selection) {
        String where = "display2 = ?";
        if (selection != null && selection.length()>0) {
            where = "(" + selection + ") AND " + where;
        }
        return where;
    }

    /**
     * The arguments for taggedSelection: the caller's (kept only with a selection), then the tag.
     */
    static String[] taggedArgs(String selection, String[] selectionArgs, int providerId) {
        List<String> args = new ArrayList<String>();
        if (selection != null && selection.length()>0 && selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        args.add(String.valueOf(providerId));
        return args.toArray(new String[args.size()]);
    }

    /**
     * Remove the history items beyond the newest maxEntries.
     * 
     * @param uri the suggestions uri
     * @param maxEntries number of newest entries to keep
     */
    protected void truncateHistory(Uri uri, ContentResolver cr,  int maxEntries) {
        try {
            // LIMIT -1 means no limit, so OFFSET skips the newest maxEntries. With 13 rows and 10
            // kept, the 3 oldest are deleted.
            Cursor cursor = query(uri, null, "display2 = " + PROVIDER_ID, null, "_id DESC LIMIT -1 OFFSET " + maxEntries);
            while (cursor.moveToNext()) {
                int index = cursor.getColumnIndex("_id");
                String id = cursor.getString(index);
                delete(uri, "_id=?", new String[]{id});
            }
            cursor.close();
        } catch (RuntimeException e) {
            // Logged, not rethrown, so insert still returns its Uri.
            XLog.e("RecentForwardNumbersProvider", "truncate history failed", e);
        }
    }


}
