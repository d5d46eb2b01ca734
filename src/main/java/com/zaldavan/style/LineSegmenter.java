package com.zaldavan.style;

import imaging.CharClass;
import imaging.StringUtils2;
import imaging.TextBuilders;
import imaging.Units;

/**
 * Lays text out in fixed-width character columns; nested segmenters share one PageState and
 * offset their columns by the parent's consumed width.
 */
class LineSegmenter {

	private int width;
	private LineSegmenter parent;
	private MarkupExportSource source;
	private PageState state;

	private StyledNode node;
	private int position;

	// Line at which this segment starts.
	private int mark;

	// Furthest line reached; becomes the next mark.
	private int peak;

	/**
	 * A negative block width is clamped to zero columns; a child starts its mark and peak at the
	 * shared state's current line.
	 */
	LineSegmenter(Block2 block, LineSegmenter parent, MarkupExportSource source) {
		width = twipsToChars(Math.max(block.getTotalWidth(), 0.0));
		this.parent = parent;
		this.source = source;
		if (parent != null) {
			mark = getState().getLine();
			peak = getState().getLine();
		}
	}

	void reset() {
		node = null;
		position = width;
	}

	void restore() {
		mark = peak;
	}

	/**
	 * Returns false without touching the line when the node's settings report busy; otherwise
	 * rewinds the shared line to this segment's mark.
	 */
	boolean attach(StyledNode node) {
		this.node = node;
		if (this.isBlank()) {
			return false;
		}

		getState().setLine(mark);
		return true;
	}

	void advance() {
		if (this.isBlank()) {
			return;
		}

		// Measure is at least one column for any attached node, so each advance moves the column
		// right by one or more.
		position += measure();
		peak = Math.max(peak, getState().getLine());
	}

	private boolean isBlank() {
		Settings ps = node.getProperties();
		return ps.isBusy();
	}

	void write(String s) {
		// A string equal to the source's line break only bumps the line counter and writes no
		// text.
		if (StringUtils2.equals(s, source.getSeparator())) {

			// Line break: only move to the next line.
			PageState page = state;
			page.setLine(page.getLine() + 1);

			return;
		}

		if (s.length() <= available()) {
			writeLine(s);
		} else {
			writeWrapped(s);
		}
	}

	private void writeWrapped(String s) {
		int i = 0;
		int n = 0;
		for (; i < s.length(); i += n) {

			// Get length of current line.
			n = findBreak(s, i);

			writeLine(s.substring(i, i + n));

			// Each wrapped piece ends a line.
			PageState page = getState();
			page.setLine(page.getLine() + 1);
		}
	}

	/**
	 * Returns the piece length starting at i: the whole remainder when it fits, else up to the
	 * start of the last whitespace run within
	 * the available columns, or the full span when none is found. Example: "ab cd" with 4 columns
	 * breaks at 2.
	 */
	private int findBreak(String s, int i) {
		int max = available();
		int n = 0;
		int j = 0;
		int m = Math.min(s.length() - i, max);

		// Set when the previous character was not whitespace, so the start
		// of the next whitespace run is taken as a break position.
		int t = 0;
		if (!CharClass.isWhitespace(s.charAt(i))) {
			t = 1;
		} else {
			t = 0;
		}

		if (s.length() - i <= max) {
			return m;
		}

		for (j = 0; j < m; ++j) {
			int k = i + j;

			if (CharClass.isWhitespace(s.charAt(k))) {
				if (t != 0) {
					t = 0;
					n = k;
				}
			} else {
				t = 1;
			}
		}

		// n stays 0 when no whitespace follows a non-whitespace char in range, so the piece is
		// hard-cut at m.
		if (n == 0) {
			return m;
		}

		return n - i;
	}

	private void writeLine(String s) {
		// Pad with spaces up to the current position.
		if (remainingChars() < 0) {
			TextBuilders.appendRepeatedChar(state.getText(), ' ', -remainingChars());
		}

		TextBuilders.appendIfNotNull(getState().getText(), s);
	}

	private int measure() {
		if (node == null) {
			return 0;
		}

		// Width in centimetres goes to pixels, then to characters at 8 units per column; the
		// result is never below 1.
		return Math.max(twipsToChars(Units.pixelsFromCentimetres(this.nodeLength())), 1);
	}

	/**
	 * In a non-zero mode, the widths of directly following siblings in mode 2 are added to this
	 * node's own.
	 */
	private int nodeLength() {
		Settings ps = node.getProperties();
		if (ps.getMode() == 0) {
			return ps.getTimeout();
		} else {
			int n = ps.getTimeout();
			for (StyledNode nd = node.getNext();
					nd != null && nd.getProperties().getMode() == 2; nd = nd.getNext()) {
				ps = nd.getProperties();
				n += ps.getTimeout();
			}

			return n;
		}
	}

	/**
	 * Truncating division: 15 gives 1 column, 7 gives 0.
	 */
	private static int twipsToChars(double twips) {
		return (int) (twips / 8);
	}

	/**
	 * Created lazily; a child always uses the root's state, so all segments write into one text
	 * buffer.
	 */
	PageState getState() {
		if (state == null) {
			state = (parent != null) ? parent.getState() : new PageState();
		}

		return state;
	}

	private int remainingChars() {
		return getState().getText().length() - consumed();
	}

	private int overflow() {
		return Math.max(remainingChars(), 0);
	}

	private int available() {
		return this.measure() - overflow();
	}

	private int consumed() {
		return parentConsumed() + position;
	}

	private int parentConsumed() {
		return (parent != null) ? parent.consumed() : 0;
	}

	/**
	 * The current line and one text buffer per line, shared by a segmenter and the segmenters
	 * nested in it; segments side by side rewind to their first line and pad to their column.
	 */
	static final class PageState {
		private int line;
		private final java.util.ArrayList<StringBuilder> buffers = new java.util.ArrayList<StringBuilder>();

		int getLine() {
			return line;
		}

		void setLine(int line) {
			this.line = line;
		}

		/** The buffer of the current line, created with the lines before it on first use. */
		StringBuilder getText() {
			while (buffers.size() <= line) {
				buffers.add(new StringBuilder());
			}
			return buffers.get(line);
		}

		int bufferCount() {
			return buffers.size();
		}

		StringBuilder bufferAt(int index) {
			return buffers.get(index);
		}
	}
}
