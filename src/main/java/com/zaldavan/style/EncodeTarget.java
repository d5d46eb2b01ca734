/*
 * A value that reports an integer code and writes itself to a binary writer.
 */
package com.zaldavan.style;

import imaging.BinaryWriter;

interface EncodeTarget
{
	int getCode(boolean write);

	void writeTo(BinaryWriter writer, boolean big) throws Exception;
}
