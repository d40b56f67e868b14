// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView, the 1.x pull-to-refresh library (no registry
// serves this API): a PullToRefreshBase around a ListView that carries exactly one header row, the pull header, added
// before any adapter and not selectable, so item positions start at 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, View header) {
		ListView list = new ListView(context);
		list.addHeaderView(header, null, false);
		return list;
	}

	public void setEmptyView(View emptyView) {
		getRefreshableView().setEmptyView(emptyView);
	}
}
