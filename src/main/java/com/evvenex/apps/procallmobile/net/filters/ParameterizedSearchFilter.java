/*
 * Builds a positional "search" parameter from six optional fields, in the fixed order postName,
 * preName, company, place, street, phone. The text is built lazily in format and cached. Every
 * setter drops the cache, so the next format call rebuilds it from the current fields.
 */
package com.evvenex.apps.procallmobile.net.filters;

import android.net.Uri;

import com.evvenex.apps.procallmobile.net.Filter;

public class ParameterizedSearchFilter extends Filter{
	
	public static final String NOT_SET = null;
	
	/**
	 * Cached result of format. Null means it must be rebuilt.
	 */
	private String formattedString;
	
	private String postName;
	private String preName;
	private String company;
	private String place;
	private String street;
	private String phone;
	
	public ParameterizedSearchFilter() {
		super(Filter.SEARCH_FILTER);
		formattedString = null;
	}
	
	/**
	 * Each setter returns this for chaining and resets the cached string.
	 */
	public ParameterizedSearchFilter setPostName(String postName){
		this.postName = postName;
		formattedString = null;
		return this;
	}
	
	public ParameterizedSearchFilter setPreName(String preName){
		this.preName = preName;
		formattedString = null;
		return this;
	}
	
	public ParameterizedSearchFilter setCompany(String company){
		this.company = company;
		formattedString = null;
		return this;
	}
	
	public ParameterizedSearchFilter setPlace(String place){
		this.place = place;
		formattedString = null;
		return this;
	}
	
	public ParameterizedSearchFilter setStreet(String street){
		this.street = street;
		formattedString = null;
		return this;
	}
	
	public ParameterizedSearchFilter setPhone(String phone){
		this.phone = phone;
		formattedString = null;
		return this;
	}
	
	@Override
	public String format()  {
		if(formattedString == null){
			StringBuilder b = new StringBuilder();
			b.append("search=");
			// Unset fields leave empty slots, but their commas stay, so positions never shift.
			// With only preName "ab" and phone "12", the result is "search=,ab,,,,12". Encoding
			// turns commas inside values into %2C.
			if(postName != NOT_SET) b.append(Uri.encode(postName));
			b.append(",");
			if(preName != NOT_SET) b.append(Uri.encode(preName));
			b.append(",");
			if(company != NOT_SET) b.append(Uri.encode(company));
			b.append(",");
			if(place != NOT_SET) b.append(Uri.encode(place));
			b.append(",");
			if(street != NOT_SET) b.append(Uri.encode(street));
			b.append(",");
			if(phone != NOT_SET) b.append(Uri.encode(phone));
			formattedString = b.toString();
		}
		return formattedString;
	}

	@Override
	protected boolean shouldApplyFilter() {
		// True when any field is non-null or a formatted string is still cached. After format has
		// run, this stays true until a setter clears the cache.
		return formattedString != null || notNull(postName,preName,company,place,street,phone);
	}
	
	private boolean notNull(Object... objects){
		for(Object o : objects){
			if(o != null) return true;
		}
		return false;
	}
}
