package com.zaldavan.style;

/**
 * Receives a field argument once a prompting field action has run (see DeferredAction and
 * PromptAction, which hand it the first argument of the field code).
 */
interface FieldCallback {
	/**
	 * Declared to throw any checked exception, so callers must handle or pass on a failing
	 * callback.
	 */
	void accept(FieldArgument argument) throws Exception;
}
