/*
 * Binds one Contact to a header view and builds its row of small status icons. update() hides the
 * container unless the contact has a display name, then fills the name and note, the presence
 * indicator with its optional ringing animation, the avatar and the icon row. The avatar arrives
 * later through a fetch callback, which scales and crops it with createScaledContactImage and
 * keeps the result for getContactImage. The static part turns a contact into a
 * ContactLineStatesResIds, returning null when it equals a given previous value, and
 * setLineStatesImages turns that holder into child views. Child views are looked up once in the
 * constructor.
 */
package com.evvenex.apps.procallmobile.ui.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Appointment;
import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.io.model.ContactState;
import com.evvenex.apps.procallmobile.io.model.Line;
import com.evvenex.apps.procallmobile.net.RemoteExecutor;
import com.evvenex.apps.procallmobile.utils.Utils;
import com.evvenex.apps.procallmobile.utils.XLog;
import com.google.android.apps.iosched.util.BitmapUtils;

import java.util.Arrays;
import java.util.List;

public final class ContactHeader {
    private static final String TAG = ContactHeader.class.getSimpleName();
	private final ViewGroup container;
	private final TextView contactName;
	private final TextView contactNote;
	private final ImageView contactState;
	private final ImageView contactImage;
	private final ProgressBar ringingAnimation;
	private final View contactImageContainer;
	private final ViewGroup lineStates;
	
	/**
	 * Used for resources, for both image fetch paths and for creating the icon views.
	 */
	private Context context;
	/**
	 * Last scaled avatar handed to contactImage; it stays null if the container was not yet
	 * measured when the image arrived.
	 */
	private Bitmap contactBitmap;
	/**
	 * Contact of the most recent image request, compared by reference in the fetch callback.
	 */
	private Contact imageRequestContact;
	
	/**
	 * Any id missing from the layout leaves its field null; contactName, contactNote, contactImage
	 * and lineStates are null-checked before use.
	 */
	public ContactHeader(View container, final Context appContext) {	
		this.context = appContext;
		this.container = (ViewGroup) container;
		this.contactName = (TextView) container.findViewById(R.id.contact_name);
		this.contactNote = (TextView) container.findViewById(R.id.contact_note);
		this.contactState = (ImageView) container.findViewById(R.id.contact_status);
		this.contactImage = (ImageView) container.findViewById(R.id.contact_image);
		this.ringingAnimation = (ProgressBar) container.findViewById(R.id.ringingAnim);
		this.contactImageContainer = container.findViewById(R.id.contact_image_container);
		this.lineStates = (ViewGroup) container.findViewById(R.id.LineStateContainer);
	}
	
	/**
	 * A non-null contact is fully applied even when its empty display name keeps the container
	 * hidden, so the views are current once it shows. A null contact only hides the container and
	 * leaves the earlier content in place.
	 */
	public void update(final Contact contact) {
		int visibility = View.GONE;		
        if (contact != null && !TextUtils.isEmpty(contact.displayName)) {
            visibility = View.VISIBLE;
        }
        container.setVisibility(visibility);
		if (contact != null) {
			updateContactName(contact);
			updateContactNote(contact);
			updateContactState(contact);
			updateContactImage(contact);
			updateContactLineStates(contact, lineStates, context);
		}
	}

	private void updateContactName(final Contact contact) {
		if (contactName != null) {
			contactName.setText(contact.displayName);
		}
	}
	
	private void updateContactNote(final Contact contact) {
		if (contactNote != null) {
			contactNote.setText(contact.note);
		}
	}
	
