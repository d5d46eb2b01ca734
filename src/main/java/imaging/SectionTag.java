package imaging;

/**
 * Structure tag of a heading section; level 0 is the top heading level.
 */
public class SectionTag {
	/**
	 * Fixed at construction; no range check is made.
	 */
	private final int level;

	public SectionTag(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}
}
