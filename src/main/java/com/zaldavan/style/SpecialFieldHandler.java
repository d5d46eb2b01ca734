/*
 * Maps a fixed set of RTF control words to actions on the reader's FieldState: section and
 * paragraph ends, cell and row ends, a subdocument insert, and page, date and time fields.
 * handleControl looks the token text up in CONTROL_WORDS. It returns true after acting on a known
 * word and false for any other word.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class SpecialFieldHandler {
  private RtfReaderContext document;

  SpecialFieldHandler(RtfReaderContext document) {
    this.document = document;
  }

  boolean handleControl(RtfToken token) throws Exception {
    // Case numbers are positions in CONTROL_WORDS. 0 is \sect; 1 to 3 are \par and the escaped
    // line breaks; 4 is \nestcell and 5 is \cell; 6 and 7 are \row and \nestrow; 8 is
    // \subdocument; 9 is \chpgn; 10 to 13 are \chdate, \chdpl, \chdpa and \chtime.
    switch (CONTROL_WORDS.indexOf(token.readText())) {
      case 0:
        getOutput().endSection(false);
        break;
      case 1:
      case 2:
      case 3:
        getOutput().endParagraph();
        break;
      case 6:
      case 7:
        handleDocFlag();
        break;
      case 5:
        getOutput().endCell();
        break;
      case 9:
        getOutput().insertField(FieldType.FIELD_PAGE, "PAGE");
        break;
      case 4:
        // Nested cells allow breaks unless the style sheet marks the table as flat.
        boolean allowBreaks = !document.getStyleSheet().isFlatTable();
        getOutput().endNestedCell(allowBreaks);
        break;
      case 8:
        // The control's number is the key into the object table for the subdocument link.
        String link = (String) document.getObjectTable().get(token.parseNumber());
        getOutput().insertSubdocument(new NamedCommand(document.getDocument(), link));
        break;
      case 11:
        getOutput().insertField(FieldType.FIELD_DATE, "date \\@ \"dddd, MMMM d, yyyy\"");
        break;
      case 13:
        getOutput().insertField(FieldType.FIELD_TIME, "time");
        break;
      case 10:
        getOutput().insertField(FieldType.FIELD_DATE, "date");
        break;
      case 12:
        getOutput().insertField(FieldType.FIELD_DATE, "date \\@ \"ddd, MMM d, yyyy\"");
        break;
      default:
        return false;
    }
    return true;
  }

  private void handleDocFlag() throws Exception {
    // Both \row and \nestrow first mark a row as pending. Which end call runs depends on
    // isNestedRow, not on which of the two words was read.
    document.getStyleSheet().setRowPending(true);
    if (document.getStyleSheet().isNestedRow()) {
      getOutput().endNestedRow();
    }
    else {
      getOutput().endRow();
    }
  }

  FieldState getOutput() {
    return document.getFieldState();
  }

  private static final AttributeIndex CONTROL_WORDS = new AttributeIndex(new String[] { "\\sect", "\\par", "\\\r", "\\\n", "\\nestcell", "\\cell", "\\row", "\\nestrow", "\\subdocument", "\\chpgn", "\\chdate", "\\chdpl", "\\chdpa", "\\chtime" });
}
