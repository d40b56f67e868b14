/*
 * Runs the dashboard screen: a header with the user's presence, a row of line and appointment
 * state icons, and badge counts on dashboard tiles, all read from the event service binder. When
 * the service binds, it renders whatever the binder holds. It then either fetches presence from
 * the server, if none is cached, or registers for events straight away. Later service events
 * re-render the presence parts or the tile badges, depending on the flags in the event mask.
 * Building the icon row also refills mActionItems, which back a QuickAction popup. Picking a popup
 * item opens a line call or appointment details, using mLines, which is shared between rendering
 * and click handling.
 */
package com.evvenex.apps.procallmobile.ui.dashboard;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Appointment;
import com.evvenex.apps.procallmobile.io.model.Appointment.AppointmentState;
import com.evvenex.apps.procallmobile.io.model.ClientCapabilities;
import com.evvenex.apps.procallmobile.io.model.ContactState;
import com.evvenex.apps.procallmobile.io.model.ContactState.Additionals;
import com.evvenex.apps.procallmobile.io.model.EventStatus;
import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.io.model.Line;
import com.evvenex.apps.procallmobile.io.model.MyPresence;
import com.evvenex.apps.procallmobile.net.AsyncRequestExecutor;
import com.evvenex.apps.procallmobile.net.BaseResponse;
import com.evvenex.apps.procallmobile.net.RemoteExecutor;
import com.evvenex.apps.procallmobile.net.requests.GetPresenceRequest;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.ui.LoginActivity;
import com.evvenex.apps.procallmobile.ui.contacts.ContactHeader;
import com.evvenex.apps.procallmobile.ui.contacts.ContactHelper;
import com.evvenex.apps.procallmobile.ui.lines.LineCallActivity;
import com.evvenex.apps.procallmobile.ui.mypresence.AppointmentDetailsActivity;
import com.evvenex.apps.procallmobile.ui.mypresence.MyPresenceActivity;
import com.evvenex.apps.procallmobile.utils.Utils;
import com.evvenex.apps.procallmobile.utils.XLog;
import com.google.android.apps.iosched.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * Receives QuickAction item clicks itself, so every popup built in doShowQuickAction reports back
 * to onItemClick.
 */
public class EstosDashboardActivity extends DashboardActivity implements QuickAction.OnActionItemClickListener {

    private static final String TAG = "EstosDashboardActivity";

    /**
     * Event types passed to changeSession when registering, and to invalidateData when the server
     * reload of presence fails.
     */
    private static final EventTypes[] eventTypes = new EventTypes[] {EventTypes.eventstatus, EventTypes.myevents, EventTypes.lineevents};
    /**
     * Line items get ids ACTION_LINE, ACTION_LINE+1, … in list order, and the appointment item
     * gets 0. For example, three lines give ids 10, 11 and 12, and onItemClick turns 12 back into
     * index 2.
     */
    private static final int ACTION_APPOINTMENT  = 0;
    private static final int ACTION_LINE         = 10;

    /**
     * Created with the activity and used only to delay dismissing a replaced popup.
     */
    private Handler mHandler = new Handler();
    /**
     * The most recent popup. It is replaced on every doShowQuickAction call, and its mTag records
     * whether it was built in lines-only mode.
     */
    private QuickAction mQuickAction;
    private ImageView imgView;

