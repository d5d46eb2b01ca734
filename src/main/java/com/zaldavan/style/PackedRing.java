/*
 * Holds an integer polygon outline as a list of packed points, together with a cached bounding
 * rectangle and a flag for outlines built from a rectangle. The non-rectangular constructors round
 * path points, drop repeated and collinear vertices, and compute the bounds. translate, grow and
 * contains take a direct rectangle path when the flag is set and otherwise delegate to ShapeUtil2.
 * align first picks a base outline for the horizontal mode (the bounding rectangle, a convex form
 * from toConvex, or the outline unchanged). It then clips that outline against an area with
 * clipEdge for the vertical mode. toConvex repeatedly locates an extremum with ExtremaFinder and
 * cuts the ring at it through stepHull, advanceEdge and shiftVertices; clipEdge uses BoundsScanner
 * to find where to cut.
 */
package com.zaldavan.style;

import imaging.ObjectUtils;
import imaging.Leg;
import imaging.PackedPoint;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathSegment;
import imaging.PathStartOp;
import imaging.PointList;
import imaging.Rect;

class PackedRing
{
  /**
   * Bounding rectangle of the vertices; for rectangular rings it is exactly the rectangle passed
   * in.
   */
  private Rect bounds;

  /**
   * A zero-size rectangular ring whose four vertices are all the same point, because the rectangle
   * constructor does not call removeRedundant.
   */
  static PackedRing EMPTY = new PackedRing(0, 0, 0, 0);

  private PointList vertices;
  /**
   * True only for rings built by the rectangle constructors; the shape methods use it to work on
   * bounds alone.
   */
  private boolean rectangular;

