package com.zaldavan.style;

import imaging.ArgbColor;

/**
 * The fill of a shape: colours, opacities, gradient stops and picture data.
 */
interface FillProperties {
   void setAttributeStore(Block store);

   /** The fill type (384): 0 solid, 1 to 3 pattern, texture and picture, 4 to 8 and 10 gradients. */
   int getFillType();

   boolean isFilled();

   void setFilled(boolean filled);

   ArgbColor getFillColor();

   void setFillColor(ArgbColor color);

   ArgbColor getSecondColor();

   LabeledValue[] getColorStops();

   double getOpacity();

   void setOpacity(double opacity);

   double getSecondOpacity();

   double getAngle();

   /** The gradient focus (396) in percent: 0 starts the gradient at the start colour, 100 at the second. */
   int getPercentage();

   /**
    * Declared to throw because getting the bytes may fail; setPictureData has no throws clause.
    */
   byte[] getPictureData() throws Exception;

   void setPictureData(byte[] data);
}
