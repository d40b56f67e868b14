/*
 * Shows and edits the signed-in user's own presence: absent state with icon and text, the validity
 * end date, the notice, current and next appointments, and a business-card QR export. The layout
 * is inflated as the header of a pull-to-refresh list, and findViewById is redirected to that
 * header. Presence comes from the bound event service: binding, and service events carrying flag 1
 * or 512, copy the binder's presence into myPresence and redraw. A pull refresh fetches presence
 * with a GET request and replays it as a flag-1 event. State, validity and notice edits each build
 * a new AbsentState from the current one, send it with a PUT on a background task, and on success
 * store it in the binder's presence without redrawing the screen.
 */
package com.evvenex.apps.procallmobile.ui.mypresence;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.AbsentState;
import com.evvenex.apps.procallmobile.io.model.Appointment;
import com.evvenex.apps.procallmobile.io.model.ContactDetailItem;
import com.evvenex.apps.procallmobile.io.model.ContactState;
import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.io.model.MyPresence;
import com.evvenex.apps.procallmobile.io.model.XDate;
import com.evvenex.apps.procallmobile.net.BaseResponse;
import com.evvenex.apps.procallmobile.net.RemoteExecutor;
import com.evvenex.apps.procallmobile.net.requests.GetPresenceRequest;
import com.evvenex.apps.procallmobile.net.requests.PutPresenceRequest;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.ui.contacts.ContactHelper;
import com.evvenex.apps.procallmobile.utils.DateUtils;
import com.evvenex.apps.procallmobile.utils.Utils;
import com.evvenex.apps.procallmobile.utils.XLog;
import com.google.zxing.client.android.Contents;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Layouts here are inflated with a null parent, which this lint check would otherwise flag.
 */
@SuppressLint("InflateParams")
public final class MyPresenceActivity extends BaseActivity {

    private static final String TAG = "MyPresenceActivity";
    /**
     * Request code for the duration picker, matched in onActivityResult.
     */
    private static final int REQUEST_GET_DURATION = 2;
    /**
     * Context-menu item id for the QR export, matched in onContextItemSelected.
     */
    private static final int VCARD_EXPORT_QR_CODE = 1;

    private RelativeLayout exportVCard;
    private PullToRefreshListView ptrContainer;
    /**
     * Inflated header that holds every view this screen looks up, since findViewById searches only
     * inside it.
     */
    private View content;
    private View validityRow;
    private ViewGroup appointmentView;
    private TextView absentStateText;
    private ImageView absentStateIcon;
    private TextView validityText;
    private TextView noticeText;

    /**
     * Last presence snapshot taken from the binder; each edit handler returns early while it or
     * its absentState is null.
     */
    private MyPresence myPresence;

