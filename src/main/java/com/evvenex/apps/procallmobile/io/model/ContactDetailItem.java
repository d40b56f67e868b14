/*
 * Holds one name/value pair from a contact's details, serialized through Gson. Equality and hash
 * use only the name, so two items with the same name but different values are equal, and a set
 * keeps one item per name. merge updates only the value.
 */
package com.evvenex.apps.procallmobile.io.model;

import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

public final class ContactDetailItem extends Mergeable<ContactDetailItem> implements ContactDetailsFields {

	@SerializedName("name") public String name;
	@SerializedName("value") public String value;


	public ContactDetailItem(){}

	public ContactDetailItem(String name, String value){
		this.name = name;
		this.value = value;
	}

	public static ContactDetailItem fromJsonString(String jsonString){
		return GsonUtils.gson.fromJson(jsonString, ContactDetailItem.class);
	}

	public String toJsonString(){
		return GsonUtils.gson.toJson(this);
	}

	@Override
	public String toString() {
		return toJsonString();
	}

	@Override
	public int hashCode() {
		// name must not be null.
		return name.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ContactDetailItem)) return false;
		return name.equals(((ContactDetailItem) o).name);
	}

	@Override
	public ContactDetailItem merge(ContactDetailItem other) {
		if(other != null){
			// merge never changes the name, so an item keeps its identity and hash.
			value = merge(value, other.value);
		}
		return this;
	}
}
