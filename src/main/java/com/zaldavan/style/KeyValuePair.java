/*
 * Holds an immutable key and value; parse builds one from "key:value" text, or returns null when
 * either trimmed half is blank.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.StringUtils2;

class KeyValuePair {
	private String key;
	private String value;

	KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	String getKey() {
		return key;
	}

	String getValue() {
		return value;
	}

	static KeyValuePair parse(String text) {
		// Only the first two parts are used; for example, " a : b " gives key "a" and value "b",
		// and any parts after the second are ignored.
		String[] parts = StringUtils2.splitOnChar(text, ':');
		if (parts.length < 2)
			return null;
		String key = StringUtils2.trim(parts[0]);
		String value = StringUtils2.trim(parts[1]);
		if (Checks.hasText(key) && Checks.hasText(value))
			return new KeyValuePair(key, value);
		return null;
	}

}
