package com.zaldavan.style;

/**
 * Style value whose equality and hash cover top, bottom and left only, so two margins differing
 * only in right compare equal and share one cache entry.
 */
class Margins extends CachedValue {
	private static int DEFAULT_TOP = (Integer) CharacterRun.getDefaultValue(1120);
	private static int DEFAULT_LEFT = 0;
	private static int DEFAULT_BOTTOM = (Integer) CharacterRun.getDefaultValue(1110);
	private static int DEFAULT_RIGHT = 0;
	private int top = DEFAULT_TOP;
	private int bottom = DEFAULT_BOTTOM;
	private int left = DEFAULT_LEFT;
	private int right = DEFAULT_RIGHT;

	/**
	 * Passing frozen computes the hash at once, which per CheckMutable-guarded setters makes the
	 * instance read-only from then on.
	 */
	public Margins(ValueCache owner, boolean frozen) {
		super(owner);
		if (frozen)
			hashCode();
	}

	int getTop() {
		return top;
	}

	void setTop(int value) {
		checkMutable();
		top = value;
	}

	int getBottom() {
		return bottom;
	}

	void setBottom(int value) {
		checkMutable();
		bottom = value;
	}

	int getLeft() {
		return left;
	}

	void setLeft(int value) {
		checkMutable();
		left = value;
	}

	int getRight() {
		return right;
	}

	void setRight(int value) {
		checkMutable();
		right = value;
	}

	@Override
	protected void updateHash() {
		mixInt(top);
		mixInt(bottom);
		mixInt(left);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(sameKind(obj)))
			return false;

		Margins other = (Margins) obj;

		return top == other.top && bottom == other.bottom && left == other.left;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	static Margins copy(Margins value) {
		// The copy starts unfrozen so its setters stay usable; right keeps its default rather than
		// the source's value.
		Margins temp = new Margins(value.owner, false);

		temp.top = value.top;
		temp.bottom = value.bottom;
		temp.left = value.left;

		return temp;
	}

	/**
	 * Returns the shared instance equal to value from the owner's cache, adding value itself when
	 * none exists; ownerless values are returned as they are.
	 */
	static Margins intern(Margins value) {
		if (null == value) {
			value = new Margins(null, true);
		}

		if (null == value.owner) {
			return value;
		}

		if (!(value.isCached())) {
			Margins temp = (Margins) value.owner.marginsCache.get(value);

			if (null == temp) {
				temp = value;
				value.owner.marginsCache.put(value, value);
			}

			return temp;
		}

		return value;
	}
}
