package com.zaldavan.style;

import imaging.BinaryReader;

abstract class ReaderBase {
	
	private BinaryReader reader;
	
	/** Stream position at construction. */
	private long offset;
	
	/** The byte read at offset 511. */
	private int flags;
	
	
	ReaderBase(BinaryReader reader) throws Exception {
		
		this.reader = reader;
		
    	this.offset = reader.getStream().position();
		
    	// Read the byte at offset 511, then restore the position
    	reader.getStream().seek(511L, 1);
    	
    	this.flags = reader.readUnsignedByte() & 0xFF;
    	
    	// Restoring the position lets subclasses read from where the caller left the stream, not
    	// from after the peeked byte.
    	reader.getStream().seek(this.offset, 0);
	}
	
	
	protected long getOffset() {
		
		return this.offset;
	}
	
	protected int getFlags() {
		
		return this.flags;
	}
	
	protected BinaryReader getReader() {
		
		return this.reader;
	}
}
