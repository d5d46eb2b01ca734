/*
 * Writes one placement tag from a PlaceInfo inside a TagLengthWriter block closed with code 26.
 * The flag bits announce which optional fields follow, and the fields then come in this order: the
 * matrix if present, the name if it has text, then a short when the visible flag is set.
 */
package imaging;

/**
 * Writes a PlaceObject2 block
 */
class PlaceObjectWriter extends FontSourceHolder {

	public PlaceObjectWriter(SwfDocument context) {
		super(context);
	}

	/**
	 * Writes a PlaceObject2 Tag to output
	 */
	public void writePlaceObject(PlaceInfo info) throws Exception {
		boolean hasMatrix = info.getMatrix() != null;
		boolean hasName = Checks.hasText(info.getName());

		TagLengthWriter w = new TagLengthWriter(getSource());
		w.beginBlock();

		getSourceData().writeFlag(false, false); // reserved
		getSourceData().writeFlag(info.isVisible(), false); // flag visible
		getSourceData().writeFlag(hasName, false); // name?
		getSourceData().writeFlag(false, false); // has class?
		getSourceData().writeFlag(false, false); // hasColorTransform
		getSourceData().writeFlag(hasMatrix, false); // hasMatrix
		getSourceData().writeFlag(true, false); // placeFlagMove
		getSourceData().writeFlag(false, true); // reserved
		getSourceData().writeShort(info.getCharacterId());
		getSourceData().writeShort(info.getDepth());

		if (hasMatrix)
			getSourceData().writeTransform(info.getMatrix());

		if (hasName)
			getSourceData().writeString(info.getName());

		if (info.isVisible())
			getSourceData().writeShort((short) (info.getCharacterId() + 1));

		w.endBlock(26);
	}

}
