package imaging;

/**
 * Represents a line
 */
public class Line {
  // Fields
  private float slope;
  private float intercept;
  private boolean vertical;

  /**
   * Initializes a new instance of {@link Line} class.
   */
  public Line()
  {
  }

  /**
   * Initializes a new instance of {@link Line} class.
   *
   * @param p1 A first point of the line.
   * @param p2 A second point of the line.
   */
  public Line(long p1, long p2)
  {
    // Near-equal x makes the line vertical. The intercept then stores the x position, and slope
    // stays 0.
    if (MathUtil.isApproximatelyEqual(PackedPointF.getX(p1), PackedPointF.getX(p2))) {
      vertical = true;
      setIntercept(PackedPointF.getX(p1));
    } else {
      // For example, (0,1) and (2,5) give slope 2 and intercept 1.
      setSlope((PackedPointF.getY(p1) - PackedPointF.getY(p2)) / (PackedPointF.getX(p1) - PackedPointF.getX(p2)));
      setIntercept(PackedPointF.getY(p1) - getSlope() * PackedPointF.getX(p1));
    }
  }

  /**
   * Determines a y coordinate for the specified x coordinate on the line.
   *
   * @param x the x coordinate.
   */
  public float yAt(float x) {
    // A vertical line returns its x position for every x.
    return isVertical() ? getIntercept() : getSlope() * x + getIntercept();
  }

  /**
   * Determines whether the line is above a specified point.
   *
   * @param p1 A point to check.
   */
  public boolean isAbove(long p1) {
    // For a vertical line, "above" means the point lies to the right of it.
    return isVertical() ? getIntercept() < PackedPointF.getX(p1) : yAt(PackedPointF.getX(p1)) < PackedPointF.getY(p1);
  }

  /**
   * Gets the offset line that is parallel to the initial line.
   *
   * @param offset Value of the offset.
   * @return The new instance of {@link Line} class.
   */
  public Line offsetBy(float offset)
  {
    float offset_ = offset;

    // The offset is measured perpendicular to the line. The vertical intercept shift is
    // offset/cos(atan(slope)), so slope 1 scales 1 by about 1.414.
    if (getSlope() != 0f)
      offset_ = offset / (float)Math.abs(Math.cos(Math.atan(getSlope())));
    Line line = new Line();
    // A vertical line is shifted in x by the raw offset.
    line.vertical = isVertical();
    line.setSlope(getSlope());
    line.setIntercept(getIntercept() + offset_);
    return line;
  }

  /**
   * Gets a line passing through the specified point and is perpendicular to this line.
   *
   * @param p1 The start point of the perpendicular line.
   * @return The new instance of {@link Line} class.
   */
  public Line perpendicularAt(long p1)
  {
    return perpendicularThrough(p1, false);
  }

  /**
   * Gets a line passing through the specified point and is perpendicular to this line.
   *
   * @param p1 The start point of the perpendicular line.
   * @param pin Indicates whether the point must lie on this line, otherwise returns null.
   * @return The new instance of {@link Line} class. Can be null if pin is true and the point does not lie on this line.
   */
  public Line perpendicularThrough(long p1, boolean pin)
  {
    Line line2 = new Line();

    if (isVertical()) {
      if ((pin) && (!(MathUtil.isApproximatelyEqual(PackedPointF.getX(p1), getIntercept()))))
        return null;
      // Perpendicular to a vertical line is a horizontal line through p1.
      return new Line(p1, PackedPointF.pack(PackedPointF.getX(p1) + 1f, PackedPointF.getY(p1)));
    }if (getSlope() == 0f) {
      if ((pin) && (!(MathUtil.isApproximatelyEqual(PackedPointF.getY(p1), getIntercept()))))
        return null;
      // Perpendicular to a horizontal line is a vertical line at p1's x.
      line2.vertical = true;
      line2.setIntercept(PackedPointF.getX(p1));
      return line2;
    }

    if ((pin) && (!(MathUtil.isApproximatelyEqual(yAt(PackedPointF.getX(p1)), PackedPointF.getY(p1)))))
      return null;

    line2.setSlope(-1f / getSlope());
    // This is the intercept of the perpendicular through p1.
    line2.setIntercept(PackedPointF.getY(p1) - line2.getSlope() * PackedPointF.getX(p1));
    return line2;
  }

  /**
   * Gets parallel line at the specified point.
   *
   * @param value The point at which to get a line.
   */
  public Line parallelAt(long value)
  {
    Line line = new Line();
    if (isVertical()) {
      line.vertical = true;
      line.setIntercept(PackedPointF.getX(value));
      return line;
    }
    line.setSlope(getSlope());
    line.setIntercept(PackedPointF.getY(value) - getSlope() * PackedPointF.getX(value));
    return line;
  }

  /**
   * Determines whether the point lies on a line.
   *
   * @param p A point to check whether it is on the line.
   * @return True if point lies on the line; otherwise false.
   */
  public boolean contains(long p)
  {
    if (isVertical()) {
      return MathUtil.isApproximatelyEqual(PackedPointF.getX(p), getIntercept());
    }
    // A fixed absolute tolerance of 0.01 in y is used for non-vertical lines.
    return Math.abs(PackedPointF.getY(p) - yAt(PackedPointF.getX(p))) < 0.01;
  }

