/*
 * Runs the ringing and connecting screen for an audio or video call. An incoming call rings,
 * vibrates, shows accept buttons and appears over the lock screen; an outgoing call shows only a
 * hang-up button. onCreate reads the intent extras, starts ringing, builds the UI and registers
 * this activity for call events once the PeerconnectionManager exists. After the event service
 * binds, the signaling partner address replaces the SIP extra and is matched against favorites.
 * onConnected opens CallActivity, while decline or disconnect end the screen through onCallEnded.
 */
package com.evvenex.apps.procallmobile.ui.av;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.av.PcmCreatedListener;
import com.evvenex.apps.procallmobile.av.PeerconnectionManager;
import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.ui.contacts.ContactHeader;
import com.evvenex.apps.procallmobile.utils.Utils;
import com.evvenex.apps.procallmobile.utils.XLog;

import org.webrtc.IceCandidate;

public class ConnectingActivity extends BaseActivity implements PeerconnectionManager.PcEventListener{
	public static String TAG = "ConnectingActivity";
	
	/**
	 * Intent extra keys: EXTRA_TYPE carries TYPE_INCOMING or TYPE_OUTGOING, and EXTRA_SIP carries
	 * the partner address shown until the service knows it.
	 */
	public static String EXTRA_TYPE = "TYPE";
	public static String EXTRA_SIP = "SIP";
	
	public static String TYPE_INCOMING = "INCOMING";
	public static String TYPE_OUTGOING = "OUTGOING";
	
	/**
	 * Defaults to incoming when the extra is absent, so a launch without extras rings.
	 */
	private String type = TYPE_INCOMING;
	private String backUpSip = null;
	
	private TextView status;
	private TextView contactName;
	private ContactHeader contactHeader;
	private Button decline;
	private Button acceptAudio;
	private Button acceptVideo;
	private LinearLayout contactList;
	
