/*
 * Translates color names to ArgbColor values and back through one shared table that the static
 * initializer fills before either method can run. An unknown name parses to ArgbColor.TRANSPARENT,
 * and a color with no entry formats to an empty string.
 */
package com.zaldavan.style;

import imaging.ArgbColor;

class ColorTable {
   private static imaging.ColorTable colorNames = new imaging.ColorTable();

   static ArgbColor parseColor(String name) {
      return (ArgbColor)colorNames.getValue(name, ArgbColor.TRANSPARENT);
   }

   static String formatColor(ArgbColor color) {
      return colorNames.getKey(color, "");
   }

   static {
      // The name "none" maps to a white constant without alpha, not to the transparent fallback
      // that parseColor gives unknown names.
      colorNames.put("none", ArgbColor.WHITE_NO_ALPHA);
      colorNames.put("maroon", ArgbColor.MAROON);
      colorNames.put("red", ArgbColor.RED);
      colorNames.put("orange", ArgbColor.ORANGE);
      colorNames.put("yellow", ArgbColor.YELLOW);
      colorNames.put("olive", ArgbColor.OLIVE);
      colorNames.put("purple", ArgbColor.PURPLE_OLIVE);
      colorNames.put("fuchsia", ArgbColor.FUCHSIA);
      colorNames.put("white", ArgbColor.WHITE);
      colorNames.put("lime", ArgbColor.LIME);
      colorNames.put("green", ArgbColor.GREEN_TEAL);
      colorNames.put("navy", ArgbColor.NAVY);
      colorNames.put("blue", ArgbColor.BLUE);
      colorNames.put("aqua", ArgbColor.CYAN);
      colorNames.put("teal", ArgbColor.TEAL);
      colorNames.put("black", ArgbColor.BLACK);
      colorNames.put("silver", ArgbColor.SILVER);
      colorNames.put("gray", ArgbColor.GRAY);
   }
}
