package com.zaldavan.style;

import imaging.RegexMatch;
import imaging.RegexPattern;

/**
 * A letter label closed by one delimiter character, such as "a." or "B)". The letters run from
 * the first letter given (lower or upper case) through the next 25; the number style is the
 * list number style the label maps to.
 */
class SingleCharToken extends NumberingStyle {
	private final char firstLetter;
	private final char delimiter;

	SingleCharToken(char firstLetter, char delimiter, int numberStyle) {
		super(false, false, numberStyle);
		this.firstLetter = firstLetter;
		this.delimiter = delimiter;
	}

	@Override
	boolean matches(String number) {
		return number.length() == 1 && number.charAt(0) == firstLetter;
	}

	/**
	 * The letter after the given one, so "b" gives "c"; the last letter and anything else give
	 * empty text.
	 */
	@Override
	String formatNumber(String number) {
		// The letter at firstLetter + 25 has no successor: with 'a' that is 'z'.
		if (number.length() != 1 || number.charAt(0) < firstLetter || number.charAt(0) >= firstLetter + 25)
			return "";
		return String.valueOf((char) (number.charAt(0) + 1));
	}

	@Override
	NumberingMatch parse(String text) {
		// The class spans firstLetter to firstLetter + 25, such as a-z. The escaped delimiter
		// makes characters such as ')' or '.' match literally.
		RegexPattern pattern = new RegexPattern("^[" + firstLetter + "-" + (char) (firstLetter + 25) + "]\\" + delimiter);
		RegexMatch match = pattern.match(text);
		if (!match.isFound())
			return null;
		// The first character is the letter, and the whole match also holds the delimiter.
		return new NumberingMatch(new String[] { match.group().substring(0, 1) }, match.group());
	}

	@Override
	String formatLabel(int level) {
		// The same text for every level: a '\0' character, then the delimiter.
		return "\0" + delimiter;
	}
}
