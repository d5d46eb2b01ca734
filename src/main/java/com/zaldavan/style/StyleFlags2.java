/*
 * Holds the decoration flags and spacing that BlockWriter appends after its property records.
 */
package com.zaldavan.style;

class StyleFlags2
{
   boolean italic;
   boolean struck;
   boolean underlined;
   int spacing;

   StyleFlags2() { reset(); }

   void reset()
   {
      underlined = false;
      struck = false;
      italic = false;
      spacing = 0;
   }

   boolean hasDecoration() { return italic || struck; }
}
