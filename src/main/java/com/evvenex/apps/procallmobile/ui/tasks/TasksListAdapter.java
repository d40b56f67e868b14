/*
 * Backs a task list: callers fill it through set or add, which merge incoming tasks into one
 * in-memory list and notify the attached view. getView renders each task as an icon, a title and a
 * start date. Each row keeps a ViewHolder in its tag, so its three child views are looked up once
 * per inflated row.
 */
package com.evvenex.apps.procallmobile.ui.tasks;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Task;
import com.evvenex.apps.procallmobile.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

class TasksListAdapter extends BaseAdapter
{
	private final List<Task> tasks = new ArrayList<Task>();

	private final LayoutInflater layoutInflater;
	private final Resources resources;
	private final Context context;
	
	TasksListAdapter(Context context)
	{
		layoutInflater = LayoutInflater.from(context);
		resources = context.getResources();
		this.context = context;
	}
	
	/**
	 * Returns the first task whose id equals the argument, or null if none does. The argument must
	 * not be null, because equals is called on it.
	 */
	public Task getTaskById(String id)
	{
		Task result = null;
		
		for(Task task : tasks)
		{
			if(id.equals(task.id))
			{
				result = task;
				break;
			}
		}
		return result;
	}
	
	@Override
	public int getCount()
	{
		return tasks.size();
	}

	@Override
	public Task getItem(int position)
	{
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return -1;
	}

	/**
	 * Clearing first makes this a full replacement; passing null or an empty list leaves the
	 * adapter empty and still notifies the view.
	 */
	public void set(List<Task> tasks)
	{
		this.tasks.clear();
		add(tasks);
	}
	
	public void add(List<Task> tasks)
	{
		if(tasks != null && !tasks.isEmpty())
		{
			int idx;
			for(Task task : tasks)
			{
				// indexOf relies on Task.equals. A task equal to one already held replaces it at
				// the same position; otherwise it is appended. This keeps the order of first
				// appearance, and an incoming duplicate overwrites the earlier copy.
				idx = this.tasks.indexOf(task);
				if(idx != -1)
				{
					this.tasks.set(idx, task);
				}
				else
				{
					this.tasks.add(task);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh;
		if(convertView == null)
		{
			convertView = createView();
		}
		// Views passed back here were produced by createView, so the tag holds a ViewHolder.
		vh = (ViewHolder) convertView.getTag();
		
		Task task = tasks.get(position);
		
		int imgResId = TasksHelper.getImageResIdFor(task, true);
		vh.icon.setImageResource(imgResId);
		
		String title = resources.getString(R.string.IDS_CALL_UNKNOWN);
		
		// The title falls back in order: contact display name, then subject, then body, then the
		// unknown-call string. For example, a task with no contact and an empty subject but the
		// body "Call back" shows "Call back".
		if(task.contact != null && !TextUtils.isEmpty(task.contact.displayName))
		{
			title = task.contact.displayName;
		}
		else if(!TextUtils.isEmpty(task.subject))
		{
			title = task.subject;
		}
		else if(!TextUtils.isEmpty(task.body))
		{
			title = task.body;
		}
		vh.title.setText(title);
		
		String label = context.getString(R.string.IDS_NO_DATE);
		
		if(task.startdate != null)
		{
			label = DateUtils.getDateOnly(context, task.startdate);
		}
		vh.label.setText(label);
		
		return convertView;
	}
	
	private View createView()
	{
		ViewGroup parent;
		ViewHolder vh;
		
		parent = (ViewGroup) layoutInflater.inflate(R.layout.task_listitem, null);
		vh = ViewHolder.fromParent(parent);
		
		parent.setTag(vh);
		return parent;
	}
	
	private static class ViewHolder
	{
		final ImageView icon;
		final TextView title;
		final TextView label;
		
		private ViewHolder(ViewGroup parent)
		{
			this.icon = (ImageView) parent.findViewById(R.id.TaskIcon);
			this.title = (TextView) parent.findViewById(R.id.ContactName);
			this.label = (TextView) parent.findViewById(R.id.When);
		}
		
		static ViewHolder fromParent(ViewGroup parent)
		{
			return new ViewHolder(parent);
		}
	}
	
}
