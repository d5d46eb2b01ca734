/*
 * Writes a record holding an optional title and a text. The title goes out with code page 1251
 * after its length plus one, then come two fixed shorts and 20 zero bytes, then the text's encoded
 * bytes preceded by two length fields and a short 3.
 */
package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.ByteEncoder;
import imaging.Checks;
import imaging.ByteCodec;

class TextRecord extends StorageEntry {
	private String title;
	private String text;

	@Override
	void writeTo(BinaryWriter writer) throws Exception {
		writer.writeShort((short) 0);

		// An empty or missing title writes length 0 and no title bytes; a title "Memo" writes 5.
		if (Checks.hasText(title)) {
			writer.writeInt(title.length() + 1);
			PayloadIo.writeString(writer, title, 1251, false);
		} else {
			writer.writeInt(0);
		}

		writer.writeShort(65535);
		writer.writeShort(57005);
		writer.write(new byte[16]);
		writer.write(new byte[4]);

		byte[] bytes = ByteCodec.getUnicode().encode(text);
		// For n encoded bytes the first length is n + 6, covering the following int, the short and
		// the bytes; the second is n.
		writer.writeInt(bytes.length + 6);
		writer.writeInt(bytes.length);
		writer.writeShort(3);
		writer.write(bytes);
	}

	@Override
	ByteEncoder getGuid() {
		return guidFirst;
	}

	void setText(String value) {
		text = value;
	}
}
