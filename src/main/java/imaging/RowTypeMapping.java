package imaging;

/**
 * Maps a kind of data row to the sequence type that holds such rows, so that expressions can
 * move between a row source and its rows.
 */
interface RowTypeMapping {

	/**
	 * Whether values of the given type are rows of this kind.
	 */
	boolean canHandle(Class type);

	/**
	 * Whether the given type is a sequence of rows of this kind.
	 */
	boolean handlesType(Class type);

	/**
	 * The sequence type for this kind; getRowType gives the rows' own type.
	 */
	Class getIterableType();

	Class getRowType();
}
