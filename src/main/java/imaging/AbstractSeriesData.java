/*
 * Holds a data series' x and y values, its bounds, scales, offsets, point count and per-segment
 * colours in protected fields that subclasses fill in, and exposes them through read-only getters.
 */
package imaging;

import java.util.ArrayList;

public abstract class AbstractSeriesData {
  protected ArrayList segments;
  protected DoubleList xValues;
  protected DoubleList yValues;
  protected double minX;
  protected double minY;
  protected double maxX;
  protected double maxY;
  protected double scaleX;
  protected double scaleY;
  protected double offsetX;
  protected double offsetY;
  protected int count;

  public double xValueAt(int index) {
    return xValues.get(index);
  }

  public double yValueAt(int index) {
    return yValues.get(index);
  }

  /**
   * The list is untyped, so an element that is not an ArgbColor fails here with a
   * ClassCastException.
   */
  public ArgbColor getSegment(int index) {
    return (ArgbColor) segments.get(index);
  }

  public double getMinX() {
    return minX;
  }

  public double getMinY() {
    return minY;
  }

  public double getMaxX() {
    return maxX;
  }

  public double getMaxY() {
    return maxY;
  }

  public double getScaleX() {
    return scaleX;
  }

  public double getScaleY() {
    return scaleY;
  }

  public double getOffsetX() {
    return offsetX;
  }

  public double getOffsetY() {
    return offsetY;
  }

  public int getCount() {
    return count;
  }

  /**
   * Not final, so a subclass can report true; this base version always reports false.
   */
  public boolean isFilled() {
    return false;
  }
}
