/*
 * Reads math property control words from an RTF stream into the style properties of the current
 * paragraph node, and builds matrix column lists. beginControl and endControl bracket groups:
 * opening code 190 resets the repeat count and starts a fresh MathColumn, values inside set its
 * count and alignment, and closing 190 appends that many copies to the current MathMatrix.
 * handleValue routes each value by the current keyword code to an apply method. Some of those
 * methods pick a setter by the object's style id, the same id OmathWriter uses to choose the group
 * it writes. Run-level tokens go to a separate RtfControlReader built around this handler.
 */
package com.zaldavan.style;

import java.util.Iterator;

import imaging.AttributeIndex;
import imaging.ObjectUtil;
import imaging.NumberFormat2;
import imaging.Cast;

class MathPropertyHandler extends RtfMainDestination implements StreamFactory
{
	/**
	 * Receives run property tokens under control 184 and inside math runs (191); it is built with
	 * this handler, which also implements StreamFactory.
	 */
	private RtfControlReader runPropertyWriter;
	/**
	 * Number of copies of currentCell that closing control 190 appends; it is reset to 1 on
	 * opening, so a column with no count value yields one copy.
	 */
	private int repeatCount;
	/**
	 * Column being built between the opening and closing of control 190; applyRepeatOrCell sets
	 * its alignment.
	 */
	private MathColumn currentCell;

	MathPropertyHandler(RtfReaderContext context) 
	{
		super(context);
		runPropertyWriter = new RtfControlReader(context, this);
	}
	  
	@Override
	void beginControl(RtfToken token) throws Exception 
	{
		// Dispatches on the control word of the innermost open group, not on the token passed in.
		RtfStyleContext element = writer.getGroupStack().current();

		switch (element.getControlWord().getCode())
		{
			case 190:
				repeatCount = 1;
				currentCell = new MathColumn();
				break;
				
			default:
				super.beginControl(token);
				break;
		}
	}

	@Override
	void endControl() throws Exception 
	{
		RtfStyleContext element = writer.getGroupStack().current();

		switch (element.getControlWord().getCode())
		{
			case 190:
				// Add copies of the current cell to the subcells of the matrix
				MathMatrix matrix = (MathMatrix) currentMathObject();
				MathColumns subcells = matrix.getColumns();
				// repeatCount sets the number of copies, so a count value of 3 appends three
				// columns with the same alignment.
				subcells.addCopies(currentCell, repeatCount);
				break;

			case 191:
			{
				// Every run below the current node takes the reader's math font
				Iterator iterator = getOutput().getCurrentNode().getChildNodes().iterator();
				while (iterator.hasNext())
				{
					// Only children that Cast.as yields as TextElement2 are changed, and each gets
					// the page setup's math style name as its font.
					TextElement2 run = Cast.as((BookmarkElement) iterator.next(), TextElement2.class);
					if (run != null)
						run.getCursor().setFontNames(getProperties().getPageSetup().mathProperties.getStyleName());
				}
				break;
			}
			
			default:
				super.endControl();
				break;
		}
	
	}

	/**
	 * The index that indexOf returns selects the case in handleControl, so the order of the
	 * entries must match the case labels.
	 */
	private static final AttributeIndex keywordMap = new AttributeIndex
	(
			"\\mjc", 
			"\\maln"
	); 

	@Override
	void handleControl(RtfToken token) throws Exception 
	{
		// Texts other than the two entries reach the default branch.
		int index = keywordMap.indexOf(token.readText());
		switch (index)
		{
			case 0: // \mjc
			{
				// \mjc sets the numeric index only when the current object is an IndexProperty;
				// otherwise the token has no effect.
				IndexProperty index2 = Cast.as(currentMathObject(), IndexProperty.class);
				if (index2 != null)
					index2.setIndex(token.parseNumber());
				break;
			}

			case 1: // \maln
			{
				// \maln takes no value: its presence alone turns keep-together on.
				ParagraphProperty pp = Cast.as(currentMathObject(), ParagraphProperty.class);
				if (pp != null)
					pp.setKeepTogether(true);
				break;
			}

			default:
				// Inside control 184, every unmatched control goes to the run reader instead of
				// the base class.
				if (currentControl() == 184)
				{
					runPropertyWriter.handleCommand(token);
					break;
				}
				super.handleControl(token);
				break;
		}
	}
	
