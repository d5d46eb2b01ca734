/*
 * Packs entries into pages made by createPage, starting a fresh page whenever the current one
 * rejects an entry. On write, every finished page is written to the sink, and a table maps each
 * page's start-to-end range to that page's index in the sink.
 */
package com.zaldavan.style;

import imaging.ByteSink;
import imaging.Cast;
import imaging.ListUtils;

import java.util.ArrayList;

abstract class PageAllocator {
	
	private PageWriter currentPage;
	private ArrayList pages = new ArrayList();
	

	PageAllocator() {
		
		// The abstract createPage runs from this constructor, before subclass fields are set, so
		// it must not depend on them.
		this.currentPage = createPage();
	}

	
	/**
	 * Creates a new page writer.
	 */
	protected abstract PageWriter createPage();

	
	/**
	 * Adds an entry, starting a new page when the current one is full.
	 */
	void addEntry(int startIndex, int endIndex, EncodeTarget target) throws Exception {
		
		if (!this.currentPage.tryAdd(startIndex, endIndex, target)) {
			
			// The full page is closed before a new one is started. If even an empty page cannot
			// take the entry, an exception is thrown.
			flushPage();
			
			this.currentPage = createPage();
			
			if (!this.currentPage.tryAdd(startIndex, endIndex, target))
				throw new IllegalStateException("Cannot add PX to the FKP.");
		}
	}

	
	PlcfBase write(ByteSink sink) throws Exception {
		
		// Flush the current page
		flushPage();
		
		// Write the table
		PlcfBase plcfText = new PlcfBase(4);
		
		for (int i = 0; i < this.pages.size(); i++) {
			
			RangedBytes fkpBuffer = Cast.as(this.pages.get(i), RangedBytes.class);
			
			// The page index is the sink position divided by 512; for example, a position of 1536
			// gives page 3.
			int pageOffset = (int)sink.position() / 512;
			
			sink.write(fkpBuffer.getData(), 0, fkpBuffer.getData().length);
			
			plcfText.add(fkpBuffer.getRange().getStart(), fkpBuffer.getRange().getEnd(), new IntValueWriter(pageOffset));
		}
		
		return plcfText;
	}


	private void flushPage() throws Exception {
		
		RangedBytes fkpBuffer = this.currentPage.finish();
		ListUtils.addAndGetIndex(this.pages, fkpBuffer);
		
		// No page is open after a flush, so addEntry must not be called after write.
		this.currentPage = null;
	}
}
