package com.zaldavan.style;

//----------------------------------------------------------------------------
class TabStopList
//----------------------------------------------------------------------------
{
   /**
    * All four values default to 0.0. Border readers pair them with sides crossed over: top uses
    * left, bottom right, left top, right bottom.
    */
   private double leftMargin;
   private double rightMargin;
   private double topMargin;
   private double bottomMargin;
   
   double getLeftMargin()
   {
      return leftMargin;
   }
   
   void setLeftMargin (double leftMargin)
   {
      this.leftMargin = leftMargin;
   }
   
   double getRightMargin()
   {
      return rightMargin;
   }
   
   void setRightMargin (double rightMargin)
   {
      this.rightMargin = rightMargin;
   }
   
   double getTopMargin()
   {
      return topMargin;
   }
   
   void setTopMargin (double topMargin)
   {
      this.topMargin = topMargin;
   }
   
   double getBottomMargin()
   {
      return bottomMargin;
   }
   
   void setBottomMargin (double bottomMargin)
   {
      this.bottomMargin = bottomMargin;
   }
}
