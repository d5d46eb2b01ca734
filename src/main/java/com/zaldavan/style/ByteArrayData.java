package com.zaldavan.style;

import imaging.*;

class ByteArrayData extends BinaryRecord {
	ByteArrayData(byte[] data) {
		super(data);
	}

	ByteArrayData(BinaryReader reader) throws Exception {
		// Length-prefixed block: the count is read first, then that many bytes.
		parseFrom(reader.readBlock(reader.readCount()));
	}

	void parseFrom(BinaryWriter writer) throws Exception {
		parseFrom(writer, false);
	}
}
