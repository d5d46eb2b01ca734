/*
 * Reads the 8-byte type and size prefix of each record and remembers where the record ends, so
 * seekToEnd can skip whatever the handler left unread. A header at 100 with size 36 ends at 136.
 */
package imaging;

class RecordHeader {

	private int type;
	private long size;
	private long endOffset;
	private BinaryRecordReader reader;
	
	public RecordHeader(BinaryRecordReader reader) {
		this.reader = reader;
	}
	
	public void readHeader() throws Exception{
		long position = this.reader.getStream().position();
		this.type = this.reader.readInt();
		this.size = this.reader.readUnsignedInt() & 0xFFFFFFFFL;
		this.endOffset = position + this.size;
	}
	
	public void seekToEnd() throws Exception {
		this.reader.getStream().setPosition(this.endOffset);
	}
	
	public int getType() {
		return this.type;
	}
	
	public long getSize() {
		return this.size;
	}
}
