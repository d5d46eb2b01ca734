package com.zaldavan.style;

/**
 * The document is encrypted with a method that cannot be read.
 */
public class UnsupportedEncryptionException extends Exception {
	/**
	 * Package-private, so only this package creates it; callers elsewhere can only catch it.
	 */
	UnsupportedEncryptionException(String message) {
		super(message);
	}
}
