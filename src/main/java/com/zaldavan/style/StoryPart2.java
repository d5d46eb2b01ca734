package com.zaldavan.style;

/**
 * Story part whose type is fixed when it is built and is not standalone.
 */
class StoryPart2 extends AbstractPart
{
   StoryPart2(PartSource source, int storyType)
   {
      super(source);
      this.storyType = storyType;
   }

   @Override int getPartType() { return storyType; }
   private int storyType;

   @Override boolean isStandalone() { return false; }

   @Override PartLocation getLocation(PartKey key) throws Exception { return computeLocation(key); }


   @Override ChildNode getFirstChild() { return first; }
   private ChildNode first;

   @Override void setFirstChild(ChildNode part) { this.first = part; }

   @Override ChildNode getLastChild() { return last; }
   private ChildNode last;

   @Override void setLastChild(ChildNode part) { this.last = part; }


   /**
    * Creates an empty body on first use, so later calls return the same first child.
    */
   BoundedSpan getOrCreateBody() throws Exception
   {
      if (getFirstChild() == null)
         insertChild(null, null, new BoundedSpan(), false);

      return (BoundedSpan)getFirstChild();
   }

}
