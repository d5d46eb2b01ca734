/*
 * Encodes table properties back into DOC formatting modifiers, using the ids TableSprmReader
 * decodes. encodeProps sets the mode and the target bag, and writeBody picks writeStyleBody or
 * writeTableBody from that mode. buildTableSprm encodes twice: once with the preamble straight to
 * the given writer, and once without it into the returned record. serializeTable writes a sheet's
 * block-level modifiers, with one nested record per override. The output buffer and the properties
 * field are shared state, cleared by serializeTable and bitForCode before they write.
 */
package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.ListUtils;
import java.util.Comparator;

class TableSprmWriter extends SprmEncoder implements IndexWriter 
{
	/**
	 * Bag passed to the latest encodeProps, even when its parent is the one serialized;
	 * writeStyleBody reads its cell sizes.
	 */
	private TableStyle currentProps;
	/**
	 * Options from the latest encodeProps, giving the fallback choice and the start and end
	 * offsets.
	 */
	private CharRunState writeOptions;
	private SprmWriter sprmBuffer;
	/**
	 * Set by encodeProps from its preamble argument, and read by writeBody to pick the body
	 * writer.
	 */
	private boolean styleMode;
	/**
	 * Shared empty placeholder that copyRowBorders adds for rows without revision data.
	 */
	private Settings borders = new Settings();
	
	/**
	 * Orders cells for 54831 in writeStyleBody, while rowComparator orders the 54836 padding
	 * entries in serializeTable.
	 */
	private static Comparator cellComparator = new RunOrderComparator();
	private static Comparator rowComparator = new RunOrderComparator();

	TableSprmWriter(LayoutContext3 context) throws Exception
	{
		super(context);
		sprmBuffer = new SprmWriter();
	}

	@Override
	public int computeIndex(int index, int operand)
	{
		switch (operand)
		{
			case 1:
				return 4300;
			case 2:
				return 4020;
			case 4:
				return 4310;
			case 8:
				return 4320;
		}

		return 0;
	}

	@Override
	public void writeEntry(int flag, int index, int propId, int type, Object value) throws Exception
	{
		sprmBuffer.writeSprmValue(54836, type, value);
	}

	/**
	 * Copies each row's cell and revision properties into the table's lists, and into the parent's
	 * lists using row parents when no fallback is needed. The preamble encoding goes straight to
	 * writer, after attach and a short holding their combined length. The returned record holds a
	 * 25707 modifier pointing at that offset, then attach, then the full non-preamble encoding.
	 */
	ExtendedRecord buildTableSprm(FieldNode3 field, ExtendedRecord attach, BinaryWriter writer, CharRunState options) throws Exception
	{
		AxisItemList rows = field.getCells();
		TableStyle style = field.getProperties();

		copyCellBorders(rows, style, false);
		copyRowBorders(rows, style);

		if (!options.needsFallbackFlag())
		{
			TableStyle parent = (TableStyle) field.getProperties().getParent();

			copyCellBorders(rows, parent, true);
			copyRowBorders(rows, parent);
		}

		ByteBlock block1 = encodeProps(field.getProperties(), true, options);

		// Position of the length short, taken before writing so that bitForCode can point back at
		// this block.
		int offset = (int) writer.getStream().position();
		writer.writeShort(block1.getData().length + attach.getData().length);
		writer.write(attach.getData());
		writer.write(block1.getData());

		ByteBlock block2 = bitForCode(offset);
		ExtendedRecord record2 = new ExtendedRecord(0, block2.getData());
		record2.append(attach);
		record2.append(new ExtendedRecord(0, encodeProps(field.getProperties(), false, options).getData()));
		field.getProperties().invalidateSize();
		return record2;
	}

