/*
 * Turns the key/value entries of a TableStyle into RTF row control words, sent through the
 * context's token writer. writeRowProperties first writes a direction word, unless compact export
 * is on. It then walks the entries in index order, writing each handled key and passing over the
 * rest. Several keys are written only when another test on the same format passes. After the loop
 * it always adds the row height and then the horizontal and vertical position, so those words come
 * after every key-driven word.
 */
package com.zaldavan.style;

/**
 * Writes table row properties.
 */
class RowPropertyWriter {

	/**
	 * Supplies the export options and the token writer; writer() looks the token writer up again
	 * on each call.
	 */
	private RtfWriterContext context;
	static boolean verbose = false;

	/**
	 * Constructs the <code>RowPropertyWriter</code>.
	 * 
	 * @param context
	 *            the RTF creation context
	 */
	RowPropertyWriter(RtfWriterContext context) {
		this.context = context;
	}

	/**
	 * Writes table row properties.
	 * 
	 * @param format
	 *            the row properties
	 * @exception Exception
	 *                on an error
	 */
	void writeRowProperties(TableStyle format) throws Exception {
		// In compact export no direction word is written; otherwise isHidden picks \rtlrow and its
		// absence picks \ltrrow.
		if (!context.getOptions().isExportCompactSize())
			writer().writeControlWord(format.isHidden() ? "\\rtlrow" : "\\ltrrow");

		// Output order follows the format's own entry order, not the order of the cases below.
		for (int i = 0; i < format.size(); i++) {
			int slot = format.keyAt(i);

			Object value = format.valueAt(i);

			switch (slot) {
			// Keys that are not written as row properties
			case 4005:
			case 4110:
			case 4120:
			case 4140:
			case 4170:
			case 4180:
			case 4190:
			case 4200:
			case 4330:
			case 4340:
			case 4380:
			case 5000:
			case 5010:
			case 10010:
				break;

			case 4010:
				// For a format where isHidden is true, the alignment is flipped before its control
				// word is looked up, so the same stored value can yield a different word.
				int row = (Integer) value;
				if (format.isHidden())
					row = TableStyle.flipAlignment(row);
				writer().writeControlWord(RtfTabTable.rowAlignName(row));
				break;

			case 4020:
				// A single value feeds both \trgaph and the left padding, and \trpaddfl3 gives
				// that padding its unit.
				writer().writeControlWithValue("\\trgaph", (Integer) value);
				writer().writeControlWithValue("\\trpaddl", (Integer) value);
				writer().writeControlWord("\\trpaddfl3");
				break;

			case 4040:
				writer().writeFlag("\\trhdr", (Boolean) value);
				break;

			case 4050:
				// A null border entry writes nothing, so a border word is never left without the
				// border definition BorderWriter2 writes after it.
				if (value == null)
					break;

				writer().writeControlWord("\\trbrdrt");
				BorderWriter2.writeBorder(context, (LineFormat2) value);
				break;

			case 4060:
				if (value == null)
					break;

				writer().writeControlWord("\\trbrdrl");
				BorderWriter2.writeBorder(context, (LineFormat2) value);
				break;

			case 4070:
				if (value == null)
					break;

				writer().writeControlWord("\\trbrdrb");
				BorderWriter2.writeBorder(context, (LineFormat2) value);
				break;

			case 4080:
				if (value == null)
					break;

				writer().writeControlWord("\\trbrdrr");
				BorderWriter2.writeBorder(context, (LineFormat2) value);
				break;

			case 4090:
				if (value == null)
					break;

				writer().writeControlWord("\\trbrdrh");
				BorderWriter2.writeBorder(context, (LineFormat2) value);
				break;

			case 4100:
				if (value == null)
					break;

				writer().writeControlWord("\\trbrdrv");
				BorderWriter2.writeBorder(context, (LineFormat2) value);
				break;

			case 4150:
				// The anchor word is written only when hasBorderCollapse holds; otherwise the
				// stored value is dropped.
				if (format.hasBorderCollapse())
					writer().writeControlWord(RtfTabTable.horzAnchorName((Integer) value));
				break;

			case 4160:
				if (format.hasVerticalEdge())
					writer().writeControlWord(RtfTabTable.vertAnchorName((Integer) value));
				break;

			case 4210:
				// The four \tdfrmtxt distances are each written only when hasAnyAttributes is
				// true.
				if (format.hasAnyAttributes())
					writer().writeControlWithValue("\\tdfrmtxtLeft", (Integer) value);
				break;

			case 4220:
				if (format.hasAnyAttributes())
					writer().writeControlWithValue("\\tdfrmtxtTop", (Integer) value);
				break;

			case 4230:
				// The PreferredWidth value is handed whole to writeSpacing with both the unit word
				// and the width word.
				writer().writeSpacing("\\trftsWidth", "\\trwWidth", (PreferredWidth) value);
				break;

			case 4240:
				writer().writeBool("\\trautofit", (Boolean) value);
				break;

			case 4250:
				// The width is always written with the fixed unit word \trftsWidthB3; no unit is
				// read from the format.
				writer().writeControlWithValue("\\trwWidthB", (Integer) value);
				writer().writeControlWord("\\trftsWidthB3");
				break;

			case 4260:
				writer().writeControlWithValue("\\trwWidthA", (Integer) value);
				writer().writeControlWord("\\trftsWidthA3");
				break;

			case 4270:
				if (format.hasAnyAttributes())
					writer().writeControlWithValue("\\tdfrmtxtRight", (Integer) value);
				break;

			case 4280:
				if (format.hasAnyAttributes())
					writer().writeControlWithValue("\\tdfrmtxtBottom", (Integer) value);
				break;

			case 4290:
				// One stored value is written as all four cell spacings, each followed by its unit
				// word with 3.
				writer().writeControlWithValue("\\trspdl", (Integer) value);
				writer().writeControlWord("\\trspdfl3");
				writer().writeControlWithValue("\\trspdr", (Integer) value);
				writer().writeControlWord("\\trspdfr3");
				writer().writeControlWithValue("\\trspdt", (Integer) value);
				writer().writeControlWord("\\trspdft3");
				writer().writeControlWithValue("\\trspdb", (Integer) value);
				writer().writeControlWord("\\trspdfb3");
				break;

			case 4300:
				writer().writeControlWithValue("\\trpaddt", (Integer) value);
				writer().writeControlWord("\\trpaddft3");
				break;

			case 4310:
				writer().writeControlWithValue("\\trpaddb", (Integer) value);
				writer().writeControlWord("\\trpaddfb3");
				break;

			case 4320:
				writer().writeControlWithValue("\\trpaddr", (Integer) value);
				writer().writeControlWord("\\trpaddfr3");
				break;

			case 4350:
				if (format.hasAnyAttributes())
					writer().writeBool("\\tabsnoovrlp", !(Boolean) value);
				break;

			case 4360:
				// Negated on output: reading \trkeep stores false, and that is written here as a
				// set \trkeep flag.
				writer().writeFlag("\\trkeep", !(Boolean) value);
				break;

			default:
				if (verbose)
					;
			}
		}

		// Height and position are written for every row, even when the format holds none of the
		// loop's keys.
		writeRowHeight(format);
		writePosition(format);
	}

