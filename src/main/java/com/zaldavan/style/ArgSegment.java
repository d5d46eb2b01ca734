package com.zaldavan.style;

import imaging.Checks;
import imaging.NumberFormat2;

/**
 * One piece of a function's argument text, cut at a list separator, when the list separator is
 * also the grouping separator. A piece of three or more digits that is not a number of its own
 * continues the number before it ("1,234"); anything that is not numeric text is passed on whole.
 */
class ArgSegment {
	private final String value;

	ArgSegment(String text) {
		// A null text becomes empty. The text is trimmed, so " 234 " is tested as "234".
		value = text == null ? "" : text.trim();
	}

	String getValue() {
		return value;
	}

	int length() {
		return value.length();
	}

	boolean isBlank() {
		return value.length() == 0;
	}

	boolean isLiteral() {
		// At least two characters are needed, so a lone quote is not a literal.
		return value.length() >= 2 && value.charAt(0) == '"' && value.charAt(value.length() - 1) == '"';
	}

	boolean isOpen() {
		return value.equals("(");
	}

	boolean isClose() {
		return value.equals(")");
	}

	boolean isSeparator() {
		// Only a single character that is one of the default separators counts.
		if(value.length() != 1) {
			return false;
		}
		for(char c : Checks.defaultSeparators()) {
			if(c == value.charAt(0)) {
				return true;
			}
		}
		return false;
	}

	/** Blank text, a literal, a single mark, or digits with signs and a decimal separator only. */
	boolean isValid() {
		if(isBlank() || isLiteral() || isOpen() || isClose() || isSeparator()) {
			return true;
		}
		for(int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Grouping separators and exponent letters make the text invalid: "1e5" is not passed
			// on as a number.
			if(!Character.isDigit(c) && c != '+' && c != '-' && c != NumberFormat2.decimalSeparator()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True for numeric text that stands as a number of its own, false for a group of exactly
	 * three digits (with an optional decimal part) that may continue the number before it.
	 */
	boolean isNumber() {
		if(!isValid() || isBlank() || isLiteral() || isOpen() || isClose() || isSeparator()) {
			return false;
		}
		int digits = 0;
		while(digits < value.length() && Character.isDigit(value.charAt(digits))) {
			digits++;
		}
		// For example, "234" and "234.5" (with '.' as decimal separator) give false and may
		// continue "1,"; "12", "2345" and "+234" give true.
		return !(digits == 3 && (digits == value.length() || value.charAt(digits) == NumberFormat2.decimalSeparator()));
	}
}
