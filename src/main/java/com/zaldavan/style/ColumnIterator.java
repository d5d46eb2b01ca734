/*
 * Walks the document parts of a run of columns in order, either the columns of a section break or
 * one container frame treated as a single column, and skips columns that are empty. The object is
 * both the Iterable and its own Iterator, so iterator() hands back this same cursor and it can be
 * walked only once. hasNext does all the advancing through the shared index and current fields,
 * and next only returns current, so hasNext must be called before each next. The same column array
 * also serves the range, first/last part and previous-part lookups.
 */
package com.zaldavan.style;

import imaging.Rect;
import java.util.Iterator;

class ColumnIterator implements Iterable, Iterator {

	private FrameItem[] columns;
	/**
	 * -1 means iteration has not started yet; otherwise it is the column that holds current.
	 */
	private int index = -1;
	private DocumentPart current;
	private Rect range;

	ColumnIterator(SectionBreak section) throws Exception {
		columns = section.getColumns(section.getStartIndex(), section.getEndIndex());
		// The range spans from the first column down to the bottom of the last column.
		range = RowAligner.rectFor(columns[0], 
					columns[columns.length - 1].getBottom());
	}

	ColumnIterator(FrameItem container) throws Exception {
		columns = new FrameItem[1];
		columns[0] = container;
		range = RowAligner.rectFor(container, container.getBottom());
	}
	
	Rect getRange() {
		return range;
	}
	
	DocumentPart lastPart() {
		// Scans from the last column backwards, so trailing empty columns are passed over; null
		// when every column is empty.
		for (int index = columns.length - 1; index >= 0; --index) {
			if (!columns[index].isEmpty()) {
				return columns[index].getLastPart();
			}
		}
		return null;
	}

	DocumentPart firstCell() {
		int firstIndex = nextVisibleColumn(0);
		return firstIndex < columns.length ? columns[firstIndex].getFirstPart() : null;
	}

	/**
	 * Vertical position of the part's parent relative to the first column, plus the part's own
	 * bottom.
	 */
	int columnOffset(DocumentPart sy) throws Exception {
		return sy.getParent().getY() - columns[0].getY() +
			   sy.getBottom();
	}

	/**
	 * Steps to the previous sibling, or across to the last part of the preceding column; null in
	 * the first column.
	 */
	DocumentPart previousCell(DocumentPart sy) {
		DocumentPart previous = sy.getPreviousSibling();
		if (previous != null) {
			return previous;
		}
		FrameItem column = (FrameItem) sy.getParent();
		int columnIndex = 0;
		for (; columnIndex < columns.length && columns[columnIndex] != column;
				++columnIndex);
		if (columnIndex == 0) {
			return null;
		}
		else if (columnIndex == columns.length) {
			// Reached only when the part's parent is none of the wrapped columns.
			throw new IllegalStateException(
					"Part does not belong to the wrapped columns");
		}
		else {
			return columns[columnIndex - 1].getLastPart();
		}
	}

	// -- implement Iterable --

	@Override
	public Iterator iterator() {
		return this;
	}

	// -- implement Iterator --
	
	@Override
	public Object next() {
		return current;
	}

	@Override
	public boolean hasNext() {
		// First call: jump to the first part of the first non-empty column, or report no elements.
		if (index == -1) {
			// starts at the first non-empty column
			int firstIndex = nextVisibleColumn(0);
			if (firstIndex == columns.length) {
				return false;
			}
			index = firstIndex;
			current = columns[index].getFirstPart();
		}
		else {
			DocumentPart next = current.getNextSibling();
			if (next == null) {
				// Current column is exhausted; move to the next non-empty column, stopping at the
				// end of the array.
				if (index == columns.length - 1) {
					return false;
				} 
				int nextIndex = nextVisibleColumn(index + 1);
				if (nextIndex == columns.length) {
					return false;
				}
				index = nextIndex;
				current = columns[index].getFirstPart();
			}
			else {
				current = next;
			}
		}
		return true;
	}
	
	/**
	 * Returns columns.length when no non-empty column is found at or after firstIndex.
	 */
	private int nextVisibleColumn(int firstIndex) {
		for (; firstIndex < columns.length && columns[firstIndex].isEmpty();
				++firstIndex);
		return firstIndex;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
