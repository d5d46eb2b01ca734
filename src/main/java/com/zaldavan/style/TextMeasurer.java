/*
 * Measures a layout node's content. measure walks its elements, adding each segment's width to
 * totalWidth and keeping the widest in maxWidth, then adds padding to both. advance reads one
 * segment per call from the shared cursor, returns its kind, and uses the running total to
 * position cell content. getMaxHeight finds the tallest layer once and caches it.
 */
package com.zaldavan.style;

class TextMeasurer
{
   private DocumentNode layout;
   private int maxWidth;
   private int totalWidth;
   /**
    * Integer.MIN_VALUE marks the height as not yet computed.
    */
   private int cachedMaxHeight = Integer.MIN_VALUE;

   TextMeasurer(DocumentNode ls) { layout = ls; }

   void measure() throws Exception
   {
      int prevPenalty = 0;
      maxWidth = 0;
      totalWidth = 0;
      maxWidth = 0;
      totalWidth = 0;
      NodeCursor3 cursor = new NodeCursor3(layout.getFirstElement(),
         layout.getLastElement().getNext());
      cursor.seek(layout.getFirstElement(), false);
      int type;
      while(!cursor.isBeforeStart() &&
         cursor.currentNode() != layout.getLastElement())
      {
         int width = 0;
         int[] result = new int[] { 0 };
         type = advance(cursor, totalWidth, result);
         width = result[0];
         totalWidth += width;
         // the width of a 12803 node is carried into the following text run
         switch(type)
         {
         case 9217:
            width += prevPenalty;
            prevPenalty = 0;
            break;
         // A 10754 segment counts toward totalWidth but skips the maxWidth check and clears any
         // carried width.
         case 10754:
            prevPenalty = 0;
            continue;
         case 12803:
            // A 12803 node of 5 followed by a run of 20 offers 5, then 25, to maxWidth.
            prevPenalty = width;
            break;
         }
         maxWidth = Math.max(maxWidth, width);
      }
      // A negative indent adds nothing: padding 10 and 10 with indent -5 gives 20.
      int padding = layout.getPaddingLeft() + layout.getPaddingRight() +
         Math.max(0, layout.getIndent());
      maxWidth += padding;
      totalWidth += padding;
   }

   int getMaxWidth() { return maxWidth; }
   int getTotalWidth() { return totalWidth; }

   int getMaxHeight() throws Exception
   {
      // Later calls return the cache without walking the layers again; no layers gives 0.
      if(cachedMaxHeight == Integer.MIN_VALUE)
      {
         cachedMaxHeight = 0;
         for(DocumentLayer layer = layout.getLayer();
            layer != null; layer = layer.getNextLayer())
         {
            cachedMaxHeight = Math.max(cachedMaxHeight, layer.getHeight());
         }
      }
      return cachedMaxHeight;
   }

   private static int advance(NodeCursor3 cur, int offset, int[] wid)
      throws Exception
   {
      wid[0] = 0;
      int type = cur.currentNode().getType();
      // Consecutive 10754 nodes merge into one segment whose width is their sum.
      if(10754 == type)
      {
         while(cur.end != cur.currentNode() &&
            10754 == cur.currentNode().getType())
         {
            wid[0] += cur.currentNode().getWidth();
            cur.seek(cur.currentNode().getNextNode(), false);
         }
      }
      else if(FieldTypes.getStyleBits(type) == 3072 ||
         FieldTypes.getStyleBits(type) == 1024)
      {
         // a text run ends at a '-' in a 9217 node or at the last offset
         while(cur.end != cur.currentNode() &&
            (FieldTypes.getStyleBits(type) == 3072 ||
            FieldTypes.getStyleBits(type) == 1024))
         {
            boolean hyphened = false;
            // A 3072 run starts hyphened, so only one offset is measured.
            hyphened = FieldTypes.getStyleBits(type) == 3072;
            boolean eof;
            do
            {
               wid[0] += cur.currentLength();
               hyphened |= 9217 == cur.currentNode().getType() &&
                  cur.currentChar() == '-';
               eof = cur.isLastOffset();
               cur.next();
            }
            while(!hyphened && !eof);
            if(hyphened)
               return 9217;
            type = cur.currentNode().getType();
         }
         return 9217;
      }
      else
      {
         // Marks report their node width as kind 10754, keeping them out of maxWidth.
         if(FieldTypes.isParagraphMark(type) || FieldTypes.isNoteMark(type))
         {
            wid[0] = cur.currentNode().getWidth();
            type = 10754;
         }
         else
         {
            DocumentLayer clyt = cur.currentNode().getDocLayer();
            // The x passed in is the parent's position relative to its own parent plus the running
            // total; cb.offset becomes the width.
            CellBounds cb = CellBounds.computeCellBounds(
               clyt, cur.currentNode(),
               cur.currentNode().getParent().getX() -
               cur.currentNode().getParent().getParent().getX() +
               offset, 0);
            wid[0] = cb.offset;
         }
         cur.seek(cur.currentNode().getNextNode(), false);
      }
      return type;
   }
}
