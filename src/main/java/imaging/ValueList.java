/*
 * Stores (x, y, z) long triples as elements of three entries each, reading and writing them
 * through the parent's append, setAt and getAt.
 */
package imaging;

public class ValueList extends ElementArray {
	public void addFrom(ValueList v, int i) {
		add(v.getX(i), v.getY(i), v.getZ(i));
	}

	public void add(long x, long y, long z) {
		append(x);
		append(y);
		append(z);
	}

	/**
	 * Moves the entries from i on up by one and writes the new entry at i.
	 */
	public void insert(int i, long x, long y, long z) {
		// Grows by one triple, then shifts the entries from the end down to i + 1 up one slot;
		// e.g. inserting X at 1 into [A, B] gives [A, B, X], then [A, B, B], then [A, X, B].
		add(x, y, z);
		for (int k = size() - 1; k > i; k--)
			setTriple(k, getX(k - 1), getY(k - 1), getZ(k - 1));
		setTriple(i, x, y, z);
	}

	public void setTriple(int i, long x, long y, long z) {
		// An index equal to size appends, so setTriple can extend the list by one.
		if (i == size())
			add(x, y, z);
		else {
			setAt(i, 0, x);
			setAt(i, 1, y);
			setAt(i, 2, z);
		}
	}

	public void setX(int i, long x) {
		setAt(i, 0, x);
	}

	public void setY(int i, long y) {
		setAt(i, 1, y);
	}

	public void setZ(int i, long z) {
		setAt(i, 2, z);
	}

	public long getX(int i) {
		return getAt(i, 0);
	}

	public long getY(int i) {
		return getAt(i, 1);
	}

	public long getZ(int i) {
		return getAt(i, 2);
	}


	public float getLength(int i) {
		return CurveMath.curveLength(getX(i), getY(i), getZ(i));
	}

	/**
	 * Three entries make up each element, matching the 0, 1, 2 positions used for x, y and z.
	 */
	protected int getElementSize() {
		return 3;
	}
}
