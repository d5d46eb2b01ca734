package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ColorMap;

/**
 * Two-way table between color names and colors. An unknown name parses as TRANSPARENT, and an
 * unregistered color formats as "".
 */
class ColorTable {
   private static ColorMap colorNames = new ColorMap();

   static ArgbColor parseColor(String name) {
      return (ArgbColor)colorNames.getValue(name, ArgbColor.TRANSPARENT);
   }

   static String formatColor(ArgbColor color) {
      return colorNames.getKey(color, "");
   }

   static {
      // "none" is a registered color distinct from the TRANSPARENT default, so parsing "none" does
      // not give the same result as parsing an unknown name.
      colorNames.add("none", ArgbColor.WHITE_NO_ALPHA);
      colorNames.add("maroon", ArgbColor.MAROON);
      colorNames.add("red", ArgbColor.RED);
      colorNames.add("orange", ArgbColor.ORANGE);
      colorNames.add("yellow", ArgbColor.YELLOW);
      colorNames.add("olive", ArgbColor.OLIVE);
      colorNames.add("purple", ArgbColor.PURPLE_OLIVE);
      colorNames.add("fuchsia", ArgbColor.FUCHSIA);
      colorNames.add("white", ArgbColor.WHITE);
      colorNames.add("lime", ArgbColor.LIME);
      colorNames.add("green", ArgbColor.GREEN_TEAL);
      colorNames.add("navy", ArgbColor.NAVY);
      colorNames.add("blue", ArgbColor.BLUE);
      colorNames.add("aqua", ArgbColor.CYAN);
      colorNames.add("teal", ArgbColor.TEAL);
      colorNames.add("black", ArgbColor.BLACK);
      colorNames.add("silver", ArgbColor.SILVER);
      colorNames.add("gray", ArgbColor.GRAY);
   }
}
