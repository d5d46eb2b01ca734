/*
 * Keeps a set of related tables: a list of owner names, styleSet, numberSet, listEntries,
 * extraEntries and levelTable. The reading constructor loads each from its range in context and
 * indexes the list entries by their low field, while the add methods build the same tables in
 * memory. write emits the tables in a fixed order, recording each stream offset and length in
 * context, and just before the list entries runs resolveIndexes, which turns each entry's level
 * into an index into extraEntries through reverseIndex as filled by setIndex. listEntries and
 * levelTable are kept in step so the i-th level belongs to the i-th entry.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;
import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.CffOperatorTable;
import imaging.ListUtils;
import imaging.PositionTable;

class FontTable4 {
	private CffOperatorTable sortedIndex;
	private CffOperatorTable reverseIndex;
	private StyleSet styleSet;
	private PlcfBase numberSet;
	private ArrayList<String> names;
	private ListNumberFactory listEntries;
	private PlcfBase extraEntries;
	private LevelTable levelTable;

	FontTable4() {
		this.styleSet = new StyleSet();
		this.numberSet = new PlcfBase(0);
		this.names = new ArrayList();
		this.listEntries = new ListNumberFactory();
		this.extraEntries = new PlcfBase(0);
		this.levelTable = new LevelTable();
		this.reverseIndex = new CffOperatorTable();
	}

	FontTable4(StreamContext context, BinaryReader reader) throws Exception {
		this.styleSet = new StyleSet();
		this.numberSet = new PlcfBase(0);
		this.names = new ArrayList();
		this.listEntries = new ListNumberFactory();
		this.extraEntries = new PlcfBase(0);
		this.levelTable = new LevelTable();
		// Only this constructor creates sortedIndex, which getEndCp reads.
		this.sortedIndex = new CffOperatorTable();
		reader.getStream().setPosition(context.sttb.grpXstAtnOwners.first);

		// Reads prefixed strings one after another until the stream reaches the end of the range
		// (first + second), so a zero-length range yields no names.
		for (int nameLimit = context.sttb.grpXstAtnOwners.first + context.sttb.grpXstAtnOwners.second; reader.getStream().position() < nameLimit;) {
			ListUtils.addAndGetIndex(this.names, PayloadIo.readPrefixedString(reader, true, false));
		}

		this.styleSet.writeTo(reader, context.sttb.plcfandRef);
		this.styleSet.readExtra(reader, context.flagGroup.atrdExtra.first, context.flagGroup.atrdExtra.second);
		this.numberSet.writeTo(reader, context.sttb.plcfandTxt);
		this.listEntries.writeTo(reader, context.sttb.plcfAtnBkf);
		this.extraEntries.writeTo(reader, context.sttb.plcfAtnBkl);
		this.levelTable.read(reader, context.sttb.sttbfAtnBkmk.first, context.sttb.sttbfAtnBkmk.second);
		// The list and extra tables get Integer.MAX_VALUE as their end position; empty tables are
		// left without one.
		capEntries(this.listEntries);
		capEntries(this.extraEntries);
		this.indexNames();
	}

	private static void capEntries(PositionTable table) {
		if (table.getCount() > 0) {
			table.setEnd(2147483647);
		}

	}

	private void indexNames() {
		for (int i = 0; i < this.listEntries.size(); ++i) {
			PairRecord pair = (PairRecord) this.listEntries.itemAt(i);
			// Maps each entry's low value to its position in listEntries.
			this.sortedIndex.put(pair.low, i);
		}

	}

	void write(StreamContext context, BinaryWriter writer) throws Exception {
		context.sttb.grpXstAtnOwners.first = (int) writer.getStream().position();
		Iterator iterator = this.names.iterator();

		String name;
		while (iterator.hasNext()) {
			name = (String) iterator.next();
			// Each name is written through writeLimitedString with a limit of 55.
			PayloadIo.writeLimitedString(name, 55, writer, true, false);
		}

		context.sttb.grpXstAtnOwners.second = (int) writer.getStream().position() - context.sttb.grpXstAtnOwners.first;
		context.sttb.plcfandRef.first = (int) writer.getStream().position();
		context.sttb.plcfandRef.second = this.styleSet.writeItems(writer);
		context.flagGroup.atrdExtra.first = (int) writer.getStream().position();
		context.flagGroup.atrdExtra.second = this.styleSet.writeExtra(writer);
		context.sttb.plcfandTxt.first = (int) writer.getStream().position();
		context.sttb.plcfandTxt.second = this.numberSet.writeItems(writer);
		// Must come before listEntries is written, since it rewrites each entry's low field.
		this.resolveIndexes();
		context.sttb.plcfAtnBkf.first = (int) writer.getStream().position();
		context.sttb.plcfAtnBkf.second = this.listEntries.writeItems(writer);
		context.sttb.plcfAtnBkl.first = (int) writer.getStream().position();
		context.sttb.plcfAtnBkl.second = this.extraEntries.writeItems(writer);
		context.sttb.sttbfAtnBkmk.first = (int) writer.getStream().position();
		context.sttb.sttbfAtnBkmk.second = this.levelTable.write(writer);
	}

	/**
	 * If setIndex(pc, 7) gave id 2, an entry whose level is 7 gets low 2. A level with no setIndex
	 * call throws IllegalStateException.
	 */
	private void resolveIndexes() {
		for (int i = 0; i < this.listEntries.size(); ++i) {
			PairRecord pair = (PairRecord) this.listEntries.itemAt(i);
			int index = this.reverseIndex.get(this.getLevel(i));
			if (CffOperatorTable.isMissingValue(index)) {
				throw new IllegalStateException();
			}

			pair.low = index;
		}

	}

	String nameAt(int index) {
		// An index outside the list gives the empty string.
		return index >= 0 && index < this.names.size() ? this.names.get(index) : "";
	}

	void addEntry(int index, FieldNode descriptor) {
		TableRecord record = new TableRecord();
		record.name = descriptor.getInitials();
		record.panose = descriptor.getDateValue();
		// charset is the author's position in names, appending new authors: with names [A, B],
		// author C gives 2 and names becomes [A, B, C].
		record.charset = this.names.indexOf(descriptor.getAuthor());
		if (record.charset < 0) {
			record.charset = this.names.size();
			ListUtils.addAndGetIndex(this.names, descriptor.getAuthor());
		}

		// family is the revision only when the descriptor is done, otherwise -1.
		record.family = descriptor.isDone() ? descriptor.getRevision() : -1;
		this.styleSet.add(index, record);
	}

	void clearAt(int index) {
		this.numberSet.add(index, null);
	}

	/**
	 * Adds the entry and its level together so the i-th level stays paired with the i-th entry for
	 * getLevel.
	 */
	void addListEntry(int entityIndex, int level) {
		this.listEntries.add(entityIndex, new PairRecord());
		this.levelTable.add(level);
	}

	/**
	 * Adds an item-less position to extraEntries and maps index to that position's id, which
	 * resolveIndexes looks up by level.
	 */
	void setIndex(int pc, int index) {
		int id = this.extraEntries.add(pc, null);
		this.reverseIndex.put(index, id);
	}

	StyleSet getStyles() {
		return this.styleSet;
	}

	PlcfBase getNumbers() {
		return this.numberSet;
	}

	ListNumberFactory getListEntries() {
		return this.listEntries;
	}

	PlcfBase getExtras() {
		return this.extraEntries;
	}

	int getLevel(int entityIndex) {
		return this.levelTable.getId(entityIndex);
	}

	/**
	 * Finds the list entry whose low value was index at read time and returns its level; an
	 * unknown index throws IllegalArgumentException.
	 */
	int getEndCp(int index) {
		int entityIndex = this.sortedIndex.get(index);
		if (CffOperatorTable.isMissingValue(entityIndex)) {
			throw new IllegalArgumentException("Parameter name: endIndex");
		} else {
			return this.getLevel(entityIndex);
		}
	}
}
