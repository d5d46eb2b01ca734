package com.zaldavan.style;

import imaging.ByteSniffer;
import imaging.CharClass;

/**
 * Guesses from character statistics whether a stream holds readable text.
 */
class TextDetector {


	private ByteSniffer source;

	private TextDetector(ByteSniffer s) {
		source = s;
	}

	static FormatOptions detect(ByteSniffer stream) throws Exception {
		TextDetector detector = new TextDetector(stream);
		return detector.analyze();

	}

	private static boolean isSpacing(char c) {
		return c == '\t' || c == '\n' || c == '\u0085' || c == '\r';
	}

	private static boolean isControl(char c) {
		// C0, DEL and C1 controls.
		return c <= '\u001f' || c == '\u007f' || c >= '\u0080' && c <= '\u009f';

	}

	private static boolean isNewline(char c) {
		return c == '\n' || c == '\u0085';
	}

	private static boolean isDelimiter(char c) {
		return CharClass.isWhitespace(c) || isNewline(c) || c == ',' || c == ';' || c == '|';
	}

	private FormatOptions analyze() throws Exception {

		int nc = 0;
		int nl = 0;

		// Count of words seen.
		int nw = 0;

		// Char count in words seen.
		int nwc = 0;

		// Count of actual word characters, letters and numbers.
		int na = 0;

		int nwrun = 0;
		int cc = 0;

		while (source.hasMore()) {
			char c = source.readChar();

			// Check for characters that tell us we're reading binary.
			if (isControl(c) && !isSpacing(c)) {
				cc++;
			}

			++nc;
			if (isDelimiter(c)) {
				if (nwrun != 0) {
					nw++;
					nwc += nwrun;
					nwrun = 0;
				}

				// Count newlines.
				if (isNewline(c)) {
					++nl;
				}
			} else {
				nwrun++;

				// Count actual word constituent characters.
				if (Character.isLetterOrDigit(c)) {
					++na;
				}
			}
		}

		// Leftovers.
		if (nwrun != 0) {
			nw++;
			nwc += nwrun;
		}

		int score = 0;
		int na_nc = 2;

		// Reasonable amount of word characters.
		if (nc > 0 && (double) na / nc >= (double) 3 / 10) {
			score += na_nc;
		}

		// Make sure lines are not too long on average.
		if (nl > 0 && nc / nl < 200) {
			score += 1;
		}

		// Finally, make sure words are not too long.
		if (nw > 0 && nwc / nw < 50) {
			score += 1;
		}

		// Too many control characters means binary.
		if (cc > Math.max(2, nc / 100)) {
			score = -1;
		} else {
			score += 1;
		}

		if (score >= 2) {
			FormatOptions options = new FormatOptions();

			options.setMaxLevel(LoadFormat.TEXT);
			options.setCulture(source.currentCodePage());

			return options;
		}

		return null;
	}
}
