/*
 * Compares a matched pair of source and revised cell fields by finding the field each belongs to,
 * logging both field codes and result texts, then reconciling them. When the field code names
 * differ, the whole revised field is updated against the source field's resolved end; when they
 * match, only the ranges between each field's start and end are copied.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class FieldDiffer extends PairCollector {
  FieldDiffer(RevisionOptions options) {
    super(options);
  }

  @Override
  protected void applyPair(BookmarkElement sourceBm, BookmarkElement revisedBm) throws Exception {
    CellField source = (CellField) sourceBm;
    CellField revised = (CellField) revisedBm;
    // Each side builds its lookup by visiting its own document, and the cell field is expected to
    // map to a FieldBase.
    KeyedCollector col1 = new KeyedCollector();
    col1.accept(source.getDocument());
    FieldBase sourceField = (FieldBase) col1.getByKey().get(source);
    String sourceTag = sourceField.getFieldCode().getName();
    KeyedCollector col2 = new KeyedCollector();
    col2.accept(revised.getDocument());
    FieldBase revisedField = (FieldBase) col2.getByKey().get(revised);
    String revisedTag = revisedField.getFieldCode().getName();
    logMessage(StringUtils2.format("\n{{Field}} '{{{0}|{1}}}' -> '{{{2}|{3}}}'",
        escapeText(sourceTag), escapeText(sourceField.getText()), escapeText(revisedTag), escapeText(revisedField
            .getText())));
    if (!StringUtils2.equals(sourceTag, revisedTag)) {
      DocumentTree.update(sourceField, getContextRef());
      DocumentTree.update(revisedField, DocumentTree.resolve(sourceField.getEnd()), getContextRef());
    } else {
      reportFieldChange(sourceField, revisedField, getContextRef());
    }
  }

  private static void reportFieldChange(FieldBase source, FieldBase revised, RevisionOptions options) throws Exception {
    // A field without a start has no range to copy, so the pair is skipped.
    if (source.getStart() == null || revised.getStart() == null)
      return;
    ListItemSource srcResult = new ListItemSource(source.getStart(), source.getEnd());
    ListItemSource revisedResult = new ListItemSource(revised.getStart(), revised.getEnd());
    // Messages logged during the copy sit one level deeper; the level is lowered again afterwards.
    setLogLevel(getLogLevel() + 1);
    FootnoteWriter.copyRange(srcResult, revisedResult, options);
    setLogLevel(getLogLevel() - 1);
  }

}
