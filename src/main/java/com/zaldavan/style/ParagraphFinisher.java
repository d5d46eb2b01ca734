package com.zaldavan.style;

/**
 * Ends a body whose reader still holds text: the pending text goes into the current paragraph as
 * one run, and the reader's buffer is emptied.
 */
class ParagraphFinisher {

	static void finish(ReaderContext context, BorderProperties props) throws Exception {
		StringBuilder pending = context.getReader().getPendingText();
		// With no pending text nothing happens, and the revisions are not applied to props either.
		if (pending.length() == 0)
			return;
		// Revisions go into props before the run is built from them.
		context.revisions.applyTo(props);
		context.insertNode(new TextElement2(context.getRoot(), pending.toString(), props));
		// Cleared after the insert, so the same text is not inserted twice.
		pending.setLength(0);
	}
}
