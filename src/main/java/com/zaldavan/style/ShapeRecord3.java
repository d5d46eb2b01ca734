/*
 * Holds a shape record body: a 32-bit shape id and a 32-bit flags word, with the shape type kept
 * in the header instance rather than in the body. Each boolean property reads one bit of the
 * flags, and each setter changes that same bit through ConnectorFactory.setBits.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ConnectorFactory;
import imaging.TextBuilders;

class ShapeRecord3 extends Record
{
	private int shapeId;
	private int flags;

	ShapeRecord3()
	{
		// Type 61450 and version 2 match what RecordFactory2 builds for this record.
		super(61450, 2);
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		TextBuilders.appendFormat(sb, "{0}\n", new Object[]{super.toString()});
		// The flags are printed in both hex and decimal.
		TextBuilders.appendFormat(sb, "ShapeId:{0:X}, ShapeRecordFlags:{1:X} ({2})\n",
			new Object[]{shapeId, flags, flags});

		return sb.toString();
	}

	@Override
	protected void read(BinaryReader reader) throws Exception
	{
		// The body is exactly 8 bytes, the shape id followed by the flags.
		shapeId = reader.readInt();
		flags = reader.readInt();
	}

	@Override
	protected void write(BinaryWriter writer) throws Exception
	{
		writer.writeInt(shapeId);
		writer.writeInt(flags);
	}

	int getShapeId()
	{
		return shapeId;
	}

	void setShapeId(int value)
	{
		shapeId = value;
	}

	boolean isGroup()
	{
		// Bit 0x01; the setter below uses the same mask.
		return (flags & 0x01) != 0;
	}

	void setGroup(boolean value)
	{
		flags = ConnectorFactory.setBits(flags, 0x01, value);
	}

	boolean isChild()
	{
		// Bit 0x02, which hasChildAnchor also reads.
		return (flags & 0x02) != 0;
	}

	void setChild(boolean value)
	{
		flags = ConnectorFactory.setBits(flags, 0x02, value);
	}

	boolean isPatriarch()
	{
		return (flags & 0x04) != 0;
	}

	void setPatriarch(boolean value)
	{
		flags = ConnectorFactory.setBits(flags, 0x04, value);
	}

	boolean isDeleted()
	{
		// Bit 0x08 can only be read here.
		return (flags & 0x08) != 0;
	}

	void setHasMaster(boolean value)
	{
		flags = ConnectorFactory.setBits(flags, 0x20, value);
	}

	/**
	 * A shape without an anchor stands in the text flow.
	 */
	boolean isInline()
	{
		// Bit 0x200 is the one setHasAnchor changes.
		return (flags & 0x200) == 0;
	}

	/**
	 * Shapes inside a group are placed by a child anchor; the others by a client anchor.
	 */
	boolean hasChildAnchor()
	{
		return isChild();
	}

	/**
	 * Type 75 is the picture frame.
	 */
	boolean isPictureFrame()
	{
		return getShapeType() == 75;
	}

	int getFlags()
	{
		return flags;
	}

	boolean isOleShape()
	{
		return (flags & 0x10) != 0;
	}

	void setOleShape(boolean value)
	{
		flags = ConnectorFactory.setBits(flags, 0x10, value);
	}

	boolean isFlipH()
	{
		return (flags & 0x40) != 0;
	}

	void setFlipH(boolean value)
	{
		flags = ConnectorFactory.setBits(flags, 0x40, value);
	}

	boolean isFlipV()
	{
		return (flags & 0x80) != 0;
	}

	void setFlipV(boolean value)
	{
		flags = ConnectorFactory.setBits(flags, 0x80, value);
	}

	void setConnector(boolean value)
	{
		// Bit 0x100 has no getter here.
		flags = ConnectorFactory.setBits(flags, 0x100, value);
	}

	boolean isBackground()
	{
		return (flags & 0x0400) != 0;
	}

	void setBackground(boolean value)
	{
		flags = ConnectorFactory.setBits(flags, 0x0400, value);
	}

	void setHasAnchor(boolean value)
	{
		flags = ConnectorFactory.setBits(flags, 0x200, value);
	}

	void setHasShapeType(boolean value)
	{
		// Bit 0x800 has no getter here.
		flags = ConnectorFactory.setBits(flags, 0x800, value);
	}

	int getShapeType()
	{
		// The shape type lives in the header instance, so it is limited to 12 bits when the header
		// is written.
		return this.getHeader().getInstance();
	}

	void setShapeType(int value)
	{
		this.getHeader().setInstance(value);
	}	
	
	// 0 - none, 1 - horizontal, 2 - vertical, 3 - both
	int getFlipType()
	{
		// Combines bits 0x40 and 0x80; flags 0xC0 give 3 and flags 0x80 give 2.
		if (this.isFlipH() && this.isFlipV())
			return 3;
        else if (this.isFlipH())
            return 1;
        else if (this.isFlipV())
            return 2;
        else
            return 0;
	}

    void setFlip(int value)
    {
        switch (value)
        {
            case 0: setFlipH(false); setFlipV(false); break;
            case 1: setFlipH(true); setFlipV(false); break;
            case 2: setFlipH(false); setFlipV(true); break;
            case 3: setFlipH(true); setFlipV(true); break;
            // Only 0 to 3 are accepted, the same values getFlipType returns.
            default: throw new IllegalStateException("Unknown flip type.");
        }
    }
}
