/*
 * Shows one telephone line and lets the user change its do-not-disturb, immediate call forwarding
 * and, when the server reports the PC5 feature pack, remote office settings, starting from a Line
 * passed in the launching intent. initUI only wires the views during onCreate. updateUI fills
 * them, first once the event service binds and the feature flag is known, and again whenever a
 * line event replaces the cached line. Each toggle builds a partial Line carrying the line id and
 * the changed field, then sends it through changeLineOnServer, which lets only one request run at
 * a time via currentTask. When no destination number is shown, a number picker is started, and its
 * result triggers the enable request.
 */
package com.evvenex.apps.procallmobile.ui.mypresence;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.ClientCapabilities;
import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.io.model.Line;
import com.evvenex.apps.procallmobile.io.model.LineForward;
import com.evvenex.apps.procallmobile.io.model.LineRemoteOffice;
import com.evvenex.apps.procallmobile.net.AsyncRequestExecutor;
import com.evvenex.apps.procallmobile.net.BaseResponse;
import com.evvenex.apps.procallmobile.net.requests.PutLineStateRequest;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.utils.Utils;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.util.ArrayList;

public final class LineConfigurationActivity extends BaseActivity {

    /**
     * Intent extra key for the Parcelable Line being configured; the same key is reused when the
     * line is handed to ChooseNumberActivity.
     */
    public static final String EXTRA_LINE = "extra.line";

    private static final String TAG = "LineConfigurationActivity";

    /**
     * Action codes passed to changeLineOnServer so that a failed request can be mapped to a
     * matching error message in showErrorDialog.
     */
    private static final int ACTION_SET_PRIMARY_LINE = 1;
    private static final int ACTION_CHANGE_LINE_NAME = 2;
    private static final int ACTION_DND = 3;
    private static final int ACTION_FORWARDING = 4;
    private static final int ACTION_REMOTE_OFFICE = 5;

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to decide whether a
     * picked number enables forwarding or remote office.
     */
    private static final int REQUEST_CHOOSE_FORWARDING_NUMBER = 100;
    private static final int REQUEST_CHOOSE_REMOTE_NUMBER = 101;

    /**
     * Rows whose android.R.id.text1 holds a fixed title and whose android.R.id.text2 holds the
     * current value; text2 of forwardDestination also serves as the forward number input, with the
     * 'not set' string meaning empty.
     */
    private ViewGroup linenameSetter;
    private ViewGroup forwardDestination;
    private CheckedTextView forwardSelector;

    private ViewGroup remoteDestination;

    /**
     * Latest known state of the line; every update and toggle method reads it, and
     * onNewServiceEvent replaces it when a matching line arrives.
     */
    private Line line;

    /**
     * Non-null while a PutLineStateRequest is running; both result callbacks reset it, and the
     * toggles and changeLineOnServer do nothing until then, so taps made during a request are
     * dropped.
     */
    private AsyncRequestExecutor<Line> currentTask;

    /**
     * Set when the event service binds; it stays false until then, so the remote office section is
     * hidden before binding.
     */
    private boolean hasPC5featurepack;

    /**
     * Event kinds subscribed through changeSession once the service binds.
     */
    private final EventTypes[] eventTypes = new EventTypes[] { EventTypes.eventstatus,
                                                               EventTypes.myevents,
                                                               EventTypes.lineevents };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        line = getIntent().getParcelableExtra(EXTRA_LINE);
        // Without a line there is nothing to configure, so a short toast is shown and the activity
        // closes before any view is built.
        if (line == null) {
            Toast.makeText(this, "see #12841 line==null", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            setTitle(isMyPhone() ? getString(R.string.IDS_LINE_MY_PHONE) : line.number);

            initUI();
        }
    }

