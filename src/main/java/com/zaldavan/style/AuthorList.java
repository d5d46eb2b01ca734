/*
 * Keeps an author list in step with a list of header records, pairing entry i of entries with
 * author i of authors. Loading fills entries from the plcfWkb section of the table. writeTags then
 * turns each record's value into a name through the NameTable and resolves it against a base URI.
 * write stores each author back on its record as a new name id, serializes the records and records
 * their offset and length in plcfWkb. The add, appendAll and removeAt methods add to or remove
 * from both lists together.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ListUtils;
import imaging.UriUtils;

import java.util.ArrayList;

class AuthorList {

	AuthorList(){}

	AuthorList(StreamContext ctx, BinaryReader table) throws Exception {
		// An empty section leaves entries empty, so writeTags then finds nothing to resolve.
		if (ctx.sttb.plcfWkb.second==0)return;
		entries.writeTo(table, ctx.sttb.plcfWkb);
	}

	void writeTags(NameTable ids, String uri) throws Exception {
		for (int i = 0; i < entries.getItemCount(); ++i) {
			HeaderRecord record = (HeaderRecord)entries.getItem(i);
			int rId = record.getValue();
			String targetUri = ids.getName(rId);
			String author = UriUtils.resolveAgainstBase(uri, targetUri);
			ListUtils.addAndGetIndex(authors, author);
		}
	}

	void write(StreamContext ctx, NameTable ids, BinaryWriter stream)
			throws Exception {
		// Authors are read by entry index, so authors must hold at least as many items as entries
		// or ArrayList.get throws. With no authors nothing is written and plcfWkb keeps its old
		// values.
		if (authors.size() == 0)
			return;
		for (int i = 0; i < entries.getItemCount(); ++i) {
			HeaderRecord record = (HeaderRecord)entries.getItem(i);
			String targetUri = authors.get(i);
			int sURI=ids.addName(5, targetUri);
			record.setValue(sURI);
		}
		// The offset is taken before writing and the length is the position difference afterwards,
		// e.g. start 200 and end 248 give length 48.
		ctx.sttb.plcfWkb.first = (int) stream.getStream().position();
		entries.writeItems(stream);
		ctx.sttb.plcfWkb.second = (int) (stream.getStream().position() - ctx.sttb.plcfWkb.first);
	}

	/** Добавить автора*/
	void add(int index, NamedCommand info) {
		entries.add(index, new HeaderRecord());
		ListUtils.addAndGetIndex(authors, info.getLocation());
	}

	/** Добавить */
	void appendAll(AuthorList authorList, int basePos) {
		if (authorList.authorCount() == 0)
			return;
		for (int i = 0; i < authorList.authorCount(); ++i) {
			// Source positions are shifted by basePos, so an entry at position 10 appended with
			// basePos 500 lands at 510.
			int pos = authorList.entryList().getPosition(i)+ basePos;
			entries.add(pos, new HeaderRecord());
			ListUtils.addAndGetIndex(authors, authorList.authorAt(i));
		}
	}

	/** Удалить */
	void removeAt(int position) {
		// With no authors the call does nothing; otherwise the entry and the author at the same
		// position are removed together.
		if (authors.size() == 0)
			return;
		entries.removeAt(position);
		authors.remove(position);
	}

	/** Автор */
	String authorAt(int i) {
		// Indexes at or past the count give null rather than throwing.
		return (i>=authorCount())?null:authors.get(i);
	}

	HeaderList entryList() {
		return entries;
	}

	/** Количество*/
	int authorCount() {
		return authors.size();
	}

	private ArrayList<String> authors=new ArrayList<String>();

	private HeaderList  entries=new HeaderList();
}