  PackedRing(Rect rectangle)
  {
    this(rectangle.getLeft(), rectangle.getTop(), rectangle.getWidth(), rectangle.getHeight());
  }
  /**
   * The path is flattened into one vertex list and then normalized and bounded by the list
   * constructor.
   */
  PackedRing(Path polygon)
  {
    this(getVertices(polygon));
  }
  /**
   * The end points of every segment of every figure, in order, rounded to whole units.
   */
  private static PointList getVertices(Path polygon)
  {
    PointList vertices = new PointList();
    for (int i = 0; i < polygon.size(); i++)
    {
      PathStartOp figure = (PathStartOp)polygon.get(i);
      for (int j = 0; j < figure.size(); j++)
      {
        // A Leg contributes all its points; any other segment contributes its start and end, so
        // adjacent segments sharing an end point repeat it, and removeRedundant drops the repeat
        // later.
        if (figure.get(j) instanceof Leg)
        {
          PointList points = ((Leg)figure.get(j)).getPoints();
          for (int k = 0; k < points.size(); k++)
            vertices.add(toIntPoint(points.get(k)));
        }
        else
        {
          PathSegment segment = (PathSegment)figure.get(j);
          vertices.add(toIntPoint(segment.getStartPoint()));
          vertices.add(toIntPoint(segment.getEndPoint()));
        }
      }
    }
    return vertices;
  }
  private static long toIntPoint(long point)
  {
    // Math.round rounds half up, so a point at (2.5, 1.4) becomes (3, 1).
    return PackedPoint.pack(Math.round(PackedPointF.getX(point)), Math.round(PackedPointF.getY(point)));
  }
  /**
   * The vertices are not passed through removeRedundant, so a ring built here always has exactly
   * four, even when width or height is zero.
   */
  PackedRing(int left, int top, int width, int height)
  {
    bounds = new Rect();
    rectangular = true;

    bounds = new Rect(left, top, width, height);

    vertices = new PointList(4);
    vertices.add(PackedPoint.pack(left, top + height));
    vertices.add(PackedPoint.pack(left, top));
    vertices.add(PackedPoint.pack(left + width, top));
    vertices.add(PackedPoint.pack(left + width, top + height));
  }
  /**
   * Passes clone false, so the PointList built from the array is normalized as it stands.
   */
  PackedRing(long[] vertices)
  {
    this(new PointList(vertices), false);
  }
  /**
   * Passes clone true, so removeRedundant edits a new PointList built from the argument rather
   * than the caller's list.
   */
  PackedRing(PointList vertices)
  {
    this(vertices, true);
  }
  /**
   * Bounds are not recomputed; the vertices removed are repeats or lie between their neighbours,
   * so the extent does not change.
   */
  void normalize()
  {
    removeRedundant(this.vertices);
  }
  private PackedRing(PointList vertices, boolean clone)
  {
    bounds = new Rect();
    rectangular = false;

    this.vertices = clone ? new PointList(vertices) : vertices;
    removeRedundant(this.vertices);
    this.bounds = computeBounds();
  }
  // drops repeated vertices and vertices that lie on a straight edge
  private static void removeRedundant(PointList vertices)
  {
    // Indices wrap modulo the size, so the closing edge back to vertex 0 is checked too; the while
    // loop re-tests the same i after each removal. For (0,0),(5,0),(10,0),(10,10), (5,0) lies
    // between its neighbours on one line and is removed; (10,0) stays because (0,0),(10,0),(10,10)
    // do not lie on one line.
    for(int i = 0; i < vertices.size(); i++)
    {
      while(i < vertices.size() && ((vertices.size() > 1 && PackedPoint.isEqual(vertices.get(i), vertices.get((i + 1) % vertices.size()))) || (vertices.size() > 2 && isOnSegment(vertices.get(i), vertices.get((i + 1) % vertices.size()), vertices.get((i + 2) % vertices.size())))))
        vertices.removeAt((i + 1) % vertices.size());
    }
  }
  /**
   * Despite the parameter names, this checks whether segmentEndPoint lies between the other two
   * points on one straight line, which is why removeRedundant removes the middle vertex.
   */
  private static boolean isOnSegment(long segmentStartPoint, long segmentEndPoint, long testPoint)
  {
    if(PackedPoint.isEqual(segmentStartPoint, segmentEndPoint) || PackedPoint.isEqual(segmentStartPoint, testPoint))
      return false;

    if(!isInBox(segmentStartPoint, segmentEndPoint, testPoint))
      return false;

    long testDx, testDy, segmentDx;
    testDx = PackedPoint.getX(testPoint) - PackedPoint.getX(segmentStartPoint);
    testDy = PackedPoint.getY(testPoint) - PackedPoint.getY(segmentStartPoint);
    segmentDx = PackedPoint.getX(segmentEndPoint) - PackedPoint.getX(segmentStartPoint);

    // The cross products are compared instead of slopes, so vertical lines need no division; the
    // differences are held in long so the products are computed in 64 bits.
    return testDx * (PackedPoint.getY(segmentEndPoint) - PackedPoint.getY(segmentStartPoint)) == testDy * segmentDx;
  }
  private static boolean isInBox(long segmentStart, long segmentEnd, long testPoint)
  {
    return isBetween(PackedPoint.getX(segmentStart), PackedPoint.getX(segmentEnd), PackedPoint.getX(testPoint)) & isBetween(PackedPoint.getY(segmentStart), PackedPoint.getY(segmentEnd), PackedPoint.getY(testPoint));
  }
  /**
   * True when b lies between a and c inclusive, in either direction.
   */
  private static boolean isBetween(int a, int b, int c)
  {
    return (a <= b && b <= c) || (a >= b && b >= c);
  }

  Rect getBounds() { return bounds; }
  /**
   * Returns only the top-left corner of the bounds, in packed form.
   */
  long packedBounds() { return bounds.getTopLeft(); }
  int getLeft(){ return bounds.getLeft(); }
  int getRight(){ return bounds.getRight(); }
  int getWidth(){ return bounds.getWidth(); }
  int getTop(){ return bounds.getTop(); }
  int getBottom(){ return bounds.getBottom(); }
  int getMaxBound() { return bounds.getMaxBound(); }
  int getHeight(){ return bounds.getHeight(); }

  long[] toLongArray()
  {
    long[] outlines = new long[this.vertices.size()];

    for(int i = 0; i < this.vertices.size(); i++)
      outlines[i] = this.vertexAt(i);

    return outlines;
  }

  /**
   * A single min/max pass; when all vertices share a row or a column, the height or the width
   * comes out zero.
   */
  private Rect computeBounds()
  {
    int left, top, right, bottom;
    left = top = Integer.MAX_VALUE;
    right = bottom = Integer.MIN_VALUE;

    for(int i = 0; i < vertices.size(); i++)
    {
      long coordinate = vertexAt(i);

      left = Math.min(left, PackedPoint.getX(coordinate));
      top = Math.min(top, PackedPoint.getY(coordinate));

      right = Math.max(right, PackedPoint.getX(coordinate));
      bottom = Math.max(bottom, PackedPoint.getY(coordinate));
    }

    return new Rect(left, top, right - left, bottom - top);
  }

