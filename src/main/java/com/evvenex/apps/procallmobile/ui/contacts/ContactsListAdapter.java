/*
 * Lists favorites as the parent adapter does, but each getItem call returns a contact merged with
 * the matching favorite from the activity's event service binder.
 */
package com.evvenex.apps.procallmobile.ui.contacts;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.ui.favorites.FavoritesListAdapter;

public class ContactsListAdapter extends FavoritesListAdapter {
	private final BaseActivity activity;

	public ContactsListAdapter(BaseActivity activity, FavoritesListAdapter.ListObserver listObserver) {
		super(activity, listObserver);
		this.activity = activity;
	}

	@Override
	public Contact getItem(int position) {
		// Each call builds a new merged copy; if the binder is still null, the copy comes back
		// without favorite data.
		Contact searchedContact = super.getItem(position);
		Contact mergedContact = CustomContactMerger.getMergedContact(searchedContact, getBinder());
		return mergedContact;
	}

	private EventService.EventServiceBinder getBinder() {
		return activity.binder;
	}
}
