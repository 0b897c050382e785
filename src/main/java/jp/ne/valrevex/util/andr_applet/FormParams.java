/*
 * Keeps form fields in a LinkedHashMap, so keys() lists them in first-put order; putting an
 * existing key again replaces its value but keeps its position.
 */
package jp.ne.valrevex.util.andr_applet;

import java.util.LinkedHashMap;

/**
 * The fields of a form post, kept in the order they were put.
 */
public class FormParams {
	private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}

	public Object[] keys() {
		return values.keySet().toArray();
	}
}
