/*
 * Copies the paragraph and section strings at each visited index into the OLE writer as one entry,
 * skipping the paragraph table's default index.
 */
package com.zaldavan.style;

class AttributeCopier extends LoopVisitor {
  @Override
  protected void processItem(DocumentConverter converter, int index) {
    TableStreams tables = converter.getTableStreams();
    if (index == tables.paraTable.getDefaultIndex()) {
      return;
    }

    String paraValue = tables.paraTable.getString(index);
    String sectionValue = tables.sectionTable.getString(index);
    converter.getOleWriter().writeEntry(paraValue, sectionValue);
  }
}