	@Override
	 RtfDestination createChild(RtfKeyword keyword) throws Exception 
	 {
		 // Keywords with codes 134 to 225 keep this same handler as their destination, so those
		 // groups share repeatCount and currentCell; other codes get the base class's child.
		 if ((133 < keyword.getCode())
			 && (keyword.getCode() < 226))
			 return this;
		 return super.createChild(keyword);
	 }

	@Override
	void handleValue(RtfToken token) throws Exception
	{
		// Several codes share one apply method, which then switches again on the innermost control
		// code to pick the setter.
		RtfKeyword keyword = currentKeyword();
		
		switch (keyword.getCode())
		{
		case 139:
		case 140:
		case 141:
		case 142:
		case 143:
		case 144:
		case 145:
		case 146:
			applyAccentProps((FlagProperties) currentMathObject(), token);
			break;
		case 148:
		case 149:
		case 150:
		case 151:
			applyLineProps((LineProperty) currentMathObject(), token);
			break;
		case 153:
		case 154:
			applySpaceProps((SpacingProperties) currentMathObject(), token);
			break;
		case 155:
		case 156:
			// Codes 155 and 156 apply to objects with style 9 (equation arrays) and style 19
			// (matrices), so applySpaceToken picks the target by style id.
			applySpaceToken(token);
			break;
		case 157:
			applyJustificationToken(token);
			break;
		case 159:
			applyBoxProps((SizeProperty) currentMathObject(), token);
			break;
		case 162:
			applyPositionToken(token);
			break;
		case 163:
			applyPositionProps((SpacingProperty) currentMathObject(), token);
			break;
		case 167:
		case 168:
		case 169:
		case 170:
			applyMatrixProps((MathMatrix) currentMathObject(), token);
			break;
		case 172:
			applyCharProps((WrapProperty) currentMathObject(), token);
			break;
		case 173:
		case 174:
			applyCharProps((WrapProperty) currentMathObject(), token);
			break;
		case 175:
			applyCharToken(token);
			break;
		case 176:
			applyGrowProps(token);
			break;
		case 178:
			applyBorderProps((StrikeProperty) currentMathObject(), token);
			break;
		case 182:
			applyHideProps((UnderlineProperty) currentMathObject(), token);
			break;
		case 187:
		case 188:
			// Code 187 sets the repeat count and 188 sets the alignment of the column being built,
			// so both need an open 190 group to have a currentCell.
			applyRepeatOrCell(token);
			break;
		case 197:
		case 198:
		case 199:
			applyLineBreakProps((ParagraphProperty) currentMathObject(), token);
			break;
		case 200:
			applyLineBreak(token);
			break;
		case 201:
			applyRunProperty(token);
			break;
		case 202:
			applyGroupProps((LevelProperties) currentMathObject(), token);
			break;
		case 214:
		case 215:
		case 216:
		case 217:
		case 218:
			applyFlagProps((FrameProperty)currentMathObject(), token);
			break;
		default: 
			super.handleValue(token);
			break;
		}
	}

	/**
	 * Only the exact raw text "on" counts as true; "off", empty or any other text gives false,
	 * matching the on/off text that writeBooleanProp emits.
	 */
	private static boolean isOnToken(RtfToken token)
	{
		return "on".equals(token.getRaw());
	}

	/**
	 * Returns '\0' for empty raw text, which writeCharProp turns back into an empty group on
	 * output.
	 */
	private static char firstCharOf(RtfToken token) 
	{
		String text = token.getRaw();
		return text.length() > 0 ? text.charAt(0) : '\0';
	}

	private static int parseIntToken(RtfToken token) 
	{
		return NumberFormat2.tryParseInt(token.getRaw());
	}

	/**
	 * Each of codes 214 to 218 sets one FrameProperty flag from an on/off value.
	 */
	private void applyFlagProps(FrameProperty props, RtfToken token)
	{
		boolean flag = isOnToken(token);
		switch (currentControl())
		{
			case 214:
				props.setFramed(flag);
				break;
			case 215:
				props.setBordered(flag);
				break;
			case 216:
				props.setShaded(flag);
				break;
			case 217:
				props.setFilled(flag);
				break;
			case 218:
				props.setOutlined(flag);
				break;
		}
	}

