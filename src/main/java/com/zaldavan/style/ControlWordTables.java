/*
 * Holds fixed two-way mappings between RTF control words and the numeric codes stored for them,
 * with one BiMap per property group, filled once by the static initializer when the class loads.
 * Each name-to-code method looks up a control word, and each code-to-name method turns a stored
 * code back into a control word, so the same entries serve both directions. Within each table
 * every code appears only once, so the reverse lookup is unambiguous. Callers such as
 * ParagraphControlHandler.handleLookup treat a result of Integer.MIN_VALUE as a word that is not
 * in the table.
 */
package com.zaldavan.style;

import imaging.BiMap;

class ControlWordTables {

	/**
	 * Keys are control words with their leading backslash, as they appear in RTF text; values are
	 * the codes stored as property values.
	 */
	private static BiMap patternTable = new BiMap();
	private static BiMap alignmentTable = new BiMap();
	private static BiMap tabLeaderTable = new BiMap();
	private static BiMap fontFamilyTable = new BiMap();
	private static BiMap horizAnchorTable = new BiMap();
	private static BiMap vertAnchorTable = new BiMap();
	private static BiMap horizPosTable = new BiMap();
	private static BiMap vertPosTable = new BiMap();
	private static BiMap textDirectionTable = new BiMap();
	private static BiMap numberingTable = new BiMap();

	static {
		// Pattern codes fall in two runs: 0x14 to 0x19 for the plain patterns and 0x0e to 0x13 for
		// the dk variants, in the same order of horiz, vert, fdiag, bdiag, cross and dcross.
		patternTable.put("\\bghoriz", 0x14);
		patternTable.put("\\bgvert", 0x15);
		patternTable.put("\\bgfdiag", 0x16);
		patternTable.put("\\bgbdiag", 0x17);
		patternTable.put("\\bgcross", 0x18);
		patternTable.put("\\bgdcross", 0x19);
		patternTable.put("\\bgdkhoriz", 0x0e);
		patternTable.put("\\bgdkvert", 0x0f);
		patternTable.put("\\bgdkfdiag", 0x10);
		patternTable.put("\\bgdkbdiag", 0x11);
		patternTable.put("\\bgdkcross", 0x12);
		patternTable.put("\\bgdkdcross", 0x13);

		// The \qk variants are stored as whole words including their parameter, giving 8, 5 and 7;
		// the \qk case in ParagraphControlHandler maps a parsed parameter of 10, 20 or anything
		// else to the same three codes, and its \qt case also stores 9.
		alignmentTable.put("\\qc", 0x01);
		alignmentTable.put("\\qj", 0x03);
		alignmentTable.put("\\ql", 0x00);
		alignmentTable.put("\\qr", 0x02);
		alignmentTable.put("\\qd", 0x04);
		alignmentTable.put("\\qk0", 0x08);
		alignmentTable.put("\\qk10", 0x05);
		alignmentTable.put("\\qk20", 0x07);
		alignmentTable.put("\\qt", 0x09);

		// Leader codes 1 to 5 are applied by handleLookup to the pending tab stop, not directly to
		// the paragraph.
		tabLeaderTable.put("\\tldot", 1);
		tabLeaderTable.put("\\tlmdot", 5);
		tabLeaderTable.put("\\tlhyph", 2);
		tabLeaderTable.put("\\tlul", 3);
		tabLeaderTable.put("\\tlth", 4);

		fontFamilyTable.put("\\fahang", 0x00);
		fontFamilyTable.put("\\facenter", 0x01);
		fontFamilyTable.put("\\faroman", 0x02);
		fontFamilyTable.put("\\favar", 0x03);
		fontFamilyTable.put("\\faauto", 0x04);

		horizAnchorTable.put("\\phcol", 0x02);
		horizAnchorTable.put("\\phmrg", 0x00);
		horizAnchorTable.put("\\phpg", 0x01);

		vertAnchorTable.put("\\pvmrg", 0x00);
		vertAnchorTable.put("\\pvpara", 0x02);
		vertAnchorTable.put("\\pvpg", 0x01);

		horizPosTable.put("\\posxc", 0x02);
		horizPosTable.put("\\posxi", 0x04);
		horizPosTable.put("\\posxl", 0x01);
		horizPosTable.put("\\posxo", 0x05);
		horizPosTable.put("\\posxr", 0x03);

		vertPosTable.put("\\posyb", 0x03);
		vertPosTable.put("\\posyc", 0x02);
		// \posyil is the only entry with a negative code, -1, so a caller testing for a missing
		// word must compare against Integer.MIN_VALUE and not simply check for a negative result.
		vertPosTable.put("\\posyil", -1);
		vertPosTable.put("\\posyin", 0x04);
		vertPosTable.put("\\posyout", 0x05);
		vertPosTable.put("\\posyt", 0x01);

		textDirectionTable.put("\\frmtxlrtb", 0x00);
		textDirectionTable.put("\\frmtxbtlr", 0x03);
		textDirectionTable.put("\\frmtxtbrl", 0x01);
		textDirectionTable.put("\\frmtxlrtbv", 0x04);
		textDirectionTable.put("\\frmtxtbrlv", 0x05);

		// Numbering codes are only looked up by name; there is no method that returns a numbering
		// name.
		numberingTable.put("\\pncard", 0x06);
		numberingTable.put("\\pndec", 0x00);
		numberingTable.put("\\pnucltr", 0x03);
		numberingTable.put("\\pnucrm", 0x01);
		numberingTable.put("\\pnlcltr", 0x04);
		numberingTable.put("\\pnlcrm", 0x02);
		numberingTable.put("\\pnord", 0x05);
		numberingTable.put("\\pnbidia", 0x30);
		numberingTable.put("\\pnbidib", 0x2e);
		numberingTable.put("\\pnaiu", 0x0c);
		numberingTable.put("\\pnaiud", 0x14);
		numberingTable.put("\\pnchosung", 0x19);
		numberingTable.put("\\pndbnum", 0x0a);
		numberingTable.put("\\pndbnumd", 0x0b);
		numberingTable.put("\\pnganada", 0x18);

	}

