package imaging;

/**
 * A metafile pen object: its style bits (dash, end cap and join as GDI packs them), width and
 * colour. A placeholder pen created without a record has no colour of its own and strokes in the
 * colour passed to createStroke.
 */
class PenObject implements Indexed {
	private int style;
	private int width;
	private ArgbColor color;
	private int index;

	/**
	 * Indexed object type.
	 * @return Pen object type.
	 */
	@Override
	public int getType() {
		// 2 marks a pen among the indexed object types.
		return 2;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void setIndex(int value) {
		this.index = value;
	}

	/**
	 * EMR_CREATEPEN: the object index (the table slot it takes), then a LOGPEN whose
	 * width is the x of a point.
	 */
	void read(BinaryRecordReader reader) throws Exception {
		index = reader.readInt();
		style = reader.readInt();
		width = reader.readInt();
		// The y of the width point, unused.
		reader.readInt();
		color = reader.readColor();
	}

	/**
	 * EMR_EXTCREATEPEN: the object index and the four offsets of a pattern bitmap, then the
	 * extended pen's style, width, brush style and colour.
	 */
	void readIndexed(BinaryRecordReader reader) throws Exception {
		index = reader.readInt();
		for (int i = 0; i < 4; i++)
			reader.readInt();
		style = reader.readInt();
		width = reader.readInt();
		// The brush style, unused.
		reader.readInt();
		color = reader.readColor();
	}

	/**
	 * META_CREATEPENINDIRECT: 16-bit style, the width as a 16-bit point, then the colour.
	 */
	void readFromStream(BinaryReader2 stream) throws Exception {
		// The style is read unsigned; the width is read signed.
		style = stream.readShort() & 0xffff;
		width = stream.readShort();
		stream.readShort();
		color = stream.readColor();
	}

	/**
	 * Null for PS_NULL; otherwise a pen of the record's width (0 draws one unit wide) with the
	 * dash, end cap and join the style bits select.
	 */
	Pen createStroke(ArgbColor defaultColor) {
		int dash = style & 0x0F;
		// Dash 5 is PS_NULL: nothing is stroked.
		if (dash == 5)
			return null;
		// The record colour is null only on a placeholder pen. Width 0 becomes 1.
		Pen pen = new Pen(color != null ? color : defaultColor, width == 0 ? 1 : width);
		// Dash 0 and values 6 and up stay solid.
		if (dash >= 1 && dash <= 4)
			pen.setPresetDash(dash);
		// 0x100 gives cap 1, 0x200 gives cap 0, and anything else, including no bits, gives cap 2.
		switch (style & 0x0F00) {
			case 0x100:
				pen.setEndCap(1);
				break;
			case 0x200:
				pen.setEndCap(0);
				break;
			default:
				pen.setEndCap(2);
		}
		switch (style & 0xF000) {
			case 0x1000:
				pen.setStartCap(1);
				break;
			case 0x2000:
				pen.setStartCap(0);
				break;
			default:
				pen.setStartCap(2);
		}
		return pen;
	}
}
