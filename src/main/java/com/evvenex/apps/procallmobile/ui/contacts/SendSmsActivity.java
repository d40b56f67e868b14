/*
 * Screen for writing one SMS to a number passed in the intent and sending it through the server
 * over a given line. onCreate reads the line and the number from the extras and closes the screen
 * if either is missing; otherwise it builds the layout. A text watcher, attached only between
 * onResume and onPause, keeps the segment counter current and enables the send button only for
 * non-empty text. Sending posts a PostSendSMSRequest through an AsyncRequestExecutor, and the task
 * field prevents a second send while one is running.
 */
package com.evvenex.apps.procallmobile.ui.contacts;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Line;
import com.evvenex.apps.procallmobile.io.model.SMS;
import com.evvenex.apps.procallmobile.io.model.SMSResult;
import com.evvenex.apps.procallmobile.net.AsyncRequestExecutor;
import com.evvenex.apps.procallmobile.net.BaseRequest;
import com.evvenex.apps.procallmobile.net.BaseResponse;
import com.evvenex.apps.procallmobile.net.requests.PostSendSMSRequest;
import com.evvenex.apps.procallmobile.utils.XLog;

/**
 * Needs both EXTRA_LINE and EXTRA_SMS_NUMBER in the starting intent.
 */
@Deprecated
public class SendSmsActivity extends BaseActivity {

    private static final String TAG = "SendSmsActivity";

    public static final String EXTRA_LINE = "extra.line";

    public static final String EXTRA_SMS_NUMBER = "extra.sms.number";

    private TextView smsCharacterCountView;

    private EditText smsMessageView;

    /**
     * Non-null while a send request is running; both result callbacks reset it.
     */
    private AsyncRequestExecutor<SMSResult> task;

    private Line line;

    private String receipientSmsNumber;

    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            SendSmsActivity.this.updateFooterView();
            // Send is enabled only when the message has at least one character.
            Button sendSMSButton = (Button) findViewById(R.id.sendSmsButton);
            sendSMSButton.setEnabled(s.length() > 0);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        smsMessageView.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onPause() {
        super.onPause();
        smsMessageView.removeTextChangedListener(textWatcher);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.IDS_SEND_SMS));
        // Each getter may call finish(), but onCreate still runs to the end, which is why initUI
        // checks both values again.
        getLineFromIntent();
        getTargetNumberFromIntent();
        initUI();
    }

    private void getLineFromIntent() {
        line = (Line) getIntent().getParcelableExtra(EXTRA_LINE);
        if (line == null) {
            finish();
        }
    }

    private void getTargetNumberFromIntent() {
        receipientSmsNumber = getIntent().getStringExtra(EXTRA_SMS_NUMBER);
        if (receipientSmsNumber == null) {
            finish();
        }
    }

    private void initUI() {
        // Builds the layout only when both extras were present; otherwise the screen is finishing
        // and shows nothing.
        if (line != null && receipientSmsNumber != null) {
            setContentView(R.layout.send_sms_layout);
            smsMessageView = (EditText) findViewById(R.id.smsMessage);
            smsCharacterCountView = (TextView) findViewById(R.id.smsCharacterCount);
            updateHeaderView();
            updateFooterView();
        }
    }

    private void updateHeaderView() {
        TextView smsTitleView = (TextView) findViewById(R.id.smsTitleView);
        smsTitleView.setText(getString(R.string.IDS_MSG_TO) + " " + receipientSmsNumber);
    }

    private void updateFooterView() {
        String input = smsMessageView.getText().toString();
        int totalCharacterCount = input.length();
        // Counts 160-character segments. Examples: 0 characters gives 1 message and 160 left, and
        // 170 characters gives 2 messages and 150 left.
        int smsCount = (totalCharacterCount / 160) + 1;
        int charactersLeft = 160 - (totalCharacterCount % 160);
        String template = getString(R.string.IDS_SMSTOOLTIP);
        // Rewrites "%i" to "%d" because Java's String.format has no %i conversion and would throw
        // on it.
        template = template.replace("%i", "%d");
        smsCharacterCountView.setText(String.format(template, smsCount, charactersLeft));
    }

    public void onSendSmsPressed(View view) {
        // Presses while a send is in flight are ignored.
        if (task == null) {
            sendSMS();
        }
    }

    private void sendSMS() {

        AsyncRequestExecutor.OnResultListener<SMSResult> listener = new AsyncRequestExecutor.OnResultListener<SMSResult>() {

            @Override
            public void onSucceeded(BaseResponse<SMSResult> response) {
                // Logs the parsed result as JSON, or "-" when there is none.
                XLog.v(TAG, "sendSMS() received server response:\n"
                    + ((response.parsedData == null) ? "-" : response.parsedData.toJsonString()));
                task = null;
                // The screen closes only on a status-OK result; a non-OK status shows a toast, and
                // a response without parsed data gets no feedback.
                if (isValid(response)) {
                    final SMSResult result = response.parsedData;
                    if (result.isStatusOK()) {
                        finish();
                    }
                    else {
                        showToast(R.string.IDS_ERROR_OCCURRED);
                    }
                }
            }

            private boolean isValid(BaseResponse<SMSResult> response) {
                return response != null && response.parsedData != null;
            }

            @Override
            public void onFailed(Exception exception) {
                XLog.e(TAG, "sending SMS failed.", exception);
                task = null;
                exception.printStackTrace();
                showToast(R.string.IDS_SMEP_ERROR_SENDINGMSG);
            }
        };

        // The message text and recipient are captured at the moment of sending; the request goes
        // out over the line taken from the intent.
        SMS sms = new SMS(smsMessageView.getText(), receipientSmsNumber);
        task = new AsyncRequestExecutor<SMSResult>(this).setOnResultListener(listener);
        task.execute(new BaseRequest[]{new PostSendSMSRequest(line, sms)});
    }

}
