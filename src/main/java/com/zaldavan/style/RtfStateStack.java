package com.zaldavan.style;

import imaging.ReversedStack;

/**
 * Maintains the current state of the reading process, including group boundary
 * related information.
 */
class RtfStateStack {
	private ReversedStack stack;
	private RtfState current;
	private RtfState saved;
	/**
	 * A value of 0 means inactive, 1 means active and above 1 means nested.
	 */
	private int minDepth;

	/**
	 * Constructs the state.
	 */
	RtfStateStack() {
		stack = new ReversedStack();
		reset();
	}

	/**
	 * Resets the state.
	 */
	void reset() {
		minDepth = 0;
		current = new RtfState(1);
		// DEFAULT (level 0) is pushed, but the level 1 current state is not.
		stack.push(RtfState.DEFAULT);
	}

	/**
	 * Pushes the current state.
	 */
	void push() {
		// With DEFAULT on top, the current state is pushed unchanged, so the first push is level
		// 1.
		if (currentDepth() > 0)
			current = new RtfState(current.getLevel() + 1);

		stack.push(current);
	}

	/**
	 * Restores any saved state.
	 */
	void restoreSaved() {
		if (saved != null) {
			current = saved;
			// The state kept by the last popState is pushed back.
			stack.push(current);
		}

		minDepth = currentDepth();
	}

	/**
	 * Pops the state.
	 */
	void popState() {
		// The popped state is kept for restoreSaved; a return to DEFAULT yields a fresh level 1
		// state.
		saved = (RtfState) stack.peek();
		stack.pop();
		current = (RtfState) stack.peek();

		if (currentDepth() == 0)
			current = new RtfState(1);

		minDepth = currentDepth();
	}

	/**
	 * Resets the current level and sets its spacing.
	 * 
	 * @param space
	 *            the spacing
	 */
	void appendValue(int space) {
		// Clears the row format, count and flag; the pending flag is kept.
		current.reset();
		current.setSpacing(space);
		applyFormatting();
	}

	/**
	 * Ensures that the depth is at least 1.
	 */
	void applyFormatting() {
		if (minDepth == 0)
			minDepth = 1;
	}

	/**
	 * Deactivates the depth.
	 */
	void resetFormatting() {
		minDepth = 0;
	}

	/**
	 * Sets the minimum depth.
	 * 
	 * @param depth
	 *            the depth
	 */
	void setLimit(int depth) {
		// A depth of zero or less is ignored; use deactivate to clear it.
		if (depth > 0)
			this.minDepth = depth;
	}

	/**
	 * Tests whether the depth is active.
	 * 
	 * @return true if active
	 */
	boolean isActive() {
		return minDepth > 0;
	}

	/**
	 * Gets the table nesting level that paragraphs are read at (0 outside tables).
	 * 
	 * @return the level
	 */
	int getLimit() {
		return minDepth;
	}

	/**
	 * Tests whether this is nested.
	 * 
	 * @return true if nested
	 */
	boolean isNestedRow() {
		return minDepth > 1;
	}

	/**
	 * Tests whether this has more depth.
	 * 
	 * @return true if more depth
	 */
	/**
	 * Whether nested cells are read flat, at the outer table: the nesting depth gives no nested row.
	 */
	boolean isFlatTable() {
		return !isNestedRow();
	}

	boolean hasMoreDepth() {
		return currentDepth() > minDepth;
	}

	/**
	 * Tests whether this has less depth.
	 * 
	 * @return true if less depth
	 */
	boolean hasLessDepth() {
		return currentDepth() < minDepth;
	}

	/**
	 * Gets the current row format.
	 * 
	 * @return <code>TableStyle</code>
	 */
	TableStyle getTableStyle() {
		return current.getRowFormat();
	}

	/**
	 * The space between cells (\trgaph) of the current row format, kept under 4020.
	 */
	int getCellGap() {
		return getTableStyle().getVerticalAlign();
	}

	/**
	 * Gets a clone of the current row format.
	 * 
	 * @return <code>TableStyle</code>
	 * @exception Exception
	 *                on an error
	 */
	TableStyle cloneRowFormat() throws Exception {
		return current.getRowFormat().copy();
	}

	/**
	 * Gets the current item count.
	 * 
	 * @return the count
	 */
	int getCellX() {
		return current.getCount();
	}

	/**
	 * Sets the item count.
	 * 
	 * @param value
	 *            the count
	 */
	void setCellX(int value) {
		current.setCount(value);
	}

	/**
	 * Tests whether the flag is set.
	 * 
	 * @return true if set
	 */
	boolean isFlagSet() {
		return current.isFlag();
	}

	/**
	 * Sets the flag.
	 */
	void setFlag(boolean flag) {
		current.setFlag(flag);
	}

	/**
	 * Gets the spacing.
	 * 
	 * @return the spacing
	 */
	int getSpacing() {
		return current.getSpacing();
	}

	/**
	 * Tests whether the row ending is pending.
	 * 
	 * @return true if pending
	 */
	boolean isPending() {
		return current.isPending();
	}

	/**
	 * Sets the pending flag.
	 */
	void setRowPending(boolean pending) {
		current.setPending(pending);
	}

	/**
	 * Gets the current depth.
	 * 
	 * @return the depth
	 */
	int currentDepth() {
		return ((RtfState) stack.peek()).getLevel();
	}
}
