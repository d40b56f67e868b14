/*
 * Starts network requests through AsyncRequestExecutor on behalf of an activity.
 * executeRequestIgnoreResult runs a request with no result listener. executeCall shows a toast,
 * posts a call request for a line and a number, and reports a failed or rejected call through the
 * activity's error handling.
 */
package com.evvenex.apps.procallmobile.utils;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Line;
import com.evvenex.apps.procallmobile.io.model.MakeCallResponse;
import com.evvenex.apps.procallmobile.net.AsyncRequestExecutor;
import com.evvenex.apps.procallmobile.net.BaseRequest;
import com.evvenex.apps.procallmobile.net.BaseResponse;
import com.evvenex.apps.procallmobile.net.requests.PostCallRequest;

public final class AsyncRequestUtils
{
	static final String TAG = "AsyncRequestUtils";

	/**
	 * Executes the BaseRequest request without handling its result.
	 * 
	 * @param request
	 *            how to build the http request and how to parse the result
	 * @param activity
	 *            activity the request is executed for
	 */
	public static void executeRequestIgnoreResult(final BaseRequest<?, ?> request, BaseActivity activity)
	{
		final AsyncRequestExecutor<?> executor;

		executor = new AsyncRequestExecutor<Object>(activity);
		executor.execute(request);
	}

	public static void executeCall(Line line, String number, final BaseActivity activity)
	{
		final AsyncRequestExecutor<MakeCallResponse> executor;

		// The toast is shown before the request is executed, so the user gets feedback while the
		// request is still pending.
		activity.showToast(String.format(activity.getString(R.string.IDS_PREPARE_NUMBER_X), number));
		
		executor = new AsyncRequestExecutor<MakeCallResponse>(activity);

		executor.setOnResultListener(new AsyncRequestExecutor.OnResultListener<MakeCallResponse>()
		{

			@Override
			public void onSucceeded(BaseResponse<MakeCallResponse> response)
			{
				XLog.v(TAG, "executeCall():\n" + (response.parsedData == null ? "" : response.parsedData.toJsonString()));

				// A response with no parsed body is only logged; an error is reported only when
				// the parsed response says the call did not succeed.
				if(isValid(response))
				{
					MakeCallResponse call = response.parsedData;
					if(!call.succeeded())
					{
						XLog.w(TAG, "Init call failed: " + call);
						activity.handleError(R.string.IDS_COULDNTPLACECALL);
					}
				}
			}

			private boolean isValid(BaseResponse<MakeCallResponse> response)
			{
				return response != null && response.parsedData != null;
			}

			@Override
			public void onFailed(Exception exception)
			{
				XLog.w(TAG, "Init call failed." + exception);
				// Here the exception is passed on, unlike the rejected-call case above, which
				// reports the message alone.
				activity.handleError(R.string.IDS_COULDNTPLACECALL, exception);

			}
		});

		executor.execute(new PostCallRequest(line, number));
	}
}
