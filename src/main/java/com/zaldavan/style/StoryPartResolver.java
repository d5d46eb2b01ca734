/*
 * Resolves part types 8 and 32 to the story's body span, creating the span on first use; any other
 * type throws.
 */
package com.zaldavan.style;

/**
 * Resolves the containers of story parts.
 */
class StoryPartResolver extends LayoutNode2
{
   @Override LayoutNode getContainer(DocumentPart part) throws Exception
   {
      switch (part.getType())
      {
         case 8:
         case 32:
            return getStoryPart().getOrCreateBody();

         default:
            throw new IllegalStateException("Unexpected part type.");
      }
   }

   private StoryPart2 getStoryPart()
   {
      return (StoryPart2)asTextNode();
   }
}