	ByteBlock encodeProps(TableStyle props, boolean preamble, CharRunState flags) throws Exception
	{
		styleMode = preamble;
		writeOptions = flags;
		sprmBuffer.setOutput(output);
		currentProps = props;

		// With the preamble and no fallback the parent is serialized, matching the parent lists
		// filled in buildTableSprm.
		TableStyle target =
			preamble && !flags.needsFallbackFlag() ? (TableStyle)props.getParent() : props;

		return new ByteBlock(super.serialize(target));
	}

	ByteArrayData serializeTable(Sheet host) throws Exception
	{
		// Clearing the shared buffer keeps earlier encodings out of this result.
		output.getStream().setPosition(0L);
		output.getStream().setLength(0L);
		properties = host.getBlockProperties();
		sprmBuffer.setOutput(output);

		// Values below 15 are not written.
		if (host.getIndexValue() >= 15)
			output.writeSprmShort(22074, host.getIndexValue());

		writeShading(true);
		writeIntPrm(62999, 4250);
		PropertyApplier3.applyToSetSorted(getProps(), 54836, this, rowComparator);
		writeIntPrm(63073, 4340);

		for (TableFormat format : host.getOverrides())
		{
			Settings props = format.getFrameProps();

			if (props == null)
				continue;

			// One 54890 record per override that has frame properties, and endSprm receives the
			// offset from beginSprm; the reader decodes such records through readNestedStory.
			long offset = beginSprm(54890, format.getIndex());

			if (props.hasProperty(3060))
				output.writeSprmByte(13436, (byte) props.getPhase() & 0xff);

			// These eight border modifiers map back through the reader's mapBorderSprm.
			writeNestedRecord(54399, props.getHeader());
			writeNestedRecord(54912, props.getFooter());
			writeNestedRecord(54913, props.getBody());
			writeNestedRecord(54914, props.getSide());
			writeNestedRecord(54915, props.getLeftPane());
			writeNestedRecord(54916, props.getRightPane());
			writeNestedRecord(54917, props.getTop());
			writeNestedRecord(54918, props.getBottom());

			writeTaggedListRecord(54919, props.getProperty(3170));

			// 4040 comes from the secondary properties, where the reader's readTable moved it.
			if (format.getSecondaryProps() != null)
				writeBooleanValue(13316, format.getSecondaryProps().getOwnValue(4040));

			endSprm(offset);
		}

		if (properties.containsKey(4500))
			output.writeSprmByte(13448, ((Integer) properties.getObject(4500)).intValue());

		if (properties.containsKey(4510))
			output.writeSprmByte(13449, ((Integer) properties.getObject(4510)).intValue());

		// Row height always uses code 15, the only code the reader keeps.
		sprmBuffer.writeSprmValue(54835, 15, properties.getObject(4290));
		writeTaggedListRecord(54919, host.getTableProperties2().getProperty(3170));

		if (host.getRunProperties() != null && host.getRunProperties().getOwnValue(4360) != null)
		{
			// Written inverted; the reader negates 13414 back into 4360.
			boolean hidden = (Boolean) host.getRunProperties().getProperty(4360);
			writeBooleanValue(13414, !hidden);
		}

		return new ByteArrayData(toBytes());
	}

	@Override
	protected void writeBody() throws Exception
	{
		if (styleMode)
			writeStyleBody();
		else
			writeTableBody();
	}

	@Override
	protected void flushId(int index)
	{
		// Not supported by this encoder; any call throws.
		throw new UnsupportedOperationException();
	}

