/*
 * Writes a paragraph's math object back to RTF as a group named after its style id, followed where
 * needed by a Pr group holding its properties. writeMathObject picks the group name.
 * writeFunctionWithProps and writeMathParagraph write the property list, matrix columns and
 * control run properties, while writeFunctionWithArg writes control properties and an argument
 * size. These methods leave the object's outer group open, and endGroup closes one group. Values
 * take the forms MathPropertyHandler reads: on/off text for flags, one character for char
 * properties, and counts for column groups.
 */
package com.zaldavan.style;

class OmathWriter
{ 
	// Longest run of equally aligned matrix columns before a new column group is started
	static final int MAX_COLUMN_RUN = 64;

	/**
	 * Style ids 0 to 29 each select a control word, and ids outside that range throw. Ids 0 and 20
	 * open a group without any property group.
	 */
	static void writeMathObject(Paragraph paragraph, RtfWriterContext context)
		throws Exception
	{
		RtfTokenWriter writer = context.getTokenWriter();

		switch (paragraph.getProperties().getStyleId())
		{
			case 0:
				writer.openGroupWithWord("\\*\\moMath"); 
				break;

			case 1:
				writeMathParagraph(paragraph, context);
				break;

			case 2:
				writeFunctionWithProps(paragraph, context, "\\macc");
				break;

			case 3:
				writeFunctionWithProps(paragraph, context, "\\mbar");
				break;

			case 4:
				writeFunctionWithProps(paragraph, context, "\\mborderBox");
				break;

			case 5:
				writeFunctionWithProps(paragraph, context, "\\mbox");
				break;

			case 6:
				writeFunctionWithProps(paragraph, context, "\\md");
				break;

			case 7:
				writeFunctionWithArg(paragraph, context, "\\mdeg");
				break;

			case 8:
				writeFunctionWithArg(paragraph, context, "\\me");
				break;

			case 9:
				writeFunctionWithProps(paragraph, context, "\\meqArr");
				break;

			case 10:
				writeFunctionWithProps(paragraph, context, "\\mf");
				break;

			case 11:
				writeFunctionWithArg(paragraph, context, "\\mden");
				break;

			case 12:
				writeFunctionWithArg(paragraph, context, "\\mnum");
				break;

			case 13:
				writeFunctionWithProps(paragraph, context, "\\mfunc");
				break;

			case 14:
				writeFunctionWithArg(paragraph, context, "\\mfName");
				break;

			case 15:
				writeFunctionWithProps(paragraph, context, "\\mgroupChr");
				break;

			case 16:
				writeFunctionWithArg(paragraph, context, "\\mlim");
				break;

			case 17:
				writeFunctionWithProps(paragraph, context, "\\mlimLow");
				break;

			case 18:
				writeFunctionWithProps(paragraph, context, "\\mlimUpp");
				break;

			case 19: // matrix
				writeFunctionWithProps(paragraph, context, "\\mm");
				break;

			case 20:
				writer.openGroupWithWord("\\mmr");
				break;

			case 21:
				writeFunctionWithProps(paragraph, context, "\\mnary");
				break;

			case 22:
				writeFunctionWithProps(paragraph, context, "\\mphant");
				break;

			case 23:
				writeFunctionWithProps(paragraph, context, "\\mrad");
				break;

			case 24:
				writeFunctionWithArg(paragraph, context, "\\msub");
				break;

			case 25:
				writeFunctionWithArg(paragraph, context, "\\msup");
				break;

			case 26:
				writeFunctionWithProps(paragraph, context, "\\msPre");
				break;

			case 27:
				writeFunctionWithProps(paragraph, context, "\\msSub");
				break;

			case 28:
				writeFunctionWithProps(paragraph, context, "\\msSubSup");
				break;

			case 29:
				writeFunctionWithProps(paragraph, context, "\\msSup");
				break;

			default:
				throw new IllegalStateException("Please report exception.");
		}
	}

