package imaging;

/**
 * Describes object that can be measured.
 */
public interface Measurable {

	/**
	 * Gets required extent.
	 */
	double measure();
}
