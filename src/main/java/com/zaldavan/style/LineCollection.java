package com.zaldavan.style;

/**
 * Typed view over the child nodes of type 8, the paragraphs (Document3) of a container, as
 * BaseLayoutContainer.getFirstChild reads them.
 */
public class LineCollection extends NodeList4<Document3> {
	LineCollection(BookmarkSource v) {
		// Type 8 limits the view to the paragraph children of v.
		super(v, 8, false);
	}
}
