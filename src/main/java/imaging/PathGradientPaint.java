package imaging;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.ArrayList;

/**
 * Path gradient: the centre colour at the centre point blends out to the surround colours on the
 * path's outline (one per outline point, the last one repeated), or, when stops are set, runs
 * through the stops from the outline (0) to the centre (1). Wrap modes 0-3 tile the path's bounds
 * (1 flips alternate tiles in x, 2 in y, 3 in both); mode 4 paints only inside the path.
 */
class PathGradientPaint implements Paint {
  private final GeneralPath path;
  private Point2D center;
  private Color centerColor = Color.WHITE;
  private Color[] colors = { Color.WHITE };
  private Gradient stops;
  /**
   * concatenate applies each appended transform to the path before those appended earlier.
   */
  private final AffineTransform transform = new AffineTransform();
  private int mode;
  /** Flattened outline edges (x0, y0, x1, y1) with the surround colour index of each end. */
  private double[] edges;
  private int[] edgeColors;
  private Rectangle2D outlineBounds;

  PathGradientPaint(GeneralPath path) {
    this.path = path;
    Rectangle2D bounds = path.getBounds2D();
    // The centre defaults to the middle of the path's bounds.
    this.center = new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
  }

  void setCenter(Point2D center) {
    this.center = center;
  }

  void setCenterColor(Color color) {
    this.centerColor = color;
  }

  void setColors(Color[] colors) {
    this.colors = colors;
  }

  void setStops(Gradient stops) {
    this.stops = stops;
  }

  void appendTransform(AffineTransform t) {
    transform.concatenate(t);
  }

  void setMode(int mode) {
    this.mode = mode;
  }

  /** The path's bounds after the transform. */
  Rectangle2D getBounds() {
    return transform.createTransformedShape(path).getBounds2D();
  }

  /** Drops the cached outline; it is rebuilt on the next paint. */
  void invalidate() {
    edges = null;
    edgeColors = null;
    outlineBounds = null;
  }

  public int getTransparency() {
    // Translucent because pixels outside the path are 0, fully transparent, and the colours may
    // carry alpha.
    return Transparency.TRANSLUCENT;
  }

