/*
 * Replaces regex matches inside a bookmark range's text. replaceAll matches the whole text once,
 * maps each match back to the text node where it starts and lets an optional Measurer decide per
 * match. replaceOne edits the text nodes directly inside a ScopeGuard on the document. The
 * constructors call the checking setters, so a null range, a null or empty pattern, or a null
 * replacement fails at construction.
 */
package com.zaldavan.style;

import imaging.MatchGroup;
import imaging.MatchList;
import imaging.RegexMatch;
import imaging.RegexPattern;
import imaging.StringUtils2;

class TextReplacer {

	private static char[] whitespaceChars = {};

	private static char[] specialChars = {};

	TextReplacer(BookmarkElement m, RegexPattern re,
			String replaceString, Measurer h, boolean allowMath) {
		setRange(m);
		setPattern(re);
		setReplacement(replaceString);
		setHandler(h);
		setMatchCase(allowMath);
		// The range's document is what replaceOne opens its ScopeGuard on.
		context = m.getDocument();
	}

	TextReplacer(BookmarkElement range, String searchString,
			String replaceString, boolean matchCase, boolean wholeWord) {
		// Here matchCase and wholeWord only shape the pattern. The flag passed on is false, so
		// replaceAll walks backwards and no handler is used.
		this(range, buildPattern(searchString, matchCase, wholeWord),
				replaceString, null, false);
	}

	void setRange(BookmarkElement value) {
		if (value == null)
			throw new IllegalArgumentException("value");
		range = value;
	}

	private BookmarkElement range;

	void setPattern(RegexPattern value) {
		if (value == null)
			throw new IllegalArgumentException("value");
		// An empty pattern string is refused.
		if ("".equals(value.toString()))
			throw new IllegalArgumentException("The search string cannot be empty.");
		pattern = value;
	}

	private RegexPattern pattern;

	void setReplacement(String value) {
		if (value == null)
			throw new IllegalArgumentException("value");
		if (StringUtils2.indexOfAny(value, specialChars) != -1)
			throw new IllegalArgumentException(
					"The replace string cannot contain special or break characters.");
		replacement = value;
	}

	private String replacement;

	void setHandler(Measurer value) {
		handler = value;
	}

	private Measurer handler;

	void setMatchCase(boolean allowMath) {
		this.matchCase = allowMath;
	}

	private boolean matchCase;

	int replaceAll() throws Exception {
		// Matches are taken once from the original text, so later edits do not add or drop
		// matches.
		MatchList ml = pattern.matchAll(range.getTextContent());
		PositionMapper mapper = new PositionMapper(range);
		int replaceCount = 0;
		int r = ml.size();
		// This flag sets direction. True walks forward from the first match and adds each length
		// change to dIndex; false walks back from the last match, so edits never move the offsets
		// of matches still to come.
		int step = matchCase ? 1 : -1;
		int i = matchCase ? 0 : (ml.size() - 1);
		int dIndex = 0;
		while (r > 0) {
			RegexMatch match = ml.get(i);
			// Zero-length matches are skipped but still use up a step.
			if (match.length() > 0) {
				int length = mapper.adjust(match.start());
				// E.g. walking forward, replacing "ab" with "xyz" adds 1, so the next match's text
				// index grows by 1.
				int textIndex = match.start() + dIndex - length;
				BookmarkElement run = mapper.nodeAt(match.start());
				ReplaceMatch rm = new ReplaceMatch(match,
						run, textIndex, replacement);
				// Without a handler every non-empty match is replaced; action 1 skips, 2 stops and
				// returns the count so far, and other values throw.
				int action = (handler != null) ? handler.measure(rm) : 0;
				switch (action) {
				case 0:
					int dl = replaceOne(rm);
					if (matchCase)
						dIndex += dl;
					++replaceCount;
					break;
				case 1:
					break;
				case 2:
					return replaceCount;
				default:
					throw new IllegalStateException(
							"Unknown replace action.");
				}
			}
			i += step;
			--r;
		}
		return replaceCount;
	}

	/** Заменить*/
	private int replaceOne(ReplaceMatch m) throws Exception {
		// The guard is closed in the finally block even when the replacement throws.
		ScopeGuard pause=new ScopeGuard(context);
		MatchGroup group;
		try {
			group = m.getMatch().getGroups().getGroup(
					m.getGroupIndex());
			if (StringUtils2.indexOfAny(group.getText(),
					whitespaceChars) != -1)
				throw new UnsupportedOperationException(
						"The match includes one or more special or break characters and cannot be replaced.");
			TextElement2 run = (TextElement2) m
					.getRun();
			int count = group.getLength();
			int index = m.getOffset();
			TextElement2 curRun = run;
			// Deletion starts at the match offset in the first run. It then continues from offset
			// 0 in each following type 21 node met in pre-order inside the range, until the group
			// length is used up.
			while (count > 0) {
				int toDelete = Math.min(curRun.getLength() - index,
						count);
				curRun.setText(StringUtils2.remove(curRun.getText(),
						index, toDelete));
				count -= toDelete;
				index = 0;
				BookmarkElement n = curRun;
				do {
					n = n.nextPreOrder(range);
				} while (n != null && n.getNodeType() != 21);
				// Emptied runs after the first are removed; the first is kept so the replacement
				// can go into it.
				if (curRun != run && "".equals(curRun.getText()))
					curRun.remove();
				curRun = (TextElement2) n;
			}
			run.setText(StringUtils2.insert2(run.getText(),
					m.getOffset(), m.getReplacement()));
			// The first run is removed too when it is still empty after the insertion.
			if ("".equals(run.getText()))
				run.remove();
		} finally {
			if (pause != null)
				pause.close();
		}
		// The change in text length, e.g. a 5-character group replaced by 2 characters gives -3.
		return m.getReplacement().length() - group.getLength();
	}

	/** Создать шаблон*/
	private static RegexPattern buildPattern(String searchString,
			boolean matchCase, boolean wholeWord) {
		// Escaping makes the search string match literally.
		String s = RegexPattern.escape(searchString);
		if (wholeWord) {
			s = "" + s + "";
		}
		int flags = matchCase ? 0 : 66;
		return new RegexPattern(s, flags);
	}

	private Document2 context;
}
