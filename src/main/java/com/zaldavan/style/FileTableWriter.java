/*
 * Writes a \filetbl group with one \file entry per name in the context's file list, numbering \fid
 * from 1 in list order; nothing at all is written when the list is empty.
 */
package com.zaldavan.style;

class FileTableWriter {

  static void writeFileTable(RtfWriterContext ctx) throws Exception {
    if (ctx.getFileNames().size() == 0) {
      return;
    }
    RtfTokenWriter writer = ctx.getTokenWriter();
    writer.doubleLineBreak();
    writer.openGroupWithWord("\\*\\filetbl");
    for (int i = 0; i < ctx.getFileNames().size(); i++) {
      writer.openGroupWithWord("\\file");
      writer.writeControlWithValue("\\fid", i + 1);
      writer.writeEscaped((String)ctx.getFileNames().get(i));
      writer.endGroup();
      writer.lineBreak();
    }
    writer.endGroup();
    writer.lineBreak();
  }
}