	private void applyBoxProps(SizeProperty props, RtfToken token)
	{
		switch (currentControl())
		{
			case 159:
				props.setSize(NumberingValues.parseSizeType(token.getRaw()));
				break;
		}
	}

	/**
	 * For a box (style 5) the value is a line-break setting; for any other style it is accepted
	 * only when the innermost node is a math run, where it becomes a run property; anything else
	 * throws.
	 */
	private void applyLineBreak(RtfToken token)
			throws Exception 
	{
		switch (currentMathObject().getStyleId())
		{
		case 5:
			applyLineBreakProps((ParagraphProperty) currentMathObject(), token);
			break;
		default:
			RtfStyleContext element = writer.getGroupStack().currentNode();
			if (element.getControlWord().getCode() == 191) { // math run
				applyRunProperty(token);
			}
			else
			{
				throw new IllegalStateException("Unexpected MathObject type for MathLineBreak.");
			}
			break;
		}
	}

	/**
	 * Throws unless the innermost node's control word is 191, so run properties are accepted only
	 * inside math runs.
	 */
	private void applyRunProperty(RtfToken token) 
			throws Exception 
	{
		RtfStyleContext element = writer.getGroupStack().currentNode();
		if (element.getControlWord().getCode() == 191) { // math run
			runPropertyWriter.handleCommand(token);
		}
		else
		{
			throw new IllegalStateException("Unexpected token for MathRunProperty.");
		}
	}

	/**
	 * Code 200 wraps the parsed integer in a MathBreak, whose value writeBreakAlignment later
	 * emits as \mbrk.
	 */
	private void applyLineBreakProps(ParagraphProperty props, RtfToken token)
	{
		boolean flag;
		switch (currentControl())
		{
			case 197:
				flag = isOnToken(token);
				props.setJustified(flag);
				break;
			case 198:
				flag = isOnToken(token);
				props.setIndented(flag);
				break;
			case 199:
				flag = isOnToken(token);
				props.setHeading(flag);
				break;
			case 200:
				MathBreak mathBreak = new MathBreak();
				mathBreak.setValue(parseIntToken(token));
				props.setTabStops(mathBreak);
				break;
		}
	}

	private void applyBorderProps(StrikeProperty props, RtfToken token)
	{
		switch (currentControl())
		{
			case 178:
				boolean flag = isOnToken(token);
				props.setStrike(flag);
				break;
		}
	}

	/**
	 * Codes 139 to 146 each map to one hide or strike flag; this mapping must stay in step with
	 * the case list in handleValue.
	 */
	private void applyAccentProps(FlagProperties props, RtfToken token)
	{
		boolean flag = isOnToken(token);
		switch (currentControl())
		{
			case 139:
				props.setHideBottom(flag);
				break;
			case 140:
				props.setHideLeft(flag);
				break;
			case 141:
				props.setHideRight(flag);
				break;
			case 142:
				props.setHideTop(flag);
				break;
			case 143:
				props.setStrikeBottomLeftToTopRight(flag);
				break;
			case 144:
				props.setStrikeHorizontal(flag);
				break;
			case 145:
				props.setStrikeTopLeftToBottomRight(flag);
				break;
			case 146:
				props.setStrikeVertical(flag);
				break;
		}
	}

	/**
	 * Code 175 reaches this method through applyCharToken and code 176 through applyGrowProps, in
	 * both cases for style 21.
	 */
	private void applyCharProps(WrapProperty props, RtfToken token)
	{
		boolean flag;
		switch (currentControl())
		{
		case 172: 
			int count = NumberingValues.parseCharCount(token.getRaw());
			props.setCount(count);
			break;
		case 173:
			flag = isOnToken(token);
			props.setBold(flag);
			break;
		case 174:
			flag = isOnToken(token);
			props.setItalic(flag);
			break;
		case 175: 
			char ch = firstCharOf(token);
			props.setChar(ch);
			break;
		case 176:
			flag = isOnToken(token);
			props.setWrapped(flag);
			break;
		}
	}

	/**
	 * Codes 155 to 157 reach this method from the style-id dispatchers when the object has style
	 * 9.
	 */
	private void applySpaceProps(SpacingProperties props, RtfToken token)
	{
		boolean flag;
		int gap;
		switch (currentControl())
		{
		case 153:
			flag = isOnToken(token);
			props.setGapFlagA(flag);
			break;
		case 154:
			flag = isOnToken(token);
			props.setGapFlagB(flag);
			break;
		case 155:
			gap = parseIntToken(token);
			props.setRowSpacing(gap);
			break;
		case 156: 
			gap = parseClampedInt(token);
			props.setRowSpacingRule(gap);
			break;
		case 157:
			gap = RtfKeywordTables2.parseVerticalAlign(token.getRaw());
			props.setBaseJustification(gap);
			break;
		}
	}

