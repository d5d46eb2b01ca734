package imaging;

/**
 * Structure tag of a table, with the alternative text given for it.
 */
public class TableTag {
	private final String altText;

	/**
	 * altText may be null; it is kept and returned unchanged.
	 */
	public TableTag(String altText) {
		this.altText = altText;
	}

	public String getAltText() {
		return altText;
	}
}
