/*
 * Stores one Contact (and an optional photo) in the device contacts off the UI thread, then tells
 * an optional listener on the UI thread how it went. doInBackground calls
 * ContactExporter.storeContact and sends the outcome as a status code through publishProgress. For
 * exceptions the exception goes along as the second value. onProgressUpdate turns that code into
 * onSuccess or onFailed. The listener is read when progress arrives, so set it with
 * setResultListener before execute.
 */
package com.evvenex.apps.procallmobile.ui.contacts;

import android.app.Activity;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.utils.XLog;

public class ContactExportTask extends AsyncTask<Object,Object,Boolean> {

	/**
	 * Status codes sent as the first progress value. Only REMOTE_EXCEPTION and OPERATION_EXCEPTION
	 * also send the exception as the second value.
	 */
	private static final int DONE = 0;
	private static final int ALLREADY_EXISTS = 1;
	private static final int REMOTE_EXCEPTION = 2;
	private static final int OPERATION_EXCEPTION = 3;
	
	private final Activity activity;
	private OnExportListener listener;
	
	public ContactExportTask(Activity activity) {
		this.activity = activity;
	}
	
	public ContactExportTask setResultListener(OnExportListener listener) {
		this.listener = listener;
		return this;
	}
	
	@Override
	protected Boolean doInBackground(Object... params) {
		// params[0] must be a Contact, and a second argument, if given, must be a Bitmap, or the
		// casts throw ClassCastException.
		Contact contact = (Contact) params[0];
		Bitmap photo = null;
		if(params.length == 2) {
			photo = (Bitmap) params[1];
		}
		
		try {
			final boolean contactStored = ContactExporter.storeContact(activity, contact, photo);
			if(contactStored) {				
				publishProgress(DONE);
			}else {
				publishProgress(ALLREADY_EXISTS);
			}
		} catch (RemoteException e) {			
			publishProgress(REMOTE_EXCEPTION, e);
		} catch (OperationApplicationException e) {						
			publishProgress(OPERATION_EXCEPTION, e);
		}
		// The result is always true; callers learn the outcome only through the progress codes.
		return true;
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {		
		final int reason = (Integer) values[0];
		
		switch (reason) {
		case DONE:
			if(listener != null) {
				listener.onSuccess();
			}
			break;
		case ALLREADY_EXISTS:
			XLog.w("ProCall", "Could not add contact. Contact allready exists.");			
			if(listener != null) {
				// A duplicate is reported as a failure with a null exception, so onFailed
				// implementations must accept null.
				listener.onFailed(null);
			}
			break;
		case REMOTE_EXCEPTION: {
			final Exception e = (Exception) values[1];
			XLog.e("ProCall", e.getMessage());			
			if(listener != null) {
				listener.onFailed(e);
			}
		}
			break;
		case OPERATION_EXCEPTION: {
			final Exception e = (Exception) values[1];
			XLog.e("ProCall", e.getMessage());			
			if(listener != null) {
				listener.onFailed(e);
			}
		}
		break;						
		default:
			break;
		}
		super.onProgressUpdate(values);
	}

	public interface OnExportListener {
		public void onSuccess();
		public void onFailed(Exception exception);
	}
}
