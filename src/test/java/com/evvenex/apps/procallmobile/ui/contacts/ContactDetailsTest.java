/*
 * Robolectric tests of the contact details screens: showing a favourite and following its presence
 * events, dialling through the line choice, adding and removing favourites, and handing off to
 * mail, web, map, SMS, the address book and chat. Screens are reached through ContactSteps and
 * LoginSteps. The private helpers read views, press action bar buttons and popup items, and pick
 * entries from list dialogs, calling d.idle so the app settles before the next assertion. Outside
 * apps are faked by registering activities with the shadow package manager or a device contacts
 * provider.
 */
package com.evvenex.apps.procallmobile.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.io.model.Line;
import com.evvenex.apps.procallmobile.ui.LoginSteps;
import com.evvenex.apps.procallmobile.ui.ScreenSteps;
import com.evvenex.apps.procallmobile.ui.chats.ChatActivity;
import com.evvenex.apps.procallmobile.ui.favorites.FavoritesActivity;
import com.evvenex.apps.procallmobile.ui.lines.LineCallActivity;

import com.google.gson.JsonElement;

import standin.contacts.DeviceContactsProvider;
import standin.server.StandInClient;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailsTest {
	private AppDriver d;

	@Before
	public void setUp() throws Exception {
		d = new AppDriver();
	}

	@After
	public void tearDown() {
		d.close();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int stateIcon(Activity a) {
		// The shadow gives the resource id the drawable was built from, so it can be compared with
		// R.drawable constants.
		return shadowOf(((ImageView) a.findViewById(R.id.contact_status)).getDrawable()).getCreatedFromResId();
	}

	private void imageShown(final Activity a) throws Exception {
		d.until("the contact's picture", new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) a.findViewById(R.id.contact_image)).getDrawable() != null;
			}
		});
	}

	/** Presses the action bar button with this icon and, when given, the item of its popup. */
	private void action(Activity a, int icon, String item) {
		ScreenSteps.action(d, a, icon);
		if (item != null) {
			// The popup opened last; the item is found by its title text and its parent row gets
			// the click.
			View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			((View) ContactSteps.find(popup, R.id.tv_title, item).getParent()).performClick();
			d.idle();
		}
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** Picks an entry of the list in the dialog shown last (a dial or rights choice). */
	private List<String> choose(int position) {
		AlertDialog dialog = LoginSteps.dialog();
		// List dialogs expose their list either through getListView or through a custom layout
		// using android.R.id.list.
		ListView list = dialog.getListView() != null ? dialog.getListView() : (ListView) dialog.findViewById(android.R.id.list);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every entry is recorded before the click and returned, so callers check the offer
			// and the choice in one step.
			items.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		list.performItemClick(null, position, 0);
		d.idle();
		return items;
	}

	private Contact favorite(Activity a, String name) {
		// Looks the name up in the app's loaded favourites, not in the screen; null when there is
		// no match.
		for (Contact c : ((ContactDetailsActivity) a).binder.data().getFavorites()) {
			if (name.equals(c.displayName)) {
				return c;
			}
		}
		return null;
	}

	@Test
	public void showsAFavouriteAndFollowsItsEvents() throws Exception {
		final ContactDetailsActivity c = ContactSteps.favorite(d, "alice", "secret", "Bob Baker");
		assertEquals("Bob Baker", text(c, R.id.contact_name));
		assertEquals("Working on the quarterly report", text(c, R.id.contact_note));
		// A busy contact without a picture uses the busy icon variant without image.
		assertEquals(R.drawable.state_busy_without_image, stateIcon(c));
		assertEquals("Team", text(c, R.id.contacts_rights));
		// The rights row can be used only for a favourite.
		assertTrue(c.findViewById(R.id.contacts_rights_row).isEnabled());
		assertEquals(Arrays.asList("Mobile: +49 170 5550 102", "Business: +49 30 5550 102", "E-mail: bob@example.org",
				"Company: Example Ltd", "Position: Controller", "Department: Finance", "Business address Berlin"), ContactSteps.rows(c));
		imageShown(c);

		// The contact changes its own presence; the screen follows through events, with no reload.
		new StandInClient(d.http(), "bob", "builder").put("me/presence/", "{\"state\":\"DONOTDISTURB\",\"message\":\"In a meeting\"}");
		d.until("Bob's new presence", new Callable<Boolean>() {
			public Boolean call() {
				return text(c, R.id.contact_note).equals("In a meeting") && stateIcon(c) == R.drawable.state_do_not_disturb_without_image;
			}
		});
	}

	@Test
	public void callsANumberFromTheDetails() throws Exception {
		ContactDetailsActivity c = ContactSteps.favorite(d, "alice", "secret", "Bob Baker");
		ContactSteps.row(c, R.string.IDS_PHONE_MOBILE).performClick();
		assertEquals("Call +49 170 5550 102 from:", ((TextView) LoginSteps.dialog().findViewById(android.R.id.text1)).getText().toString());
		// Position 1 is the first line after "This phone"; the call goes out on that line.
		assertEquals(Arrays.asList("This phone", "Line +49305550101", "Line +49305550191"), choose(1));
		assertEquals("L101", callScreenLine());
		// The server records exactly one call for the caller.
		assertEquals(1, d.server.getCalls("alice").size());

		ContactSteps.row(c, R.string.IDS_PHONE_MOBILE).performClick();
		// "This phone" hands the number to the system dialler as an ACTION_CALL intent.
		choose(0);
		Intent call = d.nextIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+49 170 5550 102", call.getData().toString());
	}

	@Test
	public void offersOnlyRemoteOfficeLinesWhenThereAreAny() throws Exception {
		// With remote office enabled on a line before login, the dialog offers that line as
		// "Remote office" instead of the listed lines.
		new StandInClient(d.http(), "alice", "secret").put("me/line/L191/", "{\"remoteoffice\":{\"enabled\":true,\"destination\":\"+49 170 5550 101\"}}");
		ContactDetailsActivity c = ContactSteps.favorite(d, "alice", "secret", "Carol Chen");
		ContactSteps.row(c, R.string.IDS_PHONE_BUSINESS).performClick();
		assertEquals(Arrays.asList("This phone", "Remote office"), choose(1));
		assertEquals("L191", callScreenLine());
	}

	/** The line of the call screen that the app opens for a new call. */
	private String callScreenLine() throws Exception {
		Intent screen = d.nextIntent();
		assertEquals(LineCallActivity.class.getName(), screen.getComponent().getClassName());
		return ((Line) screen.getParcelableExtra("extra.line")).id;
	}

	@Test
	public void addsAFavouriteWithItsPicture() throws Exception {
		SearchActivity s = ContactSteps.searchScreen(d, "bob", "builder");
		ContactSteps.favoritesLoaded(d, s);
		ContactSteps.search(d, s, "Carol");
		ContactSteps.tap(d, (ListView) s.findViewById(android.R.id.list), "Carol Chen");
		final SearchedContactDetailsActivity c = d.next(SearchedContactDetailsActivity.class);
		// A contact that is not a favourite has its rights row disabled.
		assertFalse(c.findViewById(R.id.contacts_rights_row).isEnabled());
		imageShown(c);
		// the favourites event of the new contact comes before the server's answer
		d.server.setRepliesAfterEvents(true);
		action(c, R.drawable.ic_action_add, "Add to favorites");
		d.until("the success message", new Callable<Boolean>() {
			public Boolean call() {
				return LoginSteps.dialog() != null && message(LoginSteps.dialog()).equals("Carol Chen was added to your favorites.");
			}
		});
		d.until("Carol among the favourites with her picture, and her rights shown", new Callable<Boolean>() {
			public Boolean call() {
				Contact f = favorite(c, "Carol Chen");
				// After adding, the favourite has a server picture path starting with
				// "images/fav-" and the rights level shows "Public".
				return f != null && f.imageUri != null && f.imageUri.startsWith("images/fav-") && text(c, R.id.contacts_rights).equals("Public");
			}
		});
		assertTrue(c.findViewById(R.id.contacts_rights_row).isEnabled());
		// Even with the event ahead of the reply, the new favourite appears exactly once.
		assertEquals(1, Collections.frequency(c.binder.data().getFavorites(), favorite(c, "Carol Chen")));
	}

	@Test
	public void changesTheLevelAndRemovesWithTheLockQuestion() throws Exception {
		final ContactDetailsActivity c = ContactSteps.favorite(d, "alice", "secret", "Bob Baker");
		c.findViewById(R.id.contacts_rights_row).performClick();
		// The rights choice lists all five levels; position 4 picks PERSONAL.
		assertEquals(Arrays.asList("LOCKED", "PUBLIC", "COMPANY", "TEAM_MEMBER", "PERSONAL"), choose(4));
		d.until("the new level, also in the favourites list", new Callable<Boolean>() {
			public Boolean call() {
				return text(c, R.id.contacts_rights).equals("Personal") && favorite(c, "Bob Baker").rights == Contact.Right.PERSONAL;
			}
		});

		action(c, R.drawable.ic_action_remove, null);
		// Removal asks twice: first to confirm the removal, then whether to block the contact.
		assertEquals("Remove from your favorites: 'Bob Baker'", message(LoginSteps.dialog()));
		LoginSteps.press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Do you really want to block Bob Baker?", ((TextView) LoginSteps.dialog().findViewById(R.id.message)).getText().toString());
		LoginSteps.press(d, DialogInterface.BUTTON_POSITIVE);
		d.until("Bob to be removed", new Callable<Boolean>() {
			public Boolean call() {
				return c.isFinishing() && favorite(c, "Bob Baker") == null;
			}
		});
		assertFalse(new StandInClient(d.http(), "alice", "secret").get("favorites/").body.contains("Bob Baker"));
	}

	@Test
	public void remembersTheAnswerToTheLockQuestion() throws Exception {
		FavoritesActivity f = ContactSteps.favorites(d, "alice", "secret");
		final ContactDetailsActivity carol = ContactSteps.details(d, f, "Carol Chen");
		action(carol, R.drawable.ic_action_remove, null);
		LoginSteps.press(d, DialogInterface.BUTTON_POSITIVE);
		((CheckBox) LoginSteps.dialog().findViewById(R.id.checkbox)).setChecked(true);
		// With the checkbox set, the negative answer is remembered and the contact is still
		// removed.
		LoginSteps.press(d, DialogInterface.BUTTON_NEGATIVE);
		d.until("Carol to be removed", new Callable<Boolean>() {
			public Boolean call() {
				return carol.isFinishing();
			}
		});

		final ContactDetailsActivity bob = ContactSteps.details(d, f, "Bob Baker");
		action(bob, R.drawable.ic_action_remove, null);
		// Dialogs counted before the second removal; an equal count afterwards proves the lock
		// question was not shown again.
		int shown = ShadowDialog.getShownDialogs().size();
		LoginSteps.press(d, DialogInterface.BUTTON_POSITIVE);
		d.until("Bob to be removed without asking again", new Callable<Boolean>() {
			public Boolean call() {
				return bob.isFinishing();
			}
		});
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		String left = new StandInClient(d.http(), "alice", "secret").get("favorites/").body;
		assertFalse(left.contains("Carol Chen") || left.contains("Bob Baker"));
	}

	@Test
	public void handsOffToOtherApps() throws Exception {
		SearchActivity s = ContactSteps.searchScreen(d, "alice", "secret");
		ContactSteps.search(d, s, "Brandt");
		ContactSteps.tap(d, (ListView) s.findViewById(android.R.id.list), "Dr. Anna Brandt");
		SearchedContactDetailsActivity c = d.next(SearchedContactDetailsActivity.class);

		ContactSteps.row(c, R.string.IDS_SEND_EMAIL).performClick();
		// Before any mail handler is registered, the app shows a message instead of an intent.
		assertEquals("No e-mail app is installed.", message(LoginSteps.dialog()));
		// Registers a handler for ACTION_SEND with type plain/text; the next tap goes through a
		// chooser.
		install(Intent.ACTION_SEND, null, "plain/text");
		ContactSteps.row(c, R.string.IDS_SEND_EMAIL).performClick();
		Intent mail = chosen("E-mail");
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("brandt@brandt-medical.example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		ContactSteps.row(c, R.string.IDS_CHATLINK_WEB).performClick();
		// The web address opens as a direct view intent, without a chooser.
		assertEquals(Uri.parse("http://www.brandt-medical.example.com"), d.nextIntent().getData());

		// A geo handler is registered so the address opens through the "Show map" chooser.
		install(Intent.ACTION_VIEW, "geo", null);
		ContactSteps.row(c, R.string.IDS_ADDRESS_BUSINESS).performClick();
		assertEquals("geo:0,0?q=Hospital Road 7,80331 Munich,Germany", chosen("Show map").getData().toString());

		c.findViewById(R.id.contact_send_sms).performClick();
		Intent sms = d.nextIntent();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("sms:+49 171 4440 201", sms.getData().toString());
		// The chat button is disabled for this contact found by search.
		assertFalse(c.findViewById(R.id.contact_start_chat).isEnabled());
	}

	private static void install(String action, String scheme, String type) throws Exception {
		// A made-up component named after the action, so each install registers its own activity.
		ComponentName app = new ComponentName("org.example.app", "org.example.app." + action);
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(app);
		IntentFilter filter = new IntentFilter(action);
		// The default category is added because implicit intents resolve only to filters that
		// declare it.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (scheme != null) {
			filter.addDataScheme(scheme);
		}
		if (type != null) {
			filter.addDataType(type);
		}
		pm.addIntentFilterForActivity(app, filter);
	}

	private Intent chosen(String title) throws Exception {
		Intent chooser = d.nextIntent();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		// The intent wrapped in the chooser is the one the chosen app would get.
		return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void addsToTheAddressBookWithThePicture() throws Exception {
		// Registered under ContactsContract's authority, so the app's writes to device contacts
		// land in this provider.
		DeviceContactsProvider phone = Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
		ContactDetailsActivity c = ContactSteps.favorite(d, "alice", "secret", "Bob Baker");
		imageShown(c);
		action(c, R.drawable.ic_action_add, "Add to address book");
		Intent insert = d.nextIntent();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_TYPE, insert.getType());
		assertEquals("Bob Baker", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("+49 170 5550 102", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		assertEquals("+49 30 5550 102", insert.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
		assertEquals("bob@example.org", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
		assertEquals("Example Ltd", insert.getStringExtra(ContactsContract.Intents.Insert.COMPANY));

		// The contact the address book app would have saved, returned as its content Uri below.
		long saved = phone.contact("Bob Baker", true, "com.example.account");
		shadowOf(c).receiveResult(insert, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/contacts/" + saved)));
		// On RESULT_OK the app writes the picture shown on screen as one photo row of the saved
		// contact.
		assertEquals(1, phone.dataOf(saved, Photo.CONTENT_ITEM_TYPE).size());
		assertTrue(((byte[]) phone.dataOf(saved, Photo.CONTENT_ITEM_TYPE).get(0).get(Photo.PHOTO)).length > 0);
	}

	@Test
	public void startsAChatOnTheServersChatAndOffersAudioAndVideo() throws Exception {
		// One camera is registered before the screen opens; the video chat button is then enabled.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ContactDetailsActivity c = ContactSteps.favorite(d, "alice", "secret", "Bob Baker");
		assertEquals(View.VISIBLE, ((View) c.findViewById(R.id.contact_start_audiochat).getParent()).getVisibility());
		assertTrue(c.findViewById(R.id.contact_start_audiochat).isEnabled());
		assertTrue(c.findViewById(R.id.contact_start_videochat).isEnabled());

		c.findViewById(R.id.contact_start_chat).performClick();
		String id = d.next(ChatActivity.class).getIntent().getStringExtra("extra.chat.id");
		List<String> bobs = new ArrayList<String>();
		for (JsonElement e : new StandInClient(d.http(), "bob", "builder").get("chats/").json().getAsJsonObject().getAsJsonArray("chatitems")) {
			bobs.add(e.getAsJsonObject().get("id").getAsString());
		}
		// The chat id the app opened is among the partner's chats, so the app used a chat that
		// exists on the server.
		assertTrue(bobs.contains(id));
	}
}