  /**
   * Gets the point which is certain distance from given point.
   *
   * @param pointFrom Point from which distance must be get.
   * @param distance  Value of the distance.
   * @param pointTo The new point that is certain distance from given point.
   */
  public void pointAt(long pointFrom, float distance, long[] pointTo)
  {
    pointAt(pointFrom, distance, pointTo, false);
  }

  /**
   * Gets a point which is certain distance from a given point along the line.
   *
   * @param pointFrom A point from which distance must be get.
   * @param distance  A value of the distance.
   * @param pointTo The new point that is certain distance from given point.
   * @param pin Indicates whether the given point must belong to a line.
   */
  public boolean pointAt(long pointFrom, float distance, long[] pointTo, boolean pin)
  {
    if ((pin) && (!(contains(pointFrom))))
      return false;

    if (isVertical()) {
      // Along a vertical line, a positive distance moves toward increasing y.
      pointTo[0] = PackedPointF.pack(PackedPointF.getX(pointFrom), PackedPointF.getY(pointFrom) + distance);
    }else {
      // Negating for a negative slope makes a positive distance move toward increasing y.
      if (getSlope() < 0.0f) distance *= -1.0f;
      double tg = Math.atan(getSlope());
      pointTo[0] = PackedPointF.pack((float)(Math.cos(tg) * distance + PackedPointF.getX(pointFrom)), (float)(Math.sin(tg) * distance + PackedPointF.getY(pointFrom)));
    }
    return true;
  }

  /**
   * Determines whether two lines are parallel.
   *
   * @param line1 First line to check.
   * @param line2 Second line to check.
   * @return True if two lines are parallel, otherwise false.
   */
  public static boolean isParallel(Line line1, Line line2)
  {
    // Vertical lines have slope 0, so they are tested first to avoid matching horizontal lines.
    if ((line1.isVertical()) && (line2.isVertical()))
      return true;
    if ((MathUtil.isApproximatelyEqual(line1.getSlope(), line2.getSlope())) && (!(line1.isVertical())) && (!(line2.isVertical())))
      return true;
    return false;
  }

  /**
   * Gets point of intersection between two lines.
   *
   * @param line1 First line to intersect.
   * @param line2 Second line to intersect.
   * @param intersection The new point of intersection.
   */
  public static void intersect(Line line1, Line line2, long[] intersection)
  {
    intersect(line1, line2, intersection, false);
  }

  /**
   * Gets intersection point between two lines.
   *
   * @param line1 First line to intersect.
   * @param line2 Second line to intersect.
   * @param intersection The new point of intersection.
   * @param pin Indicates whether parallel lines must be rejected.
   * @return False if pin is set and the lines are parallel, otherwise true.
   */
  public static boolean intersect(Line line1, Line line2, long[] intersection, boolean pin)
  {
    float f1;
    float f2;
    if ((pin) && (isParallel(line1, line2)))
      return false;

    if (line1.isVertical()) {
      f1 = line1.getIntercept();
      f2 = line2.yAt(f1);
    }
    else if (line2.isVertical()) {
      f1 = line2.getIntercept();
      f2 = line1.yAt(f1);
    } else {
      // Parallel lines divide by zero here and give an infinite or NaN point unless pin rejected
      // them.
      f1 = (line2.getIntercept() - line1.getIntercept()) / (line1.getSlope() - line2.getSlope());
      f2 = line1.getSlope() * f1 + line1.getIntercept();
    }

    intersection[0] = PackedPointF.pack(f1, f2);
    return true;
  }

  /**
   * Gets intersection point between two lines.
   *
   * @param line1 First line to intersect.
   * @param line2 Second line to intersect.
   * @param intersection The new point of intersection.
   * @return False if both lines are vertical or have equal slopes, otherwise true.
   */
  public static boolean intersectNonParallel(Line line1, Line line2, long[] intersection)
  {
    // Unlike isParallel, this compares slopes exactly. A vertical line against a horizontal one
    // also returns false, because both slopes are 0.
    if (((line1.isVertical()) && (line2.isVertical())) || (line1.getSlope() == line2.getSlope())) {
      return false;
    }
    return intersect(line1, line2, intersection, false);
  }

  /**
   * Gets a line through the specified point.
   *
   * @param p1 Point to pass through.
   * @param littleSlope True for a horizontal line, false for a vertical one.
   * @return The new instance of the {@link Line} class.
   */
  public static Line fromPoint(long p1, boolean littleSlope) {
    // When littleSlope is true the second point is offset in x, giving a horizontal line.
    // Otherwise it is offset in y, giving a vertical line.
    return new Line(p1, PackedPointF.pack(PackedPointF.getX(p1) + (littleSlope ? 1 : 0), PackedPointF.getY(p1) + (littleSlope ? 0 : 1)));
  }

  /**
   * Returns slope of the line.
   */
  public float getSlope() {
    return slope;
  }

  /**
   * Defines slope of the line.
   */
  public void setSlope(float value) {
    slope = value;
  }

  /**
   * Returns the angle of a non-vertical line to the x axis, in degrees from -90 to 90.
   */
  public float getAngle() {
    return (float) Math.toDegrees(Math.atan(slope));
  }

  /**
   * Returns Y intercept of this line.
   */
  public float getIntercept() {
    return intercept;
  }

  /**
   * Defines Y intercept of the line.
   */
  public void setIntercept(float value) {
    intercept = value;
  }

  /**
   * Determines whether line is vertical.
   */
  public boolean isVertical()
  {
    return vertical;
  }
}
