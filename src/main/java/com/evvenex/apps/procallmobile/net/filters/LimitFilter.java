/*
 * Emits a "limit" parameter that is sent every time, because shouldApplyFilter is always true.
 */
package com.evvenex.apps.procallmobile.net.filters;

import com.evvenex.apps.procallmobile.net.Filter;

/**
 * Limits the amount of items returned by divisible operations.
 *
 */
public class LimitFilter extends Filter {
	
	private final int limit;

	public LimitFilter(int limit) {
		super(Filter.LIMIT_FILTER);
		this.limit = limit;
	}

	@Override
	protected boolean shouldApplyFilter() {
		return true;
	}

	@Override
	public String format() {
		StringBuilder b = new StringBuilder();
		// There is no range check: 50 gives "limit=50", and zero or negative values pass through
		// unchanged.
		b.append("limit=").append(limit);
		return b.toString();
	}

}
