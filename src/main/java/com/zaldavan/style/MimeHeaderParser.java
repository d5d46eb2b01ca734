/*
 * Checks whether a stream starts like a MIME message. It reads header lines one by one until a
 * Content-Type or MIME-Version header appears, then returns MHTML load options with an ASCII
 * codec. It returns null as soon as a header name or value is malformed or the input ends.
 */
package com.zaldavan.style;

import imaging.ByteSniffer;
import imaging.Checks;
import imaging.ByteCodec;

class MimeHeaderParser {
	static FormatOptions parseHeaders(ByteSniffer inputStream) throws Exception {
		inputStream.enterOrder();
		boolean headerIsFound = false;

		while (!headerIsFound) {
			String headerName = readHeaderName(inputStream);
			if (headerName == null) {
				return null;
			}

			String headerValue = readHeaderValue(inputStream);
			if (headerValue == null) {
				return null;
			}

			if (Checks.equalsIgnoreCase(headerName, "content-type") || Checks.equalsIgnoreCase(headerName, "mime-version")) {
				headerIsFound = true;
			}

			inputStream.resetLimit();
		}

		FormatOptions loader = new FormatOptions();
		loader.setMaxLevel(LoadFormat.MHTML);
		loader.setCulture(ByteCodec.getAscii());
		return loader;
	}

	/**
	 * Collects letters, digits and hyphens up to ':'. Spaces or tabs may only follow the name, so
	 * "Content-Type :" passes, while "Content Type:", an empty name and running out of input
	 * return null.
	 */
	private static String readHeaderName(ByteSniffer inputStream) throws Exception {
		boolean whitespaceFound = false;
		StringBuilder headerNameBuilder = new StringBuilder();

		while (inputStream.hasMore()) {
			char nextChar = inputStream.readChar();
			switch (nextChar) {
				case '\t':
				case ' ':
					whitespaceFound = true;
					break;
				case ':':
					return headerNameBuilder.length() > 0 ? headerNameBuilder.toString() : null;
				default:
					if (!MimeHeaderParser.isTokenChar(nextChar) || whitespaceFound) {
						return null;
					}

					headerNameBuilder.append(nextChar);
			}
		}

		return null;
	}

	/**
	 * Reads to the end of the header line and folds continuation lines that start with a space or
	 * tab. A backslash escapes the next character and a NUL rejects the value. The value,
	 * including its line break, is returned only if it has a printable character or is all
	 * whitespace.
	 */
	private static String readHeaderValue(ByteSniffer inputStream) throws Exception {
		boolean containsPrintableChars = false;
		boolean containsOnlyTabs = true;
		StringBuilder headerValueBuilder = new StringBuilder();

		while (inputStream.hasMore()) {
			char nextChar = inputStream.readChar();
			if (nextChar == 0) {
				return null;
			}

			headerValueBuilder.append(nextChar);
			if (containsOnlyTabs && !Checks.isWhitespace(nextChar)) {
				containsOnlyTabs = false;
			}

			if (nextChar == '\\' || nextChar == '\r' || nextChar == '\n') {
				if (!inputStream.hasMore()) {
					break;
				}

				char lookaheadChar = inputStream.readChar();
				if (nextChar == '\\') {
					continue;
				}

				if (lookaheadChar == 0) {
					return null;
				}

				inputStream.unreadChar();
				// CR followed by LF counts as one line break: the LF is read on the next pass, and
				// its lookahead decides whether the line continues.
				if (nextChar != '\r' || lookaheadChar != '\n') {
					if (lookaheadChar != ' ' && lookaheadChar != '\t') {
						return containsPrintableChars || containsOnlyTabs ? headerValueBuilder.toString() : null;
					}

					inputStream.resetLimit();
				}
			} else if (!containsPrintableChars) {
				containsPrintableChars = isPrintableChar(nextChar);
			}
		}

		return null;
	}

	private static boolean isTokenChar(char nextChar) {
		return Checks.isLetter(nextChar) || Checks.isDigit(nextChar) || nextChar == '-';
	}

	private static boolean isPrintableChar(char nextChar) {
		return nextChar >= ' ' && nextChar <= '~' || nextChar == '\t';
	}
}
