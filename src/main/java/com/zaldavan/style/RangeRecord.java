/*
 * Record of an unsigned 16-bit index followed by a signed 16-bit length, read and written in that
 * order.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class RangeRecord implements Writable {
	
	int index; // unsigned short
	int length; // signed short
	
	RangeRecord() {
		
	}
	
	
	RangeRecord(BinaryReader reader) throws Exception {
		
		this.index = reader.readUnsignedShort() & 0xFFFF;
		// The sign is kept, so the bytes 0xFFFF read as -1 here but as 65535 for index.
		this.length = reader.readShort();
	}
	
	
	@Override
	public void write(BinaryWriter writer) throws Exception {
		
		writer.writeShort(this.index);
		writer.writeShort((short)this.length);
	}
}
