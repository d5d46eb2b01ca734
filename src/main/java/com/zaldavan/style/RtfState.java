package com.zaldavan.style;

/**
 * Encapsulates state information for the RTF reading process at a particular
 * group depth level.
 */
class RtfState {
	/**
	 * DEFAULT has level 0 and, since its constructor skips reset, a null row format.
	 */
	static RtfState DEFAULT = new RtfState();

	private int level;
	private TableStyle rowFormat;
	private int count;
	private boolean flag;
	private int spacing;
	private boolean pending;

	/**
	 * Constructs the state for the given group level.
	 * 
	 * @param level
	 *            the group level
	 */
	RtfState(int level) {
		this.level = level;
		this.pending = false;
		// reset leaves level, pending and spacing untouched.
		reset();
	}

	/**
	 * Resets this state.
	 */
	void reset() {
		// A fresh TableStyle is created each time, so references taken earlier keep the old
		// values.
		rowFormat = new TableStyle();
		count = 0;
		flag = false;
	}

	/**
	 * Constructor for the default state.
	 */
	private RtfState() {
		level = 0;
	}

	/**
	 * Gets the current row format.
	 * 
	 * @return <code>TableStyle</code>
	 */
	TableStyle getRowFormat() {
		return rowFormat;
	}

	/**
	 * Get the item count.
	 * 
	 * @return the count
	 */
	int getCount() {
		return count;
	}

	/**
	 * Sets the row count.
	 * 
	 * @param count
	 *            the count
	 */
	void setCount(int count) {
		this.count = count;
	}

	/**
	 * Tests whether the flag is set.
	 * 
	 * @return true if set
	 */
	boolean isFlag() {
		return flag;
	}

	/**
	 * Sets the flag.
	 * 
	 * @param flag
	 *            true for set
	 */
	void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * Tests whether the table ending is pending.
	 * 
	 * @return true if pending
	 */
	boolean isPending() {
		return pending;
	}

	/**
	 * Sets the pending flag.
	 * 
	 * @param pending
	 *            true for set
	 */
	void setPending(boolean pending) {
		this.pending = pending;
	}

	/**
	 * Gets the group level.
	 * 
	 * @return the level
	 */
	int getLevel() {
		return level;
	}

	/**
	 * Gets the base table spacing level.
	 * 
	 * @return the spacing
	 */
	int getSpacing() {
		return spacing;
	}

	/**
	 * Sets the base table spacing level.
	 * 
	 * @param spacing
	 *            the spacing
	 */
	void setSpacing(int spacing) {
		this.spacing = spacing;
	}
}
