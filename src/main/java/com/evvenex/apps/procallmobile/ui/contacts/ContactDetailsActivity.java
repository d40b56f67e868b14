/*
 * Shows one contact's details and lets the user act on them. The contact comes from the launching
 * intent, and the screen shows a header, rows for phone numbers, mail addresses, web page,
 * organization fields and addresses, and buttons for chat, SMS and audio/video calls. Rendering
 * waits until the event service binds, because favorite, self and capability checks read through
 * the binder; later favorites events swap in the bound list's copy of the contact and render
 * again. Action bar buttons, rebuilt on every render, add the contact to favorites or the device
 * address book, or remove it from favorites, possibly locking it on the server first. Server calls
 * run through AsyncRequestExecutor, whose listeners change the binder's favorites list in place
 * and then re-render, finish the activity or report the error.
 */
package com.evvenex.apps.procallmobile.ui.contacts;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.EstosApplicationPreferences;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Chat;
import com.evvenex.apps.procallmobile.io.model.ClientCapabilities;
import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.io.model.ContactState;
import com.evvenex.apps.procallmobile.io.model.EventTypes;
import com.evvenex.apps.procallmobile.io.model.MyPresence;
import com.evvenex.apps.procallmobile.net.AsyncRequestExecutor;
import com.evvenex.apps.procallmobile.net.BaseResponse;
import com.evvenex.apps.procallmobile.net.RemoteExecutor;
import com.evvenex.apps.procallmobile.net.requests.DeleteFavoritesRequest;
import com.evvenex.apps.procallmobile.net.requests.PostFavoriteImageRequest;
import com.evvenex.apps.procallmobile.net.requests.PostFavoriteRequest;
import com.evvenex.apps.procallmobile.net.requests.PostStartChatRequest;
import com.evvenex.apps.procallmobile.net.requests.PutFavoriteRequest;
import com.evvenex.apps.procallmobile.service.EventService;
import com.evvenex.apps.procallmobile.ui.chats.ChatActivity;
import com.evvenex.apps.procallmobile.ui.journal.JournalActivity;
import com.evvenex.apps.procallmobile.utils.Utils;
import com.evvenex.apps.procallmobile.utils.XLog;
import com.google.android.apps.iosched.util.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class ContactDetailsActivity extends BaseActivity {

	private static final String TAG = "ContactDetailsActivity";
	private static final String GO_VIDEO_APP_ID = "de.estos.apps.go";

	private static final int START_VIDEOCHAT_USING_XMPP = 1;
	private static final int START_VIDEOCHAT_USING_EMAIL = 2;

	/**
	 * Intent extra key for the Parcelable Contact read in onCreate; without it the contact field
	 * stays null and updateContactDetails draws nothing.
	 */
	public static final String EXTRA_CONTACT = "extra.contact";
	/**
	 * Boolean intent extra, default false; when set, getEventTypes subscribes to favorites events
	 * and onNewServiceEvent acts on them.
	 */
	public static final String EXTRA_HANDLE_FAVORITES_EVENTS = "extra.register.for.events";

	/**
	 * Contact currently shown, read by the render code, the click listeners and the async
	 * callbacks; handleContactEvent replaces it, and volatile makes a replacement visible to the
	 * next read on any thread.
	 */
	protected volatile Contact contact;
	private Button btnStartChat;
	private Button btnStartVideoChat;
	private Button btnStartAudioChat;
	private Button btnSendSMS;
	/**
	 * Wraps the header view; besides showing the contact, it supplies the bitmap that is uploaded
	 * to the server or written into the device address book.
	 */
	private ContactHeader contactHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.IDS_CONTACTDETAILS_CAPTION);
		setContentView(R.layout.contact_detail_layout);
		contactHeader = new ContactHeader(findViewById(R.id.List), getApplicationContext());

		contact = getIntent().getParcelableExtra(EXTRA_CONTACT);

		btnSendSMS = (Button) findViewById(R.id.contact_send_sms);
		btnSendSMS.setOnClickListener(new SendSMSListener());

		btnStartChat = (Button) findViewById(R.id.contact_start_chat);
		btnStartChat.setOnClickListener(new StartChatListener());

		btnStartVideoChat = (Button) findViewById(R.id.contact_start_videochat);

		btnStartAudioChat = (Button) findViewById(R.id.contact_start_audiochat);

		// Both AV buttons get a context menu and share one StartVideoChatListener class, which
		// tells audio from video by comparing the clicked view with btnStartAudioChat.
		registerForContextMenu(btnStartVideoChat);
		registerForContextMenu(btnStartAudioChat);
		btnStartVideoChat.setOnClickListener(new StartVideoChatListener());
		btnStartAudioChat.setOnClickListener(new StartVideoChatListener());

		((View)btnStartVideoChat.getParent()).setVisibility( View.GONE);
		
	}

	@Override
	protected void onEventServiceBinded(EventService.EventServiceBinder binder) {
		Set<EventTypes> eventTypes = getEventTypes();
		// With the favorites extra unset the set is empty, so changeSession receives an empty
		// array.
		EventTypes[] types = eventTypes.toArray(new EventTypes[] {});
		changeSession(types);

		// do first initialization
		updateContactDetails();
	}

	/**
	 * Protected, so a subclass can override it; here favoritsevents is added only when the intent
	 * carries EXTRA_HANDLE_FAVORITES_EVENTS as true.
	 */
	protected Set<EventTypes> getEventTypes() {
		Set<EventTypes> eventTypes = new HashSet<EventTypes>();

		if (getIntent().getBooleanExtra(EXTRA_HANDLE_FAVORITES_EVENTS, false)) {
			eventTypes.add(EventTypes.favoritsevents);
		}

		return eventTypes;
	}

	@Override
	protected void onNewServiceEvent(int eventType, EventService.EventServiceBinder binder) {
		// Acts only when eventType has the bit that Utils.hasFlag tests for 2 and the intent asked
		// for favorites events; every other event is ignored.
		if (Utils.hasFlag(eventType, 2)) {
			if (getIntent().getBooleanExtra(EXTRA_HANDLE_FAVORITES_EVENTS, false)) {
				handleContactEvent(binder);
			}
		}
	}

	/**
	 * Finds the shown contact in the bound favorites list through indexOf, which relies on
	 * Contact.equals, then takes the list's newer copy and renders again. If the contact has left
	 * the list, nothing changes and the screen keeps the old data.
	 */
	protected void handleContactEvent(EventService.EventServiceBinder binder) {
		// we need to get update the contactdetails, just update our
		// contact
		List<Contact> favorites = binder.data().getFavorites();
		boolean containedNow = false;
		// With a null contact, indexOf looks for a null element; the null checks below then block
		// the swap.
		int index = favorites.indexOf(contact);
		containedNow = index >= 0;

		if (containedNow) {
			Contact updatedContact = favorites.get(index);
			if (updatedContact != null && contact != null) {
				contact = updatedContact;
				updateContactDetails();
			}
		}
	}

	/**
	 * Clears and rebuilds the action buttons on each render so they match the current favorite
	 * state. The remove button appears only for favorites. The add button always appears and opens
	 * a QuickAction popup listing "add to favorites" for non-favorites and "add to address book"
	 * in every case.
	 */
	private void configureActionBar() {
		removeActionButtons();

		final boolean isFavorite = Contact.isFavorite(contact, this.binder);
		final boolean hasAddToFavoritesActionItem = !isFavorite;
		final boolean hasRemoveFromFavoritesActionItem = isFavorite;
		final boolean hasAddActionBarButton =  true;
		final Resources res = getResources();

		if (hasRemoveFromFavoritesActionItem) {
			final RemoveItemClickListener listener = new RemoveItemClickListener();
			addActionButton(R.drawable.ic_action_remove, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reuses RemoveItemClickListener by faking an item click; actionId 0 equals
					// ACTION_REMOVE_FORM_FAVORITE, so this opens the remove confirmation.
					listener.onItemClick(null, 0, 0);
				}
			});
		}

		if (hasAddActionBarButton) {
			final QuickAction addQuickAction = new QuickAction(this);

			if (hasAddToFavoritesActionItem) {
				// ActionItem ids must equal the AddItemClickListener constants, because that
				// listener switches on actionId.
				ActionItem action = new ActionItem(AddItemClickListener.ACTION_ITEM_TO_FAVORITES, getString(R.string.IDS_ADD_TO_FAVORITES),
						res.getDrawable(R.drawable.add_favorite));
				addQuickAction.addActionItem(action);
			}

			ActionItem action = new ActionItem(AddItemClickListener.ACTION_ITEM_TO_ADDRESSBOOK, getString(R.string.IDS_ADD_TO_ADDRESSBOOK),
					res.getDrawable(R.drawable.ic_actionbar_phone_contact));
			addQuickAction.addActionItem(action);

			addQuickAction.setOnActionItemClickListener(new AddItemClickListener());

			addActionButton(R.drawable.ic_action_add, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addQuickAction.show(v);
				}
			});
		}

	}

	/**
	 * With an image URI, fetches the bitmap asynchronously using RemoteExecutor's credentials and
	 * HTTP client and exports from the fetch callback; without one, exports at once with no photo.
	 */
	private void addToAdressbook(final Contact contact) {
		if (!TextUtils.isEmpty(contact.imageUri)) {
			String url = contact.getImageUrl(this);
			String contactId = contact.getIdentifier();
			BitmapUtils.fetchImage(this, url, contactId, new BitmapUtils.OnFetchCompleteListener() {

				@Override
				public void onFetchComplete(Object cookie, Bitmap result) {
					startExport(contact, result);
				}
			}, RemoteExecutor.user, RemoteExecutor.pass, RemoteExecutor.instance().getHttpClient());
		} else {
			startExport(contact, null);
		}
	}

	/**
	 * A null contact here is treated as a programming error and throws IllegalStateException
	 * before IntentContactExporter is reached.
	 */
	private void startExport(Contact contact, Bitmap photo) {
		if (contact == null) {
			throw new IllegalStateException("contact must not be null");
		}

		IntentContactExporter.export(this, contact, photo);
	}

	/**
	 * Sends a reduced copy holding name, SIP address and details. On success the server's copy is
	 * merged into the local favorites list, a confirmation dialog shows, and the header image is
	 * uploaded. Failures are logged and passed to handleError.
	 */
	private void addToFavorites(Contact contact) {
		final Contact contactToAdd = new Contact();
		contactToAdd.displayName = contact.displayName;
		contactToAdd.sipaddress = contact.sipaddress;
		contactToAdd.contactdetails = contact.contactdetails;

		// A device-local contact's image URI is left out of the request; its picture still reaches
		// the server afterwards through storeContactImageOnServer, which uses the header bitmap.
		if (!contact.isDeviceLocal()) {
			contactToAdd.imageUri = contact.imageUri;
		}

		final AsyncRequestExecutor<Contact> executor = new AsyncRequestExecutor<Contact>(this);
		executor.setOnResultListener(new AsyncRequestExecutor.OnResultListener<Contact>() {
			@Override
			public void onSucceeded(BaseResponse<Contact> result) {
				if (result != null && result.parsedData != null) {
					Contact contact = result.parsedData;
					addThisContactLocally(result.parsedData);
					showSimpleDialog(getString(R.string.IDS_ADD_TO_FAVORITES_SUCCESS, contact.displayName), null);
					// The upload is keyed by the id in the server's response; the request copy has
					// no id set, so it cannot be used for this.
					storeContactImageOnServer(contact);
				}
			}

			@Override
			public void onFailed(Exception e) {
				XLog.w(TAG, "Adding contact to favorites failed.", e);
				handleError(R.string.IDS_ERROR_ADD_TO_FAVORITES, e);
			}
		});
		executor.execute(new PostFavoriteRequest(contactToAdd));
	}

	private void addThisContactLocally(Contact addedContact) {
		// Changes the binder-owned favorites list in place and does nothing while unbound or when
		// addedContact is null.
		if (isServiceBinded() && addedContact != null) {
			final List<Contact> favorites = binder.data().getFavorites();
			final int idx = favorites.indexOf(addedContact);
			// When the list already holds an equal contact (its event came first), the server copy
			// takes its place; otherwise the contact goes to the front.
			if (idx >= 0) {
				favorites.set(idx, addedContact);
			} else {
				favorites.add(0, addedContact);
			}
		}
	}

	/**
	 * Yes/no confirmation; nothing is shown for a null contact. On yes, a contact with SIP that
	 * sits only in favorite groups goes through the lock question first; any other contact is
	 * removed at once.
	 */
	private void askForRemoveFavorite(final Contact contact) {
		if (contact != null) {
			final AlertDialog.Builder alert = new AlertDialog.Builder(this);

			// Compose dialog text
			alert.setTitle(R.string.IDS_REMOVE_CONTACT);
			// The opening quote goes into the format argument and the closing one is appended, so
			// the name shows quoted, e.g. 'Name'.
			String message = getString(R.string.IDS_REMOVE_CONTACT_ASK, "'" + contact.displayName);
			message += "'";
			alert.setMessage(message);

			alert.setNegativeButton(R.string.IDS_NO, null);
			alert.setPositiveButton(R.string.IDS_YES, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if (contact.hasSIP() && contact.isinFavoriteGroupsOnly()) {
						askForLockAndRemoveContact(contact);
					} else {
						removeFromFavorites(contact);
					}
					dialog.dismiss();
				}
			}).create().show();
		}
	}

	/**
	 * A stored preference decides whether removal also locks the contact. While it is null the
	 * dialog asks, with a checkbox to remember the answer. Yes locks then removes, No only
	 * removes, and a ticked box stores "blockContactOnDeleteYES" or "blockContactOnDeleteNO".
	 */
	private void askForLockAndRemoveContact(final Contact contact) {

		final EstosApplicationPreferences prefs = getPreferences();
		final String blockOnDeletePref = prefs.doBlockContactOnDelete();
		if (blockOnDeletePref == null) {
			final View content = LayoutInflater.from(this).inflate(R.layout.block_contact_layout, null);
			final TextView msgView = (TextView) content.findViewById(R.id.message);
			msgView.setText(getString(R.string.IDS_REALY_LOCK_CONTACT, contact.displayName));

			final CheckBox checkBox = (CheckBox) content.findViewById(R.id.checkbox);
			checkBox.setChecked(false);

			// The dialog is built on a dialog-themed wrapper of this activity, so it takes that
			// theme's look.
			Context context = new ContextThemeWrapper(this, android.R.style.Theme_Dialog);
			new AlertDialog.Builder(context).setTitle(R.string.IDS_HINT).setView(content)
					.setPositiveButton(R.string.IDS_YES, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							lockAndRemoveFromFavorites(contact);
							dialog.dismiss();
							// The choice is saved only when the box is ticked; left unticked, the
							// preference stays null and the question is asked again next time.
							if (checkBox.isChecked()) {
								prefs.setBlockContactOnDelete("blockContactOnDeleteYES");
							}
						}
					}).setNegativeButton(R.string.IDS_NO, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeFromFavorites(contact);
							dialog.dismiss();
							if (checkBox.isChecked()) {
								prefs.setBlockContactOnDelete("blockContactOnDeleteNO");
							}
						}
					}).create().show();
		} else {
			// Only the exact string "blockContactOnDeleteYES" locks; any other stored value
			// removes without locking.
			boolean doLock = "blockContactOnDeleteYES".equals(blockOnDeletePref);
			if (doLock) {
				lockAndRemoveFromFavorites(contact);
			} else {
				removeFromFavorites(contact);
			}
		}
	}

	/**
	 * Sets the LOCKED right through changeRightOnServer and removes the favorite after success.
	 * HTTP 304 (Not Modified) counts as success, so removal still runs; other failures show a
	 * toast and keep the favorite.
	 */
	private void lockAndRemoveFromFavorites(final Contact contact) {

		final AsyncRequestExecutor.OnResultListener<Void> resultListener = new AsyncRequestExecutor.OnResultListener<Void>() {

			@Override
			public void onSucceeded(BaseResponse<Void> response) {
				removeFromFavorites(contact);
			}

			@Override
			public void onFailed(Exception e) {
				if (e instanceof RemoteExecutor.ErrorResponse) {
					RemoteExecutor.ErrorResponse err = (RemoteExecutor.ErrorResponse)e;
					if (err.statusCode == 304) {
						onSucceeded(null);
						return;
					}
				}
				showToast(R.string.IDS_ERROR_SET_PERMISSIONLEVEL);
				XLog.d(TAG, "Failed to set Right", e);
			}

		};

		// changeRightOnServer builds its request from the activity's contact field, not from the
		// parameter passed here.
		changeRightOnServer(Contact.Right.LOCKED, resultListener);
	}

	/**
	 * Sends the delete request; on success the contact leaves the local favorites list and the
	 * activity finishes, and on failure it stays open and reports through handleError.
	 */
	private void removeFromFavorites(final Contact contact) {
		final AsyncRequestExecutor<Contact> executor = new AsyncRequestExecutor<Contact>(this);
		executor.setOnResultListener(new AsyncRequestExecutor.OnResultListener<Contact>() {
			@Override
			public void onSucceeded(BaseResponse<Contact> result) {
				removeContactFromLocalList(contact);
				finish();
			}

			@Override
			public void onFailed(Exception e) {
				XLog.d(TAG, "Removing contact from favorites failed.", e);
				handleError(R.string.IDS_ERROR_REMOVE_FAVORITE, e);
			}
		});
		executor.execute(new DeleteFavoritesRequest(contact));
	}

	private void removeContactFromLocalList(Contact contact) {
		if (this.isServiceBinded() && contact != null) {
			List<Contact> favorites = binder.data().getFavorites();
			// List.remove(Object) matches by equals and takes out only the first equal entry.
			favorites.remove(contact);
		}
	}

	/**
	 * Full re-render, skipped when contact is null: computes the favorite, self, device-local and
	 * rights flags, enables buttons, rebuilds the detail rows in a fixed order, adds a placeholder
	 * when no details exist, and posts a header refresh.
	 */
	protected void updateContactDetails() {
		if (contact != null) {
			configureActionBar();

			final boolean myContact = MyPresence.isMe(contact, this.binder);
			final boolean isDeviceLocal = contact.isDeviceLocal();
			final boolean inFavorites = Contact.isFavorite(contact, this.binder);
			// True when either the actual rights or minRightLevel is COMPANY, PERSONAL, PUBLIC or
			// TEAM_MEMBER; e.g. rights LOCKED with minRightLevel PUBLIC still counts as permitted,
			// while null in both does not.
			boolean permittedByRights = false;
			if (contact.rights == Contact.Right.COMPANY || contact.rights == Contact.Right.PERSONAL || contact.rights == Contact.Right.PUBLIC
					|| contact.rights == Contact.Right.TEAM_MEMBER) {
				permittedByRights = true;
			}

			if (!permittedByRights) {
				if (contact.minRightLevel == Contact.Right.COMPANY || contact.minRightLevel == Contact.Right.PERSONAL
						|| contact.minRightLevel == Contact.Right.PUBLIC || contact.minRightLevel == Contact.Right.TEAM_MEMBER) {
					permittedByRights = true;
				}
			}

			// Chat needs favorite or permitted, not the user's own contact and not device-local,
			// plus a SIP address; a device-local contact with SIP stays disabled.
			final boolean canStartChat = (inFavorites || permittedByRights) && !myContact && !isDeviceLocal;
			btnStartChat.setEnabled(canStartChat && contact.hasSIP());

			ViewGroup rightsRow = (ViewGroup) findViewById(R.id.contacts_rights_row);
			// onSetRights checks this enabled flag before opening the rights picker, so the row is
			// disabled for unknown rights and for the user's own contact.
			rightsRow.setEnabled(contact.rights != null && !myContact);
			
			TextView rights = (TextView) findViewById(R.id.contacts_rights);
			// With null rights the text is not set, so it keeps the layout default or the previous
			// render's value.
			if (contact.rights != null) {
				rights.setText(ContactHelper.getTextIdFor(contact.rights));
			}

			final ViewGroup detailList = (ViewGroup) findViewById(R.id.FakeList);
			// Clearing first keeps later renders, after events or rights changes, from adding
			// duplicate rows.
			detailList.removeAllViews();
			// Map from detail name to its value.
			Map<String, String> detailMap = ContactHelper.detailListToMap(contact.contactdetails);

			// One listener per kind is shared by its rows; each reads the clicked row's R.id.value
			// text, so no per-row state is needed.
			View.OnClickListener makeCall = new MakeCallListener();
			View.OnClickListener sendMail = new SendEmailListener();
			View.OnClickListener openBrowser = new WebPageListener();

			// Keys such as "phonemobile" must match the names ContactHelper.detailListToMap
			// produces; a missing key yields null, and addListItem then skips the row.
			String mobile = detailMap.get("phonemobile");
			addListItem(detailList, getString(R.string.IDS_PHONE_MOBILE), mobile, makeCall);
			// The SMS button follows the same mobile value; SendSMSListener reads it again from
			// the contact at click time.
			btnSendSMS.setEnabled(!TextUtils.isEmpty(mobile));

			// Missing state or additionals count as offline, as does an OFFLINE flag, and offline
			// disables both AV buttons below.
			boolean isOffline = contact == null || contact.contactState == null || contact.contactState.stateAdditionals == null || contact.contactState.stateAdditionals.contains(ContactState.Additionals.OFFLINE);

			// The AV button row shows when ClientCapabilities reports AV_AUDIO for this binder;
			// AV_VIDEO alone does not show it.
			if (ClientCapabilities.supports(binder, "AV_AUDIO")) {
				((View)btnStartVideoChat.getParent()).setVisibility( View.VISIBLE);
			} else {
				((View)btnStartVideoChat.getParent()).setVisibility( View.GONE);
			}

			String videoXmppAddress = getVideoXmppAddress(contact);
			// Both AV buttons need a SIP-derived address, favorite or permitted status and an
			// online state. Video also needs AV_VIDEO and at least one camera, audio needs
			// AV_AUDIO, and neither is enabled for the user's own contact.
			if (videoXmppAddress != null && (inFavorites || permittedByRights) && !isOffline) {
				btnStartVideoChat.setEnabled(ClientCapabilities.supports(binder, "AV_VIDEO") && !myContact && Camera.getNumberOfCameras() > 0);
				btnStartAudioChat.setEnabled(ClientCapabilities.supports(binder, "AV_AUDIO") && !myContact);
			} else {
				btnStartVideoChat.setEnabled(false);
				btnStartAudioChat.setEnabled(false);
			}

			String cararPhone = detailMap.get("cartelephonenumber");
			addListItem(detailList, getString(R.string.IDS_PHONE_CAR), cararPhone, makeCall);

			String radio = detailMap.get("radiotelephonenumber");
			addListItem(detailList, getString(R.string.IDS_PHONE_RADIO), radio, makeCall);

			String businesstelephonenumber = detailMap.get("phonebusiness");
			addListItem(detailList, getString(R.string.IDS_PHONE_BUSINESS), businesstelephonenumber, makeCall);

			String businesstelephonenumber2 = detailMap.get("phonebusiness2");
			addListItem(detailList, getString(R.string.IDS_PHONE_BUSINESS2), businesstelephonenumber2, makeCall);

			String companymaintelephonenumber = detailMap.get("companymaintelephonenumber");
			addListItem(detailList, getString(R.string.IDS_PHONE_COMPANYMAIN), companymaintelephonenumber, makeCall);

			String assistenttelephonenumber = detailMap.get("assistanttelephonenumber");
			addListItem(detailList, getString(R.string.IDS_PHONE_ASSISTANT), assistenttelephonenumber, makeCall);

			String privatetelephonenumber = detailMap.get("phonehome");
			addListItem(detailList, getString(R.string.IDS_PHONE_PRIVATE), privatetelephonenumber, makeCall);

			String privatetelephonenumber2 = detailMap.get("phonehome2");
			addListItem(detailList, getString(R.string.IDS_PHONE_PRIVATE2), privatetelephonenumber2, makeCall);

			String primarytelephonenumber = detailMap.get("primarytelephonenumber");
			addListItem(detailList, getString(R.string.IDS_PHONE_PRIMARY), primarytelephonenumber, makeCall);

			String othertelephonenumber = detailMap.get("othertelephonenumber");
			addListItem(detailList, getString(R.string.IDS_PHONE_OTHER), othertelephonenumber, makeCall);

			String callbacktelephonenumber = detailMap.get("callbacktelephonenumber");
			addListItem(detailList, getString(R.string.IDS_PHONE_CALLBACK), callbacktelephonenumber, makeCall);

			String ISDNTelephoneNumber = detailMap.get("ISDNTelephoneNumber");
			addListItem(detailList, getString(R.string.IDS_PHONE_ISDN), ISDNTelephoneNumber, makeCall);

			String TTYTTDTelephonenumber = detailMap.get("TTYTTDTelephonenumber");
			// TTY, pager and fax rows get a null listener, so they show their value but cannot be
			// clicked.
			addListItem(detailList, getString(R.string.IDS_PHONE_TTYTTD), TTYTTDTelephonenumber, null);

			String pagertelephonenumber = detailMap.get("pagertelephonenumber");
			addListItem(detailList, getString(R.string.IDS_PHONE_PAGER), pagertelephonenumber, null);

			String faxbusiness = detailMap.get("faxbusiness");
			addListItem(detailList, getString(R.string.IDS_FAX_BUSINESS), faxbusiness, null);

			String faxhome = detailMap.get("faxhome");
			addListItem(detailList, getString(R.string.IDS_FAX_PRIVATE), faxhome, null);

			String email = detailMap.get("email");
			// The three mail fields share one title and one SendEmailListener; the value of the
			// clicked row decides the address.
			addListItem(detailList, getString(R.string.IDS_SEND_EMAIL), email, sendMail);

			String email2 = detailMap.get("email2");
			addListItem(detailList, getString(R.string.IDS_SEND_EMAIL), email2, sendMail);

			String email3 = detailMap.get("email3");
			addListItem(detailList, getString(R.string.IDS_SEND_EMAIL), email3, sendMail);

			String webpageurl = detailMap.get("webpageurl");
			addListItem(detailList, getString(R.string.IDS_CHATLINK_WEB), webpageurl, openBrowser);

			String company = detailMap.get("company");
			addListItem(detailList, getString(R.string.IDS_COMPANY), company, null);

			String jobtitle = detailMap.get("jobtitle");
			addListItem(detailList, getString(R.string.IDS_METAFIELDNAME_POSITION), jobtitle, null);

			String department = detailMap.get("department");
			addListItem(detailList, getString(R.string.IDS_METAFIELDNAME_ABTEILUNG), department, null);

			String officeroomnumber = detailMap.get("officeroomnumber");
			addListItem(detailList, getString(R.string.IDS_OFFICE_ROOM_NUMBER), officeroomnumber, null);

			String businessaddressstreet = detailMap.get("businessaddressstreet");
			String businessaddressstate = detailMap.get("businessaddressstate");
			String businessaddresspostalcode = detailMap.get("businessaddresspostalcode");
			String businessaddresscity = detailMap.get("businessaddresscity");
			String businessaddresscountry = detailMap.get("businessaddresscountry");
			// The arguments follow the method's order: street, postal code, city, state, country.
			addAdressListItem(detailList, getString(R.string.IDS_ADDRESS_BUSINESS), businessaddressstreet, businessaddresspostalcode, businessaddresscity,
					businessaddressstate, businessaddresscountry);

			String privateaddressstreet = detailMap.get("privateaddressstreet");
			String privateaddressstate = detailMap.get("privateaddressstate");
			String privateaddresspostalcode = detailMap.get("privateaddresspostalcode");
			String privateaddresscity = detailMap.get("privateaddresscity");
			String privateaddresscountry = detailMap.get("privateaddresscountry");
			addAdressListItem(detailList, getString(R.string.IDS_ADDRESS_HOME), privateaddressstreet, privateaddresspostalcode, privateaddresscity,
					privateaddressstate, privateaddresscountry);

			// Counted before the datasource row is added, so a contact whose only detail is its
			// data source still gets the placeholder, placed after that row.
			int detailCount = detailList.getChildCount();
			
			String datasource = detailMap.get("datasource");
			addListItem(detailList, getString(R.string.IDS_DATASOURCE), datasource, null);
			

			if (detailCount == 0) {
				TextView emptyView = new TextView(this);
				emptyView.setText(R.string.IDS_CONTACT_UNKNOWN);
				detailList.addView(emptyView);
			}

			// The Handler is bound to the calling thread's looper, so the header refresh runs
			// after the current message is done rather than inline.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					contactHeader.update(contact);
				}
			});
		}
	}

	/**
	 * Builds one address row: it is skipped when every field is null and added only when some
	 * field is non-empty. Street, the combined postal code and city line, and country are passed
	 * to a MapsListener for the geo query; state is shown but not passed.
	 */
	private void addAdressListItem(ViewGroup viewGroup, String title, String street, String postalcode, String city, String state, String country) {
		if (viewGroup == null) {
			throw new IllegalStateException("list must not be null. You can not add an item to a list that does not exist.");
		}
		boolean hasAddress = true;
		// Only null is tested here, so empty strings pass; atLeastOneField below then keeps a row
		// of empty values from being added.
		hasAddress = street != null || postalcode != null || city != null || state != null || country != null;

		if (hasAddress) {
			boolean atLeastOneField = false;
			MapsListener openMaps = new MapsListener();
			View view = getLayoutInflater().inflate(R.layout.contactdetail_adress_listitem, null);
			TextView detailName = (TextView) view.findViewById(R.id.name);
			detailName.setText(title);

			TextView streetTV = (TextView) view.findViewById(R.id.street);
			if (!TextUtils.isEmpty(street)) {
				streetTV.setText(street);
				openMaps.setStreet(street);
				streetTV.setVisibility(View.VISIBLE);
				atLeastOneField = true;
			} else {
				streetTV.setVisibility(View.GONE);
			}

			TextView cityTV = (TextView) view.findViewById(R.id.city);
			// Postal code and city share one line; either may be missing. Example: postal code
			// "12345" and city "Town" give "12345 Town"; "12345"
			// alone gives "12345".
			if (!TextUtils.isEmpty(postalcode) || !TextUtils.isEmpty(city)) {
				String city2 = TextUtils.isEmpty(postalcode) ? city : postalcode;

				if (!TextUtils.isEmpty(postalcode) && !TextUtils.isEmpty(city)) {
					city2 = city2 + " " + city;
				}

				if (!TextUtils.isEmpty(city2)) {
					cityTV.setText(city2);
					// The maps query gets the combined line, e.g. "12345 Town", not the city
					// alone.
					openMaps.setCity(city2);
					cityTV.setVisibility(View.VISIBLE);
					atLeastOneField = true;
				} else {
					cityTV.setVisibility(View.GONE);
				}
			} else {
				cityTV.setVisibility(View.GONE);
			}

			TextView stateTV = (TextView) view.findViewById(R.id.state);
			if (!TextUtils.isEmpty(state)) {
				stateTV.setText(state);
				stateTV.setVisibility(View.VISIBLE);
				atLeastOneField = true;
			} else {
				stateTV.setVisibility(View.GONE);
			}

			TextView countryTV = (TextView) view.findViewById(R.id.country);
			if (!TextUtils.isEmpty(country)) {
				countryTV.setText(country);
				openMaps.setCountry(country);
				countryTV.setVisibility(View.VISIBLE);
				atLeastOneField = true;
			} else {
				countryTV.setVisibility(View.GONE);
			}

			if (atLeastOneField) {
				view.setClickable(true);
				view.setOnClickListener(openMaps);
				viewGroup.addView(view);
			}
		}
	}

	/**
	 * Adds a row only for a non-blank value; whitespace-only values such as "  " are skipped, and
	 * the row is clickable only when a listener is given.
	 */
	private void addListItem(ViewGroup viewGroup, String title, String value, View.OnClickListener listener) {
		if (viewGroup == null) {
			throw new IllegalStateException("list must not be null. You can not add an item to a list that does not exist.");
		}

		if (value != null && value.trim().length() != 0) {
			View view = getLayoutInflater().inflate(R.layout.contactdetail_listitem, null);
			TextView detailName = (TextView) view.findViewById(R.id.name);
			detailName.setText(title);

			TextView detailValue = (TextView) view.findViewById(R.id.value);
			detailValue.setText(value);

			if (listener != null) {
				view.setClickable(true);
				view.setOnClickListener(listener);
			}

			viewGroup.addView(view);
		}
	}

	/**
	 * Opens the rights picker only while the rights row is enabled. After a choice, the right is
	 * sent to the server; on success, or HTTP 304, the contact's rights take the new value and the
	 * screen renders again, while other failures show a toast.
	 */
	public void onSetRights(View v) {
		if (findViewById(R.id.contacts_rights_row).isEnabled()) {
			showSetRights(this.contact, this.context(), new Observer() {
				@Override
				public void update(Observable observable, final Object data) {
					final Contact.Right newRight = (Contact.Right) data;

					final AsyncRequestExecutor.OnResultListener<Void> resultListener = new AsyncRequestExecutor.OnResultListener<Void>() {

						@Override
						public void onSucceeded(BaseResponse<Void> response) {
							// The local rights change waits for the server's answer, so a failed
							// request leaves the shown value as it was.
							contact.rights = newRight;
							updateContactDetails();
						}

						@Override
						public void onFailed(Exception e) {
							if (e instanceof RemoteExecutor.ErrorResponse) {
								RemoteExecutor.ErrorResponse err = (RemoteExecutor.ErrorResponse)e;
								if (err.statusCode == 304) {
									onSucceeded(null);
									return;
								}
							}
							showToast(R.string.IDS_ERROR_SET_PERMISSIONLEVEL);
							XLog.d(TAG, "Failed to set Right", e);
						}
					};
					changeRightOnServer(newRight, resultListener);
				}
			});
		}
	}

	/**
	 * Static: takes the contact and context as parameters and reports the chosen Right through
	 * Observer.update with a null Observable. The adapter's choices come from minRightLevel, with
	 * the current rights marked. A null contact shows nothing and the callback is never called.
	 */
	public static void showSetRights(final Contact contact, final Context context, final Observer callback) {
		if (contact != null) {
			final ContactRightsAdapter listAdapter = new ContactRightsAdapter(context, contact.minRightLevel);
			listAdapter.setCurrentlyActiveState(contact.rights);

			new AlertDialog.Builder(context).setAdapter(listAdapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int position) {
					Contact.Right newRight = (Contact.Right) listAdapter.getItem(position);
					dialog.dismiss();
					callback.update(null, newRight);
				}
			}).setTitle(R.string.IDS_CHANGE_USERRIGHTS).create().show();
		}
	}

	/**
	 * Builds a reduced copy with id, identifier, details and the new right, then sends it as a PUT
	 * whose outcome goes to the caller's listener. It reads the contact field, so that field must
	 * be non-null.
	 */
	private void changeRightOnServer(final Contact.Right newRight, final AsyncRequestExecutor.OnResultListener<Void> resultListener) {
		final Contact contactToChangeRight = new Contact();
		contactToChangeRight.displayName = contact.displayName;
		contactToChangeRight.id = contact.id;
		// getIdentifier goes in the SIP address field, so the request carries the identifier
		// rather than the raw sipaddress.
		contactToChangeRight.sipaddress = contact.getIdentifier();
		contactToChangeRight.contactdetails = contact.contactdetails;
		contactToChangeRight.rights = newRight;

		final AsyncRequestExecutor<Void> executor = new AsyncRequestExecutor<Void>(this);
		executor.setOnResultListener(resultListener);
		executor.execute(new PutFavoriteRequest(contactToChangeRight));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Handles only request code 100 with RESULT_OK and a data URI; that URI names the
		// address-book contact that receives the header photo.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			if (intent != null && intent.getData() != null) {
				storeContactImageLocally(intent.getData());
			}
		}
	}

	/**
	 * The URI's last path segment is parsed as the contact id; a URI ending in /42 gives 42, and a
	 * non-numeric segment throws NumberFormatException. The photo is written only when the header
	 * has one, with update false so an existing photo stays.
	 */
	private void storeContactImageLocally(Uri contactUri) {
		List<String> pathElements = contactUri.getPathSegments();
		String contactIdPathElement = pathElements.get(pathElements.size() - 1);
		long id = Long.parseLong(contactIdPathElement);
		Bitmap photo = contactHeader.getContactImage();
		if (photo != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.PNG, 100 /* ignored for PNGs */, baos);

			byte[] photoRawData = baos.toByteArray();

			setContactPhoto(getContentResolver(), photoRawData, id, false);
		}
	}

	/**
	 * Uploads the header bitmap as PNG under contact.id; the outcome is only logged, and nothing
	 * happens without a bitmap or contact.
	 */
	private void storeContactImageOnServer(Contact contact) {
		Bitmap photo = contactHeader.getContactImage();
		if (photo != null && contact != null) {
			String storeId = contact.id;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.PNG, 100 /* ignored for PNGs */, baos);
			byte[] photoRawData = baos.toByteArray();

			PostFavoriteImageRequest request = new PostFavoriteImageRequest(storeId, photoRawData);

			AsyncRequestExecutor<Contact> executor = new AsyncRequestExecutor<Contact>(this);
			executor.setOnResultListener(new AsyncRequestExecutor.OnResultListener<Contact>() {
				@Override
				public void onSucceeded(BaseResponse<Contact> response) {
					XLog.v(TAG, "storeContactImageOnServer succeeded.");
				}

				@Override
				public void onFailed(Exception e) {
					XLog.e(TAG, "storeContactImageOnServer failed", e);
				}
			});
			executor.execute(request);
		}

	}

	/**
	 * Uses two queries: the raw contact id for the given contact id, then that raw contact's
	 * existing photo data row. Without a photo row a new one is inserted; with one, it is
	 * overwritten only when update is true. The photo is marked super primary.
	 */
	public static void setContactPhoto(final ContentResolver contentResolver, byte[] photoData, long id, boolean update) {
		long rawContactId = -1;

		// Get raw contact id
		Cursor rawContactIdQuery = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[] { ContactsContract.RawContacts._ID },
				ContactsContract.RawContacts.CONTACT_ID + "=?", new String[] { String.valueOf(id) }, null);
		try {
			// Takes the first matching raw contact when several exist.
			if (rawContactIdQuery.moveToFirst()) {
				rawContactId = rawContactIdQuery.getLong(0);
			}
		} finally {
			rawContactIdQuery.close();
		}

		ContentValues values = new ContentValues();
		int photoRow = -1;
		String where = ContactsContract.Data.RAW_CONTACT_ID + " = " + rawContactId + " AND " + ContactsContract.Data.MIMETYPE + "=='"
				+ ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
		// A null projection returns every column, including the _ID read below.
		Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, where, null, null);
		int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
		if (cursor.moveToFirst()) {
			photoRow = cursor.getInt(idIdx);
		}
		cursor.close();

		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
		values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photoData);
		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);

		if (photoRow >= 0) {
			if (update) {
				contentResolver.update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data._ID + " = " + photoRow, null);
			}
		} else {
			contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
		}
	}

	/**
	 * Linear search of the favorites list for an exact sipaddress match; returns the first match,
	 * or null when nothing matches or either argument is null.
	 */
	protected static Contact getContactBySip(String sipaddress, EventService.EventServiceBinder binder) {
		if (sipaddress != null && binder != null) {
			List<Contact> favorites = binder.data().getFavorites();

			for (Contact contact : favorites) {
				if (sipaddress.equals(contact.sipaddress)) {
					return contact;
				}
			}
		}

		return null;
	}

	/**
	 * Collects address parts while the row is built and turns them into a geo search URI at click
	 * time. Example: street "Main St 1", city line "12345 Town", country "DE" give "geo:0,0?q=Main
	 * St 1,12345 Town,DE"; without a street the query starts with a comma.
	 */
	private class MapsListener implements View.OnClickListener {

		private final StringBuilder sb = new StringBuilder();
		private String street;
		private String city;
		private String country;

		public void setStreet(String street) {
			this.street = street;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public void setCountry(String country) {
			this.country = country;
		}

		@Override
		public void onClick(View v) {
			// The builder is reused, so it is reset on each click to keep earlier queries from
			// piling up.
			sb.setLength(0);
			sb.append("geo:0,0?q=");
			if (!TextUtils.isEmpty(street)) {
				sb.append(street);
			}
			if (!TextUtils.isEmpty(city)) {
				sb.append(",").append(city);
			}
			if (!TextUtils.isEmpty(country)) {
				sb.append(",").append(country);
			}

			final String geoUriString = sb.toString();
			XLog.d("ProCall", "open Maps for="+geoUriString);
			Uri geoUri = Uri.parse(geoUriString);
			Intent mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);

			// Asks the package manager for a matching activity before opening the chooser; with
			// none, a dialog tells the user no maps app exists.
			List<ResolveInfo> report = getPackageManager().queryIntentActivities(mapIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if (report.size() > 0) {
				startActivity(Intent.createChooser(mapIntent, getString(R.string.IDS_SHOW_MAP)));
			} else {
				showSimpleDialog(R.string.IDS_NO_MAPS_APP);
			}
		}
	}

	private class WebPageListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			TextView valueTxt = (TextView) v.findViewById(R.id.value);
			String url = valueTxt.getText().toString();
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}

			final Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
			startActivity(intent);
		}
	}

	private class SendEmailListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			TextView valueTxt = (TextView) v.findViewById(R.id.value);
			final String emailAddress = valueTxt.getText().toString();

			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailAddress });
			emailIntent.setType("plain/text");

			// Resolution is checked with the same intent, type included, that the chooser later
			// receives.
			List<ResolveInfo> report = getPackageManager().queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if (report.size() > 0) {
				startActivity(Intent.createChooser(emailIntent, getString(R.string.IDS_SEND_EMAIL)));
			} else {
				showSimpleDialog(R.string.IDS_NO_EMAIL_APP);
			}
		}
	}

	private class MakeCallListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			TextView valueTxt = (TextView) v.findViewById(R.id.value);
			String targetPhoneNumber = valueTxt.getText().toString();
			// The number is passed as shown in the row, with no cleanup, to
			// JournalActivity.dialNumber.
			JournalActivity.dialNumber(targetPhoneNumber, ContactDetailsActivity.this);
		}
	}

	/**
	 * Serves both AV buttons. On mobile data without a TURN configuration it warns first, and
	 * Ignore still sends the offer; otherwise the offer for the contact's SIP address goes out at
	 * once through AVSignaling.
	 */
	private class StartVideoChatListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (contact != null) {

				XLog.d(TAG, "Start initiating video chat conversation");

				// Any clicked view other than btnStartAudioChat means video.
				boolean useVideo = v != btnStartAudioChat ;

				// init connection
				ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMan.getActiveNetworkInfo();

				// The warning needs an active mobile network, a bound service and no TURN
				// configuration; with no active network at all, the offer is sent without warning.
				boolean alertUser = activeNetwork != null
						&& activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE
						&& ContactDetailsActivity.this.binder != null
						&& !ContactDetailsActivity.this.binder.getService().getAVSignaling().hasTurnConfig();

				if (alertUser) {

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ContactDetailsActivity.this);
					alertDialogBuilder.setTitle(ContactDetailsActivity.this.getString(R.string.IDS_HINT));
					alertDialogBuilder.setMessage(ContactDetailsActivity.this.getString(R.string.IDS_AV_TURN_REQUIRED_FOR_CELLULAR_NETWORKS));

					final boolean useVideoCopy = useVideo;
					alertDialogBuilder.setPositiveButton(ContactDetailsActivity.this.getString(R.string.IDS_IGNORE),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									ContactDetailsActivity.this.binder.getService().getAVSignaling()
											.offer(ContactDetailsActivity.this.contact.sipaddress, useVideoCopy);
								}
							});
					alertDialogBuilder.setNegativeButton(ContactDetailsActivity.this.getString(R.string.IDS_CANCEL), null);

					alertDialogBuilder.show();

				} else {
					ContactDetailsActivity.this.binder.getService().getAVSignaling().offer(ContactDetailsActivity.this.contact.sipaddress, useVideo);
				}

			}
		}
	}

	private class SendSMSListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Reads the mobile number from the current contact at click time and opens an sms: URI
			// with ACTION_SENDTO; without a mobile number the click does nothing.
			if (contact != null) {
				Map<String, String> detailList = ContactHelper.detailListToMap(contact.contactdetails);
				String mobile = detailList.get("phonemobile");
				if (mobile != null) {
					sendSMSfromSmartphone(mobile);
				}
			}
		}

		private void sendSMSfromSmartphone(String phone) {
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + phone));
			startActivity(sendIntent);
		}

	}

	/**
	 * Posts a start-chat request with the SIP address and display name. A response is valid only
	 * with a non-null chat id; then the conversation parties are cached in the binder data, or
	 * skipped with a log line when unbound, and ChatActivity opens with "extra.chat.id".
	 */
	private class StartChatListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (contact != null) {
				XLog.d(TAG, "Start initiating chat conversation with " + contact.sipaddress);

				final AsyncRequestExecutor<Chat> executor = new AsyncRequestExecutor<Chat>(ContactDetailsActivity.this);
				executor.setOnResultListener(new AsyncRequestExecutor.OnResultListener<Chat>() {
					@Override
					public void onSucceeded(BaseResponse<Chat> response) {
						if (isValid(response)) {

							if (binder != null && binder.data() != null) {
								binder.data().cacheConversationParty(response.parsedData.id, response.parsedData.conversationParties);
							} else {
								XLog.e(TAG, "Could not cache ConversationParty infos - binder not connected");
							}

							Intent intent = new Intent(ContactDetailsActivity.this, ChatActivity.class);
							intent.putExtra("extra.chat.id", response.parsedData.id);
							startActivity(intent);
						} else {
							XLog.w(TAG, "Starting Chat failed. Invalid Server response: " + response);
						}
					}

					@Override
					public void onFailed(Exception e) {
						XLog.w(TAG, "Faild to initiate chat conversation.", e);
						handleError(R.string.IDS_ERROR_INITIATE_CHAT, e);
					}

					private boolean isValid(BaseResponse<Chat> response) {
						return response != null && response.parsedData != null && response.parsedData.id != null;
					}
				});
				executor.execute(new PostStartChatRequest(contact.sipaddress, contact.displayName));
			}
		}
	}

	/**
	 * Dispatches the add popup's items by actionId; ids other than 0 and 1 are ignored.
	 */
	private final class AddItemClickListener implements QuickAction.OnActionItemClickListener {
		public static final int ACTION_ITEM_TO_FAVORITES = 0;
		public static final int ACTION_ITEM_TO_ADDRESSBOOK = 1;

		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			switch (actionId) {
				case ACTION_ITEM_TO_FAVORITES:
					addToFavorites(contact);
					break;
				case ACTION_ITEM_TO_ADDRESSBOOK:
					addToAdressbook(contact);
					break;
			}
		}
	}

	/**
	 * Only actionId 0 is handled; configureActionBar fakes exactly that id for the remove button.
	 */
	private final class RemoveItemClickListener implements QuickAction.OnActionItemClickListener {
		public static final int ACTION_REMOVE_FORM_FAVORITE = 0;

		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			switch (actionId) {
				case ACTION_REMOVE_FORM_FAVORITE:
					askForRemoveFavorite(contact);
					break;
			}
		}
	}

	/**
	 * Returns the contact's SIP address without its "sip:" prefix, e.g. "sip:user@host" gives
	 * "user@host", but only with binder data, own presence and a SIP address present; otherwise
	 * null, which disables both AV buttons.
	 */
	private String getVideoXmppAddress(Contact contact) {

		if (this.binder != null && this.binder.data() != null && this.binder.data().getMyPresence() != null && contact != null) {

			contact.isDeviceLocal();
			Contact.isFavorite(contact, this.binder);

			if (contact.hasSIP()) {
				return trimSipPrefix(contact.sipaddress);
			}
		}

		return null;
	}

	private String extractSipDomain(String sip) {

		if (sip != null && sip.indexOf("@") >= 0) {
			return sip.substring(sip.indexOf("@"));
		}

		return null;
	}

	/**
	 * Prefix match is case-sensitive, so "SIP:user@host" comes back unchanged.
	 */
	private String trimSipPrefix(String sip) {
		String sipPrefix = "sip:";
		return sip.startsWith(sipPrefix) ? sip.substring(sipPrefix.length()) : sip;
	}

}
