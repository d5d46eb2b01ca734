/*
 * Maps strings to strings by wrapping a HashMap, and iterates over the keys. The constructor is
 * package-private, so instances come from this package, for example MailMerge.getMergeFields.
 */
package com.zaldavan.style;

import java.util.HashMap;
import java.util.Iterator;

public class NameValueMap implements Iterable<String> {
	private HashMap map = new HashMap();

	NameValueMap() {
	}

	public int size() {
		return map.size();
	}

	/**
	 * Returns null both for a missing key and for a key mapped to null. Use containsKey to tell
	 * the two apart.
	 */
	public String get(String key) {
		return (String) map.get(key);
	}

	public void put(String key, String value) {
		map.put(key, value);
	}

	/**
	 * Iterates the map's keys.
	 */
	@Override
	public Iterator iterator() {
		return map.keySet().iterator();
	}

	/**
	 * Does exactly what put does, replacing any existing value for the key.
	 */
	public void set(String key, String value) {
		map.put(key, value);
	}

	public boolean containsKey(String key) {
		return map.containsKey(key);
	}

	public boolean containsValue(String value) {
		return map.containsValue(value);
	}

	public void remove(String key) {
		map.remove(key);
	}

	public void clear() {
		map.clear();
	}
}
