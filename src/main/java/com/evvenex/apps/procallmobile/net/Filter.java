/*
 * Base for query-string filters: each kind has a numeric id, subclasses supply format for the
 * parameter text, and toParamString returns that text only when shouldApplyFilter allows, else an
 * empty string.
 */
package com.evvenex.apps.procallmobile.net;

public abstract class Filter implements Comparable<Filter> {
    public static int PAGING_FILTER = 1;
    public static int TIMESPAN_FILTER = 2;
    public static int SEARCH_FILTER = 3;
    public static int DATA_SOURCE_FILTER = 4;
    public static int DETAILS_FILTER = 5;
    public static int DATA_FILTER = 6;
    public static int LIMIT_FILTER = 7;
    private final int id;

    public Filter(int filterId) {
        id = filterId;
    }

    public int getFilterId() {
        return id;
    }

    protected boolean shouldApplyFilter() {
        return true;
    }

    public final String toParamString() {
        String paramStr = "";
        if(shouldApplyFilter()) { 
            paramStr = format();
        }

        return paramStr;
    }

    protected abstract String format();

    @Override
    public boolean equals(Object o) {
        return o instanceof Filter && ((Filter) o).id == id;
    }

    @Override
    public int compareTo(Filter another) {
        // Orders by id alone, so in a sorted set two filters of the same kind compare equal and
        // only the first one is kept.
        return id < another.id ? -1 : id > another.id ? 1 : 0;
    }
}
