package imaging;

import java.util.ArrayList;

/**
 * Provides index-based access
 * to elements of the collection.
 */
public interface IndexLookup {

	/**
	 * Obtains a position of item within the collection.
	 * @param collection Current collection instance to process.
	 * @param search Search field or property.
	 */
	int indexOf(ArrayList collection, String search) throws Exception;
}