  /**
   * Rings with fewer than four vertices are returned as they are. Each round, find looks from
   * index for the next qualifying extremum, and stepHull cuts the working copy and says where to
   * resume. The loop ends when no extremum remains from that index onward. The result goes through
   * the list constructor, so it is normalized, re-bounded and never flagged rectangular.
   */
  private PackedRing toConvex()
  {
    if(vertices.size() < 4)
      return this;

    PointList vertices = copyVertices(this);
    ExtremaFinder finder =  new ExtremaFinder();

    int index = 0;
    for(;;)
    {
      finder.find(index, vertices);

      if( !finder.hasExtremum() )
        break;

      index = stepHull(finder, vertices);
    }

    return fromVertices(vertices);
  }

  private static PointList copyVertices(PackedRing outline) { return new PointList(outline.vertices); }
  private static PackedRing fromVertices(PointList vertices) { return new PackedRing(vertices); }

  /**
   * When no edge crossed the extremum's row, scanning resumes just past the extremum. At a maximum
   * (direction 1) the max candidate is used with insert false, or else the min candidate with
   * insert true; at a minimum the insert flags are swapped.
   */
  private static int stepHull(ExtremaFinder finder, PointList vertices)
  {
    if( !finder.hasMax() && !finder.hasMin() )
      return finder.index + 1;

    long extremum = getVertex(vertices, finder.index);

    if(finder.direction > 0) // max y
    {
      if( finder.hasMax() )
        return advanceEdge(vertices, finder.maxIndex, finder.index, finder.maxValue, PackedPoint.getY(extremum), false);
      if( finder.hasMin() )
        return advanceEdge(vertices, finder.minIndex, finder.index, finder.minValue, PackedPoint.getY(extremum), true);

    }
    else  // min y
    {
      if( finder.hasMax() )
        return advanceEdge(vertices, finder.maxIndex, finder.index, finder.maxValue, PackedPoint.getY(extremum), true);
      if( finder.hasMin() )
        return advanceEdge(vertices, finder.minIndex, finder.index, finder.minValue, PackedPoint.getY(extremum), false);
    }

    return finder.index + 1;
  }

  /**
   * index is the start vertex of the edge crossing row y, and currentIndex is the extremum. The
   * vertices strictly between the cut point and the extremum are then removed, walking forward
   * from whichever side insert selects. The return value is just past the lower of the two
   * indices, or just past the extremum when nothing was removed.
   */
  private static int advanceEdge(PointList vertices, int index, int currentIndex, int interpolatedX, int y, boolean insert)
  {
    long currentVertex = getVertex(vertices, index);
    long nextVertex = getVertex(vertices, index + 1);

    // If the edge's end vertex already lies on row y, the cut moves to that vertex and no point
    // changes. Otherwise the interpolated point overwrites the edge's start (insert false) or its
    // end (insert true).
    if( PackedPoint.getY(currentVertex) != y )
    {
      if( PackedPoint.getY(nextVertex) == y )
        index++;
      else
      {
        if(insert)
          index++;

        // replace the vertex at index with the interpolated point on row y
        vertices.set(index % vertices.size(), PackedPoint.pack(interpolatedX, y));
      }
    }

    int removeCount = insert ? shiftVertices(vertices, index, currentIndex) : shiftVertices(vertices, currentIndex, index);

    if(removeCount <= 0)
      return currentIndex + 1;

    return Math.min(index, currentIndex) + 1;
  }

  /**
   * Removes the vertices strictly between leftIndex and rightIndex going forward around the ring.
   * For size 8, left 2 and right 5 it removes indices 3 and 4. When rightIndex is not greater, the
   * walk wraps: for left 6 and right 1 it removes index 7 and then index 0, and returns 2 in both
   * cases.
   */
  private static int shiftVertices(PointList vertices, int leftIndex, int rightIndex)
  {
    int removeCount = 0;

    if( rightIndex > leftIndex )
    {
      removeCount += (rightIndex - leftIndex - 1);
      for(int i = rightIndex - leftIndex - 1; --i >= 0; )
        vertices.removeAt(leftIndex + 1);
    }
    else
    {
      removeCount += (vertices.size() - leftIndex - 1) + rightIndex;

      for(int i = vertices.size() - leftIndex - 1; --i >= 0; )
        vertices.removeAt(leftIndex + 1);

      for(int i = rightIndex; --i >= 0; )
        vertices.removeAt(0);
    }

    return removeCount;
  }

