package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.ByteEncoder;

/**
 * A URL moniker: the byte length of the address, then the address as a null-terminated Unicode
 * string.
 */
class StringPayload extends StorageEntry {

	/**
	 * Written as given, with no checking here.
	 */
	private String url;

	StringPayload(String url) {
		this.url = url;
	}

	void writeTo(BinaryWriter writer) throws Exception {
		PayloadIo.writeLengthPrefixedAnsi(url, writer);
	}

	ByteEncoder getGuid() {
		return guidThird;
	}
}
