package com.zaldavan.style;

/**
 * A set of outline levels 1 to 9, as given by a level range switch such as "1-3". A new set holds
 * every level.
 */
class LevelSet {
	private static final int MIN_LEVEL = 1;
	private static final int MAX_LEVEL = 9;

	/**
	 * No level; isValid is false for it.
	 */
	static final int DEFAULT = -1;

	// Bit n is set when level n is in the set.
	private int levels;

	LevelSet() {
		setRange(MIN_LEVEL, MAX_LEVEL);
	}

	static boolean isValid(int level) {
		return level >= MIN_LEVEL && level <= MAX_LEVEL;
	}

	boolean contains(int level) {
		// Bit 0 is never used, and level 9 takes bit 9. For example, "1-3" sets bits 1 to 3,
		// giving 14.
		return isValid(level) && (levels & (1 << level)) != 0;
	}

	void clear() {
		levels = 0;
	}

	/**
	 * Reads "n" or "n-m". Returns false, leaving the set as it was, when the text is not a range
	 * of valid levels.
	 */
	boolean parse(String text) {
		if (text == null)
			return false;
		// Limit -1 keeps trailing empty parts, so "1-" gives an empty second part that fails to
		// parse instead of reading as "1".
		String[] parts = text.trim().split("-", -1);
		// For example, "1-2-3" has three parts and is refused.
		if (parts.length > 2)
			return false;
		try {
			int first = Integer.parseInt(parts[0].trim());
			int last = parts.length == 2 ? Integer.parseInt(parts[1].trim()) : first;
			if (!isValid(first) || !isValid(last) || first > last)
				return false;
			// The set changes only after both ends are checked, so a failed parse leaves it as it
			// was.
			setRange(first, last);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void setRange(int first, int last) {
		levels = 0;
		for (int level = first; level <= last; level++)
			levels |= 1 << level;
	}
}