  private long vertexAt(int index) { return getVertex(this.vertices, index); }
  /**
   * Wraps any index, negative ones included, into range. For size 5, -1 maps to 4, -5 maps to 0
   * and -6 maps to 4. The list must be non-empty, or the modulo throws ArithmeticException.
   */
  private static long getVertex(PointList vertices, int index)
  {
    if( index < 0)
      index = vertices.size() + index - (index / vertices.size() * vertices.size());

    return vertices.get(index % vertices.size());
  }

  /**
   * For non-rectangular rings the answer is whatever ShapeUtil2.intersects returns for this ring
   * and a rectangular ring built from the area.
   */
  boolean contains(Rect area)
  {
    if( this.rectangular )
      return this.getBounds().contains(area);

    return ShapeUtil2.intersects(this, new PackedRing(area));
  }

  PackedRing translate(int dx, int dy)
  {
    if( this.rectangular )
      return new PackedRing(getLeft() + dx, getTop() + dy, getWidth(), getHeight());

    return ShapeUtil2.translate(this, dx, dy);
  }
  /**
   * Each argument moves its own side outward; bounds (10,10,20,20) grown by (1,2,3,4) become
   * (9,8,24,26).
   */
  PackedRing grow(int left, int top, int right, int bottom)
  {
    if( this.rectangular )
      return new PackedRing(new Rect(getLeft() - left, getTop() - top, getWidth() + left + right, getHeight() + top + bottom));
    else
      return ShapeUtil2.offsetOutline(this, left, top, right, bottom);
  }

  /**
   * When horizontal is not 1 and vertical is 0, the ring comes back untouched, without the
   * bounding-rectangle or convex step. Otherwise the area takes the given left and width with this
   * ring's own top and height.
   */
  PackedRing alignTo(int horizontal, int vertical, int left, int width)
  {
    if( (horizontal != 1) && vertical == 0 )
      return this;

    return align(horizontal, vertical, new Rect(left, getTop(), width, getHeight()));
  }

  /**
   * Horizontal mode 1 is replaced by the vertical value, and vertical clipping is turned off by
   * passing 0 with an empty area.
   */
  PackedRing alignEdge(int horizontal, int vertical)
  {
    if(horizontal == 1)
      horizontal = vertical;

    return align(horizontal, 0, Rect.EMPTY);
  }

  /**
   * Horizontal 1 stretches the ring to the area's full width at once and ignores vertical. Modes
   * 2, 4 and 5 pick the base outline, and any other value returns the ring unchanged.
   */
  PackedRing align(int horizontal, int vertical, Rect area)
  {
    PackedRing aligned = this;

    // pick the base outline for the horizontal mode
    switch(horizontal)
    {
      case 1:
        return aligned.clipEdge(0, area);

      case 2:
        aligned = new PackedRing(aligned.getLeft(), aligned.getTop(), aligned.getWidth(), aligned.getHeight());
        break;

      case 4:
        aligned = aligned.toConvex();
        break;

      case 5:
        break;

      default:
        return aligned;
    }

    // then clip it against the area for the vertical mode
    switch(vertical)
    {
      case 1:
        aligned = aligned.clipEdge(1, area);
        break;

      case 2:
        aligned = aligned.clipEdge(-1, area);
        break;

      case 3:
        // The side is chosen by comparing room below with overhang on the right: area bottom 100
        // and ring bottom 90 give 10, ring right 50 and area right 45 give 5, and since 10 > 5 the
        // edge is -1.
        aligned = aligned.clipEdge(((area.getBottom() - aligned.getBottom()) > (aligned.getRight() - area.getRight())) ? -1 : 1, area);
        break;

      default:
        break;
    }

    return aligned;
  }

