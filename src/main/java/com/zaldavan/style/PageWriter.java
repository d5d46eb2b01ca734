package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.ByteBuffer2;
import imaging.CffOperatorTable;
import imaging.Checks;
import imaging.ByteCodec;

/**
 * Represents a page containing a table and runtime data.
 */
abstract class PageWriter {
	
	private CffOperatorTable bitmap = new CffOperatorTable();
	private PlcfBase table;
	private ByteBuffer2 buffer;
	private BinaryWriter output;
	
	/** 
	 * Where we are in the page. This goes backwards from offset 510 as item data is written.
	 */
	private int freeOffset;


	/**
	 * Create the page.
	 */
	PageWriter(int indexSize) {
		
		this.table = new PlcfBase(indexSize);
		this.buffer = new ByteBuffer2(512);
		this.output = new BinaryWriter(this.buffer, ByteCodec.getUnicode());
		this.freeOffset = 510;
	}
	
		
	/**
	 * Attempt to add content to this page.
	 */
	boolean tryAdd(int firstCp, int limitCp, EncodeTarget target) throws Exception {
		
		// Targets with equal hash codes share one stored item, so a repeat adds only a table
		// entry.
		int hashCode = target.hashCode();
		int itemOffset = this.bitmap.get(hashCode);
		
		if (!CffOperatorTable.isMissingValue(itemOffset)) {
			
			// A repeated item still needs room for one more table entry.
			if (!hasRoomFor(0))
				return false;
		}
		else {
			
			itemOffset = 0;
			
			int itemSize = target.getCode(true);
			
			// Item data stays 2-byte aligned because its offset is stored halved, e.g. 7 bytes
			// take 8, and offset 502 is stored as 251.
			if (Checks.isOdd(itemSize))
				itemSize += 1;
			
			if (!hasRoomFor(itemSize))
				return false;
				
			// Zero-size items write nothing and get offset 0.
			if (itemSize > 0) {
				
				this.freeOffset -= itemSize;
				
				this.buffer.seek(this.freeOffset, 0);
				
				target.writeTo(this.output, true);
				
				itemOffset = this.freeOffset / 2;
				this.bitmap.put(hashCode, itemOffset);
			}
		}
		
		this.table.add(firstCp, limitCp, createEntry(itemOffset));
		
		return true;
	}


	/**
	 * Called to get the runtime data of this page.
	 */
	protected abstract Object createEntry(int itemOffset);

		
	/**
	 * Writes the table and the entry count into the page buffer and returns the page bytes.
	 */
	RangedBytes finish() throws Exception {
		
		// Write the table
		this.buffer.seek(0L, 0);
		
		this.table.writeItems(this.output);
		
		// Write the entry count 
		this.buffer.seek(511L, 0);
		// Written at byte 511; the cast keeps only the low 8 bits of the count.
		this.output.writeByte((byte)this.table.getItemCount());
		
		return new RangedBytes(this.table.getStart(), this.table.getEnd(), this.buffer.toArray());
	}


	int getFreeSpace() {
		
		// Free space is the gap between the table, growing up from 0, and item data, growing down
		// from freeOffset.
		return this.freeOffset - this.table.getDataSize();
	}
	
	
	private boolean hasRoomFor(int contentSize) {
		
		return getFreeSpace() >= this.table.getItemSize() + contentSize;
	}
}
