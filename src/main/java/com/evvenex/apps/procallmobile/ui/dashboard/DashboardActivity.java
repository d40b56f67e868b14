package com.evvenex.apps.procallmobile.ui.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.utils.Utils;

/**
 * The dashboard is the home screen which provides a interface that enables the users to access the major features
 * quickly and intuitively. It consists of multiple pages. The pages can be browsed by swiping. Each page is made up
 * of multiple dashboard items with Icons and textual labels. To start a feature a user can click the item.
 * 
 */
public abstract class DashboardActivity extends BaseActivity {

	/**
	 * Lines in this file are matched against the same ID_LINES item that DashboardItems builds, so
	 * item ids and click handling must stay in step.
	 */
	static final String TAG = "DashboardActivity"; //$NON-NLS-1$

	/** This represents the ViewPager / a scrollable set of pages. */
	private ViewPager viewPager;

	/** This represents the indicator that shows the pages number. */
	private DashboardPageIndicator pageIndicator;

	/** This represents the viewPager's pagerAdapter. */
	private DashboardAdapter pagerAdapter;

	public static final String BROADCAST_INVALIDATE_DASHBOARD = "com.evvenex.apps.procallmobile.ui.dashboard.invalidate";

	/** Used for invalidating dashboard. */
	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (viewPager != null) {
				// With getItemPosition returning POSITION_NONE, this rebuilds every page, so
				// changed labels, enabled states or balloon texts become visible.
				viewPager.getAdapter().notifyDataSetChanged();
			}
		}
	};

	public DashboardActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showActionBar(false);

		// Must run before the adapter is created, because DashboardItems.count() returns 0 until
		// the items exist.
		DashboardItems.create(this);

		setContentView(R.layout.dashboard_layout);
		viewPager = (ViewPager) findViewById(R.id.DashboardViewPager);
		pageIndicator = (DashboardPageIndicator) findViewById(R.id.DashboardIndicator);

		FragmentManager fm = getSupportFragmentManager();
		pagerAdapter = new DashboardAdapter(fm);
		int maxItems = getResources().getInteger(R.integer.dashboardItemsPerPage);
		// Must precede setAdapter, since getCount() divides by this value; non-positive values are
		// ignored and the default of 1 stays.
		pagerAdapter.setMaxItems(maxItems);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (pageIndicator != null) {
					pageIndicator.setCurrentPageIndex(position);
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		pageIndicator.setIndicatorResIds(R.drawable.dashboard_page_indicator_active,
				R.drawable.dashboard_page_indicator_inactive);
		// With one page or fewer the indicator turns itself invisible.
		pageIndicator.setPageNumber(pagerAdapter.getCount());
		pageIndicator.setCurrentPageIndex(0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(BROADCAST_INVALIDATE_DASHBOARD);
		// Registered only while resumed, so invalidation broadcasts sent while paused are not
		// received; each register must be matched by the unregister in onPause.
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(broadcastReceiver);
	}

	public final static class DashboardPageFragment extends Fragment {

		static final String TAG = "DashboardPageFragment"; //$NON-NLS-1$

		/** This represents the page number. */
		private int pageNumber;

		/** This represents the amount of items on one page. */
		private int itemsPerPage;

		/** Handles the onClick event if a dashboard item is clicked. */
		private final View.OnClickListener onItemClickedListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Object tag = v.getTag();
				if (tag != null && tag instanceof DashboardItems.DashboardItem) {
					DashboardItems.DashboardItem dashboardItem = (DashboardItems.DashboardItem) tag;

					Intent intent = dashboardItem.intent;
					FragmentActivity context = getActivity();
					// The lines item skips the enabled and intent checks and requires the host to
					// be an EstosDashboardActivity, otherwise the cast throws ClassCastException.
					if (dashboardItem.id == DashboardItems.ID_LINES) {
						((EstosDashboardActivity) context).onClickDashBoardItem_Leitungen(v);
					} else {
						// do nothing if item is disabled or intent is not resolvable
						if (dashboardItem.isEnabled() && Utils.isIntentAvailable(context, intent)) {
							// No item built in DashboardItems sets a request code, so this is 0
							// unless set elsewhere.
							int requestCode = dashboardItem.getRequestCode();
							context.startActivityForResult(intent, requestCode);
						}
					}
				}
			}
		};

		/**
		 * Instantiates a new dashboard page fragment.
		 */
		public DashboardPageFragment() {
		}

		/**
		 * Returns a fragment that represents a specific page in the dashboard.
		 *
		 * @param page
		 *            the page
		 * @param numberOfItems
		 *            the desired number of items per page.
		 * @return the dashboard page fragment
		 */
		static DashboardPageFragment newInstance(int page, int numberOfItems) {
			DashboardPageFragment pageFragment = new DashboardPageFragment();
			Bundle args = new Bundle();
			args.putInt("pageNumber", page); //$NON-NLS-1$
			args.putInt("itemsPerPage", numberOfItems); //$NON-NLS-1$
			pageFragment.setArguments(args);
			return pageFragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without arguments the fragment shows page 0 with one item per page.
			pageNumber = getArguments() != null ? getArguments().getInt("pageNumber") : 0; //$NON-NLS-1$
			itemsPerPage = getArguments() != null ? getArguments().getInt("itemsPerPage") : 1; //$NON-NLS-1$
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflateDashboardPage(inflater, container, pageNumber);
		}

		/**
		 * Inflate dashboard page.
		 *
		 * @param inflater
		 *            the inflater
		 * @param container
		 *            the container
		 * @param page
		 *            the page
		 * @return the view
		 */
		private View inflateDashboardPage(LayoutInflater inflater, ViewGroup container, int page) {
			ViewGroup item = (ViewGroup) inflater.inflate(R.layout.dashboard_page, container, false);

			// Rebuilds the shared items if DashboardItems.reset() was called since the last page
			// was drawn.
			DashboardItems.DashboardItem[] items = DashboardItems.get(getActivity());
			// Example with 7 items and 4 per page: page 1 gives from 4 and to min(7, 8) = 7, so
			// items 4 to 6. A page starting past the end stays empty.
			int from = page * itemsPerPage;
			int itemCount = items.length;
			int to = Math.min(itemCount, from + itemsPerPage);
			for (int idx = from; idx < to; idx++) {
				DashboardItems.DashboardItem dashboardItem = items[idx];
				addDashboardItem(inflater, dashboardItem, item);
			}

			return item;
		}

		/**
		 * Adds one dashboard item view to the parent group by using the specified inflater.
		 *
		 * @param inflater
		 *            used for inflating the dashboard item layout.
		 * @param item
		 *            specified the item to be inflated.
		 * @param parent
		 *            specifies the parent ViewGroup.
		 */
		private void addDashboardItem(LayoutInflater inflater, final DashboardItems.DashboardItem item, ViewGroup parent) {
			ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dashboard_item, parent, false);
			view.setOnClickListener(onItemClickedListener);
			view.setTag(item);
			ImageView icon = (ImageView) view.findViewById(R.id.DashboardItemImage);
			TextView label = (TextView) view.findViewById(R.id.DashboardItemLabel);

			// set label text
			int labelResId = item.getLabelResId();
			if (labelResId != DashboardItems.DashboardItem.NOT_DEFINED) {
				label.setText(labelResId);
			}

			// set view state enabled/disabled
			boolean enabled = item.isEnabled();
			view.setEnabled(enabled);

			// set icon image and alpha value
			int iconResId = item.getIconResId();
			if (iconResId != DashboardItems.DashboardItem.NOT_DEFINED) {
				icon.setImageResource(iconResId);
				// Disabled items are dimmed to 35% opacity; the alpha is only set when an icon is
				// defined.
				icon.setAlpha(enabled ? 1f : 0.35f);
			}

			// set additional information text
			String metaInformation = item.getMetaInformation();
			// The balloon is only made visible here, never hidden, so a null text leaves the
			// layout's own visibility.
			if (metaInformation != null) {
				TextView balloon = (TextView) view.findViewById(R.id.DashboardBalloon);
				balloon.setVisibility(View.VISIBLE);
				balloon.setText(metaInformation);
			}

			parent.addView(view);
		}

	}

	/**
	 * The adapter for one viewPager instance. It creates as much pages as necessary to display all items.
	 */
	private final static class DashboardAdapter extends FragmentPagerAdapter {

		/**
		 * This is used for invalidating a page (fragment) when dataSet changes.
		 */
		@Override
		public int getItemPosition(Object item) {
			// Forces the ViewPager to drop and recreate every page on notifyDataSetChanged instead
			// of keeping cached fragments.
			return FragmentPagerAdapter.POSITION_NONE;
		}

		/** This represents the max count of items per page. (needed by getCount) */
		private int maxItems = 1;

		/**
		 * Instantiates a new dashboard adapter.
		 *
		 * @param fm
		 *            the fm
		 */
		DashboardAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Sets the max items per page. This should be called as soon as the adapter is created.
		 *
		 * @param max
		 *            the max
		 */
		void setMaxItems(int max) {
			if (max > 0)
				this.maxItems = max;
		}

		@Override
		public Fragment getItem(int position) {
			return DashboardPageFragment.newInstance(position, maxItems);
		}

		@Override
		public int getCount() {
			// Ceiling division: 7 items at 4 per page gives 6 / 4 + 1 = 2 pages, 8 items also 2.
			// With no items, -1 / 4 truncates to 0, so one empty page remains.
			return (DashboardItems.count() - 1) / maxItems + 1;
		}

	}
}
