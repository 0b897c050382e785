/*
 * Wraps one private SharedPreferences file with typed getters and setters. A getter returns the
 * default when the key is missing or holds another type, and doubles are stored and read back as
 * text.
 */
package jp.ne.valrevex.util.andr_applet;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;

/**
 * The game's settings, kept in SharedPreferences. A change is seen at once and written to storage in
 * the background; commit writes synchronously. Doubles are stored as their text.
 */
public class SettingsStore {
	private final SharedPreferences prefs;

	public SettingsStore(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Keys starting with prefix, or all keys when prefix is null.
	 */
	public String[] listKeys(String prefix) {
		ArrayList<String> keys = new ArrayList<String>();
		// SharedPreferences has no prefix query, so every key is scanned.
		for (String key : prefs.getAll().keySet()) {
			if (prefix == null || key.startsWith(prefix)) {
				keys.add(key);
			}
		}
		return keys.toArray(new String[0]);
	}

	public Object getValue(String key) {
		Map<String, ?> all = prefs.getAll();
		return all.get(key);
	}

	public boolean contains(String key) {
		return prefs.contains(key);
	}

	public String getString(String key, String def) {
		Object v = getValue(key);
		// Any stored type is turned into text, so a stored int 5 is read as "5".
		return v == null ? def : v.toString();
	}

	public int getInt(String key, int def) {
		Object v = getValue(key);
		// A value stored as another type, such as a double kept as text, returns def instead of
		// being converted.
		return v instanceof Integer ? (Integer) v : def;
	}

	public double getDouble(String key, double def) {
		try {
			// A missing key makes getString return null, and parseDouble then throws, as it also
			// does for text it cannot parse, so both cases return def. A stored "1.5" gives 1.5.
			return Double.parseDouble(getString(key, null));
		} catch (Exception e) {
			return def;
		}
	}

	public boolean getBoolean(String key, boolean def) {
		Object v = getValue(key);
		return v instanceof Boolean ? (Boolean) v : def;
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public void putDouble(String key, double value) {
		// Stored as text because SharedPreferences has no double type; getDouble parses it back.
		prefs.edit().putString(key, Double.toString(value)).apply();
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public void remove(String key) {
		prefs.edit().remove(key).apply();
	}

	public void commit() {
		// commit writes synchronously and blocks the calling thread, unlike the apply calls above.
		prefs.edit().commit();
	}
}
