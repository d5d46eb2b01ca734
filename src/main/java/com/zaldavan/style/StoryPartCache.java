/*
 * Caches at most one StoryPart2 per story type in six slots indexed by type minus 12, so the
 * accepted types are 12 to 17.
 */
package com.zaldavan.style;

class StoryPartCache
{
   StoryPart2 getPart(int storyType)
   {
      int index = storyIndex(storyType);
      return this.parts[index];
   }


   /**
    * A null source is ignored, and the first part set for a type stays; later calls do not replace
    * it.
    */
   void setPart(PartSource source, int storyType)
   {
      if (source == null)
         return;

      int index = storyIndex(storyType);

      // Don't overwrite if already set.
      if (this.parts[index] == null)
         this.parts[index] = new StoryPart2(source, storyType);
   }

   StoryPart2 copyPart(int storyType) throws Exception
   {
      StoryPart2 oldPart = getPart(storyType);

      if (oldPart == null)
         return null;

      // The copy is built on the old part's layout and filled by PartCopier. It is returned
      // without being stored in the cache.
      StoryPart2 newPart = new StoryPart2(oldPart.asDocumentLayout(), storyType);
      PartCopier.copy(oldPart, newPart);

      return newPart;
   }

   private StoryPart2[] parts = new StoryPart2[6];

   private int storyIndex(int storyType)
   {
      // Story types start at 12.
      int index = storyType - 12;

      if (0 > index || index >= parts.length)
         throw new IllegalArgumentException("Parameter name: storyType");

      return index;
   }
}
