package imaging;

/**
 * This immutable structure provides information on a particular match in a
 * regular expression.
 * <p>
 * A MatchGroup also has the capability of knowing whether it represents
 * a successful or unsuccessful match.
 */
public class MatchGroup {
	/**
	 * Shared instance for absent groups: empty text, start 0, not found.
	 */
	static MatchGroup EMPTY = new MatchGroup("", 0, false);
	private boolean found;
	private String text;
	private int start;

	public MatchGroup(String text, int start, boolean found) {
		this.text = text;
		this.start = start;
		this.found = found;
	}

	/**
	 * Returns whether the group was found.
	 */
	public boolean isFound() {
		return found;
	}

	public String getText() {
		return text;
	}

	/**
	 * Returns the start index of the substring captured.
	 */
	public int getStart() {
		return start;
	}

	/**
	 * Length of the captured text in UTF-16 code units.
	 */
	public int getLength() {
		return text.length();
	}
}
