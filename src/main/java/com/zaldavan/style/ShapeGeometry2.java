/*
 * Builds the drawable path and text bounds of a shape from its stored geometry. buildGeometry
 * first evaluates the shape's formula list into an int array, which then resolves relative
 * coordinates in the vertex list and the text rectangles. applyGeometryType finally sets path
 * commands and coordinates on the ShapeState, from fixed templates for rectangles, rounded
 * rectangles, ellipses and lines or from the shape's own segments. Points travel as float pairs
 * packed into longs by PackedPointF.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.FloatPairBits;
import imaging.MathUtil;
import imaging.NumberCasts;
import imaging.PackedDimension;
import imaging.PackedPointF;
import imaging.StringUtils2;
import imaging.Units;

class ShapeGeometry2 {
  static void buildGeometry(ShapeState state) {
    if (state.getShape() == null) {
      throw new IllegalArgumentException();
    } else {
      Block shape = state.getShape();
      // Formulas go first because the vertex and text-rectangle lookups read their results; for
      // type 3 the ellipse step later replaces the bounds set here.
      int[] formulas = evaluateFormulas(shape);
      long[] lengths = computeLengthsWithFormulas(shape.getVertices(), formulas);
      state.setBounds(evaluateBoundsAt(shape, formulas));
      applyGeometryType(state, lengths);
    }
  }

  /**
   * Packs the points without formula results, so a relative coordinate keeps its raw value as its
   * number.
   */
  static long[] computeLengths(Point2[] points) {
    return computeLengthsWithFormulas(points, (int[]) null);
  }

  /**
   * Returns null for null points, otherwise one packed long per point in order. A relative
   * coordinate's value is an index into values: a relative horizontal of 2 takes values[2] as x,
   * while with values null the raw value is kept.
   */
  private static long[] computeLengthsWithFormulas(Point2[] points, int[] values) {
    if (points == null) {
      return null;
    } else {
      long[] lengths = new long[points.length];

      for (int i = 0; i < points.length; ++i) {
        Point2 point = points[i];
        int horizontal = point.getHorizontal().getValue();
        int vertical = point.getVertical().getValue();
        if (values != null) {
          if (point.getHorizontal().isRelative()) {
            horizontal = values[point.getHorizontal().getValue()];
          }

          if (point.getVertical().isRelative()) {
            vertical = values[point.getVertical().getValue()];
          }
        }

        lengths[i] = PackedPointF.pack((float) horizontal, (float) vertical);
      }

      return lengths;
    }
  }

  private static imaging.Bounds evaluateBoundsAt(Block shape, int[] values) {
    boolean leftToRight = isLeftToRightSide(shape);
    com.zaldavan.style.Bounds[] points = shape.getTextRects();
    // Chooses by the number of text rectangles: one is used as is, two are picked by text
    // direction, three or six go through the adjust handle, and any other count, zero included,
    // falls back to the full display size at 0,0.
    switch (points.length) {
      case 1:
        return resolveBounds(points[0], values);
      case 2:
        return resolveBounds(leftToRight ? points[0] : points[1], values);
      case 3:
        return evaluateHandleBounds(shape, points, values);
      case 6:
        return evaluateHandleBounds(shape, points, values);
      default:
        return new Bounds(0.0F, 0.0F, shape.getDisplayWidth(), shape.getDisplayHeight());
    }
  }

  private static imaging.Bounds evaluateHandleBounds(Block shape, com.zaldavan.style.Bounds[] points, int[] values) {
    int base = 0;
    // Six rectangles hold two triples, and text whose orientation is neither 0 nor 4 reads the
    // second triple.
    if (points.length == 6 && !isLeftToRightSide(shape)) {
      base = 3;
    }

    // Without handles the first rectangle of the triple is used, unblended.
    if (shape.getHandles() != null && shape.getHandles().length != 0) {
      HandleSpec handle = shape.getHandles()[0];
      int pos = shape.getAdjustValue(1);
      float lo;
      float hi;
      // Handle code 5 with extra 0 takes the left and right borders as the range; otherwise the
      // between and bar borders bound it.
      if (handle.leftIndent.getCode() == 5 && handle.leftIndent.getExtra() == 0) {
        lo = resolveHandle(handle.leftBorder, values);
        hi = resolveHandle(handle.rightBorder, values);
      } else {
        lo = resolveHandle(handle.betweenBorder, values);
        hi = resolveHandle(handle.barBorder, values);
      }

      // The adjust value falls in one half of the range and blends two neighbouring rectangles.
      // Example: lo 0 and hi 100 give mid 50; pos 25 blends rectangles 0 and 1 at t = 25 / 50 =
      // 0.5, and pos 75 blends rectangles 1 and 2 at t = 25 / 50 = 0.5.
      float mid = lo + (hi - lo) / 2.0F;
      imaging.Bounds lower;
      imaging.Bounds upper;
      float t;
      if (pos < mid) {
        lower = resolveBounds(points[base], values);
        upper = resolveBounds(points[base + 1], values);
        t = fraction(lo, mid, pos - lo);
      } else {
        lower = resolveBounds(points[base + 1], values);
        upper = resolveBounds(points[base + 2], values);
        t = fraction(mid, hi, pos - mid);
      }

      return blendBounds(lower, upper, t);
    } else {
      return resolveBounds(points[base], values);
    }
  }

  private static boolean isLeftToRightSide(Block shape) {
    return shape.getTextBox().getTextOrientation() == 0 || shape.getTextBox().getTextOrientation() == 4;
  }

  /**
   * Callers pass value already offset by from, so the result is the position within the span, 0 at
   * from and 1 at to.
   */
  private static float fraction(float from, float to, float value) {
    return value / (to - from);
  }

  /**
   * Interpolates the edges, not the sizes, then turns right and bottom back into width and height.
   * Example: x 0 and 20, right 100 and 60, t 0.5 give left 10, right 80, width 70.
   */
  private static imaging.Bounds blendBounds(imaging.Bounds first, imaging.Bounds second, float t) {
    float left = lerp(first.getX(), second.getX(), t);
    float top = lerp(first.getY(), second.getY(), t);
    float width = lerp(first.getRight(), second.getRight(), t) - left;
    float height = lerp(first.getBottom(), second.getBottom(), t) - top;
    return new Bounds(left, top, width, height);
  }

  private static float lerp(float start, float end, float t) {
    return start + (end - start) * t;
  }

  /**
   * start, end, control1 and control2 are read as left, top, right and bottom, and width and
   * height are the differences.
   */
  private static imaging.Bounds resolveBounds(com.zaldavan.style.Bounds rect, int[] values) {
    float left = resolveHandleOrZero(rect.start, values);
    float top = resolveHandleOrZero(rect.end, values);
    float width = resolveHandleOrZero(rect.control1, values) - left;
    float height = resolveHandleOrZero(rect.control2, values) - top;
    return new Bounds(left, top, width, height);
  }

  private static void applyGeometryType(ShapeState state, long[] lengths) {
    // Type 2 with adjust 0 draws a plain rectangle, and type 3 also replaces the text bounds with
    // the ellipse anchors. Other types use the shape's own segments and the formula-resolved
    // vertices, except type 0 with no segments and a non-zero coordinate size, which becomes a
    // rectangle.
    switch (state.getShape().getShapeType()) {
      case 1:
        buildRectangleGeometry(state);
        break;
      case 2:
        long size = state.getShape().getSize();
        int adjust = state.getShape().getAdjustValue(1);
        if (adjust == 0) {
          buildRectangleGeometry(state);
          break;
        }

        buildRoundRectGeometry(state, adjust, size);
        break;
      case 3:
        state.setBounds(buildEllipseGeometry(state));
        break;
      case 20:
        buildLineGeometry(state);
        break;
      default:
        if (state.getShape().getShapeType() == 0 && state.getShape().getSegments() == null && !FloatPairBits.isZeroBits(state.getShape().getCoordinateSize())) {
          buildRectangleGeometry(state);
          break;
        } else {
          state.setShapeParts(state.getShape().getSegments());
          state.setCoords(lengths);
        }
    }

  }

  private static void buildRectangleGeometry(ShapeState state) {
    long size = state.getShape().getSize();
    state.setShapeParts(new PathCommand[3]);
    state.getShapeParts()[0] = new PathCommand(2, 0);
    state.getShapeParts()[1] = new PathCommand(0, 3);
    // Four corners in order (0,0), (w,0), (w,h), (0,h) from the packed size, wrapped by the three
    // path commands.
    state.setCoords(new long[]{0L, 0L, 0L, 0L});
    state.getCoords()[0] = PackedPointF.pack(0.0F, 0.0F);
    state.getCoords()[1] = PackedPointF.pack((float) PackedDimension.getWidth(size), 0.0F);
    state.getCoords()[2] = PackedPointF.pack((float) PackedDimension.getWidth(size), (float) PackedDimension.getHeight(size));
    state.getCoords()[3] = PackedPointF.pack(0.0F, (float) PackedDimension.getHeight(size));
    state.getShapeParts()[2] = new PathCommand(3, 0);
  }

  private static void buildLineGeometry(ShapeState state) {
    long size = state.getShape().getSize();
    state.setShapeParts(new PathCommand[2]);
    state.getShapeParts()[0] = new PathCommand(2, 0);
    state.getShapeParts()[1] = new PathCommand(0, 1);
    // The first coordinate stays the initial 0L and the second is the far corner (w,h).
    state.setCoords(new long[]{0L, 0L});
    state.getCoords()[1] = PackedPointF.pack((float) PackedDimension.getWidth(size), (float) PackedDimension.getHeight(size));
  }

  private static imaging.Bounds buildEllipseGeometry(ShapeState state) {
    long size = state.getShape().getSize();
    state.setShapeParts(new PathCommand[2]);
    state.getShapeParts()[0] = new PathCommand(162, 3);
    state.setCoords(new long[]{0L, 0L, 0L});
    float halfWidth = (float) PackedDimension.getWidth(size) * 0.5F;
    float halfHeight = (float) PackedDimension.getHeight(size) * 0.5F;
    state.getCoords()[0] = PackedPointF.pack(halfWidth, halfHeight);
    state.getCoords()[1] = PackedPointF.pack(halfWidth, halfHeight);
    state.getCoords()[2] = PackedPointF.pack(0.0F, -2.359296E7F);
    state.getShapeParts()[1] = new PathCommand(3, 0);
    return ellipseAnchors(size);
  }

  private static imaging.Bounds ellipseAnchors(long size) {
    // Finds where the line through the centre with slope k = h/w meets the ellipse with half-axes
    // halfW and halfH; solving x²/halfW² + (kx)²/halfH² = 1 gives dx. Example: 200 by 100 gives k
    // 0.5, dx about 70.71 and dy about 35.36, so p1 is (29.29, 14.64) and the delta (141.42,
    // 70.71): the rectangle inscribed in the ellipse along that line.
    float heightOverWidth = (float) PackedDimension.getHeight(size) / (float) PackedDimension.getWidth(size);
    float halfW = (float) PackedDimension.getWidth(size) * 0.5F;
    float halfH = (float) PackedDimension.getHeight(size) * 0.5F;
    float halfH2 = halfH * halfH;
    float halfW2 = halfW * halfW;
    float dx = (float) Math.sqrt(halfW2 * halfH2 / (halfH2 + heightOverWidth * heightOverWidth * halfW2));
    float dy = heightOverWidth * dx;
    float negDx = -dx;
    long p1 = PackedPointF.pack(negDx + halfW, heightOverWidth * negDx + halfH);
    long p2 = PackedPointF.pack(dx + halfW, dy + halfH);
    long delta = FloatPairBits.packFloats(PackedPointF.getX(p2) - PackedPointF.getX(p1), PackedPointF.getY(p2) - PackedPointF.getY(p1));
    return new Bounds(p1, delta);
  }

  private static void buildRoundRectGeometry(ShapeState state, int adjust, long size) {
    int vertOffset;
    int horizOffset;
    // The larger of the start position's two floats gets the full adjust as its offset, and the
    // other offset is scaled by their ratio. Example: low 200, high 100 and adjust 20 give a
    // vertical offset of 20 and a horizontal offset of 100 / 200 * 20 = 10.
    if (FloatPairBits.lowFloat(state.getStartPos()) > FloatPairBits.highFloat(state.getStartPos())) {
      vertOffset = adjust;
      horizOffset = (int) (FloatPairBits.highFloat(state.getStartPos()) / FloatPairBits.lowFloat(state.getStartPos()) * adjust);
    } else {
      horizOffset = adjust;
      vertOffset = (int) (FloatPairBits.lowFloat(state.getStartPos()) / FloatPairBits.highFloat(state.getStartPos()) * adjust);
    }

    // Eight points go around the shape from (0, v): (h, 0), (w - h, 0), (w, v), (w, height - v),
    // (w - h, height), (h, height), (0, height - v), with v and h the vertical and horizontal
    // offsets.
    state.setShapeParts(new PathCommand[10]);
    state.setCoords(new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L});
    state.getShapeParts()[0] = new PathCommand(2, 0);
    state.getCoords()[0] = PackedPointF.pack(0.0F, (float) vertOffset);
    state.getShapeParts()[1] = new PathCommand(168, 1);
    state.getCoords()[1] = PackedPointF.pack((float) horizOffset, 0.0F);
    state.getShapeParts()[2] = new PathCommand(0, 1);
    state.getCoords()[2] = PackedPointF.pack(PackedDimension.getWidth(size) - horizOffset, 0.0F);
    state.getShapeParts()[3] = new PathCommand(167, 1);
    state.getCoords()[3] = PackedPointF.pack((float) PackedDimension.getWidth(size), (float) vertOffset);
    state.getShapeParts()[4] = new PathCommand(0, 1);
    state.getCoords()[4] = PackedPointF.pack((float) PackedDimension.getWidth(size), (float) (PackedDimension.getHeight(size) - vertOffset));
    state.getShapeParts()[5] = new PathCommand(168, 1);
    state.getCoords()[5] = PackedPointF.pack((float) (PackedDimension.getWidth(size) - horizOffset), (float) PackedDimension.getHeight(size));
    state.getShapeParts()[6] = new PathCommand(0, 1);
    state.getCoords()[6] = PackedPointF.pack((float) horizOffset, (float) PackedDimension.getHeight(size));
    state.getShapeParts()[7] = new PathCommand(167, 1);
    state.getCoords()[7] = PackedPointF.pack(0.0F, PackedDimension.getHeight(size) - vertOffset);
    state.getShapeParts()[8] = new PathCommand(3, 1);
    state.getShapeParts()[9] = new PathCommand(4, 0);
  }

  private static float resolveHandle(Coordinate coord, int[] values) {
    // Relative handle values index the results with an offset of 3, unlike resolveHandleOrZero, so
    // a value of 5 reads values[2].
    return coord.isRelative() ? (float) values[coord.getValue() - 3] : (float) coord.getValue();
  }

  private static float resolveHandleOrZero(Coordinate coord, int[] values) {
    // A relative coordinate with no formula results resolves to 0 instead of indexing.
    if (coord.isRelative() && values == null) {
      return 0.0F;
    } else {
      return coord.isRelative() ? (float) values[coord.getValue()] : (float) coord.getValue();
    }
  }

  static int[] evaluateFormulas(Block shape) {
    LayoutFlags[] formulas = shape.getFormulas();
    // A null or empty formula list yields null rather than an empty array.
    if (formulas != null && formulas.length != 0) {
      int[] results = new int[formulas.length];

      for (int i = 0; i < formulas.length; ++i) {
        LayoutFlags formula = formulas[i];
        // Each argument is a literal or an id resolved through resolveArgument; since results
        // fills in order and starts zeroed, a reference to the current or a later formula reads 0.
        int arg1 = formula.isEndPosId() ? resolveArgument(shape, results, formula.endPos) : formula.endPos;
        int arg2 = formula.isLengthId() ? resolveArgument(shape, results, formula.length) : formula.length;
        int arg3 = formula.isIndexId() ? resolveArgument(shape, results, formula.index) : formula.index;

        int result;
        // startPos picks the operation. Case 0 turns 10, 5, 3 into 12; case 1 skips the division
        // when arg3 is 0. Angles are degrees scaled by 65536, so case 9 with arg1 100 and arg2 90
        // * 65536 gives 100 * sin 90° = 100.
        switch (formula.startPos) {
          case 0:
            result = arg1 + arg2 - arg3;
            break;
          case 1:
            result = arg1 * arg2;
            if (arg3 != 0) {
              result /= arg3;
            }
            break;
          case 2:
            result = (arg1 + arg2) / 2;
            break;
          case 3:
            result = Math.abs(arg1);
            break;
          case 4:
            result = Math.min(arg1, arg2);
            break;
          case 5:
            result = Math.max(arg1, arg2);
            break;
          case 6:
            result = arg1 > 0 ? arg2 : arg3;
            break;
          case 7:
            result = NumberCasts.truncateToInt(Math.sqrt((double) (arg1 * arg1 + arg2 * arg2 + arg3 * arg3)));
            break;
          case 8:
            result = NumberCasts.truncateToInt(MathUtil.toDegrees(Math.atan2((double) arg2, (double) arg1)) * 65536.0);
            break;
          case 9:
            result = NumberCasts.truncateToInt((double) arg1 * Math.sin(MathUtil.toRadians(arg2 / 65536.0F)));
            break;
          case 10:
            result = NumberCasts.truncateToInt((double) arg1 * Math.cos(MathUtil.toRadians(arg2 / 65536.0F)));
            break;
          case 11:
            result = NumberCasts.truncateToInt((double) arg1 * Math.cos(Math.atan2((double) arg3, (double) arg2)));
            break;
          case 12:
            result = NumberCasts.truncateToInt((double) arg1 * Math.sin(Math.atan2((double) arg3, (double) arg2)));
            break;
          case 13:
            result = NumberCasts.truncateToInt(Math.floor(Math.sqrt((double) arg1)));
            break;
          case 14:
            // Adds arg2 - arg3 scaled by 65536 to arg1, so 1, 2, 1 give 65537.
            result = arg1 + arg2 * 65536 - arg3 * 65536;
            break;
          case 15:
            result = NumberCasts.truncateToInt((double) arg3 * Math.sqrt(1.0 - Math.pow((double) arg1 / (double) arg2, 2.0)));
            break;
          case 16:
            result = NumberCasts.truncateToInt((double) arg1 * Math.tan(MathUtil.toRadians(arg2 / 65536.0F)));
            break;
          default:
            throw new IllegalArgumentException();
        }

        results[i] = result;
      }

      return results;
    } else {
      return null;
    }
  }

  private static int resolveArgument(Block shape, int[] results, int i) {
    // ids 1024..1151 refer to results of earlier formulas
    if (i >= 1024 && i <= 1151) {
      return results[i - 1024];
    } else {
      int index = i;
      switch (i) {
        // 320 and 321 give the centre as origin plus half the display size, so origin x 100 and
        // width 50 give 125; 327 to 334 map to adjust values 1 to 8.
        case 320:
          return shape.getOriginX() + shape.getDisplayWidth() / 2;
        case 321:
          return shape.getOriginY() + shape.getDisplayHeight() / 2;
        case 322:
          return shape.getDisplayWidth();
        case 323:
          return shape.getDisplayHeight();
        case 327:
          return shape.getAdjustValue(1);
        case 328:
          return shape.getAdjustValue(2);
        case 329:
          return shape.getAdjustValue(3);
        case 330:
          return shape.getAdjustValue(4);
        case 331:
          return shape.getAdjustValue(5);
        case 332:
          return shape.getAdjustValue(6);
        case 333:
          return shape.getAdjustValue(7);
        case 334:
          return shape.getAdjustValue(8);
        case 339:
          return shape.getLimitX();
        case 340:
          return shape.getLimitY();
        // Whether the outline is drawn (lineDrawn) is passed as 1 or 0.
        case 508:
          return shape.isFlipped() ? 1 : 0;
        // 1271 scales the rotation; 1272 and 1273 floor the width and height, 1276 and 1277 round
        // them, and 1278 and 1279 round their halves.
        case 1271:
          return (int) Units.scale((int) shape.getRotation());
        case 1272:
          return (int) Math.floor(shape.getWidth());
        case 1273:
          return (int) Math.floor(shape.getHeight());
        case 1276:
          return Units.round(shape.getWidth());
        case 1277:
          return Units.round(shape.getHeight());
        case 1278:
          return Units.round(shape.getWidth() * 0.5);
        case 1279:
          return Units.round(shape.getHeight() * 0.5);
        // Any other id throws, naming the id in the message.
        default:
          throw new IllegalArgumentException(StringUtils2.format("Formula calculated parameter has value of: {0}", new Object[]{index}) + "\r\n" + "Parameter name: " + "param");
      }
    }
  }
}
