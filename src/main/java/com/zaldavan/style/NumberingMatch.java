/*
 * Holds the number parts and the matched text that a style's parse returns. The single-number
 * constructor wraps one part, and the array constructor rejects null.
 */
package com.zaldavan.style;

class NumberingMatch {

	private String[] numbers;
	private String text;

	NumberingMatch(String[] numbers, String text) {
		if (numbers == null) {
			throw new IllegalArgumentException("numbers");
		}

		this.numbers = numbers;
		this.text = text;
	}

	NumberingMatch(String number, String text) {
		numbers = new String[1];
		numbers[0] = number;

		this.text = text;
	}

	String[] getNumbers() {
		return numbers;
	}

	String getText() {
		return text;
	}
}
