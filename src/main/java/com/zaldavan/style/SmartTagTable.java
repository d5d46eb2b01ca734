/*
 * Keeps smart-tag data in parallel structures. stringIds holds one id per tag, stringMap and
 * indexMap are position maps for tag starts and link ends, and lookupTable holds namespace/name
 * entries by id. strings is the shared string table, and smartTags holds one PairTable per tag
 * with key and value string indexes. Reading goes header, two maps, then body; write emits the
 * same four sections in that order and records each offset and byte length in ctx.flagGroup.
 * addSmartTag must run before addSmartTagLink for the same tag, and merge appends another table
 * shifted by a position offset.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ContourEndPoints;
import imaging.DictStore;
import imaging.KeywordIdMap;
import imaging.ListUtils;
import imaging.ObjectIntHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

class SmartTagTable {

	SmartTagTable(){}

	SmartTagTable(StreamContext ctx, BinaryReader table, ChangeListener logProvider) throws Exception {

		// Without a header section nothing is read and context stays null.
		if (ctx.flagGroup.sttbfBkmkFactoid.second==0) return;
		this.context = logProvider;
		readSmartTagHeader(table, ctx.flagGroup.sttbfBkmkFactoid);
		stringMap.read(table, ctx.flagGroup.plcfBkfFactoid);
		indexMap.read(table, ctx.flagGroup.plcfBklFactoid);
		readSmartTagBody(table, ctx.flagGroup.factoidData);
	}

	private  void readSmartTagHeader(
			BinaryReader table, CountedSection section)
			throws Exception {
		if (section.second == 0)
			return;
		table.getStream().seek(section.first);
		// The version, the third header value and the two trailing ints of each item are read only
		// to advance the stream; just the id is kept.
		int version = table.readUnsignedShort() & 0xffff;
		short count = table.readShort();
		short extra = table.readShort();
		if (debug) {}
		for (int i = 0; i < count; ++i) {
			short region = table.readShort();
			int id = table.readInt();
			stringIds.add(id);
			int reserved1 = table.readInt();
			int reserved2 = table.readInt();
			if (debug) {}
		}
	}

	private  void readSmartTagBody(
			BinaryReader table, CountedSection section)
			throws Exception {
		if (section.second == 0)
			return;
		table.getStream().seek(section.first);
		// Order matters: the record count comes from the ids read from the header, so
		// readSmartTagHeader has to run first.
		readEntries(table);
		readStrings(table);
		readSmartTagRecords(table);
	}

	private  void readEntries(BinaryReader table)
			throws Exception {
		int count = table.readInt();
		if (debug) {}
		for (int i = 0; i < count; ++i) {
			ResourceEntry entry = new ResourceEntry(table);
			lookupTable.put(entry.id, entry);
			if (debug) {}
		}
	}

	private  void readStrings(BinaryReader table)
			throws Exception {
		// The four header fields are consumed but not kept.
		int stringsVersion = table.readUnsignedShort() & 0xffff;
		int extraBytes = table.readUnsignedShort() & 0xffff;
		int unused = table.readInt();
		int stringCount = table.readInt();
		if (debug) {}
		for (int i = 0; i < stringCount; ++i) {
			String s = StringCodec.readString(table);
			ListUtils.addAndGetIndex(strings, s);
		}
	}

	private  void readSmartTagRecords(
			BinaryReader table) throws Exception {
		int count = stringIds.size();
		for (int i = 0; i < count; ++i) {
			ListUtils.addAndGetIndex(smartTags, new PairTable(table));
		}
	}

	void write(StreamContext ctx, BinaryWriter table) throws Exception {
		// Each section's start is the table position before writing, and its length is the
		// returned byte count, which is 0 for an empty part.
		ctx.flagGroup.sttbfBkmkFactoid.first = (int) table.getStream().position();
		ctx.flagGroup.sttbfBkmkFactoid.second = writeSmartTagList(table);
		ctx.flagGroup.plcfBkfFactoid.first = (int) table.getStream().position();
		ctx.flagGroup.plcfBkfFactoid.second = stringMap.write(table);
		ctx.flagGroup.plcfBklFactoid.first = (int) table.getStream().position();
		ctx.flagGroup.plcfBklFactoid.second = indexMap.write(table);
		ctx.flagGroup.factoidData.first = (int) table.getStream().position();
		ctx.flagGroup.factoidData.second = writeEntries(table);
	}

	private  int writeSmartTagList(BinaryWriter table) throws Exception {
		// No ids means no bytes are written and the section length is 0.
		if (stringIds.size() == 0)
			return 0;
		int startPos = (int) table.getStream().position();
		// The header is 65535, the id count and 0; each id is written with 6 before it and two
		// zero ints after it.
		table.writeShort(65535);
		table.writeShort((short) stringIds.size());
		table.writeShort((short) 0);
		for (int i = 0; i < stringIds.size(); ++i) {
			table.writeShort((short) 6);
			table.writeInt(stringIds.get(i));
			table.writeInt(0);
			table.writeInt(0);
		}
		return (int) table.getStream().position() - startPos;
	}

	private  int writeEntries(BinaryWriter table) throws Exception {
		// With no entries, the strings and tag records are not written either.
		if (lookupTable.size() == 0)
			return 0;
		int startPos = (int) table.getStream().position();
		writeEntryTable(table);
		// Sorting must come after the entry table and before the strings are written, so the
		// records written next use the sorted indexes.
		sortStrings();
		writeStrings(table);
		writeSmartTagRecords(table);
		return (int) table.getStream().position() - startPos;
	}

	/** Sorts the string table and remaps the key and value indexes of every smart tag. */
	private  void sortStrings() {
		// Strings sort in natural String order; e.g. strings [b, a] with a key at index 0 become
		// [a, b] and the key becomes 1. indexOf returns the first match, so a duplicated string
		// maps to its first place.
		ArrayList list = (ArrayList)strings.clone();
		Collections.sort(list);
		for (PairTable tag : (ArrayList<PairTable>) smartTags) {
			for (int i = 0; i < tag.firstValues.length; ++i) {
				String key = (String)strings.get(tag.firstValues[i]);
				String value = (String)strings.get(tag.secondValues[i]);
				int keyIndex = list.indexOf(key);
				int valueIndex = list.indexOf( value);
				tag.firstValues[i] = keyIndex;
				tag.secondValues[i] = valueIndex;
			}
		}
		this.strings=list;
		// The cache is rebuilt from the sorted list so later stringIndex calls agree with it.
		for (int i = 0; i < list.size(); ++i)
			stringIndexMap.put((String) list.get(i), i);
	}

	private  void writeEntryTable(BinaryWriter table)
			throws Exception {
		table.writeInt(lookupTable.size());
		// Entries are written after their count, in the order lookupTable.values() returns them.
		for (final ResourceEntry entry : (Iterable<ResourceEntry>) lookupTable.values()) {
			entry.write(table);
		}
	}

	private void writeStrings(BinaryWriter table) throws Exception {
		table.writeShort(12);
		table.writeShort(256);
		table.writeInt(0);
		table.writeInt(strings.size());
		for (final String s : (ArrayList<String>) strings) {
			StringCodec.writeString(table, s);
		}
	}

	private  void writeSmartTagRecords(BinaryWriter table)
			throws Exception {
		for (final PairTable tag : (ArrayList<PairTable>) smartTags) {
			tag.write(table);
		}
	}

	void addSmartTag(int range, final ListUtil tagPart) {
		// New ids count up from 1001: the first tag gets 1001, the second 1002.
		stringIds.add(1001 + stringIds.size());
		SmartTagEntry entry = new SmartTagEntry();
		int id = stringMap.add(range, entry);
		// smartTagSet remembers the tag's stringMap id so addSmartTagLink can find it.
		smartTagSet.add(tagPart, id);
		ResourceEntry tagEntry = findOrAddEntry(tagPart.getUri(),tagPart.getElement());
		PairTable smartTag = new PairTable(tagEntry.id, tagPart
				.getProperties().size());
		ListUtils.addAndGetIndex(smartTags, smartTag);

		int index = 0;
		// Each property name and value is interned through stringIndex, so repeated strings share
		// one index.
		for (XmlAttribute kv : tagPart.getProperties()) {
			smartTag.firstValues[index] = stringIndex(kv.getName());
			smartTag.secondValues[index] = stringIndex(kv.getValue());
			++index;
		}
	}

	void addSmartTagLink(int range, final ListUtil smartTag) {
		// A tag not added by addSmartTag gives the no-entry value and an IllegalArgumentException.
		int id = smartTagSet.get(smartTag);
		if (ObjectIntHashMap.isNoEntryValue(id)) {
				throw new IllegalArgumentException(
	"Parameter name: smartTag");
		}
		LinkEntry link = new LinkEntry();
		link.index = id;
		// The link and the start entry point at each other: the link holds the start id and the
		// start entry gets the link id.
		int linkId = indexMap.add(range, link);
		((SmartTagEntry) stringMap.getItem(id)).index = linkId;
	}

	void merge(SmartTagTable from, int offset) {
		// Counted before merging. Ids and the index fields of merged entries are shifted by this
		// count and positions by offset, e.g. 3 existing ids and a source id 1001 give 1004.
		int totalStrings = stringIds.size();
		for (int i = 0; i < from.getSmartTagIndex().getItemCount(); ++i) {
			stringIds.add(totalStrings + from.getSmartTagId(i));
			SmartTagEntry entry = (SmartTagEntry) from.getSmartTagIndex().getItem(i);
			entry.index += totalStrings;
			int pos = from.getSmartTagIndex().getPosition(i);
			stringMap.add(offset + pos, entry);

			PairTable smartTag = from.smartTagRecord(i);
			// The resource entry and the string indexes are remapped into this table, looked up by
			// namespace plus name and by string value.
			ResourceEntry tag = from.entryAt(smartTag.header);
			smartTag.header = findOrAddEntry(tag.uri, tag.tag).id;
			ListUtils.addAndGetIndex(smartTags, smartTag);

			int count = smartTag.firstValues.length;
			for (int j = 0; j < count; ++j) {
				String s = from.stringAt(smartTag.firstValues[j]);
				smartTag.firstValues[j] = stringIndex(s);
				s = from.stringAt(smartTag.secondValues[j]);
				smartTag.secondValues[j] = stringIndex(s);
			}
		}
		for (int i = 0; i < from.getLevelIndex().getItemCount(); ++i) {
			final LinkEntry entry = (LinkEntry) from
					.getLevelIndex().getItem(i);
			entry.index += totalStrings;
			int pos = from.getLevelIndex().getPosition(i);
			indexMap.add(offset + pos, entry);
		}
	}

	private ResourceEntry findOrAddEntry(String namespace, String name) {
		// The key is the plain concatenation of namespace and name.
		String key = namespace + name;
		ResourceEntry entry = (ResourceEntry) keyToIndex.get(key);
		if (entry == null) {
			// Ids start at 1: an empty table gives its first entry id 1.
			int count = lookupTable.size() + 1;
			entry = new ResourceEntry(count, namespace, name);
			lookupTable.put(entry.id, entry);
			((HashMap<String, ResourceEntry>) keyToIndex).put(key, entry);
		}
		return entry;
	}

	private  int stringIndex(String s) {
		// A cache hit returns the known index; a miss appends the string and caches its new index.
		int i = stringIndexMap.get(s);
		if (!KeywordIdMap.isMissing(i))
			return i;
		i = ListUtils.addAndGetIndex(strings,s);
		stringIndexMap.put(s, i);
		return i;
	}

	void removeAt(int offset) {
		// Does nothing without ids; otherwise removes the item at offset from both maps and
		// recounts, leaving stringIds as it was.
		if (stringIds.size() == 0)
			return;
		stringMap.removeAt(offset);
		indexMap.removeAt(offset);
		updateLeftCounts();
		updateRightCounts();
	}

	private  void updateLeftCounts() {
		// For each start position, counts the ranges built from start j and end j that are empty
		// or contain it, stopping after the first range that ends past it. j indexes both maps, so
		// they need the same number of items.
		int count = stringMap.getItemCount();
		for (int i = 0; i < count; ++i) {
			int ls = stringMap.getPosition(i);
			SmartTagEntry e = (SmartTagEntry) stringMap.getItem(i);
			e.leftCount = 0;
			for (int j = 0; j < count; ++j) {
				IntRange2 range = new IntRange2(stringMap.getPosition(j), indexMap.getPosition(j));
				if (range.isEmpty() || range.contains(ls))
					++e.leftCount;
				if (range.getEnd() > ls)
					break;
			}
		}
	}

	private  void updateRightCounts() {
		// Same count for end positions, but only non-empty ranges that contain the end are
		// counted.
		int count = this.indexMap.getItemCount();
		for (int i = 0; i < count; ++i) {
			int rs = indexMap.getPosition(i);
			LinkEntry e = (LinkEntry) indexMap.getItem(i);
			e.rightCount = 0;
			for (int j = 0; j < count; ++j) {
				IntRange2 range = new IntRange2(stringMap.getPosition(j), indexMap.getPosition(j));
				if (!range.isEmpty() && range.contains(rs))
					++e.rightCount;
				if (range.getEnd() > rs)
					break;
			}
		}
	}

	private  int getSmartTagId(int index) {
		return stringIds.get(index);
	}

	PairTable smartTagRecord(int index) {
		// An out-of-range index logs a warning and gives null instead of throwing.
		if (index>=smartTags.size())
		{
			ReportLogger.addTypedMessage(context, WarningSource.DOC, "Invalid smart tag at index {0}, removed.", new Object[]{index});
			return null;
			}
		return (PairTable) smartTags.get(index);
	}

	ResourceEntry entryAt(int index) {
		return (ResourceEntry) lookupTable.get(index);
	}

	String stringAt(int index) {
		// Out-of-range indexes give an empty string.
		if(index<0||index>=strings.size())return "";
		return (String) strings.get(index);
	}

	TagIndexMap getSmartTagIndex() {
		return stringMap;
	}

	TagRefMap getLevelIndex() {
		return indexMap;
	}

	private ContourEndPoints stringIds=ContourEndPoints.create();
	private TagIndexMap stringMap = new TagIndexMap();
	private TagRefMap indexMap = new TagRefMap();
	private DictStore lookupTable =  new DictStore();
	private ArrayList strings = new ArrayList();
	private ArrayList smartTags =  new ArrayList();
	/**
	 * Maps each tag added by addSmartTag to its stringMap id.
	 */
	private ObjectIntHashMap smartTagSet = new ObjectIntHashMap();
	/**
	 * Namespace plus name to entry, used by findOrAddEntry.
	 */
	private HashMap keyToIndex = new HashMap();
	/**
	 * String to its index in strings; rebuilt by sortStrings.
	 */
	private KeywordIdMap stringIndexMap = new KeywordIdMap();
	private ChangeListener context;
	static boolean debug=false;
}
