/*
 * For each pair the collector supplies, casts left to the annotation and right to its comment
 * reference, logs both, then passes them with the context reference to
 * FootnoteWriter.transferAnnotation.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class MoveAnnotationCommand extends PairCollector {

	MoveAnnotationCommand(RevisionOptions options) {
		super(options);
	}

	@Override
	protected void applyPair(BookmarkElement left, BookmarkElement right) throws Exception {
		FieldNode annotation = (FieldNode) left;
		FieldNode commentReference = (FieldNode) right;
		logMessage(StringUtils2.format("\n{{Comment}} '{0}' -> '{1}'", new Object[]{annotation, commentReference}));

		FootnoteWriter.transferAnnotation(annotation, commentReference, getContextRef());
	}

}
