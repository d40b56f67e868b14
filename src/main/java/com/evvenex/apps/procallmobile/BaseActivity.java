/*
 * Base for the app's screens: it wraps every subclass layout in a shared frame that holds an
 * action bar and a progress indicator, and it redirects setContentView and findViewById to an
 * inner content container. Between onResume and onPause it binds to EventService and registers a
 * receiver for the service's broadcasts. Each received broadcast is handled on the UI thread.
 * Version-incompatibility and progress broadcasts are handled at any time, while service events
 * and state changes reach the subclass hooks only while a binder is held. When the binding
 * completes, or when an event carries flag bit 0x200, it opens the call screen for a newly active
 * call. It also passes the hide-home-button extra on to every activity it starts.
 */
package com.evvenex.apps.procallmobile;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenex.apps.procallmobile.av.PeerconnectionManager;
import com.evvenex.apps.procallmobile.io.model.CallInfo;
import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.io.model.Interface;
import com.evvenex.apps.procallmobile.io.model.Line;
import com.evvenex.apps.procallmobile.net.RemoteExecutor;
import com.evvenex.apps.procallmobile.service.DataManager;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.ui.VersionIncompatibleHandler;
import com.evvenex.apps.procallmobile.ui.contacts.SearchActivity;
import com.evvenex.apps.procallmobile.ui.dashboard.EstosDashboardActivity;
import com.evvenex.apps.procallmobile.ui.lines.LineCallActivity;
import com.evvenex.apps.procallmobile.ui.settings.SettingsActivity;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses receive service state through the protected hooks onEventServiceBinded,
 * onNewServiceEvent, onEventServiceConnectionStateChanged and onEventingServiceDisconnected, which
 * do nothing by default.
 */
public abstract class BaseActivity extends FragmentActivity implements ServiceConnection {

    static final boolean DEBUG = BuildConfig.DEBUG;

    private static final String TAG = "BaseActivity";

    /**
     * When this extra is true in the starting intent, onResume still binds and registers and then
     * finishes the activity; onPause and onDestroy undo the binding.
     */
    public static final String EXTRA_FINISH_IMMEDIATELY = "extra.clear.activity.stack";

    /**
     * Read in onCreate to hide the home button, and copied into every intent started from here
     * that does not set it itself, so the choice carries down the activity stack.
     */
    public static final String EXTRA_HIDE_HOME_BUTTON = "extra.hide.homebutton";

    /**
     * Inner container of activity_base that receives subclass layouts. It is assigned in onCreate,
     * so the overridden setContentView and findViewById only work after super.onCreate has run.
     */
    private ViewGroup contentView;

    /**
     * Progress view, looked up lazily by findProgressView and cached.
     */
    View loadingProgress = null;

    /**
     * Loaded on the first show and reused afterwards.
     */
    private Animation fadeIn;

    private Animation fadeOut;

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; the rest of the class
     * uses it as the "bound" flag.
     */
    public EventService.EventServiceBinder binder = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first press of a held key acts, so holding a key
        // opens no extra screens. If openSettingsMenu declines (inside SettingsActivity), the menu
        // key falls through to super.
        boolean handled = true;