  private PackedRing clipEdge(int clipEdge, Rect area)
  {
    // A ring with no horizontal overlap with the area is returned unchanged.
    if( getRight() <= area.getLeft() || area.getRight() <= getLeft())
      return this;

    // An edge of 0 or less takes the area's left, and 0 or more takes the area's right. For a ring
    // spanning x 10 to 50 and an area spanning 0 to 40, edge -1 gives 0 to 50, edge 1 gives 10 to
    // 40 and edge 0 gives 0 to 40.
    if(this.rectangular)
    {
      int left = clipEdge <= 0 ? area.getLeft() : getLeft();
      int right = clipEdge >= 0 ? area.getRight() : getRight();

      return new PackedRing(left, getTop(), right - left, getHeight());
    }
    else
    {
      PointList vertices = copyVertices(this);
      BoundsScanner scanner = new BoundsScanner();

      // The scanner indices refer to the copy before any insert; the +1 and +2 offsets below allow
      // for the positions shifted by the earlier insert.
      scanner.scan(vertices);

      if( clipEdge == 0 ) // span the area's full width
        return new PackedRing(area.getLeft(), scanner.minY, area.getWidth(), scanner.maxY - scanner.minY);

      if(clipEdge <= 0) // left
      {
        long leftTop = PackedPoint.pack(0, scanner.maxY);
        long leftBottom = PackedPoint.pack(0, scanner.minY);

        // Two points with the same x are inserted on the min-y and max-y rows, and the run of
        // vertices between them is removed, so that side of the outline becomes one vertical edge.
        if(scanner.maxXAtMinY < scanner.maxXAtMaxY)
        {
          vertices.insert(scanner.maxXAtMinY, leftBottom);
          vertices.insert(scanner.maxXAtMaxY + 2, leftTop);
          shiftVertices(vertices, scanner.maxXAtMaxY + 2, scanner.maxXAtMinY);
        }
        else
        {
          vertices.insert(scanner.maxXAtMinY, leftBottom);
          vertices.insert(scanner.maxXAtMaxY + 1, leftTop);
          shiftVertices(vertices, scanner.maxXAtMaxY + 1, scanner.maxXAtMinY);
        }
      }
      else if(clipEdge >= 0) // right
      {
        long rightTop = PackedPoint.pack(area.getBottom(), scanner.maxY);
        long rightBottom = PackedPoint.pack(area.getBottom(), scanner.minY);

        if(scanner.minXAtMinY < scanner.minXAtMaxY)
        {
          vertices.insert(scanner.minXAtMaxY, rightTop);
          vertices.insert(scanner.minXAtMinY + 1, rightBottom);
          shiftVertices(vertices, scanner.minXAtMinY + 1, scanner.minXAtMaxY + 1);
        }
        else
        {
          vertices.insert(scanner.minXAtMinY + 1, rightBottom);
          vertices.insert(scanner.minXAtMaxY, rightTop);
          shiftVertices(vertices, scanner.minXAtMinY + 2, scanner.minXAtMaxY);
        }
      }

      // Rebuilding through the list constructor removes any vertices the cut made redundant and
      // recomputes the bounds.
      return fromVertices(vertices);
    }
  }

  /**
   * Rings match only when their vertex lists hold the same packed points in the same order from
   * the same first vertex. A ring listed from another starting vertex does not match, and the
   * bounds and the rectangular flag are not compared.
   */
  public boolean sameShape(PackedRing other)
  {
    if(ObjectUtils.isSameReference(null, other))
      return false;
    if(ObjectUtils.isSameReference(this, other))
      return true;
    if(ObjectUtils.equalsNullSafe(other.vertices, this.vertices))
      return true;
    if(other.vertices == null || this.vertices == null)
      return false;
    if(other.vertices.size() != this.vertices.size())
      return false;
    for(int i = 0; i < this.vertices.size(); i++)
    {
      if(!ObjectUtils.equalsNullSafe(other.vertices.get(i), this.vertices.get(i)))
        return false;
    }

    return true;
  }
  @Override
  public boolean equals(Object other)
  {
    if(ObjectUtils.isSameReference(null, other))
      return false;
    if(ObjectUtils.isSameReference(this, other))
      return true;
    // The class must be exactly PackedRing, so an instance of a subclass is never equal to one.
    if(other.getClass() != PackedRing.class)
      return false;

    return this.sameShape((PackedRing)other);
  }
  @Override
  public int hashCode()
  {
    return this.vertices != null ? this.vertices.hashCode() : 0;
  }