	/**
	 * Emits a table's own modifiers in a fixed order. Unlike writeStyleBody, it writes 38402 only
	 * when 4020 is specified and skips the 54836 padding set inside a subdocument.
	 */
	private void writeTableBody() throws Exception
	{
		sprmBuffer.setCells(getRows());
		writeTableWidth(false);

		if (getProps().isSpecified(4020) && !isInSubdocument())
			output.writeSprmShort(38402, (getProps().getVerticalAlign() + getProps().getHorizontalAlign()) / 2);

		writeTableFlags();
		writeBooleanVar(13316, 4040);
		writeShading(false);
		writeCellSpacing();
		sprmBuffer.writeRowBounds(isInSubdocument(), writeOptions.getStart(), writeOptions.getEndOffset(), getProps().getColumnIndex());
		sprmBuffer.writeCellShading(54793);
		writeTableIndent();
		writeShortVar(22027, 4380);
		writePacked(13837, 4150, 4160);
		writeOffsetPair(37902, 4170, 4180, true);
		writeScaledPair(37903, 4190, 4200, true);
		writeShortVar(37904, 4210);
		writeShortVar(37905, 4220);
		sprmBuffer.writeCellShading(54796);
		sprmBuffer.writeCellShading(54802);
		writeShading(true);
		writeOptionalPrm(62996, 4230);
		writeBooleanVar(13845, 4240);
		sprmBuffer.writeCellShading(54806);
		writeIntPrm(62999, 4250);
		writeIntPrm(63000, 4260);
		sprmBuffer.writeCellBorderDefaults();
		writeShortVar(37918, 4270);
		writeShortVar(37919, 4280);
		PropertyApplier3.applyToList(getRows(), 54834, sprmBuffer);
		sprmBuffer.writeSprmValue(54835, 15, getProps().getValueOrNull(4290));

		if (!isInSubdocument())
			PropertyApplier3.applyToSet(getProps(), 54836, this);

		sprmBuffer.writeCellPadding();
		writeTaggedListVar(54880, 4330);
		writeIntPrm(63073, 4340);
		writeNegatedBooleanVar(13413, 4350);
		writeNegatedBooleanVar(13414, 4360);
		sprmBuffer.writeCellShading(54896);
		sprmBuffer.writeCellShading(54897);
		sprmBuffer.writeCellShading(54898);
		writeLongVar(29817, 4400);
		writeShortVar(21642, 4010);
		writeLongVar(29801, 5015);
		writeSubdocument(54887, 13928);
	}

	private void writeStyleBody() throws Exception
	{
		sprmBuffer.setCells(getRows());
		// Integer average, truncated: 100 and 141 give 120.
		int verticalAlign = (getProps().getVerticalAlign() + getProps().getHorizontalAlign()) / 2;

		// 38401 carries start plus the average alignment plus the column index; the reader keeps
		// it as leftIndent.
		output.writeSprmShort(38401, writeOptions.getStart() + verticalAlign + getProps().getColumnIndex());
		sprmBuffer.writeTableGrid(isInSubdocument());
		sprmBuffer.writeCellBorders(false);
		PropertyApplier3.applyRange(getRows(), 3010, 30243, sprmBuffer);

		if (isTopLevel())
			output.writeSprmShort(22074, getProps().getBorderSpacing());

		// A zero average is not written.
		if (!isInSubdocument() && verticalAlign != 0)
			output.writeSprmShort(38402, verticalAlign);

		writeTableFlags();
		writeBooleanVar(13316, 4040);
		writeCellSpacing();
		sprmBuffer.writeRows(currentProps.getSizeInfo(), 54793);
		writeShortVar(22027, 4380);
		writeTableIndent();
		writePacked(13837, 4150, 4160);
		writeOffsetPair(37902, 4170, 4180, true);
		writeScaledPair(37903, 4190, 4200, true);
		writeShortVar(37904, 4210);
		writeShortVar(37905, 4220);
		sprmBuffer.writeRows(currentProps.getSizeInfo(), 54796);
		sprmBuffer.writeRows(currentProps.getSizeInfo(), 54802);
		sprmBuffer.writeCellMerges();
		writeShading(true);
		writeOptionalPrm(62996, 4230);
		writeBooleanVar(13845, 4240);
		sprmBuffer.writeRows(currentProps.getSizeInfo(), 54806);
		writeIntPrm(62999, 4250);
		writeIntPrm(63000, 4260);
		PropertyApplier3.applyRange(getRows(), 3050, 30249, sprmBuffer);
		PropertyApplier3.applyRange(getRows(), 3060, 54828, sprmBuffer);
		writeShortVar(37918, 4270);
		writeShortVar(37919, 4280);
		sprmBuffer.writeRowSpans();
		sprmBuffer.writeCellBorders(true);
		PropertyApplier3.applyRange(getRows(), 3190, 63030, sprmBuffer);
		PropertyApplier3.applyRange(getRows(), 3180, 54841, sprmBuffer);
		PropertyApplier3.applyToListSorted(getRows(), 54831, sprmBuffer, cellComparator);
		PropertyApplier3.applyRange(getRows(), 3220, 54850, sprmBuffer);
		sprmBuffer.writeCellPadding();
		writeNegatedBooleanVar(13413, 4350);
		PropertyApplier3.applyToList(getRows(), 54834, sprmBuffer);
		sprmBuffer.writeSprmValue(54835, 15, getProps().getValueOrNull(4290));
		writeTaggedListVar(54880, 4330);
		PropertyApplier3.applyToSet(getProps(), 54836, this);
		writeNegatedBooleanVar(13414, 4360);
		sprmBuffer.writeCellShading(54896);
		sprmBuffer.writeCellShading(54897);
		sprmBuffer.writeCellShading(54898);
		writeIntPrm(63073, 4340);
		writeLongVar(29817, 4400);
		writeTableWidth(true);
		writeLongVar(29801, 5015);
		writeSubdocument(54887, 13928);
	}

