/*
 * Geometry on packed-point rings: intersection, outward growth of an outline, and translation.
 * intersect converts both rings to point lists, runs ShapeIntersector on them, and converts each
 * resulting segment back into a ring; intersects only checks that result for null. offsetOutline
 * walks every vertex and, from the directions of its two edges, decides which sides to push
 * outward, emitting one to four points per vertex. Directions come from angleOf on a 0 to 360
 * scale where 0 is +x, 90 is -y, 180 is -x and 270 is +y.
 */
package com.zaldavan.style;

import static imaging.PackedPoint.getX;
import static imaging.PackedPoint.getY;
import static imaging.PackedPoint.pack;

class ShapeUtil2 {
  public static PackedRing[] intersect(final PackedRing checkPath, final PackedRing prisonPath) {
    final PointList checkVertices = toVertexList(checkPath);
    final PointList prisonVertices = toVertexList(prisonPath);
    final SegmentList intersections = new SegmentList();
    final ShapeIntersector shapeIntersector = new ShapeIntersector();
    shapeIntersector.addShape(checkVertices, 0);
    shapeIntersector.addShape(prisonVertices, 1);
    // A false result from compute throws; an empty result returns null, not an empty array.
    if (!shapeIntersector.compute(0, intersections)) {
      throw new IllegalStateException("Shape bounds intersection failed.");
    }
    return intersections.size() <= 0 ? null : toRings(intersections);
  }

  static PackedRing offsetOutline(final PackedRing prisonPath, final int lf, final int tf, final int rf, final int bf) {
    // normalize runs before the points are taken, and an empty ring is returned unchanged.
    prisonPath.normalize();
    final long[] xys = prisonPath.toLongArray();
    if (xys.length == 0) {
      return prisonPath;
    }
    final imaging.PointList xyList = new imaging.PointList();
    final int vertexCount = xys.length; //number of vertices
    //build the path with offsets
    for (int i = 0; i < vertexCount; i++) {
      final long previousXY = xys[i];
      // The vertex being offset is the one after index i, so the output begins with the second
      // input vertex and ends with the first.
      final long currentXY = xys[(i + 1) % vertexCount];

      final double prevAngle;
      boolean l = true, t = true, r = true, b = true; //which side to grow
      double currentAngle = 0;
      // A single vertex keeps all four sides and angle 0, so it becomes four points: to its right,
      // below, left and above.
      if (vertexCount > 1) {
        currentAngle = angleOf(getX(previousXY) - getX(currentXY), getY(previousXY) - getY(currentXY));
        // With two vertices, only an axis-aligned edge limits growth. A vertical edge keeps left
        // and right and grows top or bottom depending on which way it runs; a horizontal edge does
        // the reverse.
        if (vertexCount == 2) {
          if (getX(previousXY) == getX(currentXY)) {
            t = getY(currentXY) < getY(previousXY);
            b = !t;
          }
          else if (getY(previousXY) == getY(currentXY)) {
            l = getX(currentXY) < getX(previousXY);
            r = !l;
          }
        }
        else {
          final long nextXY = xys[(i + 2) % vertexCount];
          if (vertexCount > 2) {
            prevAngle = angleOf(getX(nextXY) - getX(currentXY), getY(nextXY) - getY(currentXY));
          }
          else {
            prevAngle = angleOf(getX(currentXY) - getX(previousXY), getY(currentXY) - getY(previousXY));
          }

          // A side grows when its direction lies, by isAngleBetween, between the edge back to the
          // previous vertex and the edge on to the next.
          l = isAngleBetween(currentAngle, prevAngle, 180);
          t = isAngleBetween(currentAngle, prevAngle, 90);
          r = isAngleBetween(currentAngle, prevAngle, 0);
          b = isAngleBetween(currentAngle, prevAngle, 270);
        }
      }

      //now we can place vertices based on growth settings
      if (l) {
        if (t) {
          if (r) {
            if (b) {
              // With all four sides growing, the point order starts from the quadrant of the edge
              // back to the previous vertex, so a currentAngle of 45 gives right, bottom, left,
              // top.
              if (currentAngle < 90) {
                xyList.add(pack(getX(currentXY) + rf, getY(currentXY)));
                xyList.add(pack(getX(currentXY), getY(currentXY) + bf));
                xyList.add(pack(getX(currentXY) - lf, getY(currentXY)));
                xyList.add(pack(getX(currentXY), getY(currentXY) - tf));
              }
              else if (currentAngle < 180) {
                xyList.add(pack(getX(currentXY), getY(currentXY) - tf));
                xyList.add(pack(getX(currentXY) + rf, getY(currentXY)));
                xyList.add(pack(getX(currentXY), getY(currentXY) + bf));
                xyList.add(pack(getX(currentXY) - lf, getY(currentXY)));
              }
              else if (currentAngle < 270) {
                xyList.add(pack(getX(currentXY) - lf, getY(currentXY)));
                xyList.add(pack(getX(currentXY), getY(currentXY) - tf));
                xyList.add(pack(getX(currentXY) + rf, getY(currentXY)));
                xyList.add(pack(getX(currentXY), getY(currentXY) + bf));
              }
              else {
                xyList.add(pack(getX(currentXY), getY(currentXY) + bf));
                xyList.add(pack(getX(currentXY) - lf, getY(currentXY)));
                xyList.add(pack(getX(currentXY), getY(currentXY) - tf));
                xyList.add(pack(getX(currentXY) + rf, getY(currentXY)));
              }
            }
            else {
              // Left, top and right but not bottom: two corner points, top-left then top-right.
              xyList.add(pack(getX(currentXY) - lf, getY(currentXY) - tf));
              xyList.add(pack(getX(currentXY) + rf, getY(currentXY) - tf));
            }
          }
          else if (b) {
            xyList.add(pack(getX(currentXY) - lf, getY(currentXY) + bf));
            xyList.add(pack(getX(currentXY) - lf, getY(currentXY) - tf));
          }
          else {
            xyList.add(pack(getX(currentXY) - lf, getY(currentXY) - tf));
          }
        }
        else if (r) {
          if (b) {
            xyList.add(pack(getX(currentXY) + rf, getY(currentXY) + bf));
            xyList.add(pack(getX(currentXY) - lf, getY(currentXY) + bf));
          }
          else {
            // Left and right without top or bottom has no placement and throws; top with bottom
            // alone is handled the same way below.
            throw new IllegalStateException();
          }
        }
        else if (b) {
          xyList.add(pack(getX(currentXY) - lf, getY(currentXY) + bf));
        }
        else {
          xyList.add(pack(getX(currentXY) - lf, getY(currentXY)));
        }
      }
      else if (t) {
        if (r) {
          if (b) {
            xyList.add(pack(getX(currentXY) + rf, getY(currentXY) - tf));
            xyList.add(pack(getX(currentXY) + rf, getY(currentXY) + bf));
          }
          else {
            xyList.add(pack(getX(currentXY) + rf, getY(currentXY) - tf));
          }
        }
        else {
          if (b) {
            throw new IllegalStateException();
          }
          xyList.add(pack(getX(currentXY), getY(currentXY) - tf));
        }
      }
      else if (r) {
        if (b) {
          xyList.add(pack(getX(currentXY) + rf, getY(currentXY) + bf));
        }
        else {
          xyList.add(pack(getX(currentXY) + rf, getY(currentXY)));
        }
      }
      else if (b) {
        xyList.add(pack(getX(currentXY), getY(currentXY) + bf));
      }
      else {
        // When no side grows, the vertex is kept unchanged.
        xyList.add(currentXY);
      }
    }

    return new PackedRing(xyList);
  }

