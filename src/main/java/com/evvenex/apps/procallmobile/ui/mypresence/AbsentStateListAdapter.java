package com.evvenex.apps.procallmobile.ui.mypresence;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.AbsentState;

/**
 * Listadapter to show all selectable AbsentState-Values.
 */
class AbsentStateListAdapter extends BaseAdapter
{
	private final LayoutInflater inflater;
	private final Resources res;
	private AbsentState.State currentAbsentState = null;

	/**
	 * Instantiate a new AbsentStateListAdapter.
	 * 
	 * @param context
	 *            applications context.
	 */
	public AbsentStateListAdapter(final Context context) {
		this.res = context.getResources();
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Sets the currently active {@link AbsentState}.
	 * 
	 * @param absentState
	 *            newly set {@link AbsentState}.
	 */
	public void setCurrentAbsentState(final AbsentState.State absentState) {
		this.currentAbsentState = absentState;
	}

	/**
	 * getItem maps a position straight to the enum ordinal, so only the leading values are listed
	 * and the trailing ones never show.
	 */
	@Override
	public int getCount() {
		// the last three states are not selectable
		return AbsentState.State.values().length - 1 - 2;
	}

	@Override
	public AbsentState.State getItem(int position) {
		return AbsentState.State.values()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Recycled rows already carry their ViewHolder in the tag set by createView. Only new rows
		// are inflated.
		if (view == null) {
			view = createView();
		}
		final ViewHolder holder = (ViewHolder) view.getTag();

		final AbsentState.State currentState = AbsentState.State.values()[position];
		final Drawable drawable = MyPresenceUtils.getScaledDrawableFor(currentState, 0.75F, res);
		holder.icon.setImageDrawable(drawable);
		holder.icon.setImageResource(MyPresenceUtils.getDrawableIdFor(currentState));
		holder.textView.setText(MyPresenceUtils.getTextIdFor(currentState));

		holder.active.setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps space for the marker, so rows line up whether or not
		// they are active.
		holder.active.setVisibility(currentState == currentAbsentState ? View.VISIBLE : View.INVISIBLE);

		return view;
	}

	/**
	 * Creates a view with the ViewHolder Pattern.
	 * 
	 * @see ViewHolder
	 * 
	 * @return a new View.
	 */
	private View createView() {
		// Inflated without a parent because the adapter returns the row to the list itself.
		final ViewGroup result = (ViewGroup) inflater.inflate(R.layout.absentstate_item, null);
		result.setTag(ViewHolder.from(result));
		return result;
	}

	/**
	 * ViewHolder Class to buffer some View related Data with the ViewHolder Pattern.
	 */
	private static class ViewHolder {
		final ImageView icon;
		final ImageView active;
		final TextView textView;

		/**
		 * Instantiate a new ViewHolder.
		 * 
		 * @param icon
		 *            ImageView for Icon.
		 * @param active
		 *            ImageView for Active-State.
		 * @param textView
		 *            TextView for Description.
		 */
		ViewHolder(final ImageView icon, final ImageView active, final TextView textView) {
			this.icon = icon;
			this.active = active;
			this.textView = textView;
		}

		/**
		 * Gets the ViewHolder from a ViewGroup Instance.
		 * 
		 * @param parent
		 *            parent ViewGroup.
		 * @return constructed ViewHolder.
		 */
		static ViewHolder from(final ViewGroup parent) {
			return new ViewHolder((ImageView) parent.findViewById(R.id.image), (ImageView) parent.findViewById(R.id.active),
					(TextView) parent.findViewById(R.id.text));
		}
	}
}
