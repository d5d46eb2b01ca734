/*
 * Holds eight ParagraphStyle2 sides, each starting at DEFAULT, as a CachedValue that can be
 * frozen, compared, hashed and interned. equals and updateHash cover every side in index order,
 * intern maps an equal set onto one stored instance per owner, and copy builds an unfrozen copy of
 * every side. resolveSide picks the border for a grid cell from the cell's own layout, a
 * neighbouring layout or the owning table.
 */
package com.zaldavan.style;

final class BorderSet extends CachedValue {
	private ParagraphStyle2[] sides = { ParagraphStyle2.DEFAULT, ParagraphStyle2.DEFAULT, ParagraphStyle2.DEFAULT,
			ParagraphStyle2.DEFAULT, ParagraphStyle2.DEFAULT, ParagraphStyle2.DEFAULT, ParagraphStyle2.DEFAULT,
			ParagraphStyle2.DEFAULT, };

	BorderSet(StyleOwner owner, boolean frozen) {
		// When frozen is true the hash is taken at once, which freezes the set; the null fallback
		// of intern relies on this.
		super(owner);
		if (frozen)
			hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(sameKind(obj)))
			return false;

		BorderSet other = (BorderSet) obj;

		return arraysEqual(sides, other.sides);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	protected void updateHash() {
		ParagraphStyle2[] values = sides;
		int count = values.length;
		for (int index = 0; index < count; index++) {
			ParagraphStyle2 item = values[index];
			mixIn(item);
		}
	}

	/**
	 * Valid indexes are 0 to 7; any other index throws ArrayIndexOutOfBoundsException.
	 */
	ParagraphStyle2 getSide(int side) {
		return sides[side];
	}

	void setSide(int side, ParagraphStyle2 value) {
		// The mutability check comes before the write, so a rejected call leaves the side
		// unchanged.
		checkMutable();
		sides[side] = value;
	}

	// Only sides 0 and 3 are resolved against neighbouring cells; an empty result falls back to the table's borders.
	ParagraphStyle2 resolveSide(int side, GridNode node) {
		// Taken before the side test; an unset attribute 7938 makes the cell count as empty, which
		// for side 0 makes it own the side.
		boolean isEmptyCell = !node.getAttribute(7938).isSet();

		if (side != 0 && side != 3) {
			return getSide(side);
		}

		int scheme = node.getLayout().getPlacement();

		boolean ownSide;
		ParagraphStyle2 scannedBorder;

		if (side == 3) {
			// For side 3 the cell owns the side when it starts a vertical merge that is not a
			// continuation; with placement 2 or 3 a non-owning cell gets DEFAULT and an owning one
			// reads the previous layout's side, and other placements read the cell's own layout.
			ownSide = node.getBlock().isVerticalMerge() && !node.getBlock().isMergeContinued();

			boolean isFirstLastRow = scheme == 2 || scheme == 3;

			if (!ownSide && isFirstLastRow) {
				scannedBorder = ParagraphStyle2.DEFAULT;
			} else if (isFirstLastRow) {
				scannedBorder = node.getLayout().getPrevious().getFormat().getBorders().getSide(side);
			} else {
				scannedBorder = node.getLayout().getFormat().getBorders().getSide(side);
			}
		} else {
			// Side 0 works the same way, with a horizontal merge or an empty cell deciding
			// ownership, placements 2 and 1, and the next layout instead of the previous one.
			ownSide = node.getBlock().isHorizontalMerge() || isEmptyCell;

			boolean firstLastColumn = scheme == 2 || scheme == 1;

			if (!ownSide && firstLastColumn) {
				scannedBorder = ParagraphStyle2.DEFAULT;
			} else if (firstLastColumn) {
				scannedBorder = node.getLayout().getNext().getFormat().getBorders().getSide(side);
			} else {
				scannedBorder = node.getLayout().getFormat().getBorders().getSide(side);
			}
		}

		if (scannedBorder.isVisible()) {
			return scannedBorder;
		}

		// Example: side 0, placement 1, an unmerged cell with content scans DEFAULT; if that is
		// not visible, the table's side 4 is returned, while an owning cell would fall back to the
		// table's side 0.
		return node.getLayout().getOwnerTable().getFormat().getBorders().getSide((ownSide) ? side : 4);
	}

	static BorderSet intern(BorderSet value) {
		if (null == value)
			value = new BorderSet(null, true);

		// An ownerless set has no cache to join and is returned unchanged.
		if (null == value.owner)
			return value;

		if (value.isCached())
			return value;

		// The lookup goes by equals and hashCode; on a miss the value itself is stored and becomes
		// the instance later equal sets map to.
		BorderSet temp = (BorderSet) value.owner.borderSetCache.get(value);

		if (null == temp) {
			temp = value;
			value.owner.borderSetCache.put(value, value);
		}

		return temp;
	}

	static BorderSet copy(BorderSet value) {
		// A null value throws NullPointerException here; the new set is built with frozen false so
		// the setSide calls below can write it.
		BorderSet temp = new BorderSet(value.owner, false);

		temp.setSide(0, ParagraphStyle2.copy(value.getSide(0)));
		temp.setSide(1, ParagraphStyle2.copy(value.getSide(1)));
		temp.setSide(2, ParagraphStyle2.copy(value.getSide(2)));
		temp.setSide(3, ParagraphStyle2.copy(value.getSide(3)));
		temp.setSide(4, ParagraphStyle2.copy(value.getSide(4)));
		temp.setSide(5, ParagraphStyle2.copy(value.getSide(5)));
		temp.setSide(6, ParagraphStyle2.copy(value.getSide(6)));
		temp.setSide(7, ParagraphStyle2.copy(value.getSide(7)));
		return temp;
	}
}
