/*
 * Reads an RTF file table. Each group with code 132 starts with no value, and its raw text is
 * resolved against the document's base URI. When the group closes, the result is stored in the
 * writer's object table under the last \fid number read. Any other control word only triggers an
 * unsupported-element warning, and createChild returns null for every nested group except code
 * 132.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.UriUtils;

class FileEntryHandler extends RtfDestination {

  /**
   * Holds the id from the latest \fid; nothing resets it when a new entry begins.
   */
  private int fileId;
  private String fileValue;

  private static final AttributeIndex FID_KEYWORDS = new AttributeIndex("\\fid");

  FileEntryHandler(RtfReaderContext context) {
    super(context);
  }

  @Override
  void beginControl(RtfToken token) {
    if (currentKeyword().getCode() == 132) {
      fileValue = null;
    }
  }

  @Override
  void endControl() {
    if (currentKeyword().getCode() == 132) {
      writer.getObjectTable().put(fileId, fileValue);
    }
  }

  @Override
  void handleValue(RtfToken token) throws Exception {
    switch (currentKeyword().getCode()) {
      case 132:
        fileValue = UriUtils.resolveAndEncode(writer.getDocument().getBaseUri(), token.getRaw());
        break;
    }
  }

  @Override
  void handleControl(RtfToken token) throws Exception {
    String word = token.readText();
    switch (FID_KEYWORDS.indexOf(word)) {
      case 0:
        fileId = token.parseNumber();
        break;
      default:
        writer.warnUnsupportedElement(token.readText());
    }
  }

  @Override
  RtfDestination createChild(RtfKeyword childKeyword) {
    switch (childKeyword.getCode()) {
      case 132:
        return this;
      default:
        return null;
    }
  }
}