  public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
      AffineTransform xform, RenderingHints hints) {
    // The inverse of device-from-user combined with user-from-path takes device pixels back into
    // path space.
    AffineTransform toPath = new AffineTransform(xform);
    toPath.concatenate(transform);
    try {
      toPath = toPath.createInverse();
    } catch (NoninvertibleTransformException e) {
      // A non-invertible transform falls back to the identity so painting still goes on.
      toPath = new AffineTransform();
    }
    final AffineTransform inverse = toPath;
    // The outline is built once and cached in path space, so a changed path needs invalidate; a
    // changed transform does not.
    buildOutline();
    return new PaintContext() {
      public void dispose() {
      }

      public ColorModel getColorModel() {
        // The packed ints from colorAt are in the default ARGB layout.
        return ColorModel.getRGBdefault();
      }

      public Raster getRaster(int x, int y, int w, int h) {
        WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
        int[] argb = new int[w * h];
        double[] point = new double[2];
        for (int j = 0; j < h; j++) {
          for (int i = 0; i < w; i++) {
            // Each pixel is sampled at its centre.
            point[0] = x + i + 0.5;
            point[1] = y + j + 0.5;
            inverse.transform(point, 0, point, 0, 1);
            argb[j * w + i] = colorAt(point[0], point[1]);
          }
        }
        raster.setDataElements(0, 0, w, h, argb);
        return raster;
      }
    };
  }

  private void buildOutline() {
    if (edges != null) {
      return;
    }
    outlineBounds = path.getBounds2D();
    ArrayList<double[]> list = new ArrayList<double[]>();
    double[] c = new double[6];
    double startX = 0, startY = 0, lastX = 0, lastY = 0;
    int index = 0, startIndex = 0;
    // A flatness of 0.25 turns curves into lines, so colorAt only has to test straight edges.
    for (PathIterator it = path.getPathIterator(null, 0.25); !it.isDone(); it.next()) {
      int type = it.currentSegment(c);
      if (type == PathIterator.SEG_MOVETO) {
        startX = lastX = c[0];
        startY = lastY = c[1];
        // Each move and line point takes the next outline index, across all figures; closes take
        // none. These indices pick the surround colours.
        startIndex = index++;
      } else if (type == PathIterator.SEG_LINETO) {
        list.add(new double[] { lastX, lastY, c[0], c[1], index - 1, index });
        lastX = c[0];
        lastY = c[1];
        index++;
      } else if (type == PathIterator.SEG_CLOSE && (lastX != startX || lastY != startY)) {
        list.add(new double[] { lastX, lastY, startX, startY, index - 1, startIndex });
        lastX = startX;
        lastY = startY;
      }
    }
    double[] e = new double[list.size() * 4];
    int[] ec = new int[list.size() * 2];
    for (int k = 0; k < list.size(); k++) {
      System.arraycopy(list.get(k), 0, e, k * 4, 4);
      ec[k * 2] = (int) list.get(k)[4];
      ec[k * 2 + 1] = (int) list.get(k)[5];
    }
    edgeColors = ec;
    edges = e;
  }

  private int colorAt(double px, double py) {
    if (mode != 4) {
      Rectangle2D b = outlineBounds;
      // With zero-sized bounds there is no tile to wrap into, so the point is used as it is.
      if (b.getWidth() > 0 && b.getHeight() > 0) {
        // Wraps the point into the bounds. Example: x 10, width 20 and px 55 give fx 2, so px
        // becomes 15.
        double fx = Math.floor((px - b.getX()) / b.getWidth());
        double fy = Math.floor((py - b.getY()) / b.getHeight());
        px -= fx * b.getWidth();
        py -= fy * b.getHeight();
        // Odd tiles are mirrored. Example: with fx 1, px 15 becomes 2 * 10 + 20 - 15 = 25.
        if ((mode == 1 || mode == 3) && ((long) fx & 1) != 0) {
          px = 2 * b.getX() + b.getWidth() - px;
        }
        if ((mode == 2 || mode == 3) && ((long) fy & 1) != 0) {
          py = 2 * b.getY() + b.getHeight() - py;
        }
      }
    }
    // 0 is transparent black, so nothing shows outside the path.
    if (!path.contains(px, py)) {
      return 0;
    }
    double dx = px - center.getX(), dy = py - center.getY();
    // At the centre there is no ray direction, so the centre colour, or stop 1, is used directly.
    if (dx == 0 && dy == 0) {
      return stops != null ? stopColor(1f) : centerColor.getRGB();
    }
    // The ray from the centre through the point meets the outline at best * (dx, dy).
    double best = Double.MAX_VALUE, along = 0;
    int edge = -1;
    for (int k = 0; k < edges.length; k += 4) {
      double ex = edges[k + 2] - edges[k], ey = edges[k + 3] - edges[k + 1];
      double den = dx * ey - dy * ex;
      // An edge parallel to the ray never meets it.
      if (den == 0) {
        continue;
      }
      double wx = edges[k] - center.getX(), wy = edges[k + 1] - center.getY();
      // s is how far along the ray the edge is met, and r is where on the edge; the nearest hit
      // ahead within the edge wins.
      double s = (wx * ey - wy * ex) / den;
      double r = (wx * dy - wy * dx) / den;
      if (s > 0 && r >= 0 && r <= 1 && s < best) {
        best = s;
        along = r;
        edge = k / 4;
      }
    }
    // Example: best 2, the outline twice as far from the centre as the point, gives 0.5. On the
    // outline best is 1, giving 0; with no hit the surround colour is used.
    float toCenter = edge < 0 ? 0f : (float) Math.max(0, 1 - 1 / best);
    if (stops != null) {
      return stopColor(toCenter);
    }
    // With no edge hit the last surround colour stands in.
    int surround = colors[colors.length - 1].getRGB();
    if (edge >= 0) {
      // Outline indices past the end of colors use the last colour, so a short array repeats its
      // last entry.
      int last = colors.length - 1;
      surround = blend(colors[Math.min(edgeColors[edge * 2], last)].getRGB(),
          colors[Math.min(edgeColors[edge * 2 + 1], last)].getRGB(), (float) along);
    }
    return blend(surround, centerColor.getRGB(), toCenter);
  }

  private int stopColor(float position) {
    float[] fractions = stops.getFractions();
    Color[] stopColors = stops.getColors();
    for (int i = 1; i < fractions.length; i++) {
      // Fractions must rise. Example: fractions 0, 0.5 and 1 with position 0.75 blend the last two
      // stops halfway.
      if (position <= fractions[i]) {
        float span = fractions[i] - fractions[i - 1];
        return blend(stopColors[i - 1].getRGB(), stopColors[i].getRGB(),
            span == 0 ? 1f : (position - fractions[i - 1]) / span);
      }
    }
    // A position past the last fraction gets the last colour.
    return stopColors[stopColors.length - 1].getRGB();
  }

  private static int blend(int from, int to, float t) {
    int result = 0;
    // Each byte, alpha included, is blended on its own; for t from 0 to 1 each result stays within
    // 0 to 255.
    for (int shift = 0; shift < 32; shift += 8) {
      int a = (from >>> shift) & 255, b = (to >>> shift) & 255;
      result |= Math.round(a + (b - a) * t) << shift;
    }
    return result;
  }
}