	/**
	 * Opens \*\moMathPara and leaves it open; \moMathParaPr is written only when the paragraph has
	 * at least one property.
	 */
	private static void writeMathParagraph(Paragraph paragraph, RtfWriterContext context) 
			throws Exception 
	{
		RtfTokenWriter writer = context.getTokenWriter();
		
		writer.openGroupWithWord("\\*\\moMathPara");

		StyleProperties2 props = paragraph.getProperties();
		if (props.size() > 0)
		{
			writer.openGroupWithWord("\\moMathParaPr");
			writePropertyList(props, writer);
			writer.endGroup();
		} 
	}

	/**
	 * The Pr group, named groupName plus "Pr" (\mmPr for a matrix), is written only when
	 * properties, control run properties or matrix columns exist. Inside it the order is the
	 * property list, then \mmcs, then \mctrlPr.
	 */
	private static void writeFunctionWithProps(Paragraph paragraph, RtfWriterContext context, String groupName) throws Exception 
	{
		RtfTokenWriter writer = context.getTokenWriter();
		
		writer.openGroupWithWord(groupName);

		StyleProperties2 props = paragraph.getProperties();

		BorderProperties borderProperties = paragraph.getStore();

		if (props.size() > 0
			|| hasControlProps(borderProperties) // borderProperties.size() != 0
			|| isMatrixWithColumns(props))
		{
			writer.openGroupWithWord(groupName + "Pr");
			writePropertyList(props, writer);
			if (isMatrixWithColumns(props))
			{
				// Reads the same column list that MathPropertyHandler fills when a 190 group
				// closes.
				MathColumns columns = ((MathMatrix) paragraph.getProperties()).getColumns();
				writeMatrixColumns(columns, writer);
			}
			writeControlProps(borderProperties, context);
			writer.endGroup();
		}
	}

	/**
	 * True only for style 19 with at least one column, so an empty matrix writes no \mmcs.
	 */
	private static boolean isMatrixWithColumns(StyleProperties2 props)
	{
		if (props.getStyleId() == 19 /* matrix */)
		{
			return ((MathMatrix) props).getColumns().size() != 0;
		}
		return false;
	}

	private static void writeMatrixColumns(MathColumns columns, RtfTokenWriter writer) throws Exception 
	{
		writer.openGroupWithWord("\\mmcs");
		// groupCount counts the columns in the current run of equal alignment, starting at 1 for
		// the column being examined.
		int groupCount = 1;
		for (int i = 0; i < columns.size(); i++)
		{
			MathColumn currentColumn = columns.get(i);

			MathColumn nextColumn = null;

			if (i + 1 < columns.size())
			{
				nextColumn = columns.get(i + 1);
			}

			// Runs of equally aligned columns are written as one group with a count
			if ((nextColumn == null)
				|| (currentColumn.getAlignment() != nextColumn.getAlignment())
				|| (groupCount > MAX_COLUMN_RUN))
			{
				// For alignments L, L, C: at i=0 the next column matches, so groupCount becomes 2;
				// at i=1 the next differs, so a group with count 2 is written; at i=2 there is no
				// next, so C is written with count 1. Seventy equal columns become groups of 65
				// and 5, because a group is closed once the count exceeds 64.
				writeMatrixColumn(currentColumn, groupCount, writer);
				groupCount = 1;
			}
			else if (currentColumn.getAlignment() == nextColumn.getAlignment())
			{
				groupCount++;
			}
		}

		writer.endGroup();
	}

	/**
	 * Each group is \mmc containing \mmcPr with \mcount and \mmcJc, and both groups are closed
	 * here, unlike the object groups.
	 */
	private static void writeMatrixColumn(MathColumn column, int groupCount, RtfTokenWriter writer) throws Exception 
	{
		writer.openGroupWithWord("\\mmc");
		writer.openGroupWithWord("\\mmcPr");
		writer.writeGroupValue("\\mcount", groupCount);
		writer.writeGroupText("\\mmcJc", MathJcMapper.horizontalAlignmentName(column.getAlignment()));
		writer.endGroup();
		writer.endGroup();
	}