	/**
	 * The image arrives through a callback. The listener keeps the contact of this call and
	 * ignores the result when update() has since requested the image of another contact.
	 */
	private void updateContactImage(final Contact contact) {
		if (contactImage != null) {
			// Set before the fetch starts, so a callback from an earlier request already sees the
			// newer contact. The check is by identity, so two update() calls with the same Contact
			// object both pass it.
			imageRequestContact = contact;
            BitmapUtils.OnFetchCompleteListener listener = new BitmapUtils.OnFetchCompleteListener() {

				@Override
				public void onFetchComplete(Object cookie, Bitmap aBitmap) {
					if (contact != imageRequestContact) {
						return;
					}
                    // If the container still measures 0 wide or high this yields null and clears
                    // the shown image. When a scaled copy is made, the fetched bitmap is recycled
                    // inside createScaledContactImage.
                    contactBitmap = createScaledContactImage(contactImageContainer, aBitmap);
					contactImage.setImageBitmap(contactBitmap);
					
					String debugText = "Loaded image for contact: " + contact.id;
					debugText += "\n";
                    debugText += String.format(
							"Contact image size: %sx%s",
                            contactImage.getWidth(),
                            contactImage.getHeight());

					debugText += "\n";
                    debugText += String.format(
							"Contact image container size: %sx%s",
                            contactImageContainer.getWidth(),
                            contactImageContainer.getHeight());
					
					XLog.d(TAG, debugText);
				}
                
            };
			
			if (contact.imageUri != null && contact.imageUri.startsWith("content://")) {
				final String url = contact.imageUri;
				final String contactId = contact.getIdentifier();
                LocalContactSearchExecutor.fetchImage(
						context,
                        url,
                        contactId,
						listener);
			} else {			
				final String url = contact.getImageUrl(context);
				final String contactId = contact.id;
				final String user = RemoteExecutor.user;
				final String pass = RemoteExecutor.pass;
                BitmapUtils.fetchImage(
						context,
                        url,
                        contactId,
						listener,
                        user,
                        pass,
						RemoteExecutor.instance().getHttpClient());
			}
		}
	}
	
	/**
	 * Uses the list-indicator set, i.e. withoutImage = false. When contactState is null, the
	 * previous icon and the previous animation visibility stay as they were.
	 */
	private void updateContactState(final Contact contact) {
		if (contact != null && contact.contactState != null) {
			int drawableId = ContactHelper.getListIndicatorDrawableIdFor(contact.contactState);
			contactState.setImageResource(drawableId);
			List<ContactState.Additionals> stateAdditionals = contact.contactState.stateAdditionals;
			// Ringing shows only when RINGING is among the additionals; the offline animation is
			// chosen when OFFLINE is present too.
			boolean displayRinging = stateAdditionals != null && stateAdditionals.contains(ContactState.Additionals.RINGING);
			ringingAnimation.setVisibility(displayRinging ? View.VISIBLE : View.GONE);
			if (displayRinging) {
				boolean isOffline = stateAdditionals != null && stateAdditionals.contains(ContactState.Additionals.OFFLINE);
				Drawable animDrawable = context.getResources().getDrawable(isOffline ? R.anim.contact_state_ringing_offline : R.anim.contact_state_ringing);
				ringingAnimation.setIndeterminateDrawable(animDrawable);
			}
		}
	}
	
    /**
     * Resource id 0 in any slot means no icon, and setLineStatesImages skips such slots.
     */
    public static class ContactLineStatesResIds {
        static final int MAX_VISIBLE_LINES = 2;
        public int appointmentImgResId;
        public int federationImgResId;
        public final int[] linesImgResId;
        
        public ContactLineStatesResIds() {
            this.linesImgResId = new int[MAX_VISIBLE_LINES];
        }
        
        /**
         * Takes the concrete type and compares all three fields, with the line slots compared
         * element by element and in order.
         */
        public boolean equals(final ContactLineStatesResIds o) {
            return o != null
                    && this.appointmentImgResId == o.appointmentImgResId
                    && this.federationImgResId == o.federationImgResId
                    && Arrays.equals(this.linesImgResId, o.linesImgResId);
        }
    }
    