	/**
	 * Writes the row height as <code>\trrh</code>; a negative value marks an
	 * exact row height.
	 * 
	 * @param format
	 *            the formatting style reserved for rows
	 * @exception Exception
	 *                on an error
	 */
	private void writeRowHeight(TableStyle format) throws Exception {
		// Style 0 writes the width unchanged, style 1 writes it negated, and any other style
		// writes 0; for example width 300 with style 1 gives \trrh-300.
		switch (format.getBorderStyle()) {
		case 0:
			writer().writeControlWithValue("\\trrh", format.getBorderWidth());
			break;

		case 1:
			writer().writeControlWithValue("\\trrh", -format.getBorderWidth());
			break;

		default:
			writer().writeControlWithValue("\\trrh", 0);
			break;
		}
	}

	/**
	 * Writes the row position information.
	 * 
	 * @param format
	 *            the formatting style reserved for rows
	 * @exception Exception
	 *                on an error
	 */
	private void writePosition(TableStyle format) throws Exception {
		// Horizontal words are always written before vertical ones.
		writeHorizontalPosition(format);
		writeVerticalPosition(format);
	}

	/**
	 * Writes the row vertical position information.
	 * 
	 * @param format
	 *            the formatting style reserved for rows
	 * @exception Exception
	 *                on an error
	 */
	private void writeVerticalPosition(TableStyle format) throws Exception {
		// Vertical spacing

		if (format.hasBorderSize())
			writer().writeControlWithValue(format.getBorderSize() < 0 ? "\\tposnegy" : "\\tposy",
					format.getBorderSize());

		// Vertical positioning

		if (format.hasMargin()) {
			// Position 0 writes no positioning word; position -1 writes none either, and may write
			// the fixed indent words instead.
			int pos = format.getMargin();

			if (pos != 0 && pos != -1)
				writer().writeControlWord(RtfTabTable.vertPosName(pos));

			// The fixed indent words are written only when the format holds no 4340 entry, which
			// the reader fills from \tblind.
			if (pos == -1 && !format.containsKey(4340))
				writer().writeControlWord("\\tblind0\\tblindtype3");
		}
	}

	/**
	 * Writes the row horizontal position information.
	 * 
	 * @param format
	 *            the formatting style reserved for rows
	 * @exception Exception
	 *                on an error
	 */
	private void writeHorizontalPosition(TableStyle format) throws Exception {
		// Horizontal spacing

		if (format.hasSpan())
			writer().writeControlWithValue(format.getSpan() < 0 ? "\\tposnegx" : "\\tposx", format.getSpan());

		// Horizontal positioning

		if (format.hasOffset()) {
			// A horizontal position of 0 writes no word.
			int pos = format.getOffset();

			if (pos != 0)
				writer().writeControlWord(RtfTabTable.horzPosName(pos));
		}
	}

	/**
	 * Gets the writer.
	 * 
	 * @return <code>RtfTokenWriter</code>
	 */
	private RtfTokenWriter writer() {
		// Fetched per call, so a token writer the context swaps in is used from the next write.
		return context.getTokenWriter();
	}
}
