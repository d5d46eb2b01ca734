package com.amazon.svg.imaging;

import com.amazon.svg.model.shape.path.Path;

import java.awt.geom.Point2D;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads SVG path data (M, L, H, V, C, S, Q, T, A and Z, absolute and relative) into a path.
 * Arcs are drawn as cubic curves of at most a quarter turn each.
 */
public class PathParser
{
  /**
   * A sign or a second dot starts a new number, so "1-2" and "0.5.5" each give two numbers.
   */
  private static final Pattern TOKEN = Pattern.compile("[MmLlHhVvCcSsQqTtAaZz]|[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");

  private final Path path;
  private Matcher tokens;
  /**
   * The token read but not yet used, or null once the data is exhausted.
   */
  private String pending;
  /**
   * Current point, start of the current sub-path, and the last control point, which S and T
   * reflect.
   */
  private double x, y, startX, startY, controlX, controlY;
  /**
   * The command of the last segment. S and T reflect the control point only after a matching curve
   * command.
   */
  private char previous;

  public PathParser(Path path)
  {
    this.path = path;
  }

  /**
   * @return the path given to the constructor, with the parsed data added
   * @throws NumberFormatException when a command lacks numbers
   */
  public Path parse(String data)
  {
    tokens = TOKEN.matcher(data);
    pending = next();
    char command = 0;
    while (pending != null)
    {
      // A number with no letter before it repeats the current command, as SVG allows.
      if (Character.isLetter(pending.charAt(0)))
      {
        command = pending.charAt(0);
        pending = next();
      }
      else if (command == 0)
      {
        throw new NumberFormatException("Path data does not start with a command: " + data);
      }
      boolean relative = Character.isLowerCase(command);
      // The offset is taken before the segment moves the current point, so all numbers of one
      // relative segment share it.
      double ox = relative ? x : 0, oy = relative ? y : 0;
      switch (Character.toUpperCase(command))
      {
        case 'M':
          x = startX = ox + number();
          y = startY = oy + number();
          path.moveTo(new Point2D.Double(x, y));
          // Further pairs after a move are lines.
          command = relative ? 'l' : 'L';
          break;
        case 'L':
          lineTo(ox + number(), oy + number());
          break;
        case 'H':
          lineTo(ox + number(), y);
          break;
        case 'V':
          lineTo(x, oy + number());
          break;
        case 'C':
          curveTo(ox + number(), oy + number(), ox + number(), oy + number(), ox + number(), oy + number());
          break;
        case 'S':
        {
          // After a cubic, the first control point is the previous second control point mirrored
          // about the current point. Otherwise it is the current point.
          boolean smooth = "CcSs".indexOf(previous) >= 0;
          curveTo(smooth ? 2 * x - controlX : x, smooth ? 2 * y - controlY : y,
              ox + number(), oy + number(), ox + number(), oy + number());
          break;
        }
        case 'Q':
          quadTo(ox + number(), oy + number(), ox + number(), oy + number());
          break;
        case 'T':
        {
          boolean smooth = "QqTt".indexOf(previous) >= 0;
          quadTo(smooth ? 2 * x - controlX : x, smooth ? 2 * y - controlY : y, ox + number(), oy + number());
          break;
        }
        case 'A':
          // Flags are read as numbers, and any non-zero value counts as set.
          arcTo(number(), number(), number(), number() != 0, number() != 0, ox + number(), oy + number());
          break;
        case 'Z':
          path.close();
          // Closing returns the current point to the sub-path start, so relative commands after Z
          // measure from there.
          x = startX;
          y = startY;
          break;
        default:
          throw new NumberFormatException("Unknown path command " + command);
      }
      previous = command;
      if (Character.toUpperCase(command) == 'Z')
      {
        // Z takes no numbers, so a number right after it has no command and throws.
        command = 0;
      }
    }
    return path;
  }

  private String next()
  {
    return tokens.find() ? tokens.group() : null;
  }

  private double number()
  {
    // A command letter where a number is due means the command has too few numbers.
    if (pending == null || Character.isLetter(pending.charAt(0)))
    {
      throw new NumberFormatException("Path command lacks a number");
    }
    double value = Double.parseDouble(pending);
    pending = next();
    return value;
  }

  private void lineTo(double toX, double toY)
  {
    path.lineTo(new Point2D.Double(toX, toY));
    x = toX;
    y = toY;
  }

