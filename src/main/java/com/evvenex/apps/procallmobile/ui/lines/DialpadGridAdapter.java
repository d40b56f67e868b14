/*
 * Supplies the twelve phone keypad keys as buttons for a grid and reports each tap to a listener
 * as the key's text. Each button's view id is set to its position, and onClick uses that id to
 * look the key up again in BUTTONS.
 */
package com.evvenex.apps.procallmobile.ui.lines;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.R;

class DialpadGridAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The order is the display order; for example, position 9 is "*", 10 is "0" and 11 is "#".
     */
    static final String[] BUTTONS = {
        "1",
        "2",
        "3",
        "4",
        "5",
        "6",
        "7",
        "8",
        "9",
        "*",
        "0",
        "#",
    };

    private final OnClickListener mOnClickListener;

    DialpadGridAdapter(OnClickListener aListener) {
        super();
        this.mOnClickListener = aListener;
    }

    @Override
    public int getCount() {
        return BUTTONS.length;
    }

    @Override
    public String getItem(int position) {
        return BUTTONS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // Wrapping the context in the button style makes the inflated text view look like a
        // button.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(context, R.style.Widget_Button));
        // A fresh view is inflated for every position, and convertView is never reused.
        TextView button = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        // The measured height is 0 before the parent's first measure pass, which gives no minimum
        // height; a height of 800 px gives 200 px per button.
        int parentHeight = parent.getMeasuredHeight();

        // fit four rows of buttons into the parent height
        button.setMinimumHeight(parentHeight / 4);
        button.setText(BUTTONS[position]);
        button.setEnabled(isEnabled(position));
        button.setOnClickListener(this);
        button.setGravity(Gravity.CENTER);
        // For example, "*" gets id 9, which onClick maps back to BUTTONS[9].
        button.setId(position);
        return button;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, taps do nothing.
        if (this.mOnClickListener != null) {
            // the view id holds the button index
            final int position = view.getId();
            String button = BUTTONS[position];
            this.mOnClickListener.onClickDialpadButton(button);
        }
    }

    interface OnClickListener {

        void onClickDialpadButton(String button);

    }

}
