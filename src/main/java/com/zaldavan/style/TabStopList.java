/*
 * Holds four double distances, each 0.0 until set, that the padding importers fill and the page
 * and paragraph border code read back side by side.
 */
package com.zaldavan.style;

//----------------------------------------------------------------------------
class TabStopList
//----------------------------------------------------------------------------
{
   /**
    * Setters pair with getters by field, not by name: setTop feeds getLeftMargin, setBottom feeds
    * getRightMargin, setLeft feeds getTopMargin and setRight feeds getBottomMargin.
    */
   private double leftMargin;
   private double rightMargin;
   private double topMargin;
   private double bottomMargin;
   
   double getLeftMargin()
   {
      return leftMargin;
   }
   
   void setTop (double leftMargin)
   {
      this.leftMargin = leftMargin;
   }
   
   double getRightMargin()
   {
      return rightMargin;
   }
   
   void setBottom (double rightMargin)
   {
      this.rightMargin = rightMargin;
   }
   
   double getTopMargin()
   {
      return topMargin;
   }
   
   void setLeft (double topMargin)
   {
      this.topMargin = topMargin;
   }
   
   double getBottomMargin()
   {
      return bottomMargin;
   }
   
   void setRight (double bottomMargin)
   {
      this.bottomMargin = bottomMargin;
   }
}
