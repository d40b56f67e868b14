/*
 * Shows one call on a telephony line (remote number, contact name, photo, favorite presence, a
 * running duration) and the buttons that send answer, hold, unhold or hangup requests for it. The
 * intent carries the line and a connection id, and onCreate paints once from that snapshot. Once
 * the event service is bound, each relevant event runs doUpdateUi(DataManager, int), which
 * re-reads the line and call by id. If the call is no longer active, it moves to another call or
 * finishes. When bit 0x200 is set, it also rebuilds mActiveCalls across all lines, which the
 * prev/next action buttons step through. A Handler runnable refreshes the duration label while the
 * activity is resumed.
 */
package com.evvenex.apps.procallmobile.ui.lines;

import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.CallInfo;
import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.io.model.ContactState;
import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.io.model.Line;
import com.evvenex.apps.procallmobile.net.RemoteExecutor;
import com.evvenex.apps.procallmobile.net.requests.LineCallRequest;
import com.evvenex.apps.procallmobile.service.DataManager;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.ui.av.ConnectingActivity;
import com.evvenex.apps.procallmobile.ui.contacts.ContactHeader;
import com.evvenex.apps.procallmobile.ui.contacts.ContactHelper;
import com.evvenex.apps.procallmobile.utils.AsyncRequestUtils;
import com.google.android.apps.iosched.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public final class LineCallActivity extends BaseActivity {
  static final String TAG = LineCallActivity.class.getSimpleName();

  /**
   * Intent extra keys written by startActivity and read back in onCreate.
   */
  private static final String EXTRA_LINE = "extra.line";
  private static final String EXTRA_CALL_CONNECTION_ID = "extra.ccid";

  private Line mLine;
  private CallInfo mCallInfo;
  /**
   * Active calls from every line, in DataManager line order; rebuilt in place by
   * doUpdateUi(DataManager, int) so that indexes stay comparable between updates.
   */
  private List<CallInfo> mActiveCalls = new ArrayList<CallInfo>();
  /**
   * Last contact image URI requested; the fetch callback applies its bitmap only while this still
   * holds the same reference it captured.
   */
  private String mContactImageUri;

  private TextView mTextViewContactFirstLine;
  private TextView mTextViewContactSecondLine;
  private ImageView mImageViewCallState;
  private TextView mTextViewCallStateLine;
  private TextView mTextViewCallStateNumber;
  private TextView mTextViewCallStateDuration;
  private ImageView mImageViewContact;
  private View mImageViewContactContainer;
  private ProgressBar mRingingAnimOnline;
  private ProgressBar mRingingAnimOffline;
  private ImageView mImageViewContactState;
  private ViewGroup mViewGroupContactLines;
  private View mBtnHold;
  private View mBtnHangup;
  private View mBtnAccept;
  private View mBtnDTMF;
  private View mBtnReleaseHold;
  private View mBtnPrevCall;
  private View mBtnNextCall;
  private ContactHeader.ContactLineStatesResIds mIdsViewGroupContactLines;
  /**
   * Last strings written to the text views, so repeated updates skip setText when nothing changed.
   */
  private String mTextContactDisplayName;
  private String mTextContactNote;
  private String mTextCallStateLine;
  private String mTextCallStateNumber;

  @Override
  protected void onResume() {
    super.onResume();
    // Delay 0 makes the duration label refresh as soon as the screen returns, instead of a second
    // later.
    mHandler.postDelayed(mCallDurationRun, 0);
  }

  private final Handler mHandler = new Handler();
  private final Runnable mCallDurationRun = new Runnable() {

    private long lastD;

    @Override
    public void run() {
      // Drops any tick already queued, so the posts from onResume, showNextCall and the runnable
      // itself never stack into several ticks.
      mHandler.removeCallbacks(mCallDurationRun);
      if (mCallInfo != null) {
        long d = mCallInfo.getDuration();
        long dt = 1000L;
        // When the duration changed since the last tick, the next tick is aligned to the next
        // whole second: d=2300 gives dt=700, so the label flips near 3000. An unchanged duration
        // falls back to a plain 1000 ms wait.
        if (lastD != d) {
          lastD = d;
          dt = 1000L - (d % 1000L);
          if (dt == 0) {
            dt = 1000L;
          }
        }

        mHandler.postDelayed(mCallDurationRun, dt);

        // Minutes are not wrapped into hours: d=125000 shows " 2:05", and 75 minutes shows
        // "75:00".
        long min = d / (60L * 1000L);
        long sec = ((d / 1000L) % 60L);

        mTextViewCallStateDuration.setText(getString(R.string.IDS_DURATION) + String.format(" %d:%02d", min, sec));
      } else {
        // With no call yet, it keeps polling once a second so the label starts as soon as a call
        // is set.
        mHandler.postDelayed(mCallDurationRun, 1000L);
      }
    }
  };

  @Override
  protected void onPause() {
    // Stops ticking while paused; onResume posts it again.
    mHandler.removeCallbacks(mCallDurationRun);
    super.onPause();
  }

  @Override
  public void finish() {
    super.finish();
  }

  /**
   * Called when the shown call vanished. From index 0 it steps -1, which showNextCall wraps to the
   * last call; otherwise it steps +1. If the call is no longer in the list, indexOf gives -1, so
   * +1 lands on index 0.
   */
  private void switchToOtherCallOrFinish() {
    if (mActiveCalls.size() > 1) {
      int idx = mActiveCalls.indexOf(mCallInfo);
      int dt = idx == 0 ? -1 : 1;
      showNextCall(dt);
    } else {
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    // The line extra must be present; only a missing id is handled, by closing at once.
    mLine = intent.getParcelableExtra(EXTRA_LINE);
    if (mLine.id == null) {
      finish();
    } else {
      String connectionid = intent.getStringExtra(EXTRA_CALL_CONNECTION_ID);
      mCallInfo = mLine.getActiveCallInfo(connectionid);
      // With no active call for that connection id, the dialpad for the line is opened in place of
      // the call card.
      if (mCallInfo == null) {
        LineDialpadActivity.startActivity(this, mLine, mCallInfo);
        finish();
      } else {
        // Prev/next buttons are added before setContentView; doUpdateTitle enables them later from
        // the position in mActiveCalls.
        mBtnPrevCall = addActionButton(R.drawable.ic_action_navigate_before, new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            showNextCall(-1);
          }
        });

        mBtnNextCall = addActionButton(R.drawable.ic_action_navigate_next, new View.OnClickListener() {
          @Override
          public void onClick(View aV) {
            showNextCall(1);
          }
        });

        setContentView(R.layout.line_call_activity);
        setTitle(mLine.number);
        mTextViewContactFirstLine = (TextView) findViewById(R.id.ContactName);
        // Views start empty so that they match the null text caches, which the first doUpdateUi
        // fills.
        mTextViewContactFirstLine.setText(null);
        mTextViewContactSecondLine = (TextView) findViewById(R.id.SecondLine);
        mTextViewContactSecondLine.setText(null);
        mImageViewCallState = (ImageView) findViewById(R.id.imageCallState);
        mTextViewCallStateLine = (TextView) findViewById(R.id.CallStateLine);
        mTextViewCallStateLine.setText(null);
        mTextViewCallStateNumber = (TextView) findViewById(R.id.CallStateNumber);
        mTextViewCallStateNumber.setText(null);
        mTextViewCallStateDuration = (TextView) findViewById(R.id.CallStateDuration);
        mTextViewCallStateDuration.setText(null);
        mImageViewContact = (ImageView) findViewById(R.id.contact_image);
        mImageViewContactContainer = findViewById(R.id.contact_image_container);
        mRingingAnimOnline = (ProgressBar) findViewById(R.id.ringingAnimOnline);
        mRingingAnimOffline = (ProgressBar) findViewById(R.id.ringingAnimOffline);
        mImageViewContactState = (ImageView) findViewById(R.id.AbsentState);
        mBtnHold = findViewById(R.id.BtnHold);
        mBtnHangup = findViewById(R.id.BtnHangup);
        mBtnAccept = findViewById(R.id.BtnAccept);
        mBtnDTMF = findViewById(R.id.BtnDTMF);
        mBtnReleaseHold = findViewById(R.id.BtnReleaseHold);
        mViewGroupContactLines = (ViewGroup) findViewById(R.id.Container);

        // First paint uses only the intent's line snapshot, because the service data may not be
        // bound yet.
        doUpdateUi();
      }
    }
  }

  /**
   * Steps through mActiveCalls with wrap-around: with 3 calls, index 2 plus 1 becomes 0, and index
   * 0 minus 1 becomes 2. A missing binder or a single call leaves the screen as it is.
   */
  private void showNextCall(int aDirection) {
    if (isFinishing() || binder == null) {
      return;
    }

    final int count = mActiveCalls.size();

    if (count > 1) {
      DataManager dm = binder.data();
      int idx = mActiveCalls.indexOf(mCallInfo);
      idx += aDirection;
      if (idx >= count) {
        idx = 0;
      } else if (idx < 0) {
        idx = count - 1;
      }

      mCallInfo = mActiveCalls.get(idx);
      // mCurrentLine is stamped while mActiveCalls is rebuilt; without it the owning line is
      // unknown, so the screen closes.
      if (mCallInfo.mCurrentLine == null) {
        finish();
      } else {
        mLine = mCallInfo.mCurrentLine;
        // The stamped line may be an older snapshot, so the current line is looked up by id before
        // the call is checked.
        mLine = dm.getLine(mLine.id);
        CallInfo current = mLine == null ? null : mLine.getCallInfo(mCallInfo.connectionid);
        if (current == null || !current.isActiveCall()) {
          finish();
        } else {
          doUpdateTitle();
          // Flag 0x200 forces the active-call list to be rebuilt along with the repaint.
          doUpdateUi(dm, 0x200);
          mHandler.postDelayed(mCallDurationRun, 0);
        }
      }
    }
  }

  /**
   * Sends the request without waiting for its result; the screen only changes when a later service
   * event reports the new call state.
   */
  public void onClickBtnAccept(View aView) {
    if (!isFinishing()) {
      AsyncRequestUtils.executeRequestIgnoreResult(new LineCallRequest(CallInfo.CallFeatures.ANSWER, mLine.id,
          mCallInfo.connectionid), this);
    }
  }

  public void onClickBtnHold(View aView) {
    if (!isFinishing()) {
      AsyncRequestUtils.executeRequestIgnoreResult(new LineCallRequest(CallInfo.CallFeatures.HOLD, mLine.id,
          mCallInfo.connectionid), this);
    }
  }

  public void onClickBtnHangup(View aView) {
    if (!isFinishing()) {
      AsyncRequestUtils.executeRequestIgnoreResult(new LineCallRequest(CallInfo.CallFeatures.HANGUP, mLine.id,
          mCallInfo.connectionid), this);
    }
  }

  public void onClickBtnDTMF(View aView) {
    if (!isFinishing()) {
      // Opens the dialpad for this call so that digits can be sent on it.
      LineDialpadActivity.startActivity(this, mLine, mCallInfo);
    }
  }

  public void onClickBtnReleaseHold(View aView) {
    if (!isFinishing()) {
      AsyncRequestUtils.executeRequestIgnoreResult(new LineCallRequest(CallInfo.CallFeatures.UNHOLD, mLine.id,
          mCallInfo.connectionid), this);
    }
  }

  private void doCallDummyTest() {
  }

  /**
   * Loads the contact photo asynchronously, or clears it when the contact has no image URI.
   */
  private void doUpdateContactImage(Contact aContact) {
    if (aContact != null) {
      final String requestedImageURI = aContact.imageUri;
      if (!TextUtils.isEmpty(requestedImageURI)) {
        // The old photo is cleared only when the URI differs, so refreshing the same contact does
        // not blank the image while it reloads.
        if (!requestedImageURI.equals(mContactImageUri)) {
          mImageViewContact.setImageDrawable(null);
        }
        mContactImageUri = requestedImageURI;
        final String url = aContact.getImageUrl(this);
        final long startTime = SystemClock.elapsedRealtime();
        BitmapUtils.OnFetchCompleteListener callback = new BitmapUtils.OnFetchCompleteListener() {

          @Override
          public void onFetchComplete(Object aCookie, Bitmap aBitmap) {
            // only apply the image if no newer image was requested meanwhile
            if (mContactImageUri == requestedImageURI && !isFinishing()) {
              Bitmap bmp = ContactHeader.createScaledContactImage(mImageViewContactContainer, aBitmap);
              mImageViewContact.setImageBitmap(bmp);
            }
          }
        };

        // Fetched with the RemoteExecutor credentials and HTTP client.
        BitmapUtils.fetchImage(context(), url, "", callback, RemoteExecutor.user, RemoteExecutor.pass,
            RemoteExecutor.instance().getHttpClient());
        // Returns here so that the clearing step below runs only for no contact or an empty URI.
        return;
      }
    }
    // Clears at most once; later calls with no image find the URI already null.
    if (mContactImageUri != null) {
      mContactImageUri = null;
      mImageViewContact.setImageDrawable(null);
    }
  }

  /**
   * Finds the call's contact among the favorites, matched with equals, and shows its presence
   * icon, its ringing animation, its note as the second line and its line-state images. Without a
   * match these fall back to the not-set icon, no animation and a null note.
   */
  private void doUpdateContactDetailsFromFavorites(Contact aContact) {
    if (binder != null) {
      boolean isRinging = false;
      boolean isOffline = false;

      Contact favoritContact = null;

      int contactStateImageResId = R.drawable.state_not_set_without_image;
      if (aContact != null) {
        List<Contact> favorites = binder.data().getFavorites();
        for (Contact cF : favorites) {
          if (cF.equals(aContact)) {
            favoritContact = cF;
            break;
          }
        }
      }
      if (favoritContact != null && favoritContact.contactState != null) {
        contactStateImageResId = ContactHelper.getListIndicatorDrawableIdFor(favoritContact.contactState);
        List<ContactState.Additionals> stateAdditionals = favoritContact.contactState.stateAdditionals;
        if (stateAdditionals != null) {
          isRinging = stateAdditionals.contains(ContactState.Additionals.RINGING);
          isOffline = stateAdditionals.contains(ContactState.Additionals.OFFLINE);
        }
      }
      mImageViewContactState.setImageResource(contactStateImageResId);
      // The online and offline ringing animations exclude each other: both need RINGING, and
      // OFFLINE picks which one shows.
      mRingingAnimOnline.setVisibility(isRinging && !isOffline ? View.VISIBLE : View.GONE);
      mRingingAnimOffline.setVisibility(isRinging && isOffline ? View.VISIBLE : View.GONE);

      String note = favoritContact != null ? favoritContact.note : null;
      if (!TextUtils.equals(note, mTextContactNote)) {
        mTextViewContactSecondLine.setText(mTextContactNote = note);
      }

      ContactHeader.ContactLineStatesResIds newIds = ContactHeader.getContactLineStatesResIds(favoritContact,
          mIdsViewGroupContactLines);
      // Line-state images are redrawn only when a non-null id set comes back; the previous set is
      // passed in for comparison.
      if (newIds != null) {
        mIdsViewGroupContactLines = newIds;
        ContactHeader.setLineStatesImages(newIds, mViewGroupContactLines, this);
      }
    }
  }

  /**
   * Each button is hidden unless its feature is listed for the call; a null list hides all five.
   */
  private void doUpdateCallFeatures(List<CallInfo.CallFeatures> aFeatures) {

    int vBtnHold = View.GONE;
    int vBtnHangup = View.GONE;
    int vBtnAccept = View.GONE;
    int vBtnDTMF = View.GONE;
    int vBtnReleaseHold = View.GONE;

    if (aFeatures != null) {
      for (CallInfo.CallFeatures f : aFeatures) {
        switch (f) {
        case HOLD:
          vBtnHold = View.VISIBLE;
          break;
        case HANGUP:
          vBtnHangup = View.VISIBLE;
          break;
        case ANSWER:
          vBtnAccept = View.VISIBLE;
          break;
        case DIALDIGITS:
          vBtnDTMF = View.VISIBLE;
          break;
        case UNHOLD:
          vBtnReleaseHold = View.VISIBLE;
        default:
          break;
        }
      }
    }

    mBtnHold.setVisibility(vBtnHold);
    mBtnHangup.setVisibility(vBtnHangup);
    mBtnAccept.setVisibility(vBtnAccept);
    mBtnDTMF.setVisibility(vBtnDTMF);
    mBtnReleaseHold.setVisibility(vBtnReleaseHold);
  }

  @Override
  protected void onNewServiceEvent(int flags, EventService.EventServiceBinder aBinder) {
    // Both bits 0x200 and 0x002 trigger a repaint; only 0x200 also rebuilds the active-call list.
    // For example, flags 0x002 refresh the current call alone.
    if ((flags & 0x202) != 0) {
      DataManager dm = aBinder.data();
      doUpdateUi(dm, flags);
    }
  }

  @Override
  protected void onEventServiceBinded(EventService.EventServiceBinder aBinder) {
    // Subscribes to favorites and line events, then paints with 0x200 so that the active-call list
    // exists before any navigation.
    changeSession(EventTypes.favoritsevents, EventTypes.lineevents);
    DataManager dm = aBinder.data();
    doUpdateUi(dm, 0x200);
  }

  /**
   * Revalidates the shown call against fresh data before painting; a line or call that is gone or
   * no longer active leads to switchToOtherCallOrFinish.
   */
  private void doUpdateUi(DataManager aDataManager, int aFlags) {
    if (mLine != null && mCallInfo != null) {
      mLine = aDataManager.getLine(mLine.id);
      if (mLine == null) {
        switchToOtherCallOrFinish();
      } else {
        mCallInfo = mLine.getCallInfo(mCallInfo.connectionid);
        if (mCallInfo == null) {
          switchToOtherCallOrFinish();
        } else if (!mCallInfo.isActiveCall()) {
          switchToOtherCallOrFinish();
        } else {
          boolean activeCallsListChanged = false;
          // rebuild the list of active calls over all lines
          if ((aFlags & 0x200) != 0) {
            int activeIndex = 0;
            List<Line> lines = aDataManager.getLines();
            for (Line line : lines) {
              final List<CallInfo> callInfos = line.callInfo;
              if (callInfos != null) {
                for (CallInfo callInfo : callInfos) {
                  if (callInfo.isActiveCall()) {
                    // Stamps the owning line on each active call so that showNextCall can reach it
                    // later.
                    callInfo.mCurrentLine = line;
                    // Overwrites slots in place and flags a change only when the call at that
                    // position differs.
                    if (activeIndex < mActiveCalls.size()) {
                      CallInfo old = mActiveCalls.get(activeIndex);
                      mActiveCalls.set(activeIndex, callInfo);
                      if (!old.equals(callInfo)) {
                        activeCallsListChanged = true;
                      }
                    } else if (callInfo.isActiveCall()) {
                      mActiveCalls.add(callInfo);
                      activeCallsListChanged = true;
                    }
                    activeIndex++;
                  }
                }
              }
            }
            // Trims leftover slots: if 3 calls were active and 2 remain, index 2 is removed and
            // the title is refreshed.
            while (activeIndex < mActiveCalls.size()) {
              mActiveCalls.remove(activeIndex);
              activeCallsListChanged = true;
            }
            if (activeCallsListChanged) {
              doUpdateTitle();
            }
          }

          doUpdateUi();
        }
      }
    } else {
      // Without a line or call there is nothing to show, so the screen closes.
      finish();
    }
  }

  /**
   * With 2 calls and the first one shown, prev is disabled and next enabled; a single call
   * disables both. A call missing from the list (idx -1) leaves both enabled.
   */
  private void doUpdateTitle() {
    int idx = mActiveCalls.indexOf(mCallInfo);
    int count = mActiveCalls.size();

    setTitle(mLine.number);

    if (count > 1) {
      mBtnPrevCall.setEnabled(idx != 0);
      mBtnNextCall.setEnabled(idx < count - 1);
    } else {
      mBtnPrevCall.setEnabled(false);
      mBtnNextCall.setEnabled(false);
    }
  }

  /**
   * Paints from mLine and mCallInfo, which must both be non-null here. Each text view is written
   * only when its cached string changed.
   */
  private void doUpdateUi() {
    {
      String lineNumber = mLine.number;
      if (!TextUtils.equals(lineNumber, mTextCallStateLine)) {
        mTextViewCallStateLine.setText(getString(R.string.IDS_CALL_CARD_LINE_NUMBER_TO_FORMAT,
            mTextCallStateLine = lineNumber));
      }
    }

    {
      String remoteNumber = mCallInfo.currentNumberSc;
      if (remoteNumber == null || remoteNumber.length() == 0) {
        remoteNumber = getString(R.string.IDS_UNKNOWN);
      }
      if (!TextUtils.equals(remoteNumber, mTextCallStateNumber)) {
        mTextViewCallStateNumber.setText(getString(R.string.IDS_REMOTENUMBER) + ": "
            + (mTextCallStateNumber = remoteNumber));
      }
    }

    {
      final Contact contact = mCallInfo.contact;
      String displayName = contact != null ? contact.displayName : null;
      // The name falls back from the contact's display name to the remote number, then to the
      // unknown label. A contact with an empty display name skips the number and shows the unknown
      // label.
      if (displayName == null) {
        displayName = mCallInfo.currentNumberSc;
      }
      if (displayName == null || displayName.length() == 0) {
        displayName = getString(R.string.IDS_UNKNOWN);
      }
      if (!TextUtils.equals(displayName, mTextContactDisplayName)) {
        mTextViewContactFirstLine.setText(mTextContactDisplayName = displayName);
      }
    }

    mImageViewCallState.setImageResource(mCallInfo.outbound ? R.drawable.icon_call_out : R.drawable.icon_call_in);
    doUpdateContactImage(mCallInfo.contact);
    doUpdateContactDetailsFromFavorites(mCallInfo.contact);

    doUpdateCallFeatures(mCallInfo.callfeatures);
  }

  /**
   * Opens the dialpad when the line has no active call for the given id. It starts this screen
   * only for an active call, and never when the caller is a ConnectingActivity. A call that is
   * found but not active starts nothing.
   */
  public static void startActivity(ContextWrapper aContext, Line aLine, CallInfo aCallInfo) {
    String connectionid = aCallInfo != null ? aCallInfo.connectionid : null;
    CallInfo checkCallInfo = aLine.getActiveCallInfo(connectionid);
    if (checkCallInfo == null) {
      LineDialpadActivity.startActivity(aContext, aLine, null);
    } else if (checkCallInfo.isActiveCall()) {
      Intent intent = new Intent(aContext, LineCallActivity.class);
      intent.putExtra(EXTRA_LINE, aLine);
      intent.putExtra(EXTRA_CALL_CONNECTION_ID, checkCallInfo.connectionid);
      if (!(aContext instanceof ConnectingActivity)) {
        aContext.startActivity(intent);
      }
    }
  }

}
