/*
 * Holds a font maximum-profile table, read field by field from a CodeReader and written back in
 * the same order by writeTo. Both read and write compare only the low 32 bits of the version.
 * 0x00005000 stops after the glyph count, 0x00010000 reads thirteen more limits, and any other
 * value makes the constructor throw UnsupportedOperationException. writeTo keeps only the low 16
 * bits of every count.
 */
package imaging;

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
	
	
	/**
	 * For the shorter version, every limit field keeps its default of 0.
	 */
	MaxpTable(CodeReader reader) throws Exception
	{
		this.version = reader.readLong();
		this.numGlyphs = reader.readIntLittleEndian();
		
		//version 0.5
		if ((this.version & 0xFFFFFFFFL) == 0x00005000L)
		{
			return;
		}
		//version 1.0
		else if ((this.version & 0xFFFFFFFFL) == 0x00010000L)
		{
            this.maxPoints = reader.readIntLittleEndian();
			this.maxContours = reader.readIntLittleEndian();
			this.maxCompositePoints = reader.readIntLittleEndian();
			this.maxCompositeContours = reader.readIntLittleEndian();
			this.maxZones = reader.readIntLittleEndian();
			this.maxTwilightPoints = reader.readIntLittleEndian();
			this.maxStorage = reader.readIntLittleEndian();
			this.maxFunctionDefs = reader.readIntLittleEndian();
			this.maxInstructionDefs = reader.readIntLittleEndian();
			this.maxStackElements = reader.readIntLittleEndian();
			this.maxSizeOfInstructions = reader.readIntLittleEndian();
			this.maxComponentElements = reader.readIntLittleEndian();
			this.maxComponentDepth = reader.readIntLittleEndian();
		}		
		else
		{
			throw new UnsupportedOperationException("Unsupported maximum profile version.");
		}
	}
	
	@Override
	void writeTo(CodeWriter writer) throws Exception
	{
		writer.writeLong(this.version);
		// Masking wraps counts above 65535, for example 70000 is written as 4464.
		writer.writeIntLittleEndian(this.numGlyphs & 0xFFFF);
		
		//version 0.5
		if ((this.version & 0xFFFFFFFFL) == 0x00005000L)
		{
			return;
		}
				
		// Reached for every version except the short one. The order here must match the
		// constructor's read order so that a written table reads back field for field.
		writer.writeIntLittleEndian(this.maxPoints & 0xFFFF);
		writer.writeIntLittleEndian(this.maxContours & 0xFFFF);
		writer.writeIntLittleEndian(this.maxCompositePoints & 0xFFFF);
		writer.writeIntLittleEndian(this.maxCompositeContours & 0xFFFF);
		writer.writeIntLittleEndian(this.maxZones & 0xFFFF);
		writer.writeIntLittleEndian(this.maxTwilightPoints & 0xFFFF);
		writer.writeIntLittleEndian(this.maxStorage & 0xFFFF);
		writer.writeIntLittleEndian(this.maxFunctionDefs & 0xFFFF);
		writer.writeIntLittleEndian(this.maxInstructionDefs & 0xFFFF);
		writer.writeIntLittleEndian(this.maxStackElements & 0xFFFF);
		writer.writeIntLittleEndian(this.maxSizeOfInstructions & 0xFFFF);
		writer.writeIntLittleEndian(this.maxComponentElements & 0xFFFF);
		writer.writeIntLittleEndian(this.maxComponentDepth & 0xFFFF);
	}
}
