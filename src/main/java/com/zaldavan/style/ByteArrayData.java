/*
 * Holds a byte array serialized as a 16-bit length followed by the bytes; the reading constructor
 * and write use the same layout.
 */
package com.zaldavan.style;

import imaging.*;

class ByteArrayData extends ByteBlock {
	ByteArrayData(byte[] data) {
		super(data);
	}

	ByteArrayData(BinaryReader reader) throws Exception {
		setData(reader.readBytes(reader.readShort()));
	}

	void write(BinaryWriter writer) throws Exception {
		writer.writeShort((short) getData().length);
		writer.write(getData());
	}
}
