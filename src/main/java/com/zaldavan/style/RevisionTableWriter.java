/*
 * Writes the revision author table and the rsid table as starred destination groups, skipping each
 * one when it has too few entries. Both groups read tables that RtfRunWriter fills while it writes
 * runs.
 */
package com.zaldavan.style;

class RevisionTableWriter {
  static void writeRevisionTable(RtfWriterContext context) throws Exception  {
    AuthorList2 authors = context.getAuthors();
    RtfTokenWriter writer = context.getTokenWriter();

    // Skip the table when it holds at most one author
    if (authors.authorCount() < 2) {
      return;
    }

    writer.lineBreak();
    writer.openGroupWithWord("\\*\\revtbl");

    for (int i = 0; i < authors.authorCount(); i++) {
      writer.writeOpenBrace();
      // Authors go out in index order, so each entry's position matches the numbers written with
      // \revauth and \crauth.
      writer.writeEscaped(authors.authorAt(i));
      writer.writeSemicolon();
      writer.writeCloseBrace();
    }

    writer.endGroup();
    writer.lineBreak();
  }

  static void writeRsidTable(RtfWriterContext context) throws Exception  {
    RsidTable rsids = context.getRsids();
    RtfTokenWriter writer = context.getTokenWriter();

    // Abort if no revision sessions are defined
    if (rsids.rsidCount() == 0) {
      return;
    }

    writer.lineBreak();
    writer.openGroupWithWord("\\*\\rsidtbl");

    for (int i = 0; i < rsids.rsidCount(); i++) {
      // indexOfRsid treats i as a position and returns the rsid stored at that position.
      writer.writeControlWithValue("\\rsid", rsids.indexOfRsid(i));
    }

    writer.endGroup();
    writer.lineBreak();
  }
}
