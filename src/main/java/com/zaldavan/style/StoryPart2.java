/*
 * Story part whose type is fixed at construction and which keeps its own first and last child
 * links; it never reports itself as standalone. getOrCreateBody adds a BoundedSpan on first use.
 */
package com.zaldavan.style;

class StoryPart2 extends AbstractPart
{
   StoryPart2(PartSource source, int storyType)
   {
      super(source);
      this.storyType = storyType;
   }

   @Override int getType() { return storyType; }
   private int storyType;

   @Override boolean isStandalone() { return false; }

   @Override DocumentNode getLocation(PartKey key) throws Exception { return computeLocation(key); }


   @Override DocumentPart getFirstChild() { return first; }
   private DocumentPart first;

   @Override void setFirstChild(DocumentPart part) { this.first = part; }

   @Override DocumentPart getLastChild() { return last; }
   private DocumentPart last;

   @Override void setLastChild(DocumentPart part) { this.last = part; }


   BoundedSpan getOrCreateBody() throws Exception
   {
      // Inserts only when there are no children. The cast expects the first child to be a
      // BoundedSpan and throws if it is anything else.
      if (getFirstChild() == null)
         insertBetween(null, null, new BoundedSpan(), false);

      return (BoundedSpan)getFirstChild();
   }

}
