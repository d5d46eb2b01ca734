/*
 * Decodes table formatting modifiers from a DOC file into table property bags. The SprmReader
 * built in the constructor is given this object as its visitor. Each modifier with operand type 5
 * is offered first to a SprmApplier and otherwise decoded in the switch, with the stream kept in
 * the inherited input field for the helpers. readTable works on a host sheet's block properties.
 * setProps and restoreProps bracket decoding for a table style, and restoreProps is needed because
 * switchToRevisionProps may have redirected properties to revision content.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.ListUtils;
import imaging.StringUtils2;

class TableSprmReader extends SprmReader3 implements PixelVisitor 
{
	/**
	 * Properties given to setProps; restoreProps puts them back after switchToRevisionProps has
	 * pointed properties at revision content.
	 */
	private TableStyle baseProps;
	/**
	 * Walks a modifier byte array with this object as its visitor; readTable drives it through
	 * readSprms.
	 */
	private SprmReader textReader;
	/**
	 * Null until setProps creates one; onPixelVisit skips it while it is null.
	 */
	private SprmApplier tableStyler;
	/**
	 * Raw operand of modifier 38401; only its sign is used, since applyWidthCheck changes the
	 * column index only when it is positive.
	 */
	private int leftIndent;
	private int fileVersion;

	TableSprmReader(ParseContext2 context) throws Exception
	{
		super(context);
		textReader = new SprmReader(this, context.mainStream);
		fileVersion = context.fileVersion;			
	}

	void readTable(byte[] data, Sheet host) throws Exception
	{
		// styleResolver lets readShading put table-level shading on the host, and properties
		// receives every value decoded during readSprms.
		styleResolver = host;
		this.properties = host.getBlockProperties();
		textReader.readSprms(data);
		// After decoding, 4005 is dropped from the block bag and 4360 moves into the host's run
		// properties, which are created only when that key is present.
		host.getBlockProperties().removeValue(4005);			
		host.setRunProperties(getOrCreateProps(host.getBlockProperties(), host.getRunProperties(), 4360));

		// Each override's 4040 likewise moves from its frame properties to its secondary
		// properties, where TableSprmWriter.serializeTable reads it back.
		for (TableFormat format : host.getOverrides())
			format.setSecondaryProps(getOrCreateProps(format.getFrameProps(), format.getSecondaryProps(), 4040));
	}

	/**
	 * Moves key i from props into result and creates a TableStyle only when needed; with null
	 * props or no key i, the given result comes back unchanged, possibly null.
	 */
	private static TableStyle getOrCreateProps(ElementContainer props, TableStyle result, int i)
	{
		if (props == null)
			return result;

		if (!props.containsKey(i))
			return result;
		
		if (result == null)
			result = new TableStyle();

		props.transferTo(i, result);
		return result;
	}

	void setProps(TableStyle props)
	{
		this.properties = props;
		baseProps = props;
		tableStyler = new SprmApplier(fileVersion);
		// Every table starts with 4140 set to 1536, which modifier 29706 may later replace.
		getTableProps().setProperty(4140, 1536);
	}

	void restoreProps()
	{
		// Undo any redirect made by switchToRevisionProps before the width check reads the table
		// properties.
		properties = baseProps;
		
		if (getCellList() == null || getCellList().size() == 0)
		{
			logWarning("Cell properties is missing.", new Object[0]);
			return;
		}

		applyWidthCheck();
	}

	@Override
	public boolean onPixelVisit(int sprm, int typeCode, int length, BinaryReader reader) throws Exception
	{
		// Only operand type 5 is handled; any other type is reported as handled without reading
		// anything.
		if (typeCode != 5)
			return true;

		// Helper methods read their operands from this field.
		input = reader;			

		// The applier decodes the modifiers it knows, and only the rest reach the switch below.
		if (tableStyler != null && tableStyler.onPixelVisit(sprm, typeCode, length, input))
			return true;

		switch (sprm)
		{
			case 13315:
				// The stored flag is the inverse of the operand; from version 257 on, the operand
				// is read and dropped, leaving 4360 to modifier 13414.
				boolean flag = !input.readBoolean();

				if (fileVersion < 257)
					properties.setValue(4360, flag);

				break;

			case 13316:
				properties.setValue(4040, input.readUnsignedByte() == 1);
				break;

			case 13413:
				// Stored inverted: operand 0 gives true.
				properties.setValue(4350, input.readUnsignedByte() == 0);
				break;

			case 13414:
				boolean flag2 = !input.readBoolean();
				properties.setValue(4360, flag2);
				break;

			case 13436:
				properties.setValue(3060, input.readUnsignedByte() & 0xFF);
				break;

			case 13448:
				properties.setValue(4500, input.readUnsignedByte() & 0xFF);
				break;

			case 13449:
				properties.setValue(4510, input.readUnsignedByte() & 0xFF);
				break;

			case 13837:
				readBorderFlags(4150, 4160);
				break;

			case 13845:
				properties.setValue(4240, input.readUnsignedByte() == 1);
				break;

			case 13928:
				switchToRevisionProps();
				break;

			case 21504:
				properties.setValue(5101, (int) input.readShort());
				break;

			case 21642:
				if (properties instanceof TableStyle)
					getTableProps().setCellPadding(input.readShort());

				break;

			case 22027:
				properties.setValue(4380, input.readShort() != 0);
				break;

			case 22074:
				getTableProps().setBorderSpacing(input.readUnsignedShort());
				break;

			case 29706:
				// The first short is skipped, and only the second is unmasked into 4140.
				input.readShort();
				properties.setValue(4140, ValueMask.unmask(input.readShort()));
				break;

			case 29801:
				properties.setValue(5015, input.readInt());
				break;

			case 29817:
				properties.setValue(4400, input.readInt());
				break;

			case 30241:
				readTableWidth();
				break;

			case 37895:
				short value = input.readShort();
				// Sign selects the mode (0 positive, 1 negative, 2 zero), magnitude is kept separately
				int methodId = value == 0 ? 2 : value > 0 ? 0 : 1;

				// Example: operand -240 gives mode 1 and magnitude 240; the short is widened to
				// int first, so -32768 becomes 32768.
				properties.setValue(4110, methodId);
				properties.setValue(4120, Math.abs(value));
				break;

			case 37902:
				readSpacingPair(4170, 4180, true);
				break;

			case 37903:
				readSpacingPairAlt(4190, 4200, true);
				break;

			case 37904:
				properties.setValue(4210, (int) input.readShort());
				break;

			case 37905:
				properties.setValue(4220, (int) input.readShort());
				break;

			case 37918:
				properties.setValue(4270, (int) input.readShort());
				break;

			case 37919:
				properties.setValue(4280, (int) input.readShort());
				break;

			case 38401:
				leftIndent = input.readShort();
				break;

			case 38402:
				short value3 = input.readShort();

				// The operand sets both alignments only for file version 0x00C1; otherwise it is
				// consumed without effect.
				if (fileVersion == 0x00C1)
				{
					getTableProps().setVerticalAlign(value3);
					getTableProps().setHorizontalAlign(value3);
				}						
				break;

			case 54399:
			case 54912:
			case 54913:
			case 54914:
			case 54915:
			case 54916:
			case 54917:
			case 54918:
				// Border operands must be exactly 8 bytes; any other length is logged and reported
				// as handled without being read here.
				if (length != 8)
				{
					logWarning("Invalid table formatting modifier 0x{0:x4}, ignored.", new Object[] { sprm });
					return true;
				}

				readBorderLine(mapBorderSprm(sprm));
				break;

			case 54789:
			case 54803:
				readFlags(sprm);
				break;

			case 54792:
				// The operand length is passed on, not a value from the stream.
				codeForFlag(length);
				break;

			case 54835:
				readRowHeight();
				break;

			case 54836:
				readTablePadding();
				break;

			case 54880:
				readOverrideProperty(4330);
				break;

			case 54887:
				beginSubdocument(new TableStyle(), false);
				break;

			case 54890:
				readNestedStory(this, input, length, 2);
				break;

			case 54919:
				readShading();
				break;

			case 62996:
				properties.setValue(4230, readSpacingValue());
				break;

			case 62999:
				int value2 = readWidthPrm(4250);

				// A nonzero points width is also copied into 4251; zero or a non-points value
				// leaves 4251 alone.
				if (value2 != 0)
					properties.setValue(4251, value2);

				break;

			case 63000:
				readWidthPrm(4260);
				break;

			case 63073:
				readWidthPrm(4340);
				break;

			default:
				// Returning false marks the modifier as not recognized; id 0 is not logged.
				if (sprm != 0)
					logWarning(StringUtils2.format("Unknown formatting modifier 0x{0:x4} occurred while reading DOC file.", new Object[] { sprm }), new Object[0]);

				return false;
		}

		return true;
	}

	/**
	 * Replaces the cell list (5100) with an empty one, lets the applier fill it from cell edges
	 * using the operand length, and stores the id it returns in 5102. If neither 4020 nor 4320 is
	 * present (padding bits 0x2 and 0x8 in readTablePadding), both alignments are reset to 0.
	 */
	private void codeForFlag(int flags) throws Exception
	{
		CellList2 cellList = new CellList2();
		getTableProps().setProperty(5100, cellList);
		tableStyler.setCells(cellList);

		int propId = tableStyler.readCellEdges(flags);
		getTableProps().setProperty(5102, propId);

		if (!getTableProps().hasProperty(4020) &&
			!getTableProps().hasProperty(4320))
		{
			getTableProps().setVerticalAlign(0);
			getTableProps().setHorizontalAlign(0);
		}
	}

	/**
	 * Creates the cell list only when the applier has none, so cells from an earlier 54792 are
	 * kept and insertCells adds to them.
	 */
	private void readTableWidth() throws Exception
	{
		if (tableStyler.getCells() == null)
		{
			CellList2 cellList = new CellList2();
			getTableProps().setProperty(5100, cellList);
			tableStyler.setCells(cellList);
		}

		tableStyler.insertCells();			
	}

	private void readShading() throws Exception
	{
		BackgroundInfo table = ShadingIo.readBackgroundExt(input, null);

		// Inside a nested story the shading goes to the current bag; at top level it goes to the
		// host's table properties, and styleResolver is set only by readTable.
		if (isInNested())
		{
			properties.setValue(3170, table);			
		}
		else if (styleResolver == null)
		{
			logWarning("Unexpected shading information occurred outside table style definition while reading DOC file.", new Object[0]);
		}
		else
		{
			styleResolver.getTableProperties2().setProperty(3170, table);
		}
	}

	private void setFlagPrm(int index, boolean flag) throws Exception
	{
		if (flag)
			readBorderLine(index);
		else
			readNodeProperty(index);
	}

	/**
	 * Reads six border records in a fixed order into 4050 to 4100, with readBorderLine for 54803
	 * and readNodeProperty for 54789. This matches the six records that
	 * TableSprmWriter.writeShading emits.
	 */
	private void readFlags(int sprm) throws Exception
	{						
		boolean flag = sprm == 54803;
		setFlagPrm(4050, flag);
		setFlagPrm(4060, flag);
		setFlagPrm(4070, flag);
		setFlagPrm(4080, flag);
		setFlagPrm(4090, flag);
		setFlagPrm(4100, flag);
	}

	/**
	 * When the flag byte is true, later modifiers go to the revision TableStyle. If that bag has
	 * no cell list, one is built with one empty Settings per cell of the current list so indexes
	 * line up, and the applier switches to it. A false flag leaves properties unchanged.
	 */
	private void switchToRevisionProps() throws Exception
	{
		if (input.readBoolean())
		{
			TableStyle content = (TableStyle) getTableProps().getRevisionProps().getRevisionProps();

			if (!content.hasProperty(5100))
			{
				CellList2 info = new CellList2();
				content.setProperty(5100, info);

				for (int i = 0; i < ((TableStyle)properties).getSizeInfo().size(); i++)
					ListUtils.addAndGetIndex(info, new Settings());

				tableStyler.setCells(info);
			}

			properties = content;
		}
	}

	private void readRowHeight() throws Exception
	{
		// The two leading bytes are skipped.
		input.readUnsignedByte();
		input.readUnsignedByte();
		int heightCode = input.readUnsignedByte() & 0xFF;
		PreferredWidth w2 = readSpacingValue();

		// Row height is kept only for code 15 with a points amount; other codes are read and
		// discarded.
		if (heightCode == 15 && w2.isPoints())
			properties.setValue(4290, w2.getAmount());
	}

	private void readTablePadding() throws Exception
	{
		input.readUnsignedByte();
		input.readUnsignedByte();
		int type = input.readUnsignedByte() & 0xFF;
		PreferredWidth spacing = readSpacingValue();
		int width;
		
		if (spacing.isPoints())
		{
			width = spacing.getAmount();
		}
		else
		{
			logWarning("Invalid table padding spacing read, replaced with defaults.", new Object[0]);
			// Masking with 0xA keeps only bits 0x2 and 0x8: type 0xF with a non-points value sets
			// 4020 and 4320 (3090 and 3100 when nested) to 0 and leaves the others untouched.
			type = type & 0xA;
			width = 0;
		}

		// Each set bit writes the same width to one side's key; nested stories use 3070 to 3100
		// instead of the table keys.
		if ((type & 0x2) != 0)
			properties.setValue(isInNested() ? 3090 : 4020, width);

		if ((type & 0x1) != 0)
			properties.setValue(isInNested() ? 3070 : 4300, width);

		if ((type & 0x4) != 0)
			properties.setValue(isInNested() ? 3080 : 4310, width);

		if ((type & 0x8) != 0)
			properties.setValue(isInNested() ? 3100 : 4320, width);
	}

	/**
	 * Maps each border modifier to its property id; any other id gives 0, though onPixelVisit
	 * calls this only with the eight listed.
	 */
	private static int mapBorderSprm(int cellBorder)
	{
		switch (cellBorder)
		{
			case 54399:
				return 3110;
				
			case 54912:
				return 3130;
				
			case 54913:
				return 3120;
				
			case 54914:
				return 3140;
				
			case 54915:
				return 3200;
				
			case 54916:
				return 3210;
				
			case 54917:
				return 3150;
				
			case 54918:
				return 3160;
		}

		return 0;
	}

	private PreferredWidth readSpacingValue() throws Exception
	{
		int typeCode = input.readUnsignedByte() & 0xFF;

		// Type 19 is treated as points.
		if (typeCode == 19)
			typeCode = PreferredWidthType.POINTS;

		short amount = input.readShort();
		return PreferredWidth.create(typeCode, amount);		
	}

	/**
	 * Stores the amount under propId only for points values and returns it, or 0 otherwise, so a
	 * zero return cannot tell a zero width from a non-points one.
	 */
	private int readWidthPrm(int propId) throws Exception
	{
		PreferredWidth spacing = readSpacingValue();

		if (spacing.isPoints())
			properties.setValue(propId, spacing.getAmount());

		return spacing.isPoints() ? spacing.getAmount() : 0;
	}

	/**
	 * Skipped when the table has content or the background is not in points. Otherwise the column
	 * index, the row index and each cell's getTimeout are summed: indexes 0 and 100 with cells of
	 * 2000 and 3000 give 5100, so an amount of 6000 with a positive leftIndent sets the column
	 * index to 900.
	 */
	private void applyWidthCheck()
	{
		if (getTableProps().hasContent())
			return;

		if (getTableProps().getBackground().isPoints())
		{
			int width = getTableProps().getColumnIndex() + getTableProps().getRowIndex();

			for (int i = 0; i < getTableProps().getSizeInfo().size(); i++)
				width += getTableProps().getSizeInfo().getCell(i).getTimeout();

			if (getTableProps().getBackground().getAmount() > width && leftIndent > 0)
				getTableProps().setColumnIndex(getTableProps().getBackground().getAmount() - width);
		}
	}

	/**
	 * Throws ClassCastException if properties is not a TableStyle; case 21642 checks with
	 * instanceof first.
	 */
	private TableStyle getTableProps()
	{
		return (TableStyle) properties;
	}

	private CellList2 getCellList()
	{
		return getTableProps().getSizeInfo();
	}
}
