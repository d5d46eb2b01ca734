package imaging;

/**
 * An object stored in a metafile's object table, such as a brush, pen or region, under its
 * table index.
 */
interface Indexed {
	/**
	 * The kind of object, for example 1 for a brush and 4 for a region.
	 */
	int getType();

	/**
	 * The slot in the object table this object is stored under.
	 */
	int getIndex();

	void setIndex(int value);
}
