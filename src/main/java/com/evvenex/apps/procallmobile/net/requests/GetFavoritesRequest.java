/*
 * Lists favorite contacts with a GET to "favorites/" and parses the reply as FavoritesListWrapper
 * into a List<Contact>. Each setter hands its filter to addFilter, so a caller can combine paging,
 * search, details and data filters on one request before it is sent.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.io.model.ListWrapper;
import com.evvenex.apps.procallmobile.net.BaseRequest;
import com.evvenex.apps.procallmobile.net.Filter;
import com.evvenex.apps.procallmobile.net.filters.DataFilter;
import com.evvenex.apps.procallmobile.net.filters.DetailsFilter;
import com.evvenex.apps.procallmobile.net.filters.PagingFilter;

import java.util.List;

public class GetFavoritesRequest extends BaseRequest<List<Contact>,ListWrapper.FavoritesListWrapper> {

	public GetFavoritesRequest() {
		super(Method.GET);
	}

	@Override
	protected String getTargetUrl(StringBuilder baseUrl) {
		return baseUrl.append("favorites/").toString();
	}


	@Override
	public Class<ListWrapper.FavoritesListWrapper> getParseClass() {
		return ListWrapper.FavoritesListWrapper.class;
	}


	/**
	 * Sets the paging filter. The paging filter is used to select only a fraction
	 * of the search result.
	 * 
	 * @param filter The filter which allows to select a certain item range.
	 */
	public void setPagingFilter(PagingFilter filter){
		// Example: new PagingFilter(0, 25) contributes "from=0&to=25".
		addFilter(filter);
	}

	/**
	 * Sets the search filter. This filter defines which items to search for.
	 * 
	 * @param filter The filter defining which items to search.
	 */
	public <F extends Filter, SearchFilter> void setSearchFilter(F filter) {
		// Any Filter subclass is accepted, for example FreeSearchCriteriaFilter or
		// ParameterizedSearchFilter.
		addFilter(filter);
	}
	
	/**
	 * Sets the details filter. This filter will specify which properties
	 * should be retrieved for the contact items corresponding to the
	 * searchfilter criteria.
	 * 
	 * @param filter The details to retrieve.
	 */
	public void setDetailsFilter(DetailsFilter filter){
		// A DetailsFilter with no items reports shouldApplyFilter as false.
		addFilter(filter);
	}
	
	/**
	 * Sets the data filter. This filter will instruct the server that
	 * all properties of a single contact should be retrieved. This
	 * filter should never be used for multiple items. The Details Filter
	 * should be used in order to specify details for several contact items.
	 * 
	 * @param filter The filter instructing the server to retrieve
	 * 	all information of a particular contact.
	 */
	public void setDataFilter(DataFilter filter){
		// A DataFilter whose data is null or blank also reports shouldApplyFilter as false.
		addFilter(filter);
	}

}
