/*
 * Reads a chain of 512-byte sectors into the inherited list of unsigned 32-bit entries and later
 * writes those entries back out with marker entries and the sector chain that locates them.
 * writeBlocks fills the list from the sectors that params names. finish appends the list's data at
 * the current stream position, updates params.sectorCount and then writes the chain.
 */
package imaging;

class BlockWriter extends UInt32Array {

	private ByteSink stream;
	private WriteParams params;



	BlockWriter( ByteSink stream, WriteParams params)
	{
		super();
		this.stream = stream;
		this.params = params;
	}

	void writeBlocks() throws Exception
	{
		UInt32Array sectors=SectorChains.readSectorChain(this.stream, this.params.sectorCount, this.params.firstDifatSector, this.params.difatSectorCount);
		byte[] blockBuffer=new byte[512];
		ByteBuffer2 bb=new ByteBuffer2(blockBuffer);
		BinaryReader sr=new BinaryReader(bb,ByteCodec.getUnicode());
		// The index is compared as an unsigned 32-bit value against sectorCount. Each pass reads
		// one whole sector at the offset that its chain entry gives.
		for( long sectorIndex=0; (sectorIndex & 0xffffffffL) < this.params.sectorCount; sectorIndex += 1 )
		{
			this.stream.setPosition(Alignment.toOffset(sectors.get(sectorIndex), true));
			this.stream.read(blockBuffer,0,512);
			// Rewinds the reader over the refilled buffer so each sector's entries are read from
			// its first byte.
			sr.getStream().setPosition(0L);
			// A 512-byte block holds 128 four-byte entries.
			for( int i=0; i < 128; i++)
				this.addUInt32(sr.readUnsignedInt());
		}
	}

	void finish() throws Exception
	{
		ByteBuffer2 writtenData=super.write();
		BinaryWriter w=new BinaryWriter(this.stream,ByteCodec.getUnicode());
		// Taken before anything is written, so the chain written at the end starts where the entry
		// data begins.
		long fullDataStart=Alignment.fromOffset(stream.position(),true);
		int entriesCount=super.count();
		// Sectors for the entries plus the sectors that describe these sectors.
		int fatSectorCount = Checks.divideRoundUp(entriesCount + Checks.divideRoundUp(entriesCount,
			128),128);

		this.stream.write(writtenData.toArray(),0,(int)writtenData.length());

		// One marker value for each sector that holds the table itself.
		for( int i=0; i < fatSectorCount; i++)
			w.writeInt(4294967293L);

		int sectorChainEntries = Checks.divideRoundUp(entriesCount + fatSectorCount, 128);
		// Beyond 109 sectors extra DIFAT sectors are needed.
		if(sectorChainEntries > 109)
		{
			// Example: 14000 entries give 111 table sectors and 111 chain entries. The 2 entries
			// beyond 109 need one extra sector, and its two markers raise the count to 14113
			// entries, which is still 111 sectors.
			int difatCount = Checks.divideRoundUp(sectorChainEntries - 109,
			127);
			int i = 0;
			for(i=0;i<difatCount;i++)
				w.writeInt(4294967293L);
			for(i=0;i<difatCount;i++)
				w.writeInt(4294967292L);
			sectorChainEntries = Checks.divideRoundUp(entriesCount + fatSectorCount + 2 * difatCount, 128);
		}
		// The recomputed count is stored so writeSectorChain sees the new table size.
		this.params.sectorCount = sectorChainEntries;
		Alignment.padTo512(w);
		SectorChains.writeSectorChain(this.stream,fullDataStart,sectorChainEntries,this.params);
	}
}
