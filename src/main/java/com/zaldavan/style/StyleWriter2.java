/*
 * Serializes a style collection in two parts. The first part is a header section whose size prefix
 * is back-patched after writing: counts, default font indices, one flag word per slot, and the
 * default character and paragraph property blocks. The second part is one entry per style index
 * slot, with a zero short for each empty slot. Each style entry reserves a size short, writes a
 * fixed header, the name, property blocks and optional linked data, then seeks back to store its
 * size in two places. alignOffset keeps every block at an even offset from the start of its entry.
 */
package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.ByteSink;
import imaging.Checks;

/**
 * Serializes a {@linkplain NodeCollection collection} of styles
 * to a Word Binary File (.doc).
 */
class StyleWriter2 {

	/**
	 * Used to resolve font names before they are looked up in strings.
	 */
	private FontScheme document;
	/**
	 * Supplies the index written for a revision author in writeLinks.
	 */
	private NameTable2 fonts;
	private FontLookup strings;
	private NodeCollection styles;
	private TableSprmWriter tables;
	private BlockWriter tableWriter;
	private PropertyEncoder listWriter;

	private BinaryWriter out;
	/**
	 * Scratch buffers reused for every paragraph and character block encoded by this writer.
	 */
	private StyleFlags2 buffer = new StyleFlags2();
	private CharToken listBuffer = new CharToken();

	StyleWriter2(LayoutContext3 context, NodeCollection styles)
		throws Exception {

		this.strings = context.layout;
		this.document = context.settings;
		this.fonts = context.content;

		this.styles = styles;

		tableWriter = new BlockWriter(context);
		listWriter = new PropertyEncoder(context);
		tables = new TableSprmWriter(context);
	}

	/**
	 * Returns the total number of bytes written, counted from the first size short and including
	 * it. The section size is measured after writing; the 0x010B constant is written into the
	 * header and is also the number of flag words writeFlags emits.
	 */
	int write(BinaryWriter writer) throws Exception {
		out = writer;
		final int styleCount = styles.getStyleCount();
		final int styleBase = (int)out.getStream().position();
		out.writeShort(0); // reserve space for the size of STSHI
		final int stshiBase = (int)out.getStream().position();
		final int stshiSize = 0x010B;

		writeHeader(styleCount, stshiSize);
		writeFlags(stshiSize);
		writeTables();

		final int stshiEnd = (int)out.getStream().position();
		final int realStshiSize = stshiEnd - stshiBase;
		out.getStream().setPosition(styleBase);
		out.writeShort(realStshiSize);
		out.getStream().setPosition(stshiEnd);
		writeStyles(styleCount);

		return (int)out.getStream().position() - styleBase;
	}

	/**
	 * Writes ten shorts, 20 bytes in all. The last four are name-table indices of the default
	 * ASCII, East Asian, high ANSI and complex fonts.
	 */
	private void writeHeader(int styleCount, int size) throws Exception {
		out.writeShort(styleCount);
		out.writeShort(16 + 2);
		out.writeShort(1);
		out.writeShort(size);
		out.writeShort(10 + 5);
		out.writeShort(0x0007);
		BorderProperties defaults = styles.getDefaults();
		out.writeShort(strings.indexOfName(defaults.getAsciiFont().resolveName(document)));
		out.writeShort(strings.indexOfName(defaults.getEastAsiaFont().resolveName(document)));
		out.writeShort(strings.indexOfName(defaults.getHAnsiFont().resolveName(document)));
		out.writeShort(strings.indexOfName(defaults.getComplexFont().resolveName(document)));
	}

	/**
	 * Writes a short and then count 4-byte words, so 0x010B slots take 2 + 267 * 4 = 1070 bytes. A
	 * slot without an entry gets the global word. Bits 0 to 3 hold the flags and the level or
	 * priority starts at bit 4; for example, bold and enabled with level 2 give 0x1 | 0x4 | 0x20 =
	 * 0x25.
	 */
	private void writeFlags(int count) throws Exception {
		out.writeShort(4);
		StyleFlags flags = styles.getStyleFlags();
		int globalValue = 0;
		globalValue |= (flags.isBold()? 0x0001 : 0);
		globalValue |= (flags.isVisible()? 0x0002 : 0);
		globalValue |= (flags.isEnabled()? 0x0004 : 0);
		globalValue |= (flags.isItalic()? 0x0008 : 0);
		globalValue |= (flags.getLevel() << 4);

		for (int index = 0; index < count; index += 1) {
			int value = 0;
			StyleEntry entry = flags.getBorders().valueAt(index);
			if (entry != null) {
				value |= (entry.isHidden()? 0x0001 : 0);
				value |= (entry.isFlag()? 0x0002 : 0);
				value |= (entry.isShown()? 0x0004 : 0);
				value |= (entry.isLocked()? 0x0008 : 0);
				value |= (entry.getPriority() << 4);
			} else {
				value = globalValue;
			}
			out.writeInt(value);
		}
	}