    /**
     * Event types passed to changeSession on bind and after each refresh, and to invalidateData
     * when a refresh fails.
     */
    private EventTypes[] eventTypes = new EventTypes[] { EventTypes.eventstatus, EventTypes.myevents,
            EventTypes.lineevents };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addActionButton(R.drawable.ic_action_logout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        // The null parent is used because the view is attached later as a list header, not as a
        // child of the activity layout.
        content = LayoutInflater.from(this).inflate(R.layout.mypresence_layout, null);

        ptrContainer = new PullToRefreshListView(this);
        // -1 is MATCH_PARENT, so the list fills the window in both directions.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        ptrContainer.setLayoutParams(params);

        ListView ptrListView = ptrContainer.getRefreshableView();
        // The adapter has no rows; the list exists so the whole screen, held in its header, can be
        // pulled to refresh.
        ArrayAdapter<String> emptyAdapter = new ArrayAdapter<String>(this, android.R.id.text1, new String[] {});

        // The header is added before the adapter is set, the order older ListView versions
        // require.
        ptrListView.addHeaderView(content);
        ptrListView.setAdapter(emptyAdapter);

        setContentView(ptrContainer);

        // A pull starts updateMyPresenceFromServer, which ends the refresh indicator on both
        // success and failure.
        ptrContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateMyPresenceFromServer();
            }
        });

        // These lookups go through the overridden findViewById, so they must run after content is
        // inflated; before that, content is null and the call would throw.
        validityRow = findViewById(R.id.validity);
        absentStateIcon = (ImageView) findViewById(R.id.AbsentStateIcon);
        absentStateText = (TextView) findViewById(R.id.AbsentStateText);
        validityText = (TextView) findViewById(R.id.ValidityText);
        noticeText = (TextView) findViewById(R.id.NoticeText);
        appointmentView = (ViewGroup) findViewById(R.id.appointment);
        exportVCard = (RelativeLayout) findViewById(R.id.exportVCardLayout);
        // Registering lets onVCardExportClick open the export menu through showContextMenu.
        registerForContextMenu(exportVCard);
    }

    // Views live in the inflated list header, not in the content view itself
    @Override
    public final View findViewById(int id) {
        // Searches stop at the header, so views outside it, such as ptrContainer, are never found
        // here.
        return content.findViewById(id);
    }

    @Override
    protected void onEventServiceBinded(EventService.EventServiceBinder binder) {
        // The session is switched first, then the screen is filled from the binder's current
        // presence.
        changeSession(eventTypes);
        myPresence = binder.data().getMyPresence();
        // With no presence or no current appointments, an empty list is passed and setAppointment
        // shows the placeholder row unless a next appointment exists.
        setAppointment(myPresence != null && myPresence.actualAppointments != null ? myPresence.actualAppointments
                .getList() : new ArrayList<Appointment>());
        setContactState(myPresence);
    }

    @Override
    protected void onNewServiceEvent(int flags, EventService.EventServiceBinder binder) {
        // Only flags 1 and 512 are handled; updateMyPresenceFromServer passes 1 to reuse this
        // path.
        boolean processed = Utils.hasFlag(flags, 1) || Utils.hasFlag(flags, 512);
        if (processed) {
            myPresence = binder.data().getMyPresence();
            if (myPresence != null) {
                setContactState(myPresence);
                // When actualAppointments is null, the previous appointment rows stay on screen.
                if (myPresence.actualAppointments != null)
                    setAppointment(myPresence.actualAppointments.getList());
            }
            // The progress indicator is cleared even when the binder returned no presence.
            showProgress(false);
        }
    }

    /**
     * Clears the container, then adds one row per current appointment followed by the next
     * appointment. For example, two current appointments plus a next one give three rows. When
     * myPresence is non-null, appointments must be non-null because isEmpty is called on it.
     */
    private void setAppointment(List<Appointment> appointments) {
        appointmentView.removeAllViews();

        // The placeholder is shown when there is no presence, or when there are neither current
        // nor next appointments.
        if (myPresence == null || (appointments.isEmpty() && !myPresence.hasNextAppointment()))
            setEmptyAppointment();
        else {
            for (Appointment a : appointments)
                appointmentView.addView(createAppointmentView(a));

            if (myPresence.hasNextAppointment())
                appointmentView.addView(createAppointmentView(myPresence.nextAppointment));
        }
    }

    /**
     * Builds one appointment row with a time range and a one-line subject; a tap opens
     * AppointmentDetailsActivity with the appointment as an extra. A null appointment throws.
     */
    private ViewGroup createAppointmentView(final Appointment appointment) {
        if (appointment == null) throw new IllegalStateException("appointment must not be null");

        ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.appointment_item, null);
        TextView timeView = (TextView) view.findViewById(R.id.appointment_time);
        TextView subjectTxt = (TextView) view.findViewById(R.id.appointment_subject);

        Date dateFrom = appointment.dateFrom;
        Date dateTo = appointment.dateTo;

        // The dates are cast to XDate, so the appointment's dates must be XDate instances or null.
        timeView.setText(DateUtils.formatTimeRange(context(), (XDate) dateFrom, (XDate) dateTo));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context(), AppointmentDetailsActivity.class);
                intent.putExtra(AppointmentDetailsActivity.EXTRA_APPOINTMENT, appointment);
                startActivity(intent);
            }
        };

        view.setOnClickListener(listener);
        // The listener is also set on each direct child, so a tap on a child that consumes clicks
        // still opens the details; deeper descendants are not covered.
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            child.setOnClickListener(listener);
        }

        subjectTxt.setText(appointment.subject);
        // The subject stays on one line, scrolling horizontally instead of wrapping, and is cut
        // with an ellipsis at the end.
        subjectTxt.setMaxLines(1);
        subjectTxt.setHorizontallyScrolling(true);
        subjectTxt.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    /**
     * Adds a single "no appointments" row that reuses line_item with its image hidden and the row
     * disabled.
     */
    private void setEmptyAppointment() {
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.line_item, null);
        TextView textView = (TextView) v.findViewById(R.id.text);
        View image = v.findViewById(R.id.image);
        image.setVisibility(View.GONE);
        textView.setText(R.string.IDS_NO_ACTUAL_APPOINTMENTS);
        v.setEnabled(false);
        appointmentView.addView(v);
    }

    /**
     * Builds the AbsentState to send. Only OUTOFOFFICE and BUSY keep the given from and to dates;
     * every other state gets null dates. For example, going from BUSY with an end date to
     * DONOTDISTURB drops both dates, while going to OUTOFOFFICE keeps them.
     */
    private AbsentState createAbsentState(AbsentState.State state, Date from, Date to, String message) {
        final AbsentState retVal = new AbsentState();
        retVal.state = state;
        retVal.message = message;
        final boolean doSetDates = state == AbsentState.State.OUTOFOFFICE || state == AbsentState.State.BUSY;
        if (doSetDates) {
            retVal.from = from;
            retVal.to = to;
        } else {
            retVal.from = null;
            retVal.to = null;
        }
        return retVal;
    }

    /**
     * The icon and state text come from contactState, while the validity and notice rows come from
     * absentState. With no presence or no absentState, placeholders are shown and the validity
     * row's visibility is left as it was.
     */
    private void setContactState(MyPresence myPresence) {

        if (myPresence == null || myPresence.absentState == null) {
            noticeText.setText(getResources().getString(R.string.IDS_NO_NOTICE_SET));
            validityText.setText(null);

            int textID = ContactHelper.getTextIdFor((ContactState) null);
            // The icon is scaled to 0.75 of its size; the remaining argument is passed through to
            // ContactHelper unchanged.
            Drawable drawable = ContactHelper.getScaledDrawableFor(null, 0.75f, getResources(), true);
            absentStateIcon.setImageDrawable(drawable);
            absentStateText.setText(textID);
        } else {
            int textID = ContactHelper.getTextIdFor(myPresence.contactState);
            Drawable drawable = ContactHelper.getScaledDrawableFor(myPresence.contactState, 0.75f, getResources(), true);
            absentStateIcon.setImageDrawable(drawable);
            absentStateText.setText(textID);

            AbsentState absentState = myPresence.absentState;
            if (absentState == null) {
                XLog.e(TAG, "setContactState() was not performed as absentState was null!");
                return;
            }

            // With no end date the row says nothing is selected; otherwise it reads the until
            // string, a space, then the formatted date.
            if (absentState.to == null) validityText.setText(R.string.IDS_NOTHING_SELECTED);
            else {
                String dateStr = DateUtils.formatDate(this, absentState.to);
                validityText.setText(getString(R.string.IDS_UNTIL) + " " + dateStr);
            }

            // TextUtils.isEmpty treats both null and "" as empty, so either case shows the
            // no-notice text.
            if (TextUtils.isEmpty(absentState.message)) noticeText
                    .setText(getResources().getString(R.string.IDS_NO_NOTICE_SET));
            else noticeText.setText(absentState.message);

            // The validity row is shown for the same two states whose dates createAbsentState
            // keeps.
            if (absentState.state == AbsentState.State.BUSY || absentState.state == AbsentState.State.OUTOFOFFICE) {
                validityRow.setClickable(true);
                validityRow.setVisibility(View.VISIBLE);
            } else {
                validityRow.setVisibility(View.GONE);
                validityRow.setClickable(false);
            }
        }
    }

    /**
     * Lists every state with the current one marked. The chosen state is combined with the current
     * dates and message, and the result is sent as a PUT. The dialog is dismissed right after the
     * task starts, without waiting for the server.
     */
    public void onChangeState(View v) {
        if (myPresence == null || myPresence.absentState == null) return;

        XLog.d("myPresence", "onChangeState()");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.IDS_STATUS);
        final AbsentStateListAdapter adapter = new AbsentStateListAdapter(getApplicationContext());
        adapter.setCurrentAbsentState(myPresence.absentState.state);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                final AbsentState.State selectedState = adapter.getItem(item);

                final AbsentState currentAbsentState = myPresence.absentState;
                final AbsentState absentState = createAbsentState(
                        selectedState, currentAbsentState.from, currentAbsentState.to, currentAbsentState.message);

                // Only NOTABSENT clears the notice; any other state keeps the current message.
                if (absentState.state == AbsentState.State.NOTABSENT) absentState.message = "";

                PutPresenceRequest request = new PutPresenceRequest(absentState);
                AsyncRequestExecutor executor = new AsyncRequestExecutor(absentState);
                executor.execute(request);

                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens DuranceActivity; its result comes back in onActivityResult under REQUEST_GET_DURATION.
     */
    public void onChangeValidity(View v) {
        if (myPresence == null || myPresence.absentState == null) return;

        XLog.d("myPresence", "onChangeValidity()");
        Intent intent = new Intent(this, DuranceActivity.class);

        startActivityForResult(intent, REQUEST_GET_DURATION);
    }

    /**
     * Opens a text dialog prefilled with the current notice. OK sends a PUT with the new text
     * while keeping the current state and dates, which are still dropped unless the state is BUSY
     * or OUTOFOFFICE. Cancel sends nothing.
     */
    public void onChangeNotice(View v) {
        if (myPresence == null || myPresence.absentState == null) return;

        XLog.d("myPresence", "onChangeNotice()");
        final EditText textView = new EditText(this);
        textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        textView.setText(myPresence.absentState.message);
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String newNotice = textView.getText().toString();

                final AbsentState currentAbsentState = myPresence.absentState;
                final AbsentState absentState = createAbsentState(
                        currentAbsentState.state, currentAbsentState.from, currentAbsentState.to, newNotice);

                PutPresenceRequest request = new PutPresenceRequest(absentState);
                AsyncRequestExecutor executor = new AsyncRequestExecutor(absentState);
                executor.execute(request);
            }
        };

        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.IDS_NOTICE).setView(textView)
                .setNegativeButton(R.string.IDS_CANCEL, null).setPositiveButton(R.string.IDS_OK, clickListener)
                .create();

        // The dialog is shown before the keyboard request and selection, so the EditText is
        // already in a visible window; selecting all lets typing replace the old notice.
        alertDialog.show();
        com.evvenex.apps.procallmobile.utils.TextUtils.showSoftKeyboard(this, textView);
        com.evvenex.apps.procallmobile.utils.TextUtils.selectAll(textView);
    }

    /**
     * Acts only on a successful duration pick, and only while a presence with an absentState is
     * held.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (myPresence == null || myPresence.absentState == null) return;

        if (requestCode == REQUEST_GET_DURATION && resultCode == RESULT_OK) {
            // The start date is deliberately set to null, so only the picked end date is sent. For
            // example, BUSY from A to B with C picked becomes from null to C; for other states
            // createAbsentState nulls both anyway.
            Date from = null;
            // data is read without a null check on RESULT_OK; a missing extra yields a null end
            // date.
            Date to = (Date) data.getSerializableExtra("extra.to");

            final AbsentState currentAbsentState = myPresence.absentState;
            final AbsentState absentState = createAbsentState(
                    currentAbsentState.state, from, to, currentAbsentState.message);

            PutPresenceRequest request = new PutPresenceRequest(absentState);
            AsyncRequestExecutor executor = new AsyncRequestExecutor(absentState);
            executor.execute(request);
        }
    }

    /**
     * Asks EventService, addressed to this package, to log out and marks the logout as
     * user-initiated, then closes the screen after 100 ms.
     */
    private void logout() {
        Intent logoutIntent = new Intent(EventService.ACTION_LOGOUT).setPackage(getPackageName());
        logoutIntent.putExtra("extra.logout.byuser", true);
        startService(logoutIntent);

        // The view's postDelayed runs the back press on the main thread after the delay.
        appointmentView.postDelayed(new Runnable() {
            public void run() {
                onBackPressed();
            }
        }, 100);
    }

    /**
     * Fetches presence with a GET request. On success with data and a bound service, the result is
     * stored in the binder and redrawn through the flag-1 event path. On failure the binder's data
     * for eventTypes is invalidated and the error is reported. Both paths reset the session and
     * stop the refresh indicator.
     */
    private void updateMyPresenceFromServer() {
        new com.evvenex.apps.procallmobile.net.AsyncRequestExecutor<MyPresence>(this).setOnResultListener(new com.evvenex.apps.procallmobile.net.AsyncRequestExecutor.OnResultListener<MyPresence>() {

            @Override
            public void onSucceeded(BaseResponse<MyPresence> result) {
                XLog.v(TAG, "Reloaded /me from server");
                if (result != null && result.parsedData != null && binder != null) {
                    MyPresence myPresence = result.parsedData;
                    binder.data().setMyPresence(myPresence);
                    onNewServiceEvent(1, binder);
                }
                // The session is reset and the indicator stopped even when the response carried no
                // data.
                changeSession(eventTypes);
                ptrContainer.onRefreshComplete();
            }

            @Override
            public void onFailed(Exception e) {
                XLog.v(TAG, "Reloading of /me from server failed");
                if (binder != null)
                    binder.invalidateData(eventTypes);

                changeSession(eventTypes);
                ptrContainer.onRefreshComplete();
                handleError(R.string.IDS_ERROR_GET_MY_PRESENCE, e);
            }

        }).execute(new GetPresenceRequest());
    }

    /**
     * Sends one PUT on a background thread. If the request does not throw, DONE is published and
     * the sent state is written into the binder's presence. An IO error or an error response is
     * published with its exception and logged on the UI thread.
     */
    private class AsyncRequestExecutor extends AsyncTask<PutPresenceRequest, Object, Void> {
        /**
         * Progress codes sent as the first progress value; error codes are followed by their
         * exception.
         */
        private static final int IO_ERROR = 1;
        private static final int RESPONSE_ERROR = 2;
        private static final int DONE = 3;

        /**
         * The AbsentState that was sent; the same object becomes the local absentState after
         * success.
         */
        private final AbsentState changes;

        AsyncRequestExecutor(AbsentState changes) {
            this.changes = changes;
        }

        @Override
        protected Void doInBackground(PutPresenceRequest... params) {
            try {
                // Only the first request passed to execute is sent.
                RemoteExecutor.instance().execute(params[0]);
                // DONE is published before the local update; onProgressUpdate does nothing for it.
                publishProgress(DONE);
                applyLocalChanges();
            } catch (IOException e) {
                publishProgress(IO_ERROR, e);
            } catch (RemoteExecutor.ErrorResponse e) {
                publishProgress(RESPONSE_ERROR, e);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // values[0] is always one of the three codes; values[1] is read only for the two error
            // codes.
            final int reason = (Integer) values[0];
            switch (reason) {
                case IO_ERROR:
                    XLog.e("ProCall", ((Exception) values[1]).getMessage());
                    break;
                case RESPONSE_ERROR:
                    XLog.e("ProCall", ((Exception) values[1]).getMessage());
                    break;
                case DONE:
                    break;
            }
        }

        /**
         * Runs on the background thread after a successful PUT. It does nothing while the service
         * is unbound or the binder has no presence, and it does not redraw the screen.
         */
        private void applyLocalChanges() {
            if (!isServiceBinded()) return;

            MyPresence me = binder.data().getMyPresence();
            if (me != null) me.absentState = changes;
        }
    }

    public void onVCardExportClick(View v) {
        // Opens the context menu registered for exportVCard in onCreate.
        exportVCard.showContextMenu();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getResources().getString(R.string.IDS_EXPORT_BUSINESS_CARD));
        // The menu has one item, the QR export.
        menu.add(Menu.NONE, VCARD_EXPORT_QR_CODE, Menu.NONE, getResources().getString(R.string.IDS_EXPORT_AS_QR_CODE));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case VCARD_EXPORT_QR_CODE:
                exportVCardAsQrCode();
                break;
            default:
                // Returning false for other ids lets normal menu handling continue.
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Builds a contact Bundle from the display name, SIP address and contactdetails, then asks
     * this app's ENCODE activity to show it as a vCard QR code. It returns when no presence is
     * held; contactdetails must be non-null. A later detail with the same name overwrites an
     * earlier one.
     */
    public void exportVCardAsQrCode() {
        if (myPresence == null) return;

        Bundle bundle = new Bundle();

        bundle.putString("name", myPresence.displayName);
        bundle.putString("NOTE_SIP", myPresence.sipaddress);
        String countryString = "", regionString = "", postalCodeString = "", cityString = "", streetString = "";
        // Fixed slots: primary number, business phone, mobile phone.
        final String[] phones = new String[3];
        for (ContactDetailItem item : myPresence.contactdetails) {
            if (item.name.equals("company")) {
                bundle.putString("company", item.value);
            }
            if (item.name.equals("email")) {
                bundle.putString(Contents.EMAIL_KEYS[0], item.value);
                // The email is also stored as an instant-messaging address with an xmpp: prefix.
                bundle.putString("NOTE_IMPP", "xmpp:" + item.value);
            }
            if (item.name.equals("primarytelephonenumber")) {
                phones[0] = item.value;
            }
            if (item.name.equals("phonebusiness")) {
                phones[1] = item.value;
            }
            if (item.name.equals("phonemobile")) {
                phones[2] = item.value;
            }
            if (item.name.equals("webpageurl")) {
                bundle.putString("URL_KEY", item.value);
            }
            if (item.name.equals("businessaddresscity")) {
                cityString = item.value;
            }
            if (item.name.equals("businessaddresscountry")) {
                countryString = item.value;
            }
            if (item.name.equals("businessaddresspostalcode")) {
                postalCodeString = item.value;
            }
            if (item.name.equals("businessaddressstate")) {
                regionString = item.value;
            }
            if (item.name.equals("businessaddressstreet")) {
                streetString = item.value;
            }
        }
        // Uses vCard ADR field order: PO box and extended address empty, then street, city,
        // region, postal code, country. For example, street "Main 1" and city "X" alone give
        // ";;Main 1;X;;;".
        bundle.putString("postal", ";;" + streetString + ";" + cityString + ";"
                + regionString + ";" + postalCodeString + ";" + countryString);
        // Non-null phones are packed from PHONE_KEYS[0] upward. For example, with only business
        // and mobile numbers, business goes to index 0 and mobile to index 1.
        int index = 0;
        for (String phone : phones) {
            if (phone != null) {
                bundle.putString(Contents.PHONE_KEYS[index], phone);
                index++;
            }
        }
        Intent intent = new Intent("com.evvenex.apps.procallmobile.ENCODE");
        // Setting the package keeps the encode intent inside this app.
        intent.setPackage(this.getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("ENCODE_TYPE", "CONTACT_TYPE");
        intent.putExtra("ENCODE_DATA", bundle);
        intent.putExtra("ENCODE_SHOW_CONTENTS", true);
        intent.putExtra("USE_VCARD", true);
        startActivity(intent);
    }
}