  private void curveTo(double x1, double y1, double x2, double y2, double toX, double toY)
  {
    path.curveTo(new Point2D.Double(x1, y1), new Point2D.Double(x2, y2), new Point2D.Double(toX, toY));
    controlX = x2;
    controlY = y2;
    x = toX;
    y = toY;
  }

  private void quadTo(double x1, double y1, double toX, double toY)
  {
    path.quadTo(new Point2D.Double(x1, y1), new Point2D.Double(toX, toY));
    controlX = x1;
    controlY = y1;
    x = toX;
    y = toY;
  }

  /**
   * Turns the SVG endpoint form of an arc into its center form (SVG 1.1, appendix F.6.5) and draws
   * it as cubic curves.
   */
  private void arcTo(double rx, double ry, double angle, boolean largeArc, boolean sweep, double toX, double toY)
  {
    rx = Math.abs(rx);
    ry = Math.abs(ry);
    // A zero radius gives a straight line, as SVG requires. An arc back to its own start point
    // becomes a zero-length line.
    if (rx == 0 || ry == 0 || (toX == x && toY == y))
    {
      lineTo(toX, toY);
      return;
    }
    double phi = Math.toRadians(angle), cos = Math.cos(phi), sin = Math.sin(phi);
    double dx = (x - toX) / 2, dy = (y - toY) / 2;
    double x1 = cos * dx + sin * dy, y1 = -sin * dx + cos * dy;
    double scale = x1 * x1 / (rx * rx) + y1 * y1 / (ry * ry);
    // Radii too small to reach the end point are scaled until they just do. The numerator is then
    // zero, and the center is the chord's midpoint.
    if (scale > 1)
    {
      rx *= Math.sqrt(scale);
      ry *= Math.sqrt(scale);
    }
    double numerator = rx * rx * ry * ry - rx * rx * y1 * y1 - ry * ry * x1 * x1;
    // max(0, ...) keeps rounding from taking the root of a slightly negative number.
    double factor = Math.sqrt(Math.max(0, numerator / (rx * rx * y1 * y1 + ry * ry * x1 * x1)));
    // Of the two possible centers, this picks the one that gives the requested large-arc and sweep
    // choice.
    if (largeArc == sweep)
    {
      factor = -factor;
    }
    double cx1 = factor * rx * y1 / ry, cy1 = -factor * ry * x1 / rx;
    double cx = cos * cx1 - sin * cy1 + (x + toX) / 2, cy = sin * cx1 + cos * cy1 + (y + toY) / 2;
    double start = Math.atan2((y1 - cy1) / ry, (x1 - cx1) / rx);
    double sweepAngle = Math.atan2((-y1 - cy1) / ry, (-x1 - cx1) / rx) - start;
    // A set sweep flag means a positive angle and a clear one a negative angle, each within one
    // full turn.
    if (sweep && sweepAngle < 0)
    {
      sweepAngle += 2 * Math.PI;
    }
    else if (!sweep && sweepAngle > 0)
    {
      sweepAngle -= 2 * Math.PI;
    }
    // At most a quarter turn per curve. For example, a sweep of 200 degrees gives 3 curves of
    // about 66.7 degrees each.
    int segments = (int) Math.ceil(Math.abs(sweepAngle) / (Math.PI / 2));
    // k is the control-point distance for a unit-circle arc of one step. A quarter turn gives
    // about 0.5523.
    double step = sweepAngle / segments, k = 4.0 / 3 * Math.tan(step / 4);
    for (int i = 0; i < segments; i++)
    {
      double a1 = start + i * step, a2 = a1 + step;
      double[] p1 = arcPoint(cx, cy, rx, ry, cos, sin, Math.cos(a1) - k * Math.sin(a1), Math.sin(a1) + k * Math.cos(a1));
      double[] p2 = arcPoint(cx, cy, rx, ry, cos, sin, Math.cos(a2) + k * Math.sin(a2), Math.sin(a2) - k * Math.cos(a2));
      // The last curve ends exactly on the given point, so rounding leaves no gap.
      double[] end = i == segments - 1 ? new double[] {toX, toY}
          : arcPoint(cx, cy, rx, ry, cos, sin, Math.cos(a2), Math.sin(a2));
      curveTo(p1[0], p1[1], p2[0], p2[1], end[0], end[1]);
    }
  }

  private static double[] arcPoint(double cx, double cy, double rx, double ry, double cos, double sin, double ux, double uy)
  {
    // Scales a unit-circle point by the radii, rotates it by phi and moves it to the center.
    return new double[] {cx + rx * ux * cos - ry * uy * sin, cy + rx * ux * sin + ry * uy * cos};
  }
}
