package com.zaldavan.style;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import imaging.Matrix;

/**
 * Parses SVG attribute values: number lists, lengths and transform lists.
 */
class SvgValueParser {
  /**
   * Matches "5", "5." and ".5", with an optional exponent such as "1.5e3"; a lone sign or dot does
   * not match.
   */
  private static final Pattern NUMBER = Pattern.compile("[-+]?(?:\\d*\\.\\d+|\\d+\\.?)(?:[eE][-+]?\\d+)?");
  private static final Pattern LENGTH = Pattern.compile("\\s*(" + NUMBER.pattern() + ")\\s*(px|pt|pc|mm|cm|in|em|ex)?\\s*");
  /**
   * Function names are case-sensitive; separators and unknown names between matches are skipped.
   */
  private static final Pattern TRANSFORM = Pattern.compile("(matrix|translate|scale|rotate|skewX|skewY)\\s*\\(([^)]*)\\)");

  /**
   * Every number in the text, whatever separates them ("10-5" gives 10 and -5).
   */
  static float[] parseFloats(String text) {
    Matcher m = NUMBER.matcher(text);
    // Text with no numbers gives an empty array, never null.
    float[] values = new float[0];
    while (m.find()) {
      values = java.util.Arrays.copyOf(values, values.length + 1);
      values[values.length - 1] = Float.parseFloat(m.group());
    }
    return values;
  }

  /**
   * A length in user units (pixels at 96 per inch); em and ex use the 16 pixel default font. A
   * value that is not a length is reported and read as 0.
   */
  static float parseLength(String text, RenderContext context) {
    Matcher m = LENGTH.matcher(text);
    // The whole text must be one number with an optional unit and surrounding spaces; percentages
    // fail here.
    if (!m.matches()) {
      context.reportWarning(16777216, "Length '" + text + "' is invalid and will be ignored");
      return 0;
    }
    float value = Float.parseFloat(m.group(1));
    String unit = m.group(2);
    if (unit == null || "px".equals(unit))
      return value;
    switch (unit) {
      // Worked: 12pt gives 16, 1in gives 96 and 2.54cm gives 96.
      case "pt": return value * 96f / 72f;
      case "pc": return value * 16f;
      case "mm": return value * 96f / 25.4f;
      case "cm": return value * 96f / 2.54f;
      case "in": return value * 96f;
      case "em": return value * 16f;
      // Only ex reaches the default, because the pattern allows no other unit; 1ex is half an em,
      // 8.
      default: return value * 8f; // ex
    }
  }

  /**
   * The transforms of the list in order: the rightmost one applies to a point first.
   */
  static Matrix parseTransform(String text, RenderContext context) {
    Matrix result = new Matrix();
    Matcher m = TRANSFORM.matcher(text);
    while (m.find()) {
      float[] a = parseFloats(m.group(2));
      Matrix step;
      switch (m.group(1)) {
        case "matrix":
          if (a.length != 6) {
            context.reportWarning(16777216, "Transform '" + m.group() + "' is invalid and will be ignored");
            // A matrix without exactly six values is skipped with a warning; the rest of the list
            // still applies.
            continue;
          }
          step = new Matrix(a[0], a[1], a[2], a[3], a[4], a[5]);
          break;
        case "translate":
          // Missing translate values default to 0, and a missing scale y equals x.
          step = new Matrix(1, 0, 0, 1, a.length > 0 ? a[0] : 0, a.length > 1 ? a[1] : 0);
          break;
        case "scale":
          float sx = a.length > 0 ? a[0] : 1;
          step = new Matrix(sx, 0, 0, a.length > 1 ? a[1] : sx, 0, 0);
          break;
        case "rotate": {
          double angle = Math.toRadians(a.length > 0 ? a[0] : 0);
          float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
          // A centre is used only when all three values are given.
          float cx = a.length > 2 ? a[1] : 0, cy = a.length > 2 ? a[2] : 0;
          // Rotation about (cx, cy) folded into one matrix: 90 degrees about (1, 0) moves (0, 0)
          // to (1, -1).
          step = new Matrix(cos, sin, -sin, cos, cx - cos * cx + sin * cy, cy - sin * cx - cos * cy);
          break;
        }
        case "skewX":
          step = new Matrix(1, 0, (float) Math.tan(Math.toRadians(a.length > 0 ? a[0] : 0)), 1, 0, 0);
          break;
        default:
          // Only skewY reaches the default, because the pattern names no other function.
          step = new Matrix(1, (float) Math.tan(Math.toRadians(a.length > 0 ? a[0] : 0)), 0, 1, 0, 0);
          break;
      }
      result.multiply(step, 0);
    }
    return result;
  }
}
