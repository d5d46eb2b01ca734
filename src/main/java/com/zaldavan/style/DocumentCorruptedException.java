/*
 * Checked exception for documents that cannot be loaded; the cause-only constructor supplies a
 * fixed message around the wrapped exception.
 */
package com.zaldavan.style;

public class DocumentCorruptedException extends Exception {
	DocumentCorruptedException(String message) {
		super(message);
	}
	DocumentCorruptedException(String message, Exception inner) {
		super(message, inner);
	}
	DocumentCorruptedException(Exception inner) {
		this("The document appears to be corrupted and cannot be loaded.", inner);
	}
}
