package com.zaldavan.style;

import imaging.Units;

/**
 * The width that the container of a table leaves for its text, in twips; LayoutCalculator2 caps
 * the automatic width of a table with it.
 */
class LineMetrics {
	/**
	 * A cell (a nested table's container) gives its width less its left and right padding (keys
	 * 3010, 3090 = w:tcMar left, RTF \clpadt, and 3100 \clpadr); any other container the text
	 * width of the section that holds it, 0 outside a section.
	 */
	static int measure(BookmarkElement container) {
		if (container instanceof StyledNode) {
			Settings cell = ((StyledNode) container).getProperties();
			// Each padding value must be present, because a missing one fails the Integer
			// unboxing. Example: 9000 minus 108 and 108 gives 8784.
			return cell.getTimeout() - ((Integer) cell.getPropertyValue(3090)).intValue()
				- ((Integer) cell.getPropertyValue(3100)).intValue();
		}
		// Any non-cell container looks up its ancestor of kind 2. A null container, or no such
		// ancestor, gives 0.
		ElementWrapper section = container == null ? null : (ElementWrapper) container.getAncestor(2);
		return section == null ? 0 : Units.pointsToTwips(section.getProperties().getTextWidth());
	}
}
