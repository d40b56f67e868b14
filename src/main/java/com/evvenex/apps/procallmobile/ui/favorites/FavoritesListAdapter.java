package com.evvenex.apps.procallmobile.ui.favorites;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.io.model.ContactState;
import com.evvenex.apps.procallmobile.net.RemoteExecutor;
import com.evvenex.apps.procallmobile.ui.contacts.ContactHeader;
import com.evvenex.apps.procallmobile.ui.contacts.ContactHelper;
import com.evvenex.apps.procallmobile.ui.contacts.LocalContactSearchExecutor;
import com.google.android.apps.iosched.util.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A list adapter to display contacts in a list.
 */
public class FavoritesListAdapter extends BaseAdapter {

	static final class ViewHolder {
		final TextView displayName;
		final ImageView contactImage;
		final TextView secondLine;
		final ImageView contactState;
		final ViewGroup states;
		final ProgressBar ringingAnimOnline;
		final ProgressBar ringingAnimOffline;
		final View imgViewContainer;

		ViewHolder(TextView contactName, ImageView contactImage, TextView SecondLine, ImageView contactStateIndicator, ViewGroup states, ProgressBar ringingAnim, ProgressBar rigingAnimOffline, View imgViewContainer) {
			this.displayName = contactName;
			this.contactImage = contactImage;
			this.secondLine = SecondLine;
			this.contactState = contactStateIndicator;
			this.states = states;
			this.ringingAnimOnline = ringingAnim;
			this.ringingAnimOffline = rigingAnimOffline;
			this.imgViewContainer = imgViewContainer;
		}
	}

	public interface ListObserver {
		void loadMoreItems();
	}
	
	public static final int TYPE_CONTACT = 0;
	public static final int TYPE_LOAD_MORE = 1;
	
