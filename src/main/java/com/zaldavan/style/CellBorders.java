/*
 * Holds the border bytes of one cell by side, plus a size and two edge values that the ratio
 * getters divide by scale. Sides are coded 0 left, 1 top, 2 bottom and 3 right. Left and right
 * keep three entries chosen by an index of 0 to 2, while top and bottom keep one each and ignore
 * the index.
 */
package com.zaldavan.style;

class CellBorders {
   private int size;
   private int scale;
   private int leftEdge;
   private int rightEdge;
   private byte[][] rightBorders;
   private byte[] bottomBorder;
   private byte[][] leftBorders;
   private byte[] topBorder;

   CellBorders(int size, int scale, int left, int right) {
      this.size = size;
      this.scale = scale;
      leftEdge = left;
      rightEdge = right;
      rightBorders = new byte[3][];
      leftBorders = new byte[3][];
   }

   int getSize() {
      return size;
   }

   /**
    * Divides as floats, so a left edge of 3 with scale 12 gives 0.25; a scale of zero gives
    * infinity or NaN rather than an exception.
    */
   float getLeftRatio() {
      return (float)leftEdge / (float)scale;
   }

   float getRightRatio() {
      return (float)rightEdge / (float)scale;
   }

   void setBorder(int cellSide, int index, byte[] data) {
      switch(cellSide) {
      case 0:
         leftBorders[index] = data;
         break;
      case 1:
         topBorder = data;
         break;
      case 2:
         bottomBorder = data;
         break;
      case 3:
         rightBorders[index] = data;
         break;
      default:
         throw new IllegalArgumentException("Parameter name: borderType");
      }

   }

   byte[] getBorder(int cellSide, int index) {
      // Unlike setBorder, an unknown side returns this empty array instead of throwing, and a side
      // never set returns null.
      byte[] data = new byte[0];
      switch(cellSide) {
      case 0:
         data = leftBorders[index];
         break;
      case 1:
         data = topBorder;
         break;
      case 2:
         data = bottomBorder;
         break;
      case 3:
         data = rightBorders[index];
      }

      return data;
   }
}