	/**
	 * Code 176 reaches this method through applyGrowProps when the object has style 6.
	 */
	private void applyLineProps(LineProperty props, RtfToken token)
	{
		int shape;
		switch (currentControl())
		{
		case 148:
			char ch = firstCharOf(token);
			props.setStartChar(ch);
			break;
		case 149:
			ch = firstCharOf(token);
			props.setEndChar(ch);
			break;
		case 150:
			ch = firstCharOf(token);
			props.setFillChar(ch);
			break;
		case 151:
			shape = NumberingValues.parseShape(token.getRaw());
			props.setLineWidth(shape);
			break;
		case 176:
			boolean flag = isOnToken(token);
			props.setLineVisible(flag);
			break;
		}
	}
		
	/**
	 * Handles only code 162, which reaches it from applyPositionToken for style 3.
	 */
	private void applyScriptProps(IndexProperties props, RtfToken token)
	{
		int shape;
		switch (currentControl())
		{
		case 162:
			shape = NumberingValues.parsePosition(token.getRaw());
			props.setIndex(shape);
			break;
		}
	}

	/**
	 * Serves the style 15 object; code 162 comes from applyPositionToken and code 175 from
	 * applyCharToken.
	 */
	private void applyPositionProps(SpacingProperty props, RtfToken token)
	{
		int limitloc;
		int shape;
		char ch;
		switch (currentControl())
		{
		case 162:
			shape = NumberingValues.parsePosition(token.getRaw());
			props.setGap(shape);
			break;
		case 163:
			limitloc = NumberingValues.parseVerticalJc(token.getRaw());
			props.setPadding(limitloc);
			break;
		case 175:
			ch = firstCharOf(token);
			props.setFill(ch);
			break;
		}
	}

	/**
	 * Codes 155 to 157 arrive through the style-19 branches of the dispatchers, and codes 167 to
	 * 170 arrive directly from handleValue; rule values pass through parseClampedInt.
	 */
	private void applyMatrixProps(MathMatrix props, RtfToken token)
	{
		int gap;

		switch (currentControl())
		{
		case 155:
			gap = parseIntToken(token);
			props.setRowSpacing(gap);
			break;
		case 156:
			gap = parseClampedInt(token);
			props.setRowSpacingRule(gap);
			break;
		case 157:
			gap = RtfKeywordTables2.parseVerticalAlign(token.getRaw());
			props.setBaseJc(gap);
			break;
		case 167:
			boolean isVisible = isOnToken(token);
			props.setPlaceholderHide(isVisible);
			break;
		case 168:
			gap = parseIntToken(token);
			props.setColumnGap(gap);
			break;
		case 169:
			gap = parseClampedInt(token);
			props.setColumnGapRule(gap);
			break;
		case 170:
			gap = parseIntToken(token);
			props.setColumnSpacing(gap);
			break;
		}
	}

	private void applyRepeatOrCell(RtfToken token) 
	{
		switch (currentControl())
		{
			case 187:
				// A column group never holds more columns than the writer puts into one group
				repeatCount = Math.min(parseIntToken(token), OmathWriter.MAX_COLUMN_RUN + 1);
				break;

			case 188:
				// The alignment is parsed by MathJcMapper, and OmathWriter writes it back through
				// horizontalAlignmentName.
				currentCell.setAlignment(MathJcMapper.parseHorizontalAlignment(token.getRaw()));
				break;
		}
	}

	private void applyCharBase(AccentProperties props, RtfToken token)
	{
		char ch;
		switch (currentControl())
		{
		case 175:
			ch = firstCharOf(token);
			props.setAccent(ch);
			break;
		}
	}

	/**
	 * A level of 0 leaves the stored level unchanged; writeFunctionWithArg likewise writes \margPr
	 * only for a nonzero level.
	 */
	private void applyGroupProps(LevelProperties props, RtfToken token) 
	{
		int level = parseIntToken(token);
		if (level != 0)
			props.setLevel(level);
	}

