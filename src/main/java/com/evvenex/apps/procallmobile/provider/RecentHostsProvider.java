/*
 * Keeps recent host entries in the recent-suggestions table it shares with the users and
 * forward-number providers, separated by a tag in the display2 column. insert writes tag 1, and
 * query and delete both add a condition on that tag, so each provider reads and removes only its
 * own rows. Unlike the forward-number provider, inserts here are not trimmed to a size.
 */
package com.evvenex.apps.procallmobile.provider;

import android.content.ContentValues;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.net.Uri;

import com.evvenex.apps.procallmobile.EstosApplication;

/**
 * Recent suggestions provider for hosts.
 */
public class RecentHostsProvider extends SearchRecentSuggestionsProvider 
{
    /**
     * DATABASE_MODE_2LINES gives the table its display2 column, which the tag depends on.
     */
    public static final int MODE  = DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES;
    public static final String AUTHORITY = EstosApplication.getProperty("authority.RecentHostsProvider");
    public static final Uri AUTHORITY_URI = Uri.parse("content://"+ AUTHORITY +"/suggestions");
    private static int PROVIDER_ID = 1;

    public RecentHostsProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
    
    @Override public Uri insert( Uri uri, ContentValues values)
    {
    	// This overwrites any second line the caller supplied with the tag.
    	values.put( "display2", PROVIDER_ID );
    	return super.insert( uri, values );
    }

    @Override public int delete( Uri uri, String selection, String[] selectionArgs )
    {
    	// Only rows tagged for hosts are removed; the table is shared with other providers.
    	return super.delete( uri, RecentForwardNumbersProvider.taggedSelection( selection ),
    			RecentForwardNumbersProvider.taggedArgs( selection, selectionArgs, PROVIDER_ID ) );
    }

    @Override
    public Cursor query( Uri uri, 
                         String[] projection, 
                         String selection, 
                         String[] selectionArgs, 
                         String sortOrder )
    {
    	String where = "display2 = " + PROVIDER_ID;
    	if ( selection != null && selection.length( ) > 0 ) {
    		where = "(" + selection + ") AND " + where;
    	}
    	return super.query( uri, projection, where, selectionArgs, sortOrder );
    }
}