    /**
     * Fills the line slots in list order with the first lines that showLine accepts, then sets at
     * most one appointment icon and the federation icon. Example: lines [hidden, A, B, C] give
     * slots [A, B], and C is dropped. Passing null as oldStates always yields a new holder,
     * because equals is false for null. A null contact yields a holder of all zeros.
     */
    public static ContactLineStatesResIds getContactLineStatesResIds(final Contact contact, final ContactLineStatesResIds oldStates) {
        ContactLineStatesResIds newIds = new ContactLineStatesResIds();
        if (contact != null) {            
            if (contact.hasLines()) {
                // display up to two lines if more don't fit into space
                int curVisibleLines = 0;
                for (Line line : contact.lines) {                                        
                    if (!hideLine(line))  {
                        newIds.linesImgResId[curVisibleLines++] = ContactHelper.getDrawableIdFor(line);
                        // Stops as soon as both slots are filled, so the array index cannot run
                        // past MAX_VISIBLE_LINES.
                        if (curVisibleLines >= newIds.linesImgResId.length) {
                            break;
                        }
                    }
                }
            }
            
            if (contact.hasAppointment()) {
                // Only the first current appointment sets the icon. If that entry is null, no icon
                // is set, and the 24-hour fallback is not tried because of the else-if.
                final Appointment appointment = contact.getActualAppointments().get(0);
                if (appointment != null) {
                    newIds.appointmentImgResId = ContactHelper.getDrawableIdFor(appointment.status);
                }
            } else if (contact.hasNextAppointment24Hour()) {
                newIds.appointmentImgResId = R.drawable.cal_green;
            }
            
            if (contact.isFederation()) {
                newIds.federationImgResId = R.drawable.icon_fed;
            }
        }
        
        // A null result means unchanged. Callers that pass an old value must then skip
        // setLineStatesImages, which would otherwise clear the row.
        if (newIds.equals(oldStates)) {
            newIds = null;
        }
        
        return newIds;
    }
    
    public static void setLineStatesImages(final ContactLineStatesResIds aResIds, final ViewGroup aViewGroup, final Context context) {
        // Clears the row on every call, including when aResIds is null.
        aViewGroup.removeAllViews();
        
        if (aResIds != null) {
            // Lines are added as ProgressBars so that ringing entries, which are animation
            // resources, play as indeterminate drawables. Appointment and federation icons follow
            // the lines, in that order.
            for (int lineResId : aResIds.linesImgResId) {
                if (lineResId != 0) {
                    ProgressBar lineState = createProgressBar(context, lineResId);
                    aViewGroup.addView(lineState);
                }
            }         
            
            if (aResIds.appointmentImgResId != 0) {
                ImageView appointmentImgView = createImageView(context, aResIds.appointmentImgResId);
                aViewGroup.addView(appointmentImgView);
            }
            if (aResIds.federationImgResId != 0) {
                ImageView federationImgView = createImageView(context, aResIds.federationImgResId);
                aViewGroup.addView(federationImgView);
            }
        }
    }
    
    public static void updateContactLineStates(final Contact contact, final ViewGroup lineStates, final Context context) {
		if (lineStates != null) {
			if (contact == null || context == null) {
				lineStates.removeAllViews();
			} else {
                // Passes null as the old state, so the row is rebuilt on every call.
                final ContactLineStatesResIds newIds = getContactLineStatesResIds(contact, null);
				setLineStatesImages(newIds, lineStates, context);
			}
		}	
	}
    
    /**
     * The bar is sized to the drawable's intrinsic width and height. It gets 5dp left and right
     * margins and a 2dp top margin, matching createImageView. The LinearLayout params require the
     * parent to be a LinearLayout.
     */
    private static ProgressBar createProgressBar(Context context, final int drawableResId) {
        ProgressBar progress = new ProgressBar(context);                    
        final Resources res = context.getResources();
        final Drawable drawable = res.getDrawable(drawableResId);
        final int drawableWidth = drawable.getIntrinsicWidth();
        final int drawableHeight = drawable.getIntrinsicHeight();    
        progress.setIndeterminateDrawable(drawable);                    
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(drawableWidth, drawableHeight);
        params.gravity = Gravity.CENTER_VERTICAL;
        final int fiveDIP = Utils.dipToPx(5, context);
        final int twoDIP = Utils.dipToPx(2, context);
        params.setMargins(fiveDIP, twoDIP, fiveDIP, 0);
        progress.setLayoutParams(params);
        
        return progress;
    }
    
