package com.zaldavan.style;

import imaging.Checks;

class ProtectedRangeWriter {

  /**
   * Skipped when there are no users. Order matters, because range markers refer to users by their
   * table index plus one.
   */
  static void writeUserTable(RtfWriterContext ctx) throws Exception {
    StringTable users = ctx.getStringTable();
    RtfTokenWriter writer = ctx.getTokenWriter();

    if (users.size() < 1) {
      return;
    }

    writer.lineBreak();
    writer.openGroupWithWord("\\*\\protusertbl");
    for (int i = 0; i < users.size(); i++) {
      writer.writeOpenBrace();
      writer.writeEscaped(users.get(i));
      writer.writeCloseBrace();
    }
    writer.endGroup();
    writer.lineBreak();
  }

  static void writeRangeStart(RtfWriterContext ctx, FieldBegin range) throws Exception {
    RtfTokenWriter writer = ctx.getTokenWriter();

    writer.writeOpenBrace();
    writer.writeControlWord("\\*\\protstart");
    writer.writeEscaped(rangeMarker(ctx, range));
    // Colour controls are written only for locked ranges.
    if (range.isLocked()) {
      writer.writeControlWithValue("\\bkmkcolf", range.getType());
      writer.writeControlWithValue("\\bkmkcoll", range.getFormat());
    }
    writer.writeCloseBrace();
  }

  static void writeRangeEnd(RtfWriterContext ctx, FieldSeparator rangeEnd) throws Exception {
    FieldBegin range = rangeEnd.getBegin();
    RtfTokenWriter writer = ctx.getTokenWriter();

    // An end whose begin is null writes nothing.
    if (range != null) {
      writer.writeOpenBrace();
      writer.writeControlWord("\\*\\protend");
      writer.writeEscaped(rangeMarker(ctx, range));
      writer.writeCloseBrace();
    }
  }

  /**
   * Marker layout is prefix, "0100", the position as a low then high byte, then "0000".
   * EditableRangeHandler expects exactly 16 characters, with the first four as the prefix.
   */
  private static String rangeMarker(RtfWriterContext ctx, FieldBegin range) {
    // The cast keeps only the low 16 bits of the position.
    String index = encodeShort((short)range.getPosition());
    // For a single user (a code with text), the user-table index plus one is cast to a byte, so only its low 8
    // bits survive. The reader subtracts one again.
    String uCodePrefix = Checks.hasText(range.getCode())
      ? (encodeByte((byte)(ctx.getStringTable().addOrGetIndex(range.getCode()) + 1)) + "00")
      : RtfKeywordTables.formatUnicodePrefix(range.getResult());
    return uCodePrefix + "0100" + index + "0000";
  }

  private static String encodeShort(short s) {
    return new String(Checks.toHexChars((byte)(s & 0xFF)))
        + new String(Checks.toHexChars((byte)(s >> 8)));
  }

  private static String encodeByte(byte b) {
    return new String(Checks.toHexChars((byte)(b & 0xFF & 0xFF)));
  }
}
