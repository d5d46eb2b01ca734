/*
 * Runs one regex attempt when constructed and keeps the Matcher, so start, length and group
 * describe that attempt. The constructors differ in the region searched and in whether the match
 * must begin at the region start. The MatchGroups view is built on first request and reused
 * afterwards.
 */
package imaging;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexMatch {
	private Matcher matcher;
	private boolean found;
	private MatchGroups groups;

	RegexMatch(Pattern pattern, String input) {
		this.matcher = pattern.matcher(input);
		found = matcher.find();
	}

	RegexMatch(Pattern pattern, String input, int index) {
		this.matcher = pattern.matcher(input);
		// Limiting the region to index..end keeps find from reporting any match that starts before
		// index.
		this.matcher.region(index, input.length());
		found = matcher.find();
	}

	RegexMatch(Pattern pattern, String input, int index, boolean anchored) {
		this.matcher = pattern.matcher(input);
		this.matcher.region(index, input.length());
		// lookingAt needs the match to begin exactly at index, where find may match anywhere later
		// in the region.
		found = matcher.lookingAt();
	}

	RegexMatch(Pattern pattern, String input, int startAt, int beyond) {
		this.matcher = pattern.matcher(input);
		// beyond is a length, not an end offset: startAt 5 with beyond 3 searches offsets 5 to 8.
		this.matcher.region(startAt, startAt + beyond);
		found = matcher.find();
	}

	public MatchGroups getGroups() {
		if (groups == null) {
			groups = new MatchGroups(this);
		}
		return groups;
	}

	public boolean isFound() {
		return found;
	}

	/**
	 * start and length throw IllegalStateException when no match was found, while group returns an
	 * empty string instead.
	 */
	public int start() {
		return matcher.start();
	}

	public int length() {
		return matcher.end() - matcher.start();
	}

	public String group() {
		return found ? matcher.group() : "";
	}

	public Matcher getMatcher() {
		return matcher;
	}

	public static Matcher toMatcher(RegexMatch match) {
		return match == null ? null : match.getMatcher();
	}
}
