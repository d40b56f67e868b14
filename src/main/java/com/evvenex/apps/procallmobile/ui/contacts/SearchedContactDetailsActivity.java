/*
 * Contact details screen for a search result that merges the passed contact with the event
 * service's data, both when the service binds and on each contact event, and then lets
 * ContactDetailsActivity render it.
 */
package com.evvenex.apps.procallmobile.ui.contacts;

import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.utils.Utils;

public class SearchedContactDetailsActivity extends ContactDetailsActivity {

    @Override
    protected void onEventServiceBinded(final EventService.EventServiceBinder binder) {
        // The merge runs before super so that the parent's bind handling sees the merged contact.
        updateData(binder);

        super.onEventServiceBinded(binder);
    }

    @Override
    protected void onNewServiceEvent(int flags, EventService.EventServiceBinder binder) {
        boolean contactEvent = Utils.hasFlag(flags, 2);
        if (contactEvent) {
            updateData(binder);
            updateContactDetails();
        }
        super.onNewServiceEvent(flags, binder);
    }

    private void updateData(final EventService.EventServiceBinder binder) {
        this.contact = CustomContactMerger.getMergedContact(this.contact, binder);
    }
}
