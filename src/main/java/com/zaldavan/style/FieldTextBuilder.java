/*
 * Rebuilds the text of a field code from a ParameterReader with one argument or switch changed,
 * for the reader's setters to write back and parse again. Every builder writes the field name,
 * then the arguments, then the switches, each piece prefixed by one space, e.g. " NAME arg1 \x
 * value". Unchanged arguments come from FieldArgument.formatValue(false, false), and unchanged
 * switches from toDisplayString.
 */
package com.zaldavan.style;

import imaging.TextBuilders;

import java.util.Collection;

import imaging.Checks;
import imaging.StringUtils2;

class FieldTextBuilder {

	static String replaceArgument(final ParameterReader fieldInfo, final int index, String text) throws Exception {
		// The new text is left unquoted only when index equals ValueCheck.argumentCount for the
		// field name; at other positions empty or whitespace text gets quoted.
		final boolean target = (ValueCheck.argumentCount(fieldInfo.getName()) == index);
		final StringBuilder field = startBuilder(fieldInfo);
		boolean is_set = false;
		int i = 0;
		for (final FieldArgument w : (Collection<FieldArgument>) fieldInfo.getArguments()) {
			if (i++ == index) {
				appendText(field, formatValue(text, target));
				is_set = true;
			} else {
				appendText(field, w.formatValue(false, false));
			}
		}
		if (!is_set) {
			// Pads the missing arguments with empty strings.
			final int count = index - fieldInfo.getArguments().size();
			for (i = 0; i < count; i++) {
				appendText(field, "\"\"");
			}
			appendText(field, formatValue(text, target));
		}
		appendSwitches(field, fieldInfo);
		return field.toString();
	}

	static String withoutLastArgument(final ParameterReader fieldInfo) throws Exception {
		final StringBuilder field = startBuilder(fieldInfo);
		int i = 0;
		for (final FieldArgument w : (Collection<FieldArgument>) fieldInfo.getArguments()) {
			// Drops only the final argument; all switches are kept.
			if (i++ != fieldInfo.getArguments().size() - 1) {
				appendText(field, w.formatValue(false, false));
			}
		}
		appendSwitches(field, fieldInfo);
		return field.toString();
	}

	static String replaceSwitch(final ParameterReader fieldInfo, final String name, final boolean enabled)
			throws Exception {
		final StringBuilder field = startBuilder(fieldInfo);
		appendArguments(field, fieldInfo);
		boolean found = false;
		// With enabled false every switch with this label is dropped. With enabled true they are
		// kept, and the bare name is appended only when none existed.
		for (final Property2 v : (Collection<Property2>) fieldInfo.getSwitches()) {
			if (Checks.areEqual(name, v.getLabel())) {
				if (enabled) {
					appendText(field, v.toDisplayString());
					found = true;
				}
			} else {
				appendText(field, v.toDisplayString());
			}
		}
		if (enabled && !found) {
			appendText(field, name);
		}
		return field.toString();
	}

	static String setSwitchValue(final ParameterReader fieldInfo, final String name, final String value,
			final int switchIndex) throws Exception {
		final StringBuilder field = startBuilder(fieldInfo);
		appendArguments(field, fieldInfo);

		int idx = 0;
		boolean zip = false;

		// A new picture switch value is written before all other switches, keeping it the first
		// formatting switch as the parser requires. zip then stops the loop from writing it a
		// second time.
		if (ParameterReader.isPictureSwitch(name) && (value != null)) {
			appendPair(field, name, quoteValue(value));
			zip = true;
		}

		for (final Property2 v : (Collection<Property2>) fieldInfo.getSwitches()) {
			if (Checks.areEqual(name, v.getLabel())) {
				// idx counts occurrences of this label. The switchIndex-th occurrence is replaced
				// by the new value, or dropped if value is null or was already written; other
				// occurrences stay.
				if (idx == switchIndex) {
					if ((value != null) && !zip) {
						appendPair(field, name, quoteValue(value));
						zip = true;
					}
				} else {
					appendText(field, v.toDisplayString());
				}
				idx++;
			} else {
				appendText(field, v.toDisplayString());
			}
		}

		// Adds the target switch if not found.
		if ((value != null) && !zip) {
			appendPair(field, name, quoteValue(value));
		}
		return field.toString();
	}

	private static String quoteValue(final String value) {
		return formatValue(value, false);
	}

	/**
	 * Escapes each inner quote not already preceded by a backslash, skipping the first and last
	 * characters. Unless active is set, it then wraps empty or whitespace text in quotes when the
	 * text is not already quoted. For example, a"b c becomes "a\"b c", and an empty string becomes
	 * a pair of quotes.
	 */
	private static String formatValue(final String text, final boolean active) {
		final int SLASH = (int) '\\';
		final int QUOTE = (int) '\"';
		String resultText = text;
		// Escapes inner quotes that are not escaped yet.
		for (int i = 0; i < resultText.length(); i++) {
			if (i == 0 || i == resultText.length() - 1) {
				continue;
			}
			final boolean escaped = (i > 0) && ((int) resultText.charAt(i - 1) == SLASH);
			if (!escaped && ((int) resultText.charAt(i) == QUOTE)) {
				// After the insert the quote sits at i + 1, right after the backslash, so the next
				// pass skips it.
				resultText = new StringBuilder(resultText).insert(i, "\\").toString();
			}
		}
		if (!active) {
			final boolean quoted = (resultText.length() > 1) && ((int) resultText.charAt(0) == QUOTE)
					&& ((int) resultText.charAt(resultText.length() - 1) == QUOTE);
			final boolean space = (resultText.length() == 0) || Checks.hasWhitespace(resultText);
			if (space && !quoted) {
				resultText = StringUtils2.format("\"{0}\"", new Object[] { resultText });
			}
		}
		return resultText;
	}

	private static StringBuilder startBuilder(final ParameterReader fieldInfo) {
		final StringBuilder field = new StringBuilder();
		appendText(field, fieldInfo.getName());
		return field;
	}

	private static void appendArguments(final StringBuilder field, final ParameterReader fieldInfo) throws Exception {
		for (final FieldArgument w : (Collection<FieldArgument>) fieldInfo.getArguments()) {
			appendText(field, w.formatValue(false, false));
		}
	}

	private static void appendSwitches(final StringBuilder field, final ParameterReader fieldInfo) throws Exception {
		for (final Property2 v : (Collection<Property2>) fieldInfo.getSwitches()) {
			appendText(field, v.toDisplayString());
		}
	}

	private static void appendText(final StringBuilder field, final String value) {
		// The leading space also separates the first piece from the field name.
		TextBuilders.appendFormat(field, " {0}", new Object[] { value });
	}

	private static void appendPair(final StringBuilder field, final String name, final String value) {
		TextBuilders.appendFormat(field, " {0} {1}", new Object[] { name, value });
	}
}
