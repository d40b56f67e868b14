/*
 * Runs one request off the main thread through RemoteExecutor and reports back on the main thread.
 * A result goes to onSucceeded, while an IOException or ErrorResponse is sent through the progress
 * channel to onFailed and the background step returns null, so onPostExecute then does nothing.
 * Delivery is skipped when no listener is set or the parent activity is finishing, unless
 * forwarding to finishing listeners was turned on. Set the listener before execute, since the
 * callbacks read it only when they fire.
 */
package com.evvenex.apps.procallmobile.net;

import android.os.AsyncTask;

import com.evvenex.apps.procallmobile.BaseActivity;

import java.io.IOException;

public class AsyncRequestExecutor<Result> extends AsyncTask<BaseRequest<?, ?>, Exception, BaseResponse<Result>> {
    private final BaseActivity parent;
    private OnResultListener<Result> resultListener;
    private BaseRequest<?,?> request;
    private boolean forwardToFinishingListeners = false;

    public AsyncRequestExecutor(BaseActivity parent) {
        this.parent = parent;
    }

    public AsyncRequestExecutor<Result> setOnResultListener(OnResultListener<Result> onResultListener) {
        this.resultListener = onResultListener;
        return this;
    }

    protected BaseResponse<Result> doInBackground(BaseRequest<?, ?>... params) {
        try {
            // Only the first request passed to execute is run; further arguments are ignored.
            this.request = params[0];

            // The double cast relabels the response with the caller's Result type without a check,
            // so the listener's type must match what the request parses.
            return (BaseResponse<Result>) (BaseResponse<?>) RemoteExecutor.instance().execute(request, RemoteExecutor.ProgressType.DURING_CONNECTION);
        }

        catch (IOException e) {
            publishProgress(e);
        }
        catch (RemoteExecutor.ErrorResponse er) {
            publishProgress(er);
        }
        return null;
    }

    protected void onProgressUpdate(Exception... values) {
        if(isResultListenerAvailable()) {
            final Exception e = values[0];
            resultListener.onFailed(e);
        }
    }

    protected void onPostExecute(BaseResponse<Result> result) {
        if(result != null && isResultListenerAvailable())
            resultListener.onSucceeded(result);
    }

    private boolean isResultListenerAvailable() {
        boolean resultListenerAvailable = resultListener != null;
        if(resultListenerAvailable && parent instanceof BaseActivity) {
            final BaseActivity activity = parent;
            resultListenerAvailable = forwardToFinishingListeners || !activity.isFinishing();
        }

        return resultListenerAvailable;
    }

    public boolean isForwardToFinishingListeners() {
        return forwardToFinishingListeners;
    }

    /***
     * If this is set to true then results are also forwarded if the parent instance
     * of this executor gets destroyed (e.g. due to an orientation change).
     * It is the responsibility of the caller to take care for correct pre and post state.
     */
    public void setForwardToFinishingListeners(boolean forwardToFinishingListeners) {
        this.forwardToFinishingListeners = forwardToFinishingListeners;
    }

    public static interface OnResultListener<Result> {
        void onSucceeded(BaseResponse<Result> result);
        void onFailed(Exception exception);
    }
}
