package com.zaldavan.style;

/**
 * The document's theme font languages (w:themeFontLang): the default, East Asian and bidi
 * language ids.
 */
class SchemaReference {
	int defaultLanguage;
	int eastAsiaLanguage;
	int bidiLanguage;

	/**
	 * Copies the three ids, so changing the copy leaves this one as it was.
	 */
	SchemaReference copy() {
		SchemaReference copy = new SchemaReference();
		copy.defaultLanguage = defaultLanguage;
		copy.eastAsiaLanguage = eastAsiaLanguage;
		copy.bidiLanguage = bidiLanguage;
		return copy;
	}
}
