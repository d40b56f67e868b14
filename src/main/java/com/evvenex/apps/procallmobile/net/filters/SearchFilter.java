/*
 * Marks filters that can serve as a search criterion by requiring a public format method that
 * returns the query text.
 */
package com.evvenex.apps.procallmobile.net.filters;

public interface SearchFilter {
	public String format();
}
