/*
 * Reads RTF row-definition control words into a TableStyle. handleCommand finds each word's
 * position in controlWords and stores its number under a row key. handleLookup handles alignment,
 * position and anchor words through the RtfTabTable lookups. currentRowFormat picks the target:
 * the style sheet's table style when the group depth equals its stored spacing, and the private
 * rowFormat otherwise. Padding and spacing numbers are held in fields until a matching unit word
 * with value 3 commits them. \trowd finishes any pending row and then resets the row state.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

/**
 * Handles table row formatting.
 */
class TableControlHandler extends RtfHandlerBase {

	/**
	 * Padding numbers wait here for their unit word; resetRowState clears these four on every
	 * \trowd.
	 */
	private int topValue;
	private int leftValue;
	private int bottomValue;
	private int rightValue;

	/**
	 * Spacing numbers wait here for their unit word.
	 */
	private int leftSpacing;
	private int topSpacing;
	private int bottomSpacing;
	private int rightSpacing;
	/**
	 * Both width words rebuild the PreferredWidth from the latest pair, so either word may come
	 * first.
	 */
	private int widthUnit;
	private int widthValue;

	/**
	 * Receives row words read at a group depth other than the style sheet's stored spacing.
	 */
	private TableStyle rowFormat = new TableStyle();

	/**
	 * The position of each word in this list is its case number in handleCommand, so inserting or
	 * reordering entries shifts every case after it.
	 */
	private static final AttributeIndex controlWords = new AttributeIndex("\\trowd", "\\lastrow", "\\trleft", "\\tblind",
			"\\trautofit", "\\trhdr", "\\trkeep", "\\trbrdrl", "\\trbrdrr", "\\trbrdrt", "\\trbrdrb", "\\trbrdrh",
			"\\trbrdrv", "\\tdfrmtxtLeft", "\\tdfrmtxtRight", "\\tdfrmtxtTop", "\\tdfrmtxtBottom", "\\tabsnoovrlp",
			"\\ltrrow", "\\rtlrow", "\\trgaph", "\\trpaddl", "\\trpaddfl", "\\trpaddr", "\\trpaddfr", "\\trpaddt",
			"\\trpaddft", "\\trpaddb", "\\trpaddfb", "\\trspdfl", "\\trspdfr", "\\trspdft", "\\trspdfb", "\\trspdl",
			"\\trspdr", "\\trspdt", "\\trspdb", "\\trwWidth", "\\trftsWidth", "\\trwWidthA", "\\trftsWidthA",
			"\\trwWidthB", "\\trftsWidthB", "\\trrh", "\\tposx", "\\tposnegx", "\\tposy", "\\tposnegy", "\\ts", "\\yts",
			"\\tposyil", "\\tbllkborder", "\\tbllkshading", "\\tbllkfont", "\\tbllkcolor", "\\tbllkbestfit",
			"\\tbllkhdrrows", "\\tbllklastrow", "\\tbllkhdrcols", "\\tbllklastcol", "\\tbllknorowband",
			"\\tbllknocolband", "\\taprtl", "\\trkeepfollow", "\\trspdfb", "\\trspdft", "\\trpadob", "\\trpadol",
			"\\trpador", "\\trpadot", "\\trpadofb", "\\trpadofl", "\\trpadofr", "\\trpadoft", "\\trspob", "\\trspol",
			"\\trspor", "\\trspofb", "\\trspofl", "\\trspofr", "\\trspoft", "\\tblindtype", "\\trcbpat", "\\trcfpat",
			"\\trpat", "\\trshdng", "\\trbgbdiag", "\\trbgdcross", "\\trbgcross", "\\trbgdkbdiag", "\\trbgdkcross",
			"\\trbgdkdcross", "\\trbgdkhor", "\\trbgdkvert", "\\trbgfdiag", "\\trbghoriz", "\\trbgvert", "\\clshdngraw",
			"\\rawclbghoriz", "\\rawclbgvert", "\\rawclbgfdiag", "\\rawclbgbdiag", "\\rawclbgcross", "\\rawclbgdcross",
			"\\rawclbgdkhor", "\\rawclbgdkvert", "\\rawclbgdkfdiag", "\\rawclbgdkbdiag", "\\rawclbgdkcross",
			"\\rawclbgdkdcross", "\\clcfpatraw", "\\clcbpatraw");

