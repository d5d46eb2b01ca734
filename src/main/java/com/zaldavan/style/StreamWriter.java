/*
 * Writes one StorageEntry as a length, its GUID bytes and then its body. The body is buffered
 * first so its size is known; the length counts the body plus 16 for the GUID plus 4, so a
 * 100-byte body gives 120.
 */
package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.ByteBuffer2;

class StreamWriter {

	static void writeStream(BinaryWriter stream, StorageEntry entry) throws Exception {
		ByteBuffer2 streamBuffer = new ByteBuffer2();
		//转化为二进制流
		entry.writeTo(new BinaryWriter(streamBuffer));
		//写入二进制
		stream.writeInt((int) streamBuffer.length() + 16 + 4);
		byte[] bytes = streamBuffer.toArray();
		stream.write(entry.getGuid().toByteArray());
		stream.write(bytes, 0, bytes.length);
	}
}