	/**
	 * Each default block is written as an int length followed by its bytes: character properties
	 * first, then paragraph properties with their no-auto-hyphen setting.
	 */
	private void writeTables() throws Exception {
		PropertyRecord emptyList = listWriter.buildWith(styles.getDefaults(), listBuffer, false);
		out.writeInt(emptyList.getBytes().length);
		out.write(emptyList.getBytes());
		ExtendedRecord defaultParagraph = tableWriter.buildBlock(
			styles.getDefaultParagraph(), buffer,
			styles.getDefaultParagraph().isNoAutoHyphen());
		out.writeInt(defaultParagraph.getData().length);
		out.write(defaultParagraph.getData());
	}

	/**
	 * Styles must come in ascending index order, since padding only moves forward. For indices 0,
	 * 1 and 4 with a count of 6, zero shorts fill slots 2 and 3 before style 4, and slot 5 after
	 * the loop.
	 */
	private void writeStyles(int styleCount) throws Exception {
		int styleIndex = 0;
		for (int index = 0; index < styles.size(); index += 1) {
			ListNode2 style = styles.getStyle(index);
			while (styleIndex < style.getIndexValue()) {
				out.writeShort(0); // empty style slot
				styleIndex += 1;
			}
			writeStyle(style);
			styleIndex += 1;
		}
		while (styleIndex < styleCount) {
			out.writeShort(0); // empty style slot
			styleIndex += 1;
		}
	}

	/**
	 * The size excludes the 2-byte prefix and must be even. It is written both into the prefix and
	 * into the placeholder that writeStyleHeader reserved, then the stream returns to the end of
	 * the entry.
	 */
	private void writeStyle(ListNode2 style) throws Exception {
		final int styleBase = (int)out.getStream().position();
		out.writeShort(0); // reserve space for the style size
		final int stdBase = (int)out.getStream().position();
		final int invalidOffset = writeStyleHeader(style);

		alignOffset(out.getStream(), stdBase);
		PayloadIo.writeLimitedString(styles.nameOf(style, true),
			Integer.MAX_VALUE, out, true, true);
		writeStyleBody(style, stdBase);
		alignOffset(out.getStream(), stdBase);

		if (style.hasLinks()) {
			writeLinks(style, stdBase);
		}
		final int styleEnd = (int)out.getStream().position();
		final int styleSize = styleEnd - stdBase;
		if (Checks.isOdd(styleSize)) {
			throw new IllegalStateException("Length of a style definition is expected to be even number of bytes.");
		}

		out.getStream().seek(styleBase, 0);
		out.writeShort(styleSize);
		out.getStream().seek(invalidOffset, 0);
		out.writeShort(styleSize);
		out.getStream().seek(styleEnd, 0);
	}

	/**
	 * Revision properties come from the paragraph properties when present, else from the character
	 * properties. Key 10010, under which those revision properties are stored, is removed while
	 * the blocks are written and put back afterwards. The stored size excludes its own 2-byte
	 * prefix, and the final seek lands on the end of the data.
	 */
	private void writeLinks(ListNode2 style, int parentStdBase)
		throws Exception {
		RevisionProperties properties = (style.getParagraphProps().getRevisionProps() != null)?
			style.getParagraphProps().getRevisionProps():
			style.getCharProps().getRevisionProps();

		final long linksBase = out.getStream().position();
		out.writeShort(0); // reserve space for linkedNodesSize
		out.writeShort(6); // size of revision data
		DateCodec.writeDate(properties.getDate(), out);
		out.writeShort(fonts.indexOfName(properties.getAuthor()));

		final RevisionProperties paraRevision = style.getParagraphProps().getRevisionProps();
		final RevisionProperties charRevision = style.getCharProps().getRevisionProps();
		// Exclude revision data while the properties are written.
		style.getParagraphProps().removeKey(10010);
		style.getCharProps().removeKey(10010);
		if (style.getType() == 1) {
			writeParagraph(style.getParagraphProps(), style.getParagraphProps().isNoAutoHyphen());
			alignOffset(out.getStream(), parentStdBase);
		}
		writeCharacter(style.getCharProps());
		alignOffset(out.getStream(), parentStdBase);

		// Restore the revision data.
		style.getParagraphProps().setIfNotNull(10010, paraRevision);
		style.getCharProps().setIfNotNull(10010, charRevision);

		final int linksSize = (int)(out.getStream().position() - linksBase) - 2;
		out.getStream().setPosition(linksBase);
		out.writeShort(linksSize);
		out.getStream().setPosition(out.getStream().position() + linksSize);
	}

