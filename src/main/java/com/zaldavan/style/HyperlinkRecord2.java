/*
 * Reads and writes a hyperlink stored as a complex property body: a GUID, a version, a flags word
 * and then optional fields whose presence each flag bit announces. The instance holds the body
 * size in bytes, and readBody always leaves the stream exactly that far past where the body began.
 * On write, the flags word is first written as a placeholder and then patched once the fields
 * actually written are known. Only the display text, an ANSI address behind a moniker GUID and a
 * sub address are ever written.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ByteBuffer2;
import imaging.ByteEncoder;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.Intent;
import imaging.StringUtils2;

class HyperlinkRecord2 extends VersionedRecord
{
    private String address;
    private String subAddress;
    private String displayText;

    HyperlinkRecord2(int propertyId, int instance)
    {
        super(propertyId, instance);
    }

    /**
     * The instance must be the body size, so it is measured by serialising the body into a scratch
     * buffer after the fields are set.
     */
    HyperlinkRecord2(int propertyId, String address, String subAddress, String displayText) throws Exception
    {
        super(propertyId, 0);

        this.address = address;
        this.subAddress = subAddress;
        this.displayText = displayText;

        super.setInstance(computeSize());
    }

    private int computeSize() throws Exception
    {
        ByteBuffer2 stream = new ByteBuffer2();
        writeBody(new BinaryWriter(stream));
        return (int) stream.position();
    }

    @Override
    void readBody(BinaryReader reader) throws Exception
    {
        int startPos = (int)reader.getStream().position();

        try
        {
            readHyperlinkData(reader);
        }
        finally
        {
            // Runs even when parsing returns early or throws, so the next property starts right
            // after this body; with instance 40 and a start of 200 the stream ends at 240.
            int endPos = startPos + this.getInstance();
            reader.getStream().setPosition(endPos);
        }
    }

    private void readHyperlinkData(BinaryReader reader) throws Exception
    {
        // An instance of 0 means there is no body at all, so nothing is read.
        if (this.getInstance() == 0) return;

        // A GUID that MUST be 79EAC9D0-BAF9-11CE-8C82-00AA004BA90B.
        reader.readBytes(16);

        // MUST be 0x00000002.
        int version = reader.readInt();
        // Any other version stops parsing, and the finally block in readBody skips the rest of the
        // body.
        if (version != 2) return;

        // The flag tests below must keep this order, because the optional fields sit one after
        // another in the stream.
        int flags = reader.readInt();

        if ((flags & 0x00000010) != 0)
        {
            // read and discarded
            PayloadIo.readLongString(reader);
        }

        if ((flags & 0x00000080) != 0)
        {
            displayText = PayloadIo.readLongString(reader);
        }

        // Bit 0x01 marks a target; bit 0x100 then tells whether it is a plain string or a moniker
        // that starts with a GUID.
        if ((flags & 0x00000001) != 0)
        {
            // target stored either as a string or as a moniker
            if ((flags & 0x00000100) != 0)
            {
                address = PayloadIo.readLongString(reader);
            }
            else
            {
                byte[] tail = reader.readBytes(16);
                //A GUID that MUST be E0C9EA79-F9BA-11CE-8C82-00AA004BA90B.
                if (java.util.Arrays.equals(tail, monikerGuidB))
                {
                    // Bytes after the first NUL are dropped from the short string.
                    address = readNullTerminated(reader);
                }
                else if (java.util.Arrays.equals(tail, fileMonikerGuid))
                {
                    // Any tail GUID that matches neither known moniker fails the whole read.
                    address = readUnicodeMoniker(reader);
                }
                else
                {
                    throw new IllegalStateException(StringUtils2.format(
                    	"Unknown hyperlink format. Moniker GUID is {0}.",
                        new Object[]{new ByteEncoder(tail).toString()}));
                }
            }
        }

        if ((flags & 0x00000008) != 0)
        {
            // sub address
            subAddress = PayloadIo.readLongString(reader);
        }
        
        if ((flags & 0x00000020) != 0)
        {
            // GUID, skipped
            reader.readBytes(16);
        }

        if ((flags & 0x00000040) != 0)
        {
            // time stamp, skipped
            reader.readBytes(8);
        }
    }
    
    private static String readNullTerminated(BinaryReader reader) throws Exception
    {
        String path = PayloadIo.readShortString(reader);
        int pos = path.indexOf('\0');
        if (pos >= 0)
        {
        	// Cuts the string at its first NUL, so "a.htm\0xx" becomes "a.htm".
        	return path.substring(0, pos);
        }
        else
        {
        	return path;
        }
    }
    
    // file moniker: an Ansi path, optionally followed by a Unicode path
    private static String readUnicodeMoniker(BinaryReader reader) throws Exception
    {
        reader.readUnsignedShort();
        // The ANSI path is kept as the result unless an extended Unicode path follows.
        String dosPath = PayloadIo.readAnsiShort(reader);
        reader.readUnsignedShort();
        int pathSize = reader.readUnsignedShort() & 0xffff;

        // skipped fields
        for (int i = 0; i < 5; i++)
            reader.readInt();

        // A positive value here announces the Unicode path; otherwise the ANSI path read above is
        // returned.
        if (reader.readInt() > 0)
        {
            int byteCount = reader.readInt();
            reader.readShort();
            long remaining = reader.getStream().length() - reader.getStream().position();
            // The byte count must lie between zero and the bytes left in the stream, or reading
            // fails before any allocation.
            if (byteCount < 0 || byteCount > remaining)
                throw new IllegalStateException("Invalid hyperlink path length.");
            //2-byte Unicode char array
            byte [] stringData = reader.readBytes(byteCount);
            return ByteCodec.getUnicode().decode(stringData);
        }
        else
        {
            return dosPath;
        }
    }
    
    @Override
    void writeBody(BinaryWriter writer) throws Exception
    {
        //HyperlinkGUID
        writer.write(HyperlinkRecord2.monikerGuidA);
        //ver
        writer.writeInt(2);

        // The flags position is remembered so the real flags can be written over the placeholder
        // at the end.
        int pos = (int) writer.getStream().position();
        //write dummy flag - will be fixed later
        int flags = 0;
        writer.writeInt(flags);

        if (Checks.hasText(displayText))
        {
            PayloadIo.writeLengthPrefixedUnicode(displayText, writer);
            // Each field sets its own bit: display text alone gives flags 0x80, and all three
            // fields give 0x8B.
            flags |= 0x0080;
        }

        if (Checks.hasText(address))
        {
        	//moniker GUID, the address follows
            writer.write(HyperlinkRecord2.monikerGuidB);
            PayloadIo.writeLengthPrefixedAnsi(address, writer);
            // The address is always written as a moniker with an ANSI string, so both 0x01 and
            // 0x02 are set and 0x100 is never set.
            flags |= 0x0001 | 0x0002;
        }

        if (Checks.hasText(subAddress))
        {
            PayloadIo.writeLengthPrefixedUnicode(subAddress, writer);
            flags |= 0x0008;
        }

		// Writes the final flags over the placeholder, then returns the stream to the end of the
		// body so later writes append.
		int endPos = (int) writer.getStream().position();
		//fix flags
		writer.getStream().setPosition(pos);
		writer.writeInt(flags);
		writer.getStream().setPosition(endPos);
    }
    
    /**
     * GUID byte tables written to or compared against the stream; they must stay exactly 16 bytes
     * long.
     */
    private static byte[] monikerGuidA = new byte [] {-48, -55, -22, 121, -7, -70,
        -50, 17, -116, -126, 0, -86, 0, 75, -87, 11};
    private static byte[] monikerGuidB = new byte[] {-32, -55, -22, 121, -7, -70, 
        -50, 17, -116, -126, 0, -86, 0, 75, -87, 11};
    private static byte[] fileMonikerGuid = new byte[] {3, 3, 0, 0, 0, 0,
        0, 0, -64, 0, 0, 0, 0, 0, 0, 70};

    String getAddress()
    {
        return address;
    }

    String getSubAddress()
    {
        return subAddress;
    }

    String getDisplayText()
    {
        return displayText;
    }

}
