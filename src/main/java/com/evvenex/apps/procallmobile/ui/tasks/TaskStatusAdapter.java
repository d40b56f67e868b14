/*
 * Supplies the rows of a fixed five-entry task-state picker. Each row shows the big icon and the
 * label that TasksHelper maps for its state. The row whose state equals the one given to
 * setCurrentlyActiveState has its active marker made visible. getView reads that state each time
 * it builds a row, so a change affects only rows built afterwards.
 */
package com.evvenex.apps.procallmobile.ui.tasks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Task;

class TaskStatusAdapter extends BaseAdapter
{
	private final LayoutInflater layoutInflater;
	private final Task.TaskState[] states;
	private Task.TaskState currentlyActiveState;
	
	TaskStatusAdapter(Context context)
	{
		layoutInflater = LayoutInflater.from(context);
		// The array order fixes the row order, and getItem(position) returns the state at that
		// index, so a chosen position maps straight back to a TaskState.
		this.states = new Task.TaskState[] {Task.TaskState.NOT_STARTED, Task.TaskState.DONE, Task.TaskState.IN_PROGRESS, Task.TaskState.WAITING_FOR_OTHERS, Task.TaskState.DEFERRED};
	}
	
	void setCurrentlyActiveState(Task.TaskState activeState)
	{
		this.currentlyActiveState = activeState;
	}
	
	@Override
	public int getCount()
	{
		return states.length;
	}

	@Override
	public Task.TaskState getItem(int position)
	{
		return states[position];
	}

	@Override
	public long getItemId(int position)
	{
		return -1;
	}

	@Override
	public View getView(int position, View ignoredConvertView, ViewGroup parent)
	{
		ViewGroup vg;
		Task.TaskState state = states[position];
		int imageResId = TasksHelper.getImageResIdFor(state, true);
		int labelResId = TasksHelper.getLabelResIdFor(state);
		// A new row is inflated on each call instead of reusing the passed view, so a marker shown
		// for an earlier state cannot linger.
		vg = (ViewGroup) layoutInflater.inflate(R.layout.task_state_listitem, null);
		((ImageView) vg.findViewById(R.id.image)).setImageResource(imageResId);
		((TextView) vg.findViewById(R.id.text)).setText(labelResId);
		
		if(states[position] == currentlyActiveState)
		{
			((ImageView) vg.findViewById(R.id.active)).setVisibility(View.VISIBLE);
		}
		return vg;
	}
}
