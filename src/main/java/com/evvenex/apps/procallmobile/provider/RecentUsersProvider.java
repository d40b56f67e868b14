/*
 * Keeps recent user entries in the shared recent-suggestions table, tagged with 2 in display2 so
 * they stay apart from host entries (1) and forward numbers (3). insert writes the tag; query and
 * delete add a condition on it.
 */
package com.evvenex.apps.procallmobile.provider;

import android.content.ContentValues;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.net.Uri;

import com.evvenex.apps.procallmobile.EstosApplication;

/**
 * Recent suggestions provider for users.
 */
public class RecentUsersProvider extends SearchRecentSuggestionsProvider 
{
    public static final int MODE  = DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES;
    public static final String AUTHORITY = EstosApplication.getProperty("authority.RecentUsersProvider");
    public static final Uri AUTHORITY_URI = Uri.parse("content://"+ AUTHORITY +"/suggestions");
    /**
     * Must stay unique among the three providers sharing the table; reusing 1 or 3 would mix their
     * entries.
     */
    private static int PROVIDER_ID = 2;

    /**
     * setupSuggestions must run in the constructor with the authority this provider is registered
     * under.
     */
    public RecentUsersProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
    
    @Override public Uri insert( Uri uri, ContentValues values)
    {
    	values.put( "display2", RecentUsersProvider.PROVIDER_ID );
    	return super.insert( uri, values );
    }

    @Override
    public int delete( Uri uri, String selection, String[] selectionArgs )
    {
    	// Only rows tagged 2 are deleted, so host and forward number entries are kept.
    	return super.delete( uri, RecentForwardNumbersProvider.taggedSelection( selection ),
    			RecentForwardNumbersProvider.taggedArgs( selection, selectionArgs, RecentUsersProvider.PROVIDER_ID ) );
    }
    
    @Override
    public Cursor query( Uri uri, 
                         String[] projection, 
                         String selection, 
                         String[] selectionArgs, 
                         String sortOrder )
    {
    	// The tag is concatenated into the SQL; a selection such as query LIKE ? becomes (query
    	// LIKE ?) AND display2 = 2, with the caller's arguments unchanged.
    	String where = "display2 = " + RecentUsersProvider.PROVIDER_ID;
    	if ( selection != null && selection.length( ) > 0 ) {
    		where = "(" + selection + ") AND " + where;
    	}
    	return super.query( uri, projection, where, selectionArgs, sortOrder );
    }
}