    private void initUI() {
        // Only wiring happens here; the shown values come from updateUI, which needs the service
        // data.
        setContentView(R.layout.line_layout);

        linenameSetter = (ViewGroup) findViewById(R.id.LineName);
        linenameSetter.setFocusable(false);
        linenameSetter.setFocusableInTouchMode(false);
        TextView lineNameLabel = (TextView) linenameSetter.findViewById(android.R.id.text1);
        lineNameLabel.setText(R.string.IDS_LINENAME);

        forwardDestination = (ViewGroup) findViewById(R.id.TargetNumber);
        forwardSelector = (CheckedTextView) findViewById(R.id.ForwardSelector);
        forwardSelector.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LineConfigurationActivity.this.onChangeForwardPressed();
            }
        });

        TextView targetNumberTitleView = (TextView) forwardDestination.findViewById(android.R.id.text1);
        targetNumberTitleView.setText(R.string.IDS_TARGET_NUMBER);

        forwardDestination.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onChangeTargetNumber();
            }
        });
        // Starts with the 'not set' placeholder so getCurrentForwardNumberInput reads empty until
        // a real number is shown.
        setCurrentForwardNumberInput(getString(R.string.IDS_TARGET_NOT_SET));

        // remote office
        remoteDestination = (ViewGroup) findViewById(R.id.RemoteOfficeNumber);
        ((View) remoteDestination.getParent()).setVisibility(View.GONE); // hidden by default, shown only when the feature is supported
        ((TextView) remoteDestination.findViewById(android.R.id.text1)).setText(R.string.IDS_TARGET_NUMBER);
        ((TextView) remoteDestination.findViewById(android.R.id.text2)).setText(R.string.IDS_TARGET_NOT_SET);
        // Tapping the remote number row always opens the picker, and a picked number enables
        // remote office with that number.
        remoteDestination.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     onChangeRemoteTargetNumber();
                                                 }
                                             }
        );

        // The selector disables remote office when it is on, enables it with the shown number when
        // one is set, and otherwise opens the number picker first.
        CheckedTextView remoteSelector = (CheckedTextView) findViewById(R.id.remoteOfficeSelector);
        remoteSelector.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChangeRemoteOfficePressed();
            }
        });

    }

    /**
     * Rebuilds every control from the current line, so it must run only after initUI and with line
     * set; it is called on service bind and on line events.
     */
    private void updateUI() {
        TextView lineName = (TextView) linenameSetter.findViewById(android.R.id.text2);
        linenameSetter.setEnabled(!isMyPhone());
        lineName.setText(isMyPhone() ? getString(R.string.IDS_LINE_MY_PHONE) : line.name);

        // DND starts disabled and is enabled only when the line accepts DND; the click listener is
        // set again on every update and replaces the earlier one.
        CheckedTextView dndSelector = (CheckedTextView) findViewById(R.id.DoNotDisturbSelector);
        dndSelector.setEnabled(false);
        if (!isMyPhone()) {
            dndSelector.setEnabled(line.acceptDND());
            dndSelector.setChecked(line.isOnDND());
            dndSelector.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LineConfigurationActivity.this.onSetChangeDNDPressed(view);
                }
            });
        }

        // Forwarding can be switched only when the line supports immediate forwarding, and it
        // shows as checked only while forwarding is on and remote office is off.
        forwardSelector.setEnabled(false);
        if (!isMyPhone()) {
            if (line.supports(Line.ForwardFeature.IMMEDIATE)) {
                forwardSelector.setEnabled(true);
            }
            forwardSelector.setChecked(line.isForwardingActivated() && !line.isRemoteOfficeEnabled());
        }

        if (!isMyPhone()) {
            // The first forward entry gives the shown destination, and an empty string resets the
            // row to the placeholder. Example: forwarding active to 200 with remote office off
            // shows 200; with remote office on, the row shows 'not set'.
            if (line.isForwardingActivated() && !line.isRemoteOfficeEnabled()) {
                LineForward forward = line.forward.get(0);
                setCurrentForwardNumberInput(forward.destination);
            } else {
                setCurrentForwardNumberInput("");
            }
        }
        // The target row is disabled only for the own phone.
        forwardDestination.setEnabled(isMyPhone() ? false : true);
        updateRemoteOfficeViews();
    }

    /**
     * Shows the remote office block only with the PC5 feature pack; when it is shown, the selector
     * and the number mirror line.remoteoffice, and the 'not set' text appears while it is
     * disabled.
     */
    private void updateRemoteOfficeViews() {
        View views = findViewById(R.id.pc5_remote_office);
        views.setVisibility(hasPC5featurepack ? View.VISIBLE : View.GONE); // only shown with the PC5 feature pack
        if (hasPC5featurepack) {
            boolean isChecked = line.isRemoteOfficeEnabled();
            Checkable selector = (Checkable) views.findViewById(R.id.remoteOfficeSelector);
            selector.setChecked(isChecked);
            TextView number = (TextView) remoteDestination.findViewById(android.R.id.text2);
            number.setText(isChecked ? line.remoteoffice.destination : getString(R.string.IDS_TARGET_NOT_SET));
        }
    }

    /**
     * Stores the primary line in local preferences and refreshes the view, with a fixed key string
     * marking the own phone; no server request is made.
     */
    public synchronized void onSetAsPrimaryPhonePressed(View view) {
        final String s = isMyPhone() ? "primary.line.smartphone"
                                     : line.id;
        getPreferences().setPrimaryLineId(s);

        updateUI();
    }

    /**
     * Sends only the inverted DND flag for this line; the shown state changes only when updateUI
     * runs again, as it does in onNewServiceEvent.
     */
    public synchronized void onSetChangeDNDPressed(View view) {
        Line changes = new Line(line.id);
        changes.setDND(!line.isOnDND()); // toggle

        changeLineOnServer(changes, ACTION_DND);
    }

    /**
     * Three-way choice: disable when on, enable with the number already shown, or pick a number
     * first, in which case onActivityResult does the enabling.
     */
    private synchronized void onChangeRemoteOfficePressed() {
        if (currentTask == null) {
            if (line.isRemoteOfficeEnabled()) {
                doDisableRemoteOffice();

            } else if (isCurrentRemoteOfficeNumberInputValid()) {
                doEnableRemoteOffice();

            } else {
                onChangeRemoteTargetNumber();
            }
        }
    }

    /**
     * Same three-way choice as for remote office, applied to immediate forwarding.
     */
    private synchronized void onChangeForwardPressed() {
        if (currentTask == null) {
            if (line.isForwardingActivated()) {
                doDisableLineForwarding();

            } else if (isCurrentForwardNumberInputValid()) {
                doEnableLineForwarding();

            } else {
                onChangeTargetNumber();
            }
        }
    }

    /**
     * Partial update carrying only the line id and a disabled remote office with no destination.
     */
    private void doDisableRemoteOffice() {
        Line changes = new Line(line.id);
        changes.remoteoffice = new LineRemoteOffice();
        changes.remoteoffice.enabled = false;
        changes.remoteoffice.destination = null;

        changeLineOnServer(changes, ACTION_REMOTE_OFFICE);
    }

    private void doEnableRemoteOffice() {
        String number = getCurrentRemoteOfficeNumberInput();
        doEnableRemoteOffice(number);
    }

    /**
     * The number comes either from the shown row or from the picker result.
     */
    private void doEnableRemoteOffice(String aNumber) {
        Line changes = new Line(line.id);
        changes.remoteoffice = new LineRemoteOffice();
        changes.remoteoffice.enabled = true;
        changes.remoteoffice.destination = aNumber;

        changeLineOnServer(changes, ACTION_REMOTE_OFFICE);

    }

    private void doDisableLineForwarding() {
        // a line without forward entries turns forwarding off
        Line changes = new Line(line.id);
        changes.forward = new ArrayList<>();

        changeLineOnServer(changes, ACTION_FORWARDING);
    }

    private void doEnableLineForwarding() {
        String number = getCurrentForwardNumberInput();
        doEnableLineForwarding(number);
    }

    /**
     * Builds a single IMMEDIATE forward entry. Example: number 200 sends this line id with
     * forward=[{destination 200, IMMEDIATE}].
     */
    private void doEnableLineForwarding(String aNumber) {
        Line changes = new Line(line.id);
        LineForward lineForward = new LineForward();
        lineForward.destination = aNumber;
        lineForward.type = LineForward.LineForwardTypes.IMMEDIATE;
        changes.forward = new ArrayList<>();
        changes.forward.add(lineForward);

        changeLineOnServer(changes, ACTION_FORWARDING);
    }

    /**
     * The current line is passed to the picker under the same extra key.
     */
    private void onChangeTargetNumber() {
        Intent intent = new Intent(this, ChooseNumberActivity.class);
        intent.putExtra(EXTRA_LINE, line);
        startActivityForResult(intent, REQUEST_CHOOSE_FORWARDING_NUMBER);
    }

    private void onChangeRemoteTargetNumber() {
        Intent intent = new Intent(this, ChooseNumberActivity.class);
        intent.putExtra(EXTRA_LINE, line);
        startActivityForResult(intent, REQUEST_CHOOSE_REMOTE_NUMBER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker changes nothing; on success, the number under 'extra.number' enables
        // the feature that matches the request code.
        if (resultCode == RESULT_OK) {
            final String number = data.getStringExtra("extra.number");
            switch (requestCode) {
                case REQUEST_CHOOSE_FORWARDING_NUMBER: {
                    doEnableLineForwarding(number);
                    break;
                }
                case REQUEST_CHOOSE_REMOTE_NUMBER: {
                    doEnableRemoteOffice(number);
                    break;
                }
            }
        }
    }

    /**
     * Reads the shown text and maps the 'not set' placeholder back to empty, so the validity check
     * sees no number. Example: a row showing the placeholder returns "".
     */
    private String getCurrentRemoteOfficeNumberInput() {
        TextView forwardDestinationNumber = (TextView) remoteDestination.findViewById(android.R.id.text2);
        CharSequence currentInput = forwardDestinationNumber.getText();
        if (currentInput.equals(getString(R.string.IDS_TARGET_NOT_SET))) {
            currentInput = "";
        }
        return currentInput.toString();
    }

    private String getCurrentForwardNumberInput() {
        TextView forwardDestinationNumber = (TextView) forwardDestination.findViewById(android.R.id.text2);
        CharSequence currentInput = forwardDestinationNumber.getText();
        if (currentInput.equals(getString(R.string.IDS_TARGET_NOT_SET))) {
            currentInput = "";
        }
        return currentInput.toString();
    }

    /**
     * Inverse of getCurrentForwardNumberInput: empty or null input shows the placeholder, and any
     * other text is shown as given.
     */
    private void setCurrentForwardNumberInput(CharSequence newInput) {
        TextView forwardDestinationNumber = (TextView) forwardDestination.findViewById(android.R.id.text2);
        if (TextUtils.isEmpty(newInput)) {
            String EMPTY = getString(R.string.IDS_TARGET_NOT_SET);
            forwardDestinationNumber.setText(EMPTY);
        } else {
            forwardDestinationNumber.setText(newInput);
        }
    }

    /**
     * Valid means only non-empty; the number's format is not checked.
     */
    private boolean isCurrentRemoteOfficeNumberInputValid() {
        return !TextUtils.isEmpty(getCurrentRemoteOfficeNumberInput());
    }

    private boolean isCurrentForwardNumberInputValid() {
        return !TextUtils.isEmpty(getCurrentForwardNumberInput());
    }

    /**
     * True only when no line is held.
     */
    private boolean isMyPhone() {
        return line == null;
    }

    /**
     * Reads the capability flag before updateUI, so the remote office block is shown or hidden
     * correctly on the first fill.
     */
    @Override
    protected void onEventServiceBinded(EventService.EventServiceBinder binder) {
        hasPC5featurepack = ClientCapabilities.supports(binder.data(), "PC5_FEATUREPACK");
        changeSession(eventTypes);
        updateUI();
    }

    @Override
    protected void onNewServiceEvent(int flags, EventService.EventServiceBinder binder) {
        // Only flag values 1 and 512 trigger a refresh. The matching line is found with
        // Line.equals; if none matches, the old line stays, but the view is still redrawn.
        if (Utils.hasFlag(flags, 1) || Utils.hasFlag(flags, 512)) {
            for (Line changedLine : binder.data().getLines()) {
                if (changedLine.equals(line)) {
                    line = changedLine;
                    break;
                }
            }
            updateUI();
        }
    }

    /**
     * Does nothing while another request runs or when changes is null; otherwise it sends changes
     * as a PutLineStateRequest, and both callbacks clear currentTask first so a new request can
     * start.
     */
    private void changeLineOnServer(final Line changes, final int action) {
        if (currentTask == null && changes != null) {
            currentTask = new AsyncRequestExecutor<Line>(this)
                    .setOnResultListener(new AsyncRequestExecutor.OnResultListener<Line>() {

                        @Override
                        public void onSucceeded(BaseResponse<Line> response) {
                            currentTask = null;
                            applyChangesLocal(changes);
                        }

                        @Override
                        public void onFailed(Exception exception) {
                            XLog.w(TAG, "put line request failed");

                            currentTask = null;
                            showErrorDialog(action, exception);
                        }

                        private void showErrorDialog(int action, Throwable exception) {
                            // -1 marks an action with no known message, and no error is shown for
                            // it.
                            int errorMsgResId = -1;
                            switch (action) {
                                case ACTION_SET_PRIMARY_LINE:
                                    errorMsgResId = R.string.IDS_ERROR_PUT_LINE_SET_PRIMARY;
                                    break;
                                case ACTION_CHANGE_LINE_NAME:
                                    errorMsgResId = R.string.IDS_ERROR_PUT_LINE_CHANGE_NAME;
                                    break;
                                case ACTION_DND:
                                    errorMsgResId = R.string.IDS_ERROR_PUT_LINE_CHANGE_DND;
                                    break;
                                case ACTION_FORWARDING:
                                    errorMsgResId = R.string.IDS_ERROR_PUT_LINE_CHANGE_FORWARDING;
                                    break;
                                case ACTION_REMOTE_OFFICE:
                                    errorMsgResId = R.string.IDS_ERROR_CANT_CHANGE_REMOTEOFFICE;
                                    break;
                            }

                            if (errorMsgResId != -1) {
                                handleError(errorMsgResId, exception);
                            }
                        }
                    });
            // currentTask is assigned before execute, so the null check above blocks repeated
            // sends.
            currentTask.execute(new PutLineStateRequest(changes));
        }
    }

    private void applyChangesLocal(Line changedLine) {
    }

}
