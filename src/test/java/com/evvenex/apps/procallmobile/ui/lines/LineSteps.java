package com.evvenex.apps.procallmobile.ui.lines;

import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.ui.dashboard.EstosDashboardActivity;

/** Steps to a line and on its screens: the dashboard's lines popup, dialpad keys, a shown text. */
public final class LineSteps {

	private LineSteps() {
	}

	/** Taps the lines in the dashboard header and picks the popup row with this title (a line's number, or the appointment). */
	public static void pick(AppDriver d, final EstosDashboardActivity dash, final String title) throws Exception {
		d.until("a row " + title + " in the lines popup", new Callable<Boolean>() {
			public Boolean call() {
				if (((ViewGroup) dash.findViewById(R.id.lines)).getChildCount() == 0) {
					return false;
				}
				dash.findViewById(R.id.lines).performClick();
				PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				ViewGroup rows = (ViewGroup) popup.getContentView().findViewById(R.id.tracks);
				for (int i = 0; i < rows.getChildCount(); i++) {
					if (title.equals(text(rows.getChildAt(i), R.id.tv_title))) {
						rows.getChildAt(i).performClick();
						return true;
					}
				}
				popup.dismiss();
				return false;
			}
		});
		d.idle();
	}

	/** Opens the dialpad of the line with this number from the dashboard, as when no call is active. */
	public static LineDialpadActivity dialpad(AppDriver d, EstosDashboardActivity dash, String number) throws Exception {
		pick(d, dash, number);
		return d.next(LineDialpadActivity.class);
	}

	/** Presses dialpad keys, one per character. */
	public static void keys(AppDriver d, LineDialpadActivity pad, String keys) {
		for (char c : keys.toCharArray()) {
			press(pad, c);
			d.idle();
		}
	}

	/** Presses one key without letting anything else run. */
	public static void press(LineDialpadActivity pad, char key) {
		GridView grid = (GridView) pad.findViewById(R.id.dialpad);
		grid.getAdapter().getView(Arrays.asList(DialpadGridAdapter.BUTTONS).indexOf(String.valueOf(key)), null, grid).performClick();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