  /**
   * Compares signed differences from subjectAngle. A zero difference gives false, top above with
   * bottom below gives true, the reverse gives false, and when both have the same sign the
   * differences are compared. With top 300 and bottom 100, subject 270 gives 30 and -170, so true;
   * subject 0 gives 300 and 100, so false.
   */
  private static boolean isAngleBetween(final double topAngle, final double bottomAngle, final double subjectAngle) {
    double a1 = topAngle - subjectAngle;
    double a2 = bottomAngle - subjectAngle;
    if (a1 == 0 || a2 == 0) {
      return false; //exact matches, angle is not between
    }
    if (a1 > 0 && a2 < 0) {
      return true;
    }
    else if (a2 > 0 && a1 < 0) {
      return false;
    }
    return a1 < a2;
  }

  /**
   * Exact axis cases return 0, 90, 180 or 270, and rise and run both zero give 180. Otherwise 90
   * times the absolute run over the hypotenuse grows with the share of run rather than in true
   * degrees, and the result is then placed in its quadrant: rise 1, run -1 gives 63.64, and rise
   * 1, run 1 gives 296.36.
   */
  private static double angleOf(final double rise, final double run) {
    double angle;
    if (run == 0) {
      return rise > 0 ? 0 : 180;
    }
    else if (rise == 0) {
      return run > 0 ? 270 : 90;
    }
    double temp = Math.sqrt(1 / ((rise * rise) / (run * run) + 1));
    angle = 90 * temp;
    if (rise > 0) {
      return run < 0 ? angle : 360 - angle;
    }
    return run < 0 ? 180 - angle : 180 + angle;
  }

  /**
   * Shifts every point by dx and dy, so (2, 3) with dx 5 and dy -1 becomes (7, 2).
   */
  static PackedRing translate(final PackedRing prisonPath, final int dx, final int dy) {
    final long[] xys = prisonPath.toLongArray();
    for (int i = 0; i < xys.length; i++) {
      xys[i] = pack(getX(xys[i]) + dx, getY(xys[i]) + dy);
    }
    return new PackedRing(xys);
  }

  public static boolean intersects(final PackedRing path1, final PackedRing path2) {
    return intersect(path1, path2) != null;
  }

  // Convert helpers
  private static PointList toVertexList(final PackedRing source) {
    final PointList targetPath = new PointList();
    for (final long point : source.toLongArray()) {
      targetPath.addPoint(new LongPoint(getX(point), getY(point)));
    }
    return targetPath;
  }

  private static PackedRing toRing(final PointList intersection) {
    final long[] xys = new long[intersection.size()];
    for (int i = 0; i < xys.length; i++) {
      // Coordinates are narrowed to int by cast before packing.
      xys[i] = pack((int) intersection.getPoint(i).x, (int) intersection.getPoint(i).y);
    }
    return new PackedRing(xys);
  }

  private static PackedRing[] toRings(final SegmentList intersection) {
    final PackedRing[] results = new PackedRing[intersection.size()];
    for (int i = 0; i < results.length; i++) {
      results[i] = toRing(intersection.getSegment(i));
    }
    return results;
  }

}
