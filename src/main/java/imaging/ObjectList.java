/*
 * A mutable list of signature objects; callers add to the list that getObjects returns.
 */
package imaging;

import java.util.ArrayList;
import java.util.List;

public class ObjectList {
	private List<SignatureObject> objects;

	public List<SignatureObject> getObjects() {
		return objects;
	}

	public ObjectList() {
		objects = new ArrayList<SignatureObject>();
	}

}
