/*
 * Draws one pie series on a PolarPlane, slice by slice, with a data label for each slice. render
 * reads the plane's center and padded radii, then lets shapeFits build trial labels so the plane
 * can grow. If the plane changes, it re-reads the metrics and drops the cached slice angles. Data
 * points and slice spans are cached in fields shared by render and shapeFits. Each slice is
 * shifted by sliceOffset, drawn through SliceLayout and labeled as the running angle advances from
 * startAngle.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.FloatPairBits;
import imaging.MathUtil;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.TransformVisitor;

class PieSeriesRenderer extends ChartRenderer {
   private PieChartGroup pieSpec;
   private long packedBounds;
   private float radiusX;
   private float radiusY;
   private float offsetDistance;
   private Bounds outerBounds;
   private Bounds innerBounds;
   private DataPoint[] dataPoints;
   private double[] sliceAngles;
   private PolarPlane chart;

   public PieSeriesRenderer(DataSeries2 group) {
      super(group);
      pieSpec = (PieChartGroup) group;
   }

   @Override
   protected void render(Canvas canvas, ChartContext chartContext) throws Exception {
      this.chart = (PolarPlane) canvas;
      readChartMetrics();
      // the plot area was adjusted to make room for the labels
      if (shapeFits()) {
         readChartMetrics();
         // Slice angles derive from outerBounds, so only they are cleared; the cached data points
         // stay valid.
         sliceAngles = null;
      }

      SliceLayout sliceLayout = new SliceLayout(computeMinMax(), chartContext);
      double angle = startAngle();
      for (int i = 0; i < getSliceAngles().length; ++i) {
         int index = getDataPoints()[i].getIndex();
         SeriesPoint point = computeMinMax().getPoints().getPage(index);
         Matrix m = sliceOffset(angle, getSliceAngles()[i], radiusX, radiusY, point.getCount(), chart);
         Bounds outer = m.transformBounds(outerBounds);
         Bounds inner = m.transformBounds(innerBounds);
         // A zero span is not drawn but still gets a label, and the running angle does not
         // advance.
         if (!MathUtil.isZero(getSliceAngles()[i])) {
            if (pieSpec.isRadialType()) {
               sliceLayout.drawArc(offsetDistance, angle, getSliceAngles()[i],
                     outer, index);
            } else {
               sliceLayout.drawSegment(angle, getSliceAngles()[i], outer, inner, index);
            }
         }

         addLabel(DataLabel.create(getRenderState(), index, computeMinMax(), outer,
               inner, offsetDistance, angle, getSliceAngles()[i]));
         angle += getSliceAngles()[i];
      }

      LabelSpreader.spreadLabels(dataLabels);
      // Doughnuts skip label scaling. Otherwise labels scale to the context size when the plane is
      // hidden, or to the plane's bounds size when it is not.
      if (isDoughnut()) return;
      long scale = chart.isHidden() ? chartContext.getSize() : chart.getBounds().getSize();
      for (Object label : dataLabels) {
         ((DataLabel) label).applyScale(scale);
      }

   }

   @Override
   protected void renderStrokes(ItemLayout layout,
                              ChartContext chartContext) throws Exception {
      String[] labels = getLabels(pieSpec, computeMinMax());
      for (int i = 0; i < labels.length; i++) {
         layout.addItem(LabelEntry.create(i, computeMinMax().getPoints()
               .getPage(i), layout.getLayout().getBounds(), chartContext), labels[i]);
      }
   }

   /**
    * radiusY spans horizontally and radiusX vertically. For example, center (100, 80), radiusX 30
    * and radiusY 40 give the arguments 60, 50, 80, 60.
    */
   protected static Bounds boundsOf(long packedBounds, float radiusX, float radiusY) {
      return new Bounds(
         PackedPointF.getX(packedBounds) - radiusY, PackedPointF.getY(packedBounds) - radiusX,
         radiusY * 2, radiusX * 2);
   }

   /**
    * Repeats render's slice loop but only collects the non-null labels into a throwaway
    * Descriptor. Their combined bounds go to chart.expandToFit, whose answer is returned.
    */
   private boolean shapeFits() throws Exception {
      Descriptor descriptor = new Descriptor();
      double angle = startAngle();
      for (int i = 0; i < getSliceAngles().length; ++i) {
         int index = getDataPoints()[i].getIndex();
         SeriesPoint point = computeMinMax().getPoints().getPage(index);
         Matrix m = sliceOffset(angle, getSliceAngles()[i], radiusX, radiusY, point.getCount(), chart);
         Bounds outer = m.transformBounds(outerBounds);
         Bounds inner = m.transformBounds(innerBounds);
         DataLabel label = DataLabel.create(getRenderState(), index, computeMinMax(), outer, inner, offsetDistance,
            angle, getSliceAngles()[i]);
         if (label != null) {
            label.addTo(descriptor);
         }
         angle += getSliceAngles()[i];
      }

      TransformVisitor v = new TransformVisitor();
      Bounds h = v.computeBounds((Drawable) descriptor);
      return chart.expandToFit(h);
   }

   private void readChartMetrics() {
      packedBounds = chart.getCenter();
      radiusX = applyPadding(chart.getRadiusX());
      radiusY = applyPadding(chart.getRadiusY());
      offsetDistance = applyPadding(chart.getTiltOffset());
      outerBounds = boundsOf(packedBounds, radiusX, radiusY);
      innerBounds = explodedBounds(packedBounds, radiusX, radiusY);
   }

   private Bounds explodedBounds(long packedBounds, float radiusX, float radiusY) {
      // Outside doughnuts the inner box has zero size at the center. The doughnut branch casts
      // pieSpec to LayoutSettings and scales both radii by the hole size percent, so a radius of
      // 40 with a hole of 50 gives 20.
      Bounds bounds = new Bounds(packedBounds, 0L);
      if (isDoughnut()) {
         LayoutSettings ls = (LayoutSettings) pieSpec;
         radiusX = radiusX * ls.getHoleSize() / 100.0F;
         radiusY = radiusY * ls.getHoleSize() / 100.0F;
         bounds = new Bounds(
            PackedPointF.getX(packedBounds) - radiusY,
            PackedPointF.getY(packedBounds) - radiusX, radiusY * 2, radiusX * 2);
      }

      return bounds;
   }

   /**
    * Divides by 1 plus the first layer's getCount taken as a percent, so a count of 25 turns 100
    * into 80. A count of zero leaves the value unchanged, and a negative count skips the division.
    */
   protected float applyPadding(float v) {
      if (computeMinMax().getCount() >= 0) {
         v /= 1.0F + (float) computeMinMax().getCount() / 100.0F;
      }

      return v;
   }

   // Moves an exploded slice outward along its bisector, clamped to the plane size.
   protected static Matrix sliceOffset(double startAngle, double sliceAngle, float radiusX,
      float radiusY, int exploded, PolarPlane plane) {
      if (exploded <= 0) return new Matrix();
      // Adding 90 undoes the -90 applied in startAngle. For example, a first-slice angle of 0
      // gives a start of -90, and a 180-degree slice then has a median of 90 degrees. With
      // exploded 20 and radiusY 50, offsetX is 10, so dx is 10 and dy is about 0.
      double offsetAngle = startAngle + 90.0D;
      double medianAngle = MathUtil.toRadians(offsetAngle + sliceAngle / 2.0D);
      float offsetX = radiusY * ((float) exploded / 100.0F);
      float offsetY = radiusX * ((float) exploded / 100.0F);
      float dx = offsetX * (float) Math.sin(medianAngle);
      float dy = -offsetY * (float) Math.cos(medianAngle);
      long sliceBounds = sliceBounds(offsetAngle, sliceAngle, radiusX, radiusY);
      long bounds = plane.getOrigin();
      // Each axis shift is capped so that the slice's extent from sliceBounds, plus the shift,
      // stays within half the matching float of plane.getOrigin(). The sign is kept, and the other
      // axis is recomputed through the tangent so the direction holds.
      if (FloatPairBits.lowFloat(sliceBounds) + Math.abs(dx) > FloatPairBits.lowFloat(bounds) / 2.0F) {
         dx = (FloatPairBits.lowFloat(bounds) / 2.0F - FloatPairBits.lowFloat(sliceBounds)) *
            (dx < 0.0F ? -1 : 1);
         dy = -dx / (float) Math.tan(medianAngle);
      }

      if (FloatPairBits.highFloat(sliceBounds) + Math.abs(dy) > FloatPairBits.highFloat(bounds) / 2.0F) {
         dy = (FloatPairBits.highFloat(bounds) / 2.0F - FloatPairBits.highFloat(sliceBounds)) *
            (dy < 0.0F ? -1 : 1);
         dx = -dy * (float) Math.tan(medianAngle);
      }

      Matrix matrix = new Matrix();
      matrix.translate(dx, dy);
      return matrix;
   }

   /**
    * Clamps the span to the quadrant that holds its median, then packs the larger absolute sine
    * and cosine extents of its two ends. Both are monotonic within one quadrant, so the ends give
    * the maximum. For example, start 60 and span 60 put the median at 90, which clamps the end to
    * 90 and gives radiusY and 0.5 times radiusX. A median outside 0 to 360 is not clamped.
    */
   private static long sliceBounds(double startAngle, double sliceAngle, float radiusX,
      float radiusY) {
      double endAngle = startAngle + sliceAngle;
      double medianAngle = startAngle + sliceAngle / 2.0D;
      if (medianAngle >= 0.0D && medianAngle <= 90.0D) {
         startAngle = startAngle < 0.0D ? 0.0D : startAngle;
         endAngle = endAngle > 90.0D ? 90.0D : endAngle;
      } else if (medianAngle > 90.0D && medianAngle <= 180.0D) {
         startAngle = startAngle < 90.0D ? 90.0D : startAngle;
         endAngle = endAngle > 180.0D ? 180.0D : endAngle;
      } else if (medianAngle > 180.0D && medianAngle <= 270.0D) {
         startAngle = startAngle < 180.0D ? 180.0D : startAngle;
         endAngle = endAngle > 270.0D ? 270.0D : endAngle;
      } else if (medianAngle > 270.0D && medianAngle <= 360.0D) {
         startAngle = startAngle < 270.0D ? 270.0D : startAngle;
         endAngle = endAngle > 360.0D ? 360.0D : endAngle;
      }

      double startRadians = MathUtil.toRadians(startAngle);
      double endRadians = MathUtil.toRadians(endAngle);
      return FloatPairBits.packFloats(
         maxAbs(radiusY * (float) Math.sin(startRadians),
            radiusY * (float) Math.sin(endRadians)),
         maxAbs(radiusX * (float) Math.cos(startRadians),
            radiusX * (float) Math.cos(endRadians)));
   }

   private static float maxAbs(float a, float b) {
      return Math.max(Math.abs(a), Math.abs(b));
   }

   // Spreads the values over the sector spans; the overshoot of each slice is carried into the next one.
   protected static double[] distributeAngles(double startAngle, DataPoint[] points, float total,
      Bounds bounds) {
      // ranges come from SliceLayout.computeTriangleAreas, and circle is their sum. Each nonzero
      // point's cumulative share of total becomes a position on that sum.
      double[] ranges = SliceLayout.computeTriangleAreas(startAngle, bounds);
      double circle = 0.0D;
      for (int i = 0; i < ranges.length; ++i) {
         circle += ranges[i];
      }

      double[] angles = new double[points.length];
      double accum = 0.0D;
      int offset = 0;
      double rounding = 0.0D;
      float subTotal = 0.0F;
      for (int i = 0; i < angles.length; ++i) {
         if (MathUtil.isZero(points[i].getValue())) {
            angles[i] = 0.0D;
         } else {
            subTotal += points[i].getValue();
            double pos = circle * (subTotal / total);
            int startRange = 0;
            // Whole ranges are consumed from offset until the running sum reaches pos. offset then
            // moves past them, so the next slice starts where this one stopped.
            while ((startRange + offset) < ranges.length && accum < pos) {
               accum += ranges[startRange + offset];
               ++startRange;
            }

            offset += startRange;
            // fraction is the overshoot as a share of the last range consumed, moved to the next
            // nonzero slice. For example, with ranges 10, 10, 10, 10, values 1.5 and 2.5, and
            // total 4, the first slice reaches 20 against 15, giving 1.5. The second slice reaches
            // 40 and gives 0.5 plus 2, which is 2.5.
            double fraction = (accum - pos) / ranges[offset - 1];
            angles[i] = rounding + (startRange - fraction);
            rounding = fraction;
         }
      }

      if (angles.length > 0) {
         // Any fraction still carried goes to the last slice, even when that slice's value is
         // zero.
         angles[angles.length - 1] += rounding;
      }
      return angles;
   }

   protected PathSegment computeMinMax() {
      return pieSpec.getLayers().get(0);
   }

   private boolean isDoughnut() {
      return pieSpec.getType() == 9;
   }

   /**
    * Uses the plane's Y rotation for radial types that have a rotation, and the group's
    * first-slice angle otherwise, then subtracts 90.
    */
   private double startAngle() {
      return (pieSpec.isRadialType() && chart.getPerspective()
            .hasRotation() ?
            chart.getPerspective().getRotationY() :
            pieSpec.getFirstSliceAngle()) -
               90;
   }

   private DataPoint[] getDataPoints() {
      if (dataPoints == null) {
            dataPoints = computeMinMax().getValues().getAllPoints();
         }

      return dataPoints;
   }

   private double[] getSliceAngles() {
      // Cached until render clears it. It depends on startAngle and outerBounds, so
      // readChartMetrics must run first.
      if (sliceAngles == null) {
            sliceAngles = distributeAngles(startAngle(), getDataPoints(),
               computeMinMax().getValues().getTotal(), outerBounds);
         }

      return sliceAngles;
   }
}
