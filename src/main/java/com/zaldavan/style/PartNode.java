/*
 * Abstract part that keeps its own first and last child links and finds a related flow container
 * for a row. It scans neighbouring rows with the subclass's findPart, looking backwards first and
 * then forwards. Asking it for a container throws.
 */
package com.zaldavan.style;

abstract class PartNode extends AbstractPart
{
   PartNode(PartSource source)
   {
      super(source);
   }

   @Override DocumentNode getLocation(PartKey key) throws Exception { return computeLocation(key); }


   /****************************************************************
   * Called to find relative parts.
   ****************************************************************/

   abstract FlowContainer findPart(FrameItem row, boolean findNext) throws Exception;

   /**
    * Slot 0 holds the nearest earlier match and slot 1 the nearest later one. Slot 1 is filled
    * only when no earlier match exists or findNext is set, and both slots may be null.
    */
   FlowContainer[] findParts(FrameItem row, boolean findNext) throws Exception
   {
      FlowContainer[] options = new FlowContainer[2]; // 0 for prev, 1 for next.

      options[0] = this.findPrevPart(row);

      // In findNext Mode we must alway find Next part;
      if (options[0] == null || findNext)
         options[1] = this.findNextPart(row);

      return options;
   }

   abstract void setPart(FrameItem row, FlowContainer part);

   private FlowContainer findPrevPart(FrameItem row) throws Exception
   {
      FlowContainer result = null;

      // Steps back row by row until findPart returns non-null or the rows run out; the neighbours
      // are always probed with findNext false.
      for (FrameItem prev = row.getPrevious(); result == null && prev != null; prev = prev.getPrevious())
         result = findPart(prev, false);

      return result;
   }

   private FlowContainer findNextPart(FrameItem row) throws Exception
   {
       FlowContainer result = null;

       for (FrameItem next = row.getNext(); result == null && next != null; next = next.getNext())
         result = findPart(next, false);

       return result;
   }


   /** Not supported for this part. */
   @Override LayoutNode getContainer(DocumentPart part)
   {
      throw new IllegalStateException();
   }

   @Override DocumentPart getFirstChild() { return first; }
   private DocumentPart first;

   @Override void setFirstChild(DocumentPart part) { this.first = part; }

   @Override DocumentPart getLastChild() { return last; }
   private DocumentPart last;

   @Override void setLastChild(DocumentPart part) { this.last = part; }

}
