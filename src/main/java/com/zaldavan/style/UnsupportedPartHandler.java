/*
 * Takes over RTF destinations with codes 252, 253 and 254: a warning is added when one begins, and
 * its text, controls and end are ignored. createChild returns this handler for nested groups with
 * those codes, and every other code goes to RtfMainDestination.
 */
package com.zaldavan.style;

class UnsupportedPartHandler extends RtfMainDestination {
  UnsupportedPartHandler(RtfReaderContext context) {
    super(context);
  }

  @Override
  void handleValue(RtfToken token) {
  }

  @Override
  void beginControl(RtfToken token) throws Exception {
    switch (getDestinationCode()) {
      case 252:
        writer.addWarning(1, "Theme Data is not supported.");
        break;

      case 254:
        writer.addWarning(1, "Data store is not supported.");
        break;

      case 253:
        writer.addWarning(1, "Colors Schema Mapping is not supported.");
        break;

      default:
        super.beginControl(token);
    }
  }

  @Override
  void endControl() {
  }

  @Override
  void handleControl(RtfToken token) {
  }

  private int getDestinationCode() {
    // The code comes from the control word of the innermost open group.
    return writer.getGroupStack().current().getControlWord().getCode();
  }

  @Override
  RtfDestination createChild(RtfKeyword keyword) throws Exception {
    switch (keyword.getCode()) {
      case 252:
      case 253:
      case 254:
        return this;
    }
    return super.createChild(keyword);
  }
}
