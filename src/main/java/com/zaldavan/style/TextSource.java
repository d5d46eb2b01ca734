package com.zaldavan.style;

/**
 * One side of a document comparison: the text of its nodes, the node at each text position, and
 * how far a position has moved from the original text.
 */
interface TextSource
{
   /**
    * The positions that fieldAt and getShift take index into this string.
    */
   String getText();

   BookmarkElement fieldAt(int position);

   /** The number of characters added before the position since the text was taken. */
   int getShift(int position);

   /** Applies the pending changes to the nodes. */
   void flush();
}