        if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
            if (this.openSettingsMenu()) {
                return handled;
            }
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0 && this.getClass() != SearchActivity.class) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("extra.label", R.string.IDS_LOOKUP);
            this.startActivity(intent);

            return handled;
        }

        handled = super.onKeyDown(keyCode, event);

        return handled;
    }

    private final BroadcastReceiver eventBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            // Broadcasts may touch views and the binder field, so every action is handled on the
            // UI thread.
            BaseActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (action.equals(EventService.BROADCAST_SERVICE_VERSION_INCOMPATIBLE)) {
                        Interface serviceInterface = intent.getParcelableExtra("extra.service.interface");

                        BaseActivity.this.handleVersionsIncompatible(serviceInterface, true);
                    } else if (action.equals(RemoteExecutor.BROADCAST_CHANGE_PROGRESS)) {
                        boolean showProgress = intent.getBooleanExtra("extra.show.progress", false);
                        BaseActivity.this.showProgress(showProgress);
                    } else if (BaseActivity.this.binder != null) {
                        if (action.equals("com.evvenex.apps.procallmobile.service.BROADCAST_RECEIVED_EVENT")) {
                            int flags = intent.getFlags();

                            // When bit 0x200 is set in the event flags, a newly active call is
                            // looked for before the subclass sees the event.
                            if ((flags & 0x200) != 0) {
                                BaseActivity.this.doCheckForNewCall();
                            }

                            BaseActivity.this.onNewServiceEvent(flags, BaseActivity.this.binder);
                        } else if (action.equals(EventService.BROADCAST_STATE_CHANGED)) {
                            BaseActivity.this.onEventServiceConnectionStateChanged(intent, BaseActivity.this.binder);
                        }
                    }
                }
            });
        }
    };

    /**
     * Walks every line and its call infos and opens LineCallActivity for the first active call
     * whose mFlagCallActivityStarted is unset. The flag is set before starting, so later checks
     * skip that call, and the return limits each check to one screen. Example: line A holds
     * [started, active-new] and line B holds [active-new]; only A's second call opens now, and B's
     * call opens on the next check.
     */
    private void doCheckForNewCall() {
        if (this.binder != null) {
            DataManager dm = this.binder.data();

            List<Line> lines = dm.getLines();
            if (lines != null) {
                for (Line line : lines) {

                    List<CallInfo> callInfos = line.callInfo;
                    if (callInfos != null) {
                        for (CallInfo callInfo : callInfos) {
                            if (callInfo.mFlagCallActivityStarted)
                                continue;

                            if (callInfo.isActiveCall()) {

                                callInfo.mFlagCallActivityStarted = true;
                                LineCallActivity.startActivity(this, line, callInfo);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    protected void onNewServiceEvent(int flags, EventService.EventServiceBinder binder) {

    }

    protected void onEventServiceConnectionStateChanged(Intent intent, EventService.EventServiceBinder binder) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is added, so this precedes
        // super.setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Calls super because this class's own setContentView fills contentView, which does not
        // exist yet.
        super.setContentView(R.layout.activity_base);

        // Uses findOuterViewById, because the overridden findViewById searches contentView, which
        // is still null at this point.
        this.contentView = (ViewGroup) findOuterViewById(R.id.ActivityContent);

        this.setTitleFromIntent();

        if (this.getIntent().getBooleanExtra(EXTRA_HIDE_HOME_BUTTON, false)) {
            this.showHomeButton(false);
        }

        checkIfPeerConnectionReady();
    }

    /**
     * If no PeerconnectionManager instance exists now, creation is scheduled one second later on a
     * new single-thread scheduler and then posted to the UI thread. The null check happens only at
     * scheduling time.
     */
    private void checkIfPeerConnectionReady() {
        PeerconnectionManager peerconnectionManager = PeerconnectionManager.instance();
        if (peerconnectionManager == null) {
            ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
            Runnable task = new Runnable() {

                @Override
                public void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PeerconnectionManager.create(BaseActivity.this);
                        }
                    });

                }
            };
            worker.schedule(task, 1, TimeUnit.SECONDS);
        }
    }

    private void setTitleFromIntent() {
        // The extra holds a string resource id; 0 means absent, and the default title is kept.
        int titleResId = this.getIntent().getIntExtra("extra.label", 0);
        if (titleResId != 0) {
            this.setTitle(titleResId);
        }
    }

    /**
     * Writes into the custom action bar's title view. Layouts without an action bar ignore the
     * title.
     */
    @Override
    public void setTitle(CharSequence title) {
        View actionBar = this.findOuterViewById(R.id.ActionBar);
        if (actionBar != null) {
            TextView titleView = (TextView) this.findOuterViewById(R.id.ActionbarTitle);
            titleView.setText(title);
        }
    }

    /**
     * Prefers the action bar text and falls back to the activity title when there is no action
     * bar.
     */
    public final CharSequence getCurrentTitle() {
        CharSequence title = this.getTitle();
        View actionBar = this.findOuterViewById(R.id.ActionBar);
        if (actionBar != null) {
            TextView titleView = (TextView) this.findOuterViewById(R.id.ActionbarTitle);
            title = titleView.getText();
        }
        return title;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver is unregistered while paused, so progress changes during that time were
        // missed; the current state is read directly from RemoteExecutor instead.
        boolean isLoadingData = RemoteExecutor.instance().isOnProgress();
        this.showProgress(isLoadingData);

        bindService();

        registerReceiver();

        if (this.getIntent().getBooleanExtra(EXTRA_FINISH_IMMEDIATELY, false)) {
            finish();
        }

        // setPackage limits delivery of the UI-attached notice to this app's own receivers.
        Intent broadcast = new Intent(EventService.BROADCAST_UI_ATACHED);
        broadcast.setPackage(this.getPackageName());

        this.sendBroadcast(broadcast);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evvenex.apps.procallmobile.service.BROADCAST_RECEIVED_EVENT");
        filter.addAction(EventService.BROADCAST_STATE_CHANGED);
        filter.addAction(EventService.BROADCAST_SERVICE_VERSION_INCOMPATIBLE);
        filter.addAction(RemoteExecutor.BROADCAST_CHANGE_PROGRESS);

        // On API 33 and above the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it. Every registration is matched by the unregisterReceiver
        // call in onPause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(eventBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(eventBroadcastReceiver, filter);
        }
    }

    private void bindService() {
        Intent intent = new Intent(getApplicationContext(), EventService.class);
        // BIND_AUTO_CREATE starts the service if needed. The binder arrives later, asynchronously,
        // in onServiceConnected.
        bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.unbindService();

        unregisterReceiver(eventBroadcastReceiver);
        // Cancels any pending delayed hide so that it cannot run for a paused screen.
        if (hideProgressTimer != null) {
            hideProgressTimer.cancel();
            hideProgressTimer = null;
        }

    }

    @Override
    protected void onDestroy() {
        // Does nothing when onPause already unbound, because unbindService checks the binder
        // first.
        this.unbindService();
        super.onDestroy();
    }

    private void unbindService() {
        // The binder guard means each connection is unbound only once. onServiceDisconnected is
        // called by hand because Android does not invoke it on a voluntary unbind, and calling it
        // clears the binder and notifies subclasses.
        if (binder != null) {
            unbindService(this);
            this.onServiceDisconnected(null);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Replaces only the inner container's children; the frame with the action bar and progress
        // view stays.
        this.contentView.removeAllViews();

        this.getLayoutInflater().inflate(layoutResID, this.contentView);
    }

    @Override
    public void setContentView(View view) {
        this.contentView.removeAllViews();
        this.contentView.addView(view);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        this.contentView.removeAllViews();
        this.contentView.addView(view, params);
    }

    @Override
    public View findViewById(int id) {
        // Searches only the subclass content. Views in the frame need findOuterViewById.
        return this.contentView.findViewById(id);
    }

    public View findOuterViewById(int id) {
        return super.findViewById(id);
    }

    public EstosApplicationPreferences getPreferences() {
        EstosApplication application = (EstosApplication) getApplication();
        return application.getPreferences();
    }

    /**
     * Showing happens at once, with a fade-in, if the view is not already visible. Hiding is
     * delayed 500 ms by a Timer, and any later call cancels that timer first. Example:
     * showProgress(false) at 0 ms schedules a hide, and showProgress(true) at 200 ms cancels it;
     * the view is still visible, so nothing flickers. A request that matches the current state
     * does nothing.
     */
    public void showProgress(boolean showProgress) {

        if (hideProgressTimer != null) {
            hideProgressTimer.cancel();
            hideProgressTimer = null;
        }
        final View progressView = this.findProgressView();
        if (progressView != null) {
            boolean isalreadyOnProgress = this.isOnProgress();

            if (showProgress && !isalreadyOnProgress) {
                if (this.fadeIn == null) {
                    this.fadeIn = AnimationUtils.loadAnimation(this.context(), android.R.anim.fade_in);
                }
                progressView.startAnimation(fadeIn);
                progressView.setVisibility(View.VISIBLE);
            } else if (!showProgress && isalreadyOnProgress) {

                hideProgressTimer = new Timer();
                hideProgressTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        hideProgress(progressView);
                    }
                }, 500);
            }
        }
    }

    /**
     * The pending delayed hide, or null when none is pending.
     */
    private Timer hideProgressTimer;

    /**
     * Runs on the Timer thread: it clears the timer field and then posts the view change to the UI
     * thread, skipping it when the activity is finishing. INVISIBLE keeps the indicator's space in
     * the layout.
     */
    private void hideProgress(final View progressView) {
        if (hideProgressTimer != null) {
            hideProgressTimer.cancel();
            hideProgressTimer = null;
        }
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!BaseActivity.this.isFinishing()) {
                    if (BaseActivity.this.fadeOut == null) {
                        BaseActivity.this.fadeOut = AnimationUtils.loadAnimation(BaseActivity.this.context(), android.R.anim.fade_out);
                    }
                    progressView.startAnimation(BaseActivity.this.fadeOut);
                    progressView.setVisibility(View.INVISIBLE);
                }
            };
        });
    }

    /**
     * Looks up the view once in the outer layout and caches it; it returns null when the layout
     * has none. Subclasses may override it to supply their own indicator.
     */
    protected View findProgressView() {
        if (this.loadingProgress == null) {
            this.loadingProgress = this.findOuterViewById(R.id.loading_progress);
        }
        return this.loadingProgress;
    }

    /**
     * Returns true only when a progress view exists and is VISIBLE.
     */
    public boolean isOnProgress() {
        View progressView = this.findProgressView();
        boolean onProgress = false;
        if (progressView != null) {
            if (progressView.getVisibility() == View.VISIBLE) {
                onProgress = true;
            } else {
                onProgress = false;
            }
        }
        return onProgress;
    }

    public void showActionBar(boolean showActionBar) {
        View actionBar = this.findOuterViewById(R.id.ActionBar);
        if (actionBar != null) {
            actionBar.setVisibility(showActionBar ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The home button and its separator are toggled together; either one may be absent from the
     * layout.
     */
    protected void showHomeButton(boolean showHomeButton) {

        View[] homeButtonViews = new View[] {this.findOuterViewById(R.id.ActionBarHomeButton), this.findOuterViewById(R.id.ActionBarHomeButtonSeparator)};

        int visiblity = showHomeButton ? View.VISIBLE : View.GONE;
        for (View view : homeButtonViews) {
            if (view != null)
                view.setVisibility(visiblity);
        }
    }

    public void onHomeButtonPressed(View view) {
        Intent intent = new Intent(this, EstosDashboardActivity.class);
        // CLEAR_TOP closes the activities above the dashboard when the dashboard is already in the
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    protected boolean openSettingsMenu() {
        boolean opened = false;

        if (this.getClass() != SettingsActivity.class) {
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.putExtra("extra.label", R.string.IDS_EINSTELLUNGEN);
            this.startActivity(intent);

            opened = true;
        }
        return opened;
    }

    /**
     * Removes every container child except the progress view. The i-- makes up for the shift after
     * each removal. Example: [btn, progress, btn] removes index 0, recheck index 0 finds progress
     * and keeps it, and index 1 removes the last btn.
     */
    protected void removeActionButtons() {
        ViewGroup actionBarContainer = (ViewGroup) this.findOuterViewById(R.id.ActionBarContainer);
        if (actionBarContainer != null) {
            for (int i = 0; i < actionBarContainer.getChildCount(); i++) {
                View child = actionBarContainer.getChildAt(i);
                if (child.getId() != R.id.loading_progress) {
                    actionBarContainer.removeViewAt(i);
                    i--;
                }
            }
        }
    }

    /**
     * Inflates a wrapper without attaching it, sized as wide as the action bar height and as tall
     * as the parent. It returns the inner ImageButton rather than the wrapper, or null when there
     * is no container. Pass the returned view to removeActionButton.
     */
    public View addActionButton(int iconResId, View.OnClickListener clickListener) {
        ViewGroup actionBarContainer = (ViewGroup) this.findOuterViewById(R.id.ActionBarContainer);
        if (actionBarContainer == null)
            return null;

        LinearLayout actionButton = (LinearLayout) this.getLayoutInflater().inflate(R.layout.actionbar_button, actionBarContainer, false);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int)this.getResources().getDimension(R.dimen.actionbar_compat_height), ViewGroup.LayoutParams.MATCH_PARENT);
        actionButton.setLayoutParams(params);

        ImageButton icon = (ImageButton) actionButton.findViewById(R.id.icon);

        icon.setImageResource(iconResId);
        icon.setOnClickListener(clickListener);

        actionBarContainer.addView(actionButton);

        return icon;
    }

    /**
     * Removes the parent of the given view, which is the wrapper that addActionButton created
     * around the icon.
     */
    protected void removeActionButton(View view) {
        if (view != null) {
            ViewGroup actionBarContainer = (ViewGroup) this.findOuterViewById(R.id.ActionBarContainer);
            actionBarContainer.removeView((View) view.getParent());
        }
    }

    /**
     * Called by the framework when the connection is lost, and by unbindService with a null name.
     * It notifies the service that the UI detached, clears the binder, and then runs the subclass
     * hook.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name) {

        Intent broadcast = new Intent(EventService.BROADCAST_UI_DEATACHED);
        broadcast.setPackage(this.getPackageName());

        this.sendBroadcast(broadcast);

        this.binder = null;
        this.onEventingServiceDisconnected();
    }

    protected void onEventingServiceDisconnected() {

    }

    /**
     * The binder is stored and any pending active call is opened before the subclass hook runs, so
     * the hook sees isServiceBinded() as true.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder iBinder) {
        this.binder = ((EventService.EventServiceBinder) iBinder);
        doCheckForNewCall();
        this.onEventServiceBinded(this.binder);
    }

    protected void onEventServiceBinded(EventService.EventServiceBinder binder) {}

    public void handleError(int errorMessageResId) {
        this.handleError(errorMessageResId, null);
    }

    public void handleError(String errorMessage) {
        this.handleError(errorMessage, null);
    }

    public void handleError(int errorMessageResId, Throwable error) {
        this.handleError(this.getString(errorMessageResId), error);
    }

    /**
     * Every handleError overload ends here; with a null throwable the dialog shows just the given
     * message.
     */
    public void handleError(String errorMessage, Throwable error) {
        new DefaultErrorHandler(context(), errorMessage).handleError(error);
    }

    public void showToast(int messageResId) {
        this.showToast(this.getString(messageResId));
    }

    /**
     * Null or empty messages produce no toast.
     */
    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {

            Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void showSimpleDialog(int messageResId) {
        // The title defaults to the generic error string.
        this.showSimpleDialog(messageResId, R.string.IDS_ERROR);
    }

    public void showSimpleDialog(int messageResId, int titleResId) {
        this.showSimpleDialog(this.getString(messageResId), this.getString(titleResId));
    }

    public void showSimpleDialog(String message, int titleResId) {
        // A title id of -1 means the dialog has no title.
        this.showSimpleDialog(message, titleResId == -1 ? null : this.getString(titleResId));
    }

    public void showSimpleDialog(String message, String title) {
        new AlertDialog.Builder(context()).setTitle(title).setMessage(message).setPositiveButton(R.string.IDS_OK, null).create()
                .show();
    }

    public void changeSession(EventTypes... eventTypes) {
        // Ignored while unbound or while finishing, so a closing screen does not change the
        // service session.
        if (this.binder != null && !this.isFinishing()) {
            this.binder.addEventsToSession(eventTypes);
        }
    }

    public boolean isServiceBinded() {
        return this.binder != null;
    }

    /**
     * Treats "shown" as the same thing as "bound to the service".
     */
    public boolean isShown() {
        return this.isServiceBinded();
    }

    /**
     * Dialogs, animations and the error handler obtain their Context here, so subclasses can
     * substitute one.
     */
    protected Context context() {
        return this;
    }

    protected void handleVersionsIncompatible(Interface webServiceInterface, boolean forceResetLoginData) {

        XLog.w(TAG, "handleVersionsIncompatible()\n" + webServiceInterface);

        EstosApplicationPreferences prefs = this.getPreferences();

        // The stored user name and password are cleared whatever forceResetLoginData says; that
        // flag only reaches VersionIncompatibleHandler.
        prefs.setUserName("");
        prefs.setPassword("");

        VersionIncompatibleHandler.handleVersionsIncompatible(webServiceInterface, this, forceResetLoginData);
    }

    @Override
    public void startActivity(Intent intent) {
        // Copies this screen's hide-home value unless the new intent sets its own. Example: a
        // screen started with hide=true starts another without the extra, and the new screen also
        // gets hide=true.
        if (this.getIntent().hasExtra(BaseActivity.EXTRA_HIDE_HOME_BUTTON)) {
            if (!intent.hasExtra(BaseActivity.EXTRA_HIDE_HOME_BUTTON)) {
                boolean hide = this.getIntent().getBooleanExtra(BaseActivity.EXTRA_HIDE_HOME_BUTTON, false);
                intent.putExtra(BaseActivity.EXTRA_HIDE_HOME_BUTTON, hide);
            }
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Same propagation as startActivity, for intents that are started for a result.
        if (this.getIntent().hasExtra(BaseActivity.EXTRA_HIDE_HOME_BUTTON)) {
            if (!intent.hasExtra(BaseActivity.EXTRA_HIDE_HOME_BUTTON)) {
                boolean hide = this.getIntent().getBooleanExtra(BaseActivity.EXTRA_HIDE_HOME_BUTTON, false);
                intent.putExtra(BaseActivity.EXTRA_HIDE_HOME_BUTTON, hide);
            }
        }
        super.startActivityForResult(intent, requestCode);
    }
}
