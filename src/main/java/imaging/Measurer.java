package imaging;

/**
 * The contract for components
 * that can directly measure text items.
 */
public interface Measurer {
	
	/**
	 * Measures width of the specified text item.
	 * @param text The text fragment to measure.
	 */
	double measureWidth(TextItem text) throws Exception;
	
	/**
	 * Measures the height of the specified text item.
	 * @param text The text fragment to measure.
	 */
	double measureHeight(TextItem text) throws Exception;
}
