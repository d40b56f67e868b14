/*
 * Settings screen for the task list, with two checkable toggles and a sort-order row, all backed
 * by the application preferences. Each change is written to the preferences first, and the screen
 * then redraws itself from them through updateUI, so the views show what was stored. The sort
 * order is an integer where 0 means date and 1 means contact.
 */
package com.evvenex.apps.procallmobile.ui.tasks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.EstosApplicationPreferences;
import com.evvenex.apps.procallmobile.R;

public class TasksSettingsActivity extends BaseActivity
{
	private CheckedTextView showCompletedCallsView;
	private CheckedTextView showEntriesWithoutDateView;
	private TextView sortOrder;
	
	private EstosApplicationPreferences prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.IDS_EINSTELLUNGEN);
		// The preferences must be fetched and the views bound in initUI before updateUI reads the
		// one and sets the other.
		prefs = getPreferences();
		initUI();
		updateUI();
	}
	
	private void initUI()
	{
		setContentView(R.layout.task_settings);
		showCompletedCallsView = (CheckedTextView) findViewById(R.id.ShowCompletedCalls);
		showEntriesWithoutDateView = (CheckedTextView) findViewById(R.id.ShowEntriesWithoutDate);
		
		ViewGroup sortByContainer = (ViewGroup) findViewById(R.id.SortBy);
		// The sort row uses the platform text1/text2 ids: text1 holds the fixed heading, and
		// text2, kept in sortOrder, shows the current choice.
		TextView title = (TextView) sortByContainer.findViewById(android.R.id.text1);
		title.setText(R.string.IDS_SORT_ORDER);
		sortOrder = (TextView) sortByContainer.findViewById(android.R.id.text2);
		sortByContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onChangeSortOrderPressed();
			}
		});
		
	}

	public void onShowCompletedCallsPressed(View view)
	{
		// The new value is the inverse of what the checkbox shows now; updateUI then sets the
		// checkmark from the stored preference.
		boolean show = !showCompletedCallsView.isChecked();
		prefs.setShowCompletedTaskCalls(show);
		updateUI();
	}
	
	public void onShowEntriesWithoutDatePressed(View view)
	{
		boolean show = !showEntriesWithoutDateView.isChecked();
		prefs.setShowEntriesWithoutDate(show);
		updateUI();
	}

	private void updateUI()
	{
		boolean showCompletedCalls = prefs.showCompletedTaskCalls();
		showCompletedCallsView.setChecked(showCompletedCalls);
		boolean showEntriesWithoutDate = prefs.showTasksWithoutDate();
		showEntriesWithoutDateView.setChecked(showEntriesWithoutDate);
		int sortOrderId = prefs.getTasksSortOrder();
		sortOrder.setText(getSortOrderDescription(sortOrderId));
	}

	private String getSortOrderDescription(int sortOrderId)
	{
		String description = null;
		// Values other than 0 and 1 leave the description null.
		switch(sortOrderId)
		{
			case 0: description = this.getString(R.string.IDS_COLUMN_DATE); break;
			case 1: description = this.getString(R.string.IDS_CONTACT); break;
		}
		return description;
	}

	private void onChangeSortOrderPressed()
	{
		// The entry order must match the ids in getSortOrderDescription, because the tapped
		// position is stored as the sort order. For example, tapping the second entry saves 1,
		// which is shown as contact.
		String[] listData = new String[]{this.getString(R.string.IDS_COLUMN_DATE), this.getString(R.string.IDS_CONTACT)};
		final ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_1, listData);
		new AlertDialog.Builder(this)
				.setAdapter(listAdapter, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int position)
					{
						prefs.setTasksSortOrder(position);
						updateUI();
					}
				})
				.setTitle(R.string.IDS_SORT_ORDER)
				.create()
				.show();
	}

}
