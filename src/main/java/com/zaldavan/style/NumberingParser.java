/*
 * Reads text line by line and classifies each line as blank, rule, numbered or plain, turning
 * every line before the end into a ListItem in input order. A numbered line needs a style match
 * plus either a bullet-like label or a link to an earlier item. Links are found by searching the
 * items already collected, so lines must be parsed strictly in order.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import imaging.StringUtils2;
import imaging.LineReader;

import java.util.ArrayList;

class NumberingParser {

	private LineReader reader;
	private StyleRegistry styles;
	private ArrayList items;

	NumberingParser(LineReader reader,
			boolean numbered) {
		if (reader == null) {
			throw new IllegalArgumentException("streamReader");
		}

		this.reader = reader;
		styles = new StyleRegistry(numbered);
	}

	ListItem[] parseAll() throws Exception {
		items = new ArrayList();

		ParsedLine line = readLine();
		// Every type other than END becomes an item; an unknown type throws.
		while (line.getType() != 2 /*LineType.END*/) {
			switch (line.getType()) {
				case 0 /*LineType.TEXT*/:
				case 3 /*LineType.BLANK*/:
				case 4 /*LineType.RULE*/:
					addItem(line);
					break;
				case 1 /*LineType.NUMBERED*/:
					addItem(line);
					break;
				default:
					throw new IllegalArgumentException();
			}

			line = readLine();
		}

		ListItem[] copy = new ListItem[items.size()];
		for (int i = 0; i < items.size(); ++i) {
			copy[i] = (ListItem) items.get(i);
		}
		return copy;
	}

	private ParsedLine readLine() throws Exception {
		String line = reader.readLine();
		if (line == null) {
			return new ParsedLine(2 /*LineType.END*/);
		}

		String trimmed = StringUtils2.trimChar(line, ' ');
		if ("".equals(trimmed)) {
			ParsedLine bl = new ParsedLine(3 /*LineType.BLANK*/);
			NumberingParser.flagPageBreak(line, bl);

			return bl;
		}

		int indent = countIndent(line);
		NumberingLabel label = null;

		int t;
		if (isRule(trimmed)) {
			t = 4 /*LineType.RULE*/;
		} else {
			label = parseLabel(trimmed, indent);
			if (label != null) {
				t = 1 /*LineType.NUMBERED*/;

				// Skip over the label and following spaces.
				int i = label.getText().length();
				// Example: a two-character label followed by two spaces leaves i at 4, so those
				// four characters are removed from the text and added to the indent.
				while (i < trimmed.length() && trimmed.charAt(i) == ' ') {
					++i;
				}

				trimmed = StringUtils2.remove(trimmed, 0, i);
				indent += i;
			} else {
				t = 0 /*LineType.TEXT*/;
			}
		}

		ParsedLine pl = new ParsedLine(trimmed, indent, t);
		NumberingParser.flagPageBreak(line, pl);

		pl.setNumbering(label);
		return pl;
	}

	private static void flagPageBreak(String line, ParsedLine pl) {
		// A line ending in a form feed marks its item for a page break after it.
		if (line.length() != 0 && line.charAt(line.length() - 1) == '\f') {
			pl.setPageBreak(true);
		}
	}

	/**
	 * A leading space counts as 1 and a tab as 4, stopping at the first other character, so a tab
	 * and two spaces give 6.
	 */
	private int countIndent(String line) {
		int indent = 0;

		boolean flag = true;
		for (int i = 0; flag && i < line.length(); ++i) {
			if (line.charAt(i) == ' ') {
				indent++;
			} else if (line.charAt(i) == '\t') {
				indent += 4;
			} else {
				flag = false;
			}
		}

		return indent;
	}

	/**
	 * Scans earlier items from newest to oldest and stops at prev. A matching bullet at the same
	 * indent returns at once. Among numbered matches, the one whose indent is nearest wins, and a
	 * tie keeps the newer one. Without prev, the scan also stops after a bullet-like label that
	 * starts its own list.
	 */
	private ListItem findMatchingItem(NumberingLabel current, ListItem prev) {
		// Walk backwards so the nearest match wins.
		ListItem closest = null;

		for (int i = items.size() - 1; i >= 0; i--) {
			ListItem item = (ListItem) items.get(i);

			if (prev == item) {
				break;
			}

			if (item.getNumbering() != null && item.getNumbering().matchesNumbering(current)) {
				if (item.getNumbering().getStyle().isBullet() && item.getNumbering().getIndex() == current.getIndex()) {
					return item;
				} else if (item.getNumbering().getStyle().isNumbered()) {

					if (closest == null || Math.abs(item.getNumbering().getIndex() - current.getIndex()) < Math.abs(
							closest.getNumbering().getIndex() - current.getIndex())) {
						closest = item;
					}
				}
			}

			if (prev == null && item.getNumbering() != null && item.getNumbering().getPrevItem() == null
					&& item.getNumbering().isBulletLike()) {
				break;
			}
		}

		return closest;
	}

	/**
	 * Only the newest numbered item is considered, and it counts only when the current label is
	 * its child according to isSibling.
	 */
	private ListItem findLastNumbered(NumberingLabel current) {
		ListItem last = null;
		for (int i = items.size() - 1; i >= 0; --i) {

			ListItem item = (ListItem) items.get(i);
			if (item.getNumbering() != null) {
				last = item;
				break;
			}
		}

		if (last != null && current.isSibling(last.getNumbering())) {
			return last;
		}

		return null;
	}

	private static boolean isRule(String trimmed) {

		// A rule is five or more copies of one of *, -, = or ~ and nothing else, such as "-----".
		if (trimmed.length() >= 5 && (trimmed.charAt(0) == '*'
				|| trimmed.charAt(0) == '-'
				|| trimmed.charAt(0) == '='
				|| trimmed.charAt(0) == '~')) {
			for (int i = 0; i < trimmed.length(); i++) {
				if (trimmed.charAt(i) != trimmed.charAt(0)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	private void addItem(ParsedLine line) {
		ListItem item = new ListItem();
		// The line's indent becomes the item's level, and its whole text is stored as a single
		// word.
		item.setLevel(line.getIndent());
		item.appendWord(line.getText());
		item.setNumbering(line.getNumbering());
		item.setPageBreak(line.isPageBreak());

		ListUtils.addAndGetIndex(items, item);
	}

	private NumberingLabel parseLabel(String trimmed, int indent) {
		NumberingLabel label = styles.match(trimmed);
		if (label == null) {
			return null;
		}

		label.setIndex(indent);
		label.setPrevItem(findLastNumbered(label));
		label.setNextItem(findMatchingItem(label, label.getPrevItem()));
		// A style match alone is not enough: a label that is not bullet-like and has no related
		// item is treated as plain text.
		if (label.getNextItem() != null
				|| label.isBulletLike()
				|| label.getPrevItem() != null) {

			return label;
		}

		return null;
	}

}
