package imaging;

/**
 * Adds support for connecting content items.
 */
public interface ChainLink {

	/**
	 * Connects origin of the chain.
	 * @param source Source text item.
	 */
	void attach(TagVisitor source);

	/**
	 * Sets next link in the chain.
	 * @param dest Next link.
	 */
	void link(ChainLink dest);
}
