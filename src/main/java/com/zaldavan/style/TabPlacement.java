package com.zaldavan.style;

/**
 * Where a tab of a line goes: the first stop of the paragraph past the tab's position, else the
 * next default stop of the document; advance is the distance from the position to that stop.
 * Bar stops do not take tabs, clear entries are skipped.
 */
final class TabPlacement {
	int advance;
	int alignment;
	boolean hasTabStop;
	TabStop tabStop;
	private boolean unresolved;

	/** No stop could take the tab on this line. */
	boolean isUnresolved() {
		return this.unresolved;
	}

	/**
	 * The tab's position is base plus offset. Unlike findBounded, no span width check is made, so
	 * the placement is never marked unresolved for overrunning.
	 */
	static TabPlacement find(Span span, TabLine node, int base, int offset) throws Exception {
		return place(span, base + offset);
	}

	/** On a bounded line a left stop beyond the span width cannot be honoured. */
	static TabPlacement findBounded(Span span, BoundedLine node, int position) throws Exception {
		TabPlacement placement = place(span, position);
		// Only left and list stops are checked. A stop of another alignment past the span width is
		// still placed.
		if ((placement.alignment == TabAlignment.LEFT || placement.alignment == TabAlignment.LIST) && position + placement.advance > span.getWidth()) {
			placement.unresolved = true;
		}
		return placement;
	}

	private static TabPlacement place(Span span, int position) throws Exception {
		TabPlacement placement = new TabPlacement();
		TabStopMap stops = span.getParagraphFormat().getTabStops();
		for (int i = 0; i < stops.getCount(); i++) {
			TabStop stop = stops.getTab(i);
			// The comparison is <=, so a tab standing exactly on a stop skips it and goes to a
			// later one.
			if (stop.isClear() || stop.getAlignment() == TabAlignment.BAR || stop.getRawPosition() <= position) {
				continue;
			}
			placement.hasTabStop = true;
			placement.tabStop = stop;
			placement.alignment = stop.getAlignment();
			placement.advance = stop.getRawPosition() - position;
			return placement;
		}
		int interval = ((Document3) span.getNode().getNode()).getDocument().getSettings().defaultTabStop;
		// Math.floorDiv below would throw on a zero interval. Such a placement is unresolved, with
		// advance 0 and no stop.
		if (interval <= 0) {
			placement.unresolved = true;
			return placement;
		}
		placement.alignment = TabAlignment.LEFT;
		// Example: position 1000, interval 720 gives (1 + 1) * 720 - 1000 = 440. A position of
		// 1440 gives 720, because a tab on a default stop moves on. floorDiv keeps negatives
		// right: -100 gives 100.
		placement.advance = (Math.floorDiv(position, interval) + 1) * interval - position;
		return placement;
	}
}
