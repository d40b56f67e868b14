// Stand-in for net.londatiga.android.QuickAction of the QuickAction popup library, in the app's modified form (no registry
// serves it): a PopupWindow listing its action items (icon R.id.iv_icon, title R.id.tv_title, in a list R.id.tracks)
// below its anchor, or above it when there is more room there. A tap on an item reports (this, position, action id) to
// the item click listener, then dismisses the popup; every dismissal is reported to the dismiss listener. Views are
// built in code. App additions: isShowing, getActionItemCount, mTag (the caller's), mLayout (where the popup was shown)
// and show(anchor, layout, animate) to show a new popup at an old one's place.
package net.londatiga.android;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.R;

public class QuickAction {
	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	/** Free for the caller. */
	public Object mTag;
	/** Top left corner of the shown popup, in screen coordinates. */
	public Point mLayout;

	private final PopupWindow window;
	private final ScrollView scroll;
	private final LinearLayout tracks;
	private final int padding;
	private OnActionItemClickListener itemClickListener;
	private OnDismissListener dismissListener;

	public QuickAction(Context context) {
		padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		tracks = new LinearLayout(context);
		tracks.setId(R.id.tracks);
		tracks.setOrientation(LinearLayout.VERTICAL);
		scroll = new ScrollView(context);
		scroll.setId(R.id.scroll);
		scroll.addView(tracks);
		window = new PopupWindow(scroll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0xf0303030));
		window.setOutsideTouchable(true);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});
	}

	public void addActionItem(ActionItem item) {
		final int pos = tracks.getChildCount();
		final int actionId = item.actionId;
		Context context = tracks.getContext();
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(padding, padding, 2 * padding, padding);
		ImageView icon = new ImageView(context);
		icon.setId(R.id.iv_icon);
		icon.setImageDrawable(item.icon);
		TextView title = new TextView(context);
		title.setId(R.id.tv_title);
		title.setText(item.title);
		title.setTextColor(0xffffffff);
		title.setPadding(padding, 0, 0, 0);
		row.addView(icon);
		row.addView(title);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(QuickAction.this, pos, actionId);
				}
				dismiss();
			}
		});
		tracks.addView(row);
	}

	public int getActionItemCount() {
		return tracks.getChildCount();
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	public boolean isShowing() {
		return window.isShowing();
	}

	/** Shows the popup below the anchor, or above it when the screen has more room there. */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		View root = anchor.getRootView();
		scroll.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int x = Math.max(0, Math.min(location[0], root.getWidth() - scroll.getMeasuredWidth()));
		int below = location[1] + anchor.getHeight();
		int y = (below + scroll.getMeasuredHeight() > root.getHeight() && location[1] > root.getHeight() - below)
				? Math.max(0, location[1] - scroll.getMeasuredHeight()) : below;
		show(anchor, new Point(x, y), true);
	}

	/** Shows the popup at the given place (an earlier popup's mLayout); without a place, as show(anchor). */
	public void show(View anchor, Point layout, boolean animate) {
		if (layout == null) {
			show(anchor);
			return;
		}
		mLayout = layout;
		window.setAnimationStyle(animate ? -1 : 0);
		window.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, layout.x, layout.y);
	}

	public void dismiss() {
		window.dismiss();
	}

	public void dismiss(boolean animate) {
		if (!animate) {
			window.setAnimationStyle(0);
			window.update();
		}
		window.dismiss();
	}
}
