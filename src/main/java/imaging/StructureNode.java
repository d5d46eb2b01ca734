package imaging;

/**
 * An open structure element of tagged page content: the index of its structure element and the
 * language of its text (null when it has none of its own).
 */
public class StructureNode {
	private final int element;
	private final String language;

	public StructureNode(int element, String language) {
		this.element = element;
		// A null language is stored as it is; nothing here takes a language from an enclosing
		// element.
		this.language = language;
	}

	public int getElement() {
		return element;
	}

	public String getLanguage() {
		return language;
	}
}
