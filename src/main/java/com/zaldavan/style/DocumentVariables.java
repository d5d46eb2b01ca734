/*
 * Reads and writes a table of named string variables kept in the document's binary stream. The
 * layout is a 0xFFFF signature, an entry count, one further short, a names table with a four-byte
 * slot after each name, then a values table in the same order as the names. A variable called
 * "Sign" holds raw bytes that go to the context's signature; all others are stored in the map
 * returned by getFonts.
 */
package com.zaldavan.style;

import java.util.Arrays;
import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.SpecialCharComparator;
import java.util.Map;

class DocumentVariables
{
    static void readVariables(StreamContext input, BinaryReader reader, Context context) throws Exception
	{
		// A zero second member of stwUser means there is no storage; otherwise its first member is
		// the stream offset to seek to.
		if (input.sttb.stwUser.second == 0) return; // no variables

		reader.getStream().seek(input.sttb.stwUser.first);
		if ((reader.readUnsignedShort() & 0xFFFF) != 0xFFFF)
			throw new IllegalStateException("Wrong signature of the document variables storage.");
		// A zero count reads nothing further; a negative one makes the array allocation throw.
		short cData = reader.readShort();
		reader.readShort(); // skipped
		String[] keys = new String[cData];
		for (int i=0; i<cData; i++)
		{
			keys[i] = PayloadIo.readPrefixedString(reader, true, false);
			reader.readInt(); // skipped
		}
		// Values follow all names in the same order, so the index pairs each value with its key.
		for (int i=0; i<cData; i++)
			if (!"Sign".equals(keys[i]))
			{
				String value = PayloadIo.readPrefixedString(reader, true, false);
				context.getFonts().add(keys[i], value);
			}
			else
				context.setSignature(reader.readBytes(
					(reader.readUnsignedShort() & 0xFFFF) * 2));
	}

	// writes document variables, returns variables length
	static int writeVariables(Context context, BinaryWriter writer) throws Exception
	{
		// get all variable names
		int start = (int)writer.getStream().position();
		// Names come back sorted, so the write order can differ from the order they were read in.
		String[] names = variableNames(context);
		if (names.length == 0) return 0; // no variables
		// write main information
		writer.writeShort(65535); // signature
		writer.writeShort((short)names.length);
		// The short that reading skips is written here as 4.
		writer.writeShort((short)4);
		// write names table
		for (String name: names)
		{
			PayloadIo.writeLimitedString(name, Integer.MAX_VALUE, writer, true, false);
			writer.writeInt(0);
		}
		// write values table
		for (String name: names)
			if (!"Sign".equals(name))
				PayloadIo.writeLimitedString(context.getFonts().get(name),
					Integer.MAX_VALUE, writer, true, false);
			else
			{
				// The length is written in two-byte units, mirroring the read side.
				writer.writeShort(context.getSignature().length / 2);
				writer.write(context.getSignature());
			}
		// Returns the bytes written since start; the early return above writes nothing and reports
		// 0.
		return (int)writer.getStream().position() - start;
	}

	// returns sorted array of variable names
	static String[] variableNames(Context context)
	{
		int count = context.getFonts().size();
		// One extra slot is reserved for Sign when a signature exists; it is filled last, and the
		// sort then moves it into place.
		if (context.getSignature() != null) count++;
		String[] names = new String[count];
		int i = 0;
		for (Map.Entry entry: context.getFonts())
			names[i++] = (String) entry.getKey();
		if (context.getSignature() != null)
			names[names.length - 1] = "Sign";
		Arrays.sort(names, SpecialCharComparator.instance);
		return names;
	}

}
