/*
 * Converts between the keyword strings used in style and table markup and the integer codes used
 * internally, in both directions. A static initializer fills several NameCodeMap tables, a
 * ColorTable of builtin style names to display names, and one positional AttributeIndex of
 * keywords. Every static method shares these, and the shown methods only read them. Map-backed
 * pairs such as parseTableLayout and tableLayoutName delegate to a table. The switch-based parsers
 * look up a keyword's position in the AttributeIndex and translate that position with hard-coded
 * case numbers. Most parsers have a name method for the reverse direction, while mapAlignmentCode
 * and mapHeightRule translate one way only.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.NameCodeMap;
import imaging.ColorTable;

// Mappings and bidirectional keyword tables for the styles package.
class MathJcMapper {

	// Bidirectional lookup tables
	private static NameCodeMap tableLayoutCodes;  // MS tblLayoutType codes
	/**
	 * Keyed by the same area names as horizontalAnchorCodes, with top and bottom in place of left
	 * and right; the maps are separate objects, so a name shared by both, such as "margin", never
	 * clashes.
	 */
	private static NameCodeMap verticalAnchorCodes;  // MS Frame vertical position anchor codes
	private static NameCodeMap horizontalAnchorCodes;  // MS Frame horizontal position anchor codes
	/**
	 * Shares codes 0 and 1 with the anchor maps, but numbers the four margin areas from 4 to 7
	 * because text and line take 2 and 3.
	 */
	private static NameCodeMap verticalRelativeCodes;  // MS Frame vertical position codes
	private static NameCodeMap horizontalRelativeCodes; // MS Frame horizontal position codes
	private static NameCodeMap horizontalAlignCodes;  // MS Frame horizontal alignment codes
	private static NameCodeMap verticalAlignCodes;  // MS Frame vertical alignment codes
	/**
	 * Read only by parseStyleId and styleIdName; codes are written in hex.
	 */
	private static NameCodeMap styleIds;  // Builtin Word styles by name
	/**
	 * Despite its type name, it holds string-to-string pairs, and every listed display name
	 * differs from its key, at least in letter case.
	 */
	private static ColorTable styleLocalizedNames;  // Builtin style names to their display names
	private static NameCodeMap screenSizeCodes;  // MS IE screen size codes
	/**
	 * Final and positional: the switch statements below match on a keyword's index in this list,
	 * so inserting, removing or reordering an entry shifts every case number after it and silently
	 * changes what those methods return.
	 */
	private static final AttributeIndex keywords;

	static {
		// Class initialization runs this block before any static method can read the tables, so no
		// method needs to check for an unfilled map.
		tableLayoutCodes = new NameCodeMap();
		// Code 0 is also the fallback passed by parseTableLayout, so "default" and an unknown
		// layout name parse to the same value.
		tableLayoutCodes.put("default", 0);  
		tableLayoutCodes.put("fixed", 1);
		tableLayoutCodes.put("variable", 2);
		verticalAnchorCodes = new NameCodeMap();
		// margin and page take 0 and 1 in all four position maps.
		verticalAnchorCodes.put("margin", 0);
		verticalAnchorCodes.put("page", 1);
		// Entries need not be put in code order; the codes come from the literals, so 5 and 4 are
		// added before 2 and 3 without effect.
		verticalAnchorCodes.put("outer-margin-area", 5);
		verticalAnchorCodes.put("inner-margin-area", 4);
		verticalAnchorCodes.put("top-margin-area", 2);
		verticalAnchorCodes.put("bottom-margin-area", 3);
		horizontalAnchorCodes = new NameCodeMap();
		horizontalAnchorCodes.put("margin", 0);
		horizontalAnchorCodes.put("page", 1);
		horizontalAnchorCodes.put("outer-margin-area", 5);
		horizontalAnchorCodes.put("inner-margin-area", 4);
		horizontalAnchorCodes.put("left-margin-area", 2);
		horizontalAnchorCodes.put("right-margin-area", 3);
		// The relative maps add text and a third reference (line here, char in the horizontal map)
		// at 2 and 3, which moves the four margin areas up to 4 through 7.
		verticalRelativeCodes = new NameCodeMap();
		verticalRelativeCodes.put("margin", 0);
		verticalRelativeCodes.put("page", 1);
		verticalRelativeCodes.put("text", 2);
		verticalRelativeCodes.put("line", 3);
		verticalRelativeCodes.put("outer-margin-area", 7);
		verticalRelativeCodes.put("inner-margin-area", 6);
		verticalRelativeCodes.put("top-margin-area", 4);
		verticalRelativeCodes.put("bottom-margin-area", 5);
		horizontalRelativeCodes = new NameCodeMap();
		horizontalRelativeCodes.put("margin", 0);
		horizontalRelativeCodes.put("page", 1);
		horizontalRelativeCodes.put("text", 2);
		// char takes the slot that line holds in the vertical map.
		horizontalRelativeCodes.put("char", 3);
		horizontalRelativeCodes.put("outer-margin-area", 7);
		horizontalRelativeCodes.put("inner-margin-area", 6);
		horizontalRelativeCodes.put("left-margin-area", 4);
		horizontalRelativeCodes.put("right-margin-area", 5);
		// The horizontal and vertical alignment maps share codes 0, 2, 4 and 5 for absolute,
		// center, inside and outside, so a code alone does not tell which axis it came from.
		horizontalAlignCodes = new NameCodeMap();
		horizontalAlignCodes.put("absolute", 0);
		horizontalAlignCodes.put("left", 1);
		horizontalAlignCodes.put("center", 2);
		horizontalAlignCodes.put("right", 3);
		horizontalAlignCodes.put("inside", 4);
		horizontalAlignCodes.put("outside", 5);
		verticalAlignCodes = new NameCodeMap();
		verticalAlignCodes.put("absolute", 0);
		verticalAlignCodes.put("top", 1);
		verticalAlignCodes.put("center", 2);
		verticalAlignCodes.put("bottom", 3);
		verticalAlignCodes.put("inside", 4);
		verticalAlignCodes.put("outside", 5);
		// Keys mix lower-case names such as "heading 1" with capitalized ones such as "Title";
		// each lower-case key here also appears in styleLocalizedNames with a capitalized display
		// name.
		styleIds = new NameCodeMap();
		styleIds.put("Book Title", 0x108);
		styleIds.put("annotation reference", 0x27);
		styleIds.put("Default Paragraph Font", 0x41);
		styleIds.put("Emphasis", 0x58);
		styleIds.put("endnote reference", 0x2a);
		styleIds.put("FollowedHyperlink", 0x56);
		styleIds.put("footnote reference", 0x26);
		styleIds.put("HTML Acronym", 0x5f);
		styleIds.put("HTML Cite", 0x61);
		styleIds.put("HTML Code", 0x62);
		styleIds.put("HTML Definition", 0x63);
		styleIds.put("HTML Keyboard", 0x64);
		styleIds.put("HTML Sample", 0x66);
		styleIds.put("HTML Typewriter", 0x67);
		styleIds.put("HTML Variable", 0x68);
		styleIds.put("Hyperlink", 0x55);
		styleIds.put("Intense Emphasis", 0x105);
		styleIds.put("Intense Reference", 0x107);
		styleIds.put("line number", 0x28);
		styleIds.put("page number", 0x29);
		styleIds.put("Placeholder Text", 0x9c);
		styleIds.put("Strong", 0x57);
		styleIds.put("Subtle Emphasis", 0x104);
		styleIds.put("Subtle Reference", 0x106);
		styleIds.put("Balloon Text", 0x99);
		styleIds.put("Body Text", 0x42);
		styleIds.put("Body Text 2", 0x50);
		styleIds.put("Body Text 3", 0x51);
		styleIds.put("Body Text First Indent", 0x4d);
		styleIds.put("Body Text First Indent 2", 0x4e);
		styleIds.put("Body Text Indent", 0x43);
		styleIds.put("Body Text Indent 2", 0x52);
		styleIds.put("Body Text Indent 3", 0x53);
		styleIds.put("Closing", 0x3f);
		styleIds.put("annotation subject", 0x6a);
		styleIds.put("annotation text", 0x1e);
		styleIds.put("Date", 0x4c);
		styleIds.put("Document Map", 0x59);
		styleIds.put("E-mail Signature", 0x5b);
		styleIds.put("endnote text", 0x2b);
		styleIds.put("footer", 0x20);
		styleIds.put("footnote text", 0x1d);
		styleIds.put("header", 0x1f);
		// heading 1 through heading 9 take codes 1 to 9, so a heading's level equals its code.
		styleIds.put("heading 1", 0x1);
		styleIds.put("heading 2", 0x2);
		styleIds.put("heading 3", 0x3);
		styleIds.put("heading 4", 0x4);
		styleIds.put("heading 5", 0x5);
		styleIds.put("heading 6", 0x6);
		styleIds.put("heading 7", 0x7);
		styleIds.put("heading 8", 0x8);
		styleIds.put("heading 9", 0x9);
		styleIds.put("HTML Address", 0x60);
		styleIds.put("HTML Bottom of Form", 0x5d);
		styleIds.put("HTML Preformatted", 0x65);
		styleIds.put("HTML Top of Form", 0x5c);
		styleIds.put("Intense Quote", 0xb5);
		styleIds.put("macro", 0x2d);
		styleIds.put("Message Header", 0x49);
		styleIds.put("note heading", 0x4f);
		styleIds.put("Plain Text", 0x5a);
		styleIds.put("Quote", 0xb4);
		styleIds.put("Salutation", 0x4b);
		styleIds.put("Signature", 0x40);
		styleIds.put("Subtitle", 0x4a);
		styleIds.put("Title", 0x3e);
		styleIds.put("Bibliography", 0x109);
		styleIds.put("Block Text", 0x54);
		styleIds.put("caption", 0x22);
		styleIds.put("envelope address", 0x24);
		styleIds.put("envelope return", 0x25);
		// The index styles continue right after the headings at 0xa to 0x12, and toc 1 to toc 9
		// follow further down at 0x13 to 0x1b.
		styleIds.put("index 1", 0xa);
		styleIds.put("index 2", 0xb);
		styleIds.put("index 3", 0xc);
		styleIds.put("index 4", 0xd);
		styleIds.put("index 5", 0xe);
		styleIds.put("index 6", 0xf);
		styleIds.put("index 7", 0x10);
		styleIds.put("index 8", 0x11);
		styleIds.put("index 9", 0x12);
		styleIds.put("index heading", 0x21);
		styleIds.put("List", 0x2f);
		styleIds.put("List 2", 0x32);
		styleIds.put("List 3", 0x33);
		styleIds.put("List 4", 0x34);
		styleIds.put("List 5", 0x35);
		styleIds.put("List Bullet", 0x30);
		styleIds.put("List Bullet 2", 0x36);
		styleIds.put("List Bullet 3", 0x37);
		styleIds.put("List Bullet 4", 0x38);
		styleIds.put("List Bullet 5", 0x39);
		styleIds.put("List Continue", 0x44);
		styleIds.put("List Continue 2", 0x45);
		styleIds.put("List Continue 3", 0x46);
		styleIds.put("List Continue 4", 0x47);
		styleIds.put("List Continue 5", 0x48);
		styleIds.put("List Number", 0x31);
		styleIds.put("List Number 2", 0x3a);
		styleIds.put("List Number 3", 0x3b);
		styleIds.put("List Number 4", 0x3c);
		styleIds.put("List Number 5", 0x3d);
		styleIds.put("List Paragraph", 0xb3);
		styleIds.put("No Spacing", 0x9d);
		// Normal is the only entry with code 0, and the only one written in decimal.
		styleIds.put("Normal", 0);
		styleIds.put("Normal (Web)", 0x5e);
		styleIds.put("Normal Indent", 0x1c);
		styleIds.put("Revision", 0xb2);
		styleIds.put("table of authorities", 0x2c);
		styleIds.put("table of figures", 0x23);
		styleIds.put("toa heading", 0x2e);
		styleIds.put("toc 1", 0x13);
		styleIds.put("toc 2", 0x14);
		styleIds.put("toc 3", 0x15);
		styleIds.put("toc 4", 0x16);
		styleIds.put("toc 5", 0x17);
		styleIds.put("toc 6", 0x18);
		styleIds.put("toc 7", 0x19);
		styleIds.put("toc 8", 0x1a);
		styleIds.put("toc 9", 0x1b);
		styleIds.put("TOC Heading", 0x10a);
		styleIds.put("Outline List 1", 0x6c);
		styleIds.put("Outline List 2", 0x6d);
		styleIds.put("Outline List 3", 0x6e);
		styleIds.put("No List", 0x6b);
		// Within the Colorful Grid family each accent is 0xe above the previous one: Accent 1 is
		// 0xbd and Accent 2 is 0xcb, which is 0xbd + 0xe.
		styleIds.put("Colorful Grid", 0xab);
		styleIds.put("Colorful Grid Accent 1", 0xbd);
		styleIds.put("Colorful Grid Accent 2", 0xcb);
		styleIds.put("Colorful Grid Accent 3", 0xd9);
		styleIds.put("Colorful Grid Accent 4", 0xe7);
		styleIds.put("Colorful Grid Accent 5", 0xf5);
		styleIds.put("Colorful Grid Accent 6", 0x103);
		styleIds.put("Colorful List", 0xaa);
		styleIds.put("Colorful List Accent 1", 0xbc);
		styleIds.put("Colorful List Accent 2", 0xca);
		styleIds.put("Colorful List Accent 3", 0xd8);
		styleIds.put("Colorful List Accent 4", 0xe6);
		styleIds.put("Colorful List Accent 5", 0xf4);
		styleIds.put("Colorful List Accent 6", 0x102);
		styleIds.put("Colorful Shading", 0xa9);
		styleIds.put("Colorful Shading Accent 1", 0xbb);
		styleIds.put("Colorful Shading Accent 2", 0xc9);
		styleIds.put("Colorful Shading Accent 3", 0xd7);
		styleIds.put("Colorful Shading Accent 4", 0xe5);
		styleIds.put("Colorful Shading Accent 5", 0xf3);
		styleIds.put("Colorful Shading Accent 6", 0x101);
		styleIds.put("Dark List", 0xa8);
		styleIds.put("Dark List Accent 1", 0xba);
		styleIds.put("Dark List Accent 2", 0xc8);
		styleIds.put("Dark List Accent 3", 0xd6);
		styleIds.put("Dark List Accent 4", 0xe4);
		styleIds.put("Dark List Accent 5", 0xf2);
		styleIds.put("Dark List Accent 6", 0x100);
		styleIds.put("Light Grid", 0xa0);
		styleIds.put("Light Grid Accent 1", 0xae);
		styleIds.put("Light Grid Accent 2", 0xc0);
		styleIds.put("Light Grid Accent 3", 0xce);
		styleIds.put("Light Grid Accent 4", 0xdc);
		styleIds.put("Light Grid Accent 5", 0xea);
		styleIds.put("Light Grid Accent 6", 0xf8);
		styleIds.put("Light List", 0x9f);
		styleIds.put("Light List Accent 1", 0xad);
		styleIds.put("Light List Accent 2", 0xbf);
		styleIds.put("Light List Accent 3", 0xcd);
		styleIds.put("Light List Accent 4", 0xdb);
		styleIds.put("Light List Accent 5", 0xe9);
		styleIds.put("Light List Accent 6", 0xf7);
		styleIds.put("Light Shading", 0x9e);
		styleIds.put("Light Shading Accent 1", 0xac);
		styleIds.put("Light Shading Accent 2", 0xbe);
		styleIds.put("Light Shading Accent 3", 0xcc);
		styleIds.put("Light Shading Accent 4", 0xda);
		styleIds.put("Light Shading Accent 5", 0xe8);
		styleIds.put("Light Shading Accent 6", 0xf6);
		styleIds.put("Medium Grid 1", 0xa5);
		styleIds.put("Medium Grid 1 Accent 1", 0xb7);
		styleIds.put("Medium Grid 1 Accent 2", 0xc5);
		styleIds.put("Medium Grid 1 Accent 3", 0xd3);
		styleIds.put("Medium Grid 1 Accent 4", 0xe1);
		styleIds.put("Medium Grid 1 Accent 5", 0xef);
		styleIds.put("Medium Grid 1 Accent 6", 0xfd);
		styleIds.put("Medium Grid 2", 0xa6);
		styleIds.put("Medium Grid 2 Accent 1", 0xb8);
		styleIds.put("Medium Grid 2 Accent 2", 0xc6);
		styleIds.put("Medium Grid 2 Accent 3", 0xd4);
		styleIds.put("Medium Grid 2 Accent 4", 0xe2);
		styleIds.put("Medium Grid 2 Accent 5", 0xf0);
		styleIds.put("Medium Grid 2 Accent 6", 0xfe);
		styleIds.put("Medium Grid 3", 0xa7);
		styleIds.put("Medium Grid 3 Accent 1", 0xb9);
		styleIds.put("Medium Grid 3 Accent 2", 0xc7);
		styleIds.put("Medium Grid 3 Accent 3", 0xd5);
		styleIds.put("Medium Grid 3 Accent 4", 0xe3);
		styleIds.put("Medium Grid 3 Accent 5", 0xf1);
		styleIds.put("Medium Grid 3 Accent 6", 0xff);
		styleIds.put("Medium List 1", 0xa3);
		styleIds.put("Medium List 1 Accent 1", 0xb1);
		styleIds.put("Medium List 1 Accent 2", 0xc3);
		styleIds.put("Medium List 1 Accent 3", 0xd1);
		styleIds.put("Medium List 1 Accent 4", 0xdf);
		styleIds.put("Medium List 1 Accent 5", 0xed);
		styleIds.put("Medium List 1 Accent 6", 0xfb);
		styleIds.put("Medium List 2", 0xa4);
		styleIds.put("Medium List 2 Accent 1", 0xb6);
		styleIds.put("Medium List 2 Accent 2", 0xc4);
		styleIds.put("Medium List 2 Accent 3", 0xd2);
		styleIds.put("Medium List 2 Accent 4", 0xe0);
		styleIds.put("Medium List 2 Accent 5", 0xee);
		styleIds.put("Medium List 2 Accent 6", 0xfc);
		styleIds.put("Medium Shading 1", 0xa1);
		styleIds.put("Medium Shading 1 Accent 1", 0xaf);
		styleIds.put("Medium Shading 1 Accent 2", 0xc1);
		styleIds.put("Medium Shading 1 Accent 3", 0xcf);
		styleIds.put("Medium Shading 1 Accent 4", 0xdd);
		styleIds.put("Medium Shading 1 Accent 5", 0xeb);
		styleIds.put("Medium Shading 1 Accent 6", 0xf9);
		styleIds.put("Medium Shading 2", 0xa2);
		styleIds.put("Medium Shading 2 Accent 1", 0xb0);
		styleIds.put("Medium Shading 2 Accent 2", 0xc2);
		styleIds.put("Medium Shading 2 Accent 3", 0xd0);
		styleIds.put("Medium Shading 2 Accent 4", 0xde);
		styleIds.put("Medium Shading 2 Accent 5", 0xec);
		styleIds.put("Medium Shading 2 Accent 6", 0xfa);
		styleIds.put("Table 3D effects 1", 0x8e);
		styleIds.put("Table 3D effects 2", 0x8f);
		styleIds.put("Table 3D effects 3", 0x90);
		styleIds.put("Table Classic 1", 0x72);
		styleIds.put("Table Classic 2", 0x73);
		styleIds.put("Table Classic 3", 0x74);
		styleIds.put("Table Classic 4", 0x75);
		styleIds.put("Table Colorful 1", 0x76);
		styleIds.put("Table Colorful 2", 0x77);
		styleIds.put("Table Colorful 3", 0x78);
		styleIds.put("Table Columns 1", 0x79);
		styleIds.put("Table Columns 2", 0x7a);
		styleIds.put("Table Columns 3", 0x7b);
		styleIds.put("Table Columns 4", 0x7c);
		styleIds.put("Table Columns 5", 0x7d);
		styleIds.put("Table Contemporary", 0x91);
		styleIds.put("Table Elegant", 0x92);
		styleIds.put("Table Grid", 0x9a);
		styleIds.put("Table Grid 1", 0x7e);
		styleIds.put("Table Grid 2", 0x7f);
		styleIds.put("Table Grid 3", 0x80);
		styleIds.put("Table Grid 4", 0x81);
		styleIds.put("Table Grid 5", 0x82);
		styleIds.put("Table Grid 6", 0x83);
		styleIds.put("Table Grid 7", 0x84);
		styleIds.put("Table Grid 8", 0x85);
		styleIds.put("Table List 1", 0x86);
		styleIds.put("Table List 2", 0x87);
		styleIds.put("Table List 3", 0x88);
		styleIds.put("Table List 4", 0x89);
		styleIds.put("Table List 5", 0x8a);
		styleIds.put("Table List 6", 0x8b);
		styleIds.put("Table List 7", 0x8c);
		styleIds.put("Table List 8", 0x8d);
		styleIds.put("Normal Table", 0x69);
		styleIds.put("Table Professional", 0x93);
		styleIds.put("Table Simple 1", 0x6f);
		styleIds.put("Table Simple 2", 0x70);
		styleIds.put("Table Simple 3", 0x71);
		styleIds.put("Table Subtle 1", 0x94);
		styleIds.put("Table Subtle 2", 0x95);
		styleIds.put("Table Theme", 0x9b);
		styleIds.put("Table Web 1", 0x96);
		styleIds.put("Table Web 2", 0x97);
		styleIds.put("Table Web 3", 0x98);
		// The two lookups below search these pairs in opposite directions, from builtin name to
		// display name and back.
		styleLocalizedNames = new ColorTable();
		// The three annotation styles display as Comment Reference, Comment Subject and Comment
		// Text, so a display name alone does not reveal the word "annotation" in the key.
		styleLocalizedNames.put("annotation reference", "Comment Reference");
		styleLocalizedNames.put("endnote reference", "Endnote Reference");
		styleLocalizedNames.put("footnote reference", "Footnote Reference");
		styleLocalizedNames.put("line number", "Line Number");  
		styleLocalizedNames.put("page number", "Page Number");
		styleLocalizedNames.put("annotation subject", "Comment Subject");
		styleLocalizedNames.put("annotation text", "Comment Text");
		styleLocalizedNames.put("caption", "Caption");
		styleLocalizedNames.put("endnote text", "Endnote Text");
		styleLocalizedNames.put("envelope address", "Envelope Address");
		styleLocalizedNames.put("envelope return", "Envelope Return");
		styleLocalizedNames.put("footer", "Footer");
		styleLocalizedNames.put("footnote text", "Footnote Text");
		styleLocalizedNames.put("header", "Header");
		styleLocalizedNames.put("heading 1", "Heading 1");
		styleLocalizedNames.put("heading 2", "Heading 2");
		styleLocalizedNames.put("heading 3", "Heading 3");
		styleLocalizedNames.put("heading 4", "Heading 4");
		styleLocalizedNames.put("heading 5", "Heading 5");
		styleLocalizedNames.put("heading 6", "Heading 6");
		styleLocalizedNames.put("heading 7", "Heading 7");
		styleLocalizedNames.put("heading 8", "Heading 8");
		styleLocalizedNames.put("heading 9", "Heading 9");
		styleLocalizedNames.put("index 1", "Index 1");
		styleLocalizedNames.put("index 2", "Index 2");
		styleLocalizedNames.put("index 3", "Index 3");
		styleLocalizedNames.put("index 4", "Index 4");
		styleLocalizedNames.put("index 5", "Index 5");
		styleLocalizedNames.put("index 6", "Index 6");
		styleLocalizedNames.put("index 7", "Index 7");
		styleLocalizedNames.put("index 8", "Index 8");
		styleLocalizedNames.put("index 9", "Index 9");
		styleLocalizedNames.put("index heading", "Index Heading");
		styleLocalizedNames.put("macro", "Macro");
		styleLocalizedNames.put("note heading", "Note Heading");
		styleLocalizedNames.put("table of authorities", "Table of Authorities");
		styleLocalizedNames.put("table of figures", "Table of Figures");
		styleLocalizedNames.put("toa heading", "TOA Heading");
		styleLocalizedNames.put("toc 1", "TOC 1");
		styleLocalizedNames.put("toc 2", "TOC 2");
		styleLocalizedNames.put("toc 3", "TOC 3");
		styleLocalizedNames.put("toc 4", "TOC 4");
		styleLocalizedNames.put("toc 5", "TOC 5");
		styleLocalizedNames.put("toc 6", "TOC 6");
		styleLocalizedNames.put("toc 7", "TOC 7");
		styleLocalizedNames.put("toc 8", "TOC 8");
		styleLocalizedNames.put("toc 9", "TOC 9");
		// The three outline lists get display names that are not a recasing of their keys.
		styleLocalizedNames.put("Outline List 1", "1 / a / i");
		styleLocalizedNames.put("Outline List 2", "1 / 1.1 / 1.1.1");
		styleLocalizedNames.put("Outline List 3", "Article / Section");
		styleLocalizedNames.put("Normal Table", "Table Normal");
		// Codes run from 0 to 10 in order of ascending width, even though entries are put starting
		// from 1024x768; the literals, not the put order, set the sequence.
		screenSizeCodes = new NameCodeMap();
		screenSizeCodes.put("1024x768", 4);
		screenSizeCodes.put("1152x882", 5);
		screenSizeCodes.put("1152x900", 6);
		screenSizeCodes.put("1280x1024", 7);
		screenSizeCodes.put("1600x1200", 8);
		screenSizeCodes.put("1800x1440", 9);
		screenSizeCodes.put("1920x1200", 10);
		screenSizeCodes.put("544x376", 0);
		screenSizeCodes.put("640x480", 1);
		screenSizeCodes.put("720x512", 2);
		screenSizeCodes.put("800x600", 3);
		// Index ranges: 0 to 1 border types, 2 to 3 directions, 4 to 16 conditional formats, 17 to
		// 19 width types, 20 to 92 shading patterns with camel and hyphen spellings paired from 23
		// on, and 93 to 110 text directions.
		keywords = new AttributeIndex("flatBorders", "noBorder", "cols", "rows", "band1Horz",
				"band1Vert", "band2Horz", "band2Vert", "firstCol", "firstRow", "lastCol", "lastRow",
				"neCell", "nwCell", "seCell", "swCell", "wholeTable",	"pct", "dxa", "auto", "clear",
				"nil", "solid", "horzStripe", "horz-stripe", "vertStripe", "vert-stripe", "reverseDiagStripe",
				"reverse-diag-stripe", "diagStripe", "diag-stripe", "horzCross", "horz-cross", "diagCross", "diag-cross",
				"thinHorzStripe", "thin-horz-stripe", "thinVertStripe", "thin-vert-stripe", "thinReverseDiagStripe",
				"thin-reverse-diag-stripe", "thinDiagStripe", "thin-diag-stripe", "thinHorzCross", "thin-horz-cross",
				"thinDiagCross", "thin-diag-cross", "pct5", "pct-5", "pct10", "pct-10", "pct12", "pct-12", "pct15",
				"pct-15", "pct20", "pct-20", "pct25", "pct-25", "pct30", "pct-30", "pct35", "pct-35", "pct37", "pct-37",
				"pct40", "pct-40", "pct45", "pct-45", "pct50", "pct-50", "pct55", "pct-55", "pct60", "pct-60", "pct62",
				"pct-62", "pct65", "pct-65", "pct70", "pct-70", "pct75", "pct-75", "pct80", "pct-80", "pct85", "pct-85",
				"pct87", "pct-87", "pct90", "pct-90", "pct95", "pct-95", "lr", "btLr", "bt-lr", "tb", "lrTb", "lr-tb",
				"tbV", "lrTbV", "lr-tb-v", "rlV", "tbRlV", "tb-rl-v", "rl", "tbRl", "tb-rl", "tb-lr-v", "tbLrV", "lrV");
	}

	/**
	 * Index 0 (flatBorders) gives 1 and index 1 (noBorder) gives 0, the reverse of their list
	 * order.
	 */
	static int parseBorderType(String pattern) {
		switch (keywords.indexOf(pattern)) {
		case 0:  return 1; // flat
		case 1:  return 0; // no
		}

		// Any other pattern gives 2, including keywords that belong to other properties, such as
		// cols.
		return 2;
	}

	/**
	 * Reverses parseBorderType for 0 and 1; code 2, the parser's catch-all, has no keyword.
	 */
	static String borderTypeName(int type) {
		switch (type) {
		case 0: return "noBorder";
		case 1: return "flatBorders";
		}

		return "";
	}

	/**
	 * cols at index 2 gives 1 and rows at index 3 gives 0, the reverse of their list order.
	 */
	static int parseTableDirection(String pattern) {
		switch (keywords.indexOf(pattern)) {
		case 2: return 1; // cols
		case 3: return 0; // rows
		}

		// tableDirectionName turns -1 and any other unlisted code into an empty string.
		return -1; // none
	}

	static String tableDirectionName(int type) {
		switch (type) {
		case 0: return "rows";
		case 1: return "cols";
		}

		return "";
	}

	/**
	 * Each listed format code equals its keyword index minus 3; for example, band2Vert sits at
	 * index 7 and returns 4.
	 */
	static int parseConditionalFormat(String pattern) {
		// 0 = none, 1 = row band 1, 2 = column band 1, 3 = row band 2, 4 = column band 2,
		// 5 = first column, 6 = first row, 7 = last column, 8 = last row, 9 = top right cell,
		// 10 = top left cell, 11 = bottom right cell, 12 = bottom left cell, 13 = whole table
		switch (keywords.indexOf(pattern)) {
		case  4: return 1; // band1Horz – Apply row banding to odd-numbered rows or row pairs.
		case  5: return 2; // band1Vert – Apply column banding to odd-numbered columns or pairs of columns.
		case  6: return 3; // band2Horz – Apply row banding to even-numbered rows or pairs of rows.
		case  7: return 4; // band2Vert – Apply column banding to even-numbered columns or pairs of columns.
		case  8: return 5; // firstCol – Apply first-column formatting.
		case  9: return 6; // firstRow – Apply first-row formatting.
		case 10: return 7; // lastCol – Apply last-column formatting.
		case 11: return 8; // lastRow – Apply last-row formatting.
		case 12: return 9; // neCell – Apply a special style to the cell in the top right corner of the table.
		case 13: return 10; // nwCell – Apply a special style to the cell in the top left corner of the table.
		case 14: return 11; // seCell – Apply a special style to the cell in the bottom right corner of the table.
		case 15: return 12; // swCell – Apply a special style to the cell in the bottom left corner of the table.
		case 16: return 13; // wholeTable – Apply whole table formatting.
		}

		// Keywords outside indices 4 to 16, such as cols or pct, also land here and give 0.
		return 0; // none
	}

	/**
	 * Reverses parseConditionalFormat, so the returned keyword sits at index type + 3 in the
	 * keyword list; for example, type 9 gives neCell at index 12.
	 */
	static String conditionalFormatName(int type) {
		switch (type) {
		case 1: return "band1Horz"; // Apply row banding to odd-numbered rows or row pairs.
		case 2: return "band1Vert"; // Apply column banding to odd-numbered columns or pairs of columns.
		case 3: return "band2Horz"; // Apply row banding to even-numbered rows or pairs of rows.
		case 4: return "band2Vert"; // Apply column banding to even-numbered columns or pairs of columns.
		case 5: return "firstCol"; // Apply first-column formatting.
		case 6: return "firstRow"; // Apply first-row formatting.
		case 7: return "lastCol"; // Apply last-column formatting.
		case 8: return "lastRow"; // Apply last-row formatting.
		case 9: return "neCell"; // Apply a special style to the cell in the top right corner of the table.
		case 10: return "nwCell"; // Apply a special style to the cell in the top left corner of the table.
		case 11: return "seCell"; // Apply a special style to the cell in the bottom right corner of the table.
		case 12: return "swCell"; // Apply a special style to the cell in the bottom left corner of the table.
		case 13: return "wholeTable"; // Apply whole table formatting.
		}

		// Code 0 and any unlisted code give an empty string, which parses back to 0.
		return "";
	}

	// Table layout codes.
	static int parseTableLayout(String spec) { return tableLayoutCodes.codeOf(spec, 0); }
	/**
	 * Passes an empty string as the fallback, so any code other than 0, 1 or 2 names nothing.
	 */
	static String tableLayoutName(int code) { return tableLayoutCodes.nameOf(code, ""); }

	// Vertical anchor codes.
	static int parseVerticalAnchor(String spec) { return verticalAnchorCodes.codeOf(spec, 1); }
	/**
	 * The anchor parsers fall back to 1 (page), but the name methods fall back to an empty string,
	 * so an unknown name parses to page while an unknown code is not named page.
	 */
	static String verticalAnchorName(int code) { return verticalAnchorCodes.nameOf(code, ""); }

	// Horizontal anchor codes.
	static int parseHorizontalAnchor(String spec) { return horizontalAnchorCodes.codeOf(spec, 1); }
	/**
	 * Same pattern as the vertical anchors: unknown names give 1 (page), and unknown codes give
	 * "".
	 */
	static String horizontalAnchorName(int code) { return horizontalAnchorCodes.nameOf(code, ""); }

	// Vertical relative position codes.
	static int parseVerticalRelative(String spec) { return verticalRelativeCodes.codeOf(spec, 0); }
	/**
	 * Same lookup as parseVerticalRelative, but the caller chooses the code for an unknown name
	 * instead of 0 (margin).
	 */
	static int parseVerticalRelativeOr(String spec, int fallback) { return verticalRelativeCodes.codeOf(spec, fallback); }
	static String verticalRelativeName(int code) { return verticalRelativeCodes.nameOf(code, ""); }

	// Horizontal relative position codes.
	static int parseHorizontalRelative(String spec) { return horizontalRelativeCodes.codeOf(spec, 2); }
	/**
	 * parseHorizontalRelative falls back to 2 (text), unlike the vertical parser, which falls back
	 * to 0 (margin).
	 */
	static String horizontalRelativeName(int code) { return horizontalRelativeCodes.nameOf(code, ""); }

	// Horizontal alignment codes.
	static int parseHorizontalAlignment(String spec) { return horizontalAlignCodes.codeOf(spec, 0); }
	/**
	 * Both alignment parsers fall back to 0, which names absolute.
	 */
	static String horizontalAlignmentName(int code) { return horizontalAlignCodes.nameOf(code, ""); }

	// Vertical alignment codes.
	static int parseVerticalAlignment(String spec) { return verticalAlignCodes.codeOf(spec, 0); }
	static String verticalAlignmentName(int code) { return verticalAlignCodes.nameOf(code, ""); }

	// Builtin style ids.
	static int parseStyleId(String spec) { return styleIds.codeOf(spec, 0xffe); }
	/**
	 * Unlike the other name methods, the caller supplies the fallback. parseStyleId answers an
	 * unknown name with 0xffe, a value no entry in styleIds uses, so it cannot be confused with a
	 * listed style.
	 */
	static String styleIdName(int code, String fallback) { return styleIds.nameOf(code, fallback); }

	// Builtin style display names.
	static String localizedStyleName(String spec) { return (String) styleLocalizedNames.getValue(spec, spec); }
	/**
	 * Each direction passes its own input as the fallback, so a name absent from the table comes
	 * back unchanged. For example, localizedStyleName("heading 2") gives "Heading 2", and
	 * styleNameFromLocalized("Heading 2") gives "heading 2" back.
	 */
	static String styleNameFromLocalized(String localized) { return styleLocalizedNames.getKey(localized, localized); }

	// Screen size codes.
	static int parseScreenSize(String spec) { return screenSizeCodes.codeOf(spec, 3); }  // Default is 800x600.
	/**
	 * An unknown size string parses to 3 (800x600), but an unknown code names nothing.
	 */
	static String screenSizeName(int code) { return screenSizeCodes.nameOf(code, ""); }

	/**
	 * pct, dxa and auto at indices 17 to 19 give 2, 3 and 1.
	 */
	static int parseTableWidthType(String pattern) {
		switch (keywords.indexOf(pattern)) {
		case 17: return 2; // pct
		case 18: return 3; // dxa
		case 19: return 1; // auto
		}

		// Unrecognized input also gives 1, so after parsing, an explicit auto and an unknown
		// pattern cannot be told apart.
		return 1; // default = auto
	}

	/**
	 * The cases come from PreferredWidthType constants rather than literals, so this reverses
	 * parseTableWidthType only while those constants equal 1, 2 and 3 for auto, pct and dxa.
	 */
	static String tableWidthTypeName(int type) {
		switch (type) {
		case PreferredWidthType.AUTO: return "auto";
		case PreferredWidthType.PERCENT: return "pct";
		case PreferredWidthType.POINTS: return "dxa";
		}

		return "";
	}

	/**
	 * From index 23 on, each pattern has a camel-case spelling and a hyphenated spelling at
	 * adjacent indices, and both return the same code; for example, horz-stripe at 24 gives 14,
	 * just like horzStripe at 23.
	 */
	static int parseShadingPattern(String pattern) {
		switch (keywords.indexOf(pattern)) {
		// clear, nil and solid have single spellings at indices 20, 21 and 22.
		case 20: return  0;  // clear
		// 0xffff is 65535, the code that shadingPatternName maps back to "nil".
		case 21: return 0xffff; // nil
		case 22: return  1;  // solid
		case 23: case 24: return 14;  // horzStripe
		case 25: case 26: return 15;  // vertStripe
		case 27: case 28: return 16;  // reverseDiagStripe
		case 29: case 30: return 17;  // diagStripe
		case 31: case 32: return 18;  // horzCross
		case 33: case 34: return 19;  // diagCross
		case 35: case 36: return 20;  // thinHorzStripe
		case 37: case 38: return 21;  // thinVertStripe
		case 39: case 40: return 22;  // thinReverseDiagStripe
		case 41: case 42: return 23;  // thinDiagStripe
		case 43: case 44: return 24;  // thinHorzCross
		case 45: case 46: return 25;  // thinDiagCross
		// The returned codes do not follow keyword order: pct12 and pct15 give 37 and 38, yet they
		// sit between pct10, which gives 3, and pct20, which gives 4.
		case 47: case 48: return  2;  // pct5
		case 49: case 50: return  3;  // pct10
		case 51: case 52: return 37;  // pct12
		case 53: case 54: return 38;  // pct15
		case 55: case 56: return  4;  // pct20
		case 57: case 58: return  5;  // pct25
		case 59: case 60: return  6;  // pct30
		case 61: case 62: return 43;  // pct35
		case 63: case 64: return 44;  // pct37
		case 65: case 66: return  7;  // pct40
		case 67: case 68: return 46;  // pct45
		case 69: case 70: return  8;  // pct50
		case 71: case 72: return 49;  // pct55
		case 73: case 74: return  9;  // pct60
		case 75: case 76: return 51;  // pct62
		case 77: case 78: return 52;  // pct65
		case 79: case 80: return 10;  // pct70
		case 81: case 82: return 11;  // pct75
		case 83: case 84: return 12;  // pct80
		case 85: case 86: return 57;  // pct85
		case 87: case 88: return 58;  // pct87
		case 89: case 90: return 13;  // pct90
		case 91: case 92: return 60;  // pct95
		}

		// Unrecognized input gives 0, the same code as clear.
		return 0; // clear
	}

	/**
	 * attribute picks the camel-case spelling when true and the hyphenated one when false,
	 * matching the two spellings that parseShadingPattern accepts; clear, solid and nil have only
	 * one spelling.
	 */
	static String shadingPatternName(int pattern, boolean attribute) {
		switch (pattern) {
		case  0: return "clear";
		case  1: return "solid";
		case  2: return attribute ? "pct5" : "pct-5";
		case  3: return attribute ? "pct10" : "pct-10";
		case  4: return attribute ? "pct20" : "pct-20";
		case  5: return attribute ? "pct25" : "pct-25";
		case  6: return attribute ? "pct30" : "pct-30";
		case  7: return attribute ? "pct40" : "pct-40";
		case  8: return attribute ? "pct50" : "pct-50";
		case  9: return attribute ? "pct60" : "pct-60";
		case 10: return attribute ? "pct70" : "pct-70";
		case 11: return attribute ? "pct75" : "pct-75";
		case 12: return attribute ? "pct80" : "pct-80";
		case 13: return attribute ? "pct90" : "pct-90";
		case 14: return attribute ? "horzStripe" : "horz-stripe";
		case 15: return attribute ? "vertStripe" : "vert-stripe";
		case 16: return attribute ? "reverseDiagStripe" : "reverse-diag-stripe";
		case 17: return attribute ? "diagStripe" : "diag-stripe";
		case 18: return attribute ? "horzCross" : "horz-cross";
		case 19: return attribute ? "diagCross" : "diag-cross";
		case 20: return attribute ? "thinHorzStripe" : "thin-horz-stripe";
		case 21: return attribute ? "thinVertStripe" : "thin-vert-stripe";
		case 22: return attribute ? "thinReverseDiagStripe" : "thin-reverse-diag-stripe";
		case 23: return attribute ? "thinDiagStripe" : "thin-diag-stripe";
		case 24: return attribute ? "thinHorzCross" : "thin-horz-cross";
		case 25: return attribute ? "thinDiagCross" : "thin-diag-cross";
		// Codes 35 to 61 form a second percentage range in which some neighbouring codes share one
		// keyword; for example, 42 and 43 both give pct35.
		case 35: return attribute ? "pct5" : "pct-5";
		case 36: return attribute ? "pct10" : "pct-10";
		case 37: return attribute ? "pct12" : "pct-12";
		case 38: return attribute ? "pct15" : "pct-15";
		case 39: return attribute ? "pct20" : "pct-20";
		case 40: return attribute ? "pct25" : "pct-25";
		case 41: return attribute ? "pct30" : "pct-30";
		case 42: return attribute ? "pct35" : "pct-35";
		case 43: return attribute ? "pct35" : "pct-35";
		case 44: return attribute ? "pct37" : "pct-37";
		case 45: return attribute ? "pct40" : "pct-40";
		case 46: return attribute ? "pct45" : "pct-45";
		case 47: return attribute ? "pct45" : "pct-45";
		case 48: return attribute ? "pct50" : "pct-50";
		case 49: return attribute ? "pct55" : "pct-55";
		case 50: return attribute ? "pct55" : "pct-55";
		case 51: return attribute ? "pct62" : "pct-62";
		case 52: return attribute ? "pct65" : "pct-65";
		case 53: return attribute ? "pct65" : "pct-65";
		case 54: return attribute ? "pct70" : "pct-70";
		case 55: return attribute ? "pct80" : "pct-80";
		case 56: return attribute ? "pct85" : "pct-85";
		case 57: return attribute ? "pct85" : "pct-85";
		case 58: return attribute ? "pct87" : "pct-87";
		case 59: return attribute ? "pct90" : "pct-90";
		case 60: return attribute ? "pct95" : "pct-95";
		case 61: return attribute ? "pct95" : "pct-95";
		// 65535 is 0xffff, the value parseShadingPattern returns for nil.
		case 65535: return "nil";
		}

		// Any code without a case, such as 26 to 34 or a negative value, also names nil.
		return "nil";
	}

	/**
	 * Handles the text-direction keywords at indices 93 to 110. The short forms lr, tb, tbV, rlV,
	 * rl and lrV call cellCtx.setHidden(true) and then return the same code as their nearby
	 * full-form pair. The camel and hyphen full forms return that code without touching cellCtx.
	 * Because setHidden is called on cellCtx, a null cellCtx throws NullPointerException for a
	 * short form only.
	 */
	static int parseTableFlag(String pattern, CellContext cellCtx) {
		switch (keywords.indexOf(pattern)) {
		case  93:  cellCtx.setHidden(true); return 3; // lr
		case  94:
		case  95: return 3; // btLr
		case  96:  cellCtx.setHidden(true); return 0; // tb
		case  97:
		case  98: return 0; // lrTb
		case  99:  cellCtx.setHidden(true); return 4; // tbV
		case 100:
		case 101: return 4; // lrTbV
		case 102:  cellCtx.setHidden(true); return 5; // rlV
		case 103:
		case 104: return 5; // tbRlV
		case 105:  cellCtx.setHidden(true); return 1; // rl
		case 106:
		case 107: return 1; // tbRl
		case 108:
		case 109: return 7; // tbLrV
		case 110:  cellCtx.setHidden(true); return 7; // lrV
		}

		// Unrecognized input gives 0, the lr-tb code, without changing cellCtx.
		return 0; // lr-tb
	}

	/**
	 * Reverses the codes parseTableFlag returns (0, 1, 3, 4, 5 and 7), using the attribute flag as
	 * shadingPatternName does; codes 2, 6 and any unlisted value give "".
	 */
	static String textDirectionName(int type, boolean attribute) {
		switch (type) {
		case 0: return attribute ? "lrTb" : "lr-tb"; // Left to Right, Top to Bottom
		case 1: return attribute ? "tbRl" : "tb-rl"; // Top to Bottom, Right to Left
		case 3: return attribute ? "btLr" : "bt-lr"; // Bottom to Top, Left to Right
		case 4: return attribute ? "lrTbV" : "lr-tb-v"; // Left to Right, Top to Bottom, rotated
		case 5: return attribute ? "tbRlV" : "tb-rl-v"; // Top to Bottom, Right to Left, rotated
		case 7: return attribute ? "tbLrV" : "tb-lr-v"; // Top to Bottom, Left to Right, rotated
		}

		return "";
	}

	// Maps a source alignment code to its internal value.
	static int mapAlignmentCode(int source) {
		// Source codes 0 to 4 map to 0, 2, 3, 4 and 5, so internal code 1 is never produced.
		switch (source) {
		case 0:  return 0;
		case 1:  return 2;
		case 2:  return 3;
		case 3:  return 4;
		case 4:  return 5;
		}

		// Any other source, negative values included, gives 2, the same result as source 1.
		return 2;
	}

	// Maps a source height rule code to its internal value.
	static int mapHeightRule(int source) {
		// Source 0 keeps 0, and sources 3 to 5 shift down by one to 2 to 4.
		switch (source) {
		case 0: return 0;
		case 3: return 2;
		case 4: return 3;
		case 5: return 4;
		}

		// Sources 1 and 2 and every unlisted value give 1.
		return 1;
	}

}