	private void applyHideProps(UnderlineProperty props, RtfToken token)
	{
		boolean flag;
		switch (currentControl())
		{
		case 182:
			flag = isOnToken(token);
			props.setUnderline(flag);
			break;
		}
	}

	/**
	 * Code 176 targets a LineProperty for style 6 (written as \md) and a WrapProperty for style 21
	 * (\mnary); any other object throws.
	 */
	private void applyGrowProps(RtfToken token) 
	{
		switch (currentMathObject().getStyleId()) 
		{
			case 6:
				applyLineProps((LineProperty) currentMathObject(), token);
				break;
			case 21:
				applyCharProps((WrapProperty) currentMathObject(), token);
				break;
			default:
				throw new IllegalStateException("Unexpected MathObject type for MathGrow.");
		}
	}

	/**
	 * Code 162 targets style 3 (\mbar) or style 15 (\mgroupChr); any other object throws.
	 */
	private void applyPositionToken(RtfToken token)
	{
		switch (currentMathObject().getStyleId())
		{
		case 3:
			applyScriptProps((IndexProperties) currentMathObject(), token);
			break;
		case 15:
			applyPositionProps((SpacingProperty) currentMathObject(), token);
			break;
		default:
			throw new IllegalStateException("Unexpected MathObject type for MathPosition.");
		}
	}

	private void applyJustificationToken(RtfToken token) 
	{
		switch (currentMathObject().getStyleId())
		{
		case 9:
			applySpaceProps((SpacingProperties) currentMathObject(), token);
			break;
		case 19: // Matrix
			applyMatrixProps((MathMatrix) currentMathObject(), token);
			break;
		default:
			throw new IllegalStateException("Unexpected MathObject type for MathBaseJustification.");
		}
	}

	/**
	 * Code 175 goes to the accent for style 2 (\macc), the SpacingProperty for style 15, or the
	 * WrapProperty for style 21.
	 */
	private void applyCharToken(RtfToken token)
	{
		switch (currentMathObject().getStyleId()) 
		{
			case 2:
				applyCharBase((AccentProperties) currentMathObject(), token);
				break;
			case 15:
				applyPositionProps((SpacingProperty) currentMathObject(), token);
				break;
			case 21:
				applyCharProps((WrapProperty) currentMathObject(), token);
				break;
			default:
				throw new IllegalStateException("Unexpected MathObject type for MathChar.");
		}
	}

	private void applySpaceToken(RtfToken token) 
	{
		switch (currentMathObject().getStyleId())
		{
			case 9:
				applySpaceProps((SpacingProperties) currentMathObject(), token);
				break;
			case 19: // Matrix
				applyMatrixProps((MathMatrix) currentMathObject(), token);
				break;
			default:
				throw new IllegalStateException("Unexpected MathObject type for MathSpace.");
		}
	}
	
	/**
	 * The apply methods switch on this code to choose which setter a value reaches.
	 */
	private int currentControl() 
	{
		RtfStyleContext element = writer.getGroupStack().current();
		return element.getControlWord().getCode();
	}
	
	/**
	 * Returns null when the output's current node is not a Paragraph.
	 */
	private StyleProperties2 currentMathObject()
	{
		return getOutput().getCurrentNode() instanceof Paragraph
			? ((Paragraph) getOutput().getCurrentNode()).getProperties()
			: null;
	}
	
	/**
	 * Clamps to the range 0..4: 7 becomes 4, -2 becomes 0, and 3 stays 3.
	 */
	private static int parseClampedInt(RtfToken token)
	{
		int value = parseIntToken(token);

		if (value < 0)
			value = 0;
		else if (value > 4)
			value = 4;

		return value;
	}

	/**
	 * Hands out the current paragraph's store, the same BorderProperties that OmathWriter writes
	 * under \mctrlPr; without a paragraph, a fresh empty one is returned that is not attached to
	 * any node.
	 */
	@Override
	public BorderProperties openReader()
	{
		BorderProperties props = new BorderProperties();
		if (getOutput().getCurrentNode() instanceof Paragraph)
		{
			props = ((Paragraph) getOutput().getCurrentNode()).getStore();
		}
		return props;
	}

	/**
	 * Each call returns a new CharacterRun.
	 */
	@Override
	public CharacterRun openWriter()
	{
		return new CharacterRun();
	}
}
