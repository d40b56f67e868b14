/*
 * Wraps AsyncTask so subclasses implement a no-argument boolean doInBackground and callers start
 * with execute().
 */
package com.evvenex.apps.procallmobile.utils;

import android.os.AsyncTask;

public abstract class AsyncOperation extends AsyncTask<Void, Void, Boolean> {
	
	public void execute()
	{
		execute((Void)null);
	}
	
	@Override
	protected final Boolean doInBackground(Void... args)
	{
		return doInBackground();
	}
	
	protected abstract boolean doInBackground();
}
