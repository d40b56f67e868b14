/*
 * Fills a list with the five contact rights in a fixed order, from LOCKED to PERSONAL. The
 * constructor sets the lowest right the user may pick. isEnabled and getView grey out the rows
 * below it, and setCurrentlyActiveState chooses the row that shows the active marker.
 */
package com.evvenex.apps.procallmobile.ui.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.utils.XLog;

public class ContactRightsAdapter extends BaseAdapter {

    /**
     * Each position in every adapter method indexes this array, so reordering it changes which
     * right each row returns.
     */
    private final Contact.Right[] rights = new Contact.Right[]{
            Contact.Right.LOCKED, Contact.Right.PUBLIC, Contact.Right.COMPANY, Contact.Right.TEAM_MEMBER,
            Contact.Right.PERSONAL
    };
    private final LayoutInflater layoutInflater;
    private Contact.Right minRight;
    private Contact.Right currentlyActiveState;

    ContactRightsAdapter(Context context, Contact.Right minRight) {

        // A null minRight falls back to LOCKED with a warning, and isEnabled then compares every
        // row against LOCKED.
        if (minRight != null) {
            this.minRight = minRight;
        } else {
            this.minRight = Contact.Right.LOCKED;
            XLog.w("ContactsRightAdapter", "no minRightLevel specified!");
        }
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the value, so rows already drawn keep their marker until getView runs for them
     * again; while it is null no row is marked.
     */
    void setCurrentlyActiveState(Contact.Right activeState) {
        currentlyActiveState = activeState;
    }

    @Override
    public int getCount() {
        return rights.length;
    }

    @Override
    public boolean isEnabled(int position) {
        // A row is enabled when its right compares equal to or above minRight; getView uses the
        // same check to pick the disabled background.
        return rights[position].compareTo(minRight) >= 0;
    }

    @Override
    public Contact.Right getItem(int position) {
        return rights[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, so ids cannot tell rows apart.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Contact.Right right = rights[position];

        final int labelResId = ContactHelper.getTextIdFor(right);

        // A fresh row is inflated on every call and convertView is not reused, so a row never
        // carries over an earlier row's background or marker.
        final ViewGroup vg = (ViewGroup) layoutInflater.inflate(R.layout.task_state_listitem, null);

        if (!isEnabled(position)) {
            vg.setBackgroundResource(R.drawable.list_selector_background_disabled);
        }

        vg.findViewById(R.id.image).setVisibility(View.GONE);
        ((TextView) vg.findViewById(R.id.text)).setText(labelResId);
        if (right == currentlyActiveState) {
            ((ImageView) vg.findViewById(R.id.active)).setVisibility(View.VISIBLE);
        }

        return vg;
    }
}
