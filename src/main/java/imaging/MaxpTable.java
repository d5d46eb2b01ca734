package imaging;

/**
 * Maximum profile table: version 0.5 holds only the glyph count, version 1.0 adds thirteen 16-bit
 * limits.
 */
class MaxpTable extends ByteEncoder2
{
	long version;
    int numGlyphs;
	int maxPoints;
	int maxContours;
	int maxCompositePoints;
	int maxCompositeContours;
	int maxZones;
	int maxTwilightPoints;
	int maxStorage;
	int maxFunctionDefs;
	int maxInstructionDefs;
	int maxStackElements;
	int maxSizeOfInstructions;
	int maxComponentElements;
	int maxComponentDepth;
	
	
	MaxpTable(CodeReader reader) throws Exception
	{
		this.version = reader.readUInt32();
		this.numGlyphs = reader.readUInt16();
		
		//version 0.5
		if ((this.version & 0xFFFFFFFFL) == 0x00005000L)
		{
			return;
		}
		//version 1.0
		else if ((this.version & 0xFFFFFFFFL) == 0x00010000L)
		{
            this.maxPoints = reader.readUInt16();
			this.maxContours = reader.readUInt16();
			this.maxCompositePoints = reader.readUInt16();
			this.maxCompositeContours = reader.readUInt16();
			this.maxZones = reader.readUInt16();
			this.maxTwilightPoints = reader.readUInt16();
			this.maxStorage = reader.readUInt16();
			this.maxFunctionDefs = reader.readUInt16();
			this.maxInstructionDefs = reader.readUInt16();
			this.maxStackElements = reader.readUInt16();
			this.maxSizeOfInstructions = reader.readUInt16();
			this.maxComponentElements = reader.readUInt16();
			this.maxComponentDepth = reader.readUInt16();
		}		
		else
		{
			throw new UnsupportedOperationException("Unsupported maximum profile version.");
		}
	}
	
	@Override
	void writeTo(CodeWriter writer) throws Exception
	{
		writer.writeUInt32(this.version);
		// Fields are masked to 16 bits; values above 65535 are silently truncated.
		writer.writeUInt16(this.numGlyphs & 0xFFFF);
		
		//version 0.5
		if ((this.version & 0xFFFFFFFFL) == 0x00005000L)
		{
			return;
		}
				
		// Non-0.5 versions write all thirteen fields in the same order they were read.
		writer.writeUInt16(this.maxPoints & 0xFFFF);
		writer.writeUInt16(this.maxContours & 0xFFFF);
		writer.writeUInt16(this.maxCompositePoints & 0xFFFF);
		writer.writeUInt16(this.maxCompositeContours & 0xFFFF);
		writer.writeUInt16(this.maxZones & 0xFFFF);
		writer.writeUInt16(this.maxTwilightPoints & 0xFFFF);
		writer.writeUInt16(this.maxStorage & 0xFFFF);
		writer.writeUInt16(this.maxFunctionDefs & 0xFFFF);
		writer.writeUInt16(this.maxInstructionDefs & 0xFFFF);
		writer.writeUInt16(this.maxStackElements & 0xFFFF);
		writer.writeUInt16(this.maxSizeOfInstructions & 0xFFFF);
		writer.writeUInt16(this.maxComponentElements & 0xFFFF);
		writer.writeUInt16(this.maxComponentDepth & 0xFFFF);
	}
}
