// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase, the 1.x pull-to-refresh library (no registry serves
// this API): a vertical LinearLayout around the refreshable view, with a header row that shows the pull and refreshing
// states. A pull down from the top past 60 dp and released starts the refresh, as does a tap on the header row
// (header.performClick() in a test); both call the OnRefreshListener. setRefreshing() only shows the refreshing state.
// The header row takes no room while idle.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public static interface OnRefreshListener {
		void onRefresh();
	}

	private final T refreshableView;
	private final LinearLayout headerContent;
	private final ProgressBar progress;
	private final TextView text;
	private final float pullDistance;
	private final int touchSlop;
	private OnRefreshListener listener;
	private boolean refreshing;
	private float startY = -1;
	private boolean pulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		pullDistance = 60 * context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		FrameLayout header = new FrameLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setGravity(Gravity.CENTER);
		int pad = (int) (pullDistance / 6);
		headerContent.setPadding(pad, pad, pad, pad);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setId(R.id.pull_to_refresh_progress);
		text = new TextView(context);
		text.setId(R.id.pull_to_refresh_text);
		text.setPadding(pad, 0, 0, 0);
		headerContent.addView(progress);
		headerContent.addView(text);
		header.addView(headerContent);
		// The library's header row has no such click trigger; here a tap starts a refresh, which
		// lets a test begin one with performClick.
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startRefresh();
			}
		});
		showState(false, false);

		refreshableView = createRefreshableView(context, header);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Makes the refreshable view and puts the header row in it. */
	protected abstract T createRefreshableView(Context context, View header);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Shows the refreshing state without calling the listener. */
	public final void setRefreshing() {
		refreshing = true;
		showState(true, false);
	}

	public final void onRefreshComplete() {
		refreshing = false;
		showState(false, false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return onPull(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return onPull(event) || super.onTouchEvent(event);
	}

	/** Follows a pull down from the top of the refreshable view; true while it owns the gesture. */
	private boolean onPull(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pulling = false;
			startY = (refreshing || refreshableView.canScrollVertically(-1)) ? -1 : event.getY();
			return startY >= 0 && refreshableView.getVisibility() != VISIBLE;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && (pulling || event.getY() - startY > touchSlop)) {
				pulling = true;
				showState(true, event.getY() - startY > pullDistance);
			}
			return pulling;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean wasPulling = pulling;
			pulling = false;
			if (wasPulling && event.getActionMasked() == MotionEvent.ACTION_UP && event.getY() - startY > pullDistance) {
				startRefresh();
			} else if (wasPulling) {
				showState(refreshing, false);
			}
			startY = -1;
			return wasPulling;
		default:
			return pulling;
		}
	}

	private void startRefresh() {
		if (!refreshing) {
			setRefreshing();
			if (listener != null) {
				listener.onRefresh();
			}
		}
	}

	/** Idle: the header row is empty. Pulling: the pull or release label. Refreshing: spinner and label. */
	private void showState(boolean visible, boolean releaseToRefresh) {
		headerContent.setVisibility(visible ? VISIBLE : GONE);
		progress.setVisibility(refreshing ? VISIBLE : GONE);
		text.setText(refreshing ? R.string.pull_to_refresh_refreshing_label
				: releaseToRefresh ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
	}
}
