/*
 * Static lookups from contact model values to Android resource ids. They cover presence states
 * mapped to status text and indicator icons, access rights mapped to text, numeric right ids
 * mapped to Contact.Right, phone lines mapped to phone icons or ringing animations, and
 * appointment status mapped to calendar icons. The drawable overloads delegate to one general
 * method per kind, where a boolean picks the variant: withoutImage, large or isPrimary. Two
 * helpers read contact detail items by name, and the class holds no state besides constants.
 */
package com.evvenex.apps.procallmobile.ui.contacts;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Appointment;
import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.io.model.ContactDetailItem;
import com.evvenex.apps.procallmobile.io.model.ContactState;
import com.evvenex.apps.procallmobile.io.model.Line;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactHelper {
	public static final String TAG = "ContactHelper";
    /**
     * A compile-time false, so the logging block in the Line drawable lookup does nothing until
     * this is changed.
     */
    static final boolean DEBUG = false;
	
	/**
	 * Gets text id for given {@link ContactState}.
	 */
	public static int getTextIdFor(final ContactState contactState) {
		// Checked in this order: a missing state gives unknown, and ABSENT together with IDLE
		// gives absent-idle before the plain switch runs.
		if (contactState == null || contactState.state == null) {
			return R.string.IDS_STATUS_UNKNOWN;
		}
		
		if (contactState != null &&
				contactState.stateAdditionals != null &&
				contactState.stateAdditionals.contains(ContactState.Additionals.IDLE) &&
				contactState.state == ContactState.State.ABSENT) {
			return R.string.IDS_STATUS_ABSENTIDLE;
		}
		
		int text;
		switch (contactState.state) {
			case AVAILABLE:
				text = R.string.IDS_ABSENTSTATE_ONLINE;
				break;
		
			case BUSY:
				text = R.string.IDS_ABSENTSTATE_BUSY;
				break;
			
			case DONOTDISTURB:
				text = R.string.IDS_ABSENTSTATE_DONOTDISTURB;
				break;
		
			case ABSENT:
				text = R.string.IDS_ABSENTSTATE_AWAY;
				break;
		
			// Any state not listed above also falls back to the unknown text.
			default:
				text = R.string.IDS_STATUS_UNKNOWN;
				break;
		}
		
		return text;
	}
	
	/**
	 * Gets text-id for given {@link Contact.Right}.
	 */
	public static int getTextIdFor(final Contact.Right right) {
		// Throws IllegalStateException for null instead of returning a default; CUSTOM and any
		// unlisted right share the custom text.
		if (right == null) {
			throw new IllegalStateException("Parameter right must not be null.");
		}
		
		int text;
		switch (right) {
			case LOCKED:
				text = R.string.IDS_PRESENCE_BLOCKED;
				break;
		
			case PUBLIC:
				text = R.string.IDS_PRESENCE_PUBLIC;
				break;
		
			case COMPANY:
				text = R.string.IDS_BUSINESS;
				break;
		
			case TEAM_MEMBER:
				text = R.string.IDS_PRESENCE_TEAM;
				break;
		
			case PERSONAL:
				text = R.string.IDS_PRESENCE_PERSONAL;
				break;
		
			case CUSTOM:
			default:
				text = R.string.IDS_PRESENCE_CUSTOM;
				break;
		}
		
		return text;
	}
	
	/**
	 * Gets drawable id for given {@link ContactState}.
	 */
	public static int getDrawableIdFor(final ContactState contactState) {
		// Passes withoutImage = true, which picks the plain state_* set;
		// getListIndicatorDrawableIdFor passes false and gets the *_without_image set.
		return getDrawableIdForContactState(contactState, true);
	}
	
	public static Drawable getScaledDrawableFor(ContactState contactState, float scaleFactor, Resources res, boolean withoutImage) {
		// The cast needs a bitmap resource. The size is the intrinsic size times scaleFactor,
		// truncated, so a 24x24 icon with factor 1.5 becomes 36x36. A factor small enough to
		// truncate a side to 0 makes createScaledBitmap throw IllegalArgumentException.
		BitmapDrawable bd = (BitmapDrawable) res.getDrawable(getDrawableIdForContactState(contactState, withoutImage));
		
		final int newWidth = (int) (bd.getIntrinsicWidth() * scaleFactor);
		final int newHeight = (int) (bd.getIntrinsicHeight() * scaleFactor);
		Bitmap bitmap = Bitmap.createScaledBitmap(bd.getBitmap(), newWidth, newHeight, true);
		BitmapDrawable scaledDrawable = new BitmapDrawable(res, bitmap);

		return scaledDrawable;
	}
	
	public static Drawable getScaledDrawableFor(ContactState contactState, int width, int height, Resources res) {
		// Always uses the withoutImage = true variant, stretched to the exact width and height
		// given.
		BitmapDrawable bd = (BitmapDrawable) res.getDrawable(getDrawableIdFor(contactState));
		Bitmap bitmap = Bitmap.createScaledBitmap(bd.getBitmap(), width, height, true);
		BitmapDrawable scaledDrawable = new BitmapDrawable(res, bitmap);

		return scaledDrawable;
	}
	
	public static int getListIndicatorDrawableIdFor(final ContactState contactState) {
		return getDrawableIdForContactState(contactState, false);
	}

	/**
	 * A missing state gives state_not_set for either flag. OFFLINE takes precedence over IDLE and
	 * ignores withoutImage, always picking the offline set, in which ABSENT shares the
	 * busy-offline icon. With IDLE, only ABSENT gets yellow-green and every other state gets
	 * not-set. Example: ABSENT with both OFFLINE and IDLE gives state_busy_without_image_offline.
	 */
	public static int getDrawableIdForContactState(ContactState contactState,
			boolean withoutImage) {
		if (contactState == null || contactState.state == null) {
			return R.drawable.state_not_set;
		}
		
		int drawable = 0;
		
		if (contactState.stateAdditionals != null) {
			if (contactState.stateAdditionals.contains(ContactState.Additionals.OFFLINE)) {
				switch (contactState.state) {
					case AVAILABLE:
						drawable = R.drawable.state_notabsent_without_image_offline;
						break;
				
					case BUSY:
						drawable = R.drawable.state_busy_without_image_offline;
						break;
					
					case DONOTDISTURB:
						drawable = R.drawable.state_do_not_disturb_without_image_offline;
						break;
				
					case ABSENT:
						drawable = R.drawable.state_busy_without_image_offline;
						break;
				
					default:
						drawable = R.drawable.state_not_set_without_image_offline;
						break;
				}
				
				return drawable;
			} else if (contactState.stateAdditionals.contains(ContactState.Additionals.IDLE)) {
				switch (contactState.state) {
					case ABSENT:
						drawable = withoutImage ? R.drawable.state_yellow_green : R.drawable.state_yellow_green_without_image;
						break;
							
					default:
						drawable = withoutImage ? R.drawable.state_not_set : R.drawable.state_not_set_without_image;
						break;
				}
				
				return drawable;
			}
		}
		
			
		switch (contactState.state) {
			case AVAILABLE:
				drawable = withoutImage ? R.drawable.state_notabsent : R.drawable.state_notabsent_without_image;
				break;
		
			case BUSY:
				drawable = withoutImage ? R.drawable.state_busy : R.drawable.state_busy_without_image;
				break;
			
			case DONOTDISTURB:
				drawable = withoutImage ? R.drawable.state_do_not_disturb : R.drawable.state_do_not_disturb_without_image;
				break;
		
			case ABSENT:
				drawable = withoutImage ? R.drawable.state_out_of_office : R.drawable.state_out_of_office_without_image;
				break;
		
			default:
				drawable = withoutImage ? R.drawable.state_not_set : R.drawable.state_not_set_without_image;
				break;
		}
		
		return drawable;
	}
	
	/**
	 * Gets a {@link Contact.Right} for given id.
	 * 
	 * @return {@link Contact.Right} for given id, if id is empty, returns <code>null</code>.
	 */
	public static Contact.Right getRightFor(final String id) {
		int _id;
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		
		// Non-numeric text throws NumberFormatException. Ids 0 to 4 map in order, and any other
		// number, negatives included, gives CUSTOM, so "7" gives CUSTOM.
		_id = Integer.valueOf(id);
		return
				_id == 0 ? Contact.Right.LOCKED :
				_id == 1 ? Contact.Right.PUBLIC :
				_id == 2 ? Contact.Right.COMPANY :
				_id == 3 ? Contact.Right.TEAM_MEMBER :
				_id == 4 ? Contact.Right.PERSONAL :
				Contact.Right.CUSTOM;
	}
	
	public static int getDrawableIdFor(final Line line) {
		// Small-icon variant.
		return getDrawableIdFor(line, false);
	}

	/**
	 * Gets the drawable indicating the state of a given line.
	 * 
	 * @param line
	 * the line to get the drawable for
	 * 
	 * @param large
	 * use large or small drawable
	 * 
	 * @return
	 * the drawable id
	 * 
	 */
    
    public static int getDrawableIdFor(final Line line, final boolean large) {        
        // A null line passes isPrimary = false, and the general method then returns the not-set
        // icon regardless.
        return getDrawableIdFor(line, large, line == null ? false : line.isPrimary());
    }
    
    /**
     * The first matching test wins, in this order: unavailable, offering, DND, forwarding, free,
     * busy external, busy internal, disconnected, then available without call info. No match keeps
     * the not-set icon. Example: a line that is both offering and on DND gets the ringing
     * animation, because offering is tested first. Ringing results are R.anim resources, so the
     * view showing them must be able to animate.
     */
    public static int getDrawableIdFor(final Line line, final boolean large, final boolean isPrimary) {
        int retLarge = R.drawable.phone_notset_large;
        int retSmall = R.drawable.phone_notset;
		if (line != null) {			
			if (isPrimary) {
				if (!line.isAvailable()) {
					retLarge = R.drawable.phone_large;
                    retSmall = R.drawable.phone;
				} else if (line.isOffering()) {
					retLarge = R.anim.primary_line_ringing;
                    retSmall = R.anim.primary_line_ringing_small;
				} else if (line.isOnDND()) {
					retLarge = R.drawable.phone_na_large;
                    retSmall = R.drawable.phone_na;
				} else if (line.isForwardingActivated()) {
					retLarge = R.drawable.phone_weiterleitung_large;
                    retSmall = R.drawable.phone_weiterleitung;
				} else if (line.isFree()) {
					retLarge = R.drawable.phone_green_large;
                    retSmall = R.drawable.phone_green;
				} else if (line.isBusyExtern()) {
					retLarge = R.drawable.phone_red_large;
                    retSmall = R.drawable.phone_red;
				} else if (line.isBusyIntern()) {
					retLarge = R.drawable.phone_yellow_large;
                    retSmall = R.drawable.phone_yellow;
				} else if (line.isDisconnected()) {
                    // A disconnected line shows red when its call info is external and yellow
                    // otherwise.
                    if (line.hasExternalCallInfo()) {
					    retLarge = R.drawable.phone_red_large;
                        retSmall = R.drawable.phone_red;
                    } else {
                        retLarge = R.drawable.phone_yellow_large;
                        retSmall = R.drawable.phone_yellow;
                    }
				} else if (line.isAvailable() && !line.hasCallInfo()) {
					retLarge = R.drawable.phone_green_large;
                    retSmall = R.drawable.phone_green;
				}
			} else {
				// Secondary lines follow the same order as primary lines, using the _sec
				// resources.
				if (!line.isAvailable()) {
					retLarge = R.drawable.phone_sec_large;
                    retSmall = R.drawable.phone_sec;
				} else if (line.isOffering()) {
					retLarge = R.anim.secondary_line_ringing;
                    retSmall = R.anim.secondary_line_ringing_small;
				} else if (line.isOnDND()) {
					retLarge = R.drawable.phone_na_sec_large;
                    retSmall = R.drawable.phone_na_sec;
				} else if (line.isForwardingActivated()) {
					retLarge = R.drawable.phone_weiterleitung_sec_large;
                    retSmall = R.drawable.phone_weiterleitung_sec;
				} else if (line.isFree()) {
					retLarge = R.drawable.phone_green_sec_large;
                    retSmall = R.drawable.phone_green_sec;
				} else if (line.isBusyExtern()) {
					retLarge = R.drawable.phone_red_sec_large;
                    retSmall = R.drawable.phone_red_sec;
				} else if (line.isBusyIntern()) {
					retLarge = R.drawable.phone_yellow_sec_large;
                    retSmall = R.drawable.phone_yellow_sec;
				} else if (line.isDisconnected()) {
                    if (line.hasExternalCallInfo()) {
					    retLarge = R.drawable.phone_red_sec_large;
                        retSmall = R.drawable.phone_red_sec;
                    } else {
                        retLarge = R.drawable.phone_yellow_sec_large;
                        retSmall = R.drawable.phone_yellow_sec;
                    }
				} else if (line.isAvailable() && !line.hasCallInfo()) {
					retLarge = R.drawable.phone_green_sec_large;
                    retSmall = R.drawable.phone_green_sec;
				}
			}		
		}
		
		if (DEBUG) {
			if (line != null) {
				Log.d(TAG, "getDrawableIdFor( " + line.number + ")=" + retLarge
						+ "\n line.isAvailable()=" + line.isAvailable()
						+ "\n line.isBusyExtern()=" + line.isBusyExtern());
			}
		}
		
        // Both sizes are computed on every path, and the flag picks one only at the end.
        if (!large) {
            retLarge = retSmall;
        }
		return retLarge;
	}
	
	public static void call(final Contact contact, final boolean fromThisPhone) {
	}
	
	/**
	 * Turns a list of {@link ContactDetailItem} into a map based on their name.
	 * 
	 * @param list
	 * the source-list
	 * 
	 * @return
	 * a map with name as key and value as value
	 * 
	 */
	public static Map<String, String> detailListToMap(final List<ContactDetailItem> list) {
		// A null list gives an empty map and a warning instead of an exception.
		if (list == null) {
			XLog.w(TAG, "Illegal state: Parameter list must not be null!");
			return new HashMap<String, String>(0);
		}
		
		HashMap<String, String> map = new HashMap<String, String>(list.size());
		for (ContactDetailItem item : list) {
			// With duplicate names the later item overwrites the earlier one, while
			// getContactDetailItem returns the first match.
			map.put(item.name, item.value);
		}
		return map;
	}
	
	/**
	 * Gets the value of the contact detail item with given name.
	 *  
	 * @return
	 * the value of contact detail or <code>null</code>
	 * 	-if given parameter key is <code>null</code>
	 * 	-if given contact is <code>null</code>
	 * 	-if contact detail list is <code>null</code>
	 * 	-if contact does not contain a contact detail item with given name
	 */
	public static String getContactDetail(final String key, final Contact contact) {
		final ContactDetailItem item = getContactDetailItem(key, contact);
		return item == null ? null : item.value;
	}
	
	/**
	 * Gets the  contact detail item with given name.
	 *  
	 * @return
	 * the contact detail item or <code>null</code>
	 * 	-if given parameter key is <code>null</code>
	 * 	-if given contact is <code>null</code>
	 * 	-if contact detail list is <code>null</code>
	 * 	-if contact does not contain a contact detail item with given name
	 */
	public static ContactDetailItem getContactDetailItem(final String key, final Contact contact) {
		// Linear search in list order that skips null entries and returns the first item whose
		// name matches.
		if (key == null || contact == null || contact.contactdetails == null) {
			return null;
		}
		
		for (ContactDetailItem item : contact.contactdetails) {
			if (item != null && key.equals(item.name)) {
				return item;
			}
		}
		
		return null;
	}
	
	public static int getDrawableIdFor(final Appointment.AppointmentState status) {
		return getDrawableIdFor(status, false);
	}
		
	public static int getDrawableIdFor(final Appointment.AppointmentState status, final boolean large) {
		int res;
		// TENTATIVE shares the red icon with BUSY; null and unlisted states get grey.
		if (status == null) {
			res = large ? R.drawable.cal_grey_large : R.drawable.cal_grey;
		} else {
			switch (status) {
				case FREE:
					res = large ? R.drawable.cal_green_large : R.drawable.cal_green;
					break;

				case TENTATIVE:
				case BUSY:
					res = large ? R.drawable.cal_red_large : R.drawable.cal_red;
					break;

				case OUTOFOFFICE:
					res = large ? R.drawable.cal_yellow_large : R.drawable.cal_yellow;
					break;

				default:
					res = large ? R.drawable.cal_grey_large : R.drawable.cal_grey;
					break;
			}
		}
		
		return res;
	}

}
