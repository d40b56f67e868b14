/*
 * Models a contact with its details, lines, state and appointments, serialized to JSON through
 * Gson and parcelled as that JSON text. Identity rests on getIdentifier, and both equals and
 * hashCode use it. The identifier is the SIP address, or, when that is empty, the entry id and its
 * store read from the contact details. merge folds an update into this instance field by field,
 * clone builds a copy through merge, and invalidate drops the changing data while keeping
 * identity. Static helpers look contacts up among the favorites held by the event service's data
 * manager.
 */
package com.evvenex.apps.procallmobile.io.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvenex.apps.procallmobile.net.BaseRequest;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.ui.contacts.ContactHelper;
import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class Contact extends Mergeable<Contact> implements Parcelable, Invalidatable {

	public static enum Right{
		LOCKED, PUBLIC, COMPANY, TEAM_MEMBER, PERSONAL, CUSTOM, NOT_SET;
	}

	public Contact(){}
	public Contact(String id){
		this.id = id;
	}

	/**
	 * Read from the JSON key "storeid"; the favorites lookups use it, but equals does not.
	 */
	@SerializedName("storeid")
	public String id;
	@SerializedName("contactdetails")
	public List<ContactDetailItem> contactdetails;
	@SerializedName("sipaddress")
	public String sipaddress;
	@SerializedName("displayname")
	public String displayName;
	@SerializedName("lines")
	public List<Line> lines;
	@SerializedName("contactstate")
	public ContactState contactState;
	@SerializedName("imageuri")
	public String imageUri;
	@SerializedName("minrightlevel")
	public Right minRightLevel;
	@SerializedName("rights")
	public Right rights;
	@SerializedName("note")
	public String note;
	@SerializedName("nextappointment")
	public Appointment nextAppointment;
	@SerializedName("actualappointments")
	public ListWrapper.AppointmentListWrapper actualAppointments;
	@SerializedName("infavoritegroupsonly")
	private Boolean infavoritegroupsonly;
	@SerializedName("sortorder")
	public String sortorder;

	/**
	 * Never returns null, because the string concatenation below always produces a string.
	 */
	public String getIdentifier(){
		String identifier = sipaddress;
		// Without a SIP address the entry id and its store identify the contact
		if(TextUtils.isEmpty(identifier)){
			identifier = ContactHelper.getContactDetail("entryid", this)
					+ ContactHelper.getContactDetail("entryidstore", this);
		}
		return identifier;
	}

	public String getImageUrl(Context context){
		// context is only checked for null; the URL is the request base URL with imageUri appended
		// as it stands.
		if(context == null || imageUri == null){
			return null;
		}
		return BaseRequest.createBaseURL().append(imageUri).toString();
	}

	public String toJsonString() {
		return GsonUtils.gson.toJson(this);
	}

	public static Contact fromJsonString(String jsonString) {
		return GsonUtils.gson.fromJson(jsonString, Contact.class);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		String stringRepr = toJsonString();
		dest.writeString(stringRepr);
	}

	@Override
	public String toString() {
		return toJsonString();
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof Contact) {
			Contact other = (Contact) o;
			String identifier = getIdentifier();
			// Equality follows the identifier alone, so two contacts with the same id but
			// different SIP addresses are not equal.
			result = identifier != null && identifier.equals(other.getIdentifier());
		} else {
			result = super.equals(o);
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Built from the same identifier as equals, so equal contacts hash alike.
		return getIdentifier().hashCode();
	}

	@Override
	public Contact merge(Contact other) {
		if(other != null){
			nextAppointment = merge(nextAppointment, other.nextAppointment);
			actualAppointments = merge(actualAppointments, other.actualAppointments);
			contactState = merge(contactState, other.contactState);
			displayName = merge(displayName, other.displayName);
			imageUri = merge(imageUri, other.imageUri);
			lines = merge(lines, other.lines);
			note = merge(note, other.note);
			rights = merge(rights, other.rights);
			minRightLevel = merge(minRightLevel, other.minRightLevel);
			contactdetails = merge(contactdetails, other.contactdetails);
			// The appointment lists are merged after the wrapper, and only when other brings a
			// list; this step works on actualAppointments as the wrapper merge above left it.
			if (other.actualAppointments != null && other.actualAppointments.list != null){
				actualAppointments.list = merge(actualAppointments.list, other.actualAppointments.list);
			}
			nextAppointment = merge(nextAppointment, other.nextAppointment);
			sortorder = merge(sortorder, other.sortorder);
			infavoritegroupsonly = merge(infavoritegroupsonly, other.infavoritegroupsonly);
		}
		return this;
	}
	
	private static final String FEDERATION_ENTRY_ID_DB_VALUE = "DB23";
	/**
	 * True when a detail named "entryiddb" holds FEDERATION_ENTRY_ID_DB_VALUE; the scan stops at
	 * the first match.
	 */
	public boolean isFederation() {
		if (contactdetails != null) {
			for (ContactDetailItem detail : contactdetails) {
				if ("entryiddb".equals(detail.name) && FEDERATION_ENTRY_ID_DB_VALUE.equals(detail.value)) {
					return true;
				}
			}
		}
		return false;
	}

	public static final String LOCAL_ADRESSBOOK_ENTRY_ID_DB_VALUE = "DB29";
	/**
	 * Same scan as isFederation, but matching LOCAL_ADRESSBOOK_ENTRY_ID_DB_VALUE instead.
	 */
	public boolean isDeviceLocal() {
	    if (contactdetails != null) {
	        for (ContactDetailItem detail : contactdetails) {
	            if ("entryiddb".equals(detail.name) && LOCAL_ADRESSBOOK_ENTRY_ID_DB_VALUE.equals(detail.value)) {
	                return true;
            	}
            }
        }
        return false;
    }
	
	public boolean hasAppointment(){
		return actualAppointments != null
				&& actualAppointments.getList() != null
				&& actualAppointments.getList().size() > 0;	
	}

	public List<Appointment> getActualAppointments(){
		// Never null; without appointments it returns a fresh empty list that is not attached to
		// this contact.
		return hasAppointment() ? actualAppointments.getList() : new ArrayList<Appointment>();
	}
	
	public boolean hasLines(){
		return lines != null && lines.size() > 0;
	}
	
	public boolean hasSIP(){
		return !TextUtils.isEmpty(sipaddress);
	}
	
	public boolean hasNextAppointment(){
		return nextAppointment != null && !nextAppointment.isDeleted();
	}
	
	public boolean hasNextAppointment24Hour(){
		boolean result = false;
		if(hasNextAppointment()){
			// 1000*60*60*24 is 86,400,000 ms, one day, which fits in an int before being added to
			// the long. Only an upper bound is checked, so an appointment whose start has already
			// passed also counts.
			long next24h = System.currentTimeMillis() + 1000*60*60*24;
			result = nextAppointment.dateFrom.getTime() < next24h;
		}
		return result;
	}
	
	public boolean isinFavoriteGroupsOnly() {
		return infavoritegroupsonly != null && infavoritegroupsonly == Boolean.TRUE;
	}
	
	public final ContactDetailItem getContactDetailItem(String key){
		return ContactHelper.getContactDetailItem(key, this);
	}

	public final String getContactDetail(String key){
		return ContactHelper.getContactDetail(key, this);
	}

	public final boolean hasContactDetail(String key){
		return ContactHelper.getContactDetailItem(key, this) != null;
	}

	@Override
	public void invalidate() {
		// id, SIP address, display name and details are left intact, so the contact keeps its
		// identity. contactState is invalidated in place, and the lines and appointment wrapper
		// are emptied but kept.
		note = null;
		if (contactState != null){ contactState.invalidate(); }
		if (lines != null){ lines.clear(); }
		nextAppointment = null;
		if (actualAppointments != null){ actualAppointments.clear(); }
	}

	@Override
	public Contact clone(){
		// id and sipaddress are set directly because merge does not copy them; every other field
		// comes from merging this contact into the empty copy.
		Contact clone = new Contact();
		clone.id = id;
		clone.sipaddress = sipaddress;
		clone = clone.merge(this);
		// Gives the clone its own details list, so adding or removing items there leaves this
		// contact's list alone; the items themselves stay shared.
		if(clone.contactdetails != null){
			clone.contactdetails = new ArrayList<ContactDetailItem>(clone.contactdetails);
		}
		return clone;
	}

	public static boolean isFavorite(Contact contact, EventService.EventServiceBinder binder) {
		// contact must not be null; it counts as a favorite when a favorite with the same
		// non-empty id exists.
		return contact.id != null && contact.id.length() > 0 && getContactById(contact.id, binder) != null;
	}

	/**
	 * Scans the favorites in order and returns the first match; it returns null for an empty key
	 * or a missing binder.
	 */
	protected static Contact getContactBySip(String sip, EventService.EventServiceBinder binder){
		Contact theContact = null;
		if(sip != null && sip.length() > 0 && binder != null){
			List<Contact> contacts = binder.data().getFavorites();
			for (Contact contact : contacts) {
				if(sip.equals(contact.sipaddress)){
					theContact = contact;
					break;
				}
			}
		}
		return theContact;
	}

	protected static Contact getContactById(String id, EventService.EventServiceBinder binder){
		Contact theContact = null;
		if(id != null && id.length() > 0 && binder != null){
			List<Contact> contacts = binder.data().getFavorites();
			for (Contact contact : contacts) {
				if(id.equals(contact.id)){
					theContact = contact;
					break;
				}
			}
		}
		return theContact;
	}


	/**
	 * Case-sensitive comparison; a missing name sorts after every present name.
	 */
	public static final Comparator<Contact> SORT_BY_NAME = new Comparator<Contact>() {
		@Override
		public int compare(Contact lhs, Contact rhs) {
			// A null contact is treated like one with no name.
			String name1 = lhs == null ? null : lhs.displayName;
			String name2 = rhs == null ? null : rhs.displayName;
			return name1 == null ? (name2 == null ? 0 : 1) : (name2 == null ? -1 : name1.compareTo(name2));
		}
	};

	/**
	 * sortorder compares as text, so "10" sorts before "9"; a missing value sorts after every
	 * present value.
	 */
	public static final Comparator<Contact> SORT_BY_ORDER = new Comparator<Contact>() {
		@Override
		public int compare(Contact lhs, Contact rhs) {
			// A null contact is treated like one with no sortorder.
			String ord1 = lhs == null ? null : lhs.sortorder;
			String ord2 = rhs == null ? null : rhs.sortorder;
			return ord1 == null ? (ord2 == null ? 0 : 1) : (ord2 == null ? -1 : ord1.compareTo(ord2));
		}
	};

	/**
	 * Reads back the JSON string written by writeToParcel.
	 */
	public static final Creator<Contact> CREATOR = new Creator<Contact>() {

		@Override
		public Contact createFromParcel(Parcel in) {
			String stringRepr = in.readString();
			Contact c = fromJsonString(stringRepr);
			return c;
		}

		@Override
		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};
}
