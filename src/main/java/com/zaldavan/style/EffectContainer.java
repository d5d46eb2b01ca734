package com.zaldavan.style;

import imaging.ArgbColor;

/**
 * The placeholder scheme color phClr of theme styles. It stands for the color of the style
 * reference that uses the style, so it has no color of its own: unless that color is put in its
 * place, it draws nothing.
 */
class EffectContainer extends FillSource {

   @Override
   protected ArgbColor resolveColor(FontTable table) {
      return ArgbColor.TRANSPARENT;
   }

   @Override
   public FillSource copy() {
      // The copy has no state of its own beyond the copied children.
      EffectContainer copy = new EffectContainer();
      copyChildrenTo(copy);
      return copy;
   }

   @Override
   public int hashCode() {
      // Two placeholders with equal children hash alike, since the kind is constant.
      return getKind() ^ childrenHash();
   }

   @Override
   public int getKind() {
      // This kind code also enters hashCode.
      return 3;
   }
}
