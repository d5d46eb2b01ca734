/*
 * Handles numbering style "1": parse reads a leading number followed by ")", and formatNumber
 * returns the next number. For example, "12) item" yields the number "12", and formatNumber("12")
 * gives "13". Text that starts with 0 or has no ")" gives null.
 */
package com.zaldavan.style;

import imaging.RegexMatch;
import imaging.RegexPattern;
import imaging.NumberFormat2;

class NumberedListFormat extends NumberingStyle {
	NumberedListFormat() { 
		super(false, false, 0); 
	} 

	@Override
	boolean matches(String styleName) { 
		return "1".equals(styleName); 
	} 

	@Override
	String formatNumber(String number) { 
		int value = NumberFormat2.tryParseInt(number); 
		// A parse result of Integer.MIN_VALUE is treated as failure and gives an empty string.
		return value == Integer.MIN_VALUE ? "" : Integer.toString(value + 1);
	} 

	@Override
	NumberingMatch parse(String text) { 
		RegexPattern pattern = new RegexPattern("^[1-9]\\d*\\)"); 
		RegexMatch match = pattern.match(text);
		if (!match.isFound()) { 
			return null; 
		} 
		String number = match.group().substring(0, match.group().length() - 1); 
		return new NumberingMatch(new String[]{number}, match.group()); 
	} 

	@Override
	String formatLabel(int index) { 
		return "\0)"; 
	} 
}
