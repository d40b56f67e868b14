/*
 * Collects property names to request and joins them into one comma-separated "items" parameter,
 * which is sent only when at least one name was added.
 */
package com.evvenex.apps.procallmobile.net.filters;

import android.net.Uri;

import com.evvenex.apps.procallmobile.net.Filter;

import java.util.HashSet;

public class DetailsFilter extends Filter {
	/**
	 * This is a set, so a name added twice is sent once. Iteration order, and with it the order of
	 * items in the query, is not guaranteed to follow insertion order.
	 */
	private HashSet<String> filters;
	
	public DetailsFilter(){
		super(Filter.DETAILS_FILTER);
		filters = new HashSet<String>();
	}
	
	public DetailsFilter addItem(String item){
		// Encoding here turns commas inside a name into %2C, so they cannot be mistaken for the
		// separators that format adds.
		item = Uri.encode(item);
		filters.add(item);
		return this;
	}
	
	@Override
	protected boolean shouldApplyFilter() {
		return filters.size() > 0;
	}
	
	@Override
	protected String format() {
		
		// Example: items "a" and "b" yield "items=a,b" or "items=b,a". format expects at least one
		// item, which is exactly when shouldApplyFilter is true.
		StringBuilder b = new StringBuilder("items=");
		for(String filter : filters){
			b.append(filter);
			b.append(",");
		}
		// Remove the trailing "," after the last item.
		b.setLength(b.length() - ",".length());
		return b.toString();
	}

}
