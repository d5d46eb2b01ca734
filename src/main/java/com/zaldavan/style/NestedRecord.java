/*
 * Builds one ExtendedRecord per table cell. attach stores the target list and walks the cells, and
 * the walker calls onCell for each cell with the reader placed on that cell's entry. attach must
 * run first, since onCell adds to the stored list.
 */
package com.zaldavan.style;

import imaging.BinaryReader;

class NestedRecord extends ReaderBase implements CellCallback {
   private StyleList2 _collection;
   static boolean DEBUG = false;

   NestedRecord(BinaryReader reader) throws Exception {
      super(reader);
   }

   void attach(StyleList2 coll) throws Exception {
      _collection = coll;
      CellWalker.walk(getReader(), getFlags(), this);
   }

   @Override
   public void onCell(BinaryReader reader, int row, int col) throws Exception {
      ByteField prop = new ByteField(reader);
      if (DEBUG) {
         ;
      }

      // Saved so the walker resumes right after this cell's entry, even when reading the record
      // throws.
      long state = reader.getStream().position();

      ExtendedRecord tag;
      try {
         // A nonzero value counts words from getOffset(): a value of 5 reads the compact record at
         // the offset plus 10, while zero adds an empty record.
         if (prop.value != 0) {
            long offset = getOffset() + (long)(prop.value * 2);
            if (DEBUG) {
               ;
            }

            reader.getStream().seek(offset, 0);
            tag = new ExtendedRecord(reader, true);
         } else {
            tag = new ExtendedRecord();
         }

         _collection.add(row, col, tag);
      } finally {
         // restore the reader position
         reader.getStream().seek(state, 0);
      }

   }
}
