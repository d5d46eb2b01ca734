package imaging;

import java.util.ArrayList;

/**
 * Represents infrastructure for objects
 * that have an identifier.
 */
public abstract class IndexedCollection {
	/**
	 * The identifier is fixed at construction; the default is 0.
	 */
	private int index;

	protected IndexedCollection() {
		this(0);
	}

	protected IndexedCollection(int id) {
		index = id;
	}

	/**
	 * Gets the entries.
	 */
	abstract ArrayList getEntries();

	/**
	 * Gets identifier of the object.
	 */
	public int getIndex() {
		return index;
	}
}
