/*
 * Holds a hyperlink's type, label, target and location, which are read from or written to a binary
 * stream through OleEmbedder's string helpers.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class HyperlinkRecord {
  private int type;
  private String label;
  private String target;
  private String location;

  HyperlinkRecord(int type, String label, String target, String location) {
    this.type = type;
    this.label = label;
    this.target = target;
    this.location = location;
  }

  HyperlinkRecord(BinaryReader reader) throws Exception {
    // The first int is read and discarded; writeTo writes 1281 in its place.
    reader.readInt();
    // A stored 1 maps to type 2 and any other value maps to type 1. writeTo reverses this, so a
    // stored 0 reads as type 1 and is written back as 2.
    this
      .type = (reader.readInt() == 1) ? 2 : 1;
    this.label = OleEmbedder.readString(reader);
    this.target = OleEmbedder.readString(reader);
    this.location = OleEmbedder.readString(reader);
  }

  void writeTo(BinaryWriter writer) throws Exception {
    writer.writeInt(1281);
    writer.writeInt((this.type == 2) ? 1 : 2);
    OleEmbedder.writeString(writer, this.label);
    OleEmbedder.writeOptionalString(writer, this.target);
    OleEmbedder.writeOptionalString(writer, this.location);
  }
  int getType() {
    return this.type;
  }
  String getName() {
    return this.label;
  }
  String getTarget() {
    return this.target;
  }
  String getLocation() {
    return this.location;
  }
}
