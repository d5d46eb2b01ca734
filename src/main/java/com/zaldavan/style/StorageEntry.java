/*
 * Base for binary storage records: subclasses write their body through writeTo and name the GUID
 * that precedes it, picking from three shared GUID encoders.
 */
package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.ByteEncoder;

abstract class StorageEntry {
	
	protected static ByteEncoder guidFirst = new ByteEncoder("00000303-0000-0000-C000-000000000046");
	protected static ByteEncoder guidSecond = new ByteEncoder("00000304-0000-0000-C000-000000000046");
	protected static ByteEncoder guidThird = new ByteEncoder("79EAC9E0-BAF9-11CE-8C82-00AA004BA90B");

//	生成二进制流
	abstract void writeTo(BinaryWriter writer) throws Exception;

	abstract ByteEncoder getGuid();
}