	/**
	 * Constructs a table handler with the given RTF reading context.
	 * 
	 * @param context
	 *            the RTF reading context
	 */
	TableControlHandler(RtfReaderContext context) {
		super(context);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean handleCommand(RtfToken token) throws Exception {
		// A word not in the list falls to the default case and returns false, leaving the token
		// unhandled here.
		switch (controlWords.indexOf(token.readText())) {
		case 0: // \\trowd
			// The pending row is finished before the reset, so it still sees the old row state.
			flushRowIfNeeded();
			resetRowState();
			break;
		case 1: // \\lastrow
			getContext().getStyleSheet().setFlag(true);
			break;
		case 2: // \\trleft
			// \trleft is stored as the state's cell x count, not in the row format.
			getContext().getStyleSheet().setCellX(token.parseNumber());
			break;
		case 3: // \\tblind
			currentRowFormat().setValue(4340, token.parseNumber());
			break;
		case 4: // \\trautofit
			currentRowFormat().setValue(4240, token.readFlag());
			break;
		case 5: // \\trhdr
			currentRowFormat().setValue(4040, true);
			break;
		case 6: // \\trkeep
			// The stored false is negated back when the row is written.
			currentRowFormat().setValue(4360, false);
			break;
		case 7: // \\trbrdrl
			// Each border word stores under the same key that the row writer reads for that side.
			getContext().applyBorder(currentRowFormat(), 4060);
			break;
		case 8: // \\trbrdrr
			getContext().applyBorder(currentRowFormat(), 4080);
			break;
		case 9: // \\trbrdrt
			getContext().applyBorder(currentRowFormat(), 4050);
			break;
		case 10: // \\trbrdrb
			getContext().applyBorder(currentRowFormat(), 4070);
			break;
		case 11: // \\trbrdrh
			getContext().applyBorder(currentRowFormat(), 4090);
			break;
		case 12: // \\trbrdrv
			getContext().applyBorder(currentRowFormat(), 4100);
			break;
		case 13: // \\tdfrmtxtLeft
			currentRowFormat().setValue(4210, token.parseNumber());
			break;
		case 14: // \\tdfrmtxtRight
			currentRowFormat().setValue(4270, token.parseNumber());
			break;
		case 15: // \\tdfrmtxtTop
			currentRowFormat().setValue(4220, token.parseNumber());
			break;
		case 16: // \\tdfrmtxtBottom
			currentRowFormat().setValue(4280, token.parseNumber());
			break;
		case 17: // \\tabsnoovrlp
			// The inverse of the flag is stored, and the writer negates it again on output.
			currentRowFormat().setValue(4350, !token.readFlag());
			break;
		case 18: // \\ltrrow
			currentRowFormat().setValue(4380, false);
			break;
		case 19: // \\rtlrow
			currentRowFormat().setValue(4380, true);
			break;
		case 20: // \\trgaph
			// The single \trgaph number is set as both the vertical and the horizontal alignment;
			// getCellGap reads it back from the vertical alignment.
			currentRowFormat().setVerticalAlign(token.parseNumber());
			currentRowFormat().setHorizontalAlign(token.parseNumber());
			break;
		case 21: // \\trpaddl
			// Held until the matching unit word; a unit other than 3 drops the value.
			topValue = token.parseNumber();
			break;
		case 22: // \\trpaddfl
			if (token.parseNumber() == 3)
				currentRowFormat().setVerticalAlign(topValue);
			break;
		case 23: // \\trpaddr
			leftValue = token.parseNumber();
			break;
		case 24: // \\trpaddfr
			if (token.parseNumber() == 3)
				currentRowFormat().setHorizontalAlign(leftValue);
			break;
		case 25: // \\trpaddt
			bottomValue = token.parseNumber();
			break;
		case 26: // \\trpaddft
			if (token.parseNumber() == 3)
				currentRowFormat().setRowSpan(bottomValue);
			break;
		case 27: // \\trpaddb
			rightValue = token.parseNumber();
			break;
		case 28: // \\trpaddfb
			if (token.parseNumber() == 3)
				currentRowFormat().setColumnSpan(rightValue);
			break;
		case 29: // \\trspdfl
			if (token.parseNumber() == 3)
				currentRowFormat().setValue(4290, leftSpacing);
			break;
		case 30: // \\trspdfr
			if (token.parseNumber() == 3)
				currentRowFormat().setValue(4290, topSpacing);
			break;
		case 31: // \\trspdft
			if (token.parseNumber() == 3)
				currentRowFormat().setValue(4290, bottomSpacing);
			break;
		case 32: // \\trspdfb
			if (token.parseNumber() == 3)
				currentRowFormat().setValue(4290, rightSpacing);
			break;
		case 33: // \\trspdl
			leftSpacing = token.parseNumber();
			break;
		case 34: // \\trspdr
			topSpacing = token.parseNumber();
			break;
		case 35: // \\trspdt
			bottomSpacing = token.parseNumber();
			break;
		case 36: // \\trspdb
			rightSpacing = token.parseNumber();
			break;
		case 37: // \\trwWidth
			// The number goes to widthUnit and is paired with the last widthValue seen.
			widthUnit = token.parseNumber();
			currentRowFormat().setValue(4230, PreferredWidth.create(widthValue, widthUnit));
			break;
		case 38: // \\trftsWidth
			widthValue = token.parseNumber();
			currentRowFormat().setValue(4230, PreferredWidth.create(widthValue, widthUnit));
			break;
		case 39: // \\trwWidthA
			currentRowFormat().setValue(4260, token.parseNumber());
			break;
		case 40: // \\trftsWidthA - ignored
		case 42: // \\trftsWidthB - ignored
		case 50: // \\tposyil
			break;
		case 41: // \\trwWidthB
			// The same number is stored under both 4250 and 4251.
			int pct = token.parseNumber();
			currentRowFormat().setValue(4250, pct);
			currentRowFormat().setValue(4251, pct);
			break;
		case 43: // \\trrh
			// The magnitude and the sign code are stored separately; for example \trrh-300 gives
			// 300 and code 1, and \trrh0 gives 0 and code 2.
			currentRowFormat().setValue(4120, Math.abs(token.parseNumber()));
			currentRowFormat().setValue(4110, signToCode(token.parseNumber()));
			break;
		case 44: // \\tposx
		case 45: // \\tposnegx
			// Both signed variants store the raw number, so the sign stays in the value.
			currentRowFormat().setValue(4170, token.parseNumber());
			break;
		case 46: // \\tposy
		case 47: // \\tposnegy
			currentRowFormat().setValue(4190, token.parseNumber());
			break;
		case 48: // \\ts
		case 49: // \\yts
			currentRowFormat().setValue(4005, token.parseNumber());
			break;
		case 51: // \\tbllkborder
		case 52: // \\tbllkshading
		case 53: // \\tbllkfont
		case 54: // \\tbllkcolor
		case 55: // \\tbllkbestfit
		case 56: // \\tbllkhdrrows
		case 57: // \\tbllklastrow
		case 58: // \\tbllkhdrcols
		case 59: // \\tbllklastcol
		case 60: // \\tbllknorowband
		case 61: // \\tbllknocolband
		case 62: // \\taprtl
		case 63: // \\trkeepfollow
		case 64: // \\trspdfb
		case 65: // \\trspdft
		case 66: // \\trpadob
		case 67: // \\trpadol
		case 68: // \\trpador
		case 69: // \\trpadot
		case 70: // \\trpadofb
		case 71: // \\trpadofl
		case 72: // \\trpadofr
		case 73: // \\trpadoft
		case 74: // \\trspob
		case 75: // \\trspol
		case 76: // \\trspor
		case 77: // \\trspofb
		case 78: // \\trspofl
		case 79: // \\trspofr
		case 80: // \\trspoft
		case 81: // \\tblindtype
		case 82: // \\trcbpat
		case 83: // \\trcfpat
		case 84: // \\trpat
		case 85: // \\trshdng
		case 86: // \\trbgbdiag
		case 87: // \\trbgdcross
		case 88: // \\trbgcross
		case 89: // \\trbgdkbdiag
		case 90: // \\trbgdkcross
		case 91: // \\trbgdkdcross
		case 92: // \\trbgdkhor
		case 93: // \\trbgdkvert
		case 94: // \\trbgfdiag
		case 95: // \\trbghoriz
		case 96: // \\trbgvert
		case 97: // \\clshdngraw
		case 98: // \\rawclbghoriz
		case 99: // \\rawclbgvert
		case 100: // \\rawclbgfdiag
		case 101: // \\rawclbgbdiag
		case 102: // \\rawclbgcross
		case 103: // \\rawclbgdcross
		case 104: // \\rawclbgdkhor
		case 105: // \\rawclbgdkvert
		case 106: // \\rawclbgdkfdiag
		case 107: // \\rawclbgdkbdiag
		case 108: // \\rawclbgdkcross
		case 109: // \\rawclbgdkdcross
		case 110: // \\clcfpatraw
		case 111: // \\clcbpatraw
			// Each unsupported word adds a warning but is still reported as handled.
			getContext().addWarning(16711680, "Table style is not supported in Rtf by DocKit.");
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean handleLookup(RtfToken token) throws Exception {
		// Lookups are tried in this order, the first match wins, and Integer.MIN_VALUE means no
		// match.
		int value = RtfTabTable.rowAlignIndex(token.readText());
		if (value != Integer.MIN_VALUE) {
			currentRowFormat().setValue(5101, value);
			return true;
		}

		value = RtfTabTable.horzPosIndex(token.readText());
		if (value != Integer.MIN_VALUE) {
			currentRowFormat().setValue(4180, value);
			return true;
		}

		value = RtfTabTable.vertPosIndex(token.readText());
		if (value != Integer.MIN_VALUE) {
			currentRowFormat().setValue(4200, value);
			return true;
		}

		value = RtfTabTable.horzAnchorIndex(token.readText());
		if (value != Integer.MIN_VALUE) {
			currentRowFormat().setValue(4150, value);
			return true;
		}

		value = RtfTabTable.vertAnchorIndex(token.readText());
		if (value != Integer.MIN_VALUE) {
			currentRowFormat().setValue(4160, value);
			return true;
		}

		return false;
	}

	/**
	 * Transforms a signum into a code.
	 * 
	 * @param param
	 *            the signum
	 * @return the transformed code
	 */
	private static int signToCode(int param) {
		// Negative gives 1, positive gives 0, and zero gives 2.
		if (param < 0)
			return 1;
		if (param > 0)
			return 0;
		return 2;
	}

	/**
	 * Flushes the row if necessary.
	 * 
	 * @exception Exception
	 *                on an error
	 */
	private void flushRowIfNeeded() throws Exception {
		// The row is finished only when the stored spacing is more than one level deeper than the
		// current group and a row is pending.
		if (getContext().getStyleSheet().getSpacing() > getContext().getGroupStack().depth() + 1
				&& getContext().getStyleSheet().isPending()) {
			getContext().getFieldState().finish();
		}
	}

	/**
	 * Resets the current row state.
	 */
	private void resetRowState() {
		// The boundary reset eliminates any possible carry over
		// from the previous row.
		topValue = 0;
		leftValue = 0;
		bottomValue = 0;
		rightValue = 0;
		widthUnit = 0;
		// Passes the current group depth to appendValue; currentRowFormat compares depth with the
		// stored spacing, so later words at this depth go to the style sheet's table style.
		getContext().getStyleSheet().appendValue(getContext().getGroupStack().depth());
	}

	/**
	 * Returns the row state boundary or the current group state.
	 * 
	 * @return <code>TableStyle</code>
	 */
	private TableStyle currentRowFormat() {
		// Every row word in both handlers passes through this choice.
		return (getContext().getGroupStack().depth() == getContext().getStyleSheet().getSpacing())
				? getContext().getStyleSheet().getTableStyle()
				: rowFormat;
	}
}
