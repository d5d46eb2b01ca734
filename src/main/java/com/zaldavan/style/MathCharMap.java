/*
 * Maps a character to its styled math form for a style and variant. mapChar replaces three
 * characters directly and looks up every other character in a per-key table that getStyleMap
 * builds on first use from the range offsets in boldMap and the single-character entries in
 * italicMap. Built tables are kept in cache, with construction serialized on cacheLock. When the
 * looked-up value counts as missing under CffOperatorTable.isMissingValue, the original character
 * comes back as a one-character string. isSpecialChar tests membership in two char arrays by
 * binary search.
 */
package com.zaldavan.style;

import imaging.CffOperatorTable;
import imaging.CodePointUtil;
import imaging.DictStore;
import imaging.Intent;
import imaging.StringUtils2;

class MathCharMap {
	// per style key: offsets added to a-z, A-Z, small Greek, capital Greek and digits
	private static DictStore boldMap;
	// per style key: single characters mapped in addition to the ranges
	private static DictStore italicMap;
	/**
	 * Keyed by packKey; entries are written only while holding cacheLock and are never removed.
	 */
	private static DictStore cache = new DictStore();
	private static Object cacheLock = new Object();
	/**
	 * Searched by binary search in isSpecialChar, so it has to stay sorted.
	 */
	private static char[] emptyChars = {};
	// sorted, so the first and last entries bound the range
	private static char[] sortedChars = {};

	static {
		// Each value is read at indexes 0 to 4 in getStyleMap, for a-z, A-Z, small Greek, capital
		// Greek and digits; getStyleMap expects an entry for every key it is asked for.
		boldMap = new DictStore();
		boldMap.put(packKey(0, 0), new int[] {});
		boldMap.put(packKey(0, 3), new int[] {});
		boldMap.put(packKey(0, 2), new int[] {});
		boldMap.put(packKey(0, 5), new int[] {});
		boldMap.put(packKey(0, 4), new int[] {});
		boldMap.put(packKey(0, 1), new int[] {});
		boldMap.put(packKey(2, 0), new int[] {});
		boldMap.put(packKey(2, 3), new int[] {});
		boldMap.put(packKey(2, 2), new int[] {});
		boldMap.put(packKey(2, 5), new int[] {});
		boldMap.put(packKey(2, 4), new int[] {});
		boldMap.put(packKey(2, 1), new int[] {});
		boldMap.put(packKey(1, 0), new int[] {});
		boldMap.put(packKey(1, 3), new int[] {});
		boldMap.put(packKey(1, 2), new int[] {});
		boldMap.put(packKey(1, 5), new int[] {});
		boldMap.put(packKey(1, 4), new int[] {});
		boldMap.put(packKey(1, 1), new int[] {});
		boldMap.put(packKey(3, 0), new int[] {});
		boldMap.put(packKey(3, 3), new int[] {});
		boldMap.put(packKey(3, 2), new int[] {});
		boldMap.put(packKey(3, 5), new int[] {});
		boldMap.put(packKey(3, 4), new int[] {});
		boldMap.put(packKey(3, 1), new int[] {});
		// Holds entries for only some keys; getStyleMap skips the extra step when a key has none.
		italicMap = new DictStore();
		italicMap.put(packKey(0, 3),
				mapFromArrays(new char[] {}, new int[] {}));
		italicMap.put(packKey(0, 2),
				mapFromArrays(new char[] {}, new int[] {}));
		italicMap.put(packKey(0, 1),
				mapFromArrays(new char[] {}, new int[] {}));
		italicMap.put(packKey(2, 0),
				mapFromArrays(new char[] {}, new int[] {}));
		italicMap.put(packKey(2, 3),
				mapFromArrays(new char[] {}, new int[] {}));
		italicMap.put(packKey(2, 2),
				mapFromArrays(new char[] {}, new int[] {}));
		italicMap.put(packKey(2, 1),
				mapFromArrays(new char[] {}, new int[] {}));
		italicMap.put(packKey(1, 0),
				mapFromArrays(new char[] {}, new int[] {}));
		italicMap.put(packKey(1, 3),
				mapFromArrays(new char[] {}, new int[] {}));
		italicMap.put(packKey(1, 4),
				mapFromArrays(new char[] {}, new int[] {}));
		italicMap.put(packKey(3, 3),
				mapFromArrays(new char[] {}, new int[] {}));
		italicMap.put(packKey(3, 0),
				mapFromArrays(new char[] {}, new int[] {}));
		italicMap.put(packKey(3, 4),
				mapFromArrays(new char[] {}, new int[] {}));
	}