	/**
	 * Walks the properties by index; each known key writes one control word, and unknown keys are
	 * skipped. The casts assume each key's value type: Integer, Character, Boolean or MathBreak.
	 */
	private static void writePropertyList(PropertyCollection props, RtfTokenWriter writer) throws Exception
	{
		for (int i = 0; i < props.size(); i++)
		{
			int key = props.keyAt(i);
			Object val = props.valueAt(i);
			switch (key)
			{
				case 15010:
					writer.writeControlWithValue("\\mjc", (Integer) val);
					break;
				case 15030:
				case 15290:
					writer.writeGroupText("\\mpos", NumberingValues.positionName((Integer) val));
					break;
				case 15040:
				case 15045:
				case 15280:
					writeCharProp(writer, "\\mchr", (Character) val);
					break;
				case 15050:
					writeBooleanProp("\\mhideBot", (Boolean) val, writer);
					break;
				case 15060:
					writeBooleanProp("\\mhideTop", (Boolean) val, writer);
					break;
				case 15070:
					writeBooleanProp("\\mhideLeft", (Boolean) val, writer);
					break;
				case 15080:
					writeBooleanProp("\\mhideRight", (Boolean) val, writer);
					break;
				case 15090:
					writeBooleanProp("\\mstrikeBLTR", (Boolean) val, writer);
					break;
				case 15100:
					writeBooleanProp("\\mstrikeH", (Boolean) val, writer);
					break;
				case 15110:
					writeBooleanProp("\\mstrikeTLBR", (Boolean) val, writer);
					break;
				case 15120:
					writeBooleanProp("\\mstrikeV", (Boolean) val, writer);
					break;
				case 15130:
					writeBooleanProp("\\mopEmu", (Boolean) val, writer);
					break;
				case 15140:
					// \maln goes through writeFlag rather than on/off text, and the reader sets
					// keep-together from its presence alone.
					writer.writeFlag("\\maln", (Boolean) val);
					break;
				case 15150:
					writeBreakAlignment((MathBreak) val, writer);
					break;
				case 15160:
					writeBooleanProp("\\mnoBreak", (Boolean) val, writer);
					break;
				case 15170:
					writeBooleanProp("\\mdiff", (Boolean) val, writer);
					break;
				case 15180:
					writeCharProp(writer, "\\mbegChr", (Character) val);
					break;
				case 15190:
					writeCharProp(writer, "\\mendChr", (Character) val);
					break;
				case 15200:
					writeCharProp(writer, "\\msepChr", (Character) val);
					break;
				case 15210:
					writeBooleanProp("\\mgrow", (Boolean) val, writer);
					break;
				case 15220:
					writer.writeGroupText("\\mshp", NumberingValues.shapeName((Integer) val));
					break;
				case 15230:
					writer.writeGroupText("\\mbaseJc", RtfKeywordTables2.verticalAlignName((Integer) val));
					break;
				case 15240:
					writeBooleanProp("\\mmaxDist", (Boolean) val, writer);
					break;
				case 15250:
					writeBooleanProp("\\mobjDist", (Boolean) val, writer);
					break;
				case 15260:
					writer.writeGroupValue("\\mrSp", (Integer) val);
					break;
				case 15270:
					writer.writeGroupValue("\\mrSpRule", (Integer) val);
					break;
				case 15300:
				{
					// A value of 1 is left out, and any other value is written by name.
					int iValue = (Integer) val;
					if (iValue != 1)
					{
						writer.writeGroupText("\\mvertJc", NumberingValues.verticalJcName(iValue));
					}
					break;
				}
				case 15310:
					writeBooleanProp("\\mshow", (Boolean) val, writer);
					break;
				case 15320:
					writeBooleanProp("\\mtransp", (Boolean) val, writer);
					break;
				case 15330:
					writeBooleanProp("\\mzeroAsc", (Boolean) val, writer);
					break;
				case 15340:
					writeBooleanProp("\\mzeroDesc", (Boolean) val, writer);
					break;
				case 15450:
					writeBooleanProp("\\mzeroWid", (Boolean) val, writer);
					break;
				case 15460:
					writer.writeGroupText("\\mtype", NumberingValues.typeName((Integer) val));
					break;
				case 15470:
					writeBooleanProp("\\mplcHide", (Boolean) val, writer);
					break;
				case 15480:
					writer.writeGroupValue("\\mcSp", (Integer) val);
					break;
				case 15490:
					writer.writeGroupValue("\\mcGpRule", (Integer) val);
					break;
				case 15500:
					writer.writeGroupValue("\\mcGp", (Integer) val);
					break;
				case 15510:
					writer.writeGroupText("\\mlimLoc", NumberingValues.limitLocName((Integer) val));
					break;
				case 15520:
					writeBooleanProp("\\msubHide", (Boolean) val, writer);
					break;
				case 15530:
					writeBooleanProp("\\msupHide", (Boolean) val, writer);
					break;
				case 15540:
					writeBooleanProp("\\mdegHide", (Boolean) val, writer);
					break;
				case 15550:
					writeBooleanProp("\\malnScr", (Boolean) val, writer);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Writes only the MathBreak's integer, the same integer MathPropertyHandler parses into a new
	 * MathBreak.
	 */
	static void writeBreakAlignment(MathBreak mathBreak, RtfTokenWriter writer) throws Exception
	{
		writer.writeGroupValue("\\mbrk", mathBreak.getValue());
	}

	/**
	 * Writes control run properties before \margPr. The paragraph's properties must be
	 * LevelProperties, and a level of 0 writes no \margPr.
	 */
	private static void writeFunctionWithArg(Paragraph paragraph, RtfWriterContext context, String groupName) throws Exception 
	{
		RtfTokenWriter writer = context.getTokenWriter();

		writer.openGroupWithWord(groupName);

		BorderProperties borderProperties = paragraph.getStore();
		writeControlProps(borderProperties, context);
		
		LevelProperties levelProperties = (LevelProperties) paragraph.getProperties();
		int level = levelProperties.getLevel();
		if (level != 0)
		{
			writer.openGroupWithWord("\\margPr");
			writer.writeGroupValue("\\margSz", level);
			writer.endGroup();
		}
	}

	private static boolean hasControlProps(BorderProperties borderProperties) 
	{
		return borderProperties.size() != 0;
	}

	/**
	 * Writes \mctrlPr only for a non-empty store, passing the store to the context's run property
	 * writer.
	 */
	private static void writeControlProps(BorderProperties borderProperties, RtfWriterContext context) throws Exception 
	{
		if (!hasControlProps(borderProperties))
		{
			return;
		}

		RtfTokenWriter writer = context.getTokenWriter();

		writer.openGroupWithWord("\\mctrlPr");
		RtfRunWriter cw = context.getRunPropertyWriter();
		cw.writeRun(borderProperties);
		writer.endGroup();
	}

	/**
	 * Closes one group; the object groups that writeMathObject opens stay open until a call like
	 * this.
	 */
	static void endGroup(RtfTokenWriter writer) throws Exception
	{
		writer.endGroup();
	}

	private static void writeCharProp(RtfTokenWriter writer, String propName, char ch) throws Exception
	{
		String value;
		// '\0' stands for no character and becomes empty group text, mirroring firstCharOf, which
		// returns '\0' for empty input.
		value = (ch != '\0') ? Character.toString (ch) : "";

		writer.openGroupWithWord(propName);
		writer.writeEscaped(value);
		writer.endGroup();
	}

	/**
	 * Flags become "on" or "off" text, which isOnToken reads back.
	 */
	static void writeBooleanProp(String propName, boolean value, RtfTokenWriter writer) throws Exception
	{
		writer.writeGroupText(propName, value ? "on" : "off");
	}
}
