/*
 * Rebuilds protected-range markers from RTF. Code 53 adds a FieldBegin and code 54 a
 * FieldSeparator to the output, and their values are 16-character hex markers. These are decoded
 * into the range's result or user code and its position. Code 52 values are registered with the
 * writer's list writer, and a marker's first byte indexes that list, so the user entries must be
 * read before markers that refer to them. \bkmkcolf and \bkmkcoll give the start range its type
 * and format.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class EditableRangeHandler extends RtfMainDestination {

  /**
   * Latest start and end markers; the value handlers for 53 and 54 write into whichever was added
   * last.
   */
  private FieldBegin startRange;
  private FieldSeparator endRange;

  private static final AttributeIndex RANGE_KEYWORDS = new AttributeIndex(
    "\\bkmkcolf",
    "\\bkmkcoll"
  );

  EditableRangeHandler(RtfReaderContext context) {
    super(context);
  }

  @Override
  void beginControl(RtfToken token) throws Exception {
    switch (currentKeyword().getCode()) {
      case 53:
        startRange = new FieldBegin(getProperties());
        getOutput().addElement(startRange);
        break;
      case 54:
        endRange = new FieldSeparator(getProperties());
        getOutput().addElement(endRange);
        break;
      default:
        super.beginControl(token);
    }
  }

  @Override
  void handleControl(RtfToken token) throws Exception {
    switch (currentKeyword().getCode()) {
      case 53:
        handleUnknownToken(token);
        break;
      case 54:
        break;
      default:
        super.handleControl(token);
    }
  }

  private void handleUnknownToken(RtfToken token) throws Exception {
    String word = token.readText();
    switch (RANGE_KEYWORDS.indexOf(word)) {
      case 0:
        startRange.setType(token.parseNumber());
        break;
      case 1:
        startRange.setFormat(token.parseNumber());
        break;
    }
  }

  private void emitText(String rangeInfo) {
    // The marker is a four-character prefix followed by further hex fields; any other length is
    // rejected.
    if (rangeInfo.length() != 16) {
      throw new IllegalArgumentException("incorrect EditableRangeStartValue format");
    }
    String codePrefix = rangeInfo.substring(0, 4);
    // A parsed prefix other than Integer.MIN_VALUE is stored as the result with an empty code;
    // otherwise the first byte selects a name from the list writer.
    int result = RtfKeywordTables.parseUnicodePrefix(codePrefix);

    HexReader hexReader = new HexReader(rangeInfo);

    // The first byte is one-based: 01 selects list entry 0, and the 0xFF mask keeps high bytes
    // positive, so FF gives 254 rather than -2.
    int listIndex = (hexReader.readByte() & 0xFF) - 1;

    // Skips the next three bytes, so eight characters are consumed and the reader sits on the
    // position short.
    hexReader.readBytes(3);

    short index = hexReader.readShort();

    if (result != Integer.MIN_VALUE) {
      startRange.setResult(result);
      startRange.setCode("");
    } else {
      startRange.setResult(0);
      startRange.setCode(writer.getListWriter().get(listIndex));
    }
    startRange.setPosition(index);
  }

  private void parseEndValue(String text) {
    if (text.length() != 16) {
      throw new IllegalArgumentException("incorrect EditableRangeEndValue format");
    }

    HexReader hexReader = new HexReader(text);

    // The first four bytes are read and dropped; an end marker uses only the following short, the
    // position.
    hexReader.readInt();

    short index = hexReader.readShort();
    endRange.setPosition(index);
  }

  @Override
  void handleValue(RtfToken token) throws Exception {
    switch (currentKeyword().getCode()) {
      case 52:
        writer.getListWriter().addOrGetIndex(token.getRaw());
        break;
      case 53:
        emitText(token.getRaw());
        break;
      case 54:
        parseEndValue(token.getRaw());
        break;
      default:
        super.handleValue(token);
    }
  }

  @Override
  RtfDestination createChild(RtfKeyword childKeyword) throws Exception {
    switch (childKeyword.getCode()) {
      case 52:
      case 53:
      case 54:
        return this;
    }
    return super.createChild(childKeyword);
  }
}
