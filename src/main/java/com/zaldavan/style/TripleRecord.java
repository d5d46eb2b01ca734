/*
 * Reads and writes two unsigned 16-bit values and then one signed 16-bit value, in field order.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

/** 
 * A record of three 16-bit values.
 */
class TripleRecord implements Writable {
	
	int row; // ushort
	int column; // ushort
	int value; // signed short
	
	
	TripleRecord() {
		
	}
	
	
	TripleRecord(BinaryReader reader) throws Exception {
		
		this.row = reader.readUnsignedShort() & 0xFFFF;
		this.column = reader.readUnsignedShort() & 0xFFFF;
		// value keeps its sign, so the bytes 0xFFFF give -1, whereas row and column read the same
		// bytes as 65535.
		this.value = reader.readShort();
	}
	
	
	@Override
	public void write(BinaryWriter writer) throws Exception {
		
		writer.writeShort(this.row);
		writer.writeShort(this.column);
		writer.writeShort((short)this.value);
	}
}
