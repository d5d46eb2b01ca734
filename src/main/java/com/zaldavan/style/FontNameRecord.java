/*
 * Reads and writes a pair of font names, a main name and an alternate, kept in one OLE storage
 * stream. Reading takes each name as a 16-bit length followed by that many characters and trims
 * NUL characters from the result. Writing hands both names to PayloadIo.writeString, and a name
 * that fails Checks.hasText goes out as an empty string.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.Checks;
import imaging.OleStorage;
import imaging.StringUtils2;

class FontNameRecord extends OleDataWriter
{
  private String name;
  private String altName;

  static FontNameRecord read(OleStorage storage)
    throws Exception
  {
    // Returns null instead of throwing when the storage has no such stream, so callers get no
    // record rather than an error.
    return storage.hasKey((Object) "") ? new FontNameRecord(new BinaryReader(storage.getStream(""))) : null;
  }

  FontNameRecord(String name, String altName)
  {
    this.name = name;
    this.altName = altName;
  }

  private FontNameRecord(BinaryReader reader)
    throws Exception
  {
    short nameLength = reader.readShort();
    this.name = new String(reader.readChars(nameLength));
    this.name = StringUtils2.trimChar(this.name, '\000');

    short altNameLength = reader.readShort();
    this.altName = new String(reader.readChars(altNameLength));
    this.altName = StringUtils2.trimChar(this.altName, '\000');
  }

  @Override
  protected void writeData(BinaryWriter writer)
    throws Exception
  {
    PayloadIo.writeString(writer, Checks.hasText(this.name) ? this.name : "", 1251, true);
    PayloadIo.writeString(writer, Checks.hasText(this.altName) ? this.altName : "", 1251, true);
  }

  @Override
  protected String getStreamName()
  {
    return "";
  }

  String getName() {
    return this.name;
  }

  String getAltName() {
    return this.altName;
  }
}
