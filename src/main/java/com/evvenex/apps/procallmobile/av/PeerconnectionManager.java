/*
 * Manages one process-wide WebRTC peer connection for an audio/video call. create() builds the
 * singleton once every camera has opened. Signaling code then drives it through the offer, answer
 * and candidate methods. Nearly all work on the PeerConnection is posted to the activity's UI
 * thread. Public calls such as doOffer, doCreateAnswer and close block their caller by polling
 * fields like peerConnectionReady, closingPc or the local description. Remote ICE candidates are
 * queued until both descriptions exist, then flushed and deduplicated. PCObserver and SDPObserver
 * feed library callbacks back into this state and notify registered PcEventListeners. close()
 * undoes media, audio routing and the factory, and resetPeerConnection runs it before every
 * rebuild.
 */
package com.evvenex.apps.procallmobile.av;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.AVConfig;
import com.evvenex.apps.procallmobile.ui.av.VideoStreamsView;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

@SuppressLint("NewApi")
public class PeerconnectionManager {
    /**
     * Set by the first create() call that finds every camera openable and not cleared anywhere
     * here, so later create() calls return false even when that first native initialization
     * failed.
     */
    private static boolean INITIALIZED;
    private static final String TAG = "PeerconnectionManager";

    /**
     * Assigned in create() before the init check, so instance() can return a manager whose
     * isInitFailed() is true; it is null only until create() passes the camera probe.
     */
    private static PeerconnectionManager instance = null;
    /**
     * Listeners registered before the singleton exists; create() calls each of them once on
     * success, and the list is not emptied afterwards.
     */
    private static List<PcmCreatedListener> createdListeners = new ArrayList<>();

    /**
     * Read when the delayed speaker runnable actually runs, one second after ICE connects, so a
     * change made before then still takes effect.
     */
    public static boolean LOUDSPEAKER_AUTO_ENABLE = true; //turn on speaker automatically (unless a wired headset is connected)

    /**
     * Separate from INITIALIZED and checked only in the constructor: native setup is attempted
     * once per process, and any further instance would skip it, keeping factory null and
     * initFailed false.
     */
    private static boolean initiaized = false;

    private VideoSource videoSource;
    /**
     * Becomes true when a local SDP is created in onCreateSuccess and is cleared by close();
     * isInUse() reports it.
     */
    private boolean isPcInUse = false;
    private PeerConnectionFactory factory;
    private PeerConnection pc;
    private final PCObserver pcObserver = new PCObserver();
    private final SDPObserver sdpObserver = new SDPObserver();

    /**
     * Remote candidates that arrived before both descriptions were set; also used as the monitor
     * guarding itself, always taken inside isReadyToReceiveCandidatesLock.
     */
    private List<IceCandidate> queuedRemoteCandidates = new ArrayList<>();
    /**
     * Candidates already handed to the PeerConnection, compared by sdp, sdpMid and line index so a
     * repeated candidate is added only once.
     */
    private LinkedList<IceCandidate> acceptedRemoteCandidates = new LinkedList<>();
    private List<PcEventListener> listeners = new ArrayList<>();

    /**
     * Local candidates gathered for this session, filled on the UI thread by onSendIceCandidate
     * and cleared by close().
     */
    private List<IceCandidate> iceCandidates = new ArrayList<>();
    /**
     * Stops initMedia() from building a second local stream for the same connection; close()
     * resets it so the next connection initializes media again.
     */
    private boolean mediaReady = false;

    /**
     * Holds a track created before any renderer was supplied; setRenderers() attaches to it later,
     * and only close() clears it.
     */
    private VideoTrack localVideoTrackWaitingForRenderer = null;
    private VideoRenderer.Callbacks localRender;
    private VideoTrack remoteVideoTrackWaitingForRenderer = null;
    private VideoRenderer.Callbacks remoteRender;
    /**
     * The first remote stream with video takes the remote renderer; a second one only sets
     * remote2StreamInUse and is not rendered.
     */
    private boolean remoteStreamInUse = false;

    private boolean remote2StreamInUse = false;

    /**
     * Set to true once resetPeerConnection() has finished on the UI thread
     */
    private boolean peerConnectionReady = false;
    /**
     * Cleared by close(), but resetPeerConnection saves and restores it around its own close() so
     * a value set before a reset survives.
     */
    private boolean forceBundleForeSession = false;
    private boolean wasMusicActive = false;

    /**
     * Lock and flag pair: the flag turns true in checkReadyToReceiveCandidates once the queue is
     * drained, and doReceiveCandidate reads it under the same lock to decide between queueing and
     * adding.
     */
    private Object isReadyToReceiveCandidatesLock = new Object();
    private Boolean isReadyToReceiveCandidates = false;
    /**
     * Marks that a remote offer was accepted for this session; guarded by offerLock and reset by
     * close().
     */
    private boolean hasOffer = false;

    private Object offerLock = new Object();
    /**
     * Serializes doCreateAnswer so that each caller waits for its own local description before the
     * next answer is requested.
     */
    private final Object answerLock = new Object();

    /**
     * TURN or STUN server configuration
     */
    private List<AVConfig> services;
    private KeyguardManager.KeyguardLock keyLock;
    /**
     * Bound to the looper of the thread that constructs the manager; onConnected posts the speaker
     * runnable on it and close() removes that runnable again.
     */
    private Handler speakerChangeHandler = new Handler();
    private Runnable speakerChangeThread;

    //Media
    private MediaStream lMS;
    private MediaStream remoteMS;
    /**
     * Started once per session from checkReadyToReceiveCandidates, then marked invalid on ICE
     * connect or in close().
     */
    private TimeoutRunnable mediaTimeoutChecker;

    /**
     * Controls the OfferToReceiveVideo constraint, the m=video port rewrite in created SDP, and
     * the checks in hasRemoteVideo and isSendingVideoToRemote.
     */
    private boolean useVideo = true;

    /**
     * Set by close() and cleared by its UI-thread runnable; close() polls it, and onAddStream
     * ignores streams while it is true.
     */
    private boolean closingPc;
    private boolean initFailed = false;
    private AudioManager audioManager;
    private Activity activity;
    /**
     * When true, the delayed audio runnable switches to in-call mode instead of the speaker, and
     * close() turns SCO and solo mode off.
     */
    private boolean startedBluetoothSco = false;
    /**
     * Derived in getVideoCapturer as degrees divided by 90, so a camera reporting 270 degrees is
     * stored as 3.
     */
    private int camOrientation = 0; //0..3 (multiples of 90 degrees)
    private CAM_FACING camFacing = CAM_FACING.front;
    private VideoCapturer capturer;

    /**
     * Native WebRTC setup runs only on ARM CPUs outside the emulator; any skipped or failed path
     * leaves factory null and sets initFailed, which create() turns into a toast.
     */
    private PeerconnectionManager(Activity activity) {
        this.activity = activity; //Activity has a Context!
        this.audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);

