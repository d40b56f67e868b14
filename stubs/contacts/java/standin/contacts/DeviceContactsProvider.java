/*
 * Stand-in for the device's contacts provider (authority com.android.contacts), a host part that
 * Robolectric does not have. A test registers it with Robolectric.setupContentProvider and gives it
 * rows; it answers the queries the app makes (LocalContactSearchExecutor's searches and detail
 * lookups, the contact photo lookup, and ContactDetailsActivity.setContactPhoto's lookups and
 * insert) by evaluating their selections over those rows: col = ?, col == 'x', col > n and
 * col LIKE ? (case-insensitive), AND binding before OR, as SQL does.
 */
package standin.contacts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

public class DeviceContactsProvider extends ContentProvider {
	private static final Pattern TERM = Pattern.compile("(\\w+)\\s*(==|=|>|LIKE)\\s*(\\?|'[^']*'|-?\\d+)", Pattern.CASE_INSENSITIVE);

	private final List<Map<String, Object>> contacts = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> rawContacts = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	/** Adds a contact (with one raw contact of the given account type) and returns its id. */
	public long contact(String name, boolean visible, String accountType) {
		long id = contacts.size() + 1;
		contacts.add(row("_id", id, "display_name", name, "in_visible_group", visible ? 1 : 0));
		rawContacts.add(row("_id", id + 100, "contact_id", id, "account_type", accountType));
		return id;
	}

	/** Adds a data row of a contact: its MIME type and column/value pairs (data1, data2, ...). */
	public void data(long contactId, String mimetype, Object... columnsAndValues) {
		Map<String, Object> r = row(columnsAndValues);
		r.put("_id", (long) data.size() + 1);
		r.put("raw_contact_id", contactId + 100);
		r.put("mimetype", mimetype);
		data.add(r);
	}

	/** The data rows of a contact with the given MIME type. */
	public List<Map<String, Object>> dataOf(long contactId, String mimetype) {
		return select(joined(mimetype), "contact_id = ?", new String[] {String.valueOf(contactId)});
	}

	private static Map<String, Object> row(Object... columnsAndValues) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			r.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
		}
		return r;
	}

	/** Data rows with their contact's columns, as the provider's data view shows them. */
	private List<Map<String, Object>> joined(String mimetype) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : data) {
			if (mimetype == null || mimetype.equals(d.get("mimetype"))) {
				Map<String, Object> r = new LinkedHashMap<String, Object>(d);
				long contactId = (Long) d.get("raw_contact_id") - 100;
				r.put("contact_id", contactId);
				r.putAll(select(contacts, "_id = ?", new String[] {String.valueOf(contactId)}).get(0));
				r.put("_id", d.get("_id"));
				l.add(r);
			}
		}
		return l;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		List<String> p = uri.getPathSegments();
		List<Map<String, Object>> table;
		if (p.equals(Collections.singletonList("contacts"))) {
			table = contacts;
		} else if (p.size() == 3 && p.get(0).equals("contacts") && p.get(2).equals("photo")) {
			table = select(joined(Photo.CONTENT_ITEM_TYPE), "contact_id = ?", new String[] {p.get(1)});
		} else if (p.equals(Collections.singletonList("raw_contacts"))) {
			table = rawContacts;
		} else if (p.equals(Collections.singletonList("data"))) {
			table = joined(null);
		} else if (p.size() == 2 && p.get(0).equals("data")) {
			String kind = p.get(1);
			table = joined(kind.equals("phones") ? Phone.CONTENT_ITEM_TYPE : kind.equals("emails") ? Email.CONTENT_ITEM_TYPE
					: kind.equals("postals") ? StructuredPostal.CONTENT_ITEM_TYPE : kind);
		} else {
			// Only these paths are answered here; any other URI throws, while the device's
			// contacts provider serves many more.
			throw new UnsupportedOperationException("no stand-in for " + uri);
		}
		List<Map<String, Object>> rows = select(table, selection, args);
		if (sortOrder != null) {
			// Only the first word of sortOrder is used, and rows always sort ascending as
			// case-insensitive text, so "x DESC" sorts ascending and "10" comes before "9", unlike
			// SQLite.
			final String column = sortOrder.split(" ")[0];
			Collections.sort(rows, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return String.valueOf(a.get(column)).compareToIgnoreCase(String.valueOf(b.get(column)));
				}
			});
		}
		if (projection == null) {
			Set<String> all = new LinkedHashSet<String>();
			for (Map<String, Object> r : table) {
				all.addAll(r.keySet());
			}
			all.add("_id");
			projection = all.toArray(new String[0]);
		}
		MatrixCursor c = new MatrixCursor(projection);
		for (Map<String, Object> r : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = r.get(projection[i]);
			}
			c.addRow(values);
		}
		return c;
	}

	private static List<Map<String, Object>> select(List<Map<String, Object>> table, String where, String[] args) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : table) {
			if (matches(r, where, args)) {
				l.add(r);
			}
		}
		return l;
	}

	private static boolean matches(Map<String, Object> row, String where, String[] args) {
		if (where == null) {
			return true;
		}
		int next = 0;
		boolean any = false;
		for (String or : where.trim().split("(?i)\\s+OR\\s+")) {
			boolean all = true;
			for (String term : or.split("(?i)\\s+AND\\s+")) {
				Matcher m = TERM.matcher(term.trim());
				if (!m.matches()) {
					// A selection that uses other SQL, such as parentheses or IN, throws here,
					// where the real provider would run it.
					throw new UnsupportedOperationException("no stand-in for the selection " + term);
				}
				String operand = m.group(3);
				String value = operand.equals("?") ? args[next++] : operand.replace("'", "");
				Object v = row.get(m.group(1));
				String op = m.group(2).toUpperCase(Locale.ROOT);
				if (op.equals("LIKE")) {
					String regex = ("\\Q" + value.toLowerCase(Locale.ROOT) + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
					all &= v != null && String.valueOf(v).toLowerCase(Locale.ROOT).matches(regex);
				} else if (op.equals(">")) {
					all &= v != null && Double.parseDouble(String.valueOf(v)) > Double.parseDouble(value);
				} else {
					all &= v != null && String.valueOf(v).equals(value);
				}
			}
			any |= all;
		}
		return any;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (!uri.getPathSegments().equals(Collections.singletonList("data"))) {
			throw new UnsupportedOperationException("no stand-in for inserting into " + uri);
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (String k : values.keySet()) {
			r.put(k, values.get(k));
		}
		r.put("_id", (long) data.size() + 1);
		r.put("raw_contact_id", values.getAsLong("raw_contact_id"));
		data.add(r);
		return Uri.withAppendedPath(uri, String.valueOf(data.size()));
	}

	@Override
	public String getType(Uri uri) {
		// Gives null for every URI, where the contacts provider returns MIME types such as
		// vnd.android.cursor.dir/contact.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// Delete and update always throw here; the contacts provider supports both.
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		throw new UnsupportedOperationException();
	}
}
