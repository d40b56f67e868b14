/*
 * Shows a dialpad for one line in one of two modes, chosen by whether the intent carries a call
 * connection id: typing a number to call, or sending DTMF digits into an existing call. Key
 * presses and pasted numbers append to the number view. In DTMF mode each press also goes to
 * doRequestDTMF, which keeps one request in flight and queues digits typed meanwhile in
 * mQueuedDTMF, sending them together once that request succeeds. Saved state carries the typed
 * text and, across configuration changes, the queue. Service events reload the line from
 * DataManager and close the screen once the line or the call is gone.
 */
package com.evvenex.apps.procallmobile.ui.lines;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.CallInfo;
import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.io.model.Line;
import com.evvenex.apps.procallmobile.net.AsyncRequestExecutor;
import com.evvenex.apps.procallmobile.net.BaseRequest;
import com.evvenex.apps.procallmobile.net.BaseResponse;
import com.evvenex.apps.procallmobile.net.requests.LineCallRequest;
import com.evvenex.apps.procallmobile.service.DataManager;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.ui.mypresence.LineConfigurationActivity;
import com.evvenex.apps.procallmobile.utils.AsyncRequestUtils;

public final class LineDialpadActivity extends BaseActivity implements DialpadGridAdapter.OnClickListener
{
	static final String TAG = "LineDialpadActivity";

	private final static String KEY_mNumberView = LineDialpadActivity.class.getName() + "mNumberView";
	private final static String KEY_mQueuedDTMF = LineDialpadActivity.class.getName() + "mQueuedDTMF";
	private final static String EXTRA_LINE = "extra.line";
	private final static String EXTRA_CALL_CONNECTION_ID = "extra.ccid";

	private Line mLine;
	private String mCallConnectionID;
	private TextView mNumberView;
	private StringBuilder mQueuedDTMF;
	/**
	 * In this mode, the user dials DTMF Digits ("Keypad Entries").
	 */
	private boolean mModeDTMF;

	private AsyncRequestExecutor<Void> mPendingDTMFExecutor;


	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		mLine = intent.getParcelableExtra(EXTRA_LINE);
		mCallConnectionID = intent.getStringExtra(EXTRA_CALL_CONNECTION_ID);
		// DTMF mode is on only when a non-empty connection id was passed; startActivity adds that
		// extra only when it gets a CallInfo.
		mModeDTMF = !TextUtils.isEmpty(mCallConnectionID);

		setContentView(R.layout.line_dialpad_activity);
		this.mNumberView = (TextView) findViewById(R.id.number);
		this.mNumberView.setText("");

		// The intent must carry a Line, since mLine is dereferenced here.
		setTitle(mLine.number);

