/*
 * Keeps a set of classes as the keys of a HashMap. add throws IllegalArgumentException for void,
 * non-public-chain, generic, array or already present types. remove and clear change the set, and
 * iteration walks the keys.
 */
package imaging;

import java.util.HashMap;
import java.util.Iterator;

public class TypeSet implements Iterable {
	private HashMap types = new HashMap();

	TypeSet() {

	}

	public void add(Class type) {
		Checks.checkNotNull(type, "type");
		if(TypeChecks.isVoid(type))
			throw new IllegalArgumentException("The type must be non-void.\r\nParameter name: type");
		if(!TypeChecks.isPublicChain(type))
			throw new IllegalArgumentException("The type must be visible.\r\nParameter name: type");
		if(TypeChecks.isGeneric(type))
			throw new IllegalArgumentException("The type must be non-generic.\r\nParameter name: type");
		if(type.isArray())
			throw new IllegalArgumentException("The type must be non-array.\r\nParameter name: type");
		if(this.types.containsKey(type))
			throw new IllegalArgumentException("The type is already added.\r\nParameter name: type");
		// Map values are unused; only the key set matters.
		this.types.put(type, null);
	}

	public void remove(Class type) {
		Checks.checkNotNull(type, "type");
		// Removing a type that is not in the set has no effect.
		this.types.remove(type);
	}

	public void clear() {
		this.types.clear();
	}

	@Override
	public Iterator iterator() {
		// This is the map's live key-set iterator, so its remove also deletes the type from the
		// set.
		return this.types.keySet().iterator();
	}

	public int size() {
		return this.types.size();
	}
}
