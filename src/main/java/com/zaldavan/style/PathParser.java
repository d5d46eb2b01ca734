/*
 * Turns SVG path data into segments of a Path. parsePath splits the string into command letters
 * with their argument lists and passes each to a helper. The helper converts relative coordinates,
 * appends Leg, CurveSegment or CurveSegment2 parts to the current PathStartOp and advances
 * currentPoint. A move command sends the current builder to the output and starts a new one, and
 * the final builder is always added at the end. The last cubic and quadratic control points are
 * kept between commands so smooth commands can reflect them, and resetControl clears them whenever
 * a command breaks the chain.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Bounds;
import imaging.CurveSegment;
import imaging.CurveSegment2;
import imaging.Leg;
import imaging.MathUtil;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;
import imaging.RegexMatch;
import imaging.RegexPattern;
import imaging.StringUtils2;

class PathParser {
  private PathStartOp pathBuilder;
  /**
   * Current point packed by PackedPointF; relative coordinates and arcs of each command start from
   * it.
   */
  private long currentPoint;
  /**
   * Second control point of the last cubic segment, reflected by S and s; 0 means there is no
   * previous cubic.
   */
  private long lastCtrlX;
  /**
   * Control point of the last quadratic segment, reflected by T and t; 0 means there is no
   * previous quadratic.
   */
  private long lastCtrlY;
  private Path output;
  /**
   * Start point of the current subpath, where a closepath returns the current point.
   */
  private long subpathStart;
  /**
   * Group 1 is the command letter and group 2 everything up to the next command letter, that is,
   * its numbers.
   */
  private static RegexPattern commandPattern = new RegexPattern("(M|m|Z|z|L|l|H|h|V|v|C|c|S|s|Q|q|T|t|A|a)([^MmZzLlHhVvCcSsQqTtAa]+)?");
  /**
   * A command's index in this list selects its case in parsePath and resetControl; upper case is
   * absolute, lower case relative.
   */
  private final static AttributeIndex commandOrder = new AttributeIndex("M", "m", "L", "l", "H", "h", "V", "v", "A", "a", "C", "c", "S", "s", "Q", "q", "T", "t", "Z", "z");

  PathParser(Path output) {
    this.pathBuilder = new PathStartOp();
    this.output = output;
  }

  void parsePath(String array, RenderContext context) {
    // process all commands and parse coordinates
    // parse M x,y L x1,y1 x3,x3
    for (RegexMatch match : commandPattern.matchAll(array)) {
      String command = match.getGroups().getGroup(1).getText();
      // parse all floating point numbers in string
      float[] points = SvgValueParser.parseFloats(match.getGroups().getGroup(2).getText());
      // Clearing happens before the command runs, so a smooth command only sees a control point
      // left by a directly preceding command of the same family.
      resetControl(command);

      switch (commandOrder.indexOf(command)) {
        case 0:
          moveTo(points, true);
          break;
        case 1:
          moveTo(points, false);
          break;
        case 2:
          lineTo(points, true);
          break;
        case 3:
          lineTo(points, false);
          break;
        case 4:
          // H and V carry one number per point; expandCoordinates turns each into an x,y pair so
          // lineTo can treat them as ordinary lines.
          lineTo(this.expandCoordinates(points, true, false), true);
          break;
        case 5:
          lineTo(this.expandCoordinates(points, false, false), false);
          break;
        case 6:
          lineTo(this.expandCoordinates(points, true, true), true);
          break;
        case 7:
          lineTo(this.expandCoordinates(points, false, true), false);
          break;
        case 8:
          arcTo(points, true);
          break;
        case 9:
          arcTo(points, false);
          break;
        case 10:
          cubicTo(points, true);
          break;
        case 11:
          cubicTo(points, false);
          break;
        case 12:
          smoothCubicTo(points, true);
          break;
        case 13:
          smoothCubicTo(points, false);
          break;
        case 14:
          quadTo(points, true);
          break;
        case 15:
          quadTo(points, false);
          break;
        case 16:
          smoothQuadTo(points, true);
          break;
        case 17:
          smoothQuadTo(points, false);
          break;
        case 18:
        case 19:
          // Closing marks the builder closed and moves the current point back to the subpath
          // start, so following relative commands are offset from there.
          pathBuilder.setClosed(true);
          this.currentPoint = this.subpathStart;
          break;
        default:
          context.reportWarning(16777216, StringUtils2.format("'{0}' is unexpected path command and will be ignored", new Object[]{command}));
      }
    }
    // leftover path
    this.output.add(this.pathBuilder);
  }

  private void resetControl(String string) {
    // C and S keep the cubic control point and clear the quadratic one, Q and T do the opposite,
    // and any other command clears both.
    switch (commandOrder.indexOf(string)) {
      case 10:
      case 11:
      case 12:
      case 13:
        this.lastCtrlY = 0L;
        break;
      case 14:
      case 15:
      case 16:
      case 17:
        this.lastCtrlX = 0L;
        break;
      default:
        this.lastCtrlX = 0L;
        this.lastCtrlY = 0L;
        break;
    }
  }

  private void moveTo(float[] points, boolean b) {
    // add previous path and start the new one
    if (this.pathBuilder.size() > 0)
      this.output.add(this.pathBuilder);
    this.pathBuilder = new PathStartOp();

    // first point is used to start path, other points are leg points
    if (!b)
      points = toAbsolute(points, this.currentPoint, 2);
    this.currentPoint = PackedPointF.pack(points[points.length - 2], points[points.length - 1]);
    this.subpathStart = PackedPointF.pack(points[0], points[1]);
    this.pathBuilder.add(new Leg(points));
  }

  private void lineTo(float[] points, boolean b) {
    if (!b)
      points = toAbsolute(points, this.currentPoint, 2);
    this.currentPoint = PackedPointF.pack(points[points.length - 2], points[points.length - 1]);
    this.pathBuilder.add(new Leg(points));
  }

  private void smoothCubicTo(float[] points, boolean b) {
    // convert to absolute coordinates
    if (!b)
      points = toAbsolute(points, this.currentPoint, 4);
    // reflect last control point to the current point
    for (int j = 0; j < points.length; j += 4) {
      // Each segment's first control is the reflection of the previous cubic's second control;
      // addCubic replaces that control, so chained segments keep reflecting.
      this.addCubic(this.currentPoint, reflectControl(this.lastCtrlX, this.currentPoint), PackedPointF.pack(points[j], points[j + 1]), PackedPointF.pack(points[j + 2], points[j + 3]));
    }
  }

  private void cubicTo(float[] points, boolean b) {
    // Relative groups of six share one base, the point before the group, so all three pairs of a c
    // segment are offsets from the same start.
    if (!b)
      points = toAbsolute(points, this.currentPoint, 6);
    // add all groups
    for (int j = 0; j < points.length; j += 6) {
      this.addCubic(this.currentPoint, PackedPointF.pack(points[j], points[j + 1]), PackedPointF.pack(points[j + 2], points[j + 3]), PackedPointF.pack(points[j + 4], points[j + 5]));
    }
  }

  private void addCubic(long start, long ctrl1, long ctrl2, long end) {
    // Stores the end and the second control so following relative and smooth commands continue
    // from this segment.
    this.pathBuilder.add(new CurveSegment(start, ctrl1, ctrl2, end));
    this.currentPoint = end;
    this.lastCtrlX = ctrl2;
  }

  private void smoothQuadTo(float[] points, boolean b) {
    // convert to absolute coordinates
    if (!b)
      points = toAbsolute(points, this.currentPoint, 2);
    // reflect last control point to the current point
    for (int j = 0; j < points.length; j += 2) {
      // The reflected control is stored by addQuad, so the next T reflects it again.
      this.addQuad(this.currentPoint, reflectControl(this.lastCtrlY, this.currentPoint), PackedPointF.pack(points[j], points[j + 1]));
    }
  }

  private void quadTo(float[] points, boolean b) {
    // convert to absolute coordinates
    if (!b)
      points = toAbsolute(points, this.currentPoint, 4);
    // add all groups
    for (int j = 0; j < points.length; j += 4) {
      this.addQuad(this.currentPoint, PackedPointF.pack(points[j], points[j + 1]), PackedPointF.pack(points[j + 2], points[j + 3]));
    }
  }

  private void addQuad(long start, long ctrl, long end) {
    // Stores the end and the control so a following smooth quadratic can reflect it.
    this.pathBuilder.add(new CurveSegment(start, ctrl, end));
    this.currentPoint = end;
    this.lastCtrlY = ctrl;
  }

  private static long reflectControl(long control, long point) {
    // if control point was not set - assume it is equal to current point
    if (PackedPointF.isZero(control))
      return point;
    // reflect point to the second end point
    return PackedPointF.pack(PackedPointF.getX(point) * 2 - PackedPointF.getX(control), (PackedPointF.getY(point) * 2 - PackedPointF.getY(control)));
  }

  private void arcTo(float[] points, boolean absolute) {
    // go through all arc groups: rx ry x-axis-rotation large-arc-flag sweep-flag x y
    for (int j = 0; j < points.length; j += 7) {
      // Each arc starts from the current point, which is updated after every arc, so relative
      // endpoints in later groups are offsets from the previous arc's end.
      double x1 = PackedPointF.getX(this.currentPoint); // prev_point.X
      double y1 = PackedPointF.getY(this.currentPoint); // prev_point.Y
      double xr = points[j]; // rx
      double yr = points[j + 1]; // ry
      double angle = MathUtil.toRadians(points[j + 2]);
      double sweep_flag = points[j + 4];
      double x2 = (absolute) ? points[j + 5] : (PackedPointF.getX(this.currentPoint) + points[j + 5]); // x
      double y2 = (absolute) ? points[j + 6] : (PackedPointF.getY(this.currentPoint) + points[j + 6]); // y
      // A zero radius adds no segment and ends the whole command, leaving the current point
      // unchanged.
      if (MathUtil.isZero(xr) || MathUtil.isZero(yr))
        return;
      // Half the chord, rotated into the ellipse's axes; the centre is found relative to the chord
      // midpoint.
      double dx2 = (x1 - x2) / 2.0d;
      double dy2 = (y1 - y2) / 2.0d;
      double x1t = Math.cos(angle) * (dx2) + Math.sin(angle) * (dy2);
      double y1t = -Math.sin(angle) * (dx2) + Math.cos(angle) * (dy2);
      double rx = Math.abs(xr);
      double ry = Math.abs(yr);
      double rxsq = rx * rx;
      double rysq = ry * ry;
      double x1tsq = x1t * x1t;
      double y1tsq = y1t * y1t;
      double check = (x1tsq / rxsq) + (y1tsq / rysq);
      // When the ellipse cannot reach both endpoints, both radii grow by sqrt(check); e.g. from
      // (0,0) to (4,0) with rx=ry=1 and no rotation, x1t=-2, check=4 and the radii become 2.
      if (check > 1.0) {
        // radii are too small - scale them up
        rx *= Math.sqrt(check);
        ry *= Math.sqrt(check);
        rxsq = rx * rx;
        rysq = ry * ry;
      }
      // The sign picks which of the two possible centres is used: -1 when the large-arc flag
      // equals the sweep flag, 1 otherwise.
      double f = MathUtil.isApproximatelyEqual(points[j + 3], sweep_flag) ? -1.0d : 1.0d;

      double radicand = (rxsq * rysq - rxsq * y1tsq - rysq * x1tsq) / (rxsq * y1tsq + rysq * x1tsq);
      // A negative or NaN radicand, possible after scaling, is clamped to 0, which puts the centre
      // on the chord midpoint; in the example the radicand is 0 and the centre is (2,0).
      double ct = f * Math.sqrt(!(radicand < 0) && !Double.isNaN(radicand) ? radicand : 0.0d);
      double cxt = ct * (rx * y1t / ry);
      double cyt = ct * -(ry * x1t / rx);
      double cx = (x1 + x2) / 2.0d + (Math.cos(angle) * cxt - Math.sin(angle) * cyt);
      double cy = (y1 + y2) / 2.0d + (Math.sin(angle) * cxt + Math.cos(angle) * cyt);
      double ux = (x1t - cxt) / rx;
      double uy = (y1t - cyt) / ry;
      double vx = (-x1t - cxt) / rx;
      double vy = (-y1t - cyt) / ry;
      // The start angle is the direction of u, the scaled vector from the centre to the start
      // point, and the sweep is the signed angle from u to v, the end-point vector, both in
      // degrees; in the example u=(-1,0) and v=(1,0) give start 180 and sweep 180.
      double dthetaO = MathUtil.toDegrees((uy < 0 ? -1.0d : 1.0d) * Math.acos(ux / Math.sqrt(ux * ux + uy * uy)));
      double dtheta = MathUtil.toDegrees((ux * vy - uy * vx < 0 ? -1.0d : 1.0d)
          * Math.acos((ux * vx + uy * vy) / Math.sqrt((ux * ux + uy * uy) * (vx * vx + vy * vy))));
      // Sweep flag 0 forces a negative sweep and 1 a positive one, so the example's 180 becomes
      // -180 with flag 0.
      if (sweep_flag == 0 && dtheta > 0)
        dtheta -= 360;
      else if (MathUtil.isApproximatelyEqual(sweep_flag, 1.0) && (dtheta < 0))
        dtheta += 360;
      dtheta = dtheta % 360;
      dthetaO = dthetaO % 360;
      // The segment gets the ellipse's axis-aligned box from centre and radii, plus start and
      // sweep angles in degrees.
      Bounds rect = new Bounds((float) (cx - rx), (float) (cy - ry), (float) (rx * 2), (float) (ry * 2));
      CurveSegment2 pie = new CurveSegment2(rect, dthetaO, dtheta);
      this.pathBuilder.add(pie);
      this.currentPoint = PackedPointF.pack((float) x2, (float) y2);
    }
  }


  private static float[] toAbsolute(float[] points, long lastPoint, int group) {
    // Within each group all coordinates are offsets from the point where the group starts, and the
    // next group starts at the last point computed. With group 6 from (10,10), c 1,1 2,2 3,3 gives
    // (11,11),(12,12),(13,13), and a following group is offset from (13,13).
    float[] absolute = new float[points.length];
    long absPoint = 0;
    float x = PackedPointF.getX(lastPoint);
    float y = PackedPointF.getY(lastPoint);
    for (int j = 0; j < absolute.length; j++) {
      if (j % group == 0) {
        absPoint = PackedPointF.pack(x, y);
      }
      if (j % 2 == 0)
        x = absolute[j] = PackedPointF.getX(absPoint) + points[j];
      else
        y = absolute[j] = PackedPointF.getY(absPoint) + points[j];
    }
    return absolute;
  }

  private float[] expandCoordinates(float[] points, boolean absolute, boolean horizontal) {
    // Each single value becomes a pair: for H the value is x and y is the current y, and for V the
    // current x is paired with the value. In relative mode the fixed coordinate is 0 and lineTo
    // later adds the current point, so h 5 from (1,2) ends at (6,2).
    float[] expanded = new float[points.length * 2];

    for (int j = 0; j < expanded.length; j++) {
      if (horizontal) {
        float x = (absolute ? PackedPointF.getX(this.currentPoint) : 0);
        expanded[j] = (j % 2 == 0) ? x : points[j / 2];
      } else {
        float y = (absolute ? PackedPointF.getY(this.currentPoint) : 0);
        expanded[j] = (j % 2 == 0) ? points[j / 2] : y;
      }
    }
    return expanded;
  }
}
