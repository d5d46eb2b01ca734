package com.zaldavan.style;

/**
 * A piece of HTML output held back until the document is written; a task blocked by a pending one
 * waits for it.
 */
abstract class Task {

	abstract void execute() throws Exception;

	/**
	 * While this returns true for a pending task, this task waits for it.
	 */
	abstract boolean isBlockedBy(Task other);
}