    /**
     * Rebuilt on every updateLineStateWave call: one item per line in order, then at most one
     * appointment item.
     */
    private final List<MyActionItem> mActionItems = new ArrayList<>();
    /**
     * Holds the lines list from the last updateLineStateWave call that got past its null check; it
     * stays null until then.
     */
    private List<Line> mLines;
    private View imgViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgView = (ImageView) findViewById(R.id.contact_image);
        imgViewContainer = findViewById(R.id.contact_image_container);
    }

    // *********************************************************************************************
    // Implemented Methods of DashboardActivity
    // *********************************************************************************************
    @Override
    protected void onNewServiceEvent(final int aEventType, final EventService.EventServiceBinder aBinder) {
        // assertUserLoggedIn may launch the login screen as a side effect; when it returns false,
        // nothing on the dashboard is touched.
        if (assertUserLoggedIn()) {
            // One event mask can carry several flags; flag 1 or 512 refreshes the presence views,
            // flag 8 refreshes the tile badges, and when both are set they run in that order.
            if (Utils.hasFlag(aEventType, 1) || Utils.hasFlag(aEventType, 512)) {
                handleMyPresenceChanged(aBinder);
            }
            if (Utils.hasFlag(aEventType, 8)) {
                handleEventStatusChanged(aBinder);
            }
        }
    }

    /**
     * Does nothing when the binder has no presence, so the previously rendered header, icon row
     * and image remain.
     */
    private void handleMyPresenceChanged(final EventService.EventServiceBinder aBinder) {
        final MyPresence myPresence = aBinder.data().getMyPresence();
        final List<Line> lines = aBinder.data().getLines();
        if (myPresence != null) {
            // Update
            updateMyPresence(myPresence);
            updateLineStateWave(myPresence, lines);
            updateContactImage(myPresence);
        }
    }

    private void handleEventStatusChanged(final EventService.EventServiceBinder aBinder) {
        updateDashboardIcons(aBinder);
    }

    /**
     * Rebuilds the icon row from scratch and, with it, the popup items and mLines, then sizes
     * neighbouring header views to the row's width.
     */
    private void updateLineStateWave(final MyPresence aMyPresence, final List<Line> aLines) {
        if (aMyPresence == null) {
            return;
        }

        // Clearing first keeps repeated events from stacking duplicate icons and popup items.
        mActionItems.clear();
        final ViewGroup lineStateContainer = (ViewGroup) findViewById(R.id.lines);
        lineStateContainer.removeAllViews();

        // Fill the Lines
        mLines = aLines;
        // Expects aLines to be non-null, since the loop dereferences it. Ids are issued in the
        // same order as the loop, which is what lets actionId minus ACTION_LINE index into mLines.
        int lineActioneId = ACTION_LINE;
        for (final Line line : aLines) {
            // Whether the line is the primary one (judged against the preferences) selects a
            // different drawable in both the small and the large size.
            final boolean isPrimary = Line.isPrimaryLine(line, getPreferences());

            final int lineStateResIDLarge = ContactHelper.getDrawableIdFor(line, true, isPrimary);
            final int lineStateResIDSmall = ContactHelper.getDrawableIdFor(line, false, isPrimary);

            // The small drawable is shown as the ProgressBar's indeterminate drawable. The view is
            // laid out at that drawable's intrinsic width and height, so the icon is not
            // stretched.
            final ProgressBar lineState = new ProgressBar(context());
            final Drawable smallDrawable = getResources().getDrawable(lineStateResIDSmall);
            int w = smallDrawable.getIntrinsicWidth();
            int h = smallDrawable.getIntrinsicHeight();
            lineState.setIndeterminateDrawable(smallDrawable);

            final LinearLayout.LayoutParams lineStateLP = new LinearLayout.LayoutParams(w, h);
            lineStateLP.gravity = Gravity.CENTER_VERTICAL;
            // A 5 dp margin converted to pixels for the current screen density; the appointment
            // branches below use the same spacing.
            final int fiveDIP = Utils.dipToPx(5, context());
            lineStateLP.setMargins(fiveDIP, fiveDIP, fiveDIP, fiveDIP);
            lineState.setLayoutParams(lineStateLP);

            lineStateContainer.addView(lineState);
            // The line number string becomes the popup label, and the large drawable is kept for
            // the popup while the small one goes in the row.
            mActionItems.add(new MyActionItem(lineActioneId++, line.number, lineStateResIDLarge));
        }

        // Add appointment state wave
        if (aMyPresence.hasActualAppointments()) {
            // Current appointments take precedence; the 24-hour branch below is used only when
            // there are none.
            final ImageView appointmentState = new ImageView(this);
            final LinearLayout.LayoutParams appointmentStateLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            appointmentStateLP.gravity = Gravity.CENTER_VERTICAL;
            final int fiveDIP = Utils.dipToPx(5, context());
            appointmentStateLP.setMargins(fiveDIP, fiveDIP, fiveDIP, fiveDIP);
            appointmentState.setLayoutParams(appointmentStateLP);

            int appointmentResIDLarge;
            int appointmentResIDSmall;
            // Picks the appointment status with the highest enum ordinal, skipping null statuses.
            // For example, statuses with ordinals 2 and 1 give ordinal 2, and an empty list or
            // all-null statuses leave FREE.
            AppointmentState highestState = AppointmentState.FREE;

            for (final Appointment actual : aMyPresence.actualAppointments.getList()) {
                final AppointmentState currentState = actual.status;
                if ((currentState != null) && (currentState.ordinal() > highestState.ordinal())) {
                    highestState = currentState;
                }
            }

            appointmentResIDLarge = ContactHelper.getDrawableIdFor(highestState, true);
            appointmentResIDSmall = ContactHelper.getDrawableIdFor(highestState, false);

            appointmentState.setImageResource(appointmentResIDSmall);
            lineStateContainer.addView(appointmentState);
            // The appointment item always carries id ACTION_APPOINTMENT and a fixed string
            // resource as its label, whatever the status.
            mActionItems.add(new MyActionItem(ACTION_APPOINTMENT, R.string.IDS_ONE_APPOINTMENT, appointmentResIDLarge));
        }
        else if (aMyPresence.hasNextAppointment24Hour()) {
            // An upcoming appointment is shown only if it and its status are non-null. It then
            // always gets the green calendar icon, whatever the status value.
            final ImageView appointmentState = new ImageView(this);
            final LinearLayout.LayoutParams appointmentStateLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            appointmentStateLP.gravity = Gravity.CENTER_VERTICAL;
            final int fiveDIP = Utils.dipToPx(5, context());
            appointmentStateLP.setMargins(fiveDIP, fiveDIP, fiveDIP, fiveDIP);
            appointmentState.setLayoutParams(appointmentStateLP);

            final Appointment nextAppointment = aMyPresence.nextAppointment;
            if ((nextAppointment != null) && (nextAppointment.status != null)) {
                appointmentState.setImageResource(R.drawable.cal_green);
                lineStateContainer.addView(appointmentState);
                mActionItems.add(new MyActionItem(ACTION_APPOINTMENT, R.string.IDS_ONE_APPOINTMENT, R.drawable.cal_green_large));
            }
        }

        // Posted so it runs after the container has been measured with its new children. The state
        // label is padded on the right by the row's width, and waveRight is set to that width
        // minus 20 dp, never below 0. For example, a 300 px row at density 2 gives 300 − 40 = 260
        // px.
        lineStateContainer.post(new Runnable() {
            @Override
            public void run() {
                int linesViewWidth = lineStateContainer.getMeasuredWidth();
                findViewById(R.id.ContactStateLabel).setPadding(0,0,linesViewWidth,0);
                final View img = findViewById(R.id.waveRight);
                final ViewGroup.LayoutParams params = img.getLayoutParams();
                int marginDp = 20;
                int marginPx = Utils.dipToPx(marginDp, context());
                params.width = Math.max(0, linesViewWidth - marginPx);
                img.setLayoutParams(params);
            }
        });

        // Update quick action if showing
        if ((mQuickAction != null) && mQuickAction.isShowing()) {
            // An open popup is rebuilt from the new items in the same mode; the null anchor
            // selects the in-place replacement path in doShowQuickAction.
            doShowQuickAction((Boolean.TRUE.equals(mQuickAction.mTag)), null);
        }
    }

    /**
     * With no presence, only the user name from RemoteExecutor is shown. With a presence whose
     * contactState is null, the icon, label and ringing animation keep their previous state.
     */
    private void updateMyPresence(final MyPresence aMyPresence) {
        final ViewGroup header = (ViewGroup) findViewById(R.id.DashboardHeader);
        final TextView userName = (TextView) header.findViewById(R.id.UserName);
        final ImageView contactStateIcon = (ImageView) header.findViewById(R.id.ContactState);
        final TextView contactStateLabel = (TextView) header.findViewById(R.id.ContactStateLabel);

        if (aMyPresence == null) {
            String usr = RemoteExecutor.user;
            userName.setText(usr);
        }
        else {
            userName.setText(aMyPresence.displayName);
            if (aMyPresence.contactState != null) {
                final ContactState contactState = aMyPresence.contactState;
                final int imgResId = ContactHelper.getDrawableIdForContactState(contactState, false);
                contactStateIcon.setImageResource(imgResId);
                // A non-empty note replaces the state's standard label text.
                if (TextUtils.isEmpty(aMyPresence.note)) {
                    final int labelResId = ContactHelper.getTextIdFor(contactState);
                    contactStateLabel.setText(labelResId);
                }
                else {
                    contactStateLabel.setText(aMyPresence.note);
                }

                List<Additionals> stateAdditionals = contactState.stateAdditionals;
                // The ringing animation shows only when the state's additionals list exists and
                // contains RINGING; otherwise it is removed from layout.
                int visibility = (stateAdditionals != null && stateAdditionals.contains(Additionals.RINGING)) ? View.VISIBLE : View.GONE;
                header.findViewById(R.id.ringingAnim).setVisibility(visibility);
            }

            // Raises the progress view to the top of its parent's drawing order, so it stays
            // visible above the header views.
            findProgressView().bringToFront();
        }
    }

    @Override
    protected View findProgressView() {
        return findViewById(R.id.dashboardProgress);
    }

    // *********************************************************************************************
    // Private Methods
    // *********************************************************************************************
    private void doShowQuickAction(final boolean aLinesOnly, final View aAnchorView) {
        // Create a new QuickAction
        final Resources res = getResources();
        // A fresh popup is built on every call. In lines-only mode, the appointment item is
        // skipped.
        final QuickAction newQuickAction = new QuickAction(this);
        // Stored so that updateLineStateWave can rebuild an open popup in the same mode.
        newQuickAction.mTag = aLinesOnly;
        for (final MyActionItem data : mActionItems) {
            if (aLinesOnly && !data.isLineItem()) {
                continue;
            }

            newQuickAction.addActionItem(data.toActionItem(res));
        }

        newQuickAction.setOnActionItemClickListener(this);

        // The previous popup is kept so it can be replaced in place or dismissed after the new one
        // takes over.
        final QuickAction old = mQuickAction;
        mQuickAction = newQuickAction;
        // With no items, nothing is shown and any previous popup is dismissed.
        if (newQuickAction.getActionItemCount() > 0) {
            // A null anchor comes only from updateLineStateWave, while mQuickAction is showing, so
            // old is non-null in the branch that reads old.mLayout.
            if (aAnchorView != null) {
                // anchored popup window
                newQuickAction.show(aAnchorView);
            }
            else {
                // without anchor view: replace the old popup in place, then dismiss the old one
                newQuickAction.show(imgViewContainer, old.mLayout, false);
                // The old popup is dismissed 200 ms after the new one is shown, through the
                // handler, using its dismiss(false) variant.
                mHandler.postDelayed(new Runnable() {
                    @Override public void run() {
                        old.dismiss(false);
                    }
                }, 200);
            }
        }
        else if (old != null) {
            old.dismiss();
        }
    }

    // *********************************************************************************************
    // OnClick Handlers
    // *********************************************************************************************
    public void onLinesPressed(View view) {
        // Shows every item, including the appointment, anchored to the pressed view.
        doShowQuickAction(false, view);
    }

    public void onClickDashBoardItem_Leitungen(View aView) {
        // One line opens its call screen directly, several lines open a lines-only popup, and no
        // lines (or mLines still null) does nothing.
        final int count = (mLines != null) ? mLines.size() : 0;
        if (count == 1) {
            doStartLineCallActivity(mLines.get(0));
        }
        else if (count > 0) {
            doShowQuickAction(true, aView);
        }
    }

    private final void doStartLineCallActivity(final Line aLine) {
        // Starts the call screen for the given line with null as the third argument.
        LineCallActivity.startActivity(this, aLine, null);
    }

    /** Starts the MyPresenceActivity */
    public void onMyPresencePressed(View view) {
        Intent intent = new Intent(this, MyPresenceActivity.class);
        // The title is passed as a string resource id, not as text.
        intent.putExtra("extra.label", R.string.IDS_CATEGORY_PRESENCE);
        startActivity(intent);
    }

    @Override
    protected void onEventServiceBinded(final EventService.EventServiceBinder aBinder) {
        // Make sure we are still not finishing
        if (!isFinishing()) {
            final MyPresence myPresence = aBinder.data().getMyPresence();
            final List<Line> lines = aBinder.data().getLines();
            // Renders whatever the binder holds, even a null presence, in which case the header
            // shows only the user name and the icon row and image are left alone.
            updateMyPresence(myPresence);
            updateLineStateWave(myPresence, lines);
            updateContactImage(myPresence);
            // Runs after updateLineStateWave so that the lines tile sees the freshly stored
            // mLines.
            updateDashboardIcons(aBinder);

            // With no cached presence, registering for events is deferred to the server reload's
            // callbacks; otherwise registration happens right away.
            if (assertUserLoggedIn()) {
                if (aBinder.data().getMyPresence() == null) {
                    XLog.v(TAG, "MyPresence is null. GET from server.");
                    updateMyPresenceFromServer();
                }
                else {
                    // Now Register for events
                    changeSession(eventTypes);
                }
            }
        }
    }

    /** Checks if the {@link DashboardActivity#getPreferences()} still holds a valid login. */
    private boolean assertUserLoggedIn() {
        // Returns true only when the intent lacks the clear-stack extra (or it is false) and the
        // preferences can auto-login. If the extra is set, it returns false without starting the
        // login screen. If auto-login is impossible, it returns false after starting LoginActivity
        // with request code 1091.
        boolean upAndRunning = false;
        boolean clearStack = getIntent().getBooleanExtra("extra.clear.activity.stack", false);

        if (!clearStack) {
            if (!getPreferences().canCurrentlyAutoLogin()) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 1091);
            }
            else {
                upAndRunning = true;
            }
        }

        return upAndRunning;
    }

    // *********************************************************************************************
    // QuickAction.OnActionItemClickListener Interface Implementation
    // *********************************************************************************************
    @Override
    public void onItemClick(final QuickAction source, final int pos, final int actionId) {
        // An appointment item opens details only while the service is bound. It uses the first
        // current appointment, or else the next one within 24 hours, and does nothing if neither
        // exists.
        if (actionId == ACTION_APPOINTMENT) {
            if (isServiceBinded()) {
                Appointment appointment = null;

                final MyPresence myPresence = binder.data().getMyPresence();
                if ((myPresence != null) && myPresence.hasActualAppointments()) {
                    appointment = myPresence.getActualAppointments().get(0);
                }
                else if ((myPresence != null) && myPresence.hasNextAppointment24Hour()) {
                    appointment = myPresence.nextAppointment;
                }

                if (appointment != null) {
                    Intent intent = new Intent(context(), AppointmentDetailsActivity.class);
                    intent.putExtra(AppointmentDetailsActivity.EXTRA_APPOINTMENT, appointment);
                    startActivity(intent);
                }
            }
        }
        else { // line
            // Reverses the id numbering from updateLineStateWave; for example, actionId 11 gives
            // mLines.get(1). This relies on mLines being the same list the popup items were built
            // from.
            final int lineIdx = actionId - ACTION_LINE;
            final Line line = mLines.get(lineIdx);
            doStartLineCallActivity(line);
        }
    }

    // *********************************************************************************************
    // Methods
    // *********************************************************************************************
    private void updateDashboardIcons(final EventService.EventServiceBinder aBinder) {
        // Update metainformation
        final EventStatus eventStatus = aBinder.data().getEventStatus();
        // With no event status, neither badges, enablement nor the invalidate broadcast are
        // updated.
        if (eventStatus != null) {
            // Dashboard item ids are paired by position with the counts in values. A count of zero
            // or below clears that item's meta information to null instead of formatting it.
            final int[] IDS = new int[] { 0, 3, 4, 5 };
            final int[] values = new int[] { eventStatus.rightevents, eventStatus.chatevents, eventStatus.tasksevents, eventStatus.journalevents };
            for (int i = 0; i < IDS.length; i++) {
                final int id = IDS[i];
                final int value = values[i];
                final boolean hasValue = value > 0;
                DashboardItems.setMetaInformation(id, hasValue ? EventStatus.formatForDisplay(value) : null);
            }

            // The tasks item is enabled only if the server allows task processing
            final DashboardItems.DashboardItem tasksItem = DashboardItems.get(4);
            if (tasksItem != null) {
                // Enablement follows the binder's client capabilities for the named capability
                // string.
                final boolean enableTasks = ClientCapabilities.supports(aBinder, "TASK_PROCESS_ALLOW");
                tasksItem.setEnabled(enableTasks);
            }

            // The lines item is enabled only if there are lines
            final DashboardItems.DashboardItem linesItem = DashboardItems.get(2);
            if (linesItem != null) {
                // Reads mLines as left by the last icon-row update; while it is null, for example
                // because presence was null at bind time, the item is disabled.
                linesItem.setEnabled((mLines != null) && (mLines.size() > 0));
            }

            // Broadcast after badges and enablement are set, so receivers of this action can
            // redraw the tiles.
            sendBroadcast(new Intent("com.evvenex.apps.procallmobile.ui.dashboard.invalidate"));
        }
    }

    private void updateMyPresenceFromServer() {
        // Without auto-login ability no request is sent, so neither callback runs and
        // changeSession is not called from here.
        if (getPreferences().canCurrentlyAutoLogin()) {
            new AsyncRequestExecutor<MyPresence>(this)
            .setOnResultListener(new AsyncRequestExecutor.OnResultListener<MyPresence>() {
                @Override
                public void onSucceeded(BaseResponse<MyPresence> aResponse) {
                    XLog.v(TAG, "Reloaded /me from server");
                    // A usable response is written into the binder and rendered through the same
                    // path as a presence event, but only while the activity is alive and bound.
                    if ((aResponse != null) && (aResponse.parsedData) != null) {
                        final MyPresence myPresence = aResponse.parsedData;
                        if (!isFinishing() && (binder != null)) {
                            binder.data().setMyPresence(myPresence);
                            handleMyPresenceChanged(binder);
                        }
                    }

                    // Registration happens whether or not the response carried data.
                    changeSession(eventTypes);
                }

                @Override
                public void onFailed(Exception aExecption) {
                    XLog.v(TAG, "Reloading of /me from server failed: " + aExecption);
                    // On failure, the binder's data for these event types is invalidated before
                    // registering.
                    if (binder != null) {
                        binder.invalidateData(eventTypes);
                    }

                    changeSession(eventTypes);
                }
            })
            .execute(new GetPresenceRequest());
        }
    }

    /**
     * A popup entry holding either a string resource label or a literal label; a null label means
     * labelId is used.
     */
    private static final class MyActionItem {
        final int    id;
        final int    labelId;
        final String label;
        final int    icon;

        MyActionItem(final int aId, final int aLabelId, final int aIcon) {
            id      = aId;
            labelId = aLabelId;
            label   = null;
            icon    = aIcon;
        }

        MyActionItem(final int aId, final String aLabel, final int aIcon) {
            id      = aId;
            label   = aLabel;
            labelId = 0;
            icon    = aIcon;
        }

        ActionItem toActionItem(final Resources aResources) {
            // The label and icon are resolved only when the popup is built, using the Resources
            // passed in.
            return new ActionItem(id, (label == null) ? aResources.getString(labelId) : label, aResources.getDrawable(icon));
        }

        boolean isLineItem() {
            // Any id at or above ACTION_LINE counts as a line item, so the appointment's id 0 is
            // excluded in lines-only mode.
            return id >= ACTION_LINE;
        }
    }

    private void updateContactImage(MyPresence aMyPresence) {
        // Without an image URI, nothing is fetched and the current image stays.
        if (aMyPresence != null && !TextUtils.isEmpty(aMyPresence.imageUri)) {
            String url = aMyPresence.getImageUrl(this);
            String user = RemoteExecutor.user;
            String pass = RemoteExecutor.pass;

            // The fetched bitmap is scaled to fit the image container and is applied only if the
            // activity is not finishing.
            BitmapUtils.OnFetchCompleteListener callback = new BitmapUtils.OnFetchCompleteListener() {
                @Override
                public void onFetchComplete(Object cookie, Bitmap result) {
                    if (!isFinishing()) {
                        Bitmap bmp = ContactHeader.createScaledContactImage(imgViewContainer, result);
                        imgView.setImageBitmap(bmp);
                    }
                }
            };
            // Fetches with the RemoteExecutor credentials and its shared HTTP client; the result
            // arrives through the callback above.
            BitmapUtils.fetchImage(context(), url, "", callback, user, pass, RemoteExecutor.instance().getHttpClient());
        }

    }
}
