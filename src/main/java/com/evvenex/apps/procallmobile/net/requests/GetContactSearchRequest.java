/*
 * Searches contacts with a GET to "contacts/". The request uses the search filter given at
 * construction, plus optional data-source and paging filters. The reply is parsed as
 * ContactsListWrapper into a List<Contact>.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.io.model.ListWrapper;
import com.evvenex.apps.procallmobile.net.BaseRequest;
import com.evvenex.apps.procallmobile.net.Filter;
import com.evvenex.apps.procallmobile.net.filters.DataSourceFilter;
import com.evvenex.apps.procallmobile.net.filters.PagingFilter;

import java.util.List;

public class GetContactSearchRequest extends BaseRequest<List<Contact>, ListWrapper.ContactsListWrapper> {

	/**
	 * Any Filter subclass is accepted here, for example a FreeSearchCriteriaFilter or a
	 * ParameterizedSearchFilter.
	 */
	public <F extends Filter, SearchFilter> GetContactSearchRequest(F searchCriteria) {
		super(Method.GET);
		addFilter(searchCriteria);
	}

	@Override
	protected String getTargetUrl(StringBuilder baseUrl) {
		// The URL takes no id. Search, source and paging reach the server only through filters.
		return baseUrl.append("contacts/").toString();
	}

	@Override
	public Class<ListWrapper.ContactsListWrapper> getParseClass() {
		return ListWrapper.ContactsListWrapper.class;
	}

	/**
	 * Picks the contact store, for example SOURCE_PROCALL_USER or SOURCE_META_DIRECTORY.
	 */
	public void setDataSourceFilter(DataSourceFilter filter){
		addFilter(filter);
	}
	
	/**
	 * Sets the paging filter. The paging filter is used to select only a fraction
	 * of the search result.
	 * 
	 * @param filter The filter which allows to select a certain item range.
	 */
	public void setPagingFilter(PagingFilter filter){
		addFilter(filter);
	}
}
