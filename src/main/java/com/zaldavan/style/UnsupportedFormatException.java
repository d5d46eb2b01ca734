package com.zaldavan.style;

/**
 * The document is in a file format that cannot be read.
 */
public class UnsupportedFormatException extends Exception {
	/**
	 * Package-private, so only this package creates it; callers elsewhere can only catch it.
	 */
	UnsupportedFormatException(String message) {
		super(message);
	}
}
