package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

/**
 * A record of two unsigned 16-bit values.
 */
class PairRecord implements Writable {
	
	int low; // unsigned short
	int high; // unsigned short
	
	
	PairRecord() {
		
	}
	
	
	PairRecord(BinaryReader reader) throws Exception {
		
		// Masking keeps both values in 0..65535; write emits them in the same low, high order.
		this.low = reader.readUnsignedShort() & 0xFFFF;
		this.high = reader.readUnsignedShort() & 0xFFFF;
	}
	
	
	@Override
	public void write(BinaryWriter writer) throws Exception {
		
		writer.writeShort(this.low);
		writer.writeShort(this.high);
	}
}