  /**
   * One pass records the lowest and highest y and, on each of those two rows, the indices of the
   * vertices with the least and the greatest x. On ties the first index is kept, and an index
   * stays -1 if no vertex updates it.
   */
  private class BoundsScanner
  {
    public int minY;
    public int maxY;

    public int minXAtMinY;
    public int maxXAtMaxY;

    public int minXAtMaxY;
    public int maxXAtMinY;

    public void scan(PointList vertices)
    {
      reset();

      int minXForMinY = Integer.MAX_VALUE;
      int minXForMaxY = Integer.MAX_VALUE;
      int maxXForMinY = Integer.MIN_VALUE;
      int maxXForMaxY = Integer.MIN_VALUE;

      for(int i = 0; i < vertices.size(); i++)
      {
        long vertex = getVertex(vertices, i);

        // A strictly lower y restarts all four min-row trackers at this vertex; an equal y only
        // updates them by x.
        if( minY >= PackedPoint.getY(vertex) )
        {
          if( minY > PackedPoint.getY(vertex) )
          {
            minXForMinY = PackedPoint.getX(vertex);
            minXAtMinY = i;
            maxXForMinY = PackedPoint.getX(vertex);
            maxXAtMinY = i;
          }
          else if( minXForMinY > PackedPoint.getX(vertex) )
          {
            minXForMinY = PackedPoint.getX(vertex);
            minXAtMinY = i;
          }
          else if( maxXForMinY < PackedPoint.getX(vertex) )
          {
            maxXForMinY = PackedPoint.getX(vertex);
            maxXAtMinY = i;
          }

          minY = PackedPoint.getY(vertex);
        }

        if( maxY <= PackedPoint.getY(vertex) )
        {
          if( maxY < PackedPoint.getY(vertex) )
          {
            minXForMaxY = PackedPoint.getX(vertex);
            minXAtMaxY = i;
            maxXForMaxY = PackedPoint.getX(vertex);
            maxXAtMaxY = i;
          }
          else if( minXForMaxY > PackedPoint.getX(vertex) )
          {
            minXForMaxY = PackedPoint.getX(vertex);
            minXAtMaxY = i;
          }
          else if(maxXForMaxY < PackedPoint.getX(vertex) )
          {
            maxXForMaxY = PackedPoint.getX(vertex);
            maxXAtMaxY = i;
          }
          maxY = PackedPoint.getY(vertex);
        }
      }
    }

    private void reset()
    {
      minY = Integer.MAX_VALUE;
      maxY = Integer.MIN_VALUE;

      minXAtMinY = -1;
      minXAtMaxY = -1;

      maxXAtMinY = -1;
      maxXAtMaxY = -1;
    }
  }

  /**
   * Finds, from a start index, the first vertex that is a local extreme in y and whose x runs
   * monotonically through its neighbours. direction is 1 for a maximum, -1 for a minimum and 0 for
   * none. updateBounds then finds, among the other edges crossing that vertex's row, the least
   * crossing x on descending edges and the greatest on the rest, for stepHull to cut to.
   */
  private class ExtremaFinder
  {
    public int direction;

    public int index;

    public int maxIndex;
    public int maxValue;

    public int minIndex;
    public int minValue;

