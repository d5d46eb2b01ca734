package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class SubDocumentTables {

	SubDocumentTables(int subDocType) {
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
		CountedSection headerSection =mainDoc ? ctx.tables.mainHeaders
					: ctx.tables.subHeaders;
		headerStore.read(table, headerSection);
		CountedSection see = mainDoc ? ctx.tables.mainFooters
					: ctx.tables.subFooters;
		footerStore.read(table, see);
		CountedSection section = mainDoc ? ctx.tables.mainDetails
					: ctx.tables.subDetails;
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
			ctx.tables.mainHeaders = headerSection;
			ctx.tables.mainFooters = see;
			ctx.tables.mainDetails = details;
		} else {
			ctx.tables.subHeaders = headerSection;
			ctx.tables.subFooters = see;
			ctx.tables.subDetails = details;
		}
	}

	/** Искать индекс*/
	ShapeRecord2 findByIndex(int index) {
		int id = headerStore.findIndex(index);
		return (id < 0) ? null : headerStore.getEntry(id);
	}

	/** Найти */
	StyledRange findNoteByTag(int tag) {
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
