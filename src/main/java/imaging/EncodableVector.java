package imaging;

import java.util.Vector;

/**
 * Ordered list of encodable objects, the contents of a sequence or set under construction.
 */
public class EncodableVector {
	/**
	 * Order of addition is kept. elementAt throws ArrayIndexOutOfBoundsException for an index out
	 * of range.
	 */
	private final Vector elements = new Vector();

	public void add(Renderable obj) {
		elements.addElement(obj);
	}

	public Renderable get(int index) {
		return (Renderable) elements.elementAt(index);
	}

	public int size() {
		return elements.size();
	}
}
