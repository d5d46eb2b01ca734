/*
 * Reads and writes a table of drawing properties keyed by property id. Each property has a fixed
 * 6-byte entry (a 16-bit id word and a 32-bit value), and after all entries comes the data of the
 * complex properties, in the same order as the entries. On read, flag bits of the id word pick the
 * property class, and a duplicate id is reported and dropped. On write, the flag bits are rebuilt
 * from the property itself.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.CharsetMap;

class PropertyTable extends CharsetMap
{
	void addProperty(Property3 property)
    {
        add(property.getPropertyId(), property);
    }

	void addIntProperty(int propertyId, int value)
	{
		addProperty(new IntValueRecord(propertyId, value));
	}

	void addStringProperty(int propertyId, String value)
	{
		addProperty(new StringRecord(propertyId, value));
	}

	void readProperties(BinaryReader reader, int count, ChangeListener context) throws Exception
	{
		for (int i = 0; i < count; i++)
		{
			// The low 14 bits are the id and bit 15 marks complex data; bit 14 is ignored when
			// reading.
			int value = reader.readUnsignedShort() & 0xffff;
			int propertyId = value & 0x3fff;
			boolean complex = (value & 0x8000) != 0;
			value = reader.readInt();

			Property3 property = null;
			if (complex == true)
			{
				// Complex ids are grouped in blocks of 64; the listed blocks share one key layout,
				// and every other complex id is matched by its exact value.
				switch (propertyId & 0xffc0)
				{
					case 0x01C0:
					case 0x0540:
					case 0x0580:
					case 0x05c0:
					case 0x0600:
					case 0x0640:
						property = createProperty(propertyId, value, context);
						break;
					default:
						property = createSimpleProperty(propertyId, value, context);
						break;
				}
			}
			else
			{
				// A property without complex data keeps the 32-bit value inline.
				property = new IntValueRecord(propertyId, value);
			}

			if (property != null)
			{
				// The first property read with an id wins; a later one with the same id is only
				// reported.
				if (containsKey(property.getPropertyId()) == true)
				{
					ReportLogger.addTypedMessage(context, WarningSource.DOC,
						"OfficeArt property with duplicated Id {0} was read, ignored.", new Object[]{propertyId});
				}
				else
				{
					addProperty(property);
				}
			}
		}

		// complex property data follows the fixed-size property entries
		for (int i = 0; i < size(); i++)
		{
			// Complex bodies are read one after another in the order valueAt returns them, so that
			// order has to match the order of the data in the stream.
			Property3 t = (Property3)valueAt(i);

			if (t.isComplex())
			{
				((VersionedRecord)t).readBody(reader);
			}
		}
	}

	private static Property3 createProperty(int opId, int value, ChangeListener context)
	{
		// For ids in the 0x01C0 block the offset is 0, so the key is the id itself, e.g. 454. For
		// 0x0540 (1344) the key becomes 1344 - 896 = 448, so 0x0546 reads as 454.
		switch (opId - ((opId & 0xffc0) - 0x01C0))
		{
			case 454:
				return new StringRecord(opId, value);
			case 463:
				return new EntryTable2(opId, value);
			default:
				ReportLogger.addTypedMessage(context, WarningSource.DOC,
					"Unknown OfficeArt property found 0x{0:x4}, ignored.", new Object[]{opId});
				// An unknown id still gets a byte-array holder, so its body is still read and the
				// stream stays in step.
				return new ByteArrayBlock(opId, value);
		}
	}

	private static Property3 createSimpleProperty(int opId, int value, ChangeListener context)
	{
		switch (opId)
		{
			case 192:
			case 197:
			case 261:
			case 272:
			case 391:
			case 896:
			case 897:
			case 909:
			case 910:
			case 919:
			case 922:
				return new StringRecord(opId, value);
			case 325:
			case 326:
			case 337:
			case 338:
			case 341:
			case 342:
			case 343:
			case 407:
			case 899:
			case 1284:
			case 1288:
				return new EntryTable2(opId, value);
			case 780:
				return new ByteArrayRecord(opId, value);
			case 898:
				return new HyperlinkRecord2(opId, value);
			case 1792:
				return new UidBlip(opId, value);
			case 1921:
			case 1922:
			case 1923:
			case 1924:
			case 1925:
			case 1926:
			case 1927:
			case 1928:
				return new StringRecord(opId, value);
			default:
				ReportLogger.addTypedMessage(context, WarningSource.DOC,
					"Unknown OfficeArt property found 0x{0:x4}, ignored.", new Object[]{opId});
				return new ByteArrayBlock(opId, value);
		}
	}

	/**
	 * Writes every entry first and then every complex body in the same order, and returns the
	 * total number of bytes written.
	 */
	int writeProperties(BinaryWriter writer) throws Exception
	{
		int start = (int) writer.getStream().position();
		
        for (int i = 0; i < size(); i++)
		{
			Property3 t = (Property3) valueAt(i);

            int code = t.getPropertyId();
            // Ids in isBlipReferenceId get bit 0x4000, so simple id 260 is written as 0x4104; a
            // complex property also gets 0x8000.
            if (isBlipReferenceId(t.getPropertyId()))
                code |= 0x4000;
            if (t.isComplex())
                code |= 0x8000;

            writer.writeShort((short) code);
			// A complex property's value is its instance, the size of the body that comes later.
			writer.writeInt(t.isComplex() ? ((VersionedRecord) t).getInstance() : t.getValue());
		}
		
        for (int i = 0; i < size(); i++)
		{
			Property3 t = (Property3) valueAt(i);
			
            if (t.isComplex())
                ((VersionedRecord) t).writeBody(writer);
        }
		
        return (int) writer.getStream().position() - start;
	}

	private static boolean isBlipReferenceId(int id)
	{
		switch (id)
		{
			case 260:
			case 261:
			case 390:
			case 391:
			case 453:
			case 454:
				return true;
			default:
				return false;
		}
	}
}
