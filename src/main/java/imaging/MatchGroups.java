/*
 * Exposes the capture groups of a RegexMatch by index, reading text and start offset from its
 * Matcher; group 0 is the whole match, so the count is the pattern's group count plus one.
 */
package imaging;

import java.util.regex.Matcher;

public class MatchGroups {
	private RegexMatch match;

	MatchGroups(RegexMatch match) {
		this.match = match;
	}

	public MatchGroup getGroup(int i) {
		String value = null;
		int start = 0;
		if (match.isFound() && i >= 0 && i < getGroupCount()) {
			Matcher matcher = match.getMatcher();
			value = matcher.group(i);
			start = matcher.start(i);
		}
		// A failed match, an out-of-range index or a group that took no part in the match all
		// yield the shared EMPTY group, whose found flag is false.
		if (value == null) {
			return MatchGroup.EMPTY;
		}
		return new MatchGroup(value, start, true);
	}

	public int getGroupCount() {
		return match.getMatcher().groupCount() + 1;
	}
}
