/*
 * Robolectric tests cover the search screen, first against the server's directory and then against
 * the phone's own contacts. Each test gets a new AppDriver in setUp, and tearDown closes it. open
 * logs in, then keeps the search screen and its list. The helpers read the screen back as contact
 * names, as the empty view's text, or as the hint with its bold parts. Results arrive
 * asynchronously, so checks after a search poll with d.until. phone must run before open so that
 * the phone search reads its rows.
 */
package com.evvenex.apps.procallmobile.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Typeface;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.io.model.Contact;
import com.evvenex.apps.procallmobile.ui.favorites.FavoritesListAdapter;

import standin.contacts.DeviceContactsProvider;
import standin.server.StandInClient;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private AppDriver d;
	/**
	 * Set only by open, which the helpers below depend on.
	 */
	private SearchActivity s;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		d = new AppDriver();
	}

	@After
	public void tearDown() {
		d.close();
	}

	private void open() throws Exception {
		s = ContactSteps.searchScreen(d, "alice", "secret");
		list = (ListView) s.findViewById(android.R.id.list);
	}

	/**
	 * Returns only contact rows in list order. list.getCount also counts rows such as load-more,
	 * which are filtered out by view type.
	 */
	private List<String> names() {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getAdapter().getItemViewType(i) == FavoritesListAdapter.TYPE_CONTACT) {
				l.add(((Contact) list.getItemAtPosition(i)).displayName);
			}
		}
		return l;
	}

	private String emptyText() {
		return ((TextView) s.findViewById(android.R.id.empty)).getText().toString();
	}

	@Test
	public void searchesTheDirectoryTenAtATime() throws Exception {
		open();
		ContactSteps.search(d, s, "e");
		d.until("the first page", new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 0;
			}
		});
		// The first page has ten contacts followed by the load-more row at position 10.
		assertEquals(10, names().size());
		assertEquals(FavoritesListAdapter.TYPE_LOAD_MORE, list.getAdapter().getItemViewType(10));
		// The expected total comes from the server itself, with the same user and query, so the
		// test hard-codes no directory size.
		final int all = new StandInClient(d.http(), "alice", "secret").get("contacts/?search=e").json().getAsJsonObject()
				.getAsJsonArray("contactitems").size();
		assertTrue(all > 10);
		// Each poll selects the last row, which brings load-more into view and asks for the next
		// page. The wait ends when the count equals the total, which only happens once no
		// load-more row is left.
		d.until("scrolling to load the rest", new Callable<Boolean>() {
			public Boolean call() {
				list.setSelection(list.getCount() - 1);
				return list.getCount() == all;
			}
		});
		List<String> names = names();
		assertEquals(all, names.size());
		// Equal set and list sizes show that no page was appended twice.
		assertEquals(all, new java.util.HashSet<String>(names).size());
		assertTrue(names.contains("Bob Baker") && names.contains("Peter Klein"));

		ContactSteps.search(d, s, "zzz");
		d.until("the no-match text", new Callable<Boolean>() {
			public Boolean call() {
				return emptyText().equals("No match for zzz");
			}
		});
		assertEquals(0, list.getCount());

		ContactSteps.search(d, s, "Brandt");
		d.until("the Brandt rows", new Callable<Boolean>() {
			public Boolean call() {
				return names().equals(Arrays.asList("Dr. Anna Brandt", "Lukas Wagner"));
			}
		});
		((EditText) s.findViewById(R.id.SearchInput)).setText("");
		s.onSearchPressed(null);
		assertEquals(0, list.getCount());
		assertEquals("", emptyText());
	}

	/**
	 * Returns null when the hint is hidden. Otherwise it returns the trimmed text, then each bold
	 * span's trimmed text in brackets, in the order getSpans gives them. For example, "Search all
	 * names for Smith" with "Smith" bold gives "Search all names for Smith [Smith]".
	 */
	private String hint() {
		TextView h = (TextView) s.findViewById(R.id.searchHint);
		if (h.getVisibility() != View.VISIBLE) {
			return null;
		}
		Spanned text = (Spanned) h.getText();
		StringBuilder b = new StringBuilder(text.toString().trim());
		for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
			if (span.getStyle() == Typeface.BOLD) {
				b.append(" [").append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().trim()).append(']');
			}
		}
		return b.toString();
	}

	@Test
	public void hintFollowsTheInput() throws Exception {
		open();
		EditText in = (EditText) s.findViewById(R.id.SearchInput);
		in.requestFocus();
		in.setText("Smith");
		// The hint follows each setText without a search or idle, so it is read right away.
		assertEquals("Search all names for Smith [Smith]", hint());
		// A comma makes the input a detail search, and the field being typed is bold. "Smith,Jo"
		// is in the second field, First name. "Smith,Jo,Ex," is in the fourth, Postcode, city.
		in.setText("Smith,Jo");
		assertEquals("Detail search: Last name, First name, Company, Postcode, city, Phone number [Detail search:] [First name]", hint());
		in.setText("Smith,Jo,Ex,");
		assertTrue(hint().endsWith("[Postcode, city]"));
		// After Button2 the same text is offered again as a plain name search.
		s.findViewById(R.id.Button2).performClick();
		d.idle();
		in.requestFocus();
		assertEquals("Search all names for Smith,Jo,Ex, [Smith,Jo,Ex,]", hint());
		// Input of only a space hides the hint.
		in.setText(" ");
		assertEquals(null, hint());
	}

	private DeviceContactsProvider phone() {
		// The provider is registered under ContactsContract.AUTHORITY, so the app's contact
		// queries reach it. data takes a contact, a mime type, then column and value pairs.
		DeviceContactsProvider p = Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
		long anna = p.contact("Anna Berg", true, "com.example.account");
		p.data(anna, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "+49 30 1234567", Phone.TYPE, Phone.TYPE_MOBILE);
		p.data(anna, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "+49 30 7654321", Phone.TYPE, Phone.TYPE_WORK);
		p.data(anna, Email.CONTENT_ITEM_TYPE, Email.DATA, "anna@berg.example.com", Email.TYPE, Email.TYPE_WORK);
		p.data(anna, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, "Berg Bakery");
		p.data(anna, StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.TYPE, StructuredPostal.TYPE_WORK, StructuredPostal.STREET,
				"Mill Lane 3", StructuredPostal.POSTCODE, "10117", StructuredPostal.CITY, "Berlin", StructuredPostal.COUNTRY, "Germany");
		p.data(anna, Website.CONTENT_ITEM_TYPE, Website.URL, "berg.example.com", Website.TYPE, Website.TYPE_HOMEPAGE);
		p.contact("Lee Ann Ray", true, "com.example.account");
		long tom = p.contact("Tom Klein", true, "com.example.account");
		p.data(tom, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, "Annex Tools");
		p.data(tom, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "0171 555 1234", Phone.TYPE, Phone.TYPE_MOBILE);
		// The contact added with false is the one no search lists.
		long hidden = p.contact("Annika Hidden", false, "com.example.account");
		p.data(hidden, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "0171 555 1235", Phone.TYPE, Phone.TYPE_MOBILE);
		p.contact("Bert Miller", true, "com.example.account");
		return p;
	}

	/**
	 * Names must equal the expected list exactly, including its order.
	 */
	private void searchPhone(String text, final List<String> expected) throws Exception {
		ContactSteps.search(d, s, text);
		d.until(expected + " from the phone", new Callable<Boolean>() {
			public Boolean call() {
				return names().equals(expected);
			}
		});
	}

	@Test
	public void searchesThePhonesContacts() throws Exception {
		phone();
		open();
		// Button2 switches the search to the phone's contacts before searching.
		s.findViewById(R.id.Button2).performClick();
		// "ann" matches two contacts by name and the third only by its company, "Annex Tools". The
		// contact added with false also contains "Ann" in its name but is excluded. The results
		// are in alphabetical order.
		searchPhone("ann", Arrays.asList("Anna Berg", "Lee Ann Ray", "Tom Klein"));
		ContactSteps.tap(d, list, "Anna Berg");
		SearchedContactDetailsActivity c = d.next(SearchedContactDetailsActivity.class);
		// Numbers come first, then e-mail, web page, company and address, with the data source
		// last.
		assertEquals(Arrays.asList("Mobile: +49 30 1234567", "Business: +49 30 7654321", "E-mail: anna@berg.example.com",
				"Web page: berg.example.com", "Company: Berg Bakery", "Business address: Mill Lane 3 10117 Berlin Germany",
				"Data source: This phone"), ContactSteps.rows(c));
		assertTrue(c.findViewById(R.id.contact_send_sms).isEnabled());
		assertTrue(!c.findViewById(R.id.contact_start_chat).isEnabled());
	}

	@Test
	public void phoneSearchMatchesNumbersAndListsAllVisible() throws Exception {
		phone();
		open();
		s.findViewById(R.id.Button2).performClick();
		// The contact added with false also has a number containing "555 123" ("0171 555 1235"),
		// yet only the visible one is listed.
		searchPhone("555 123", Arrays.asList("Tom Klein"));
		// Matches on the e-mail address.
		searchPhone("@berg", Arrays.asList("Anna Berg"));
		// "*" lists every visible contact.
		searchPhone("*", Arrays.asList("Anna Berg", "Bert Miller", "Lee Ann Ray", "Tom Klein"));
		ContactSteps.tap(d, list, "Lee Ann Ray");
		SearchedContactDetailsActivity c = d.next(SearchedContactDetailsActivity.class);
		// A contact with no data shows only the data source and the plain "Unknown contact" text.
		assertEquals(Arrays.asList("Data source: This phone", "Unknown contact"), ContactSteps.rows(c));
	}
}
