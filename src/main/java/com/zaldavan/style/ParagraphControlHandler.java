/*
 * Interprets paragraph-level RTF control words while reading and stores each one as a numbered
 * property on the CharacterRun returned by getOutput. handleCommand dispatches on a word's
 * position in controlWords, passes any word it doesn't recognise to handleBinary for the \pnr
 * words, and handleLookup resolves the table-driven words through ControlWordTables. Tab alignment
 * and leader words only shape a pending tab stop, which \tx or \tb then commits. The \pnr words
 * fill a TableStyleState that is created on first use; \pnrstart selects one of four accumulators
 * and \pnrstop finishes it. \pard clears all of this state.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteBuffer2;
import imaging.Checks;
import imaging.ByteCodec;

class ParagraphControlHandler extends RtfHandlerBase {

	/**
	 * Pending tab stop: alignment and leader words set fields on it, and addListOverride commits
	 * it and replaces it with a fresh one.
	 */
	private TabStop listState = new TabStop();
	/**
	 * Optional fixed target; when it is null, output goes to whatever the group stack holds at the
	 * time of each call.
	 */
	private StreamFactory writerContext;
	/**
	 * Created by beginBinary on the first \pnrauth, \pnrdate or \pnrnot, and dropped by reset; the
	 * \pnrrgb, \pnrnfc and \pnrpnbr cases write into it and so need it to exist already.
	 */
	private TableStyleState paragraphProps;
	/**
	 * Set by \pnrstart; it decides which accumulator is reset and whether \pnrstop decodes
	 * anything.
	 */
	private int binaryType;
	/**
	 * Collects \pnrxst bytes; it is allocated only by \pnrstart with parameter 0.
	 */
	private ByteBuffer2 binaryBuffer;
	/**
	 * The three counters cap the writes at 9 flag bytes, 18 bytes paired into 9 width values, and
	 * 36 bytes packed into 9 height ints.
	 */
	private int binaryByteCount;
	private int binaryShortCount;
	private int binaryShortAccum;
	private int binaryIntCount;
	/**
	 * Each case number in handleCommand and handleBinary is the index of a word in this list, so
	 * inserting or removing a word shifts every case after it.
	 */
	private static final AttributeIndex controlWords = new AttributeIndex(
			"\\pard",
			"\\intbl",
			"\\itap",
			"\\hyphpar",
			"\\noline",
			"\\nowidctlpar",
			"\\nocwrap",
			"\\widctlpar",
			"\\pagebb",
			"\\sbys",
			"\\s",
			"\\fi",
			"\\sb",
			"\\sa",
			"\\lisb",
			"\\lisa",
			"\\culi",
			"\\curi",
			"\\cufi",
			"\\adjustright",
			"\\sbauto",
			"\\saauto",
			"\\nosnaplinegrid",
			"\\nooverflow",
			"\\nowwrap",
			"\\aspalpha",
			"\\aspnum",
			"\\toplinepunct",
			"\\pararsid",
			"\\keep",
			"\\keepn",
			"\\brdrl",
			"\\brdrr",
			"\\brdrt",
			"\\brdrb",
			"\\brdrbtw",
			"\\brdrbar",
			"\\ls",
			"\\ilvl",
			"\\dropcapt",
			"\\dropcapli",
			"\\contextualspace",
			"\\ltrpar",
			"\\rtlpar",
			"\\li",
			"\\ri",
			"\\lin",
			"\\rin",
			"\\sl",
			"\\slmult",
			"\\level",
			"\\outlinelevel",
			"\\tqr",
			"\\tqc",
			"\\tqdec",
			"\\tb",
			"\\jclisttab",
			"\\tx",
			"\\absw",
			"\\absh",
			"\\posnegx",
			"\\posx",
			"\\posnegy",
			"\\posy",
			"\\nowrap",
			"\\overlay",
			"\\wrapdefault",
			"\\wraparound",
			"\\wraptight",
			"\\wrapthrough",
			"\\abslock",
			"\\dfrmtxtx",
			"\\dfrmtxty",
			"\\shading",
			"\\cbpat",
			"\\cfpat",
			"\\prauth",
			"\\prdate",
			"\\absnoovrlp",
			"\\indmirror",
			"\\ipgp",
			"\\txbxtwno",
			"\\txbxtwalways",
			"\\txbxtwfirstlast",
			"\\txbxtwfirst",
			"\\txbxtwlast",
			"\\spv",
			"\\fafixed",
			"\\tleq",
			"\\brdrdashdot",
			"\\brdrdashdotdot",
			"\\qk",
			"\\qt",
			"\\pnrauth",
			"\\pnrdate",
			"\\pnrnot",
			"\\pnrstart",
			"\\pnrstop",
			"\\pnrxst",
			"\\pnrrgb",
			"\\pnrnfc",
			"\\pnrpnbr");

	ParagraphControlHandler(RtfReaderContext context) {
		super(context);
	}

	ParagraphControlHandler(RtfReaderContext context, StreamFactory writerContext) {
		super(context);
		this.writerContext = writerContext;
	}

	@Override
	protected boolean handleCommand(RtfToken token) throws Exception {

		switch (controlWords.indexOf(token.readText())) {

			case 0: {// "\\pard":
				// Besides clearing properties, this discards a half-built tab stop and any \pnr
				// revision state.
				reset();
				break;
			}

			case 1: {// "\\intbl":
				// A parameter of exactly 0 resets the style sheet formatting; a bare \intbl or any
				// other value applies it. After that, a field of node type 8 that isn't floating
				// has its field state cleared.
				if (token.getLength() > 0 && token.parseNumber() == 0) {
					getContext().getStyleSheet().resetFormatting();
				} else {
					getContext().getStyleSheet().applyFormatting();
				}

				if (getContext().getFieldState().currentField().getNodeType() == 8 && !((Document3) getContext().getFieldState().currentField()).isFloating()) {
					getContext().getFieldState().clearState();
				}
				break;
			}

			case 2: {// "\\itap":
				setWidthLimit(token.parseNumber());
				break;
			}

			case 3: {// "\\hyphpar":
				// The flag is stored inverted, so \hyphpar0 stores true.
				getOutput().setValue(1410, !token.readFlag());
				break;
			}

			case 4: {// "\\noline":
				getOutput().setValue(1130, true);
				break;
			}

			case 5: {// "\\nowidctlpar":
				getOutput().setValue(1470, false);
				break;
			}

			case 6: {// "\\nocwrap":
				getOutput().setValue(1070, false);
				break;
			}

			case 7: {// "\\widctlpar":
				getOutput().setValue(1470, true);
				break;
			}

			case 8: {// "\\pagebb":
				getOutput().setValue(1060, true);
				break;
			}

			case 9: {// "\\sbys":
				getOutput().setValue(1030, true);
				break;
			}

			case 10: {// "\\s":
				// The style number is mapped through computeSlot before storing, instead of being
				// kept raw.
				getOutput().setValue(1000, getContext().computeSlot(Integer.valueOf(token.parseNumber()), 0));
				break;
			}

			case 11: {// "\\fi":
				getOutput().setValue(1170, token.parseNumber());
				break;
			}

			case 12: {// "\\sb":
				getOutput().setValue(1200, token.parseNumber());
				break;
			}

			case 13: {// "\\sa":
				getOutput().setValue(1220, token.parseNumber());
				break;
			}

			case 14: {// "\\lisb":
				getOutput().setValue(1205, token.parseNumber());
				break;
			}

			case 15: {// "\\lisa":
				getOutput().setValue(1225, token.parseNumber());
				break;
			}

			case 16: {// "\\culi":
				getOutput().setValue(1165, token.parseNumber());
				break;
			}

			case 17: {// "\\curi":
				getOutput().setValue(1155, token.parseNumber());
				break;
			}

			case 18: {// "\\cufi":
				getOutput().setValue(1175, token.parseNumber());
				break;
			}

			case 19: {// "\\adjustright":
				getOutput().setValue(1270, true);
				break;
			}

			case 20: {// "\\sbauto":
				getOutput().setValue(1210, token.readFlag());
				break;
			}

			case 21: {// "\\saauto":
				getOutput().setValue(1230, token.readFlag());
				break;
			}

			case 22: {// "\\nosnaplinegrid":
				getOutput().setValue(1260, false);
				break;
			}

			case 23: {// "\\nooverflow":
				getOutput().setValue(1090, false);
				break;
			}

			case 24: {// "\\nowwrap":
				getOutput().setValue(1080, false);
				break;
			}

			case 25: {// "\\aspalpha":
				getOutput().setValue(1240, true);
				break;
			}

			case 26: {// "\\aspnum":
				getOutput().setValue(1250, true);
				break;
			}

			case 27: {// "\\toplinepunct":
				getOutput().setValue(1100, true);
				break;
			}

			case 28: {// "\\pararsid":
				getOutput().setValue(1580, token.parseNumber());
				break;
			}

			case 29: {// "\\keep":
				getOutput().setValue(1040, true);
				break;
			}

			case 30: {// "\\keepn":
				getOutput().setValue(1050, true);
				break;
			}

			case 31: {// "\\brdrl":
				getContext().applyBorder(getOutput(), 1360);
				break;
			}

			case 32: {// "\\brdrr":
				getContext().applyBorder(getOutput(), 1380);
				break;
			}

			case 33: {// "\\brdrt":
				getContext().applyBorder(getOutput(), 1350);
				break;
			}

			case 34: {// "\\brdrb":
				getContext().applyBorder(getOutput(), 1370);
				break;
			}

			case 35: {// "\\brdrbtw":
				getContext().applyBorder(getOutput(), 1390);
				break;
			}

			case 36: {// "\\brdrbar":
				getContext().applyBorder(getOutput(), 1400);
				break;
			}

			case 37: {// "\\ls":
				getOutput().setValue(1120, token.parseNumber());
				break;
			}

			case 38: {// "\\ilvl":
				int level = token.parseNumber();

				// Negative levels wrap around as an unsigned byte
				if (level < 0) {
					// For example, \ilvl-1 stores 255, while a value below -256 such as -300 still
					// ends up negative, at -44.
					level = 256 + level;
				}
				getOutput().setValue(1110, level);
				break;
			}

			case 39: {// "\\dropcapt":
				getOutput().setValue(1440, token.parseNumber());
				break;
			}

			case 40: {// "\\dropcapli":
				getOutput().setValue(1450, token.parseNumber());
				break;
			}

			case 41: {// "\\contextualspace":
				getOutput().setValue(1022, true);
				break;
			}

			case 42: {// "\\ltrpar":
				getOutput().setValue(1560, false);
				break;
			}

			case 43: {// "\\rtlpar":
				getOutput().setValue(1560, true);
				break;
			}

			case 44: {// "\\li":
				// Inside section control \li shares property 1160 with \lin; otherwise it goes to
				// 1620.
				getOutput().setValue(getContext().isSectionControl() ? 1160 : 1620, token.parseNumber());
				break;
			}

			case 45: {// "\\ri":
				getOutput().setValue(getContext().isSectionControl() ? 1150 : 1630, token.parseNumber());
				break;
			}

			case 46: {// "\\lin":
				getOutput().setValue(1160, token.parseNumber());
				break;
			}

			case 47: {// "\\rin":
				getOutput().setValue(1150, token.parseNumber());
				break;
			}

			case 48: {// "\\sl":
				int value = token.parseNumber();

				// The magnitude is stored and the sign picks the rule: \sl-240 gives 240 with rule
				// 1, \sl240 gives rule 0, and \sl0 gives 0 with rule 0. A later \sl overwrites any
				// rule 2 set by \slmult, so \slmult must follow it.
				getOutput().setSpacingValue((value > 0 ? value : -value));
				getOutput().setSpacingRule((value >= 0 ? 0 : 1));
				break;
			}

			case 49: {// "\\slmult":
				if (token.readFlag()) {
					getOutput().setSpacingRule(2);
				}
				break;
			}

			case 50: // "\\level":
			case 51: {// "\\outlinelevel":
				getOutput().setValue(1280, token.parseNumber());
				break;
			}

			case 52: {// "\\tqr":
				// Alignment words only mark the pending tab stop; it is stored when its \tx or \tb
				// arrives.
				listState.setAlignment(TabAlignment.RIGHT);
				break;
			}

			case 53: {// "\\tqc":
				listState.setAlignment(TabAlignment.CENTER);
				break;
			}

			case 54: {// "\\tqdec":
				listState.setAlignment(TabAlignment.DECIMAL);
				break;
			}

			case 55: {// "\\tb":
				listState.setAlignment(TabAlignment.BAR);
				// \tb commits immediately with its own position as a bar tab, unlike the other
				// alignments, which wait for \tx.
				addListOverride(token);
				break;
			}

			case 56: {// "\\jclisttab":
				listState.setAlignment(TabAlignment.LIST);
				break;
			}

			case 57: {// "\\tx":
				addListOverride(token);
				break;
			}

			case 58: {// "\\absw":
				getOutput().setValue(1310, token.parseNumber());
				break;
			}

			case 59: {// "\\absh":
				// The magnitude and the sign are stored separately: \absh-300 stores 300 and code
				// 1, \absh300 stores code 0, and \absh0 stores code 2.
				getOutput().setValue(1420, Math.abs(token.parseNumber()));
				getOutput().setValue(1430, signToCode(token.parseNumber()));
				break;
			}

			case 60: // "\\posnegx":
			case 61: {// "\\posx":
				getOutput().setValue(1292, token.parseNumber());
				break;
			}

			case 62: // "\\posnegy":
			case 63: {// "\\posy":
				getOutput().setValue(1302, token.parseNumber());
				break;
			}

			case 64: // "\\nowrap":
			case 65: // "\\overlay":
			case 66: // "\\wrapdefault":
			case 67: // "\\wraparound":
			case 68: // "\\wraptight":
			case 69: {// "\\wrapthrough":
				// All six wrap words share one property, with the value chosen by the word's own
				// text.
				getOutput().setValue(1340, RtfKeywordTables2.parseWrapType(token.readText()));
				break;
			}

			case 70: {// "\\abslock":
				getOutput().setValue(1520, token.readFlag());
				break;
			}

			case 71: {// "\\dfrmtxtx":
				getOutput().setValue(1500, token.parseNumber());
				break;
			}

			case 72: {// "\\dfrmtxty":
				getOutput().setValue(1490, token.parseNumber());
				break;
			}

			case 73: {// "\\shading":
				RtfAttributeHelper.applyStringLevel(getShape(), token);
				break;
			}

			case 74: {// "\\cbpat":
				RtfAttributeHelper.applyMappedLevel(getContext(), getShape(), token);
				break;
			}

			case 75: {// "\\cfpat":
				RtfAttributeHelper.applyMappedAltLevel(getContext(), getShape(), token);
				break;
			}

			case 76: {// "\\prauth":
				getContext().setDocumentTitle(getContext().getShapeWriter().authorAt(token.parseNumber()));
				break;
			}

			case 77: {// "\\prdate":
				getContext().setCodePage(RtfKeywordTables2.unpackDate(token.parseNumber()));
				break;
			}

			case 78: {// "\\absnoovrlp":
				getOutput().setValue(1660, token.readFlag());
				break;
			}

			case 79: {// "\\indmirror":
				getOutput().setValue(1145, true);
				break;
			}

			case 80: {// "\\ipgp":
				getOutput().setValue(1585, token.parseNumber());
				break;
			}

			case 81: // "\\txbxtwno":
			case 82: // "\\txbxtwalways":
			case 83: // "\\txbxtwfirstlast":
			case 84: // "\\txbxtwfirst":
			case 85: {// "\\txbxtwlast":
				getOutput().setValue(1590, RtfKeywordTables2.parseTextboxTwoWay(token.readText()));
				break;
			}

			case 86: // "\\spv":
			case 87: // "\\fafixed":
			case 88: //  "\\tleq":
			case 89: // "\\brdrdashdot":
			case 90: {// "\\brdrdashdotdot":
				// These words count as handled after a warning, so they never reach handleBinary
				// or handleLookup.
				getContext().warnUnsupportedElement(token.readText());
				break;
			}

			case 91: {// "\\qk":
				int value = token.parseNumber();

				// This gives the same codes as the \qk10, \qk20 and \qk0 entries in
				// ControlWordTables, and any other parameter falls back to 8.
				if (value == 10) {
					getOutput().setValue(1610, 5);
				} else if (value == 20) {
					getOutput().setValue(1610, 7);
				} else {
					getOutput().setValue(1610, 8);
				}
				break;
			}

			case 92: {// "\\qt":
				getOutput().setValue(1610, 9);
				break;
			}

			default: {
				// A false result here means that the word is not one of this handler's fixed
				// commands, leaving the caller free to try handleLookup or other handlers.
				return handleBinary(token);
			}
		}
		return true;
	}

	// Values above 31681 are ignored
	private void setWidthLimit(int value) {
		// Negative values pass this test and are forwarded unchanged.
		if (value <= 31681) {
			getContext().getStyleSheet().setLimit(value);
		}
	}

	private boolean handleBinary(RtfToken token) throws Exception {

		switch (controlWords.indexOf(token.readText())) {
			case 93: {// "\\pnrauth":
				// beginBinary makes sure the revision state exists and is attached to the output
				// before it is modified.
				beginBinary();
				paragraphProps.setAuthor(getContext().getShapeWriter().authorAt(token.parseNumber()));
				break;
			}

			case 94: {// "\\pnrdate":
				beginBinary();
				paragraphProps.setDate(RtfKeywordTables2.unpackDate(token.parseNumber()));
				break;
			}

			case 95: {// "\\pnrnot":
				beginBinary();
				// beginBinary has just set it enabled, so this explicitly disables it again and
				// marks it dirty.
				paragraphProps.setEnabled(false);
				paragraphProps.setDirty(true);

				break;
			}

			case 96: {// "\\pnrstart":
				setBinaryType(token);
				break;
			}

			case 97: {// "\\pnrstop":
				finishBinaryBlock();
				break;
			}

			case 98: {// "\\pnrxst":
				// Only the low 8 bits of the parameter are kept, and an earlier \pnrstart0 must
				// have allocated the buffer.
				binaryBuffer.append((byte) token.parseNumber());
				break;
			}

			case 99: {// "\\pnrrgb":
				if (binaryByteCount < 9) {
					// Bytes fill the flags array in arrival order; after nine, further bytes are
					// ignored until \pnrstart1 resets the count.
					paragraphProps.getFlags()[binaryByteCount++] = (byte) token.parseNumber();
				}
				break;
			}

			case 100: {// "\\pnrnfc":
				if (binaryShortCount < 18) {
					// Bytes arrive low byte first and are paired into 16-bit values
					int shift = binaryShortCount & 1;
					// For example, 0x34 then 0x12: at count 0 the shift is 0 and the accumulator
					// is 0x34; at count 1 the shift is 8, giving 0x1234, which is stored in
					// widths[0] before the accumulator clears.
					binaryShortAccum |= (((byte) token.parseNumber()) & 0xff) << shift * 8;
					if (Checks.isOdd((long) binaryShortCount)) {
						paragraphProps.getWidths()[binaryShortCount / 2] = binaryShortAccum;
						binaryShortAccum = 0;
					}
					binaryShortCount++;
				}
				break;
			}

			case 101: {// "\\pnrpnbr":
				if (binaryIntCount < 36) {
					// Four bytes make each int, low byte first, and are ORed into whatever the
					// heights array already holds; count 5, for instance, sets bits 8 to 15 of
					// heights[1].
					paragraphProps.getHeights()[binaryIntCount / 4] |= (((byte) token.parseNumber()) & 0xff) << ((binaryIntCount & 3) * 8);
					binaryIntCount++;
				}
				break;
			}

			default: {

				return false;
			}
		}
		return true;
	}

	private void setBinaryType(RtfToken token) throws Exception {
		// Types 1 to 3 only restart their counter, so they write over earlier entries from index
		// 0; any type above 3 changes nothing, and a later \pnrstop then ignores it.
		binaryType = token.parseNumber();
		switch (binaryType) {
			case 0: {
				binaryBuffer = new ByteBuffer2();
				break;
			}
			case 1: {
				binaryByteCount = 0;
				break;
			}
			case 2: {
				binaryShortAccum = 0;
				binaryShortCount = 0;
				break;
			}
			case 3: {
				binaryIntCount = 0;
				break;
			}
			default: {
				break;
			}
		}
	}

	private void finishBinaryBlock() {
		// Only the byte buffer needs a final step, since the other accumulators write into the
		// arrays as each byte arrives.
		switch (binaryType) {
			case 0: {
				decodeBinaryBlock();
				break;
			}
			default: {
				break;
			}
		}
	}

	private void decodeBinaryBlock() {
		// The first two buffered bytes are skipped. A buffer of 6 bytes decodes the last 4 into
		// the title, while a buffer of 2 bytes or fewer leaves the title unchanged.
		int length = binaryBuffer.size() - 2;

		if (length <= 0) {
			return;
		}
		byte[] rawBytes = new byte[length];

		binaryBuffer.copyTo(2, rawBytes, 0, length);

		paragraphProps.setTitle(ByteCodec.getUnicode().decode(rawBytes));
	}

	private void beginBinary() throws Exception {
		if (paragraphProps == null) {
			// This is created lazily and kept until reset, so each \pnrauth, \pnrdate or \pnrnot
			// within one paragraph updates the same object and reattaches it to the output.
			paragraphProps = new TableStyleState();
		}
		paragraphProps.setEnabled(true);
		getOutput().setListLevel(paragraphProps);
	}

	// Clears the current paragraph formatting.
	void reset() throws Exception {

		getOutput().clear();
		// Tab stops are reserved again after the clear, and a fresh pending tab stop drops any
		// alignment or leader seen without a position.
		RtfKeywordTables2.reserveTabStops(getOutput(), false);
		listState = new TabStop();
		getContext().getStyleSheet().resetFormatting();
		paragraphProps = null;
	}

	/**
	 * Codes: negative gives 1, positive gives 0, and zero gives 2.
	 */
	private static int signToCode(int value) {
		if (value < 0) {
			return 1;
		} else if (value > 0) {
			return 0;
		} else {
			return 2;
		}
	}

	private void addListOverride(RtfToken token) throws Exception {

		if (getOutput().getTabStops() == null) {
			// The tab stop map is created on the first tab of a paragraph.
			getOutput().setTabStops(new TabStopMap());
		}

		listState.setRawPosition(token.parseNumber());
		getOutput().getTabStops().addTab(listState);
		// The committed stop is now owned by the map, so a new object must replace it; changing
		// the old one would alter the tab that was just stored.
		listState = new TabStop();
	}

	@Override
	protected boolean handleLookup(RtfToken token) throws Exception {

		// Each table is tried in turn and the first match wins; Integer.MIN_VALUE means the word
		// is absent from that table. A word found in none of them returns false.
		int result = ControlWordTables.alignmentCode(token.readText());

		if (result != Integer.MIN_VALUE) {
			getOutput().setValue(1610, result);
			return true;
		}

		result = ControlWordTables.fontFamilyCode(token.readText());

		if (result != Integer.MIN_VALUE) {
			getOutput().setValue(1510, result);
			return true;
		}

		result = ControlWordTables.tabLeaderCode(token.readText());

		if (result != Integer.MIN_VALUE) {
			// A leader is kept on the pending tab stop and is stored only when the following \tx
			// or \tb commits it.
			listState.setLeader(result);
			return true;
		}

		result = ControlWordTables.horizPosCode(token.readText());

		if (result != Integer.MIN_VALUE) {
			getOutput().setValue(1290, result);
			return true;
		}

		result = ControlWordTables.vertPosCode(token.readText());

		if (result != Integer.MIN_VALUE) {
			getOutput().setValue(1300, result);
			return true;
		}

		result = ControlWordTables.horizAnchorCode(token.readText());

		if (result != Integer.MIN_VALUE) {
			getOutput().setValue(1320, result);
			return true;
		}

		result = ControlWordTables.vertAnchorCode(token.readText());

		if (result != Integer.MIN_VALUE) {
			getOutput().setValue(1330, result);
			return true;
		}

		result = ControlWordTables.patternCode(token.readText());

		if (result != Integer.MIN_VALUE) {
			// Pattern codes go to the shading value at property 1460, which getShape creates if
			// the output doesn't have one yet.
			RtfAttributeHelper.applyIntLevel(getShape(), result);
			return true;
		}
		result = ControlWordTables.textDirectionCode(token.readText());

		if (result != Integer.MIN_VALUE) {
			getOutput().setValue(1480, result);
			return true;
		}
		return false;
	}

	private CharacterRun getOutput() throws Exception {
		// The writer is fetched again on every call, so output follows changes to the group stack
		// between commands.
		return getWriterContext().openWriter();
	}

	private StreamFactory getWriterContext() {
		// An explicitly supplied context takes priority over the current group.
		return writerContext != null ? writerContext : getContext().getGroupStack().current();
	}

	private BackgroundInfo getShape() throws Exception {
		return RtfAttributeHelper.getOrCreateValue(getOutput(), 1460);
	}
}