	/**
	 * True if any row cell has a nonzero mode or state; an empty row list gives false.
	 */
	private boolean hasCellBorders()
	{
		for (int i = 0; i < getRows().size(); i++)
			if (getRows().getCell(i).getMode() != 0 || getRows().getCell(i).getState() != 0)
				return true;

		return false;
	}

	private void writeTableFlags() throws Exception
	{
		// Any such cell forces 13315 on; otherwise it carries the negated 4360, which the reader
		// negates back only for versions below 257.
		if (hasCellBorders())
			output.writeSprmFlag(13315, true);
		else
			writeNegatedBooleanVar(13315, 4360);
	}

	private boolean isTopLevel()
	{
		boolean res = true;

		if (isInSubdocument())
			res = false;

		return res;
	}

	/**
	 * Replaces the cell list (5100) of style with one entry per row in row order: the row's
	 * properties, or their parent when set is true.
	 */
	private static void copyCellBorders(AxisItemList rows, TableStyle style, boolean set)
	{
		CellList2 items = new CellList2();
		style.setProperty(5100, items);

		for (StyledNode row : rows)
			ListUtils.addAndGetIndex(items, set ? row.getProperties().getParent() : row.getProperties());
	}

	private void copyRowBorders(AxisItemList rows, TableStyle style)
	{
		// Skipped when the style has no content and no row is visible.
		if (!style.hasContent() && !rows.hasAnyVisible())
			return;

		RevisionProperties content = style.getRevisionProps();

		// Without own revision content, take it from the first row that has some
		if (content == null)
		{
			for (StyledNode row : rows)
			{
				if(row.getProperties().getRevisionProps() == null)
					continue;

				RevisionProperties content2 = row.getProperties().getRevisionProps();
				// Only author and date are borrowed; the new revision bag starts as an empty
				// TableStyle.
				content = new RevisionProperties(new TableStyle(), content2.getAuthor(), content2.getDate());
				style.setRevisionProps(content);
				break;
			}
		}

		TableStyle styles = (TableStyle)content.getRevisionProps();
		CellList2 items = new CellList2();
		styles.setProperty(5100, items);

		// Rows without revision data get the shared borders placeholder, so the list keeps one
		// entry per row.
		for (StyledNode row2 : rows)
		{
			RevisionProperties bag = row2.getProperties().getRevisionProps();
			ListUtils.addAndGetIndex(items, bag != null ? bag.getRevisionProps() : borders);
		}
	}

