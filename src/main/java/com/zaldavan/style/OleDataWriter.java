/*
 * Buffers what the subclass writes in writeData and adds it to the given storage under the
 * subclass's stream name.
 */
package com.zaldavan.style;

abstract class OleDataWriter
{
	void write(imaging.OleStorage nestedStorage) throws Exception
	{
		imaging.ByteBuffer2 dataStream = new imaging.ByteBuffer2();
		
		writeData(new imaging.BinaryWriter(dataStream));
		
		nestedStorage.addStream(getStreamName(), dataStream);
	}

	protected abstract void writeData(imaging.BinaryWriter writer) throws Exception;

	protected abstract String getStreamName();
}
