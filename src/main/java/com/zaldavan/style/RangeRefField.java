/*
 * Resolves a source range from the field's second argument and exposes two positional arguments.
 * As a FieldMarker, its anchor is argument 1, its validity follows the document's legacy-mode
 * option, and it is never skipped.
 */
package com.zaldavan.style;

public class RangeRefField extends FieldBase implements FieldMarker {
  @Override
  ListItemSource getSourceRange() throws Exception {
    FieldArgument argument = this.getFieldCode().getArgument(1);
    // A missing second argument yields null, not ListItemSource.EMPTY.
    if (argument == null) {
      return null;
    } else {
      ListItemSource range = SequenceNormalizer.normalize(argument.getFormatData());
      // When the normalized range is not empty and lies in the same tree as argument 0, it is
      // collapsed and the field is reset. The collapsed range is still returned.
      if (range != ListItemSource.EMPTY && range.getStart().getNode().getTreeRoot() == this.getFieldCode().getArgumentRange(0).getStart().getNode().getTreeRoot()) {
        range.collapse();
        this.reset();
      }

      return range;
    }
  }

  @Override
  @Unstable
  @Deprecated
  public String getAnchor() throws Exception {
    return this.getSecondArg();
  }

  @Override
  @Unstable
  @Deprecated
  public boolean isValid() {
    return this.getDocument().getFieldOptions().isLegacyMode();
  }

  @Override
  @Unstable
  @Deprecated
  public boolean isSkipped() {
    return false;
  }

  public String getFirstArg() throws Exception {
    return this.getFieldCode().getArgumentText(0);
  }

  public void setFirstArg(String value) throws Exception {
    this.getFieldCode().setArgument(0, value);
  }

  public String getSecondArg() throws Exception {
    return this.getFieldCode().getArgumentText(1);
  }

  public void setSecondArg(String value) throws Exception {
    this.getFieldCode().setArgument(1, value);
  }
}
