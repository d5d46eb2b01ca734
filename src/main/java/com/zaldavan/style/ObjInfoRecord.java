/*
 * Reads and writes a three-short record kept in an OLE storage stream: flags, then version, then
 * depth. read returns null when the storage lacks the stream, and the two factories build records
 * for writing. writeData emits the shorts in the order the reading constructor consumes them.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.Checks;
import imaging.OleStorage;

class ObjInfoRecord extends OleDataWriter {
  private int flags;
  private int depth;
  private int version;

  static ObjInfoRecord read(OleStorage storage) throws Exception {
    return storage.hasKey((Object) "\003ObjInfo") ? new ObjInfoRecord(new BinaryReader(storage.getStream("\003ObjInfo"))) : null;
  }

  private ObjInfoRecord() {
    this.version = 0;
  }

  static ObjInfoRecord createDefault() {
    ObjInfoRecord record = new ObjInfoRecord();
    record.flags = 4608;
    record.depth = 4;
    record.version = 3;
    return record;
  }

  static ObjInfoRecord createWithFlag(boolean flagged) {
    ObjInfoRecord record = new ObjInfoRecord();
    // createWithFlag(true) stores 64, which is the bit isFlagged tests.
    record.flags = flagged ? 64 : 0;
    record.depth = 1;
    record.version = 3;
    return record;
  }

  ObjInfoRecord(BinaryReader reader) throws Exception {
    // Each short is masked to 16 bits. Depth is optional in the stream: only its low four bits are
    // kept, and it stays 0 when fewer than two bytes remain.
    this.flags = reader.readUnsignedShort() & 0xFFFF;
    this.version = reader.readUnsignedShort() & 0xFFFF;
    if (Checks.hasRemaining(reader, 2)) {
      this.depth = reader.readUnsignedShort() & 0xFFFF & 0xF;
    }
  }

  @Override
  protected void writeData(BinaryWriter writer) throws Exception {
    writer.writeShort(this.flags);
    writer.writeShort(this.version);
    writer.writeShort(this.depth);
  }

  @Override
  protected String getStreamName() {
    return "\003ObjInfo";
  }

  boolean isFlagged() {
    return ((this.flags & 0x40) != 0);
  }

  /**
   * The result kind (4118) that the clipboard format in the second short gives: RTF 3, text 4,
   * bitmap or DIB 1, HTML 2; a metafile or any other format 0, a picture.
   */
  int getClassId() {
    switch (this.version) {
      case 1:
        return 3;
      case 2:
      case 20:
        return 4;
      case 4:
      case 5:
        return 1;
      case 10:
        return 2;
      default:
        return 0;
    }
  }
}
