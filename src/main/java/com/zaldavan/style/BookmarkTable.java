/*
 * Keeps a document's bookmarks as two position tables, starts in entries and ends in labels, plus
 * the list of names and a name-to-start index. Each start links to its end through its owner
 * index. Reading loads the names, then the end positions as empty labels, then the start cells,
 * which name both the start and its end label. Building goes through addBookmark followed by
 * addBookmarkLabel for the same name, and merge shifts another table's bookmarks into this one.
 * write stores each structure's stream offset and length back into context.sttb.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.KeywordIdMap;
import imaging.ListUtils;

class BookmarkTable {
	private ArrayList<String> names;
	private PlcfBase entries;
	private PlcfBase labels;
	private KeywordIdMap nameIndex;

	BookmarkTable() {
		this.names = new ArrayList();
		this.entries = new PlcfBase(0);
		this.labels = new PlcfBase(0);
		this.nameIndex = new KeywordIdMap(false);
	}

	/**
	 * The order of the steps matters: names must be loaded before the start cells, and the labels
	 * before the starts, because NameReader takes each name by position and sets the name on an
	 * existing label.
	 */
	BookmarkTable(StreamContext context, BinaryReader reader) throws Exception {
		this.names = new ArrayList();
		this.entries = new PlcfBase(0);
		this.labels = new PlcfBase(0);
		this.nameIndex = new KeywordIdMap(false);
		// Fills names from the sttbfBkmk range; the i-th name later goes to the i-th start cell.
		StringListWriter.writeStrings(reader, context.sttb.sttbfBkmk, this.names);
		reader.getStream().seek(context.sttb.plcfBkl.first, 0);
		// End cells carry no data, so this only creates an unnamed label at each end position.
		PlcReader.read(reader, context.sttb.plcfBkl.second, 0, new LabelReader(this), "Plcfbkl");
		reader.getStream().seek(context.sttb.plcfBkf.first, 0);
		// Each start cell carries four bytes: a signed short label index and unsigned short flags,
		// which NameReader reads.
		PlcReader.read(reader, context.sttb.plcfBkf.second, 4, new NameReader(this), "Plcfbkf");
		// Closes both tables with Integer.MAX_VALUE as a trailing position after the cells read.
		this.entries.addPosition(2147483647);
		this.labels.addPosition(2147483647);
		this.clampEnds(context);
	}

	// Moves bookmark ends that lie past the text back inside it.
	private void clampEnds(StreamContext context) {
		// For textLength 100, an end at 120 that belongs to a start inside the text is moved to
		// range.getEnd() - 1, which is 99.
		IntRange2 range = new IntRange2(0, context.textLength);

		for (int i = 0; i < this.entries.size(); ++i) {
			if (range.contains(this.startCp(i))) {
				BookmarkEntry2 entry = this.getBookmark(i);
				int labelIndex = entry.getOwnerIndex();
				if (!range.contains(this.endCp(labelIndex))) {
					this.labels.setPosition(labelIndex, range.getEnd() - 1);
				}
			}
		}

	}

	/**
	 * Each pair gets the stream position before writing as its first value and the return value as
	 * its second; a table with no items writes nothing and records length 0.
	 */
	void write(StreamContext context, BinaryWriter writer, int bookmarkEnd) throws Exception {
		context.sttb.sttbfBkmk.first = (int) writer.getStream().position();
		context.sttb.sttbfBkmk.second = StringListWriter.countItems(writer, this.names);
		context.sttb.plcfBkf.first = (int) writer.getStream().position();
		context.sttb.plcfBkf.second = this.writeStarts(writer, bookmarkEnd);
		context.sttb.plcfBkl.first = (int) writer.getStream().position();
		context.sttb.plcfBkl.second = this.writeEnds(writer, bookmarkEnd);
	}

	/**
	 * Starts are merged before ends because addBookmarkLabel finds its start through the name
	 * index. For textOffset 500, a part start at 12 lands at 512.
	 */
	void merge(BookmarkTable part, int textOffset) {
		int i;
		int startCp;
		BookmarkEntry2 entry;

		for (i = 0; i < part.entries.size(); ++i) {
			startCp = part.startCp(i);
			entry = part.getBookmark(i);
			this.addBookmark(textOffset + startCp, entry.getName(), entry.getFlags());
		}

		for (i = 0; i < part.labels.size(); ++i) {
			int partEndCp = part.endCp(i);
			BookmarkLabel label = part.getBookmarkLabel(i);
			this.addBookmarkLabel(textOffset + partEndCp, label.getLabel());
		}

	}

	private int startCp(int index) {
		return this.entries.positionAt(index);
	}

	private int endCp(int index) {
		return this.labels.positionAt(index);
	}

	BookmarkEntry2 getBookmark(int index) {
		return (BookmarkEntry2) this.entries.itemAt(index);
	}

	BookmarkLabel getBookmarkLabel(int index) {
		return (BookmarkLabel) this.labels.itemAt(index);
	}

	/**
	 * The new start gets owner index -1 and is indexed by name, so a later addBookmarkLabel with
	 * this name can link to it.
	 */
	void addBookmark(int pc, String name, int flags) {
		ListUtils.addAndGetIndex(this.names, name);
		// Masks flags to their low 16 bits: 0x12345 becomes 0x2345.
		int index = this.entries.add(pc, new BookmarkEntry2(name, -1, flags & '\uffff'));
		this.nameIndex.put(name, index);
	}

	void addBookmarkLabel(int endPc, String name) {
		int labelIndex = this.labels.add(endPc, new BookmarkLabel(name));
		// Stores the new label's index as the owner index of the start with the same name.
		this.getBookmark(this.indexOfName(name)).setOwnerIndex(labelIndex);
	}

	/**
	 * Writes every start position, then bookmarkCount as the closing position, then two shorts per
	 * start: owner index and flags. With starts at 5 and 9 and bookmarkCount 40 it writes 5, 9, 40
	 * and then the two pairs; the byte count written is returned.
	 */
	private int writeStarts(BinaryWriter writer, int bookmarkCount) throws Exception {
		if (this.entries.size() == 0) {
			return 0;
		} else {
			long startOffset = writer.getStream().position();
			int i;

			for (i = 0; i < this.entries.size(); ++i) {
				writer.writeInt(this.startCp(i));
			}

			writer.writeInt(bookmarkCount);

			for (i = 0; i < this.entries.size(); ++i) {
				BookmarkEntry2 entry = this.getBookmark(i);
				writer.writeShort((short) entry.getOwnerIndex());
				writer.writeShort(entry.getFlags());
			}

			return (int) (writer.getStream().position() - startOffset);
		}
	}

	/**
	 * Same layout as writeStarts without any per-item data: end positions, then bookmarkCount.
	 */
	private int writeEnds(BinaryWriter writer, int bookmarkCount) throws Exception {
		if (this.labels.size() == 0) {
			return 0;
		} else {
			long startOffset = writer.getStream().position();

			for (int i = 0; i < this.labels.size(); ++i) {
				writer.writeInt(this.endCp(i));
			}

			writer.writeInt(bookmarkCount);
			return (int) (writer.getStream().position() - startOffset);
		}
	}

	/**
	 * Returns -1 when the name was never added.
	 */
	private int indexOfName(String name) {
		int index = this.nameIndex.get(name);
		return KeywordIdMap.isMissing(index) ? -1 : index;
	}

	PlcfBase getStarts() {
		return this.entries;
	}

	PlcfBase getEnds() {
		return this.labels;
	}

	private class NameReader implements CellCallback {
		private BookmarkTable owner;

		public NameReader(BookmarkTable owner) {
			this.owner = owner;
		}

		@Override
		public void onCell(BinaryReader reader, int pc, int cellLength) throws Exception {
			// entries.size() counts the cells added so far, so the i-th cell takes the i-th name.
			String name = this.owner.names.get(this.owner.entries.size());
			// Signed read: the label index goes into the start as is.
			short labelIndex = reader.readShort();
			int flags = reader.readUnsignedShort() & 0xffff;
			BookmarkEntry2 entry = new BookmarkEntry2(name, labelIndex, flags & '\uffff');
			this.owner.entries.add(pc, entry);
			// The end label named by the cell takes this bookmark's name, so that label must
			// already exist.
			this.owner.getBookmarkLabel(labelIndex).setLabel(name);
		}
	}

	private class LabelReader implements CellCallback {
		private BookmarkTable owner;

		public LabelReader(BookmarkTable owner) {
			this.owner = owner;
		}

		@Override
		public void onCell(BinaryReader reader, int pc, int cellLength) {
			// The label name stays null until NameReader fills it in.
			this.owner.labels.add(pc, new BookmarkLabel());
		}
	}
}