	/**
	 * Packs the fixed header into shorts plus one int: the builtin index with bits 0x2000 and
	 * 0x4000, the type with the next index from bit 4, the type code with the linked index from
	 * bit 4, and a zeroed size placeholder whose offset is returned. The following index of 0x0FFF
	 * is written as 0, and 0x1000 marks linked data.
	 */
	private int writeStyleHeader(ListNode2 style) throws Exception {
		int value = style.getBuiltinIndex();
		value |= (style.hasLinkedStyle? 0x2000 : 0);
		value |= (style.hasTextFlag? 0x4000 : 0);
		out.writeShort(value);

		value = style.getType();
		value |= (style.getNextIndex() << 4);
		out.writeShort(value);

		value = styleTypeCode(style);
		value |= (style.getLinkedIndex() << 4);
		out.writeShort(value);

		final int invalidOffset = (int)out.getStream().position();
		out.writeShort(0); // filled in with the style size later
		value = 0;
		value |= (style.isUnhideWhenUsedFlag()? 0x0001 : 0);
		value |= (style.isQuickFormatFlag()? 0x0002 : 0);
		value |= (style.isSemiHiddenFlag()? 0x000C : 0);
		value |= (style.isPersonalComposeFlag()? 0x0010 : 0);
		value |= (style.isPersonalReplyFlag()? 0x0020 : 0);
		value |= (style.isRsidFlag()? 0x0040 : 0);
		value |= (style.isAutoRedefineFlag()? 0x0100 : 0);
		value |= (style.isHiddenFlag()? 0x0200 : 0);
		value |= (style.hasParaFlag? 0x0400 : 0);
		value |= (style.isPersonalFlag()? 0x0800 : 0);
		value |= (style.isLocked()? 0x1000 : 0);
		out.writeShort(value);

		value = (style.getFollowingIndex() == 0x0FFF)? 0 : style.getFollowingIndex();
		value |= (style.hasLinks()? 0x1000 : 0);
		out.writeShort(value);

		out.writeInt(style.getTableIndexValue());

		value = style.getOutlineLevelValue();
		value = (value << 4);
		out.writeShort(value);
		return invalidOffset;
	}

	/**
	 * Styles with linked data get emptied copies of their properties here, because writeLinks
	 * writes the real ones. Type 4 always writes its full paragraph properties.
	 */
	private void writeStyleBody(ListNode2 style, int stdBase)
		throws Exception {

		CharacterRun paragraphs = style.getParagraphProps();
		if (style.hasLinks()) {
			paragraphs = (CharacterRun)style.getParagraphProps().copyAttributes();
			paragraphs.clearAttributes();
		}
		BorderProperties runs = style.getCharProps();
		if (style.hasLinks()) {
			runs = (BorderProperties)style.getCharProps().copyAttributes();
			runs.clearAttributes();
		}
		switch(style.getType()) {
		case 1:
			// Paragraph properties first, then character properties.
			alignOffset(out.getStream(), stdBase);
			writeParagraph(paragraphs, ((Boolean)style.getParagraphValue(1560)).booleanValue());
			alignOffset(out.getStream(), stdBase);
			writeCharacter(runs);
			break;
		case 2:
			alignOffset(out.getStream(), stdBase);
			writeCharacter(runs);
			break;
		case 3:
			Sheet table = (Sheet)style;

			alignOffset(out.getStream(), stdBase);
			ByteArrayData tap = tables.serializeTable(table);
			tap.write(out);

			alignOffset(out.getStream(), stdBase);
			ExtendedRecord tableProperties = new ExtendedRecord(style.getIndexValue(),
				tableWriter.serialize(table));
			tableProperties.writeTo(out, false);

			alignOffset(out.getStream(), stdBase);
			PropertyRecord tableList = new PropertyRecord(listWriter.encode(table));
			tableList.writeTo(out, false);
			break;
		case 4:
			alignOffset(out.getStream(), stdBase);
			writeParagraph(style.getParagraphProps(), style.getParagraphProps().isNoAutoHyphen());
			break;
		default:
			throw new IllegalStateException("Unknown style type.");
		}
	}

	private void writeParagraph(CharacterRun paragraphs, boolean disableAutoHyphenation)
		throws Exception {

		tableWriter.buildBlock(paragraphs, buffer,
			disableAutoHyphenation).writeTo(out, false);
	}

	private void writeCharacter(BorderProperties runs) throws Exception {
		listWriter.buildWith(copyCharacter(runs), listBuffer, false).writeTo(out, false);
	}

	/**
	 * Key 0x0032 is removed from a copy, so the style's own properties stay unchanged.
	 */
	private static BorderProperties copyCharacter(BorderProperties runs)
		throws Exception {

		BorderProperties copy = (BorderProperties)runs.copyAttributes();
		copy.removeKey(0x0032);
		return copy;
	}

	/**
	 * Moves one byte forward when the distance from base is odd, growing the stream if needed;
	 * base 100 at position 107 moves to 108.
	 */
	static void alignOffset(ByteSink stream, int base) throws Exception {
		if (Checks.isOdd((int)stream.position() - base)) {
			int newLength = (int)stream.position() + 1;
			if (stream.length() < newLength) {
				stream.setLength(newLength);
			}
			stream.setPosition(newLength);
		}
	}

	/**
	 * The code depends on the type and, for types 1 and 2, on whether linked data follows.
	 */
	private static int styleTypeCode(ListNode2 style) {
		switch(style.getType()) {
		case 1:
			return style.hasLinks()? 3 : 2;
		case 2:
			return style.hasLinks()? 2 : 1;
		case 3:
			return 3;
		case 4:
			return 1;
		default:
			throw new IllegalStateException("Unknown style type.");
		}
	}
}
