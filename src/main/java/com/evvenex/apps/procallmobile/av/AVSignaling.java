/*
 * Connects server-pushed AV events with the WebRTC peer connection manager, for one call at a
 * time. Event batches from onEvent are handled on their own thread. Config entries set the ICE
 * servers. NEWCALL stores the partner and feeds the offer to the manager, or caches it until the
 * manager-created callback runs. CALLMESSAGE passes remote candidates, CONNECT applies the remote
 * answer, and DROPCALL closes the session. offer and accept build local SDP through the manager
 * and send it as AVCall requests. Local ICE candidates from the listener callbacks wait in
 * localTransportInfo until isReadyToSendCandidates holds, and are then flushed with an optional
 * end message.
 */
package com.evvenex.apps.procallmobile.av;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;

import com.evvenex.apps.procallmobile.EstosApplication;
import com.evvenex.apps.procallmobile.EstosApplicationPreferences;
import com.evvenex.apps.procallmobile.io.model.AVCall;
import com.evvenex.apps.procallmobile.io.model.AVConfig;
import com.evvenex.apps.procallmobile.io.model.AVDropCall;
import com.evvenex.apps.procallmobile.io.model.AVEndpoint;
import com.evvenex.apps.procallmobile.io.model.Capabilities;
import com.evvenex.apps.procallmobile.io.model.ClientCapabilities;
import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.io.model.EventsResult;
import com.evvenex.apps.procallmobile.io.model.MyPresence;
import com.evvenex.apps.procallmobile.net.BaseResponse;
import com.evvenex.apps.procallmobile.net.RemoteExecutor;
import com.evvenex.apps.procallmobile.net.requests.PostAVCallRequest;
import com.evvenex.apps.procallmobile.net.requests.PutAVCallRequest;
import com.evvenex.apps.procallmobile.net.requests.PutCapsRequest;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.ui.av.ConnectingActivity;
import com.evvenex.apps.procallmobile.utils.EstosBase64;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Acts as the manager's event listener and keeps the per-call state shared by event handling, user
 * actions and manager callbacks.
 */
public class AVSignaling implements PeerconnectionManager.PcEventListener {

    private static final String TAG = "AVSignaling";

    /**
     * Gives access to the service's Application, to adding event types to the session, and to our
     * own presence.
     */
    private EventService.EventServiceBinder binder;

    /**
     * Address stub of the active call, oriented from our side: from is us, to is the partner. Null
     * means idle. While it is set, any NEWCALL is answered with a busy drop.
     */
    private AVCall currentPartner;
    /**
     * Decoded incoming offer held while no manager exists; the created-listener consumes it and
     * DROPCALL discards it.
     */
    private String sdpOffer;

    public AVSignaling(EventService.EventServiceBinder binder) {
        this.binder = binder;

        // When the PCM is created, add ourselves as listener and feed signaling details
        PeerconnectionManager.addPeerconnectionMangerCreatedListener(new PcmCreatedListener() {

            // Runs once the manager singleton exists and replays whatever arrived before it: ICE
            // config, the pending offer and cached remote candidates.
            @Override
            public void onPeerconnectionManagerCreated(PeerconnectionManager pcmanager) {
                // Register events
                pcmanager.addListener(AVSignaling.this);
                // Set ICE config
                pcmanager.setIceServices(config);
                // Handle any pending offer
                if (sdpOffer != null) {
                    // If native init failed the offer cannot be handled, so the call is declined
                    // instead of answered.
                    if (pcmanager.isInitFailed()) {
                        decline();
                    } else {
                        // The flag is false only when the stored stub's urifrom, which is the
                        // incoming call's urito, starts with "tel:"; a null partner keeps it true.
                        boolean incomingFromSip = true;
                        if (currentPartner != null && currentPartner.urifrom.startsWith("tel:")) {
                            incomingFromSip = false;
                        }
                        pcmanager.doReceiveSessionDesriptionOffer(sdpOffer, incomingFromSip);
                        // Process any transport candidates, if any.
                        for (IceCandidate cand : cachedTransportCandidates) {
                            pcmanager.doReceiveCandidate(cand);
                        }
                        // Cleared after feeding, so a later manager creation does not apply the
                        // same candidates twice.
                        cachedTransportCandidates.clear();
                    }
                    // Reset whether the offer was handled or declined, so it is never replayed.
                    sdpOffer = null;
                }
            }

        });
    }

