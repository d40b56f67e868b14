/*
 * Part of the stand-in for the communications server (stubs/server): JSON building and reading
 * helpers, the server's date format (dd-MM-yyyy-HH:mm:ss, UTC) and phone number handling.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class Json {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private Json() {
	}

	/** An object from key/value pairs; null values are left out. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static JsonObject put(JsonObject o, String key, Object value) {
		JsonElement e = el(value);
		if (e != null) {
			o.add(key, e);
		}
		return o;
	}

	static JsonElement el(Object v) {
		if (v == null) {
			return null;
		} else if (v instanceof JsonElement) {
			return (JsonElement) v;
		} else if (v instanceof String) {
			return new JsonPrimitive((String) v);
		} else if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		} else if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		} else if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object o : (Collection<?>) v) {
				JsonElement x = el(o);
				a.add(x == null ? JsonNull.INSTANCE : x);
			}
			return a;
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	/** The list wrapper that every event type and list answer uses. */
	static JsonObject wrap(String listKey, List<? extends JsonElement> items, boolean initial) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return obj("count", items.size(), "initialdata", initial, listKey, a);
	}

	static JsonObject parse(String text) {
		try {
			JsonElement e = JsonParser.parseString(text == null || text.trim().isEmpty() ? "{}" : text);
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException ex) {
			return null;
		}
	}

	static JsonObject copy(JsonObject o) {
		return o == null ? null : o.deepCopy();
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static boolean bool(JsonObject o, String key, boolean def) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? def : e.getAsBoolean();
	}

	static int num(JsonObject o, String key, int def) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? def : e.getAsInt();
	}

	static JsonObject o(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	static JsonArray a(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	/** Dates as the app reads them: dd-MM-yyyy-HH:mm:ss in UTC. */
	static String date(long millis) {
		SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy-HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(millis));
	}

	/** A number as a PBX dials it ("+", digits, "*", "#"), or null when it is not dialable. */
	static String dialable(String number) {
		if (number == null) {
			return null;
		}
		String n = number.replaceAll("[\\s\\-/().]", "");
		if (n.startsWith("tel:")) {
			n = n.substring(4);
		}
		return n.matches("\\+?[0-9*#]{2,32}") ? n : null;
	}

	/** Digits only, for comparing numbers written differently. */
	static String digits(String number) {
		return number == null ? "" : number.replaceAll("[^0-9]", "");
	}
}