	private KeyguardManager.KeyguardLock keyLock;
	private KeyguardManager km;
	/**
	 * True only for an incoming call that arrived while the keyguard was active; onCallEnded then
	 * clears the lock-screen window flags.
	 */
	private boolean wasLocked = false;
	private AudioManager audioManager;
	private Vibrator vibrator;
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);	        
	        showActionBar(false);
	        //Do not let the screen lock during the connecting.
	        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	                
	        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);    
			km = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
			if(getIntent().getStringExtra(EXTRA_TYPE) != null)
				type = getIntent().getStringExtra(EXTRA_TYPE);
			if(getIntent().getStringExtra(EXTRA_SIP) != null)
				backUpSip = getIntent().getStringExtra(EXTRA_SIP);
			if(type.equals(TYPE_INCOMING)){
				// Incoming calls use a system alert window and disable the keyguard; the lock goes
				// to the manager now if it exists, or later through the created listener below.
				getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				wasLocked = km.inKeyguardRestrictedInputMode();
				keyLock = km.newKeyguardLock("keyguard");
				if(wasLocked) {
					keyLock.disableKeyguard();	        
					if(PeerconnectionManager.instance() != null) PeerconnectionManager.instance().setKeyLock(keyLock);
				}	
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | 
						WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						);	
				// Ringing starts before the UI is built, so it begins even if the later steps
				// finish the screen.
				setRinging(true, false);
			}
			initUI();
			updateContactDetail();
			// The created listener registers this activity for call events; onDestroy removes it
			// again.
			PeerconnectionManager.addPeerconnectionMangerCreatedListener(new PcmCreatedListener() {					
				@Override
				public void onPeerconnectionManagerCreated(PeerconnectionManager pcm) {
					pcm.addListener(ConnectingActivity.this);	
					if(wasLocked && keyLock != null) pcm.setKeyLock(keyLock);
				}
			});
			//If the PCM is not set due to the disconnection before we show, then we just should finish
			if(binder != null && binder.getService().getAVSignaling().getPartnerSip() == null){
				XLog.w(TAG, "Stop view - call was already terminated...");
				setRinging(false, false);
				finish();
			}
					
	 }

	 private void initUI(){
		 setContentView(R.layout.av_incoming);
		 acceptAudio = (Button) findViewById(R.id.btnAcceptAudio);
		 acceptAudio.getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
		 acceptAudio.setText(R.string.IDS_AUDIO_CHAT);
		 acceptVideo = (Button) findViewById(R.id.btnAcceptVideo);
		 acceptVideo.getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
		 acceptVideo.setText(R.string.IDS_VIDEO_CHAT);
		 //hidden for now
		 acceptVideo.setVisibility(View.INVISIBLE);
		 decline = (Button) findViewById(R.id.btnDecline);
		 decline.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
		 decline.setText(R.string.IDS_HANGUP);
		 status = (TextView) findViewById(R.id.txtLblStatus);
		 contactName = (TextView) findViewById(R.id.contact_name);
		 contactHeader = new ContactHeader(findViewById(R.id.List), getApplicationContext());
		 contactList = (LinearLayout) findViewById(R.id.List);
		 if(type.equals(TYPE_INCOMING)){
			 status.setText(getString(R.string.IDS_INCOMING_CALL)+ "...");
		 }else{
			 status.setText(getString(R.string.IDS_PARTNER_RINGING) + "...");
			 acceptAudio.setVisibility(View.INVISIBLE);
			 acceptVideo.setVisibility(View.INVISIBLE);
			 // With the accept buttons hidden, the contact list is anchored above the decline
			 // button instead.
			 RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contactList.getLayoutParams();
			 lp.addRule(RelativeLayout.ABOVE, R.id.btnDecline);
		 }
	 }
	 
	 @Override
	 protected void onEventServiceBinded(EventService.EventServiceBinder binder) {
		if(type.equals(TYPE_INCOMING)){
			// The video button appears only when signaling reports video; otherwise the contact
			// list is anchored above the audio button.
			if(binder.getService().getAVSignaling().isUsingVideo()){
				acceptVideo.setVisibility(View.VISIBLE);
			}else{
				 RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contactList.getLayoutParams();
				 lp.addRule(RelativeLayout.ABOVE, R.id.btnAcceptAudio);
			}
		}
		String sip = binder.getService().getAVSignaling().getPartnerSip(); 
		// Outgoing calls continue with a null partner address, and updateContactDetail falls back
		// to backUpSip.
		if(sip == null && type.equals(TYPE_INCOMING)){
			//If the PCM is not set due to the disconnection before we show, then we just should finish
			onCallEnded();
		}else{
			updateContactDetail();
		}
	 }
	 
	 private void updateContactDetail(){
		 String sip = backUpSip;
		 // Once bound, the service address wins over the intent extra while it is known.
		 if(binder != null && binder.getService().getAVSignaling().getPartnerSip() != null) sip = binder.getService().getAVSignaling().getPartnerSip(); 
		 // The first four characters are dropped for display, so an address of four characters or
		 // fewer shows as unknown; for example "sip:alice" (9 characters) is shown as "alice".
		 if(sip != null && sip.length() > 4){
			boolean foundFav = false;
			if(binder != null){
				// Favorites are compared on the full address, including the prefix; a match fills
				// the contact header and leaves the name text unchanged.
				for(Contact c: binder.data().getFavorites()){
					if(c.sipaddress != null && c.sipaddress.equals(sip)){
						contactHeader.update(c);
						foundFav = true;
						break;
					}
				}
			}
			if(!foundFav){
				sip = sip.substring(4);
				contactName.setText(sip);
			}
		 }else{
			contactName.setText(R.string.IDS_UNKNOWN);
		}
	}

	 @Override
	 protected void onNewServiceEvent(int event, EventService.EventServiceBinder binder) {
		// A refresh happens only when Utils.hasFlag(event, 2) holds and the partner address is
		// already known.
		if(Utils.hasFlag(event, 2)){
			if(this.binder.getService().getAVSignaling().getPartnerSip() != null){
				updateContactDetail();
			}
		}
	}
	 
	 public void onAcceptAudioPressed(View v) {
		// Taps are ignored until both the manager and the binding exist; disabling both buttons
		// afterwards stops a second accept.
		if(PeerconnectionManager.instance() != null && binder != null){
			binder.getService().getAVSignaling().accept(false);
			status.setText(getString(R.string.IDS_CONNECT) + "...");
			// Passing true switches audio to in-communication mode rather than normal.
			setRinging(false, true);
			acceptAudio.setEnabled(false);
			acceptVideo.setEnabled(false);
		}
	 }
	 public void onAcceptVideoPressed(View v) {
		if(PeerconnectionManager.instance() != null && binder != null){
			// The request uses the signaling's own video flag, so video is asked for only when the
			// call offers it.
			boolean useVideo =binder.getService().getAVSignaling().isUsingVideo(); 
			binder.getService().getAVSignaling().accept(useVideo);
			status.setText(getString(R.string.IDS_CONNECT) + "...");	
			setRinging(false, true);
			acceptAudio.setEnabled(false);
			acceptVideo.setEnabled(false);
		}
	 }
	 
	 public void onDeclinePressed(View v) {
		// Declining works without a binding: the signaling call is skipped, but ringing still
		// stops and the screen still closes.
		if(binder != null && binder.getService().getAVSignaling() != null) 
			binder.getService().getAVSignaling().decline();
		setRinging(false, false);
		onCallEnded();
	 }
	 
	 @Override
	 public boolean onKeyDown(int keyCode,  KeyEvent event)  { 
		 // Home and Back are consumed, so the user leaves only by accepting or declining.
		 if(keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
			 return true;
		 } 
		 return super.onKeyDown(keyCode, event);
	 }
	 
	 @Override
	 public void onDestroy() {
		setRinging(false, false);
		if(PeerconnectionManager.instance() != null){
			// Without removeListener the manager would keep calling back into a destroyed
			// activity.
			PeerconnectionManager.instance().removeListener(this);
		}

		super.onDestroy();
	 }
	 
	 private void onCallEnded(){
		if(wasLocked){
	 	 	this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
		setRinging(false, false);
		// The guard prevents a second finish when a decline and a disconnect event both reach this
		// method.
		if(!this.isFinishing()){
			XLog.w(TAG, "Stop view due to ended call");
			this.finish();
		}
	 }
	 
	 private MediaPlayer mediaPlayer;
	 /**
	  * synchronized so that calls from onConnected, which is not posted to the UI thread, do not
	  * interleave with UI-thread calls on mediaPlayer.
	  */
	 private synchronized void setRinging(boolean ringingeEnabled, boolean modeInCall){
			if(ringingeEnabled){
		    	audioManager.setMode(AudioManager.MODE_RINGTONE);			    	
		        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.ringinternal);
		        mediaPlayer.setLooping(true);
		        try {
		        	mediaPlayer.start();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				// The pattern waits 1000 ms, vibrates 500 ms, and repeats from index 0 until
				// cancel.
				vibrator.vibrate(new long[]{1000L, 500L},0);
			 }else{
				 // Stopping can be repeated: the player is nulled after release, so later calls
				 // skip it.
				 if (mediaPlayer != null) {
		                mediaPlayer.stop();
		                mediaPlayer.release();
		                mediaPlayer = null;
		            }
				 if(vibrator != null) vibrator.cancel();
				 // modeInCall selects in-communication after an accept or connect, and normal mode
				 // after a decline or end.
				 if(modeInCall){
					//Now we are in InCall mode
					audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				 }else{
					 audioManager.setMode(AudioManager.MODE_NORMAL);					
				 }
			 }
		 }
	 
	/**
	 * ICE and media-timeout events need no handling on this screen.
	 */
	@Override
	public void onIceCandidateFound(IceCandidate candidate) {}
	@Override
	public void onMediaTimeoutOccured() {}
	@Override
	public void onIceGatheringCompleted() {}
	@Override
	public void onRemoteAccept() {
		// The callback may arrive off the UI thread, so the text change is posted with
		// runOnUiThread.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				status.setText(getString(R.string.IDS_CONNECT) + "...");
			}});
	}
	@Override
	public void onConnected() {
		setRinging(false, true);
		Intent i = new Intent(getApplicationContext(), CallActivity.class);
		// This screen is not finished here; it closes later through onDisconnected or onDestroy.
		startActivity(i);
	}
	@Override
	public void onDisconnected(boolean byRemote) {
		// byRemote is ignored; either side's hang-up ends the screen in the same way on the UI
		// thread.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				onCallEnded();
			}});
	}
}
