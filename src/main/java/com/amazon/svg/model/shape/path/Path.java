package com.amazon.svg.model.shape.path;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * The outline of a shape: sub-paths of lines and curves.
 */
public class Path
{
  private final Path2D.Double path = new Path2D.Double();

  public void moveTo(Point2D point)
  {
    // Path2D throws when a line or curve comes before the first move, so every sub-path must start
    // here.
    path.moveTo(point.getX(), point.getY());
  }

  public void lineTo(Point2D point)
  {
    path.lineTo(point.getX(), point.getY());
  }

  public void quadTo(Point2D control, Point2D point)
  {
    path.quadTo(control.getX(), control.getY(), point.getX(), point.getY());
  }

  public void curveTo(Point2D control1, Point2D control2, Point2D point)
  {
    path.curveTo(control1.getX(), control1.getY(), control2.getX(), control2.getY(), point.getX(), point.getY());
  }

  /**
   * Closes the current sub-path; it does nothing when there is none.
   */
  public void close()
  {
    if (path.getCurrentPoint() != null)
    {
      path.closePath();
    }
  }

  /**
   * Adds the outline of the shape as sub-paths of their own.
   */
  public void append(Shape shape)
  {
    // With connect false, the shape does not join the current sub-path by a line.
    path.append(shape, false);
  }

  /**
   * @return the current point, or null before the first move
   */
  public Point2D getCurrentPoint()
  {
    return path.getCurrentPoint();
  }

  public Shape getShape()
  {
    // This is the live path, not a copy, so later calls change the shape returned.
    return path;
  }
}