    public ExtremaFinder()
    {
      reset();
    }
    private void reset()
    {
      direction = 0;
      index = -1;

      maxValue = Integer.MIN_VALUE;
      minValue = Integer.MAX_VALUE;

      maxIndex = -1;
      minIndex = -1;
    }
    public boolean hasExtremum()
    {
      return direction != 0;
    }
    public boolean hasMax()
    {
      return maxIndex >= 0;
    }
    public boolean hasMin()
    {
      return minIndex >= 0;
    }
    public void find(int start, PointList vertices)
    {
      reset();

      for(int i = start; i < vertices.size(); i++)
      {
        long vertex = getVertex(vertices, i);
        long priorVertex = getVertex(vertices, i - 1);
        long nextVertex = getVertex(vertices, i + 1);

        // A maximum means y is at least that of both neighbours and strictly greater than at least
        // one, so a plateau such as 3, 5, 5 still counts.
        if( (PackedPoint.getY(priorVertex) < PackedPoint.getY(vertex) && PackedPoint.getY(vertex) >= PackedPoint.getY(nextVertex)) ||
            (PackedPoint.getY(priorVertex) <= PackedPoint.getY(vertex) && PackedPoint.getY(vertex) > PackedPoint.getY(nextVertex)))
        {
          // A maximum is accepted only if x does not increase from prior through vertex to next; a
          // minimum below needs x not to decrease.
          if(PackedPoint.getX(priorVertex) >= PackedPoint.getX(vertex) && PackedPoint.getX(vertex) >= PackedPoint.getX(nextVertex))
          {
            this.direction = 1;
            this.index = i;
            break;
          }
        }

        if( (PackedPoint.getY(priorVertex) > PackedPoint.getY(vertex) && PackedPoint.getY(vertex) <= PackedPoint.getY(nextVertex)) ||
            (PackedPoint.getY(priorVertex) >= PackedPoint.getY(vertex) && PackedPoint.getY(vertex) < PackedPoint.getY(nextVertex)))
        {
          if(PackedPoint.getX(priorVertex) <= PackedPoint.getX(vertex) && PackedPoint.getX(vertex) <= PackedPoint.getX(nextVertex))
          {
            this.direction = -1;
            this.index = i;
            break;
          }
        }
      }

      if( hasExtremum() )
        updateBounds(vertices);
    }
    private void updateBounds(PointList vertices)
    {
      long vertex = getVertex(vertices, this.index);

      for(int i = 0; i < vertices.size(); i++)
      {
        // The two edges that touch the extremum are skipped.
        if(i == this.index || (i + 1) % vertices.size() == this.index)
          continue;

        long priorVertex = getVertex(vertices, i);
        long nextVertex = getVertex(vertices, i + 1);

        // An edge is kept only if its y-span includes the extremum's row; horizontal edges are
        // then dropped because they have no single crossing x.
        if(!( PackedPoint.getY(vertex) <= PackedPoint.getY(priorVertex) || PackedPoint.getY(vertex) <= PackedPoint.getY(nextVertex) ))
          continue;
        if(!( PackedPoint.getY(vertex) >= PackedPoint.getY(priorVertex) || PackedPoint.getY(vertex) >= PackedPoint.getY(nextVertex) ))
          continue;
        if(PackedPoint.getY(priorVertex) == PackedPoint.getY(nextVertex))
          continue;

        double slope;

        // A vertical edge gets slope 0 as a marker, and the crossing x is then taken straight from
        // priorVertex instead of dividing.
        if(PackedPoint.getX(priorVertex) != PackedPoint.getX(nextVertex))
          slope = ( ((double) PackedPoint.getY(priorVertex) - PackedPoint.getY(nextVertex)) / (PackedPoint.getX(priorVertex) - PackedPoint.getX(nextVertex)) );
        else
          slope = 0;

        double b = PackedPoint.getY(priorVertex) - slope * PackedPoint.getX(priorVertex);

        if(PackedPoint.getY(priorVertex) > PackedPoint.getY(nextVertex)) // hull is descending, need to search right side of outlines
        {
          if(PackedPoint.getX(priorVertex) >= PackedPoint.getX(vertex) || PackedPoint.getX(nextVertex) >= PackedPoint.getX(vertex))
          {
            // For prior (0,10) and next (10,0), slope is -1 and b is 10, so at row y 4 the
            // crossing x is (4-10)/-1 = 6; the int cast truncates toward zero.
            int minXAtY = slope != 0 ? (int) ((PackedPoint.getY(vertex) - b) / slope) : PackedPoint.getX(priorVertex);

            if( minXAtY < this.minValue )
            {
              this.minValue = minXAtY;
              this.minIndex = i;
            }
          }
        }
        else
        {
          if(PackedPoint.getX(priorVertex) <= PackedPoint.getX(vertex) || PackedPoint.getX(nextVertex) <= PackedPoint.getX(vertex))
          {
            int maxXAtY = slope != 0 ? (int) ((PackedPoint.getY(vertex) - b) / slope) : PackedPoint.getX(priorVertex);

            if( maxXAtY > this.maxValue )
            {
              this.maxValue = maxXAtY;
              this.maxIndex = i;
            }
          }
        }
      }
    }
  }
}
