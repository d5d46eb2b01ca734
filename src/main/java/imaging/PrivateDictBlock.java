/*
 * Copies a Private DICT block as raw bytes and writes them back unchanged.
 */
package imaging;

class PrivateDictBlock {

	private byte[] bytes;

	private PrivateDictBlock() {
	}

	public static PrivateDictBlock read(OffsetReader reader) throws Exception {

		PrivateDictBlock block = new PrivateDictBlock();
		reader.readShort();
		reader.readShort();
		short size = reader.readShort();
		reader.readUShort();
		// The third value read gives how many bytes to copy. The copy starts 4 bytes before the
		// position reached after the header reads.
		reader.getStream().setPosition(reader.getStream().position() - 4);
		block.bytes = reader.readBytes(size);
		return block;

	}

	public void write(OffsetWriter writer) throws Exception {
		writer.writeBytes(this.bytes);
	}

	public int byteSize() {
		return this.bytes.length;
	}

}
