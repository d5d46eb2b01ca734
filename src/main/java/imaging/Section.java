package imaging;

/**
 * Adds ability to open and close container objects.
 */
interface Section {

	/**
	 * Opens current section.
	 */
	void open();

	/**
	 * Closes current section.
	 */
	void close();
}
