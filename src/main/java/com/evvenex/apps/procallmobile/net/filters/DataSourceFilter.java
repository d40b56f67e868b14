/*
 * Chooses which server-side contact store a request reads from by emitting a "source" parameter.
 * The no-argument constructor leaves the source unset, and the parameter is then not sent at all.
 */
package com.evvenex.apps.procallmobile.net.filters;

import android.net.Uri;

import com.evvenex.apps.procallmobile.net.Filter;

public class DataSourceFilter extends Filter {
    /**
     * Retrieve contacts stored by the current user and known group contacts.
     * This is effectively a private contact store.
     */
    public static final String SOURCE_PROCALL_USER = "procalluser";
    public static final String SOURCE_META_DIRECTORY = "metadirectory";

    public static final String NOT_SET = null;

    private final String dataSource;

    public DataSourceFilter() {
        this(NOT_SET);
    }
    public DataSourceFilter(String dataSource) {
        super(DATA_SOURCE_FILTER);
        this.dataSource = dataSource;
    }

    @Override
    protected boolean shouldApplyFilter() {
        // Any null source disables the parameter, not only NOT_SET passed on purpose. An empty
        // string still applies and yields "source=".
        return dataSource != NOT_SET;
    }
    @Override
    public String format()  {
    	// Example: SOURCE_META_DIRECTORY gives "source=metadirectory".
    	return "source=" + Uri.encode(dataSource);
    }
}
