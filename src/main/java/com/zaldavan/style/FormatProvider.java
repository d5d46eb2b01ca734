package com.zaldavan.style;

/**
 * Something that gives its value as a formula value.
 */
interface FormatProvider {
	/**
	 * Callers must handle a checked Exception from the conversion.
	 */
	FormatBase toFormat() throws Exception;
}
