/*
 * Holds the footnote or endnote tables of a document: refs maps reference positions to
 * auto-numbering flags, and texts marks where each note's text begins. Loading picks the footnote
 * sections of ctx.sttb for type 0 and the endnote sections for any other type. write serializes
 * refs and then texts, and stores both offsets and counts back into the pair of sections that
 * matches the type.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class NoteProperties {

	NoteProperties(int subDocType, StreamContext ctx, BinaryReader table)
			throws Exception {
		this(subDocType);
		// Any type other than 0 reads endnote sections here, while write accepts only 0 and 1.
		boolean footnotes = (subDocType == 0) ;
		refs.writeTo(table, footnotes ? ctx.sttb.plcffndRef
				: ctx.sttb.plcfendRef);
		texts.writeTo(table, footnotes ? ctx.sttb.plcffndTxt
				: ctx.sttb.plcfendTxt);
	}

	NoteProperties(int noteType) {
		this.noteType = noteType;
		refs = new NoteRefs();
		texts = new PlcfBase(0);
	}

	void write(StreamContext ctx, BinaryWriter table)
			throws Exception {
		// Each section pairs the table position before writing with the count returned by
		// writeItems.
		int refOffset = (int) table.getStream().position();
		int refCount = refs.writeItems(table);
		CountedSection ref=new CountedSection(refOffset,refCount);
		int textsOffset = (int) table.getStream().position();
		int textCount = texts.writeItems(table);
		CountedSection text=new CountedSection(textsOffset,textCount);
		switch (noteType) {
		case 0:
			ctx.sttb.plcffndRef = ref;
			ctx.sttb.plcffndTxt = text;
			break;
		case 1:
			ctx.sttb.plcfendRef = ref;
			ctx.sttb.plcfendTxt = text;
			break;
		default:
			throw new IllegalStateException("Unknown footnote type.");
		}
	}

	/** Вернуть элемент*/
	NoteRange getRange(int startPos) {
		// Ref index id selects text positions id and id+1 as start and limit, so texts needs one
		// more position than refs has notes. A start that is not found gives null.
		int id = refs.findIndex(startPos);
		if (id < 0)
			return null;
		return new NoteRange(texts.positionAt(id),
				texts.positionAt(id + 1), refs.getEntry(id).autoNumbered);
	}

	/** Задать автонумерацию*/
	void setAutoNumber(int startPos, boolean value) {
		NoteFlag note=new NoteFlag();
		note.autoNumbered=value;
		// Adds a new flag entry at startPos rather than changing an existing one.
		refs.add(startPos, note);
	}

	void removeNote(int startPos) {
		// Inserts a position at startPos into texts with a null item.
		texts.add(startPos, null);
	}

	static int getNoteIdSize(int dataFormat) {
		// 1 for data format 0, 4 for every other format.
		return dataFormat == 0?1:4;
	}

	/** Сноски */
	NoteRefs getRefs() {
		return refs;
	}

	/** Тексты сносок */
	PlcfBase getTexts() {
		return texts;
	}


	/** Тип сноски*/
	private int noteType;

	/** Сноски*/
	private NoteRefs refs;

	/** Тексты сносок*/
	private PlcfBase texts;
}
