/*
 * Groups three stores of shape and text-box tables for one sub-document kind: type 0 uses the main
 * sections of ctx.sttb and type 2 the header sections. Loading reads each store from its section.
 * write serializes the stores in the same order, header, footer, then detail, and stores each
 * resulting offset and count back into the sections picked by the same type.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class SubDocumentTables {

	SubDocumentTables(int subDocType) {
		// Only types 0 and 2 are accepted, so the later two-way choices between section sets need
		// no further check.
		if (subDocType != 0 && subDocType != 2)
			throw new IllegalArgumentException("subDocType");
		this.docType = subDocType;
		headerStore = new HeaderStore();
		footerStore = new FooterStore();
		detailStore = new DetailStore();
	}

	SubDocumentTables(int subDocType, StreamContext ctx,BinaryReader table) throws Exception {
		this(subDocType);
		boolean mainDoc=(docType == 0);
		CountedSection headerSection =mainDoc ? ctx.sttb.plcSpaMom
					: ctx.sttb.plcSpaHdr;
		headerStore.read(table, headerSection);
		CountedSection see = mainDoc ? ctx.sttb.plcftxbxTxt
					: ctx.sttb.plcfHdrtxbxTxt;
		footerStore.read(table, see);
		CountedSection section = mainDoc ? ctx.sttb.plcfTxbxBkd
					: ctx.sttb.plcfTxbxHdrBkd;
		detailStore.read(table, section);
	}

	HeaderStore getHeaderStore() {
		return headerStore;
	}



	FooterStore getFooterStore() {
		return footerStore;
	}



	DetailStore getDetailStore() {
		return detailStore;
	}



	void write(StreamContext ctx, BinaryWriter table)
			throws Exception {
		// Each section pairs the table position before writing with the count returned by the
		// store's write.
		int headersOffset = (int) table.getStream().position();
		int headersCount = headerStore.write(table);
		CountedSection headerSection = new CountedSection(headersOffset, headersCount);
		int re17Offset = (int) table.getStream().position();
		int see17Count = footerStore.write(table);
		CountedSection see=new CountedSection(re17Offset,see17Count);
		int detailsOffset = (int) table.getStream().position();
		int detailsCount = detailStore.write(table);
		CountedSection details=new CountedSection(detailsOffset,detailsCount);
		if (docType == 0) {
			ctx.sttb.plcSpaMom = headerSection;
			ctx.sttb.plcftxbxTxt = see;
			ctx.sttb.plcfTxbxBkd = details;
		} else {
			ctx.sttb.plcSpaHdr = headerSection;
			ctx.sttb.plcfHdrtxbxTxt = see;
			ctx.sttb.plcfTxbxHdrBkd = details;
		}
	}

	/** Искать индекс*/
	ShapeRecord2 findByIndex(int index) {
		// An index the header store does not find gives null.
		int id = headerStore.findIndex(index);
		return (id < 0) ? null : headerStore.getEntry(id);
	}

	/** Найти */
	StyledRange findNoteByTag(int tag) {
		// Linear scan for the first footer entry whose spacingY equals tag. Its range runs from
		// its position to the next one, and no match gives null.
		for (int i = 0; i < footerStore.getItemCount(); ++i) {
			TableDimensions dim = footerStore.getEntry(i);
			if (dim.spacingY == tag) {
				return new StyledRange(footerStore.getPosition(i),
						footerStore.getPosition(i + 1), dim);
			}
		}
		return null;
	}

	private HeaderStore headerStore;

	private FooterStore footerStore;

	private DetailStore detailStore;

	private int docType;
}
