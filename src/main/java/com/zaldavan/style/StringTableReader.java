/*
 * Parses a binary list of records into up to seven int-to-string tables. Each record holds four
 * int fields and two strings. Only records whose third field is zero are kept, keyed by their
 * second field. A new table starts whenever a kept key fails to drop below the previous one.
 * lookup returns a table entry, or null when that table was never filled.
 */
package com.zaldavan.style;

class StringTableReader
{
  /**
   * TABLE_COUNT is static, so it is already 7 when this instance field is set up.
   */
  private imaging.DictStore[] tables = new imaging.DictStore[TABLE_COUNT];
  private static int TABLE_COUNT = imaging.ObjectUtil.identity(7);

  StringTableReader(byte[] data)
    throws Exception
  {
    imaging.BinaryReader reader = new imaging.BinaryReader(new imaging.ByteBuffer2(data));
    // Integer division of the leading int gives the record count: 42 gives 7 records.
    int count = reader.readInt() / 6;
    // Starting at MAX_VALUE keeps the first kept record in table 0. Keys 5, 3, 1, 4 put {5, 3, 1}
    // in table 0 and {4} in table 1, and an equal key also moves on.
    int lastKey = Integer.MAX_VALUE;
    int tableNo = 0;
    for (int i = 0; i < count; i++)
    {
      readPair(reader);
      int type = readPair(reader);
      int index = readPair(reader);
      readPair(reader);
      String text = readString(reader);
      readString(reader);
      if (index == 0)
      {
        // A key that does not decrease starts the next table.
        if (type >= lastKey)
        {
          tableNo++;
        }
        imaging.DictStore table = tables[tableNo];
        if (table == null)
        {
          tables[tableNo] = table = new imaging.DictStore();
        }
        table.put(type, text);
        lastKey = type;
      }
    }
  }

  String lookup(int tableIndex, int index)
  {
    imaging.DictStore table = tables[tableIndex];
    if (table != null)
    {
      return (String)table.get(index);
    }
    return null;
  }

  /**
   * Skips two shorts and returns the int that follows them.
   */
  private static int readPair(imaging.BinaryReader reader)
    throws Exception
  {
    reader.readShort();
    reader.readShort();
    return reader.readInt();
  }

  private static String readString(imaging.BinaryReader reader)
    throws Exception
  {
    reader.readShort();
    reader.readShort();
    // The count is in two-byte units.
    int count = reader.readInt();
    byte[] data = reader.readBytes(count * 2);
    // An odd count is followed by two padding bytes. For count 3, six bytes are read, two are
    // skipped, and only four are decoded.
    if ((count % 2) != 0)
    {
      reader.getStream().setPosition(reader.getStream().position() + 2);
    }
    // The last two-byte unit is left out of the decoded text.
    return imaging.ByteCodec.getUnicode().decode(data, 0, data.length - 2);
  }
}