        if(!initiaized){
            initiaized = true;

            boolean success = false;

            //The first check makes sure to only call initialize if we are on ARM
            String architecture = System.getProperty("os.arch");

            // Accepts names such as armv7l or aarch64; every other architecture is logged and AV
            // stays disabled.
            if(!architecture.startsWith("arm") && !architecture.startsWith("aarch64")){
                XLog.w(TAG, "CPU Architecture is not ARM. Will not use AV. os.arch="+architecture);
                //The second check also prevents initialize on emulator
            } else if(!"sdk".equals(Build.PRODUCT)){
                try{
                    // The factory may only be built after the global initialization reports
                    // success; a false result or a RuntimeException leaves success false.
                    if(!PeerConnectionFactory.initializeAndroidGlobals(activity, true, true, false, null)){
                        XLog.e(TAG, "Failed to initializeAndroidGlobals");
                    } else {
                        success = true;
                        //create the factory after initializeAndroidGlobals()
                        this.factory = new PeerConnectionFactory();
                    }
                } catch(RuntimeException e){
                    XLog.e(TAG, "Ecxeption while initializeAndroidGlobals", e);
                }
            } else {
                XLog.w(TAG, "Running in Simulator. Will not use AV.");
            }
            // Reached on every path, so a non-ARM CPU, the emulator, a false return and an
            // exception all end with initFailed set.
            if(!success){
                this.initFailed = true; //mark for error display in activity
            }
        }
    }

    /**
     * Runs under the class lock, so two concurrent callers cannot both build the singleton.
     * Returns true only when the camera probe passes, nothing was built before and native setup
     * worked; on failure the toast is shown and INITIALIZED stays true.
     */
    public synchronized static boolean create(Activity activity) {
        boolean result = false;
        // If any camera cannot be opened, INITIALIZED stays false and nothing is built, so the
        // caller may try create() again later.
        if(allCamerasReady() && !INITIALIZED) {
            INITIALIZED = true;

            XLog.i(TAG, "Initializing...");
            instance = new PeerconnectionManager(activity);

            if(instance.isInitFailed()) {
                String errorMsg = activity.getString(R.string.IDS_NATIVE_CAM_INIT_ERROR);
                Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
            } else {
                for(PcmCreatedListener l : createdListeners) {
                    l.onPeerconnectionManagerCreated(instance);
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Null until create() passes the camera probe; afterwards it may still hold a manager whose
     * native init failed.
     */
    public synchronized static PeerconnectionManager instance() {
        return instance;
    }

    /**
     * Not synchronized with create(): a listener added before creation is queued, one added
     * afterwards is called at once on the calling thread.
     */
    public static void addPeerconnectionMangerCreatedListener(PcmCreatedListener l) {
        if(instance == null) {
            createdListeners.add(l);
        } else {
            l.onPeerconnectionManagerCreated(instance);
        }
    }

    @Override
    protected void finalize() {
        close();
    }

    public boolean isInitFailed() {
        return this.initFailed;
    }

    /**
     * Feeds the peerconnection manager with STUN and TURN services. The PeerconnectionManger
     * Could work without it, but need to wait longer for peerConnection to be completely ready.
     *
     * @param services
     */
    public void setIceServices(List<AVConfig> services) { this.services = services;
        // Stores the list reference as given; createIceServerList polls this field, so a list set
        // from another thread within about a second of a reset is still used.
        if(services != null) {
            for(AVConfig c : services) {
                XLog.d(TAG, "ICE Config: " + c.getInfoString());
            }
        }
    }

    /**
     * Checks if we have a TURN config.
     */
    public boolean hasTurnConfig() {
        // Matches the type case-insensitively; onMediaTimeoutOccured uses the result to pick a
        // message for mobile networks.
        if(services != null) {
            for(AVConfig s : services) {
                if("turn".equalsIgnoreCase(s.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Waits up to ten 100 ms sleeps for services to be set, then builds one IceServer per usable
     * entry from its first URI only. TURN entries are kept only when useTurn is true; STUN entries
     * get empty credentials. For example, a TURN entry with useTurn false reaches the last branch
     * and is logged as an unknown type.
     */
    private List<PeerConnection.IceServer> createIceServerList(boolean useTurn) {
        if(this.services == null) {
            //Wait up to one second for services to be set
            for(int i=0; i<10; i++) {
                try {
                    Thread.sleep(100);
                    if(this.services != null) {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        final List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        if(services != null) {
            for(AVConfig s : services) {
                // Entries without a type or with an empty URI list are skipped with a warning
                // instead of aborting the list.
                if(s.type != null && s.uri != null && s.uri.size() > 0) {
                    if (useTurn && "turn".equalsIgnoreCase(s.type)) {
                        iceServers.add(new PeerConnection.IceServer(s.uri.get(0), s.username, s.password));
                    } else if ("stun".equalsIgnoreCase(s.type)) {
                        iceServers.add(new PeerConnection.IceServer(s.uri.get(0), "", ""));
                    } else {
                        XLog.w(TAG, "Invalid ICE config detected - unknown type: " + s.getInfoString());
                    }
                } else {
                    XLog.w(TAG, "Invalid ICE config detected: " + s.getInfoString());
                }
            }
        } else {
            XLog.w(TAG, "No ICE services available!");
        }

        if(iceServers.size() == 0) {
        }
        XLog.i(TAG, "Using "+iceServers.size() + " ICE servers");

        return iceServers;
    }

    /**
     * Posts the teardown and rebuild to the UI thread, then polls peerConnectionReady every 50 ms
     * with no timeout. When it is called on the UI thread, as from the offer and answer paths,
     * runOnUiThread runs the block inline, so the flag is already true when the loop starts.
     */
    private void resetPeerConnection(final boolean useTurn, final boolean useIPv6) {
        this.peerConnectionReady = false;
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                XLog.d(TAG, "Resetting PeerConnection...");

                // close() clears forceBundleForeSession, so the value is saved first and put back
                // afterwards.
                boolean forceBundleForeSessionReminder = forceBundleForeSession;
                close();
                forceBundleForeSession = forceBundleForeSessionReminder;
                factory = new PeerConnectionFactory(); //close() disposes the factory, so it has to be recreated

                if (factory != null) {
                    // Runs on the UI thread, where createIceServerList may sleep up to one second
                    // if no services were set yet.
                    pc = factory.createPeerConnection(createIceServerList(useTurn), createMediaConstraintsForPcCreation(useIPv6), pcObserver);
                    if (pc == null) {
                        //Creation failed - retry without TURN servers
                        pc = factory.createPeerConnection(createIceServerList(false), createMediaConstraintsForPcCreation(useIPv6), pcObserver);
                    }

                    initMedia();
                }

                XLog.d(TAG, "Resetting PeerConnection Done");
                peerConnectionReady = true;
            }
        });

        //Wait for the peerconnection to be ready
        while(!this.peerConnectionReady) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isForceBundleForeSession() {
        return forceBundleForeSession;
    }

    public void setForceBundleForeSession(boolean forceBundleForeSession) {
        this.forceBundleForeSession = forceBundleForeSession;
    }

    /**
     * Each call attaches a new VideoRenderer to any track still parked as waiting; the waiting
     * fields are only cleared by close().
     */
    public void setRenderers(final VideoRenderer.Callbacks remoteRenderer, final VideoRenderer.Callbacks localRenderer) {
        this.remoteRender = remoteRenderer;
        this.localRender = localRenderer;
        if(remoteVideoTrackWaitingForRenderer != null && this.remoteRender!=null) {
            remoteVideoTrackWaitingForRenderer.addRenderer(new VideoRenderer(this.remoteRender));
        }
        if(localVideoTrackWaitingForRenderer != null && this.localRender!=null) {
            localVideoTrackWaitingForRenderer.addRenderer(new VideoRenderer(this.localRender));
        }
    }

    public SessionDescription getLocalSessionDescription() {
        if(pc != null && pc.getLocalDescription() != null) {
            return this.pc.getLocalDescription();
        }
        return null;
    }

    public SessionDescription getRemoteSessionDescription() {
        if(pc != null && pc.getRemoteDescription() != null) {
            return this.pc.getRemoteDescription();
        }
        return null;
    }

    /**
     * Runs under this object's monitor and at most once per connection. It pauses music and sets
     * the communication audio mode, then prepares the delayed speaker runnable. Next it picks a
     * camera, which can sleep a second or more, and builds a local stream with an optional video
     * track and an audio track. Finally it adds the stream to the PeerConnection.
     */
    private void initMedia() {
        synchronized (this) {
            if(this.mediaReady) {
                XLog.e(TAG, "Media was already initialized - skipping");
            } else {
                //Pause currently playing music
                wasMusicActive = audioManager.isMusicActive();
                // The earlier reading is kept in wasMusicActive so that close() toggles playback
                // back on only if it was playing here.
                if(audioManager.isMusicActive()) {
                    toggleMusic();
                }

                XLog.d(TAG, "Initializing media using common Audio");
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

                // Posted by onConnected one second after ICE connects. With Bluetooth SCO it
                // switches to in-call mode; otherwise it turns the speaker on only when no wired
                // headset is plugged in and the static flag allows it.
                speakerChangeThread = new Runnable() {
                    public void run() {
                        if (startedBluetoothSco) {
                            XLog.d(TAG, "Delayed mode change to 'in-call' for Bluetooth devices");
                            audioManager.setMode(AudioManager.MODE_IN_CALL);
                        } else if (!audioManager.isWiredHeadsetOn()) {
                            if (LOUDSPEAKER_AUTO_ENABLE) {
                                XLog.d(TAG, "Delayed speaker enable...");
                                audioManager.setSpeakerphoneOn(true);
                            }
                        }
                    }
                };

                //Let's start the local video source.
                XLog.d(TAG, "Creating local video source...");

                // Opens every camera once to find a usable one and may sleep in
                // prepareCameraAccess, all while holding the monitor.
                capturer = getVideoCapturer();
                //Note: if not video device is available, the capturer will be null.
                lMS = factory.createLocalMediaStream("ARDAMS");

                if (capturer != null) {
                    XLog.d(TAG, "Video capturer: INIT OK");

                    videoSource = factory.createVideoSource(capturer, new MediaConstraints());
                    VideoTrack videoTrack = factory.createVideoTrack("ARDAMSv0", videoSource);
                    // With no local renderer set yet, the track is parked so that a later
                    // setRenderers() can attach it.
                    if (this.localRender != null) {
                        videoTrack.addRenderer(new VideoRenderer(this.localRender));
                    } else {
                        this.localVideoTrackWaitingForRenderer = videoTrack;
                    }
                    lMS.addTrack(videoTrack);
                } else {
                    XLog.w(TAG, "No camera found - proceed without video");
                }

                final MediaConstraints audioMediaConstraints = new MediaConstraints();
                // The audio track is added whether or not a camera was found, so a device without
                // cameras still makes an audio-only call.
                lMS.addTrack(factory.createAudioTrack("ARDAMSa0", factory.createAudioSource(audioMediaConstraints)));
                // The stream is attached before any offer or answer is created, so the local
                // tracks are described in the SDP that follows.
                pc.addStream(lMS);

                try {
                    Thread.sleep(50); //Give this time to initialize before anything else happens
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                XLog.d(TAG, "Waiting for ICE candidates...");
                this.mediaReady = true;
            }
        }
    }

    /**
     * Enables or disables every local video track; does nothing before initMedia or after close()
     * has cleared lMS.
     */
    public void setVideoTrackEnabled(boolean enable) {
        if (lMS!=null) {
            for (VideoTrack videoTrack:lMS.videoTracks) {
                videoTrack.setEnabled(enable);
            }
        }
    }

    /**
     * Opens and releases each camera in turn and returns false at the first one that throws; a
     * device with zero cameras passes.
     */
    private static boolean allCamerasReady() {
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera camera = null;
            try {
                XLog.d(TAG, "Try to open Camera " + i + " ...");
                camera = Camera.open(i);
            } catch (Exception ex) {
                XLog.w(TAG, "Camera " + i + " cannot be opened.", ex);
                return false;
            } finally {
                if (camera != null)
                    camera.release();
            }
        }
        return true;
    }

    /**
     * Record for one probed camera; uniqueDeviceName is the string handed to VideoCapturer.create,
     * built from index, facing and orientation.
     */
    public class MyAndroidDeviceInfo {
        int index;
        int orientation;
        CAM_FACING facing = CAM_FACING.none;
        String uniqueDeviceName = "";
    }

    public enum CAM_FACING {none, front, back};

    // Returns a capturer for the best usable camera (front cameras preferred),
    // or null if no camera can be used.
    private VideoCapturer getVideoCapturer() {
        // Starting at -1 lets any openable camera win first; front cameras score 100 and back
        // cameras 0, and the strict greater-than keeps the earliest among equal scores. Example:
        // back camera 0 opens and wins with 0, front camera 1 opens and replaces it with 100,
        // front camera 2 also scores 100 and does not replace camera 1.
        int bestPrio = -1;
        MyAndroidDeviceInfo bestDevice = null;
        // Reset before probing, so if no camera can be opened the facing stays front with
        // orientation 0 and null is returned.
        camOrientation = 0;
        camFacing = CAM_FACING.front;

        boolean onCamHadErros = false;
        // On SDKs above Jelly Bean this waits one second before the first open.
        prepareCameraAccess();
        for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            int currentDevicePrio = 0;
            boolean currentDeviceIsValid = false;
            MyAndroidDeviceInfo newDevice = new MyAndroidDeviceInfo();

            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            newDevice.index = i;
            newDevice.orientation = info.orientation;

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                newDevice.facing = CAM_FACING.back;
                newDevice.uniqueDeviceName = "Camera " + i + ", Facing back, Orientation "+ info.orientation;
            } else {
                newDevice.facing = CAM_FACING.front;
                newDevice.uniqueDeviceName = "Camera " + i + ", Facing front, Orientation "+ info.orientation;
                currentDevicePrio = 100; //front-cams should get highest prio when setting up the call
            }

            Camera camera = null;
            try {
                camera = Camera.open(i);
                currentDeviceIsValid = true;
            } catch (Exception ex) {
                onCamHadErros = true;
                XLog.w(TAG, "Camera " + i + " cannot be opened.", ex);
            } finally {
                if (camera != null) {
                    camera.release();
                }
            }

            if (currentDeviceIsValid && currentDevicePrio > bestPrio) {
                bestDevice = newDevice;
                bestPrio = currentDevicePrio;
                this.camFacing = newDevice.facing;
                // Converts degrees to quarter turns, e.g. 90 becomes 1, for use in setOrientation.
                this.camOrientation = newDevice.orientation / 90;
            }
        }

        VideoCapturer capturer;
        if (bestDevice != null) {
            // After any failed open, a further one-second pause is taken before the capturer is
            // created.
            if (onCamHadErros) {
                prepareCameraAccess();
            }
            capturer = VideoCapturer.create(bestDevice.uniqueDeviceName);
        } else {
            capturer = null;
        }
        return capturer;
    }

    /**
     * True for API levels above JELLY_BEAN, i.e. from 17 on.
     */
    public static boolean deviceDoesNotLikeCameraAccesDirectlyAfterUnlock() {
        return (Integer.valueOf(Build.VERSION.SDK_INT).intValue() > Build.VERSION_CODES.JELLY_BEAN);
    }
    /**
     * Blocks the calling thread for one second on affected devices;
     * doReceiveSessionDesriptionOfferAsync calls it on the UI thread.
     */
    public static void prepareCameraAccess() {
        if (deviceDoesNotLikeCameraAccesDirectlyAfterUnlock()) {
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Broadcasts a stop command to the music service action, using the command extra.
     */
    private void stopMusic() {
        String SERVICECMD = "com.android.music.musicservicecommand";
        String CMDNAME = "command";
        String CMDSTOP = "stop";

        Intent i = new Intent(SERVICECMD);
        i.putExtra(CMDNAME, CMDSTOP);
        activity.sendBroadcast(i);
    }

    /**
     * Sends the togglepause command: initMedia uses it to pause playing music and close() uses it
     * again to resume when wasMusicActive is set.
     */
    private void toggleMusic() {
        String SERVICECMD = "com.android.music.musicservicecommand";
        String CMDNAME = "command";
        String CMDTOGGLEPAUSE = "togglepause";

        Intent i = new Intent(SERVICECMD);
        i.putExtra(CMDNAME, CMDTOGGLEPAUSE);
        activity.sendBroadcast(i);
    }

    /**
     * Throws a RuntimeException carrying msg when the condition is false.
     */
    private static void abortUnless(boolean condition, String msg) {
        if(!condition) {
            throw new RuntimeException(msg);
        }
    }

    /**
     * Once local and remote descriptions are set, processes the queued remote candidates
     * and starts a background check whether media is received.
     */
    private void checkReadyToReceiveCandidates() {
        // Every successful set of a description comes here; only the call that finds both the
        // local and the remote description proceeds, e.g. after a remote offer is set this returns
        // early and the later set of the local answer does the flush.
        if(pc != null && pc.getRemoteDescription() != null && pc.getLocalDescription() != null) {
            synchronized (isReadyToReceiveCandidatesLock) {
                synchronized (queuedRemoteCandidates) {
                    if(queuedRemoteCandidates != null) {
                        int queuedCandidateCount = queuedRemoteCandidates.size();
                        XLog.d(TAG, "Ready to receive SDP candidates. Queued candidates: " + queuedCandidateCount);

                        for(IceCandidate candidate : queuedRemoteCandidates) {
                            XLog.d(TAG, "Dequeueing candidate: " + candidate);
                            doReceiveCandidateInternal(candidate);
                        }
                        queuedRemoteCandidates.clear();
                    }
                }

                // Set only after the queue is drained, inside the same lock that
                // doReceiveCandidate takes, so no candidate is queued after the flush and then
                // left behind.
                isReadyToReceiveCandidates = true;
            }

            // Only the first qualifying call per session starts the checker thread; close() nulls
            // the field, so the next session starts a new one.
            if (mediaTimeoutChecker == null) {
                //Detect missing media / ICE connection
                mediaTimeoutChecker = new TimeoutRunnable(this);
                new Thread(mediaTimeoutChecker).start();
            }
        }
    }

    public void doCloseSession() {
        doCloseSession(false,null);
    }

    /**
     * close() runs first and can block for up to a second. After it, a remote hangup toast is
     * posted, the keyguard is re-enabled if a lock was given, and each listener is told who ended
     * the call.
     */
    public void doCloseSession(boolean byRemote, String reason) {
        XLog.d(TAG, "doCloseSession() byRemote?"+byRemote);
        close();

        if(byRemote) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity, R.string.IDS_REMOTE_HANGUP, Toast.LENGTH_LONG).show();
                }
            });
        }

        if(keyLock != null) {
            keyLock.reenableKeyguard();
        }
        synchronized(listeners) {
            for(PcEventListener l : listeners) {
                l.onDisconnected(byRemote);
            }
        }
    }

    /**
     * Posts the full teardown to the UI thread and waits up to 20 polls of 50 ms. On the UI thread
     * itself runOnUiThread runs the block inline, so the wait ends at once. If the UI thread does
     * not respond in time, the flag is cleared and close() returns while the teardown may still
     * run later.
     */
    public synchronized void close() {
        this.closingPc = true;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                XLog.d(TAG, "Closing PeerConnection...");
                // Local video is disabled first, while lMS still refers to the stream.
                setVideoTrackEnabled(false);

                PeerconnectionManager.this.isPcInUse = false;

                PeerconnectionManager.this.mediaReady = false;
                PeerconnectionManager.this.isReadyToReceiveCandidates = false;

                PeerconnectionManager.this.remoteStreamInUse = false;
                PeerconnectionManager.this.remote2StreamInUse = false;

                // Clearing the candidate lists and the offer, readiness and bundle flags lets the
                // next session start from a clean state.
                PeerconnectionManager.this.queuedRemoteCandidates.clear();
                PeerconnectionManager.this.acceptedRemoteCandidates.clear();
                PeerconnectionManager.this.iceCandidates.clear();
                PeerconnectionManager.this.hasOffer = false;
                PeerconnectionManager.this.forceBundleForeSession = false;

                // The checker is marked invalid and dropped, and checkReadyToReceiveCandidates
                // starts a new one in the next session.
                if(PeerconnectionManager.this.mediaTimeoutChecker != null) {
                    PeerconnectionManager.this.mediaTimeoutChecker.setValid(false);
                    PeerconnectionManager.this.mediaTimeoutChecker = null;
                }
                if( PeerconnectionManager.this.pc != null) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }

                    // The connection and then the video source are disposed before the factory
                    // that created them; the factory goes last.
                    PeerconnectionManager.this.pc.dispose();
                    PeerconnectionManager.this.pc = null;

                    XLog.d(TAG, "PeerConnection: DE-INIT OK");
                }

                if (PeerconnectionManager.this.lMS!=null) {
                    PeerconnectionManager.this.lMS = null;
                }

                if (PeerconnectionManager.this.remoteMS!=null) {
                    PeerconnectionManager.this.remoteMS = null;
                }

                if (PeerconnectionManager.this.videoSource!=null) {
                    PeerconnectionManager.this.videoSource.dispose();
                    PeerconnectionManager.this.videoSource = null;
                }

                if (PeerconnectionManager.this.capturer!=null) {
                    PeerconnectionManager.this.capturer = null;
                    XLog.d(TAG, "Video capturer: DE-INIT OK");
                }

                if (PeerconnectionManager.this.factory!=null) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                    XLog.d(TAG, "Disposing PeerConnection Factory....");
                    PeerconnectionManager.this.factory.dispose();
                    PeerconnectionManager.this.factory = null;
                }

                PeerconnectionManager.this.localVideoTrackWaitingForRenderer = null;
                PeerconnectionManager.this.remoteVideoTrackWaitingForRenderer = null;
                PeerconnectionManager.this.localRender = null;
                PeerconnectionManager.this.remoteRender = null;

                if (PeerconnectionManager.this.speakerChangeThread != null) {
                    PeerconnectionManager.this.speakerChangeHandler.removeCallbacks(PeerconnectionManager.this.speakerChangeThread);
                }

                // Speaker off, microphone unmuted and normal mode undo the routing set by
                // initMedia and the delayed speaker runnable.
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMicrophoneMute(false);
                audioManager.setMode(AudioManager.MODE_NORMAL);

                if (PeerconnectionManager.this.startedBluetoothSco) {
                    PeerconnectionManager.this.startedBluetoothSco = false;
                    audioManager.setStreamSolo(AudioManager.STREAM_VOICE_CALL, false);
                    audioManager.setBluetoothScoOn(false);
                    audioManager.stopBluetoothSco();
                }
                audioManager.setMode(AudioManager.MODE_NORMAL);
                // Resumes music only if initMedia found it playing and paused it.
                if (PeerconnectionManager.this.wasMusicActive) {
                    toggleMusic();
                }
                // Releases the polling loop in close() waiting for this block.
                PeerconnectionManager.this.closingPc = false;
            }
        });

        int closePcCounter = 0;
        while(this.closingPc && closePcCounter < 20) { //Wait for maximum 1000ms
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            closePcCounter++;
        }
        if(this.closingPc) {
            XLog.e(TAG, "PeerConnection closing thread does not respond!");
            this.closingPc = false;
        }
        XLog.d(TAG, "PeerConnection Closed");
    }

    /**
     * Audio reception is always requested, video only when useVideo is set; IceRestart is
     * requested on every offer and answer built here.
     */
    private MediaConstraints createMediaConstraintsForOfferOrAnswer() {
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        String videoValue = "false";
        if(useVideo) {
            videoValue = "true";
        }
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", videoValue));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", "true"));
        return constraints;
    }

    /**
     * DTLS-SRTP key agreement is an optional constraint; when IPv6 is not wanted, googIPv6 false
     * is added as well.
     */
    private MediaConstraints createMediaConstraintsForPcCreation(final boolean IPv6) {
        MediaConstraints constraints = new MediaConstraints();
        constraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        if(!IPv6) {
            constraints.optional.add(new MediaConstraints.KeyValuePair("googIPv6", "false"));
        }
        return constraints;
    }

    /**
     * Blocks the calling thread until the local description exists or the session is closed
     * (then null is returned), with no timeout. Call it off
     * the UI thread: the description is set from onCreateSuccess, which is posted to the UI
     * thread, and a UI thread sleeping in this loop would never run it.
     */
    public SessionDescription doOffer(final boolean useIPv6) {
        // The UI thread builds the connection if needed and requests the offer, while the calling
        // thread polls for the result in waitForLocalDescription.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // resetPeerConnection is called here on the UI thread, so its nested runOnUiThread
                // runs inline and its wait loop does not stall.
                if(pc == null) {
                    //If this is the initiator we need to activate the peerconnection at first
                    resetPeerConnection(true, useIPv6);
                }
                XLog.d(TAG, "Creating SDP offer...");
                pc.createOffer(sdpObserver, createMediaConstraintsForOfferOrAnswer());
            }
        });

        return waitForLocalDescription();
    }

    /**
     * Polls every 10 ms. It returns the description once one exists, and returns null only after
     * having seen a PeerConnection that later became null, i.e. the session was closed. A
     * connection not created yet is simply waited for.
     */
    private SessionDescription waitForLocalDescription() {
        boolean pcSeen = false;
        try {
            while(true) {
                PeerConnection current = pc;
                if(current != null) {
                    pcSeen = true;
                    if(current.getLocalDescription() != null) {
                        return current.getLocalDescription();
                    }
                } else if(pcSeen) {
                    return null; //session was closed before a local description was set
                }
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return pc.getLocalDescription();
    }

    public boolean isRemoteDescriptionSet() {
        return pc != null && pc.getRemoteDescription() != null;
    }

    /**
     * Only the first offer of a session is handled; later ones are dropped silently until close()
     * resets hasOffer.
     */
    public void doReceiveSessionDesriptionOffer(String sdp, final boolean useIPv6) {
        synchronized(this.offerLock) {
            if(!hasOffer) { //Ignores second offer
                this.hasOffer = true;
                doReceiveSessionDesriptionOfferAsync(sdp, useIPv6);
            }
        }
    }

    /**
     * On the UI thread, a missing connection is built after the camera pause, then up to ten 10 ms
     * waits are allowed for the ready flag before the offer is set as the remote description; its
     * success leads into checkReadyToReceiveCandidates.
     */
    private void doReceiveSessionDesriptionOfferAsync(final String offer, final boolean useIPv6) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(pc == null) {
                    synchronized(offerLock) {
                        prepareCameraAccess();

                        resetPeerConnection(true, useIPv6);
                        // resetPeerConnection's internal close() cleared hasOffer, so it is set
                        // again here; offerLock is reentrant when the caller is already holding it
                        // on this thread.
                        hasOffer = true;
                    }
                }

                int i=0;
                while (!peerConnectionReady && i < 10 ) { // up to 100 ms
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i++;
                }

                XLog.d(TAG, "Received SDP Offer: "+offer);
                SessionDescription sdp = new SessionDescription(SessionDescription.Type.OFFER, offer);
                pc.setRemoteDescription(sdpObserver, sdp);
            }
        });
    }

    /**
     * With video disabled, the port of the first m=video line is replaced by 0, which SDP treats
     * as a rejected stream, e.g. "m=video 9 UDP/TLS/RTP/SAVPF 100" becomes "m=video 0
     * UDP/TLS/RTP/SAVPF 100"; hasMediaPort reads that port back.
     */
    private String checkForDisabledMedia(String sdp) {
        if(!useVideo) {
            return sdp.replaceFirst("m=video (\\d*)", "m=video 0");
        }
        return sdp;
    }

    private String checkForUnsupportedCodecs(String changedSdp) {
        if (startedBluetoothSco) {
        }
        return changedSdp;
    }

    /**
     * Rebuilds the SDP from its session part plus each media section. In the section whose m-line
     * names the given media, the first rtpmap line for the codec is removed, along with its
     * payload id in the m-line and its first matching fmtp line; other sections are appended
     * unchanged.
     */
    private String removeCodec(String sdp, String media, String codec) {
        String newSdp = SdpConverter.findPreMedia(sdp);

        List<String> medias = SdpConverter.findMediaparts(sdp);
        for( String m : medias) {
            if(m.startsWith("m="+media)) {

                String RTP_PREFIX = "a=rtpmap:";
                List<String> mPartLineList = SdpConverter.getLines(m);

                for(int i = 0; i < mPartLineList.size(); ++i ) {
                    String line = mPartLineList.get(i);
                    if(line.startsWith(RTP_PREFIX)) {
                        // The leading space and trailing slash match the codec name as a whole
                        // token, so a name that merely contains it is not matched.
                        if(line.contains(" "+codec + "/")) {
                            String codecId = SdpConverter.findAttribute(RTP_PREFIX, line);
                            // Every occurrence of " id" in the m-line is removed; the loop then
                            // breaks, so the index shift from removing line i does not matter.
                            String firstline = mPartLineList.get(0).replace(" "+codecId,"");
                            mPartLineList.set(0, firstline);
                            mPartLineList.remove(i);

                            //Remove the fmtp line that relates to the codec that should be removed
                            for(int j = 0; j < mPartLineList.size(); ++j ) {
                                if(mPartLineList.get(j).startsWith("a=fmtp:"+ codecId)) {
                                    mPartLineList.remove(j);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }

                for(String line : mPartLineList) {
                    newSdp += line;
                }
            } else {
                newSdp += m;
            }
        }

        return newSdp;
    }

    /**
     * Same blocking rule as doOffer(). It polls until onCreateSuccess, posted to the UI thread,
     * has set the local description or the session is closed, so it must not run on the UI
     * thread. Calls are serialized on a private lock, so a second caller waits for the first answer.
     */
    public SessionDescription doCreateAnswer(final boolean useIPv6) {
        // The lock is held through the whole wait, so a second caller blocks until the first
        // answer exists or the session closes.
        synchronized (answerLock) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // A missing connection is built here on the UI thread, and then up to ten 10
                    // ms waits are allowed for the ready flag.
                    if(pc == null) {
                        resetPeerConnection(true, useIPv6);
                    }

                    int i=0;
                    while(!peerConnectionReady && i<10) { // 100 ms
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        i++;
                    }

                    XLog.d(TAG, "Creating SDP Answer...");
                    pc.createAnswer(sdpObserver, createMediaConstraintsForOfferOrAnswer());
                }
            });

            return waitForLocalDescription();
        }
    }

    /**
     * Applies only the first answer while a connection exists; a later answer, or one arriving
     * with no connection, is logged and ignored.
     */
    public void doReceiveSessionDescriptionAnswer(final String answer) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(pc != null) {
                    if(pc.getRemoteDescription() != null) {
                        XLog.w(TAG, "Ignored SDP Answer - already set");
                    } else {
                        XLog.d(TAG, "Received SDP Answer: "+answer);
                        SessionDescription sdp = new SessionDescription(SessionDescription.Type.ANSWER, answer);
                        pc.setRemoteDescription(sdpObserver, sdp);

                        // Listeners hear onRemoteAccept as soon as the set is requested, before
                        // its asynchronous success or failure is known.
                        synchronized (listeners) {
                            for(PcEventListener l : listeners) {
                                l.onRemoteAccept();
                            }
                        }
                    }
                } else {
                    XLog.w(TAG, "Ignored SDP Answer - can't remeber that I sent and offer");
                }
            }
        });

    }

    /**
     * Needs both descriptions, otherwise the candidate is logged and dropped rather than queued. A
     * negative line index is recomputed from sdpMid against the remote SDP before the candidate is
     * added.
     */
    private void doReceiveCandidateInternal(IceCandidate candidate) {
        XLog.d(TAG, "Received SDP candidate: sdpMid="+candidate.sdpMid + " sdpMLineIndex="+candidate.sdpMLineIndex + " sdp=" + candidate.sdp);
        if(pc != null && pc.getRemoteDescription() != null && pc.getLocalDescription() != null) {
            if(candidate.sdpMLineIndex < 0) {
                int index = SdpConverter.getMlineIndex(candidate.sdpMid, pc.getRemoteDescription().description);
                candidate = new IceCandidate(candidate.sdpMid,index,candidate.sdp);
                XLog.d(TAG, "Found better index for candidate: "+index);
            }
            addCandidateToPeerconnection(candidate);
        } else {
            XLog.e(TAG, "Failed to receive Candidate. PeerConnection not ready yet.");
        }
    }

    /**
     * May be called from any thread; the decision between adding and queueing is made on the UI
     * thread, under the readiness lock.
     */
    public void doReceiveCandidate(final IceCandidate candidate) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                synchronized (isReadyToReceiveCandidatesLock) {
                    if(isReadyToReceiveCandidates) {
                        doReceiveCandidateInternal(candidate);
                    } else {
                        XLog.d(TAG, "Adding SDP candidate to queue...");
                        synchronized (queuedRemoteCandidates) {
                            queuedRemoteCandidates.add(candidate);
                        }
                    }
                }
            }
        });
    }

    /**
     * Adds a remote candidate to the peerconnection, ignoring candidates that were already added.
     */
    private void addCandidateToPeerconnection(IceCandidate candidate) {
        // Linear scan under the list's own monitor; only a candidate that matches no earlier one
        // on all three fields reaches the PeerConnection.
        synchronized (acceptedRemoteCandidates) {
            boolean alreadyAdded = false;
            for(IceCandidate acceptedCand : acceptedRemoteCandidates) {
                if(acceptedCand.sdp.equals(candidate.sdp) && acceptedCand.sdpMid.equals(candidate.sdpMid) && acceptedCand.sdpMLineIndex == candidate.sdpMLineIndex) {
                    alreadyAdded = true;
                    break;
                }
            }

            if(!alreadyAdded) {
                acceptedRemoteCandidates.add(candidate);
                pc.addIceCandidate(candidate);
            }
        }
    }


    /**
     * Shows the not-available toast, then closes the session, which notifies listeners with
     * byRemote false.
     */
    public void onSendOfferFailed() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, R.string.IDS_NOT_AVAILABLE, Toast.LENGTH_LONG).show();
            }
        });
        doCloseSession();
    }

    /**
     * Runs on the UI thread when ICE reaches CONNECTED. It marks the timeout checker invalid,
     * schedules the speaker runnable one second later, then notifies the listeners.
     */
    private void onConnected() {
        XLog.d(TAG, "ICE connected");
        if(this.mediaTimeoutChecker != null) {
            this.mediaTimeoutChecker.setValid(false);
        }
        speakerChangeHandler.postDelayed(speakerChangeThread, 1000);

        synchronized (this.listeners) {
            for(PcEventListener l : this.listeners) {
                l.onConnected();
            }
        }
    }

    private void onIceGatheringCompleted() {
        synchronized (this.listeners) {
            for(PcEventListener l : this.listeners) {
                l.onIceGatheringCompleted();
            }
        }
    }

    /**
     * A mobile connection without any TURN entry gets a dedicated toast, and any other case the
     * generic timeout toast. Listeners are told on the calling thread, and then the session is
     * closed.
     */
    public void onMediaTimeoutOccured() {
        XLog.e(TAG, "Timeout for media / ICE occured!");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ConnectivityManager conMan = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                if(conMan != null && conMan.getActiveNetworkInfo() != null) {
                    if (conMan.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE && !PeerconnectionManager.this.hasTurnConfig()) {
                        Toast.makeText(activity, R.string.IDS_AV_TURN_REQUIRED_FOR_CELLULAR_NETWORKS, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                Toast.makeText(activity, R.string.IDS_AV_MEDIA_TIMEOUT, Toast.LENGTH_LONG).show();
            }
        });

        synchronized (this.listeners) {
            for(PcEventListener l : this.listeners) {
                l.onMediaTimeoutOccured();
            }
        }
        doCloseSession();
    }

    /**
     * Records the candidate for waitForFirstGatheredCandidate and getIceCandidates, then forwards
     * it; with no listeners it is only logged as unsent.
     */
    private void onSendIceCandidate(IceCandidate candidate) {
        XLog.d(TAG, "Found SDP candidate: " + candidate.toString());
        this.iceCandidates.add(candidate);

        synchronized (this.listeners) {
            // Iterating a copy lets a listener call removeListener or addListener from its
            // callback without breaking the loop.
            List<PcEventListener> listenerClone = new ArrayList<>();
            listenerClone.addAll(this.listeners);
            if(this.listeners.size() == 0) {
                XLog.w(TAG, "Found SDP Candidate was not sent! (no listeners)");
            }

            for (PcEventListener l : listenerClone) {
                l.onIceCandidateFound(candidate);
            }
        }
    }

    /**
     * Polls every 50 ms until a local candidate exists or the time is up; the condition is elapsed
     * < timeoutMs rearranged, so 500 ends after about 500 to 550 ms. Nothing is returned, so
     * callers read getIceCandidates.
     */
    public void waitForFirstGatheredCandidate(int timeoutMs) {
        long startTime = System.currentTimeMillis();
        while(this.iceCandidates.size() == 0 && System.currentTimeMillis() - timeoutMs < startTime) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the live list, which close() clears.
     */
    public List<IceCandidate> getIceCandidates() {
        return iceCandidates;
    }

    public void addListener(PcEventListener l) {
        synchronized (this.listeners) {
            this.listeners.add(l);
        }
    }

    public void removeListener(PcEventListener l) {
        synchronized (this.listeners) {
            this.listeners.remove(l);
        }
    }

    /**
     * True when video is enabled locally and any remote media section has an m=video line with a
     * non-zero port and a sendrecv or sendonly direction.
     */
    public boolean hasRemoteVideo() {
        if(pc != null && pc.getRemoteDescription() != null && useVideo) {
            List<String> mediaparts = SdpConverter.findMediaparts(pc.getRemoteDescription().description);
            for(String mediapart : mediaparts) {
                String video = SdpConverter.findAttribute("m=video", mediapart);
                if(video != null && hasMediaPort(SdpConverter.findLine("m=video", mediapart))) {
                    String direction = SdpConverter.findDirection(mediapart);
                    if("sendrecv".equals(direction) || "sendonly".equals(direction)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isSendingVideoToRemote() {
        boolean sending = false;


        if(pc != null) {
            boolean remoteHasMediaPort = false;
            boolean localDoesSend = false;

            if(pc.getRemoteDescription() != null) {
                List<String> mediaparts = SdpConverter.findMediaparts(pc.getRemoteDescription().description);
                for(String mediapart : mediaparts) {
                    String video = SdpConverter.findAttribute("m=video", mediapart);
                    if(video != null) {
                        // Overwritten for each m=video section, so the last such section of the
                        // remote SDP decides.
                        remoteHasMediaPort = hasMediaPort(SdpConverter.findLine("m=video", mediapart));
                    }
                }
            }

            if(pc.getLocalDescription() != null) {
                List<String> mediaparts = SdpConverter.findMediaparts(pc.getLocalDescription().description);
                for(String mediapart : mediaparts) {
                    String video = SdpConverter.findAttribute("m=video", mediapart);
                    if(video != null) {
                        String direction = SdpConverter.findDirection(mediapart);
                        if("sendrecv".equals(direction) || "sendonly".equals(direction)){
                            localDoesSend = true;
                        }
                    }
                }
            }

            if(remoteHasMediaPort && localDoesSend && useVideo) {
                sending = true;
            }
        }

        return sending;
    }

    /**
     * Reads the second space-separated token of an m-line as the port: "m=video 9 ..." gives true,
     * "m=video 0 ..." gives false, and null, empty or single-token lines give false.
     */
    private boolean hasMediaPort(String sdpMediaLine) {
        boolean hasPort = true;
        if(sdpMediaLine != null && sdpMediaLine.length() > 0) {
            String[] args = sdpMediaLine.split(" ");
            if(args.length > 1) {
                if("0".equals(args[1])) {
                    hasPort = false;
                }
            } else {
                hasPort = false;
            }
        } else {
            hasPort = false;
        }
        return hasPort;
    }

    public void setUseVideo(boolean useVideo) {
        this.useVideo = useVideo;
    }
    public boolean getUseVideo() {
        return this.useVideo;
    }

    public boolean isInUse() {
        return isPcInUse;
    }

    public boolean useBluetoothAudio() {
        return this.startedBluetoothSco;
    }

    /**
     * Orientation is in quarter turns like camOrientation. For a front camera the device value is
     * mirrored first: with camOrientation 3 and orientation 1, the inverse is 3 and the difference
     * is (3+4-3)%4 = 1, then scaled by 5.
     */
    public void setOrientation(int orientation) {
        int rotationDiff = 0;
        if (camFacing == CAM_FACING.front) {
            int inverseOrientation = (4 - orientation) % 4;
            rotationDiff = (camOrientation + 4 - inverseOrientation) % 4;
        } else {
            rotationDiff = (camOrientation + 4 - orientation) % 4;
        }
        rotationDiff = rotationDiff * 5;
        if (capturer != null) {
        }
    }

    public boolean hasMessageService() {
        //No message service available
        return false;
    }

    public void setKeyLock(KeyguardManager.KeyguardLock lock) {
        this.keyLock = lock;
    }

    private int getNumCores() {
        int cores = 1;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            //Matches the per-CPU directories cpu0..cpu9
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    return Pattern.matches("cpu[0-9]", pathname.getName());
                }
            }
            // Any exception, including a null listing, keeps the default of one core.
            File[] files = dir.listFiles(new CpuFilter());
            cores = files.length;
        } catch (Exception e) {
        }
        return cores;
    }

    /**
     * Call-state callbacks. onConnected, onIceCandidateFound, onIceGatheringCompleted and
     * onRemoteAccept arrive on the UI thread; onDisconnected and onMediaTimeoutOccured arrive on
     * whichever thread closed the session.
     */
    public interface PcEventListener {
        void onConnected();
        void onDisconnected(boolean byRemote);
        void onIceCandidateFound(IceCandidate candidate);
        void onIceGatheringCompleted();
        void onMediaTimeoutOccured();
        void onRemoteAccept();
    }

    /**
     * Library callbacks that change manager state are re-posted with runOnUiThread, so that state
     * is updated on the UI thread.
     */
    private class PCObserver implements PeerConnection.Observer {

        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    onSendIceCandidate(candidate);
                }
            });
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            XLog.d(TAG, "Signaling state changed to: "+newState.toString());
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            XLog.d(TAG, "IceConnection state changed to: "+newState.toString());
            if(newState == PeerConnection.IceConnectionState.CONNECTED) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        PeerconnectionManager.this.onConnected();
                    }
                });
            }
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            XLog.d(TAG, "IceGathering state changed to: "+newState.toString());
            if(newState == PeerConnection.IceGatheringState.COMPLETE) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        PeerconnectionManager.this.onIceGatheringCompleted();
                    }
                });
            }
        }

        @Override
        public void onAddStream(final MediaStream stream) {
            // The state check runs on the callback thread before posting; a stream arriving during
            // close() or without a connection is ignored.
            if ((PeerconnectionManager.this.pc == null) || PeerconnectionManager.this.closingPc) {
                XLog.w(TAG, "Ignored onAddStream() - invalid state");
            } else {
                PeerconnectionManager.this.remoteMS = stream;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        VideoTrack videoTrack;
                        XLog.i(TAG, "onAddStream() video-tracks:" + stream.videoTracks.size() + " audio-tracks:" + stream.audioTracks.size());
                        // Only the first video track of the first stream with video is rendered,
                        // or parked for setRenderers; audio needs no handling here.
                        if (stream.videoTracks.size() >= 1) {
                            if (!PeerconnectionManager.this.remoteStreamInUse) {
                                PeerconnectionManager.this.remoteStreamInUse = true;
                                videoTrack = stream.videoTracks.get(0);
                                if (PeerconnectionManager.this.remoteRender != null) {
                                    videoTrack.addRenderer(new VideoRenderer(PeerconnectionManager.this.remoteRender));
                                } else {
                                    PeerconnectionManager.this.remoteVideoTrackWaitingForRenderer = videoTrack;
                                }
                            } else if (!PeerconnectionManager.this.remote2StreamInUse) {
                                PeerconnectionManager.this.remote2StreamInUse = true;
                            }
                        }
                    }
                });
            }
        }

        /**
         * Disposes the first video track of a removed stream on the UI thread.
         */
        @Override
        public void onRemoveStream(final MediaStream stream) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (stream.videoTracks.size() > 0) {
                        stream.videoTracks.get(0).dispose();
                    }
                }
            });
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            //NOT NEEDED
        }

        @Override
        public void onRenegotiationNeeded() { }
    }

    /**
     * One observer serves offer and answer creation and both description sets, so any create or
     * set failure closes the whole session.
     */
    private class SDPObserver implements SdpObserver {
        @Override
        public void onCreateFailure(final String error) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    XLog.e(TAG, "SDP Create error: " + error);
                    PeerconnectionManager.this.doCloseSession();
                }
            });
        }

        @Override
        public void onSetFailure(final String error) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    XLog.e(TAG, "SDP Set error: " + error);
                    PeerconnectionManager.this.doCloseSession();
                }
            });
        }

        /**
         * Rewrites the created SDP before using it: video disabled via port 0 when off, then the
         * codec hook, then iSAC preferred when only one CPU is found. Setting the result as the
         * local description ends the polling in waitForLocalDescription, so callers receive the
         * rewritten SDP.
         */
        @Override
        public void onCreateSuccess(final SessionDescription originalSdp) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    PeerconnectionManager.this.isPcInUse = true;
                    String description = originalSdp.description;

                    String changedSdp = PeerconnectionManager.this.checkForDisabledMedia(originalSdp.description);
                    changedSdp = PeerconnectionManager.this.checkForUnsupportedCodecs(changedSdp);
                    int numberOfCores = getNumCores();
                    XLog.d(TAG, "Number of CPUs: " + numberOfCores);

                    //Prefer iSAC audio on single core devices
                    if (numberOfCores == 1) {
                        // Applied only when getNumCores counts exactly one CPU, including its
                        // fallback value.
                        XLog.d(TAG, "Falling back to iSAC audio Codec");
                        changedSdp = SdpConverter.preferISAC(changedSdp);
                    }
                    SessionDescription mySdp = new SessionDescription(originalSdp.type, changedSdp);

                    XLog.d(TAG, "Created SDP successfully: " + mySdp.type + "\n" + mySdp.description);

                    // A single 10 ms pause gives a connection still being built one chance to
                    // appear; if it is still missing, the session is closed.
                    if (PeerconnectionManager.this.pc == null) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (PeerconnectionManager.this.pc != null) {
                        PeerconnectionManager.this.pc.setLocalDescription(PeerconnectionManager.this.sdpObserver, mySdp);
                    } else {
                        XLog.e(TAG, "Peerconnection object is NULL. Cannot set created offer");
                        PeerconnectionManager.this.close();
                    }
                }
            });
        }

        /**
         * Both the local and the remote description sets report success here, which is why
         * checkReadyToReceiveCandidates checks that both exist.
         */
        @Override
        public void onSetSuccess() {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    PeerconnectionManager.this.checkReadyToReceiveCandidates();
                }
            });
        }
    }

    /**
     * Forwards decoded frames to one endpoint of a VideoStreamsView and remembers the last size.
     * sizeSet turns true only when the view accepts the size, so renderFrame retries it on each
     * frame until accepted.
     */
    private class VideoCallbacks implements VideoRenderer.Callbacks {
        private int width = 0;
        private int height = 0;
        private boolean sizeSet = false;
        private VideoStreamsView view;
        private VideoStreamsView.Endpoint stream;

        public VideoCallbacks(VideoStreamsView view, VideoStreamsView.Endpoint stream) {
            this.view = view;
            this.stream = stream;
        }

        /**
         * A different view must receive the size again; clearing the view also forgets the stored
         * size.
         */
        public void setView(VideoStreamsView v) {
            if(view != v) {
                this.sizeSet = false; //We have a new View and need to set size again
            }

            this.view = v;
            if(this.view != null) {
                if(this.sizeSet == false && width > 0 && height > 0) {
                    setSize(width, height);
                }
            } else {
                //No view - reset the known size
                this.width = 0;
                this.height = 0;
                this.sizeSet = false;
            }
        }

        /**
         * Stores the size even without a view, so a view set later can receive it.
         */
        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;

            if(view != null) {
                sizeSet = view.setSize(this.stream, width, height);
            }
        }

        @Override
        public void renderFrame(VideoRenderer.I420Frame frame) {
            if(this.view != null) {
                // The stored size is retried before each frame until the view reports success.
                if (this.sizeSet == false && width > 0 && height > 0) {
                    setSize(width, height);
                }
                this.view.queueFrame(this.stream, frame);
            }
        }

        @Override
        public boolean canApplyRotation() {
            return true;
        }
    }
}
