/*
 * Helpers that find views by the app's own markers instead of by position: a dashboard tile by the
 * tag DashboardItems.get gives for its item id, and an action-bar button by the resource id its
 * drawable was created from. tile also hands back the screen the tap starts.
 */
package com.evvenex.apps.procallmobile.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.ui.dashboard.DashboardItems;

/** Taps the user makes on any screen: a dashboard tile, an action-bar button. */
public final class ScreenSteps {

	private ScreenSteps() {
	}

	/** Taps the dashboard tile with the given item id (DashboardItems.ID_...). */
	public static void tap(Activity dash, int itemId) {
		// If no view carries that tag, findViewWithTag returns null and performClick throws a
		// NullPointerException.
		dash.getWindow().getDecorView().findViewWithTag(DashboardItems.get(itemId)).performClick();
	}

	/** Taps the dashboard tile with the given item id and opens the screen it starts. */
	public static <T extends Activity> T tile(AppDriver d, Activity dash, int itemId, Class<T> screen) throws Exception {
		tap(dash, itemId);
		return d.next(screen);
	}

	/** Taps the action-bar button that shows the given icon. */
	public static void action(AppDriver d, Activity screen, int iconResId) {
		ViewGroup bar = (ViewGroup) screen.getWindow().getDecorView().findViewById(R.id.ActionBarContainer);
		for (int i = 0; i < bar.getChildCount(); i++) {
			ImageView icon = (ImageView) bar.getChildAt(i).findViewById(R.id.icon);
			// Children without an icon view are skipped, and the first icon created from the
			// wanted resource is clicked. If nothing matches, the loop ends and the AssertionError
			// is thrown.
			if (icon != null && shadowOf(icon.getDrawable()).getCreatedFromResId() == iconResId) {
				icon.performClick();
				d.idle();
				return;
			}
		}
		throw new AssertionError("no action button with that icon");
	}
}
