/*
 * Shows the call journal in a pull-to-refresh list and lets the user act on single entries. The
 * list is filled from the bound event service's journal, both when the service binds and whenever
 * it reports a journal change. A reload switches the session's event types rather than fetching
 * the list directly. Tapping an entry opens a quick-action popup to dial, mark as read or delete.
 * Mark-read and delete run as asynchronous server requests and change the adapter only when they
 * succeed. Dialing shows a chooser between the phone's own dialer and the user's lines.
 */
package com.evvenex.apps.procallmobile.ui.journal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.ClientCapabilities;
import com.evvenex.apps.procallmobile.io.model.EventStatus;
import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.io.model.JournalEntry;
import com.evvenex.apps.procallmobile.io.model.Line;
import com.evvenex.apps.procallmobile.net.AsyncRequestExecutor;
import com.evvenex.apps.procallmobile.net.BaseResponse;
import com.evvenex.apps.procallmobile.net.filters.PagingFilter;
import com.evvenex.apps.procallmobile.net.filters.TimespanFilter;
import com.evvenex.apps.procallmobile.net.requests.DeleteJournalEntryRequest;
import com.evvenex.apps.procallmobile.net.requests.GetJournalRequest;
import com.evvenex.apps.procallmobile.net.requests.PutChangeJournalRequest;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.utils.AsyncRequestUtils;
import com.evvenex.apps.procallmobile.utils.Utils;
import com.evvenex.apps.procallmobile.utils.XLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class JournalActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "JournalActivity";
	/**
	 * Event types passed to changeSession on every reload: the status counter plus journal events.
	 */
	private static final EventTypes[] eventTypes = {EventTypes.eventstatus, EventTypes.journalevents};
	
	/**
	 * Action ids given to each ActionItem; the quick-action click listener switches on these
	 * values, so they must stay distinct.
	 */
	private static final int QUICK_ACTION_DIAL = 0;
	private static final int QUICK_ACTION_MARK_AS_READ = 1;
	private static final int QUICK_ACTION_DELETE = 2;
	
	private PullToRefreshListView ptrListView;
	private JournalListAdapter listAdapter;
	private QuickAction currentQuickAction;
	private View footerView;
	
	/**
	 * Page size for preloadJournalFromServer, which asks for entries 0 to 25 within one month.
	 */
	private static final int JOURNAL_PRELOADING_COUNT = 25;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

	private void initUI() {
		setContentView(R.layout.journal_activity);

		// Init PTR ListView
		ptrListView = (PullToRefreshListView)findViewById(R.id.ptr_list);
		// The adapter and item-click listener go on the inner ListView, not the pull-to-refresh
		// wrapper; the wrapper only handles the empty view and refresh callbacks.
		ListView listView = ptrListView.getRefreshableView();

		// Init adapter and set it to list-view
		listAdapter = new JournalListAdapter(this);
		listView.setAdapter(listAdapter);


		
		ptrListView.setEmptyView(findViewById(android.R.id.empty));
		listView.setOnItemClickListener(this);
		// A zero (transparent) cache colour hint keeps the list background from flashing a solid
		// colour while scrolling.
		listView.setCacheColorHint(0);
		listView.setDrawingCacheEnabled(false);
		
		View listFooter = findViewById(R.id.ListFooter);
		// These two footer radio buttons switch the adapter between showing all entries and only
		// missed calls; neither one reloads from the server.
		RadioButton bAll = (RadioButton)listFooter.findViewById(R.id.Button1);
		RadioButton bMissed = (RadioButton)listFooter.findViewById(R.id.Button2);
		bAll.setText(R.string.IDS_ALL);
		bMissed.setText(R.string.IDS_ABSENTCALL);
		bAll.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				listAdapter.doShowAllEntries(true);
				
			}
		});
		bMissed.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				listAdapter.doShowAllEntries(false);
			}
		});

		// Set a listener to be invoked when the list should be refreshed. Load from server here
		ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadJournalFromServer();
			}
		});
		
		hideButtonsForEventSetup();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// The popup is dismissed and dropped on pause so it does not stay attached to a window
		// that is leaving the screen.
		if (currentQuickAction != null) {
			if (currentQuickAction.isShowing()) {
				currentQuickAction.dismiss();
			}
			
			currentQuickAction = null;
		}
	}

	@Override
	protected void onEventServiceBinded(EventService.EventServiceBinder binder) {
		// Get journal-entries from binded event-service and add it to adapter
		List<JournalEntry> journalEntries = binder.data().getJournal();
		
		
		// Shows the service's cached journal at once, before any server reload finishes.
		listAdapter.set(journalEntries);
		XLog.d(TAG, "Received journal-entries from event service: " + journalEntries.size());

		// Load journal from server, but only if we are online
		if(binder.getService().isOnlineState()) {
			// When the last session did not include journal events, the refresh spinner is started
			// here; onNewServiceEvent stops it once the service reports back.
			if(getPreferences().getLastEventTypesAsSet().contains(EventTypes.journalevents) != true) {
				ptrListView.setRefreshing();
			}
			
			loadJournalFromServer();
		}
		
		// The balloon is set from the service's current status, so the count appears without
		// waiting for a status event.
		updateTabBalloon(binder.data().getEventStatus());
		
	}
	
	/**
	 * Runs after setup, after every service event and after every reload. The null check on the
	 * load-more button means later calls, after the first removal, only reset the empty text.
	 */
	private void hideButtonsForEventSetup() {
		ptrListView.getRefreshableView().removeFooterView(footerView);
		
		((TextView)findViewById(android.R.id.empty).findViewById(R.id.text_empty)).setText(R.string.IDS_JOURNAL_EMPTY);
		View showMoreButton = findViewById(android.R.id.empty).findViewById(R.id.empty_load_more_button);
		
		if(showMoreButton != null) {
			((RelativeLayout) showMoreButton.getParent()).removeView(showMoreButton);
		}
	}

	/**
	 * Worked example: with a count of 3, top padding is 10dp and the balloon is visible; with 0,
	 * top padding is 5dp and the balloon is gone. Side padding is always 10dp and bottom padding
	 * 2dp. A null status leaves the views unchanged.
	 */
	private void updateTabBalloon(EventStatus eventStatus) {
		if(eventStatus != null) {
			View radioGrp = findViewById(R.id.RadioGroup);
			TextView balloon = (TextView)findViewById(R.id.DashboardBalloon);
			int count = eventStatus.journalevents;
			int paddingSmall = Utils.dipToPx(5, context());
			int paddingLarge = Utils.dipToPx(10, context());
			int sides = paddingLarge;
			int top = count > 0 ? paddingLarge : paddingSmall;
			int bottom = Utils.dipToPx(2, context());
			radioGrp.setPadding(sides, top, sides, bottom);
			balloon.setText(EventStatus.formatForDisplay(count));
			balloon.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onNewServiceEvent(int flags, EventService.EventServiceBinder binder) {
		// Event status changed
		if (Utils.hasFlag(flags, 8)) {
			updateTabBalloon(binder.data().getEventStatus());
			showProgress(false);
		}

		// Journal changed
		if (Utils.hasFlag(flags, 4)) {
			// Get journal-entries from binded event-service and add it to adapter
			List<JournalEntry> entries = binder.data().getJournal();
			listAdapter.set(entries);

			showProgress(false);
		}
		
		// When any event arrives, call on refresh complete to hide *Pull to Refresh*
		ptrListView.onRefreshComplete();
		
		hideButtonsForEventSetup();
	}

	@Override
	public void showProgress(boolean show) {
		super.showProgress(show);
		
		// The empty view shows a loading text while progress is shown and is cleared otherwise.
		TextView emptyView = (TextView)findViewById(android.R.id.empty).findViewById(R.id.text_empty);
		
		if(show) {
			emptyView.setText(R.string.IDS_JOURNAL_LOADING);
		} else {
			emptyView.setText(new String());
		}
	}

	// ========================================================================
	//  Load from server
	// ========================================================================
	public void onShowMoreButtonClick(View v) {
		// Shows the spinner before reloading, so the user sees the request even when it was not
		// started by a pull gesture.
		ptrListView.setRefreshing();
		loadJournalFromServer();
	}

	private void loadJournalFromServer() {
		// When the last session already included journal events, the spinner is stopped at once
		// instead of waiting for onNewServiceEvent.
		if(getPreferences().getLastEventTypesAsSet().contains(EventTypes.journalevents) != false) {
			ptrListView.onRefreshComplete();
		}
		
		// New journal data comes back through onNewServiceEvent after this session change, not as
		// a return value.
		changeSession(eventTypes);
		
		hideButtonsForEventSetup();
	}

	/**
	 * Fetches one page directly from the server and writes the result into both the service's data
	 * and the adapter, so they stay in step. A failure is only logged and leaves the list
	 * unchanged.
	 */
	private void preloadJournalFromServer() {
		GetJournalRequest request = new GetJournalRequest();
		request.setPagingFilter(new PagingFilter(0, JOURNAL_PRELOADING_COUNT));
		request.setTimespanFilter(TimespanFilter.oneMonth());
		
		new AsyncRequestExecutor<List<JournalEntry>>(this)
			.setOnResultListener(new AsyncRequestExecutor.OnResultListener<List<JournalEntry>>() {
				@Override
				public void onSucceeded(BaseResponse<List<JournalEntry>> r) {
					XLog.d(TAG, "preloadJournalFromServer succeeded.");
					
					List<JournalEntry> journal = r.parsedData;
					binder.data().setJournal(journal);
					listAdapter.set(journal);
				}
				
				@Override
				public void onFailed(Exception e) {
					XLog.w(TAG, "preloadJournalFromServer failed.", e);
				}
			}).execute(request);
	}
	
	
	// ========================================================================
	//  List-View and Quick-Actions: dial, set read, delete
	// ========================================================================
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is shifted by one because the pull-to-refresh list puts a header row ahead
		// of the adapter's items.
		JournalEntry journalEntry = (JournalEntry)listAdapter.getItem(position - 1);
		if (journalEntry != null) {
			showQuickActionFor(journalEntry, view);
		} else {
			// A click without an entry is treated as a request to load more.
			onShowMoreButtonClick(null);
		}
	}
	
	private void showQuickActionFor(final JournalEntry journalEntry, View anchor) {
		QuickAction quickAction = new QuickAction(this);
		// Entries without a call type are treated as PBX calls
		final String calltype = (journalEntry.calltype == null) ? "CALLTYPEPBX" : journalEntry.calltype;
		boolean canAvCall = ClientCapabilities.supports(binder, "AV_AUDIO") && (binder != null) && (binder.getService().getAVSignaling() != null);
		
		// Just add dial action when journal-entry has a phonenumber and it is allowed to dial, regarding AV-calls is allowed by capabilities
		if((journalEntry != null) && !TextUtils.isEmpty(journalEntry.phonenumber) && (calltype.equals("CALLTYPEPBX") || (canAvCall == true))) {
			addDialQuickActionTo(quickAction, calltype);
		}
		

		if(isAllowedToDeleteJournalEntries() == true) {
			addQuickActionDelete(quickAction);
		}
		
		// Already-read entries get no mark-as-read action.
		if(!journalEntry.read){
			addQuickActionMarkAsReadTo(quickAction);
		}

		
		
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				switch (actionId) {
				case QUICK_ACTION_DIAL:
					// Audio-chat entries are offered over AV signalling without video. Audio-video
					// entries ask for video only when AV_VIDEO is supported. Any other call type,
					// including null, goes through the line chooser in dialNumber.
					if(journalEntry.calltype != null && journalEntry.calltype.equals("CALLTYPEAUDIOCHAT")) {
						binder.getService().getAVSignaling().offer(journalEntry.phonenumber, false);
					} else if(journalEntry.calltype != null && journalEntry.calltype.equals("CALLTYPEAUDIOVIDEOCHAT")) {
						binder.getService().getAVSignaling().offer(journalEntry.phonenumber, ClientCapabilities.supports(binder, "AV_VIDEO"));
					} else {
						dialNumber(journalEntry.phonenumber, JournalActivity.this);
					}
					break;

				case QUICK_ACTION_MARK_AS_READ:
					changeReadState(journalEntry, true);
					break;
					
				case QUICK_ACTION_DELETE:
					deleteEntry(journalEntry);
					break;

				default:
					break;
				}
			}
		});

		// Clearing the field on dismiss keeps onPause from dismissing a popup that is already
		// closed.
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
				currentQuickAction = null;
			}
		});

		// When no action applies, no popup is shown and currentQuickAction keeps its previous
		// value.
		if (quickAction.getActionItemCount() > 0) {
			quickAction.show(anchor);
			currentQuickAction = quickAction;
		}
	}
	
	/**
	 * The label comes from the call type: the default is dial, and it changes only for the two
	 * chat types.
	 */
	private void addDialQuickActionTo(QuickAction quickAction, final String calltype) {
		String description = getResources().getString(R.string.IDS_DIAL_NUMBER);
		
		if(calltype != null && calltype.equals("CALLTYPEAUDIOCHAT")) {
			description = getResources().getString(R.string.IDS_AUDIO_CHAT);
		} else if(calltype != null && calltype.equals("CALLTYPEAUDIOVIDEOCHAT")) {
			description = getResources().getString(R.string.IDS_VIDEO_CHAT);
		}
		quickAction.addActionItem(new ActionItem(QUICK_ACTION_DIAL, description, getResources().getDrawable(R.drawable.ic_action_dial)));
	}
	
	private void addQuickActionMarkAsReadTo(QuickAction quickAction) {
		quickAction.addActionItem(new ActionItem(QUICK_ACTION_MARK_AS_READ, getResources().getString(R.string.IDS_MARK_AS_READ), getResources().getDrawable(R.drawable.ic_action_readed)));
	}
	
	private void addQuickActionDelete(QuickAction quickAction) {
		quickAction.addActionItem(new ActionItem(QUICK_ACTION_DELETE, getResources().getString(R.string.IDS_DELETE), getResources().getDrawable(R.drawable.ic_action_delete)));
	}
	
	private boolean isAllowedToDeleteJournalEntries() {
		return ClientCapabilities.supports(binder, "JOURNAL_DELETE_ALLOWED");
	}

	
	// ========================================================================
	//  Dial
	// ========================================================================
	public static synchronized void dialNumber(final String targetPhoneNumber, final BaseActivity activity) {
		// An empty or null number does nothing: no dialog is shown.
		if(!TextUtils.isEmpty(targetPhoneNumber)) {
			List<Line> allLines = new ArrayList<Line>();
			List<Line> remoteOfficeLines = new ArrayList<Line>();
			final List<Line> lines;

			// Without a binder both line lists stay empty, so the dialog offers only the
			// smartphone option.
			if (activity.binder != null) {
				for (Line line : activity.binder.data().getLines()) {
					if (line.isRemoteOfficeEnabled()) {
						remoteOfficeLines.add(line);
					}
					allLines.add(line);
				}
			}
			
			XLog.d(TAG, "RemoteOfficeLines: " + remoteOfficeLines.size() );
			// Remote-office lines win whenever at least one exists. Example: with lines A (remote
			// office) and B, only A is offered.
			lines = (remoteOfficeLines.size() > 0) ? remoteOfficeLines : allLines;
			
			
			Resources res = activity.getResources();
			List<String> userOptions = new ArrayList<String>();
			userOptions.add(res.getString(R.string.IDS_MAKECALL_SMARTPHONE));

			// Remote-office labels are numbered only when more than one line is listed, for
			// example "(1)" and "(2)". Other lines are labelled with their own number.
			for(int i = 0; i < lines.size(); i++) {
				Line line = lines.get(i);

				if(line.isRemoteOfficeEnabled()) {
					String ro = res.getString(R.string.IDS_MAKECALL_REMOTEOFFICE);
					if(lines.size() > 1)
						ro += " ("+(i+1)+")";
					userOptions.add(ro);
				} else {
					userOptions.add(res.getString(R.string.IDS_MAKECALL_REMOTECONTROL, line.number));
				}
			}


			@SuppressLint("InflateParams")
			final View view = LayoutInflater.from(activity).inflate(R.layout.call_dialog, null);
			TextView messageView = (TextView)view.findViewById(android.R.id.text1);
			messageView.setText(activity.getString(R.string.IDS_DIALSELECTION, targetPhoneNumber));
			// The dialog reference is final so the list listener can dismiss it before it starts
			// the call.
			final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
			ListView listView = (ListView)view.findViewById(android.R.id.list);
			listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.line_listitem, userOptions));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					dialog.dismiss();

					// Option 0 is always the smartphone dialer, so option n maps to lines.get(n -
					// 1); for example, position 2 calls from the second listed line.
					if(position == 0) {
						callFromSmartphone(targetPhoneNumber, activity);
					} else if(lines != null && lines.size() >= position) {
						AsyncRequestUtils.executeCall(lines.get(position - 1), targetPhoneNumber, activity);
					}
				}
			});
			dialog.show();
		}
	}
	
	// ========================================================================
	//  Read-State
	// ========================================================================
	private void changeReadState(final JournalEntry journalEntry, boolean isRead) {
		// Only the id and the new read state go into the change object sent by the PUT request.
		final JournalEntry changes = new JournalEntry(journalEntry.id);
		changes.read = isRead;
	
		new AsyncRequestExecutor<JournalEntry>(this)
		.setOnResultListener(new AsyncRequestExecutor.OnResultListener<JournalEntry>() {
			@Override
			public void onSucceeded(BaseResponse<JournalEntry> r) {
				applyChangesLocal(changes);
			}
			
			private void applyChangesLocal(JournalEntry changedEntry) {
				List<JournalEntry> journalEntries = listAdapter.getJournalEntries();
				// The adapter entry is found with indexOf, which uses JournalEntry's equals. When
				// no entry matches, nothing changes locally.
				int idx = journalEntries.indexOf(changedEntry);
				
				if(idx != -1) {
					journalEntries.get(idx).read = changedEntry.read;
					listAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFailed(Exception e) {
				XLog.e(TAG, "Could not change read state of journal entry", e);
				handleError(R.string.IDS_ERROR_SET_JOURNAL_READ_STATE, e);
			}
		})
		.execute(new PutChangeJournalRequest(changes));
	}

	/**
	 * The row is removed only after the server confirms the delete; on failure the row stays and
	 * an error is shown.
	 */
	private void deleteEntry(final JournalEntry journalEntry) {
		new AsyncRequestExecutor<JournalEntry>(this)
			.setOnResultListener(new AsyncRequestExecutor.OnResultListener<JournalEntry>() {
				@Override
				public void onSucceeded(BaseResponse<JournalEntry> r) {
					listAdapter.remove(journalEntry);
					listAdapter.notifyDataSetChanged();
				}
				
				@Override
				public void onFailed(Exception e) {
					XLog.e(TAG, "Could not delete journal entry", e);
					handleError(R.string.IDS_ERROR_DELETE_JOURNAL_ENTRY, e);
				}
			})
			.execute(new DeleteJournalEntryRequest(journalEntry));
	}

	
	// ========================================================================
	//  Call helper
	// ========================================================================
	private static void callFromSmartphone(String targetPhoneNumber, BaseActivity activity) {
		// ACTION_CALL places the call directly. Any throwable, such as a SecurityException when
		// call permission is missing, is logged instead of crashing.
		try {
			Uri uri = Uri.parse("tel:" + targetPhoneNumber);
			Intent dialIntent = new Intent(Intent.ACTION_CALL, uri);
			activity.startActivity(dialIntent);
		} catch (Throwable t) {
			XLog.w(TAG, "Calling " + targetPhoneNumber + " failed!", t);
		}
	}
	
	/**
	 * Does nothing unless the service is bound and the line list is not null. Only the first line
	 * whose id matches primaryLine is used.
	 */
	private static void callFromPrimaryLine(String primaryLine, String targetPhoneNumber, BaseActivity activity) {
		if(activity.isServiceBinded()) {
			List<Line> myLines = activity.binder.data().getLines();
			if(myLines != null) {
				for(Line line : myLines) {
					if(line.id.equals(primaryLine)) {
						askAndCallFromPrimaryLine(line, targetPhoneNumber, activity);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * The call is placed through the given line only after the user confirms with yes; choosing no
	 * just closes the dialog.
	 */
	private static void askAndCallFromPrimaryLine(final Line primaryLine, final String targetPhoneNumber, final BaseActivity activity) {
		new AlertDialog.Builder(activity)
			.setMessage(String.format(activity.getString(R.string.IDS_DIALSELECTION), targetPhoneNumber))
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AsyncRequestUtils.executeCall(primaryLine, targetPhoneNumber, activity);
				}
			})
			.setNegativeButton(android.R.string.no, null)
			.create()
			.show();
	}
}
