// Stand-in for net.londatiga.android.ActionItem of the QuickAction popup library (no registry serves it): one entry of
// a QuickAction, an action id with its title and icon.
package net.londatiga.android;

import android.graphics.drawable.Drawable;

public class ActionItem {
	final int actionId;
	final String title;
	final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}
}
