/*
 * Builds optional "from" and "to" parameters that select an item range. The no-argument
 * constructor leaves both bounds undefined, and the filter is then not sent.
 */
package com.evvenex.apps.procallmobile.net.filters;

import com.evvenex.apps.procallmobile.net.Filter;

public class PagingFilter extends Filter {
	
	public static final Integer NOT_DEFINED = null;
	
	/**
	 * The bounds are boxed so that null can mark a bound as undefined. The int constructor always
	 * sets both.
	 */
	private final Integer from,to;

	/**
	 * Default constructor which does not use any paging.
	 */
	public PagingFilter(){
		super(Filter.PAGING_FILTER);
		this.from = NOT_DEFINED;
		this.to = NOT_DEFINED;
	}
	
	public PagingFilter(int from, int to) {
		super(Filter.PAGING_FILTER);
		this.from = from;
		this.to = to;
	}

	@Override
	protected boolean shouldApplyFilter() {
		return from != NOT_DEFINED || to != NOT_DEFINED;
	}
	
	@Override
	public String format() {
		StringBuilder b = new StringBuilder();
		// The "&" separator is added only when both bounds exist. For example, (0, 25) gives
		// "from=0&to=25".
		if(from != NOT_DEFINED){
			b.append("from=").append(from);
			if(to != NOT_DEFINED){
				b.append("&");
			}
		}
		if(to != NOT_DEFINED){
			b.append("to=").append(to);
		}
		
		return b.toString();
	}



}
