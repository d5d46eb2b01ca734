package com.zaldavan.style;

import imaging.Rect;
import imaging.RectList;

/**
 * Describes a rectangle region span.
 */

class RectRegion {
    /**
     * A region built from one rectangle starts with no limit.
     */
    RectRegion(Rect rect, int spy) {
        rects = new RectList(1);
        rects.add(rect);
        offset = spy;
        // 1073741823 marks an unset limit.
        limit = 1073741823;
    }

    RectRegion(RectList rectList, int offset2, int limit,
               boolean hasLimit, boolean fullPage) {
        rects = rectList;
        offset = offset2;
        this.limit = limit;
        this.hasLimit = hasLimit;
        isFullPage = fullPage;
    }

	private RectList rects;

	/// <summary>
	/// Gets rectangle list.
	/// </summary>
	
	RectList getRects() {
		return rects;
	}

	private int offset;

	/// <summary>
	/// Gets rectangle offset.
	/// </summary>
	
	int getOffset() {
		return offset;
	}

	private int limit;

	/// <summary>
	/// Gets rectangle limit.
	/// </summary>
	
	int getLimit() {
		return limit;
	}
	
	private boolean hasLimit;

	/// <summary>
	/// Gets value of rectangle limit.
	/// </summary>
	
	boolean isHasLimit() {
		return hasLimit;
	}

	private boolean isFullPage;

	/// <summary>
	/// Gets value showing that current page is full.
	/// </summary>
	
	boolean isFullPage() {
		return isFullPage;
	}

	/// <summary>
	/// Moves every rectangle by the given deltas and a set limit by the vertical delta.
	/// </summary>
	void shiftRects(int deltaX, int deltaY) {
		for (int i = 0; i < this.rects.size(); i++) {
			Rect rect = this.rects.get(i);
			// Rectangles are replaced by new instances rather than modified, and width and height
			// are kept.
			this.rects.set(i,new Rect(rect.getX() + deltaX,
										   rect.getY() + deltaY, 
										   rect.getWidth(), 
										   rect.getHeight()));
		}

		// The unset marker is never shifted, so a region without a limit keeps it after moving.
		if (this.limit != 1073741823) {
			this.limit += deltaY;
		}
	}
}
