/*
 * Blur effect whose radius, grow flag and colour are all stored on one LineStyle2: the radius as
 * its alpha and the grow flag as its visibility. The hash combines type 4 with that settings
 * object.
 */
package com.zaldavan.style;

import imaging.ArgbColor;

class BlurEffect extends ScaleBase {
   private LineStyle2 settings = new LineStyle2();

   @Override
   public int hashCode() {
      return this.getType() ^ this.getSettings().hashCode();
   }

   BlurEffect() {
      this.settings.setEnabled(false);
   }

   @Override
   int getType() {
      return 4;
   }

   void setGrow(boolean grow) {
      this.settings.setVisible(grow);
   }

   void setRadius(double radius) {
      this.settings.setAlpha(radius);
   }

   void setColor(ArgbColor color) {
      this.settings.setColor(color);
   }

   LineStyle2 getSettings() {
      return this.settings;
   }
}
