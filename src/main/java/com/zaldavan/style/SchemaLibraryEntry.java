package com.zaldavan.style;

/**
 * One w:schema of the document's schema library.
 */
class SchemaLibraryEntry {
	final String uri;
	final String manifestLocation;
	final String schemaLanguage;
	final String schemaLocation;

	/**
	 * Stored as given; no value is checked or defaulted here.
	 */
	SchemaLibraryEntry(String uri, String manifestLocation, String schemaLanguage, String schemaLocation) {
		this.uri = uri;
		this.manifestLocation = manifestLocation;
		this.schemaLanguage = schemaLanguage;
		this.schemaLocation = schemaLocation;
	}
}