    /**
     * Used as the Context for starting activities and for reading shared preferences.
     */
    private Application getApplication() {
        return binder.getService().getApplication();
    }

    /**
     * May return null until the manager has been created; most callers check for that.
     */
    private PeerconnectionManager getPCM() {
        return PeerconnectionManager.instance();
    }

    /**
     * Compared against AVCall.eventreason to dispatch incoming events and set on outgoing
     * commands.
     */
    public static String EVENTTYPE_NEWCALL = "AV_NEWCALL";
    public static String EVENTTYPE_CONNECT = "AV_CONNECT";
    public static String EVENTTYPE_CALLMESSAGE = "AV_CALLMESSAGE";
    public static String EVENTTYPE_DROPCALL = "AV_DROPCALL";
    public static String EVENTTYPE_ALERT = "AV_ALERT";
    public static String EVENTTYPE_STATECHANGE = "AV_CALLSTATECHANGED";

    /**
     * Only these two calltype values are accepted for incoming calls; JSEP_AV also makes
     * isUsingVideo true.
     */
    public static String JSEP_AUDIOVIDEO = "JSEP_AV";
    public static String JSEP_AUDIO = "JSEP_A";

    public static String LOG_ENDPOINT_ID = "1";
    /**
     * Content type sent with the ALERT reply.
     */
    public static String DEFAULT_CONTENT = "";

