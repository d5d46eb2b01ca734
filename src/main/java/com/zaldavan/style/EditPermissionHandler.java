/*
 * Handles RTF field groups within the main destination. Code 40 brackets a range on the output
 * with beginRange and endRange, and code 42 clears the output's editor before its group is read in
 * place. \flddirty and \fldlock mark the current edit range enabled or locked, while \fldedit and
 * \fldpriv only raise an unsupported-element warning.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class EditPermissionHandler extends RtfMainDestination {

  private static final AttributeIndex PERMISSION_KEYWORDS = new AttributeIndex(
    "\\flddirty",
    "\\fldlock",
    "\\fldedit",
    "\\fldpriv"
  );

  EditPermissionHandler(RtfReaderContext context) {
    super(context);
  }

  @Override
  void beginControl(RtfToken token) throws Exception {
    switch (currentKeyword().getCode()) {
      case 40:
        getOutput().beginRange();
        break;
      case 42:
        getOutput().setEditor((OleEmbeddingHandler)null);
        break;
      default:
        super.beginControl(token);
    }
  }

  @Override
  void endControl() throws Exception {
    switch (currentKeyword().getCode()) {
      case 40:
        getOutput().endRange();
        break;
      default:
        super.endControl();
    }
  }

  @Override
  void handleControl(RtfToken token) throws Exception {
    String word = token.readText();
    switch (PERMISSION_KEYWORDS.indexOf(word)) {
      case 0:
        // The flag is ignored when the output has no current edit range.
        if (null != getOutput().getEditRange()) {
          getOutput().getEditRange().setEnabled(true);
        }
        break;
      case 1:
        if (null != getOutput().getEditRange()) {
          getOutput().getEditRange().setLocked(true);
        }
        break;
      case 2:
      case 3:
        writer.warnUnsupportedElement(token.readText());
        break;
      default:
        super.handleControl(token);
    }
  }

  @Override
  RtfDestination createChild(RtfKeyword childKeyword) throws Exception {
    switch (childKeyword.getCode()) {
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
        return new HeaderFooterHandler2(writer);
      // Codes 41 and 42 stay in this handler, so their controls and values come back through the
      // overrides here.
      case 41:
      case 42:
        return this;
    }
    return super.createChild(childKeyword);
  }
}