	/**
	 * Discards the shared buffer and returns only a 25707 modifier holding the offset.
	 */
	private ByteBlock bitForCode(int off) throws Exception
	{
		output.getStream().setPosition(0L);
		output.getStream().setLength(0L);
		output.writeSprmWord(25707, off);
		return new ByteBlock(toBytes());
	}

	/**
	 * Writes 4010 as 21642 in style mode and as 21504 otherwise, in which case a hidden table's
	 * value first goes through flipAlignment; nothing is written when 4010 is unset.
	 */
	private void writeTableWidth(boolean delta) throws Exception
	{
		Object obj = getProps().getValueOrNull(4010);

		if (obj != null)
		{
			if (getProps().isHidden() && !delta)
				obj = TableStyle.flipAlignment(((Integer) obj).intValue());

			output.writeSprmShort(delta ? 21642 : 21504, ((Integer) obj).intValue());
		}
	}

	/**
	 * Writes the six records the reader's readFlags expects: top, right, bottom and left, then the
	 * two padding records. A length byte of six record sizes comes first, and 54803 marks the
	 * delta form.
	 */
	private void writeShading(boolean deltaSet) throws Exception
	{
		if (getProps().hasCellBorders())
		{
			output.writeSprm(deltaSet ? 54803 : 54789);
			output.writeByte((byte) (RecordCodec.recordSize(deltaSet) * 6));
			RecordCodec.writeRecord(getProps().getBorderTop(), output, false, deltaSet);
			RecordCodec.writeRecord(getProps().getBorderRight(), output, false, deltaSet);
			RecordCodec.writeRecord(getProps().getBorderBottom(), output, false, deltaSet);
			RecordCodec.writeRecord(getProps().getBorderLeft(), output, false, deltaSet);
			RecordCodec.writeRecord(getProps().getPaddingTop(), output, false, deltaSet);
			RecordCodec.writeRecord(getProps().getPaddingBottom(), output, false, deltaSet);
		}
	}

	private void writeCellSpacing() throws Exception
	{
		if (getProps().isSpecified(4110) || getProps().isSpecified(4120))
		{
			int width = getProps().getBorderWidth();

			// Style 1 is stored as a negative value
			if (getProps().getBorderStyle() == 1)
				width = -width;

			// Example: width 240 with style 1 is written as -240, which the reader decodes as mode
			// 1 and magnitude 240; a width of 0 reads back as mode 2.
			output.writeSprmShort(37895, width);
		}
	}

	/**
	 * Skipped in a subdocument and when the width equals 1536; the first short is written as 0,
	 * and the reader skips it and unmasks only the second.
	 */
	private void writeTableIndent() throws Exception
	{
		if (isInSubdocument())
			return;

		if (getProps().getWidth() != 1536)
		{
			output.writeSprm(29706);
			output.writeShort((short) (0));
			output.writeShort((short) (ValueMask.mask(getProps().getWidth())));
		}
	}

	private void writeOptionalPrm(int index, int propId) throws Exception
	{
		Object obj = getProps().getValueOrNull(propId);

		if (obj != null)
		{
			output.writeSprm(index);
			PreferredWidth spacing = (PreferredWidth) obj;
			// A type byte and then a raw short, the layout that the reader's readSpacingValue
			// expects.
			output.writeByte((byte) spacing.getType());
			output.writeShort((short) (spacing.getRawValue()));
		}
	}

	private void writeIntPrm(int index, int propId) throws Exception
	{
		Object obj = getProps().getValueOrNull(propId);

		if (obj != null)
		{
			output.writeSprm(index);
			// The type byte is fixed at 3, and the integer is narrowed to a short.
			output.writeByte((byte) 3);
			int i = (Integer) obj;
			output.writeShort((short) (i));
		}
	}

	private TableStyle getProps()
	{
		return (TableStyle) properties;
	}

	private CellList2 getRows()
	{
		return getProps().getSizeInfo();
	}
}
