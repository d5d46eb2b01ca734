package imaging;

/**
 * Contract for associating
 * descriptor with object.
 */
public interface Descriptive {
	
	/**
	 * Gets name of the object.
	 */
	String getName();
	/**
	 * Sets the name of the object.
	 */
	public void setName(String value);
	
	/**
	 * Sets and gets the display label of the object.
	 */
	public void setLabel(String value);
	public String getLabel();
}
