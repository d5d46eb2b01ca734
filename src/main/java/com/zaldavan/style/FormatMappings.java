/*
 * Translates between textual attribute values and integer codes in both directions; the values
 * include MIME types, prog-id strings, and border, underline, alignment, numbering and language
 * names. Simple pairs sit in static BiMap tables that the static block fills once. The rest are
 * switch statements, and many of them first turn a string into its position in the shared progIds
 * list and then switch on that position, so reordering that list changes their results. Most
 * methods come as name/code pairs that can read each other's output, and their defaults often send
 * unknown input to one fixed pair. Every method is static, and styleNameOf is the only one that
 * changes an object it is given.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.BiMap;
import imaging.Checks;
import imaging.ColorTable;
import imaging.StringUtils2;
import imaging.NumberFormat2;

class FormatMappings {
	/**
	 * Holds only the few language tags with fixed codes here; styleNameFromCode and
	 * styleCodeFromName consult it first and go to LanguageCodes only when it has no entry.
	 */
	private static BiMap languageCodes = new BiMap();
	private static BiMap textScopes = new BiMap();
	/**
	 * Keys are display style names such as "Heading 1" and values are their alternate forms;
	 * styleKeyFor and finalStyleName look up forward, and styleNameOf looks up backward with
	 * getKey.
	 */
	private static ColorTable styleNames = new ColorTable();
	private static BiMap vertAlignValues = new BiMap();
	private static BiMap sectionScopes = new BiMap();
	private static BiMap fontFamilies = new BiMap();
	private static BiMap fontPitches = new BiMap();
	private static BiMap verticalAnchors = new BiMap();
	private static BiMap verticalAlignments = new BiMap();
	private static BiMap pageOrientations = new BiMap();
	private static BiMap numberingScopes = new BiMap();
	private static BiMap numberedLevels = new BiMap();
	private static BiMap shapeModes = new BiMap();
	private static BiMap revisionTypes = new BiMap();
	private static BiMap tabSuffixes = new BiMap();
	// Lookup table; the switch cases below refer to positions in this list.
	private static final AttributeIndex progIds = new AttributeIndex(
					"Word.Document.12",
					"Word.DocumentMacroEnabled.12",
					"Word.DocumentBinaryMacroEnabled.12",
					"Excel.Sheet.12",
					"Excel.SheetMacroEnabled.12",
					"Excel.SheetBinaryMacroEnabled.12",
					"PowerPoint.SlideShow.12",
					"PowerPoint.SlideShowMacroEnabled.12",
					"PowerPoint.SlideShowBinaryMacroEnabled.12",
					"PowerPoint.Slide.12",
					"PowerPoint.SlideMacroEnabled.12",
					"PowerPoint.SlideBinaryMacroEnabled.12",
					"F4754C9B-64F5-4B40-8AF4-679732AC0607",
					"18A06B6B-2F3F-4E2B-A611-52BE631B2D22",
					"00020832-0000-0000-C000-000000000046",
					"00020830-0000-0000-C000-000000000046",
					"00020833-0000-0000-C000-000000000046",
					"CF4F55F4-8F87-4D47-80BB-5808164BB3F8",
					"DC020317-E6E2-4A62-B9FA-B3EFE16626F4",
					"048EB43E-2059-422F-95E0-557DA96038AF",
					"3C18EAE4-BC25-4134-B7DF-1ECA1337DDDC",
					"application/vnd.oasis.opendocument.presentation",
					"application/vnd.oasis.opendocument.graphics",
					"application/vnd.oasis.opendocument.spreadsheet",
					"application/vnd.oasis.opendocument.text",
					"application/vnd.openxmlformats-officedocument.oleObject",
					"application/vnd.openxmlformats-officedocument.wordprocessingml.document",
					"application/vnd.oasis.opendocument.chart",
					"00020820-0000-0000-C000-000000000046",
					"00020906-0000-0000-C000-000000000046",
					"64818D10-4F9B-11CF-86EA-00AA00B929E8",
					"64818D11-4F9B-11CF-86EA-00AA00B929E8",
					"00030007-0000-0000-C000-000000000046",
					"0003000A-0000-0000-C000-000000000046",
					"0003000B-0000-0000-C000-000000000046",
					"0003000C-0000-0000-C000-000000000046",
					"0003000D-0000-0000-C000-000000000046",
					"0003000E-0000-0000-C000-000000000046",
					"0004C8D8-0000-0000-C000-000000000046",
					"EA7BAE70-FB3B-11CD-A903-00AA00510EA3",
					"EA7BAE71-FB3B-11CD-A903-00AA00510EA3",
					"75D01070-1234-44E9-82F6-DB5B39A47C13",
					"AA14F9C9-62B5-4637-8AC4-8F25BF29D5A7",
					"00020900-0000-0000-C000-000000000046",
					"1B261B22-AC6A-4E68-A870-AB5080E8687B",
					"00020901-0000-0000-C000-000000000046",
					"00020907-0000-0000-C000-000000000046",
					"912ABC52-36E2-4714-8E62-A8B73CA5E390",
					"00024500-0000-0000-C000-000000000046",
					"00020811-0000-0000-C000-000000000046",
					"00020821-0000-0000-C000-000000000046",
					"EABCECDB-CC1C-4A6F-B4E3-7F888A5ADFC8",
					"00020810-0000-0000-C000-000000000046",
					"D3E34B21-9D75-101A-8C3D-00AA001A1652",
					"0002CE03-0000-0000-C000-000000000046",
					"lines",
					"line",
					"standard",
					"curve",
					"3 5 0.028cm 0.057cm",
					"1 0.508cm 1 0.508cm 0.508cm",
					"2 0.051cm 3 0.254cm 0.127cm",
					"1 0.457cm",
					"1 2.007cm 10 0.057cm",
					"1 0.0197cm 0.0197cm",
					"1 197% 197%",
					"3 0.0197cm 3 0.01cm",
					"3 197% 3 100%",
					"1 0.005cm",
					"1 50%",
					"1 0.0197cm 0.012cm",
					"1 197% 120%",
					"2 1 0.203cm 0.203cm",
					"1 0.0197cm 0.0127cm",
					"1 197% 127%",
					"0 0 20 30m10 0-10 30h20z",
					"0 0 1321 3493m1321 3493h-1321l702-3493z",
					"0 0 1131 1918m737 1131h394l-564-1131-567 1131h398l-398 787h1131z",
					"0 0 1013 1130m1009 1050-449-1008-22-30-29-12-34 12-21 26-449 1012-5 13v8l5 21 12 21 17 13 21 4h903l21-4 21-13 9-21 4-21v-8z",
					"0 0 1131 902m564 0-564 902h1131z",
					"0 0 1131 2256m1127 2120-449-2006-9-42-25-39-38-25-38-8-43 8-38 25-25 39-9 42-449 2006v13l-4 9 9 42 25 38 38 25 42 9h903l42-9 38-25 26-38 8-42v-9z",
					"0 0 10 10m0 0h10v10h-10z",
					"0 0 1131 1131m0 564 564 567 567-567-567-564z",
					"0 0 836 110m0 0h278 278 280v36 36 38h-278-278-280v-36-36z",
					"0 0 1131 1131m462 1118-102-29-102-51-93-72-72-93-51-102-29-102-13-105 13-102 29-106 51-102 72-89 93-72 102-50 102-34 106-9 101 9 106 34 98 50 93 72 72 89 51 102 29 106 13 102-13 105-29 102-51 102-72 93-93 72-98 51-106 29-101 13z",
					"0 0 1122 2243m0 2108v17 17l12 42 30 34 38 21 43 4 29-8 30-21 25-26 13-34 343-1532 339 1520 13 42 29 34 39 21 42 4 42-12 34-30 21-42v-39-12l-4 4-440-1998-9-42-25-39-38-25-43-8-42 8-38 25-26 39-8 42z",
					"0 0 1131 1580m1013 1491 118 89-567-1580-564 1580 114-85 136-68 148-46 161-17 161 13 153 46z",
					"bitmap", "gradient", "solid", "hatch", "axial", "linear",
					"rectangular", "ellipsoid", "radial", "square", "right",
					"left", "biggest", "dotted", "dashed", "double", "groove",
					"ridge", "outset", "inset", "none", "tb-rl", "lr-tb-v",
					"tb-rl-v", "page-content", "page", "center", "inside",
					"outside", "I", "i", "A", "a", "1", "01, 02, 03, ...",
					"char", "wave", "dash", "long-dash", "dot-dash",
					"dot-dot-dash", "end", "justify");

	static {
		// Runs once at class load, before any method here can read the tables; each put records
		// one name/code pair that the getName and getValue wrappers below read in either
		// direction. fontFamilies, vertAlignValues and shapeModes hold an empty-string key, so in
		// those tables an empty name is a real entry and not a miss.
		numberingScopes.put("char", 3);
		numberingScopes.put("page", 1);
		pageOrientations.put("portrait", 1);
		pageOrientations.put("landscape", 2);
		verticalAlignments.put("bottom", 3);
		verticalAlignments.put("middle", 1);
		verticalAlignments.put("top", 0);
		verticalAlignments.put("auto", 4);
		verticalAnchors.put("bottom", 3);
		verticalAnchors.put("middle", 2);
		verticalAnchors.put("top", 1);
		verticalAnchors.put("from-top", -1);
		fontPitches.put("fixed", 1);
		fontPitches.put("variable", 2);
		fontFamilies.put("", 0);
		fontFamilies.put("roman", 1);
		fontFamilies.put("swiss", 2);
		fontFamilies.put("modern", 3);
		fontFamilies.put("script", 4);
		fontFamilies.put("decorative", 5);
		sectionScopes.put("text", 2);
		sectionScopes.put("page", 1);
		sectionScopes.put("section", 0);
		sectionScopes.put("document", 3);
		vertAlignValues.put("", 0);
		vertAlignValues.put("super 58%", 1);
		vertAlignValues.put("sub 58%", 2);
		languageCodes.put("az-cyrillic", 2092);
		languageCodes.put("az-AZ", 1068);
		languageCodes.put("iu-CA", 2141);
		languageCodes.put("om-ET", 1138);
		languageCodes.put("tg-TJ", 1064);
		languageCodes.put("none", 1024);
		languageCodes.put("zxx-none", 127);
		textScopes.put("paragraph", 1);
		textScopes.put("text", 2);
		styleNames.put("Heading 1", (Object) "heading 1");
		styleNames.put("Heading 2", (Object) "heading 2");
		styleNames.put("Heading 3", (Object) "heading 3");
		styleNames.put("Heading 4", (Object) "heading 4");
		styleNames.put("Heading 5", (Object) "heading 5");
		styleNames.put("Heading 6", (Object) "heading 6");
		styleNames.put("Heading 7", (Object) "heading 7");
		styleNames.put("Heading 8", (Object) "heading 8");
		styleNames.put("Heading 9", (Object) "heading 9");
		styleNames.put("Caption", (Object) "caption");
		styleNames.put("Footer", (Object) "footer");
		styleNames.put("Header", (Object) "header");
		styleNames.put("Standard", (Object) "Standard");
		styleNames.put("Internet link", (Object) "Hyperlink");
		styleNames.put("Endnote text", (Object) "endnote text");
		styleNames.put("Footnote text", (Object) "footnote text");
		styleNames.put("Endnote reference", (Object) "endnote reference");
		styleNames.put("Footnote reference", (Object) "footnote reference");
		numberedLevels.put("1", 0);
		numberedLevels.put("2", 1);
		numberedLevels.put("3", 2);
		numberedLevels.put("4", 3);
		numberedLevels.put("5", 4);
		numberedLevels.put("6", 5);
		numberedLevels.put("7", 6);
		numberedLevels.put("8", 7);
		numberedLevels.put("9", 8);
		// The empty name maps to 2, yet shapeModeCode falls back to 0 ("none") for unknown names,
		// so an empty name and an unknown name give different codes.
		shapeModes.put("", 2);
		shapeModes.put("none", 0);
		shapeModes.put("segments", 1);
		shapeModes.put("rectangle", 3);
		revisionTypes.put("Insertion", 0);
		revisionTypes.put("Deletion", 1);
		revisionTypes.put("FormatChange", 2);
		revisionTypes.put("StyleDefinitionChange", 3);
		revisionTypes.put("Moving", 4);
		tabSuffixes.put("nothing", 2);
		tabSuffixes.put("space", 1);
		tabSuffixes.put("listtab", 0);
	}

	/**
	 * Uses the one-argument getName, so what an unmapped value returns depends on BiMap rather
	 * than on a fallback given here.
	 */
	static String tabSuffixName(int value) {
		return tabSuffixes.getName(value);
	}

	static int tabSuffixCode(String name) {
		return tabSuffixes.getValue(name);
	}

	/**
	 * Only codes 0 to 4 are mapped; any other code yields "none", which has no code of its own in
	 * the table.
	 */
	static String revisionTypeName(int value) {
		return revisionTypes.getName(value, "none");
	}

	/**
	 * The lookup is case-exact, so only the prog-id strings at positions 0 to 11 reach a named
	 * case, in groups of three per target MIME type. Every other input, including the GUID
	 * entries, gets the oleObject type.
	 */
	static String officeMimeType(String baseName) {
		int idx = progIds.indexOf(baseName);
		switch (idx) {
		case 0:
		case 1:
		case 2:
			return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		case 3:
		case 4:
		case 5:
			return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		case 6:
		case 7:
		case 8:
			return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
		case 9:
		case 10:
		case 11:
			return "application/vnd.openxmlformats-officedocument.presentationml.slide";
		default:
			return "application/vnd.openxmlformats-officedocument.oleObject";
		}
	}

	/**
	 * The value is upper-cased first, so a lower-case GUID still matches positions 12 to 20, which
	 * are stored in upper case. Positions 0 to 11 contain lower-case letters and so can never
	 * match here. The value must be non-null because toUpperCase is called on it.
	 */
	static String officeMimeTypeUpper(String value) {
		int idx = progIds.indexOf(value.toUpperCase());
		switch (idx) {
		case 12:
		case 13:
			return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		case 14:
		case 15:
		case 16:
			return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		case 17:
		case 18:
			return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
		case 19:
		case 20:
			return "application/vnd.openxmlformats-officedocument.presentationml.slide";
		default:
			return "application/vnd.openxmlformats-officedocument.oleObject";
		}
	}

	/**
	 * Only the MIME types at positions 21 to 27 are named. Positions 24, 25 and 26 all yield the
	 * same prog id, so the result does not show which of them was given; anything else gives
	 * "Unknown".
	 */
	static String progIdForMimeType(String mime) {
		int idx = progIds.indexOf(mime);
		switch (idx) {
		case 21:
			return "PowerPoint.OpenDocumentPresentation.12";
		case 22:
			return "opendocument.DrawDocument.1";
		case 23:
			return "Excel.OpenDocumentSpreadsheet.12";
		case 24:
			return "Word.OpenDocumentText.12";
		case 25:
		case 26:
			return "Word.OpenDocumentText.12";
		case 27:
			return "opendocument.ChartDocument.1";
		default:
			return "Unknown";
		}
	}

	/**
	 * The name is upper-cased, and each GUID position from 12 to 20 and from 28 to 54 maps to one
	 * prog-id string. Entries at 0 to 11 cannot match after upper-casing, so a prog id passed in
	 * falls to "Unknown".
	 */
	static String progIdForName(String name) {
		int idx = progIds.indexOf(name.toUpperCase());
		switch (idx) {
		case 12:
			return "Word.Document.12";
		case 13:
			return "Word.DocumentMacroEnabled.12";
		case 14:
			return "Excel.SheetMacroEnabled.12";
		case 15:
			return "Excel.Sheet.12";
		case 16:
			return "Excel.SheetBinaryMacroEnabled.12";
		case 17:
			return "PowerPoint.SlideShow.12";
		case 18:
			return "PowerPoint.SlideShowMacroEnabled.12";
		case 19:
			return "PowerPoint.Slide.12";
		case 20:
			return "PowerPoint.SlideMacroEnabled.12";
		case 28:
			return "Excel.Sheet.8";
		case 29:
			return "Word.Document.8";
		case 30:
			return "PowerPoint.SlideShow.8";
		case 31:
			return "PowerPoint.Slide.8";
		case 32:
			return "MSDraw";
		case 33:
			return "PBrush";
		case 34:
			return "Equation";
		case 35:
			return "Package";
		case 36:
			return "SoundRec";
		case 37:
			return "MPlayer";
		case 38:
			return "WPGraphic21";
		case 39:
			return "PowerPoint.Show.7";
		case 40:
			return "PowerPoint.Slide.7";
		case 41:
			return "PowerPoint.Template.12";
		case 42:
			return "PowerPoint.TemplateMacroEnabled.12";
		case 43:
			return "Word.Document.6";
		case 44:
			return "Word.OpenDocumentText.12";
		case 45:
			return "Word.Picture.6";
		case 46:
			return "Word.Picture.8";
		case 47:
			return "Word.Template.12";
		case 48:
			return "Excel.Application.12";
		case 49:
			return "Excel.Chart.5";
		case 50:
			return "Excel.Chart.8";
		case 51:
			return "Excel.OpenDocumentSpreadsheet.12";
		case 52:
			return "Excel.Sheet.5";
		case 53:
			return "Paint.Picture";
		case 54:
			return "Equation.DSMT4";
		default:
			return "Unknown";
		}
	}

	/**
	 * The "none"/0 fallbacks here and in shapeModeName agree with the table's own "none" entry, so
	 * unknown input on either side meets at that pair.
	 */
	static int shapeModeCode(String mode) {
		return shapeModes.getValue(mode, 0);
	}

	static String shapeModeName(int code) {
		return shapeModes.getName(code, "none");
	}

	/**
	 * familyCharFromCode is the inverse of this mapping for these sixteen upper-case letters.
	 * Lower-case letters and any other character give -1.
	 */
	static int familyCodeFromChar(char familyChar) {
		switch (familyChar) {
		case 'A':
			return 163;
		case 'B':
			return 164;
		case 'C':
			return 1;
		case 'F':
			return 170;
		case 'L':
			return 0;
		case 'M':
			return 2;
		case 'N':
			return 4;
		case 'Q':
			return 169;
		case 'S':
			return 171;
		case 'T':
			return 161;
		case 'U':
			return 162;
		case 'V':
			return 166;
		case 'W':
			return 165;
		case 'X':
			return 167;
		case 'Y':
			return 168;
		case 'Z':
			return 3;
		default:
			return -1;
		}
	}

	/**
	 * Letters are matched case-insensitively, but several share a code: C and S give 1, H, L and V
	 * give 0, and Q and T give 169. For S, T and V this disagrees with familyCodeFromChar, so
	 * familyCharFromCode cannot recover the letter; for example 's' becomes 'S', then 1, then "C".
	 */
	static int familyCodeIgnoreCase(char familyChar) {
		switch (Character.toUpperCase(familyChar)) {
		case 'A':
			return 163;
		case 'C':
		case 'S':
			return 1;
		case 'H':
		case 'L':
		case 'V':
			return 0;
		case 'M':
			return 2;
		case 'Q':
		case 'T':
			return 169;
		case 'Z':
			return 3;
		default:
			return -1;
		}
	}

	/**
	 * Codes -1 and 0 both give "L", so the -1 that familyCodeFromChar returns for an unknown
	 * letter comes back as "L". Codes outside the sixteen listed give an empty string.
	 */
	static String familyCharFromCode(int familyCode) {
		switch (familyCode) {
		case -1:
		case 0:
			return "L";
		case 161:
			return "T";
		case 3:
			return "Z";
		case 1:
			return "C";
		case 162:
			return "U";
		case 166:
			return "V";
		case 167:
			return "X";
		case 4:
			return "N";
		case 171:
			return "S";
		case 168:
			return "Y";
		case 2:
			return "M";
		case 164:
			return "B";
		case 163:
			return "A";
		case 170:
			return "F";
		case 169:
			return "Q";
		case 165:
			return "W";
		}
		return "";
	}

	/**
	 * Only codes 0 and 2 are named; scriptCode reads "line" (position 56) back as 0 and "curve"
	 * (position 58) back as 2.
	 */
	static String curveTypeName(int curveType) {
		if (curveType == 0) {
			return "line";
		}
		if (curveType == 2) {
			return "curve";
		}
		return null;
	}

	/**
	 * Positions 55 to 58 hold "lines", "line", "standard" and "curve". "lines" and "line" both
	 * give 0, and any other text gives 3, which curveTypeName does not name.
	 */
	static int scriptCode(String script) {
		int idx = progIds.indexOf(script);
		switch (idx) {
		case 55:
		case 56:
			return 0;
		case 57:
			return 1;
		case 58:
			return 2;
		default:
			return 3;
		}
	}

	/**
	 * When anchor is not 3, value alone decides: 0 gives top, 1 middle, 2 bottom. When anchor is
	 * 3, a valign of 0, 1 or 2 overrides value with bottom, middle or top in each case, and any
	 * other valign falls back to value's own name; for example value 0, anchor 3, valign 5 gives
	 * "top". A value outside 0 to 2 gives null.
	 */
	static String verticalAlignName(int value, int anchor, int valign) {
		switch (value) {
		case 0:
			return anchor == 3 ? (valign == 0 ? "bottom"
					: (valign == 1 ? "middle" : "top")) : "top";
		case 1:
			return anchor == 3 ? (valign == 0 ? "bottom"
					: (valign == 2 ? "top" : "middle")) : "middle";
		case 2:
			return anchor == 3 ? (valign == 2 ? "top" : (valign == 1 ? "middle"
					: "bottom")) : "bottom";
		}
		return null;
	}

	/**
	 * Codes 3 and 4 give "justify" whatever the other arguments are. For codes 0 to 2 with anchor
	 * 3, alignment 1 gives "center" and alignment 2 gives "right". There, alignment 0 gives null
	 * for codes 1 and 2, and for code 0 it gives "left" only for right-to-left text. Code 2 treats
	 * any alignment other than 0 and 1 as right. Without anchor 3, code 1 is "center", code 2 is
	 * "right", and code 0 is "left" only when rightToLeft is set.
	 */
	static String horizontalAlignName(boolean rightToLeft, int code,
			int anchor, int alignment) {
		switch (code) {
		case 0:
			return anchor == 3 ? (alignment == 2 ? "right" : (alignment == 1 ? "center"
					: (rightToLeft ? "left" : null))) : (rightToLeft ? "left" : null);
		case 1:
			return anchor == 3 ? (alignment == 2 ? "right" : (alignment == 1 ? "center"
					: null)) : "center";
		case 2:
			return anchor == 3 ? (alignment == 0 ? null : (alignment == 1 ? "center"
					: "right")) : "right";
		case 3:
		case 4:
			return "justify";
		}
		return null;
	}

	/**
	 * Codes 1, 4 and 5 give the names at positions 108 to 110, which tabLeaderCode maps back to 1,
	 * 4 and 5. Codes 0 and 3 give null, and every other code except 7 gives "page".
	 */
	static String textDirectionName(int code) {
		switch (code) {
		case 1:
			return "tb-rl";
		case 4:
			return "lr-tb-v";
		case 5:
			return "tb-rl-v";
		case 7:
			return "tb-lr-v";
		case 0:
		case 3:
			return null;
		default:
			return "page";
		}
	}

	/**
	 * The dash kind is read from attribute 462 of the shape, and a shape without that attribute
	 * gets an empty DashStyle. The stored value must be an Integer or the cast fails. Codes 3 and
	 * 7 build the same style, as do codes 4, 8 and 10. Code 5 and any unlisted value both give
	 * "Fine Dotted", so the same pattern can be emitted under a separate name for each styleId.
	 */
	static DashStyle lineStyleProperties(Container shape, int styleId) {

		if (!shape.getAttributes().containsKey(462)) {
			return new DashStyle();
		}
		switch (((Integer) shape.getAttributes().get(462)).intValue()) {
		case 1:
			return createLineStyle("Line_20_Style_20_9", styleId,
					"Line Style 9", "1", "197%", null, null, "120%");
		case 2:
			return createLineStyle("_32__20_Dots_20_1_20_Dash", styleId,
					"2 Dots 1 Dash", "2", null, "1", "0.203cm", "0.203cm");
		case 3:
			return createLineStyle("Fine_20_Dashed", styleId, "Fine Dashed",
					"1", "0.508cm", "1", "0.508cm", "0.508cm");
		case 4:
			return createLineStyle("Ultrafine_20_2_20_Dots_20_3_20_Dashes",
					styleId, "Ultrafine 2 Dots 3 Dashes", "2", "0.051cm", "3",
					"0.254cm", "0.127cm");
		case 5:
			return createLineStyle("Fine_20_Dotted", styleId, "Fine Dotted",
					"1", null, null, null, "0.457cm");
		case 6:
			return createLineStyle("Fine_20_Dashed_20__28_var_29_", styleId,
					"Fine Dashed (var)", "1", "197%", null, null, "197%");
		case 7:
			return createLineStyle("Fine_20_Dashed", styleId, "Fine Dashed",
					"1", "0.508cm", "1", "0.508cm", "0.508cm");
		case 8:
			return createLineStyle("Ultrafine_20_2_20_Dots_20_3_20_Dashes",
					styleId, "Ultrafine 2 Dots 3 Dashes", "2", "0.051cm", "3",
					"0.254cm", "0.127cm");
		case 9:
			return createLineStyle("Line_20_with_20_Fine_20_Dots", styleId,
					"Line with Fine Dots", "1", "2.007cm", "10", null,
					"0.057cm");
		case 10:
			return createLineStyle("Ultrafine_20_2_20_Dots_20_3_20_Dashes",
					styleId, "Ultrafine 2 Dots 3 Dashes", "2", "0.051cm", "3",
					"0.254cm", "0.127cm");
		}
		return createLineStyle("Fine_20_Dotted", styleId, "Fine Dotted", "1",
				null, null, null, "0.457cm");
	}

	/**
	 * The style name is namePrefix with styleId appended, so "Fine_20_Dashed" and 3 form
	 * "Fine_20_Dashed3". Null arguments are stored as given, and dashStyleCode later skips any
	 * part that fails Checks.hasText.
	 */
	private static DashStyle createLineStyle(String namePrefix, int styleId,
			String shortName, String dots1, String dots1Len, String dots2,
			String dots2Len, String distance) {
		DashStyle dashStyle = new DashStyle();
		dashStyle.setName(StringUtils2.format("{0}{1}",
				new Object[] { namePrefix, Integer.valueOf(styleId) }));
		dashStyle.setDisplayName(shortName);
		dashStyle.setDots1(dots1);
		dashStyle.setDots1Length(dots1Len);
		dashStyle.setDots2(dots2);
		dashStyle.setDots2Length(dots2Len);
		dashStyle.setDistance(distance);
		return dashStyle;
	}

	/**
	 * Adds one trailing space to a value that passes Checks.hasText and gives an empty string
	 * otherwise, so an absent part leaves no extra gap when the parts are joined.
	 */
	private static String withSpaceSuffix(String value) {
		return !Checks.hasText(value) ? "" : StringUtils2.format("{0} ",
				new Object[] { value });
	}

	/**
	 * Only "dash" with a non-null dashStyle is matched; "solid" and everything else give 0. The
	 * five parts are joined in the order dots1, dots1 length, dots2, dots2 length, distance, then
	 * trimmed and compared with the descriptors at positions 59 to 74. For example, the style
	 * built by lineStyleProperties for code 3 joins to "1 0.508cm 1 0.508cm 0.508cm", which is
	 * position 60 and gives 7. A descriptor matching none of them also gives 0.
	 */
	static int dashStyleCode(String lineStyle, DashStyle dashStyle) {
		if ("solid".equals(lineStyle)) {
			return 0;
		}
		if ("dash".equals(lineStyle) && dashStyle != null) {
			String nv = StringUtils2.trim(StringUtils2.format("{0}{1}{2}{3}{4}", new Object[] {
					withSpaceSuffix(dashStyle.getDots1()),
					withSpaceSuffix(dashStyle.getDots1Length()),
					withSpaceSuffix(dashStyle.getDots2()),
					withSpaceSuffix(dashStyle.getDots2Length()),
					withSpaceSuffix(dashStyle.getDistance()) }));
			int idx = progIds.indexOf(nv);
			switch (idx) {
			case 59:
				return 4;
			case 60:
				return 7;
			case 62:
				return 5;
			case 63:
				return 9;
			case 68:
			case 69:
				return 2;
			case 64:
			case 65:
			case 73:
			case 74:
				return 6;
			case 61:
			case 66:
			case 67:
				return 4;
			case 70:
			case 71:
				return 1;
			case 72:
				return 2;
			}
			return 0;
		}
		return 0;
	}

	/**
	 * The presentation style is found by its decoded name, and nothing is written if it is
	 * missing. The lookup key is the presentation class followed directly by the page layout name,
	 * matched against positions 75 to 86; a key matching none keeps line style 1. addAttribute
	 * chooses the attribute ids written: 464, 466 and 467 when true, and 465, 468 and 469 when
	 * false.
	 */
	static void writeLineStyle(OdfImportContext context, String styleName,
			AttributeReader output, boolean addAttribute) {
		PresentationStyle layoutStyle = ((PresentationStyle) context.getStyles().find(
				AttributeUtil.decodeStyleName(styleName), null, false, false));
		if (layoutStyle == null) {
			return;
		}
		int lineStyle = 1;
		int idx = progIds.indexOf(StringUtils2.format("{0}{1}",
				new Object[] { layoutStyle.getPresentationClass(),
						layoutStyle.getPageLayoutName() }));
		switch (idx) {
		case 81:
		case 82:
			lineStyle = 3;
			break;
		case 83:
			lineStyle = 4;
			// Only position 83 writes these two extra values, 0 and 2, and they are written before
			// the line style itself.
			output.setValue(addAttribute ? 467 : 469, 0);
			output.setValue(addAttribute ? 466 : 468, 2);
			break;
		case 84:
			lineStyle = 4;
			break;
		case 85:
			lineStyle = 5;
			break;
		case 86:
			lineStyle = 2;
			break;
		case 75:
		case 76:
		case 77:
		case 78:
		case 79:
		case 80:
			lineStyle = 1;
			break;
		}
		output.setValue(addAttribute ? 464 : 465, lineStyle);
	}

	/**
	 * Codes 2 and 3 both give "float", so the name does not show which of them was used; other
	 * codes give null.
	 */
	static String dataTypeName(int dataType) {
		switch (dataType) {
		case 0:
			return "boolean";
		case 1:
			return "date";
		case 2:
		case 3:
			return "float";
		}
		return null;
	}

	/**
	 * "bitmap" gives 3 and "gradient" defers to the page style's fill. "solid", "hatch" and any
	 * unknown name give 0.
	 */
	static int alignmentCode(String displayStyle, DrawingPageStyle pageStyle) {
		switch (progIds.indexOf(displayStyle)) {
		case 87:
			return 3;
		case 88:
			return alignmentFromStyle(pageStyle);
		case 89:
		case 90:
			return 0;
		}
		return 0;
	}

	/**
	 * A null style gives 4, the same code as an unmatched fill style. Axial and linear give 7,
	 * rectangular gives 6, and ellipsoid, radial and square give 5. fillTypeName and
	 * gradientShapeName read these codes back, so "radial" returns as 5 and then as "square".
	 */
	private static int alignmentFromStyle(DrawingPageStyle style) {
		if (style == null) {
			return 4;
		}
		int idx = progIds.indexOf(style.getFillStyle());
		switch (idx) {
		case 91:
		case 92:
			return 7;
		case 93:
			return 6;
		case 94:
		case 95:
		case 96:
			return 5;
		default:
			return 4;
		}
	}

	/**
	 * Codes 4 to 8 are the values that alignmentFromStyle produces, and all of them are named
	 * "gradient"; codes 1, 2 and anything above 8 give null.
	 */
	static String fillTypeName(int code) {
		switch (code) {
		case 0:
			return "solid";
		case 3:
			return "bitmap";
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			return "gradient";
		}
		return null;
	}

	/**
	 * Code 4, the fallback of alignmentFromStyle, comes back as "rectangular", and so does 6.
	 */
	static String gradientShapeName(int code) {
		switch (code) {
		case 5:
			return "square";
		case 4:
		case 6:
			return "rectangular";
		case 7:
		case 8:
			return "linear";
		}
		return null;
	}

	/**
	 * Together with pageScopeCode this maps 2 to "page" and back. Any other code reads as
	 * "document", which codes back as 0.
	 */
	static String pageOrDocumentName(int code) {
		return (code == 2 ? "page" : "document");
	}

	static int pageScopeCode(String scopeName) {
		return ("page".equals(scopeName) ? 2 : 0);
	}

	/**
	 * fontFamilies maps "" to 0, so code 0, unknown codes and unknown names all meet at the empty
	 * family.
	 */
	static String fontFamilyName(int code) {
		return fontFamilies.getName(code, "");
	}

	static int fontFamilyCode(String familyName) {
		return fontFamilies.getValue(familyName, 0);
	}

	static String fontPitchName(int code) {
		return fontPitches.getName(code, "");
	}

	static int fontPitchCode(String pitchName) {
		return fontPitches.getValue(pitchName, 0);
	}

	/**
	 * An unknown key falls to 1, the code of "page", while sectionScopeName gives an empty name
	 * for unknown codes.
	 */
	static int blockScopeCode(String key) {
		return sectionScopes.getValue(key, 1);
	}

	static String sectionScopeName(int code) {
		return sectionScopes.getName(code, "");
	}

	/**
	 * The checks run in this order, so surround 1 gives "none" even for a frame that would
	 * otherwise run through, and run-through wins over any named side. Target sides 1 to 3 name a
	 * side; after that, surround 2 or 4 gives "parallel" and anything left gives null. frame must
	 * be non-null because isRunThrough reads it.
	 */
	static String wrapModeName(int surround, int targetSide,
			Container frame) {
		if (surround == 1) {
			return "none";
		}
		if (isRunThrough(surround, targetSide, frame)) {
			return "run-through";
		}
		if (targetSide == 1) {
			return "left";
		}
		if (targetSide == 2) {
			return "right";
		}
		if (targetSide == 3) {
			return "biggest";
		}
		return (surround == 2 || surround == 4 ? "parallel" : null);
	}

	/**
	 * True when the frame is behind text, has no attribute 4097 and targetSide is 0. It is also
	 * true when surround is 3 with targetSide 0, or whenever surround is 5.
	 */
	private static boolean isRunThrough(int surround, int targetSide,
			Container frame) {
		boolean absBelowText = frame.isBehindText();

		boolean pb = frame.getAttributes().get(4097) == null;
		if (pb && absBelowText && targetSide == 0) {
			return true;
		}
		if (surround == 3
				&& (targetSide == 0 || targetSide == 0)) {
			return true;
		}
		return surround == 5;
	}

	/**
	 * The five keywords accepted by isWrapKeyword give 2 and "none" gives 1. Anything else,
	 * including "run-through" and null, gives 3.
	 */
	static int wrapCode(String mode) {
		if (isWrapKeyword(mode)) {
			return 2;
		}
		if ("none".equals(mode)) {
			return 1;
		}
		return 3;
	}

	private static boolean isWrapKeyword(String mode) {
		return ("parallel".equals(mode) || "dynamic".equals(mode)
				|| "left".equals(mode) || "right".equals(mode) || "biggest"
				.equals(mode));
	}

	/**
	 * Positions 97 to 99 hold "right", "left" and "biggest". "left" gives 1, "right" 2, "biggest"
	 * 3, and any other text 0.
	 */
	static int ruleAnchorCode(String position) {
		int idx = progIds.indexOf(position);
		switch (idx) {
		case 98:
			return 1;
		case 97:
			return 2;
		case 99:
			return 3;
		}
		return 0;
	}

	/**
	 * Unlisted codes such as 1 give "solid", and borderStyleCode maps "solid" and any unknown name
	 * back to 1. Many codes collapse into one name; for example 7, 8, 9 and 22 all become
	 * "dashed", which codes back as 7.
	 */
	static String borderStyleName(int code) {
		switch (code) {
		case 0:
			return "none";
		case 6:
			return "dotted";
		case 7:
		case 8:
		case 9:
		case 22:
			return "dashed";
		case 24:
			return "groove";
		case 25:
			return "ridge";
		case 26:
			return "outset";
		case 27:
			return "inset";
		case 3:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 21:
			return "double";
		}
		return "solid";
	}

	/**
	 * Positions 100 to 107 hold "dotted", "dashed", "double", "groove", "ridge", "outset", "inset"
	 * and "none".
	 */
	static int borderStyleCode(String name) {
		int idx = progIds.indexOf(name);
		switch (idx) {
		case 101:
			return 7;
		case 100:
			return 6;
		case 102:
			return 3;
		case 103:
			return 24;
		case 104:
			return 25;
		case 105:
			return 26;
		case 106:
			return 27;
		case 107:
			return 0;
		}
		return 1;
	}

	/**
	 * Maps a shading code to the fraction it covers. Codes 0 and 65535 give 0, codes 14 to 25
	 * share 0.33, and unlisted codes, including 1 and 26 to 34, give 1.0. The fractions are not
	 * ordered by code, because codes 35 to 61 supply the in-between fractions.
	 */
	static double percentValue(int pct) {
		switch (pct) {
		case 0:
		case 65535:
			return 0.0D;
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
			return 0.33D;
		case 13:
			return 0.9D;

		case 12:
			return 0.8D;

		case 11:
			return 0.75D;

		case 10:
			return 0.7D;

		case 9:
			return 0.6D;

		case 8:
			return 0.5D;

		case 7:
			return 0.4D;

		case 6:
			return 0.3D;

		case 37:
			return 0.125D;

		case 36:
			return 0.075D;

		case 5:
			return 0.25D;

		case 4:
			return 0.2D;

		case 3:
			return 0.1D;

		case 2:
			return 0.05D;

		case 38:
			return 0.15D;

		case 61:
			return 0.975D;

		case 60:
			return 0.95D;

		case 59:
			return 0.925D;

		case 58:
			return 0.875D;

		case 57:
			return 0.85D;

		case 56:
			return 0.825D;

		case 55:
			return 0.775D;

		case 54:
			return 0.725D;

		case 53:
			return 0.675D;

		case 52:
			return 0.65D;

		case 51:
			return 0.625D;

		case 50:
			return 0.575D;

		case 49:
			return 0.55D;

		case 48:
			return 0.525D;

		case 47:
			return 0.475D;

		case 46:
			return 0.45D;

		case 45:
			return 0.425D;

		case 44:
			return 0.375D;

		case 43:
			return 0.35D;

		case 42:
			return 0.325D;

		case 41:
			return 0.275D;

		case 40:
			return 0.225D;

		case 39:
			return 0.175D;

		case 35:
			return 0.025D;
		}
		return 1.0D;
	}

	/**
	 * The shading code whose percentage is nearest the fraction; codes 14 to 34 are hatch
	 * patterns or unused, so they are never chosen.
	 */
	static int percentToPattern(double value) {
		// best starts at code 0 (fraction 0.0) and changes only on a strictly smaller distance, so
		// a tie keeps the lower code. For example 0.33 is 0.005 from code 42 (0.325) and 0.02 from
		// code 43 (0.35), so 42 wins; 0.5 matches code 8 exactly.
		int best = 0;
		for (int code = 1; code <= 61; code++) {
			if ((code < 14 || code >= 35) && Math.abs(percentValue(code) - value) < Math.abs(percentValue(best) - value))
				best = code;
		}
		return best;
	}

	/**
	 * Reverses textDirectionName for its three named values: positions 108 to 110 give 1, 4 and 5,
	 * and anything else gives 0.
	 */
	static int tabLeaderCode(String leaderStyle) {
		int idx = progIds.indexOf(leaderStyle);
		switch (idx) {
		case 108:
			return 1;
		case 109:
			return 4;
		case 110:
			return 5;
		}
		return 0;
	}

	/**
	 * Code 2 and unknown codes give "paragraph", which textScopeCode maps to 2, so the default
	 * survives a round trip.
	 */
	static String textScopeName(int code) {
		switch (code) {
		case 1:
			return "page";
		case 3:
			return "line";
		case 0:
			return "page-content";
		}
		return "paragraph";
	}

	/**
	 * Position 112 is "page", 111 is "page-content" and 56 is "line"; any other text gives 2, the
	 * code textScopeName calls "paragraph".
	 */
	static int textScopeCode(String scope) {
		int idx = progIds.indexOf(scope);
		switch (idx) {
		case 112:
			return 1;
		case 111:
			return 0;
		case 56:
			return 3;
		}
		return 2;
	}

	/**
	 * Unknown values give "from-top", which the table maps to -1 rather than to the original
	 * value; an unknown name gives 0.
	 */
	static String verticalAnchorName(int value) {
		return verticalAnchors.getName(value, "from-top");
	}

	static int verticalAnchorCode(String name) {
		return verticalAnchors.getValue(name, 0);
	}

	/**
	 * An unknown value gives "", and verticalAlignmentCode's fallback of 2 is not a value in the
	 * table, so an unknown name does not read back to any name here.
	 */
	static String verticalAlignmentName(int value) {
		return verticalAlignments.getName(value, "");
	}

	static int verticalAlignmentCode(String name) {
		return verticalAlignments.getValue(name, 2);
	}

	/**
	 * numberingScopes maps only "char" and "page". The "paragraph" fallback and code 2 pair up
	 * only through the fallbacks, and that is how 2 survives a round trip.
	 */
	static String paragraphScopeName(int code) {
		return numberingScopes.getName(code, "paragraph");
	}

	static int paragraphScopeCode(String name) {
		return numberingScopes.getValue(name, 2);
	}

	/**
	 * Code 0 gives "from-left", which is not in progIds, so tabPositionCode returns its default 0
	 * for it and completes the round trip.
	 */
	static String tabPositionName(int code) {
		switch (code) {
		case 1:
			return "left";
		case 3:
			return "right";
		case 2:
			return "center";
		case 4:
			return "inside";
		case 5:
			return "outside";
		case 0:
			return "from-left";
		}
		return null;
	}

	/**
	 * Uses the same numbers as tabPositionName. Positions 113 to 115 hold "center", "inside" and
	 * "outside".
	 */
	static int tabPositionCode(String label) {
		int idx = progIds.indexOf(label);
		switch (idx) {
		case 98:
			return 1;
		case 97:
			return 3;
		case 113:
			return 2;
		case 114:
			return 4;
		case 115:
			return 5;
		}
		return 0;
	}

	/**
	 * These codes differ from the verticalAlignments table, where "bottom" is 3 and "middle" is 1.
	 * Here "top" and anything unknown give 0.
	 */
	static int verticalAlignCode(String label) {
		if ("middle".equals(label)) {
			return 1;
		}
		if ("bottom".equals(label)) {
			return 2;
		}
		return 0;
	}

	/**
	 * simpleAlignName reverses this mapping, and 0 and any unknown value read back as "left".
	 */
	static int horizontalAlignCode(String label) {
		if ("right".equals(label)) {
			return 2;
		}
		if ("center".equals(label)) {
			return 1;
		}
		return 0;
	}

	static String simpleAlignName(int value) {
		if (value == 1) {
			return "center";
		}
		if (value == 2) {
			return "right";
		}
		return "left";
	}

	static String arrowHeadName(int code) {
		switch (code) {
		case 3:
			return "Diamond";
		case 1:
			return "Arrow";
		case 4:
			return "Oval";
		case 0:
			return "None";
		case 5:
			return "Open";
		case 2:
			return "Stealth";
		}
		return null;
	}

	static String anchorName(int code) {
		switch (code) {
		case 1:
			return "center";
		case 2:
			return "end";
		case 0:
			return "start";
		}
		return null;
	}

	/**
	 * "right" is accepted as a synonym of "end", so anchorName returns "end" for it.
	 */
	static int anchorCode(String name) {
		if ("center".equals(name)) {
			return 1;
		}
		if ("end".equals(name) || "right".equals(name)) {
			return 2;
		}
		return 0;
	}

	/**
	 * Code 255 gives an empty name, and numberingStyleCode returns 255 for any unknown name,
	 * including "". Other unknown codes give "1", which codes back as 0.
	 */
	static String numberingStyleName(int code) {
		switch (code) {
		case 0:
			return "1";
		case 1:
			return "I";
		case 22:
			return "01, 02, 03, ...";
		case 2:
			return "i";
		case 3:
			return "A";
		case 4:
			return "a";
		case 255:
			return "";
		}
		return "1";
	}

	/**
	 * Positions 116 to 121 hold "I", "i", "A", "a", "1" and the zero-padded pattern.
	 */
	static int numberingStyleCode(String name) {
		int idx = progIds.indexOf(name);
		switch (idx) {
		case 116:
			return 1;
		case 117:
			return 2;
		case 118:
			return 3;
		case 119:
			return 4;
		case 120:
			return 0;
		case 121:
			return 22;
		}
		return 255;
	}

	static String decimalTabName(int code) {
		switch (code) {
		case 0:
			return "left";
		case 2:
			return "right";
		case 3:
			return "char";
		case 1:
			return "center";
		}
		return null;
	}

	/**
	 * "left" has no case of its own and reaches 0 through the default, which decimalTabName names
	 * "left".
	 */
	static int decimalTabCode(String name) {
		int idx = progIds.indexOf(name);
		switch (idx) {
		case 97:
			return 2;
		case 113:
			return 1;
		case 122:
			return 3;
		}
		return 0;
	}

	/**
	 * The separator character decides first; the style name is consulted only when character is
	 * none of "-", "." or "_". Position 100 ("dotted") gives 1, the dash variants at 124 to 127
	 * give 2, and "solid" (89) or "wave" (123) give 3.
	 */
	static int underlineCode(String style, String character) {
		if ("-".equals(character)) {
			return 2;
		}
		if (".".equals(character)) {
			return 1;
		}
		if ("_".equals(character)) {
			return 3;
		}
		int idx = progIds.indexOf(style);
		switch (idx) {
		case 100:
			return 1;
		case 127:
		case 126:
		case 125:
		case 124:
			return 2;
		case 89:
		case 123:
			return 3;
		}
		return 0;
	}

	static String separatorName(int code) {
		switch (code) {
		case 2:
			return "-";
		case 1:
		case 5:
			return ".";
		case 3:
		case 4:
			return "_";
		}
		return null;
	}

	/**
	 * Groups codes the same way as separatorName: 1 and 5 are dotted, 2 is the dash, and 3 and 4
	 * are solid.
	 */
	static String borderLineName(int code) {
		switch (code) {
		case 0:
			return "none";
		case 1:
		case 5:
			return "dotted";
		case 2:
			return "dash";
		case 3:
		case 4:
			return "solid";
		}
		return null;
	}

	/**
	 * "right" and "end" give 2, "center" gives 1, "justify" gives 3, and everything else gives 0.
	 */
	static int separatorCode(String style) {
		int idx = progIds.indexOf(style);
		switch (idx) {
		case 97:
		case 128:
			return 2;
		case 113:
			return 1;
		case 129:
			return 3;
		}
		return 0;
	}

	/**
	 * The codes that yield "bold" are the thick variants that underlineStyleCode returns (20, 23,
	 * 25, 26, 27, 55), so the weight can be read from the underline code alone; code 6 is the
	 * plain "thick" code.
	 */
	static String weightName(int property) {
		if (property == 6) {
			return "thick";
		}
		if (isBoldFlag(property)) {
			return "bold";
		}
		return null;
	}

	private static boolean isBoldFlag(int property) {
		return (property == 23 || property == 55 || property == 25
				|| property == 26 || property == 20 || property == 27);
	}

	/**
	 * Each style name collects its plain and thick codes; for example 7 and 23 both give "dash",
	 * and weightName tells them apart.
	 */
	static String underlineName(int code) {
		switch (code) {
		case 20:
		case 4:
			return "dotted";
		case 2:
		case 3:
		case 6:
		case 1:
			return "solid";
		case 0:
			return "none";
		case 7:
		case 23:
			return "dash";
		case 43:
		case 11:
		case 27:
			return "wave";
		case 10:
		case 26:
			return "dot-dot-dash";
		case 9:
		case 25:
			return "dot-dash";
		case 39:
		case 55:
			return "long-dash";
		}
		return null;
	}

	/**
	 * Style names at positions 100 and 123 to 127 pick a plain code, or its thick pair when weight
	 * is "bold"; for example "dash" with "bold" gives 23. Other styles go through checks in a
	 * fixed order: mode "skip-white-space" gives 2, weight "thick" gives 6, type "double" gives 3,
	 * a "solid" style or "single" type gives 1, and anything else gives 0.
	 */
	static int underlineStyleCode(String style, String weight, String mode,
			String type) {
		boolean thick = "bold".equals(weight);
		int idx = progIds.indexOf(style);
		switch (idx) {
		case 127: {
			return thick ? 26 : 10;
		}
		case 126: {
			return thick ? 25 : 9;
		}
		case 125: {
			return thick ? 55 : 39;
		}
		case 124: {
			return thick ? 23 : 7;
		}
		case 123: {
			if (thick) {
				return 27;
			}
			// Only the wave style looks at type: a non-bold "double" wave gives 43, and a bold
			// wave gives 27 whatever the type.
			return "double".equals(type) ? 43 : 11;
		}
		case 100: {
			return thick ? 20 : 4;
		}
		}
		if ("skip-white-space".equals(mode)) {
			return 2;
		}
		if ("thick".equals(weight)) {
			return 6;
		}
		if ("double".equals(type)) {
			return 3;
		}
		if ("solid".equals(style) || "single".equals(type)) {
			return 1;
		}
		return 0;
	}

	static String rotationName(int code) {
		switch (code) {
		case 5:
			return "270";
		case 3:
			return "90";
		case 4:
			return "0";
		}
		return null;
	}

	/**
	 * The parsed number is reduced modulo 360. [315,360) and [0,45) give 4, [45,135) gives 3, and
	 * [135,315) gives 5; for example 300 gives 5, which rotationName returns as "270". Java's %
	 * keeps the sign, so a negative angle such as -90 matches no range and gives 0.
	 */
	static int rotationCode(String value) {
		int degrees = NumberFormat2.parseTrimmedInt(value) % 360;
		if ((degrees >= 315 && degrees < 360)
				|| (degrees >= 0 && degrees < 45)) {
			return 4;
		}
		if (degrees >= 45 && degrees < 135) {
			return 3;
		}
		if (degrees >= 135 && degrees < 315) {
			return 5;
		}
		return 0;
	}

	/**
	 * Delimiter characters are tried by code, from 0 up to firstDelimiter, not by their position
	 * in the text, and the method returns what precedes the first one found. So if char 1 comes
	 * before char 0 in the format, the cut is still made at char 0. If none is present, a
	 * non-empty format is returned whole only when the number style is 255, the code
	 * numberingStyleCode gives unknown names; otherwise the result is null.
	 */
	static String leadingSegment(ListLevelStyle formulaSource,
			int firstDelimiter) {
		int idx;
		String content = formulaSource.getNumberFormat();

		for (int i = 0; i <= firstDelimiter; i++) {
			idx = formulaSource.getNumberFormat().indexOf((char) i);
			if (idx != -1) {
				return formulaSource.getNumberFormat()
						.substring(0, 0 + idx);
			}
		}
		if ((formulaSource.getNumberStyle() == 255) && Checks.hasText(content)) {
			return content;
		}
		return null;
	}

	/**
	 * Returns null when the delimiter character is missing or is the last character, so a non-null
	 * result is never empty. For example, a delimiter at index 2 of a five-character string yields
	 * the last two characters.
	 */
	static String suffixAfter(String fullValue, int delimiter) {
		int idx = fullValue.indexOf((char) delimiter);
		if (idx == -1 || idx >= fullValue.length() - 1) {
			return null;
		}
		return fullValue.substring(idx + 1);
	}

	/**
	 * Counts which of the characters with codes 0 to level-1 occur in rawValue and returns one
	 * more than that count, or null when the count is zero. For example, at level 2 a value
	 * holding only char 1 gives "2", and one holding both chars gives "3".
	 */
	static String listNumberLabel(String rawValue, int level) {
		int value = level + 1;
		for (int i = 0; i < level; i++) {
			if (rawValue.indexOf((char) i) == -1) {
				value--;
			}
		}

		return (value == 1 ? null : Integer.toString(value));
	}

	static String superSubName(int code) {
		return vertAlignValues.getName(code, "");
	}

	static int superSubCode(String name) {
		return vertAlignValues.getValue(name, 0);
	}

	static String paragraphOrTextName(int code) {
		return textScopes.getName(code, "paragraph");
	}

	/**
	 * A null style gives "No_20_List". Built-in ids that have a default name go through the
	 * reverse styleNames lookup and localization before finalStyleName. A style with id 4094 and
	 * no name is named "UnnamedUserStyle" plus its index value, which changes the style object
	 * passed in.
	 */
	static String styleNameOf(ListNode2 style) throws Exception {
		if (style == null) {
			return "No_20_List";
		}
		int id = style.getBuiltinIndex();
		String defaultName = MathJcMapper.styleIdName(id, "");
		if (Checks.hasText(defaultName)) {
			return finalStyleName(
					MathJcMapper.localizedStyleName(styleNames
							.getKey((Object) defaultName, defaultName)), id);
		}
		if (id == 4094) {
			if (!Checks.hasText(style.getName())) {
				style.setName(StringUtils2.format("UnnamedUserStyle{0}",
						new Object[] { Integer.valueOf(style.getIndexValue()) }));
			}
		}
		return finalStyleName(style.getName(), id);
	}

	/**
	 * When the style is user-defined (4094) but its name parses to another id, " (user)" is
	 * appended to keep it apart from the built-in name; the result is then passed through
	 * AttributeUtil.toStyleName.
	 */
	private static String finalStyleName(String styleName, int builtinId) {
		int id = MathJcMapper.parseStyleId((String) styleNames.getValue(
				styleName, styleName));
		if (builtinId == 4094 && id != 4094) {
			styleName = StringUtils2.format("{0}{1}",
					new Object[] { styleName, " (user)" });
		}
		return AttributeUtil.toStyleName(styleName);
	}

	/**
	 * The name is decoded and then mapped forward through styleNames; a name with no entry is
	 * returned unchanged in decoded form.
	 */
	static String styleKeyFor(String name) {
		String preferredName = AttributeUtil.decodeStyleName(name);
		return (String) styleNames.getValue(preferredName,
				preferredName);
	}
	/**
	 * The local table is tried first. Its empty-string result, which is also the fallback
	 * argument, sends the lookup on to LanguageCodes.
	 */
	static String styleNameFromCode(int code) {
		String name = languageCodes.getName(code, "");

		return "".equals(name) ? LanguageCodes.getName(code, true)
				: name;
	}

	/**
	 * -1 marks a miss in the local table, and only then is LanguageCodes asked.
	 */
	static int styleCodeFromName(String name) {
		int code = languageCodes.getValue(name, -1);
		if (code == -1) {
			code = LanguageCodes.getId(name, true);
		}
		return code;
	}

	static String firstHyphenPart(String languageCode) {
		return hyphenPart(languageCode, 0);

	}

	static String secondHyphenPart(String languageCode) {
		return hyphenPart(languageCode, 1);

	}

	/**
	 * Only tags of one or two parts are split: "az-AZ" gives "az" and "AZ", while "az" gives "az"
	 * for index 0 and null for index 1. A tag that splits into three or more parts gives null for
	 * both indexes, and text failing Checks.hasText also gives null.
	 */
	private static String hyphenPart(String languageCode, int index) {
		if (Checks.hasText(languageCode)) {
			String[] result = StringUtils2.splitOnChar(languageCode, '-');
			if (result.length == 2) {
				return result[index];
			}
			return ((result.length == 1) && (index == 0)) ? result[0] : null;

		}
		return null;
	}

	/**
	 * The portrait fallback and code 1 agree, so unknown values and unknown names both read back
	 * as portrait.
	 */
	static String pageOrientationName(int value) {
		return pageOrientations.getName(value, "portrait");
	}

	static int pageOrientationCode(String orientName) {
		return pageOrientations.getValue(orientName, 1);
	}
}
