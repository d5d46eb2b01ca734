package imaging;

/**
 * Provides conversion of values.
 */
interface TypeConverter {

	/**
	 * Converts the specified value.
	 * @param value A value to convert.
	 */
	Object convert(Object value);

	/**
	 * Converts the specified value back.
	 * @param value A value to convert.
	 */
	Object convertBack(Object value);

	/**
	 * Checks whether values of the given type can be converted.
	 */
	boolean canHandle(Class type);
}