    /**
     * Each batch gets a new thread, so two batches are not ordered against each other and handling
     * never blocks the caller.
     */
    public void onEvent(final EventsResult.Events events) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                onEventAsync(events);
            }
        });
        t.start();
    }

    private void onEventAsync(EventsResult.Events events) {
      // With the internal AV library switched off, every event is ignored, including the
      // capability setup.
      if (EstosApplication.USE_INTERNAL_AV_LIB) {
        // check eventing setup
        checkEventingSetup(events);

        // all events that are not of the connection details are AV-Calls with commands!
        if (events.avevents != null) {
          for (AVCall avcall : events.avevents.getList()) {
            handleAVEvent(avcall);
          }
        }
      }
    }

    /**
     * Reads the first myevent entry as our own presence. Eventing is set up when that presence
     * supports "AV_AUDIO" and either avevents is missing from the last event types or the batch is
     * initial data.
     */
    private void checkEventingSetup(EventsResult.Events events) {
        EstosApplicationPreferences preferences = ((EstosApplication)binder.getService().getApplication()).getPreferences();

        // Check if my MyPresenceEvent provides AV Chat Capabilities (only valid for myevents)...
        if (events.myevent != null && ClientCapabilities.supports((MyPresence) events.myevent.getList().get(0), "AV_AUDIO")) {

            // ...And check if we already set eventTypes in session, if not, set capabilities and add eventType.
            if (!preferences.getLastEventTypesAsSet().contains(EventTypes.avevents) || events.myevent.isInitialData()) {
                setupAVEventing();
            }
        }
    }

    /**
     * Advertises audio always and video only when at least one camera exists. The avevents type is
     * added to the session only after the capabilities PUT succeeds. Failures are logged and not
     * rethrown.
     */
    private void setupAVEventing() {
        Capabilities caps = new Capabilities();
        Capabilities.AVChat avchatCaps = caps.new AVChat();
        avchatCaps.capsaudio = true;
        avchatCaps.capsvideo = (Camera.getNumberOfCameras() > 0);
        caps.avchat = new ArrayList<Capabilities.AVChat>();
        caps.avchat.add(avchatCaps);

        PutCapsRequest request = new PutCapsRequest(caps);
        try {
            RemoteExecutor.instance().execute(request);
            // add eventType for further event polling
            binder.addEventsToSession(EventTypes.avevents);
        } catch (IOException e) {
            XLog.v(TAG, "Failed to set capabilities", e);
        } catch (RemoteExecutor.ErrorResponse e) {
            XLog.v(TAG, "Failed to set capabilities", e);
        }
    }

    /**
     * Kept so that a manager created later still gets the ICE servers in the created-listener.
     */
    private List<AVConfig> config;
    /**
     * Entries with a null config are left unchanged; otherwise the config replaces the previous
     * one and goes to the manager at once if it exists.
     */
    private void handleACConfig(AVCall avcall) {
        if (avcall.config != null) {
            config = avcall.config;
            XLog.d(TAG, "Received ICE / AV Config. Entries: " + config.size());
            if (getPCM() != null) {
                getPCM().setIceServices(config);
            } else {
                XLog.w(TAG, "Could not set ICE / AV Config - PeerConnection not ready");
            }
        }
    }

    /**
     * Remote candidates that arrived before the manager existed; they are fed in the
     * created-listener.
     */
    private List<IceCandidate> cachedTransportCandidates = new ArrayList<IceCandidate>();

    /**
     * Set by onIceGatheringCompleted; once the flush runs, it adds an ICE_CANDIDATE_END message.
     */
    private boolean gatheringComplete = false;
    /**
     * Gate for sending local candidates. It is set by an incoming ALERT or CONNECT, or after our
     * CONNECT answer was sent.
     */
    private boolean signalingReady = false;

    /**
     * Calltype of the current call, read by isUsingVideo and cleared in onDisconnected.
     */
    private String jsepType;
    /**
     * Delegates without a null check, so it needs an existing manager.
     */
    public boolean hasTurnConfig() {
       return getPCM().hasTurnConfig();
    }

    /**
     * Order matters: an event carrying config is only used as config, even if it also has a
     * reason. Null events and events without a reason are dropped. After a failed native init,
     * every remaining event is ignored.
     */
    private void handleAVEvent(AVCall avcall) {
        if (avcall != null && avcall.config != null) {
            handleACConfig(avcall);
        } else if (avcall == null || avcall.eventreason == null) {
            XLog.d(TAG, "Ignored AV-Event - invalid or missing arguments");
        } else if (getPCM() != null && getPCM().isInitFailed()) {
            XLog.d(TAG, "Ignored AV-Event - native init failed");
        } else {
            XLog.i(TAG, "Received new AV Event: " + avcall.eventreason);
            if (avcall.eventreason.equals(EVENTTYPE_NEWCALL)) {
                // A call counts as busy when a partner already exists or the calltype is neither
                // JSEP_AV nor JSEP_A; the caller then gets a DROPCALL built from the swapped
                // addresses.
                if (currentPartner != null || (avcall.calltype == null) || !(avcall.calltype.equals(JSEP_AUDIOVIDEO) || avcall.calltype.equals(JSEP_AUDIO))) {
                    // busy!
                    sendDropCall(cloneAddresses(createAnswerStubForCall(avcall)));
                } else {
                    // incoming call
                    currentPartner = createAnswerStubForCall(avcall);
                    jsepType = avcall.calltype;

                    // Set offer
                    String sdp = EstosBase64.decode(avcall.bodyDataBase64);
                    // Without a manager, the offer is cached and the created-listener applies it
                    // with the same "tel:" rule.
                    if (getPCM() != null) {
                        getPCM().doReceiveSessionDesriptionOffer(sdp, currentPartner.urifrom.startsWith("tel:") ? false : true);
                    } else {
                        // Cache for PCM-Creation later
                        this.sdpOffer = sdp;
                    }

                    // Start connecting activity for audio or audio + video
                    Intent intent = new Intent(getApplication(), ConnectingActivity.class);
                    // NEW_TASK is required because the activity is started from an Application
                    // context, not from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    getApplication().startActivity(intent);

                    // Immediately reply with ALERT
                    AVCall alert = createAnswerStubForCall(avcall);
                    // ALERT tells the caller that we are ringing; whether the send succeeded is
                    // not acted on.
                    alert.eventreason = EVENTTYPE_ALERT;
                    alert.contenttype = DEFAULT_CONTENT;
                    if (executeAVCommand(alert)) {
                    }
                }
            } else if (avcall.eventreason.equals(EVENTTYPE_CALLMESSAGE)) {
                // Only ICE_CANDIDATE_SDP messages are processed; any other messagetype is dropped
                // without a log.
                if (avcall.messagetype != null && avcall.messagetype.equals("ICE_CANDIDATE_SDP")) {

                    String body = EstosBase64.decode(avcall.bodyDataBase64);
                    XLog.d(TAG, "Received Transport Info: " + body);
                    // The body has the shape that sendTransportInfoAsync builds, an a=mid line
                    // followed by candidate lines. The loop therefore starts at index 1 and
                    // assumes the mid line comes first.
                    List<String> lines = SdpConverter.getLines(body);
                    String mid = SdpConverter.findAttribute("a=mid:", body);
                    // A missing mid or the "data" mid is rejected for the whole message.
                    if (mid == null || mid.equals("data")) {
                        XLog.w(TAG, "Ignored invalid mid: " + mid);
                    } else {
                        // skip header line
                        for (int i = 1; i < lines.size(); i++) {
                            String sdp = lines.get(i);
                            // Only lines containing "generation 0" become candidates. They use
                            // line index -1, since only the mid is known.
                            boolean isGenerationZero = sdp.contains("generation 0");
                            if (isGenerationZero) {
                                IceCandidate iceC = new IceCandidate(mid, -1, sdp);
                                if (getPCM() != null) {
                                    getPCM().doReceiveCandidate(iceC);
                                } else {
                                    XLog.w(TAG, "PeerConnection not ready yet - caching transport candidate");
                                    cachedTransportCandidates.add(iceC);
                                }
                            } else {
                                XLog.w(TAG, "Ignored invalid generation (>0): " + sdp);
                            }
                        }
                    }
                }
            } else if (avcall.eventreason.equals(EVENTTYPE_CONNECT)) {
                // CONNECT is the remote answer to our offer; without a manager it is logged and
                // otherwise ignored.
                if (getPCM() == null) {
                    XLog.w(TAG, "PeerConnection not ready yet");
                } else {
                    // Store old partner infos - its missing addresses.
                    AVCall oldPartnerInfo = currentPartner;
                    currentPartner = createAnswerStubForCall(avcall);
                    if (oldPartnerInfo != null) {
                        currentPartner.urito = oldPartnerInfo.urito;
                    }

                    // Send Connect event to indicate we are connected now..
                    AVCall changeState = cloneAddresses(currentPartner);
                    changeState.eventreason = EVENTTYPE_STATECHANGE;
                    changeState.callstate = "CONNECT";
                    // cloneAddresses shares the endpoint objects, so this also clears
                    // logendpointid in currentPartner.endpointto.
                    changeState.endpointto.logendpointid = null;

                    // The remote answer is applied only if the state change was sent;
                    // signalingReady is set either way.
                    if (executeAVCommand(changeState)) {
                        // set remote description
                        String sdp = EstosBase64.decode(avcall.bodyDataBase64);
                        getPCM().doReceiveSessionDescriptionAnswer(sdp);
                    }
                    // Mark signaling as ready
                    signalingReady = true;
                    sendCachedTransportCandidatesIfReady();
                }
            } else if (avcall.eventreason.equals(EVENTTYPE_DROPCALL)) {
                // Uses the same monitor as the synchronized createOfferAsync and sendAccept, so a
                // drop does not interleave with them.
                synchronized (this) {
                    if (currentPartner != null) {
                        if (getPCM() != null) {
                            // The session is closed as a remote hangup. Partner, gathering and
                            // signaling flags are reset only when a call existed.
                            getPCM().doCloseSession(true, "remote");
                        } else {
                            XLog.w(TAG, "PeerConnection not ready yet");
                        }
                        currentPartner = null;
                        gatheringComplete = false;
                        signalingReady = false;
                    }

                    // cleanup
                    sdpOffer = null;

                    // we might have gotten list of candidates before dropping it...
                    cachedTransportCandidates.clear();
                }
            } else if (avcall.eventreason.equals(EVENTTYPE_ALERT)) {
                // other side is ringing... Sufficient to know for us.
                signalingReady = true;
                // For outgoing calls this is the first point where local candidates may be
                // flushed.
                sendCachedTransportCandidatesIfReady();
            } else if (avcall.eventreason.equals(EVENTTYPE_STATECHANGE)) {
                // Ignore of our own CONNECT call for local PCM sync.
            } else {
                XLog.e(TAG, "Unknown AV Event: " + avcall.eventreason);
            }
        }
    }

    /**
     * sendAccept runs on a new thread, because creating the answer and sending it may block.
     */
    public void accept(final boolean useVideo) {
       Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                sendAccept(useVideo);
            }
        });
       t.start();
    }

    /**
     * Only closes the local session through the manager; no DROPCALL is sent here.
     */
    public void decline() {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                if (getPCM() != null) {
                    getPCM().doCloseSession();
                }
            }
        });
        t.start();
    }

    /**
     * Unlike incoming offers, an outgoing offer is not cached when no manager exists yet; the call
     * is not placed. Nor is it when native init failed, as every AV event would then be ignored.
     */
    public void offer(final String sip, final boolean useVideo) {
        if (getPCM() != null && !getPCM().isInitFailed()) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    createOfferAsync(sip, useVideo);
                }
            });
            t.start();
        }
    }

    /**
     * The connecting screen starts before the offer is created. The manager is used without a null
     * check, relying on offer's guard.
     */
    private synchronized void createOfferAsync(String sip, boolean useVideo) {
        // start activity
        Intent intent = new Intent(getApplication(), ConnectingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra(ConnectingActivity.EXTRA_TYPE, ConnectingActivity.TYPE_OUTGOING);
        intent.putExtra(ConnectingActivity.EXTRA_SIP, sip);
        getApplication().startActivity(intent);

        getPCM().setUseVideo(useVideo);
        // As with incoming calls, a "tel:" target passes false to the manager.
        SessionDescription sdp = getPCM().doOffer(sip.startsWith("tel:") ? false : true);
        // null: the session was closed before the offer was created
        if (sdp == null) {
            return;
        }
        // send avevent jsep offer
        AVCall call = new AVCall();
        call.calltype = useVideo ? JSEP_AUDIOVIDEO : JSEP_AUDIO;
        call.urito = sip;
        // The caller's address comes from our own presence; no callid is set, because the server
        // assigns it.
        call.urifrom = binder.data().getMyPresence().sipaddress;
        call.endpointfrom = new AVEndpoint();
        call.endpointfrom.logendpointid = getDeviceId();
        call.contenttype = "application/sdp";
        call.bodyDataBase64 = (EstosBase64.encode(sdp.description));

        // store infos
        currentPartner = cloneAddresses(call);
        jsepType = call.calltype;

        PostAVCallRequest post = new PostAVCallRequest(call);
        boolean postSuccess = false;
        try {
            BaseResponse<AVCall> response = RemoteExecutor.instance().execute(post);
            XLog.v(TAG, "Sucessfully POST AVCall");
            postSuccess = true;
            // Update callid...
            currentPartner.callid = response.parsedData.callid;
            if (response.parsedData.endpointid != null) {
                currentPartner.endpointfrom.endpointid = response.parsedData.endpointid;
            }
            // fill endpointto
            currentPartner.endpointto = new AVEndpoint();
            // An endpointto with a non-null endpointid is needed for isReadyToSendCandidates to
            // pass.
            currentPartner.endpointto.endpointid = "";
        } catch (IOException e) {
            XLog.v(TAG, "Failed to POST AVCall", e);
        } catch (RemoteExecutor.ErrorResponse e) {
            XLog.v(TAG, "Failed to POST AVCall", e);
        }

        // If fail: fire onSendOffer canceled
        if (!postSuccess) {
            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    // The manager is told that the offer could not be sent, on another thread.
                    getPCM().onSendOfferFailed();
                }
            });
            t.start();
        } else {
            // maybe ice candidates are there already: send them!
            sendCachedTransportCandidatesIfReady();
        }
    }

    private AVEndpoint AVEndpoint() {
        return null;
    }

    /**
     * Allows one answer per call; it is set before the CONNECT is sent and reset only in
     * onDisconnected.
     */
    private boolean answerCreated = false;
    /**
     * Does nothing without a partner, so accept is only meaningful after a NEWCALL was stored.
     */
    private synchronized void sendAccept(boolean useVideo) {
        if (currentPartner != null && !answerCreated) {
            getPCM().setUseVideo(useVideo);
            SessionDescription localAnswer = getPCM().doCreateAnswer(currentPartner.urifrom.startsWith("tel:") ? false : true);
            // null: the session was closed before the answer was created
            if (localAnswer == null) {
                return;
            }
            String answerSdp = localAnswer.description;
            answerCreated = true;

            AVCall answer = cloneAddresses(currentPartner);
            answer.eventreason = EVENTTYPE_CONNECT;
            answer.contenttype = "application/sdp";
            answer.calltype = useVideo ? JSEP_AUDIOVIDEO : JSEP_AUDIO;
            answer.bodyDataBase64 = EstosBase64.encode(answerSdp);
            if (executeAVCommand(answer)) {
                // signalingReady is set only when our CONNECT went out, so a failed send keeps
                // candidates queued.
                signalingReady = true;
                // Maybe gathering was completed ? Send possible candidates.
                sendCachedTransportCandidatesIfReady();
            }
        }
    }

    /**
     * Copies the queue, sends each candidate, then clears the queue, all under the queue's
     * monitor. The end message follows the candidates only when gathering has completed.
     */
    private void sendCachedTransportCandidatesIfReady() {
        synchronized (localTransportInfo) {
            if (isReadyToSendCandidates()) {
                // send all
                List<IceCandidate> clone = new ArrayList<IceCandidate>();
                clone.addAll(localTransportInfo);
                for (IceCandidate localCand : clone) {
                    sendTransportInfoAsync(localCand);
                }
                localTransportInfo.clear();
                // extra cand end message, if needed
                if (gatheringComplete) {
                    sendAVCandidateGatheringComplete();
                }
            }
        }
    }

    /**
     * Sends the call as a PUT and returns true on success. IO errors and error responses are
     * logged and return false, so callers never see those exceptions.
     */
    private boolean executeAVCommand(AVCall call) {
        PutAVCallRequest put = new PutAVCallRequest(call);
        try {
            RemoteExecutor.instance().execute(put);
            XLog.v(TAG, "Sucessfully sent " + call.eventreason);
            return true;
        } catch (IOException e) {
            XLog.v(TAG, "Failed to send " + call.eventreason, e);
        } catch (RemoteExecutor.ErrorResponse e) {
            XLog.v(TAG, "Failed to send " + call.eventreason, e);
        }
        return false;
    }

    /**
     * Builds the body that the CALLMESSAGE handler parses: for mid "audio" and sdp "candidate:1 1
     * udp ..." it encodes "a=mid:audio\r\na=candidate:1 1 udp ...\r\n". The a= prefix is added
     * only when missing.
     */
    private void sendTransportInfoAsync(IceCandidate candidate) {
        if (currentPartner != null) {
            AVCall iceMessage = cloneAddresses(currentPartner);
            String sdp = candidate.sdp;
            if (!sdp.startsWith("a=")) {
                sdp = "a=" + sdp;
            }
            iceMessage.eventreason = EVENTTYPE_CALLMESSAGE;
            iceMessage.messagetype = "ICE_CANDIDATE_SDP";
            iceMessage.contenttype = "application/sdp";
            XLog.v(TAG, "MID: ->"+ candidate.sdpMid+"<-");
            XLog.v(TAG, "CANDIDATE: ->" + sdp + "<-");
            iceMessage.bodyDataBase64 = EstosBase64.encode("a=mid:" + candidate.sdpMid + "\r\n" + sdp + "\r\n");
            executeAVCommand(iceMessage);
        }
    }

    /**
     * Signals the end of local candidates, with an empty body; without a partner nothing is sent.
     */
    private void sendAVCandidateGatheringComplete() {
        if (currentPartner != null) {
            AVCall iceMessage = cloneAddresses(currentPartner);
            iceMessage.eventreason = EVENTTYPE_CALLMESSAGE;
            iceMessage.messagetype = "ICE_CANDIDATE_END";
            iceMessage.contenttype = "application/sdp";
            iceMessage.bodyDataBase64 = "";
            executeAVCommand(iceMessage);
        }
    }

    /**
     * Sends on a new thread so that event handling is not blocked.
     */
    private void sendDropCall(final AVCall avcallAdressStub) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                sendDropCallAsync(avcallAdressStub);
            }
        });
        t.start();

    }

    /**
     * Modifies the given stub in place, adding the drop reason and a dropcall that carries the
     * stub's callid.
     */
    private void sendDropCallAsync(AVCall avcallAdressStub) {
        avcallAdressStub.eventreason = EVENTTYPE_DROPCALL;
        AVDropCall drop = new AVDropCall();
        drop.callid = avcallAdressStub.callid;
        drop.cause = "Normal Call Clearing";
        drop.reason = "NORMAL_CALL_CLEARING";
        avcallAdressStub.dropcall = drop;
        executeAVCommand(avcallAdressStub);
    }

    /**
     * Swaps directions so the stub addresses the sender. endpointfrom is the same object as
     * call.endpointto, so setting logendpointid also writes into the incoming call, and
     * call.endpointto must not be null.
     */
    private AVCall createAnswerStubForCall(AVCall call) {
        AVCall answer = new AVCall();
        answer.callid = call.callid;
        answer.endpointto = call.endpointfrom;
        answer.endpointfrom = call.endpointto;
        answer.endpointfrom.logendpointid = getDeviceId();
        // SIP addresses
        answer.urito = call.urifrom;
        answer.urifrom = call.urito;
        return answer;
    }

    /**
     * Shallow copy: endpoint objects are shared, not copied. A null input gives an empty AVCall.
     */
    private AVCall cloneAddresses(AVCall call) {
        AVCall clone = new AVCall();
        if (call != null) {
            clone.callid = call.callid;
            clone.endpointto = call.endpointto;
            clone.endpointfrom = call.endpointfrom;
            // SIP addresses
            clone.urito = call.urito;
            clone.urifrom = call.urifrom;
        }
        return clone;
    }

    /**
     * Reads "deviceid" from the private "deviceConfig" preferences; returns null if it was never
     * stored.
     */
    private String getDeviceId() {
        SharedPreferences deviceConfig = binder.getService().getApplication().getApplicationContext()
                .getSharedPreferences("deviceConfig", Context.MODE_PRIVATE);

        return  deviceConfig.getString("deviceid", null);
    }

    /**
     * Null when idle or when the partner address is unknown.
     */
    public String getPartnerSip() {
        return currentPartner != null && currentPartner.urito != null ? currentPartner.urito : null;
    }


    public boolean isUsingVideo() {
        return (jsepType != null && jsepType.equals(JSEP_AUDIOVIDEO));
    }

    /**
     * Local candidates found before sending was allowed; guarded by its own monitor, not by this.
     */
    private List<IceCandidate> localTransportInfo = new ArrayList<IceCandidate>();

    /**
     * Because hasNewApi is true, the remote description is not required. We need a local
     * description, a partner with callid and endpointto.endpointid set, and signalingReady.
     */
    private boolean isReadyToSendCandidates() {
        boolean hasNewApi = true;

        return (getPCM().getLocalSessionDescription() != null && (getPCM().getRemoteSessionDescription() != null || hasNewApi) && currentPartner != null && currentPartner.callid != null && currentPartner.endpointto != null && currentPartner.endpointto.endpointid != null && signalingReady);
    }

    /**
     * Runs the handling on a new thread, since sending may block on network I/O.
     */
    @Override
    public void onIceCandidateFound(final IceCandidate candidate) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                onIceCandidateFoundAsync(candidate);
            }
        });
        t.start();
    }

    private void onIceCandidateFoundAsync(IceCandidate candidate) {
        // check if ready, if yes signal candidate, if no cache.
        if (isReadyToSendCandidates()) {
            sendTransportInfoAsync(candidate);
        } else {
            synchronized (localTransportInfo) {
                localTransportInfo.add(candidate);
            }
        }
    }

    /**
     * A remote accept may complete the readiness conditions, so the queue is flushed in the
     * background.
     */
    @Override
    public void onRemoteAccept() {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                sendCachedTransportCandidatesIfReady();
            }
        });
        t.start();
    }

    @Override
    public void onConnected() {}

    /**
     * A DROPCALL goes to the partner only for a local hangup with a partner still set; a remote
     * hangup needs no reply.
     */
    @Override
    public void onDisconnected(boolean remoteHangup) {
        if (!remoteHangup && currentPartner != null) {
            sendDropCall(cloneAddresses(currentPartner));
        }

        // reset state
        currentPartner = null;
        gatheringComplete = false;
        signalingReady = false;

        // reset from accept
        answerCreated = false;
        jsepType = null;

        // we might have gotten list of candidates before dropping it...
        localTransportInfo.clear();
    }

    @Override
    public void onMediaTimeoutOccured() {
        // not relevant
    }

    /**
     * The flag is set before the flush so the same flush can add the end message once readiness
     * holds.
     */
    @Override
    public void onIceGatheringCompleted() {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                gatheringComplete = true;
                sendCachedTransportCandidatesIfReady();
            }
        });
        t.start();
    }

}