    private static ImageView createImageView(Context context, final int drawableResId) {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        final int fiveDIP = Utils.dipToPx(5, context);
        final int twoDIP = Utils.dipToPx(2, context);
        params.setMargins(fiveDIP, twoDIP, fiveDIP, 0);
        imageView.setLayoutParams(params);
        imageView.setImageResource(drawableResId);
        
        return imageView;
    }
    
    private static boolean hideLine(final Line line) {
        return !showLine(line);
    }
    
    /**
     * Any other line is shown only when it is connected, in a known state and has call info. An
     * available line with none of these special states and no call info is therefore hidden.
     */
    private static boolean showLine(final Line line) {
        // missing, unavailable, DND or forwarded lines are always shown
        if (line == null
                || !line.isAvailable()
                || line.isOnDND()
                || line.isForwardingActivated()) {
            return true;
        }
        return !line.isDisconnected()
                && !line.isUnknown()
                && line.hasCallInfo();
    }
	
	/**
	 * Scales the longest side to 96 px, then scales by container height / 96, then crops the width
	 * overhang evenly. Example: a 192x96 avatar in a 40x48 container becomes 96x48, then 48x24,
	 * then 40x24 cropped from x = 4. The source is recycled when replaced, so the caller must not
	 * reuse it.
	 */
	public static Bitmap createScaledContactImage(View imgViewContainer, Bitmap avatar) {
		try {
			if (avatar != null && imgViewContainer != null) {
                // avatar: scale to MAX_SIZE first, then to the height of the contactImage-container
                final int contentWidth = imgViewContainer.getWidth();
                final int contentHeight = imgViewContainer.getHeight();
                final int MAX_SIZE = 96;
                
                // Returns null here without recycling the avatar.
                if (contentWidth == 0 || contentHeight == 0) {
                    // View not yet measured
                    return null;
                }

                int avatarWidth = avatar.getWidth();
                int avatarHeight = avatar.getHeight();

                float factor = (float) MAX_SIZE / Math.max(avatarWidth, avatarHeight);
                avatarWidth *= factor;
                avatarHeight *= factor;

                // now scale image so it fits the container height
                factor = (float) contentHeight / MAX_SIZE;

                avatarWidth *= factor;
                avatarHeight *= factor;
                
				Bitmap old = avatar;
                avatar = Bitmap.createScaledBitmap(
						avatar,
                        avatarWidth,
                        avatarHeight,
						true);
				// createScaledBitmap may return the source bitmap itself
				if (old != avatar) {
					old.recycle();
				}
                                
                avatarWidth = avatar.getWidth();
                avatarHeight = avatar.getHeight();
                
                if (avatarWidth > contentWidth) {
                    // cut the overhang equally from both sides
                    final int pixelsToCut = avatarWidth - contentWidth;
                    // The kept width equals contentWidth, and any odd overhang pixel is cut from
                    // the right side.
                    int x = (int) (0.5f * pixelsToCut);
					old = avatar;
                    avatar = Bitmap.createBitmap(
							avatar,
                            x,
                            0,
                            avatarWidth - pixelsToCut,
							avatarHeight);
					old.recycle();
                }

			}
		} catch (IllegalArgumentException e) {
            // keep the bitmap as far as it was processed
		}
		
		return avatar;
	}
	
	/**
	 * Returns the stored bitmap itself, or null before the first scaled image is set.
	 */
	public Bitmap getContactImage() {
		return contactBitmap;
	}

}
