package com.amazon.svg.imaging;

import com.amazon.render.model.content.type.StyleKey;
import com.amazon.render.model.content.type.Unit;
import com.amazon.render.model.factory.StyleResolver;
import com.amazon.render.model.value.StyleValue;
import com.amazon.svg.model.style.StyleSet;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads SVG presentation attributes into shape styles and transforms. A style that a shape already
 * has is kept, so the attributes of inner elements win over those of outer ones.
 */
public class AttributeApplier
{
  /**
   * Each find matches one call, so commas or other text between calls are skipped.
   */
  private static final Pattern TRANSFORM = Pattern.compile("(matrix|translate|scale|rotate|skewX|skewY)\\s*\\(([^)]*)\\)");
  private static final Pattern SEPARATOR = Pattern.compile("[\\s,]+");
  private static final Map<String, Integer> NAMED_COLORS = Map.ofEntries(
      Map.entry("black", 0x000000), Map.entry("silver", 0xC0C0C0), Map.entry("gray", 0x808080),
      Map.entry("white", 0xFFFFFF), Map.entry("maroon", 0x800000), Map.entry("red", 0xFF0000),
      Map.entry("purple", 0x800080), Map.entry("fuchsia", 0xFF00FF), Map.entry("green", 0x008000),
      Map.entry("lime", 0x00FF00), Map.entry("olive", 0x808000), Map.entry("yellow", 0xFFFF00),
      Map.entry("navy", 0x000080), Map.entry("blue", 0x0000FF), Map.entry("teal", 0x008080),
      Map.entry("aqua", 0x00FFFF));

  /**
   * Parses an SVG transform list; the transforms apply from right to left, as SVG says.
   */
  public AffineTransform parseTransform(String value)
  {
    AffineTransform result = new AffineTransform();
    Matcher matcher = TRANSFORM.matcher(value);
    // Each call multiplies onto the right of result, so the last listed transform acts first on a
    // point. For example, "translate(10) scale(2)" maps x=1 to 12.
    while (matcher.find())
    {
      // parseNumbers never returns an empty array, so a[0] is always present.
      double[] a = parseNumbers(matcher.group(2));
      switch (matcher.group(1))
      {
        case "matrix":
          result.concatenate(new AffineTransform(a[0], a[1], a[2], a[3], a[4], a[5]));
          break;
        case "translate":
          result.translate(a[0], a.length > 1 ? a[1] : 0);
          break;
        case "scale":
          // With a single argument, both axes scale alike.
          result.scale(a[0], a.length > 1 ? a[1] : a[0]);
          break;
        case "rotate":
          // With three numbers it turns about (a[1], a[2]); otherwise it turns about the origin.
          if (a.length > 2)
          {
            result.rotate(Math.toRadians(a[0]), a[1], a[2]);
          }
          else
          {
            result.rotate(Math.toRadians(a[0]));
          }
          break;
        case "skewX":
          result.shear(Math.tan(Math.toRadians(a[0])), 0);
          break;
        // The pattern allows only six names, so this branch is skewY.
        default:
          result.shear(0, Math.tan(Math.toRadians(a[0])));
          break;
      }
    }
    return result;
  }

  /**
   * Sets a length; a number without unit is in user units (px). Text that is no length is
   * ignored.
   */
  public void applyLength(StyleResolver resolver, StyleSet style, String value, StyleKey key)
  {
    StyleValue length = resolver.parseMeasure(value, Unit.UNIT_PX);
    // A value already set wins, which keeps the inner element's attribute.
    if (length != null && !style.hasStyle(key))
    {
      style.setStyle(key, length);
    }
  }

  /**
   * Sets the dash lengths, or "none" for a solid line.
   */
  public void applyDashArray(String value, StyleSet style, StyleResolver resolver)
  {
    if (style.hasStyle(StyleKey.STROKE_DASH_ARRAY))
    {
      return;
    }
    // Checked before splitting, because "none" is no length.
    if ("none".equals(value.trim()))
    {
      style.setStyle(StyleKey.STROKE_DASH_ARRAY, resolver.createValue("none"));
      return;
    }
    List<StyleValue> dashes = new ArrayList<>();
    for (String part : SEPARATOR.split(value.trim()))
    {
      StyleValue dash = resolver.parseMeasure(part, Unit.UNIT_PX);
      // One entry that is no length drops the whole list and leaves the key unset.
      if (dash == null)
      {
        return;
      }
      dashes.add(dash);
    }
    style.setStyle(StyleKey.STROKE_DASH_ARRAY, resolver.createList(dashes));
  }

  /**
   * Sets a paint: "none", a named color, #rgb, #rrggbb or rgb(r, g, b). Other text is ignored.
   */
  public void applyColor(StyleResolver resolver, StyleSet style, String value, StyleKey key)
  {
    if (style.hasStyle(key))
    {
      return;
    }
    // Lower-cased with the ROOT locale, so names and hex digits match in any case and under any
    // default locale.
    String color = value.trim().toLowerCase(Locale.ROOT);
    if (color.equals("none"))
    {
      style.setStyle(key, resolver.createValue("none"));
      return;
    }
    Integer rgb = NAMED_COLORS.get(color);
    if (rgb == null && color.matches("#[0-9a-f]{3}"))
    {
      // Each digit is doubled, so #f80 becomes ff8800.
      rgb = Integer.parseInt("" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2)
          + color.charAt(3) + color.charAt(3), 16);
    }
    else if (rgb == null && color.matches("#[0-9a-f]{6}"))
    {
      rgb = Integer.parseInt(color.substring(1), 16);
    }
    else if (rgb == null && color.startsWith("rgb(") && color.endsWith(")"))
    {
      double[] c = parseNumbers(color.substring(4, color.length() - 1));
      if (c.length == 3)
      {
        // Fractions are truncated and each component is masked to 8 bits. For example, rgb(255,
        // 128, 0) gives 0xFF8000.
        rgb = ((int) c[0] & 0xFF) << 16 | ((int) c[1] & 0xFF) << 8 | ((int) c[2] & 0xFF);
      }
    }
    if (rgb != null)
    {
      // The alpha byte is set to FF, so every parsed color is opaque.
      style.setStyle(key, resolver.createColor(0xFF000000 | rgb));
    }
  }

  /**
   * Splits on commas and whitespace. Blank text gives {0}, and a part that is no number throws
   * NumberFormatException.
   */
  private static double[] parseNumbers(String text)
  {
    String trimmed = text.trim();
    if (trimmed.isEmpty())
    {
      return new double[] {0};
    }
    String[] parts = SEPARATOR.split(trimmed);
    double[] numbers = new double[parts.length];
    for (int i = 0; i < parts.length; i++)
    {
      numbers[i] = Double.parseDouble(parts[i]);
    }
    return numbers;
  }
}
