/*
 * Turns one free-text query into a "search" parameter. The text is encoded once, when it is set,
 * and the finished string is kept. A missing or empty query leaves the filter inactive.
 */
package com.evvenex.apps.procallmobile.net.filters;

import android.net.Uri;
import android.text.TextUtils;

import com.evvenex.apps.procallmobile.net.Filter;

/**
 * Differently from ParameterizedSearchFilter, this filter accepts a free text input
 * to be searched by the server
 */
public class FreeSearchCriteriaFilter extends Filter implements SearchFilter {

    /**
     * Holds the complete "search=..." text, or null while there is nothing to search.
     * shouldApplyFilter and format both read only this field.
     */
    private String formattedString = null;

    public FreeSearchCriteriaFilter() {
        super(Filter.SEARCH_FILTER);
    }

    /**
     * Constructor with searchCriteria as param
     *
     * @param searchCriteria string to be searched by the server
     */
    public FreeSearchCriteriaFilter(String searchCriteria) {
        this();
        setSearchCriteria(searchCriteria);
    }

    /**
     * Use this method after initialisation with empty constructor to set the freetext
     *
     * @param searchCriteria string to be searched by the server
     * @return this
     */
    public FreeSearchCriteriaFilter setSearchCriteria(String searchCriteria) {
        // Null and "" both clear the filter, even when an earlier call had set one. A string of
        // spaces is not empty here and is sent encoded, so " " becomes "search=%20".
        if (TextUtils.isEmpty(searchCriteria)) {
            this.formattedString = null;
        } else {
            this.formattedString = "search=" + Uri.encode(searchCriteria);
        }

        return this;
    }

    @Override
    protected boolean shouldApplyFilter() {
        return formattedString != null;
    }

    @Override
    public String format() {
        // Returns null while no criteria are set. Example: "a b" gives "search=a%20b".
        return formattedString;
    }

}
