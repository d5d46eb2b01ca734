package imaging;

/**
 * Represents list of numbers.
 */
public interface NumberSource extends Rect2 {

	/**
	 * Gets the reader over the numbers.
	 */
	Drawable getReader() throws Exception;

	/**
	 * Gets or sets the scale of the values.
	 */
	double getScale();

	void setScale(double value);
	
	/**
	 * Gets the number of records in the content.
	 */
	int getCount();
}