	static String mapChar(final char ch, int style, int variant) {
		int two;

		switch (ch) {
		case '-': // ASCII minus
			two = '\u2012'; // figure dash
			break;

		case '*': // ASCII asterisk
			two = '\u2217'; // asterisk operator
			break;

		case '\u2061': // function application
			two = ' ';
			break;

		default:
			// Any character outside the three fixed cases goes through the table for this style
			// and variant.
			two = getStyleMap(style, variant).get(ch);
		}

		// A missing value means no mapping, so the original character is returned unchanged.
		return CffOperatorTable.isMissingValue(two) ? StringUtils2.repeat(ch, 1) : CodePointUtil.fromCodePoint(two);
	}

	static boolean isSpecialChar(char c) {
		if (containsChar(emptyChars, c))
			return true;

		// The range check against the first and last entries avoids the binary search for
		// characters outside the array's span; this relies on sortedChars being sorted.
		if (c >= sortedChars[0] && c <= sortedChars[sortedChars.length - 1])
			return containsChar(sortedChars, c);

		return false;
	}

	private static boolean containsChar(final char[] chars, final char ch) {
		// Arrays.binarySearch returns a non-negative index only when the character is present, and
		// its result is defined only for a sorted array.
		return java.util.Arrays.binarySearch(chars, 0, chars.length, ch) >= 0;
	}

	private static CffOperatorTable mapFromArrays(char[] letters, int[] codes) {
		// A length mismatch throws before any entry is stored.
		if (letters.length != codes.length)
			throw new IllegalArgumentException(
				"Both arrays must be of the same length");

		CffOperatorTable table = new CffOperatorTable();
		for (int i = 0; i < letters.length; i++)
			table.put(letters[i], codes[i]);

		return table;
	}

	private static int packKey(int style, int variant)
	{
		// The style sits in the low 8 bits and the variant above them: style 2 with variant 3
		// gives 2 | 768 = 770. Styles above 255 would overlap the variant bits.
		return style | (variant << 8);
	}

	private static CffOperatorTable getStyleMap(int style, int variant) {
		final int key = packKey(style, variant);

		// The unlocked check lets lookups of an already built table skip locking; the second check
		// inside the lock keeps two threads from both building the same table.
		if (cache.get(key) == null) {
			synchronized (cacheLock) {
				if (cache.get(key) == null) {
					int[] offsets = (int[]) boldMap.get(key);

					CffOperatorTable dict = new CffOperatorTable();

					// Code points are stored as int sums, so an offset can carry a letter beyond
					// the char range; fromCodePoint turns the result into a string.
					for (char c = 'a'; c <= 'z'; c++)
						dict.put(c, c + offsets[0]);

					for (char c = 'A'; c <= 'Z'; c++)
						dict.put(c, c + offsets[1]);

					for (char c = '\u03b1'; c <= '\u03c9'; c++)
						dict.put(c, c + offsets[2]);

					for (char c = '\u0391'; c <= '\u03a9'; c++)
						dict.put(c, c + offsets[3]);

					for (char c = '0'; c <= '9'; c++)
						dict.put(c, c + offsets[4]);

					// add the single-character mappings, if any
					CffOperatorTable extra = (CffOperatorTable) italicMap.get(key);
					if (extra != null) {
						CffOperatorTable.IntEntryCursor cursor = extra.cursor();
						while (cursor.moveNext())
							dict.put(cursor.key(), cursor.value());
					}

					cache.put(key, dict);
				}
			}
		}

		return (CffOperatorTable) cache.get(key);
	}
}