	/**
	 * Each method is a thin wrapper over one table. Adding a control word means adding a put line
	 * to the initializer with a code not already used in that table, so that the reverse lookup
	 * stays one-to-one.
	 */
	static int patternCode(String name) {
		return patternTable.getValue(name);
	}

	static String patternName(int value) {
		return patternTable.getName(value);
	}

	static int alignmentCode(String name) {
		return alignmentTable.getValue(name);
	}

	static String alignmentName(int value) {
		return alignmentTable.getName(value);
	}

	static int tabLeaderCode(String name) {
		return tabLeaderTable.getValue(name);
	}

	static String tabLeaderName(int value) {
		return tabLeaderTable.getName(value);
	}

	static int fontFamilyCode(String name) {
		return fontFamilyTable.getValue(name);
	}

	static String fontFamilyName(int value) {
		return fontFamilyTable.getName(value);
	}

	static int horizAnchorCode(String name) {
		return horizAnchorTable.getValue(name);
	}

	static String horizAnchorName(int value) {
		return horizAnchorTable.getName(value, "\\tphcol");
	}

	static int vertAnchorCode(String name) {
		return vertAnchorTable.getValue(name);
	}

	static String vertAnchorName(int value) {
		return vertAnchorTable.getName(value, "\\tpvmrg");
	}

	static int horizPosCode(String name) {
		return horizPosTable.getValue(name);
	}

	static String horizPosName(int value) {
		return horizPosTable.getName(value);
	}

	static int vertPosCode(String name) {
		return vertPosTable.getValue(name);
	}

	static String vertPosName(int value) {
		return vertPosTable.getName(value);
	}

	static int textDirectionCode(String name) {
		return textDirectionTable.getValue(name);
	}

	static String textDirectionName(int value) {
		return textDirectionTable.getName(value);
	}

	static int numberingCode(String name) {
		return numberingTable.getValue(name);
	}
}
