/*
 * Builds the "datafilter" query parameter from one free string and sends it only when that string
 * has visible characters. The value is URI-encoded, so spaces or separators in it cannot break the
 * query.
 */
package com.evvenex.apps.procallmobile.net.filters;

import android.net.Uri;

import com.evvenex.apps.procallmobile.net.Filter;

/**
 * Specifies, that all the properties of the resulting contact items should
 * be retrieved. This filter type should only be used for a specific contact
 * item, not for searches etc. If many properties are not needed, only use
 * the DetailsFilter.
 *
 */
public class DataFilter extends Filter {

	private String data;
	
	public DataFilter(String data){
		super(Filter.DATA_FILTER);
		this.data = data;
	}
	
	@Override
	protected boolean shouldApplyFilter() {
		// Whitespace-only input such as "  " counts as absent, just like null.
		return data != null && data.trim().length() > 0;
	}

	@Override
	protected String format() {
		// Example: "x y" becomes "datafilter=x%20y".
		return "datafilter=" + Uri.encode(this.data);
	}

}
