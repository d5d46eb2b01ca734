/*
 * Reads a fixed-layout block of flags, sizes, four strings and a list of name entries from an
 * offset given by the stream context, and writes the same layout back. The constructor seeks to
 * that offset and restores the caller's position afterwards; write writes at the current position
 * and reports its length.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class EntryBlock {
  private boolean enabled, visible, locked;

  private int widthValue, heightValue, depth;
  private String fontName, fontStyle, label, caption;
  private RecordList entries = new RecordList();

  EntryBlock(StreamContext packet, BinaryReader in, int type) throws Exception {
    // A zero second value means there is no block: the fields keep their defaults, entries stays
    // empty and the stream is not moved.
    if (packet.sttb.routeSlip.second == 0) {
      return;
    }
    final long position = in.getStream().position();
    in.getStream().seek(packet.sttb.routeSlip.first);

    enabled = in.readShort() != 0;
    visible = in.readShort() != 0;
    locked = in.readShort() != 0;
    // unused value, written back as zero
    in.readShort();

    widthValue = in.readShort();
    heightValue = in.readShort();
    depth = in.readShort();

	  // A negative count makes the loop below read no entries.
	  final short entrycount = in.readShort();

    fontName = PayloadIo.readPrefixedString(in, type);
    fontStyle = PayloadIo.readPrefixedString(in, type);
    label = PayloadIo.readPrefixedString(in, type);
    caption = PayloadIo.readPrefixedString(in, type);

    for (int i = 0; i < entrycount; i++) {
      getEntries().add(new NameEntry(in, type));
    }
    in.getStream().setPosition(position);
  }

  /**
   *
   * @param stream byte stream to write to
   * @return number of bytes written
   * @throws Exception when things go wrong
   */
  int write(BinaryWriter stream, int csstype) throws Exception {
    final long position = stream.getStream().position();
    stream.writeShort((short)(enabled ? 1 : 0));
    stream.writeShort((short)(visible ? 1 : 0));
    stream.writeShort((short)(locked ? 1 : 0));
    stream.writeShort((short)0);

    stream.writeShort((short)widthValue);
    stream.writeShort((short)heightValue);
    stream.writeShort((short)depth);
    // The count comes from the current list, not from the value that was read, so changes made
    // through getEntries are written.
    stream.writeShort((short)getEntries().size());
    PayloadIo.writeString(stream, fontName, csstype, true);
    PayloadIo.writeString(stream, fontStyle, csstype, true);
    PayloadIo.writeString(stream, label, csstype, true);
    PayloadIo.writeString(stream, caption, csstype, true);

    for (int i = 0; i < getEntries().size(); i++) {
      getEntries().get(i).write(stream, csstype);
    }

    // A position difference, so only the bytes written by this call are counted.
    return (int) (stream.getStream().position() - position);
  }

  RecordList getEntries() {
    return entries;
  }
}
