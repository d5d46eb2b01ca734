/*
 * Reads list definitions, list overrides and list names from a binary stream into a
 * DocumentListTable. load stores the stream and context, then runs the three readers in this
 * order, since names are matched by position to definitions already added. Both the definition and
 * the override sections hold all headers first and their level records afterwards, so headers are
 * read in one pass and levels in a second. Problems are reported as warnings, and
 * removeInvalidLists later drops lists and definitions left with -1 identifiers.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.Checks;
import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class ListLoader
{
	static boolean enabled = false;
	private BinaryReader stream;
	private StreamContext document;
	private DocumentListTable listDefinitions;
	private ParagraphSprmHandler levelReader;
	private SprmReader2 formatReader;
	private ChangeListener warnings;

	ListLoader(ParseContext2 context, DocumentListTable lists) throws Exception
	{
		this.listDefinitions = lists;
		this.levelReader = new ParagraphSprmHandler(context);
		this.formatReader = new SprmReader2(context);
		this.warnings = context.options;
	}

	void load(StreamContext context, BinaryReader reader) throws Exception
	{
		document = context;
		stream = reader;
		readListDefinitions();
		readListOverrides();
		readListNames();
	}

	void removeInvalidLists()
	{
		int i = 0;
		// The index advances only when nothing was removed, because a removal shifts the next list
		// into slot i.
		while (i < listDefinitions.size())
		{
			Glyph list = listDefinitions.get(i);
			if (list.getStyleIndex() == -1)
			{
				ReportLogger.addTypedMessage(warnings, WarningSource.DOC, "List {0} refers to invalid list definition, removed.", new Object[]{Integer.valueOf(list.getLevel())});
				listDefinitions.removeList(list.getLevel());
			} else
			{
				i++;
			}
		}
		for (int index = 0; index < listDefinitions.getOverrides().size();)
		{
			if (((ListEntry)listDefinitions.getOverrides().get(index)).getListId() == -1)
			{
				ReportLogger.addTypedMessage(warnings, WarningSource.DOC, "Invalid list definition at index {0}, removed.", new Object[]{Integer.valueOf(index)});
				listDefinitions.getOverrides().remove(index);
			} else
			{
				index++;
			}
		}
	}

	private void readListDefinitions() throws Exception
	{
		// A zero second value in the section pair means there are no definitions; first is the
		// stream offset.
		if (document.sttb.plfLst.second == 0)
		{
			return;
		}
		stream.getStream().setPosition(document.sttb.plfLst.first);
		short count = stream.readShort();
		for (int j = 0; j < count; j++)
		{
			listDefinitions.addOverride(readListDefinition());
		}

		// Levels are read in header order and reading stops at the first corrupt definition, so
		// the definitions after it get no level data from the stream.
		for (int k = 0; k < count; k++)
		{
			ListEntry definition = listDefinitions.getOverride(k);
			if (!readLevels(definition))
			{
				warn("List level in list definition 0x{0:x} is corrupted, stop reading.", new Object[] {
						Integer.valueOf(definition.getListId()) });
				break;
			}
		}

	}

	private ListEntry readListDefinition() throws Exception
	{
		int listId = stream.readInt();
		int templateId = stream.readInt();
		// Nine style indexes, one per level, follow the two ids.
		int styleIndexes[] = new int[9];
		boolean allZero = true;
		for (int k = 0; k < 9; k++)
		{
			styleIndexes[k] = stream.readShort();
			if (styleIndexes[k] != 0)
			{
				allZero = false;
			}
		}

		// no style index given for any level
		if (allZero)
		{
			// When every index is zero, all nine are set to 4095.
			for (int k = 0; k < 9; k++)
			{
				styleIndexes[k] = 4095;
			}

		}
		int flags = stream.readUnsignedByte() & 0xff;
		// The second flag byte is skipped.
		stream.readUnsignedByte();
		int kind;
		// Bit 0 selects kind 0, otherwise bit 4 selects kind 2, otherwise kind 1. Bit 1 sets the
		// flagged state that ListCounterCache.resetAll checks.
		if ((flags & 1) != 0)
		{
			kind = 0;
		} else
		if ((flags & 0x10) != 0)
		{
			kind = 2;
		} else
		{
			kind = 1;
		}
		ListEntry definition = new ListEntry(listDefinitions.getDocument(), listId, kind, templateId);
		definition.setFlagged((flags & 2) != 0);
		// Only the first getLevelCount of the nine indexes are applied.
		for (int level = 0; level < definition.getProperties().getLevelCount(); level++)
		{
			definition.getProperties().getLevelAt(level).setStyleIndex(styleIndexes[level]);
		}

		return definition;
	}

	private boolean readLevels(ListEntry definition) throws Exception
	{
		for (int i = 0; i < definition.getProperties().getLevelCount(); i++)
		{
			ListLevelStyle level = definition.getProperties().getLevel(i);
			if (!readLevel(level))
			{
				return false;
			}
		}

		return true;
	}

	private boolean readLevel(ListLevelStyle level) throws Exception
	{
		// Level record layout: a start int, a number style byte, a flag byte, nine skipped bytes,
		// a trailing-character byte, tab position and hanging indent ints, then the byte sizes of
		// the character and paragraph property blocks, a restart byte and a skipped byte.
		level.setStart(stream.readInt());
		level.setNumberStyle(stream.readUnsignedByte() & 0xff);
		int flags = stream.readUnsignedByte() & 0xff;
		level.setAlignment(flags & 3);
		level.setLegal((flags & 4) != 0);
		boolean hasRestartLevel = (flags & 8) != 0;
		level.setPageBreakBefore((flags & 0x10) != 0);
		level.setKeepLines((flags & 0x20) != 0);
		level.setKeepNext((flags & 0x40) != 0);
		level.dirty = (flags & 0x80) != 0;
		stream.readBytes(9);
		level.setTrailingCharacter(stream.readUnsignedByte() & 0xff);
		level.setTabPosition(stream.readInt());
		level.setHangingIndent(stream.readInt());
		int formatSize = stream.readUnsignedByte() & 0xff;
		int levelSize = stream.readUnsignedByte() & 0xff;
		int restartLevel = stream.readUnsignedByte() & 0xff;
		// Stored one lower, and used as the text indent only when flag bit 3 is set.
		restartLevel--;
		stream.readUnsignedByte();
		if (hasRestartLevel)
		{
			level.setTextIndent(restartLevel);
		}
		DataRecord properties = new DataRecord(stream, levelSize);
		// Paragraph properties come before character properties in the stream, and each block is
		// sized by its own byte.
		levelReader.readParagraphBytes(properties.getData(), level.getParagraphProps(), null);
		// For version 194 without key 1560 in the paragraph properties, no-auto-hyphen is set
		// before the defaults are applied, and key 1560 is removed afterwards.
		if (document.version == 194 && !level.getParagraphProps().containsKey(1560))
		{
			level.getParagraphProps().setNoAutoHyphen(true);
			SectionDefaults.apply(level.getParagraphProps());
			level.getParagraphProps().removeKey(1560);
		} else
		{
			SectionDefaults.apply(level.getParagraphProps());
		}
		properties = new DataRecord(stream, formatSize);
		formatReader.loadWithFlags(properties.getData(), level.getCharacterProps(), null);
		// The length is only peeked at, so readPrefixedString below reads the same prefix again.
		long header = stream.readUnsignedShort() & 0xffff;
		// step back so the format check sees the length again
		stream.getStream().setPosition(stream.getStream().position() - 2L);
		// Needs the two-byte prefix plus two bytes per character: a length of 5 requires 12 bytes.
		boolean valid = Checks.hasRemaining(stream, 2 + 2 * (int)header);
		if (valid)
		{
			String format = PayloadIo.readPrefixedString(stream, true, false);
			if (ListLevelStyle.isValidText(format))
			{
				level.setNumberFormat(format);
			} else
			{
				warn("Invalid number format definition, skipped.", new Object[0]);
			}
		} else
		{
			warn("Invalid number format definition, skipped.", new Object[0]);
		}
		applyLevelOverrides(level);
		// A well-formed but invalid format text still returns true; only a stream too short for
		// the string stops loading.
		return valid;
	}

	private static void applyLevelOverrides(ListLevelStyle level)
	{
		// Character keys 490 and 480 are consumed here. When both exist and 490 has bit 0 set, 480
		// becomes the picture bullet index; both keys are removed either way.
		Object flagsValue = level.getCharacterProps().getObject(490);
		Object startValue = level.getCharacterProps().getObject(480);
		if (flagsValue != null && startValue != null && (((Integer)flagsValue).intValue() & 1) != 0)
		{
			level.setPictureBulletIndex(((Integer)startValue).intValue());
		}
		level.getCharacterProps().removeKey(490);
		level.getCharacterProps().removeKey(480);
	}

	private void readListOverrides() throws Exception
	{
		if (document.sttb.plfLfo.second == 0)
		{
			return;
		}
		stream.getStream().seek(document.sttb.plfLfo.first, 0);
		int count = stream.readInt();
		for (int j = 0; j < count; j++)
		{
			// Overrides are numbered from 1 in read order.
			listDefinitions.registerList(readListOverride(j + 1));
		}

		for (int k = 0; k < count; k++)
		{
			Glyph override = listDefinitions.get(k);
			readListOverrideLevels(override);
		}

	}

	private Glyph readListOverride(int index) throws Exception
	{
		Glyph override = new Glyph(listDefinitions.getDocument(), index);
		// The stream value is stored before resolveProperties is called, then replaced by the
		// resolved definition's list id; removeInvalidLists drops overrides left at -1.
		override.setStyleIndex(stream.readInt());
		override.setStyleIndex(override.resolveProperties().getListId());
		// Two ints are skipped.
		stream.readInt();
		stream.readInt();
		// At most nine levels are kept; one empty ListLevel is added per level, and
		// readListOverrideLevels fills it later.
		int levelCount = Math.min(stream.readUnsignedByte() & 0xff, 9);
		for (int k = 0; k < levelCount; k++)
		{
			ListUtils.addAndGetIndex(override.getOverrides(), new ListLevel());
		}

		// Linked fields are reported but not read.
		int linkedCount = stream.readUnsignedByte() & 0xff;
		if (linkedCount > 0)
		{
			warn("Lists linked to AutoNum fields are not supported by Quillpage.", new Object[0]);
		}
		stream.readUnsignedByte();
		stream.readUnsignedByte();
		return override;
	}

	private void readListOverrideLevels(Glyph override) throws Exception
	{
		stream.readInt();
		// The for-update clause reads each override level in order, after one leading int is
		// skipped.
		for (Iterator iterator = override.getOverrides().iterator(); iterator.hasNext(); readOverrideLevel((ListLevel)iterator.next()));
	}

	private void readOverrideLevel(ListLevel overrideLevel) throws Exception
	{
		overrideLevel.start = stream.readInt();
		// The low four bits give the kind for the new level style, bit 4 gives legal and bit 5
		// gives inheritStart.
		int flags = stream.readUnsignedByte() & 0xff;
		overrideLevel.setLevelData(new ListLevelStyle(listDefinitions.getDocument(), flags & 0xf));
		overrideLevel.legal = (flags & 0x10) != 0;
		overrideLevel.inheritStart = (flags & 0x20) != 0;
		overrideLevel.indent = stream.readShort();
		overrideLevel.suffix = stream.readUnsignedByte() & 0xff;
		// A full level record follows only when inheritStart is set, and its validity result is
		// ignored.
		if (overrideLevel.inheritStart)
		{
			readLevel(overrideLevel.getLevelData());
		}
	}

	private void readListNames() throws Exception
	{
		ArrayList names = new ArrayList();
		StringListWriter.writeStrings(stream, document.sttb.sttbListNames, names);
		// Names go by position to the first definitions; extra names or extra definitions are left
		// unmatched.
		int count = Math.min(names.size(), listDefinitions.overrideCount());
		for (int j = 0; j < count; j++)
		{
			ListEntry definition = listDefinitions.getOverride(j);
			definition.setText((String)names.get(j));
		}

	}

	private void warn(String message, Object args[])
	{
		ReportLogger.addTypedMessage(warnings, WarningSource.DOC, message, args);
	}
}
