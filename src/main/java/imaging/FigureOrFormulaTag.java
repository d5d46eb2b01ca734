package imaging;

/**
 * Structure tag of a figure or a formula, with the alternate text that describes it. Kind 1 is a
 * formula; kinds 0 and 2 are figures.
 */
public class FigureOrFormulaTag {
	private final int kind;
	private final String altText;

	/**
	 * altText is stored as given, null included.
	 */
	public FigureOrFormulaTag(int kind, String altText) {
		this.kind = kind;
		this.altText = altText;
	}

	public int getKind() {
		return kind;
	}

	public String getAltText() {
		return altText;
	}
}
