package imaging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Containing class for an ASN.1 SET. A sorted set keeps its elements in ascending order of their
 * encodings, compared as unsigned bytes.
 */
public abstract class EncodableSet extends Element4 {
	protected Vector elements = new Vector();

	protected EncodableSet() {
	}

	protected EncodableSet(Renderable obj) {
		elements.addElement(obj);
	}

	protected EncodableSet(EncodableVector v, boolean doSort) {
		for (int i = 0; i != v.size(); i++)
			elements.addElement(v.get(i));
		if (doSort)
			sort();
	}

	protected EncodableSet(Renderable[] a, boolean doSort) {
		for (int i = 0; i != a.length; i++)
			elements.addElement(a[i]);
		if (doSort)
			sort();
	}

	public Enumeration getObjects() {
		return elements.elements();
	}

	public int hashCode() {
		// Starts from the size and mixes elements in order, so the hash depends on order, as
		// isSame does.
		int hashCode = elements.size();
		for (Enumeration e = getObjects(); e.hasMoreElements();) {
			hashCode *= 17;
			hashCode ^= ((Renderable) e.nextElement()).toElement().hashCode();
		}
		return hashCode;
	}

	boolean isSame(Element4 other) {
		if (!(other instanceof EncodableSet) || elements.size() != ((EncodableSet) other).elements.size())
			return false;
		for (int i = 0; i != elements.size(); i++) {
			Element4 o1 = ((Renderable) elements.elementAt(i)).toElement();
			Element4 o2 = ((Renderable) ((EncodableSet) other).elements.elementAt(i)).toElement();
			// Identical references short-circuit before equals.
			if (o1 != o2 && !o1.equals(o2))
				return false;
		}
		return true;
	}

	boolean isNull() {
		return true;
	}

	/** Insertion sort on the encodings; equal encodings keep their order. */
	private void sort() {
		// Each element is encoded once, and keys move in step with elements, so no comparison
		// re-encodes.
		byte[][] keys = new byte[elements.size()][];
		for (int i = 0; i != keys.length; i++)
			keys[i] = encodingOf((Renderable) elements.elementAt(i));
		for (int i = 1; i < keys.length; i++) {
			byte[] key = keys[i];
			Object element = elements.elementAt(i);
			int j = i - 1;
			// The strict ">" stops at an equal key, which keeps equal encodings in their order.
			for (; j >= 0 && compare(keys[j], key) > 0; j--) {
				keys[j + 1] = keys[j];
				elements.setElementAt(elements.elementAt(j), j + 1);
			}
			keys[j + 1] = key;
			elements.setElementAt(element, j + 1);
		}
	}

	private static byte[] encodingOf(Renderable obj) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			new Encoder(bytes).writeObject(obj);
		} catch (IOException e) {
			// Encoding failures while sorting are unchecked, so the constructors declare no
			// IOException.
			throw new IllegalStateException("cannot encode object for sorting", e);
		}
		return bytes.toByteArray();
	}

	private static int compare(byte[] a, byte[] b) {
		int length = Math.min(a.length, b.length);
		for (int i = 0; i != length; i++) {
			if (a[i] != b[i])
				return (a[i] & 0xFF) - (b[i] & 0xFF);
		}
		// On an equal prefix the shorter encoding comes first, for example {02 01} before {02 01
		// 00}.
		return a.length - b.length;
	}
}
