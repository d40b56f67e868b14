/*
 * Full-screen activity for a running audio or video call whose session is held by the
 * PeerconnectionManager singleton. onCreate sets window flags so the call shows over the lock
 * screen, registers for the proximity sensor, creates the GL view and renderers, and registers
 * this activity as the manager's listener. checkIfActive runs on create and on resume and leaves
 * when no call is in use. A touch or the menu key opens a controls dialog for mic, speaker,
 * message and hang-up; the back key asks for confirmation first. Hang-up, confirmed back, and the
 * manager's onDisconnected all go through disconnectAndExit, which closes the session and finishes
 * once, guarded by the quit flag.
 */
package com.evvenex.apps.procallmobile.ui.av;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.av.PeerconnectionManager;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.util.Date;

import org.webrtc.IceCandidate;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;

@SuppressWarnings("deprecation")
public class CallActivity
        extends Activity
        implements PeerconnectionManager.PcEventListener, View.OnTouchListener, SensorEventListener {
    private static final String TAG = "CallActivity";

    private GLSurfaceView vsv;
    private VideoRenderer.Callbacks localRender;
    private VideoRenderer.Callbacks remoteRender;
    /**
     * A single-element holder for the quit flag; disconnectAndExit checks and sets it, so closing
     * the session and finishing happen only on the first call.
     */
    private final Boolean[] quit = new Boolean[]
            {
                    false
            };
    /**
     * Time of the previous touch, used to ignore touches less than 500 ms apart.
     */
    private Date lastTouchEvent;
    private AudioManager audioManager;
    /**
     * The controls dialog currently or last shown; it is cancelled on exit, on destroy, when a
     * message is started, and when video is switched automatically.
     */
    private AlertDialog controlsDialog;
    private Toast logToast;

    private Handler faceDetectionHandler = new Handler();

    private long createdAtTimeStamp = 0;
    private boolean didAutoSwitchOffAudio = false;
    /**
     * While true, showControlsDialog does nothing.
     */
    private boolean didAutoSwitchOffVideo = false;

    private SensorManager sensorManager;
    private Sensor accelerometerSensor;

    /**
     * autoSwitchVideo disables video only when this equals 0; the starting value of
     * Float.MAX_VALUE never does.
     */
    private float lastProximity = Float.MAX_VALUE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XLog.d(TAG, "onCreate - CallActivity");
        createdAtTimeStamp = System.currentTimeMillis();

        audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));

        // keep screen on, show above the lockscreen and turn the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Lets the call window appear over the keyguard and wake the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // Asks for the proximity sensor and registers only if one exists; onDestroy
            // unregisters under the same check.
            accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (accelerometerSensor != null) {
                sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

        // Falls back to 1 by 1 when no window manager or display is available.
        Point displaySize = new Point(1, 1);
        if (getWindowManager() != null && getWindowManager().getDefaultDisplay() != null) {
            getWindowManager().getDefaultDisplay().getSize(displaySize);
        }

        vsv = new GLSurfaceView(this);

        PeerconnectionManager pcm = getPCM();

        // If this is a simple audio-call, video-view should not be shown.
        if (pcm != null && !pcm.getUseVideo()) {
            // An audio-only call shows the av_call layout, but vsv is still created and handed to
            // VideoRendererGui below.
            setContentView(R.layout.av_call);
        }
        else {
            setContentView(vsv);
        }

        VideoRendererGui.setView(vsv, new Runnable() {
            @Override
            public void run() {
            }
        });

        // Positions and sizes are percentages of the view: the remote video fills the whole
        // surface, and the local preview is a 25% square at 73,73 near the bottom right, or has
        // zero size when no video is sent.
        remoteRender = VideoRendererGui.create(0, 0, 100, 100, VideoRendererGui.ScalingType.SCALE_ASPECT_FILL, false);

        if (isSendingVideoToRemote()) {
            // local render
            localRender = VideoRendererGui.create(73, 73, 25, 25, VideoRendererGui.ScalingType.SCALE_ASPECT_FILL, true);
        }
        else {
            // no local render
            localRender = VideoRendererGui.create(0, 0, 0, 0, VideoRendererGui.ScalingType.SCALE_ASPECT_FILL, true);
        }

        if (pcm != null) {
            pcm.setRenderers(remoteRender, localRender);
            pcm.addListener(this);
            // Passes the current display rotation to the manager.
            pcm.setOrientation(getWindowManager().getDefaultDisplay().getRotation());
            pcm.isInUse();
        }

        // register for gesture (touch) motions
        getWindow().getDecorView().findViewById(android.R.id.content).setOnTouchListener(this);

        // Leaves at once if the manager reports no call in use.
        checkIfActive();
    }



    private Boolean isSendingVideoToRemote() {
        // Reports false when there is no manager instance.
        return getPCM() != null ? getPCM().isSendingVideoToRemote() : false;
    }

    private PeerconnectionManager getPCM() {
        return PeerconnectionManager.instance();
    }

    private void checkIfActive() {
        PeerconnectionManager pcm = getPCM();
        if (pcm == null || !pcm.isInUse()) {
            XLog.w(TAG, "Seems like the call is no more active. Will disconnect...");
            disconnectAndExit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming always re-enables the video track and makes the window visible again.
        autoSwitchVideo(true);

        checkIfActive();
    }

    @Override
    public void onDestroy() {
        // Unregister from Proximity-Sensor
        if (sensorManager != null && accelerometerSensor != null) {
            sensorManager.unregisterListener(this);
        }

        if (controlsDialog != null && controlsDialog.isShowing()) {
            controlsDialog.cancel();
        }
        // Pauses the GL surface so its rendering stops with the activity.
        if (vsv != null) {
            vsv.onPause();
        }
        if (getPCM() != null) {
            // Deregisters so the manager no longer calls this destroyed activity.
            getPCM().removeListener(this);
        }
        super.onDestroy();
    }

    private void disconnectAndExit() {
        // The dialog is cancelled first; an IllegalArgumentException is logged and the exit
        // continues.
        if (!isFinishing() && controlsDialog != null && controlsDialog.isShowing()) {
            try {
                controlsDialog.cancel();
            }
            catch (IllegalArgumentException ex) {
                XLog.e(TAG, "Failed to cancel controls-dialog.", ex);
            }
        }

        // Posted to the UI thread so that closing the session and finishing happen there,
        // whichever thread calls.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (quit[0]) {
                    // Once one caller has closed the session, any later call returns without doing
                    // anything.
                    if (quit[0]) {
                        return;
                    }
                    quit[0] = true;

                    PeerconnectionManager pcm = getPCM();
                    if (pcm != null) {
                        pcm.doCloseSession();
                        // The renderers are dropped after the session is closed.
                        remoteRender = null;
                        localRender = null;
                    }
                    finish();
                }
            }
        });
    }

    private void showControlsDialog() {
        // Opens no second dialog while one is showing, and none while video is switched off
        // automatically.
        if ((controlsDialog == null || !controlsDialog.isShowing()) && !didAutoSwitchOffVideo) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            LayoutInflater inflater = getLayoutInflater();
            View adbView = inflater.inflate(R.layout.video_control, null);

            // Sets the toggles from the current audio state before the dialog is shown.
            refreshControlDisplay(adbView);

            alertDialogBuilder.setView(adbView);
            controlsDialog = alertDialogBuilder.create();
            // Not shown if the activity is already finishing.
            if (!isFinishing()) {
                controlsDialog.show();
            }
        }
    }

    public void onHangUpClicked(View v) {
        disconnectAndExit();
    }

    public void onToggleSpeakerClicked(View v) {
        // Stores the state the user wants, which is the inverse of the current one, before the
        // speaker is switched.
        PeerconnectionManager.LOUDSPEAKER_AUTO_ENABLE = !audioManager.isSpeakerphoneOn(); // set setting that user wants to turn on/off loudspeaker
        audioManager.setSpeakerphoneOn(!audioManager.isSpeakerphoneOn());
        didAutoSwitchOffAudio = false;

        // v is the clicked button, so findViewById can match only that button itself; lookups for
        // the other controls return null and are skipped.
        refreshControlDisplay(v);
    }

    public void onToggleMicClicked(View v) {
        audioManager.setMicrophoneMute(!audioManager.isMicrophoneMute());
        refreshControlDisplay(v);
    }

    public void onSendMessageClicked(View v) {
        AlertDialog.Builder messageDialogBuilder = new AlertDialog.Builder(this);

        final EditText input = new EditText(this);
        input.setHint(R.string.IDS_COLUMN_TEXT);
        messageDialogBuilder.setView(input);

        messageDialogBuilder.setPositiveButton(getString(R.string.IDS_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                hideKeyboard();
                final String msg = input.getText().toString();

                dialog.cancel();
            }
        });

        messageDialogBuilder.setNegativeButton(getString(R.string.IDS_CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        messageDialogBuilder.show();

        // Closes the controls dialog after the message dialog has opened.
        if (controlsDialog != null && controlsDialog.isShowing()) {
            controlsDialog.cancel();
        }
    }

    private void refreshControlDisplay(View view) {
        if (view != null) {
            ToggleButton btnMic = (ToggleButton) view.findViewById(R.id.toggle_mic);
            if (btnMic != null) {
                // Checked means the microphone is live, which is the inverse of the mute state.
                btnMic.setChecked(!audioManager.isMicrophoneMute());
                if (audioManager.isMicrophoneMute()) {
                    btnMic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.e_mikro_aus, 0, 0);
                }
                else {
                    btnMic.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.e_mikro_an, 0, 0);
                }
            }
            ToggleButton btnSpeaker = (ToggleButton) view.findViewById(R.id.toggle_speaker);
            if (btnSpeaker != null) {
                btnSpeaker.setChecked(audioManager.isSpeakerphoneOn());
                if (audioManager.isSpeakerphoneOn()) {
                    btnSpeaker.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.e_lautsprecher_an, 0, 0);
                }
                else {
                    btnSpeaker.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.e_lautsprecher_aus, 0, 0);
                }
            }

            // The message button is hidden when the manager has no message service.
            if (!getPCM().hasMessageService()) {
                Button btnMessage = (Button) view.findViewById(R.id.send_msg);
                if (btnMessage != null) {
                    btnMessage.setVisibility(View.GONE);
                }
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks before hanging up and menu opens the controls; any other key returns false and
        // is left to default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                askForExit();
                return true;
            case KeyEvent.KEYCODE_MENU:
                showControlsDialog();
                return true;
            default:
                return false;
        }
    }

    private void askForExit() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(getString(R.string.IDS_HANGUP));
        alert.setMessage(getString(R.string.IDS_TTCW_HANGUP_DESC));
        alert.setCancelable(true);

        alert.setNegativeButton(getResources().getText(R.string.IDS_CANCEL), null);

        alert.setPositiveButton(getResources().getText(R.string.IDS_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                disconnectAndExit();
            }
        });

        alert.show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) // called when a screen gesture (touch) event occurred
    {
        final Date now = new Date();

        // Because lastTouchEvent is updated on every touch, a touch counts only after 500 ms with
        // no touches: touches at 0, 400, 800 and 1400 ms open the dialog only at 0 and 1400.
        if (lastTouchEvent == null || lastTouchEvent.getTime() + 500 < now.getTime()) {
            // make sure that method is executed on UI thread:
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showControlsDialog();
                }
            });
        }

        lastTouchEvent = now;

        // Consumes every touch, so the content view's children get none.
        return true;
    }

    @Override
    public void onIceCandidateFound(final IceCandidate candidate) {

    }

    @Override
    public void onRemoteAccept() {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected(boolean closedByRemote) {
        // The call screen closes whether the remote side or this side ended the call.
        disconnectAndExit();
    }

    @Override
    public void onMediaTimeoutOccured() {

    }

    @Override
    public void onIceGatheringCompleted() {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        XLog.d(TAG, "Proximity accuracy: " + accuracy);
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
    }

    private void autoSwitchVideo(final boolean enableVideoOption) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Enabling always applies; disabling applies only when lastProximity is 0.
                if (enableVideoOption || lastProximity == 0) {
                    XLog.d(TAG, "Auto Switching Video to: " + enableVideoOption + " (delayed proximity event)");
                    didAutoSwitchOffVideo = !enableVideoOption;

                    PeerconnectionManager pcm = getPCM();
                    if (pcm != null) {
                        pcm.setVideoTrackEnabled(enableVideoOption);
                    }

                    try {
                        if (!isFinishing()) {
                            closeContextMenu();
                            closeOptionsMenu();
                            if (controlsDialog != null && controlsDialog.isShowing()) {
                                controlsDialog.cancel();
                            }
                            // Hides the activity window when video is turned off and shows it
                            // again when video is turned on.
                            setVisible(enableVideoOption);
                        }
                    }
                    catch (final Exception e) {
                        // Any failure while closing menus, dialogs or changing visibility is
                        // logged, and the track state set above is kept.
                        XLog.e(TAG, "Failed to set view visibility to " + enableVideoOption, e);
                    }

                }
            }
        });

    }

}
