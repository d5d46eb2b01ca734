package com.zaldavan.style;

/**
 * Writes cell and row properties.
 * <p>
 * The properties held before writing are attached as revision information.
 */
class TableEmitter
{

   /**
    * Writes the cell's new properties and records the previous ones as a revision.
    */
   static void writeCell(ParseContext os, CharacterRun cellRun,
      BorderProperties cellProps, CommentInfo revision) throws Exception
   {
      // Keep a copy of the current properties, then clear them.
      CharacterRun ownProps = (CharacterRun)cellRun.copyAttributes();
      // Clearing before the write makes only cellProps appear as the current formatting; the
      // snapshot keeps the old values for the revision.
      cellRun.clearAttributes();

      CellWriter2.readParagraphProperties(os, cellRun, cellProps);

      // Copy selected properties back from the copy.
         ownProps.copyValueTo(1125, cellRun);
         // These two keys are restored after the write so they survive as current properties
         // instead of living only in the revision.
         ownProps.copyValueTo(1580, cellRun);

      cellRun.setRevisionProps(new RevisionProperties(
         ownProps, revision.getAuthor(), revision.getDate()));
   }

   /**
    * Same snapshot, clear, write and restore sequence as writeCell, applied to row properties.
    */
   static void writeRow(ParseContext os, BorderProperties rowProps, CommentInfo revision) throws Exception
   {
      // Keep a copy of the current properties, then clear them.

      BorderProperties ownProps = (BorderProperties)rowProps.copyAttributes();
         rowProps.clearAttributes();

      // Strict output uses a different row writer; both receive the cleared row, so only what they
      // write becomes current.
      if (os.isCompact())
         LevelTextReader.parseRunProperties(os, rowProps);
      else
         RunPropertiesReader.readRunProperties(os, rowProps);

      // Copy selected properties back from the copy.
      ownProps.copyValueTo(14, rowProps);
      // Only these four keys come back from the snapshot; all others stay in the revision alone.
      ownProps.copyValueTo(12, rowProps);
      ownProps.copyValueTo(40, rowProps);
      ownProps.copyValueTo(30, rowProps);

      // The revision carries the snapshot taken before clearing, stamped with the element's author
      // and date.
      rowProps.setRevisionProps(new RevisionProperties(
         ownProps, revision.getAuthor(), revision.getDate()));
   }

}
