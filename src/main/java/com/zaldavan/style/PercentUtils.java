/*
 * Converts between percent strings and fractions, and scales plain numbers by fixed factors.
 */
package com.zaldavan.style;

import imaging.MathUtil;
import imaging.RegexPattern;
import imaging.NumberFormat2;

class PercentUtils {
   private static RegexPattern PERCENT_PATTERN = new RegexPattern("-?[0-9]+(\\.[0-9]+)?%", 0);

   static double parsePercent(String text) {
      // Null or non-matching text yields 0. Otherwise the final character is cut off and the rest
      // is divided by 100, so "12.5%" gives 0.125.
      String src = text != null ? text : "";
      if (!PERCENT_PATTERN.isMatch(src)) src = "";

      double result = 0.0D;
      if (src.length() == 0) return result;

      int index = 0 + (src.length() - 1);
      double value = NumberFormat2.parseDoubleOrZero(src.substring(0, index));
      return value / 100.0D;
   }

   static String formatPercent(double value) {
      value *= 100.0D;
      return NumberFormat2.formatDoubleNineDigits(value) + "%";
   }

   static double emuToScale(double v) {
      return v / 100000.0D;
   }

   static double scaleToEmu(double v) {
      return v * 100000.0D;
   }

   /**
    * Multiplies by 10, divides by 1000 and rounds, so 12345 gives 123.
    */
   static int toMillimetres(double emu) {
      return MathUtil.roundToInt(emu * 10 / 1000);
   }
}
