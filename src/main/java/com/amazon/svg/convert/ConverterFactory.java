/*
 * Maps an SVG tag name to a new converter bound to the shared conversion context;
 * ElementConverter.convertChildren calls it once for each supported child element. Each call
 * builds a fresh converter, so no converter state is carried between elements.
 */
package com.amazon.svg.convert;

import com.amazon.svg.imaging.ConverterContext;
import com.amazon.conversion.constants.ErrorCode;
import com.amazon.reporting.ErrorReporter;

import annotations.NonNull;

public final class ConverterFactory
{
  private ConverterFactory()
  {
  }

  /**
   * The svg, g and span tags all map to GroupConverter, which creates no node of its own and only
   * passes its attributes down to its children.
   */
  public static ElementConverter create(String tag, @NonNull ConverterContext context)
  {
    switch (tag)
    {
      case "defs":
        return new DefsConverter(context);
      case "svg":
        return new GroupConverter(context, "svg");
      case "g":
        return new GroupConverter(context, "");
      case "span":
        return new GroupConverter(context, "span");
      case "use":
        return new UseConverter(context);
      case "path":
        return new PathConverter(context);
      case "rect":
        return new RectConverter(context);
      case "ellipse":
        return new EllipseConverter(context);
      case "line":
        return new LineConverter(context);
      case "text":
        return new TextConverter((context));
      // Reports unknown tags and returns null instead of throwing.
      default:
        ErrorReporter.report(ErrorCode.YJSVGTOKVG_UNKNOWN_TAG_IN_SVG);
        return null;
    }
  }
}