		final GridView gv = (GridView) findViewById(R.id.dialpad);
		final DialpadGridAdapter adapter = new DialpadGridAdapter(this);
		gv.setAdapter(adapter);
		if (mModeDTMF)
		{
			// In DTMF mode digits are sent as they are pressed, so backspace, call and settings
			// are hidden; INVISIBLE still keeps their space in the layout.
			findViewById(R.id.btn_backspace).setVisibility(View.INVISIBLE);
			findViewById(R.id.btn_call).setVisibility(View.INVISIBLE);
			findViewById(R.id.btn_settings).setVisibility(View.INVISIBLE);
		}
		else
		{
			// Only in dial mode does tapping the number view open the context menu that offers the
			// clipboard contents for pasting.
			registerForContextMenu(this.mNumberView);
			this.mNumberView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					openContextMenu(v);
				}
			});
		}
	}

	/**
	 * This function takes a string which may contain phone number
	 * formatting and produces a string of digits expected by the PBX.
	 */
	private CharSequence makePhoneNumberFromString(CharSequence aText)
	{
		if (!TextUtils.isEmpty(aText))
		{
			final int len = aText.length();
			int i = 0;
			final StringBuilder sb = new StringBuilder();
			// These flags keep '+' only once and only before any digit, the first '(' only, and a
			// single ')' only after it; other characters such as spaces are dropped. Example: "+49
			// (0) 30-123^9" becomes "+49(0)30-123".
			boolean bDigitsAppeared = false;
			boolean bPlusAppeared = false;
			boolean bLeftParenthesisAppeared = false;
			boolean bRightParenthesisAppeared = false;
			while (i < len)
			{
				final char c = aText.charAt(i++);
				// A '^' ends the number, and everything after it is ignored.
				if (c == '^')
				{
					break;
				}
				else if ('0' <= c && c <= '9')
				{
					bDigitsAppeared = true;
					sb.append(c);
				}
				else if (c == '*' || c == '#' || c == '-')
				{
					sb.append(c);
				}
				else if (c == '+')
				{
					if (!bDigitsAppeared && !bPlusAppeared)
					{
						bPlusAppeared = true;
						sb.append(c);
					}
				}
				else if (c == '(')
				{
					if (!bLeftParenthesisAppeared)
					{
						bLeftParenthesisAppeared = true;
						sb.append(c);
					}
				}
				else if (c == ')')
				{
					if (bLeftParenthesisAppeared && !bRightParenthesisAppeared)
					{
						bRightParenthesisAppeared = true;
						sb.append(c);
					}
				}
			}
			// Null or empty input is returned unchanged.
			aText = sb;
		}
		return aText;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		final ClipboardManager mgr = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		if(mgr != null) {
			final CharSequence clipData = mgr.getText();
			final CharSequence number = makePhoneNumberFromString(clipData);
			// The menu gets one item whose title is the cleaned clipboard text, and only when
			// cleaning leaves something.
			if (!TextUtils.isEmpty(number))
			{
				menu.add(number);
				menu.setHeaderTitle(R.string.IDS_PASTE);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The item title is the cleaned number, appended as if its keys had been pressed.
		onClickDialpadButton(item.getTitle().toString());
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		CharSequence number = mNumberView.getText();
		outState.putString(KEY_mNumberView, number.toString());
		// Queued digits are moved into the bundle and cleared only while this instance is being
		// recreated. A success callback still pending in it then finds nothing to resend, so the
		// restored instance sends them once. Otherwise that callback still sends them.
		if (isChangingConfigurations() && mQueuedDTMF != null && mQueuedDTMF.length() > 0)
		{
			final String digits = mQueuedDTMF.toString();
			mQueuedDTMF.setLength(0);
			outState.putString(KEY_mQueuedDTMF, digits);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// The restored instance has no request pending, so queued digits from the bundle start a
		// new DTMF request right away.
		CharSequence number = savedInstanceState.getString(KEY_mNumberView);
		this.mNumberView.setText(number);
		String digits = savedInstanceState.getString(KEY_mQueuedDTMF);
		if (!TextUtils.isEmpty(digits))
		{
			doRequestDTMF(digits);
		}
	}

	public void onClickBtnCall(View aView)
	{
		CharSequence number = mNumberView.getText();
		CharSequence strippedNumber = number;

		// Spaces and hyphens are removed, and the copy is made only at the first one found.
		// Example: "030 12-34" creates sb with "030" at index 3, skips ' ' and '-', and yields
		// "0301234".
		if (!TextUtils.isEmpty(number))
		{
			StringBuilder sb = null;
			int len = number.length();
			for (int i = 0; i < len; i++)
			{
				char c = number.charAt(i);
				if (c == ' ' || c == '-')
				{
					if (sb == null)
					{
						sb = new StringBuilder(len);
						sb.append(number, 0, i);
						strippedNumber = sb;
					}
				}
				else if (sb != null)
				{
					sb.append(c);
				}
			}
		}

		// If the text was empty or held only spaces and hyphens, no call is placed.
		if (strippedNumber.length() > 0)
		{
			AsyncRequestUtils.executeCall(mLine, strippedNumber.toString(), this);
		}

	}

	public void onClickBtnLineSettings(View aView)
	{
		final Intent intent = new Intent(this, LineConfigurationActivity.class);
		intent.putExtra(EXTRA_LINE, mLine);
		startActivity(intent);
	}

	public void onClickBtnBackspace(View aView)
	{
		final CharSequence oldText = this.mNumberView.getText();
		final int len = oldText.length();
		// On an empty view nothing happens.
		if (len > 0)
		{
			final CharSequence newText = oldText.subSequence(0, len - 1);
			this.mNumberView.setText(newText);
			doHandleChangesInNumberView();
		}
	}

	@Override
	public void onClickDialpadButton(String aButton)
	{
		// The key is shown first; in DTMF mode it is then sent or queued.
		this.mNumberView.append(aButton);
		if (mModeDTMF)
		{
			doRequestDTMF(aButton);
		}
		doHandleChangesInNumberView();
	}

	private void doHandleChangesInNumberView()
	{
	}

	/**
	 * While a request is pending, digits are only appended to the queue. Example: press 1, then 2
	 * and 3 before it completes; "1" is sent, "23" waits and goes out as one request after the
	 * success.
	 */
	private void doRequestDTMF(final String aDigits)
	{
		if (mPendingDTMFExecutor != null)
		{
			if (mQueuedDTMF == null)
			{
				mQueuedDTMF = new StringBuilder();
			}
			mQueuedDTMF.append(aDigits);
		}
		else
		{
			final BaseRequest<?, ?> request = new LineCallRequest(CallInfo.CallFeatures.DIALDIGITS, mLine.id, mCallConnectionID, aDigits);
			mPendingDTMFExecutor = new AsyncRequestExecutor<Void>(this).setOnResultListener(new AsyncRequestExecutor.OnResultListener<Void>()
			{
				@Override
				public void onSucceeded(final BaseResponse<Void> aResponse)
				{
					// Cleared before resending, so the recursive call starts a new request instead
					// of queueing the digits again.
					mPendingDTMFExecutor = null;
					if (mQueuedDTMF != null && mQueuedDTMF.length() > 0)
					{
						final String digits = mQueuedDTMF.toString();
						// The queue is emptied before sending, so these digits are not sent twice.
						mQueuedDTMF.setLength(0);
						doRequestDTMF(digits);
					}
				}
				@Override
				public void onFailed(Exception aError)
				{
					mPendingDTMFExecutor = null;
					// Any failed DTMF request closes the screen; digits still queued are not sent.
					finish();
				}
			});
			mPendingDTMFExecutor.execute(request);
		}
	}

	/**
	 * A null CallInfo opens the dialpad in dial mode.
	 */
	public static void startActivity(final ContextWrapper aContext, final Line aLine, final CallInfo aCallInfo)
	{
		final Intent intent = new Intent(aContext, LineDialpadActivity.class);
		intent.putExtra(EXTRA_LINE, aLine);
		if (aCallInfo != null)
		{
			intent.putExtra(EXTRA_CALL_CONNECTION_ID, aCallInfo.connectionid);
		}
		aContext.startActivity(intent);
	}

	@Override
	protected void onNewServiceEvent(int flags, EventService.EventServiceBinder aBinder)
	{
		// Only events with bit 0x200 set trigger a refresh.
		if ((flags & 0x200) != 0)
		{
			final DataManager dm = aBinder.data();
			doUpdateUi(dm);
		}
	}

	@Override
	protected void onEventServiceBinded(EventService.EventServiceBinder aBinder)
	{
		// Subscribes to favourite and line events, then refreshes at once instead of waiting for
		// the first event.
		changeSession(EventTypes.favoritsevents, EventTypes.lineevents);
		final DataManager dm = aBinder.data();
		doUpdateUi(dm);
	}

	/**
	 * Replaces mLine with the DataManager's current copy looked up by id, and finishes when that
	 * line no longer exists or, in DTMF mode, when it no longer has a call with mCallConnectionID.
	 */
	private void doUpdateUi(final DataManager aDataManager)
	{
		if (mLine == null)
		{
			finish();
		}
		else {
			mLine = aDataManager.getLine(mLine.id);
			if (mLine == null)
			{
				finish();
			}
			else if (mModeDTMF)
			{
				final CallInfo ci = mLine.getCallInfo(mCallConnectionID);
				if (ci == null)
				{
					finish();
				}
			}
		}
	}
}
