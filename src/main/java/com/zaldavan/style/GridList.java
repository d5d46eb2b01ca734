package com.zaldavan.style;

import java.util.ArrayList;

/**
 * The layout elements that a page (SectionBreak) or a table cell's node (GridNode) keeps in its
 * grid; an element leaves the list when it leaves its container (StoryTracker).
 */
class GridList extends ArrayList<LayoutElement> {
}
