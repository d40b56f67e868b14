/*
 * Maps a task or its state to the drawable and string resource ids used to display it, with the
 * icon in big or small size. The Task overloads reduce a null task or a null state to a null state
 * and delegate, so each pair ends in the same switch. A null or unlisted state logs a warning and
 * falls back to the not-available icon and the not-started label.
 */
package com.evvenex.apps.procallmobile.ui.tasks;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Task;
import com.evvenex.apps.procallmobile.utils.XLog;

public class TasksHelper
{
	private static final String TAG = "TasksHelper";
	
	public static int getImageResIdFor(Task task, boolean big)
	{
		Task.TaskState state;
		if(task != null && task.state != null)
		{
			state = task.state;
		}
		else
		{
			state = null;
		}
		// Example: a task in state DONE with big=true yields appointment_done, while a null task
		// yields appointment_not_available.
		return getImageResIdFor(state, big);
	}
	
	/**
	 * 
	 * @param taskState, if taskState is invalid, displays the N/A icon.
	 * @param big if the big or small bitmap is desired.
	 */
	public static int getImageResIdFor(Task.TaskState taskState, boolean big)
	{
		int imageResId;

		// This is checked before the switch because switching on a null enum would throw
		// NullPointerException.
		if(taskState == null)
		{
			XLog.w(TAG, "invalid task/ taskstate: " + taskState);
			imageResId = big ? R.drawable.appointment_not_available : R.drawable.appointment_new_not_available_small;
		}
		else
		{
			switch(taskState)
			{
				case WAITING_FOR_OTHERS:
					imageResId = big ? R.drawable.appointment_paused : R.drawable.appointment_paused_small;
					break;
				case DEFERRED:
					imageResId = big ? R.drawable.appointment_stopped : R.drawable.appointment_stopped_small;
					break;
				case DONE:
					imageResId = big ? R.drawable.appointment_done : R.drawable.appointment_done_small;
					break;
				case IN_PROGRESS:
					imageResId = big ? R.drawable.appointment_inprogress : R.drawable.appointment_inprogress_small;
					break;
				case NOT_STARTED:
					imageResId = big ? R.drawable.appointment_new : R.drawable.appointment_new_not_available_small;
					break;
				// Reached only by enum constants not listed above.
				default:
					XLog.w(TAG, "invalid task/ taskstate: " + taskState);
					imageResId = big ? R.drawable.appointment_not_available : R.drawable.appointment_new_not_available_small;
					break;
			}
		}
		return imageResId;
	}

	public static int getLabelResIdFor(Task task)
	{
		Task.TaskState state;
		if(task != null && task.state != null)
		{
			state = task.state;
		}
		else
		{
			state = null;
		}
		// Same null folding as the image overload, so a task without a state gets the not-started
		// label.
		return getLabelResIdFor(state);
	}
	
	public static int getLabelResIdFor(Task.TaskState taskState)
	{
		int labelResId;
		if(taskState == null)
		{
			XLog.w(TAG, "invalid task/ taskstate: " + taskState);
			// A missing state is labelled as not started rather than left empty.
			labelResId = R.string.IDS_NOTSTARTED;
		}
		else
		{
			switch(taskState)
			{
				case WAITING_FOR_OTHERS:
					labelResId = R.string.IDS_WAITING;
					break;
				case DEFERRED:
					labelResId = R.string.IDS_DEFERRED;
					break;
				case DONE:
					labelResId = R.string.IDS_FINISHED;
					break;
				case IN_PROGRESS:
					labelResId = R.string.IDS_INPROGRESS;
					break;
				case NOT_STARTED:
					labelResId = R.string.IDS_NOTSTARTED;
					break;
				default:
					XLog.w(TAG, "invalid task/ taskstate: " + taskState);
					labelResId = R.string.IDS_NOTSTARTED;
					break;
			}
		}
		return labelResId;
	}
}
