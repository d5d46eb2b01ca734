/*
 * Int pair with value equality. equals accepts only objects whose class is exactly IntPair and
 * compares both fields. hashCode mixes both fields.
 */
package imaging;

class IntPair {
	private int row;
	private int column;

	public IntPair(int row, int column) {
		this.column = column;
		this.row = row;
	}

	public boolean matches(IntPair other) {
		if(ObjectUtils.isSameReference(null, other))
			return false;
		if(ObjectUtils.isSameReference(this, other))
			return true;
		return other.column == this.column && other.row == this.row;
	}

	@Override
	public boolean equals(Object obj) {
		if(ObjectUtils.isSameReference(null, obj))
			return false;
		if(ObjectUtils.isSameReference(this, obj))
			return true;
		if(obj.getClass() != IntPair.class)
			return false;
		return matches((IntPair)obj);
	}

	@Override
	public int hashCode() {
		// For example, row 2 and column 1 hash to 397 ^ 2 = 399.
		return (this.column * 397) ^ this.row;
	}
}