	private final Map<String, Bitmap> images = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final List<Contact> data = new ArrayList<Contact>();
	private boolean canLoadMore = false;
	private boolean showCompanyName = false;
	private boolean showContactState = true;
	private final AtomicInteger counter = new AtomicInteger();
	/**
	 * Bound to the Looper of the thread that creates the adapter, so the scaled bitmaps are set on
	 * that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * A single worker thread, so bitmap scaling runs one image at a time.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);
	private Set<String> requestedImages = new HashSet<String>();
	protected final Context context;
	private final LayoutInflater layoutInflater;
	private final ListObserver listObserver;

	/**
	 * Constructor.
	 */
	public FavoritesListAdapter(Context context, final ListObserver listObserver) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.listObserver = listObserver;
	}

	/**
	 * Recycle bitmaps and shutdown executor when adapter is no longer needed.
	 */
    public void cleanup() {
    	// Recycle all bitmaps in the 'images' map to explicitly release memory
		synchronized (images) {
			for (Map.Entry<String, Bitmap> e : images.entrySet()) {
				if (e == null || e.getValue() == null) {
					continue;
				}
				e.getValue().recycle();
			}
			images.clear();
		}
		
		// Shutdown the bitmap thread pool executor
		executor.shutdownNow();
	}
	
	/**
	 * Set true when more contacts are available and ui shall show a 'Show more' button.
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		notifyDataSetChanged();
	}
	
	/**
	 * @param showCompanyName When true, company name is shown in 2. lines
	 */
	public void setShowCompanyName(boolean showCompanyName) {
		this.showCompanyName = showCompanyName;
	}
	
	/**
	 * Clear the list and update
	 */
	public void setEmpty() {
		set(null);
	}

	/**
	 * Set the list and update the display
	 */
	public void set(List<Contact> list) {
		data.clear();
		if (list != null && !list.isEmpty()) {
			data.addAll(list);
			// An empty or null list leaves the adapter empty.
			Collections.sort(data, Contact.SORT_BY_ORDER);
		}
		notifyDataSetChanged();
	}

	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_LOAD_MORE;
	}
	
	/**
	 * Add items to the list and update the display
	 */
	public void add(List<Contact> list) {
		if (list != null && !list.isEmpty()) {
			for (Contact c : list) {
				// Contacts already present, found with equals, are replaced in place, so repeated
				// pages do not add duplicates.
				int index = data.indexOf(c);
				if (index != -1) {
					data.set(index, c);
				} else {
					data.add(c);
				}
			}
		}
		// Sorted even when nothing was added, so the list always follows Contact.SORT_BY_ORDER.
		Collections.sort(data, Contact.SORT_BY_ORDER);
		notifyDataSetChanged();
	}
	
	/**
	 * Remove a specific item and update the display
	 */
	public void remove(Contact c) {
		if (c != null && data != null) {
			for (Contact contact : data) {
				if (contact.equals(c)) {
					// Removing during the for-each is allowed only because the loop breaks right
					// after.
					data.remove(c);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	public int getCount() {
		// One extra row for the load-more entry when more contacts are available.
		return data.size() + (canLoadMore ? 1 : 0);
	}

	public Contact getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// All rows report the same id, so ids cannot tell rows apart.
		return -1;
	}
	
	public List<Contact> getListData() {
		// Returns the live list, not a copy; changes made through it bypass sorting and
		// notifyDataSetChanged.
		return data;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only the position just past the contacts is the load-more row, and getCount adds it only
		// while canLoadMore is true.
		return position == data.size() ? TYPE_LOAD_MORE : TYPE_CONTACT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		switch (getItemViewType(position)) {
			case TYPE_CONTACT:
				v = getContactView(position, convertView);
				break;
			case TYPE_LOAD_MORE:
				v = getLoadMoreView();
				// Fires every time the load-more row is drawn, so the observer may be asked to
				// load more more than once for the same page.
				if (listObserver != null) {
					listObserver.loadMoreItems();
				}
				break;
			default:
				break;
		}
		return v;
	}

	private View getLoadMoreView() {
		final View v = layoutInflater.inflate(R.layout.load_more_listitem, null);
		return v;
	}
	
	private View getContactView(int position, View convertView) {
		final Contact contact = getItem(position);
		View v;
		ViewHolder holder;

		// Inflate view
		if (convertView == null) {
			v = layoutInflater.inflate(R.layout.favorite_listitem, null);
			holder = new ViewHolder((TextView) v.findViewById(R.id.ContactName),
					(ImageView) v.findViewById(R.id.contact_image),
					(TextView) v.findViewById(R.id.SecondLine),
					(ImageView) v.findViewById(R.id.AbsentState),
					(ViewGroup) v.findViewById(R.id.Container),
					(ProgressBar) v.findViewById(R.id.ringingAnimOnline),
					(ProgressBar) v.findViewById(R.id.ringingAnimOffline),
					v.findViewById(R.id.contact_image_container));
			// The holder is stored as the tag so recycled views skip the findViewById lookups.
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}

		// Set view elements
		holder.displayName.setText(contact.displayName);
		if (showCompanyName) {
			String companyName = contact.getContactDetail("company"); 
			holder.secondLine.setText(companyName);
		} else {
			holder.secondLine.setText(contact.note);
		}

		// Update state indicators
		ContactHeader.updateContactLineStates(contact, holder.states, context);

		// Update the status indicator
		if (contact.contactState != null) {
			final int iconId = ContactHelper.getListIndicatorDrawableIdFor(contact.contactState);
			holder.contactState.setImageResource(iconId);
			
			// Set ringing indicator
			boolean isRinging = false;
			boolean isOffline = false;
			final List<ContactState.Additionals> list = contact.contactState.stateAdditionals;
			if (list != null) {
				isRinging = list.contains(ContactState.Additionals.RINGING);
				isOffline = list.contains(ContactState.Additionals.OFFLINE);
			}
			// Online and offline ringing animations are mutually exclusive; both are hidden when
			// the contact is not ringing.
			holder.ringingAnimOnline.setVisibility(isRinging && !isOffline ? View.VISIBLE : View.GONE);
			holder.ringingAnimOffline.setVisibility(isRinging && isOffline ? View.VISIBLE : View.GONE);
		}
		
		Bitmap contactBitmap = null;
		final String contactId = contact.getIdentifier();

		// If contact has an image available
		if (!TextUtils.isEmpty(contact.imageUri)) {
			// Check if a cached bitmap exists in the 'images' bitmap map
			contactBitmap = images.get(contact.getIdentifier());
			// If not in cache and not previously requested, then fetch bitmap
			if (contactBitmap == null && !requestedImages.contains(contactId)) {
				// Add this request to a set of unique id's.
				// A request is removed from the set when asynchronous image fetch has completed.
				requestedImages.add(contactId);
				// Get a job id to serve as a callback identifier
				final Integer jobId = counter.incrementAndGet();
				// The holder is captured at request time, but a recycled row may show another
				// contact when the fetch completes, so the tag check in scaleAndSetBitmap decides
				// whether it is still used.
				final ViewHolder finalHolder = holder;
				// Image fetch callback
				BitmapUtils.OnFetchCompleteListener fetchCallBack = new BitmapUtils.OnFetchCompleteListener() {
					public void onFetchComplete(Object cookie, Bitmap bitmap) {
						// Ensure this is callback from current jobId
						if (cookie != jobId) {
							return;
						}
						// On these early returns contactId stays in requestedImages, so this
						// adapter never requests that image again.
						if (contactId == null || bitmap == null) {
							return;
						}
						// scaleAndSetBitmap() creates a down scaled image that matches the size of output image,
						// and sets it to image view in the view holder
						// Note: holder might have changed in the meantime in case of view recycling
						scaleAndSetBitmap(contactId, bitmap, finalHolder);
					}
				};
				if (contact.imageUri != null && contact.imageUri.startsWith("content://")) {
					// Image is local so use the LocalContactSearchExecutor
					LocalContactSearchExecutor.fetchImage(context, contact.imageUri, jobId, fetchCallBack);
				} else {
					// Else, assume image is remote and fetch using BitmapUtils
					final String imageUrl = contact.getImageUrl(context);
					final String user = RemoteExecutor.user;
					final String pass = RemoteExecutor.pass;
					BitmapUtils.fetchImage(context, imageUrl, jobId, fetchCallBack, user, pass, RemoteExecutor.instance().getHttpClient());
				}
			}
		}
		
		// Must set contact id as tag so we can determine later if image view is still used by contactId when image has been fetched
		holder.contactImage.setTag(contactId);
		// Clear animation and set cached bitmap (or none) in imageview
		holder.contactImage.clearAnimation();
		// With no cached bitmap this is null, which clears any image left over from a recycled
		// row.
		holder.contactImage.setImageBitmap(contactBitmap);
		
		// Return view
		return v;
	}
	
	private void scaleAndSetBitmap(final String contactId, final Bitmap largeBmp, final ViewHolder vh) {
		// After cleanup the executor rejects new tasks, so late fetch results are dropped here
		// instead of being submitted.
		if (executor.isShutdown() || executor.isTerminated()) {
			return;
		}
		// Scale bitmap on the thread pool executor thread
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Create scaled bitmap for view
			    final Bitmap scaledBmp = ContactHeader.createScaledContactImage(vh.imgViewContainer, largeBmp);
			    // Store bitmap in map
			    final boolean newlyInserted = images.put(contactId, scaledBmp) == null;
				// Set the bitmap on the handler's thread
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The tag is the contactId written in getContactView; a mismatch means the
						// row was recycled for another contact, and the bitmap then stays only in
						// the cache.
						if (contactId.equals(vh.contactImage.getTag())) {
			    			vh.contactImage.setImageBitmap(scaledBmp);
			    			if (newlyInserted && vh.contactImage.getDrawable() == null) {
			    				Animation fadeinAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
			    				vh.contactImage.clearAnimation();
			    				vh.contactImage.startAnimation(fadeinAnim);
			    			}
			    		}
						// Runs whether or not the row still shows this contact, so a later getView
						// can request the image again if the cache lacks it.
						requestedImages.remove(contactId);
					}
				});
			}
	    });
	}

	public boolean isContactStateShown() {
		return showContactState;
	}
	
	public void doShowContactState(boolean shouldShow) {
		showContactState = shouldShow;
	}
}
