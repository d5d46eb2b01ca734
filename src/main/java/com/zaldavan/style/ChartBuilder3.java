/*
 * Lays out and renders a chart frame into the drawing held by a ChartContext. A run first reserves
 * margins: padding on every side, then the labels block, the legend and the axis label blocks,
 * each shrinking the bounds that chartBounds() hands to the next step. Once all space is reserved,
 * the stored layouts place themselves and add their shapes to the root element pushed for the
 * chart. User shapes anchored in the frame are then scaled into place and rendered, and the root
 * is popped again. The four margin fields are shared state, so call order in run and layoutTitle
 * decides where each block lands.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Cast;
import imaging.Checks;
import imaging.CurveSegment2;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.FloatPairBits;
import imaging.ListUtils;
import imaging.MathUtil;
import imaging.PackedPointF;
import imaging.Path;
import imaging.PathStartOp;

import java.util.ArrayList;

class ChartBuilder3
{
  /**
   * A fresh instance per call means margins and the cached text properties never carry over
   * between charts. The returned element is whatever is on top of the context stack after run has
   * popped its root.
   */
  static Drawable build(Container frame, ChartContext context) throws Exception
  {
    new ChartBuilder3(frame, context).run();
    return context.peekElement();
  }

  private void run() throws Exception
  {
    applyMarkers();

    // The outline is added before layoutTitle pushes the root and before padding is reserved, so
    // it goes to the element below the root and spans the whole chart size.
    layoutPlot();
    layoutTitle();

    // Placement starts only after every margin is reserved: title layout, legend, plot element,
    // then each layout in m_layouts order.
    m_titleLayout.layout();
    m_legendLayout.position();
    m_plotLayout.apply();

    for (ChartLayout layout : (ArrayList<ChartLayout>) m_layouts)
      layout.apply();

    // User shapes come last, so they are added to the root after the chart parts. finish must
    // follow to pop the root pushed in layoutTitle.
    layoutShapes();
    finish();
  }

  private void applyMarkers()
  {
    for (DataSeries2 dataSeries : (Iterable<DataSeries2>) m_chartSpec.getLabels().getPlot().getSeries())
      dataSeries.createPainter();
  }

  private void layoutTitle() throws Exception
  {
    Descriptor root = new Descriptor();
    root.setType(Path.fromBounds(chartBounds()));
    m_context.push(root);

    // Padding is reserved before any block, so every later block sits inside it; for example, size
    // 500 by 300 with padding 10 leaves bounds (10, 10, 480, 280).
    applyPadding();

    // The labels element takes its space before the legend does. With padding 10, a 30-high block
    // at position 0 raises the top margin from 10 to 50.
    m_plotLayout = layoutElement(m_chartSpec.getLabels());

    m_legendLayout = layoutLegend();

    layoutSeriesGroups();

    // Created last, so it receives the bounds left after labels, legend and axes have been
    // reserved.
    m_titleLayout = new LayoutBuilder2(m_chartSpec.getLabels(), m_context, chartBounds());
  }

  private void finish()
  {
    m_context.pop();
  }

  @SuppressWarnings("unchecked")
  private void layoutShapes() throws Exception
  {
    RenderRequest request = new RenderRequest(m_context.getDrawing());
    for (Container shape : (Iterable<Container>) m_chartFrame.getChildren())
    {
      // relative anchors are fractions of the chart size
      long shapeFrom = shape.getAnchorKind() == 0 ? shape.getAnchorFrom() : PackedPointF.pack(PackedPointF.getX(shape.getAnchorFrom()) * FloatPairBits.lowFloat(m_context.getSize()), PackedPointF.getY(shape.getAnchorFrom())
          * FloatPairBits.highFloat(m_context.getSize()));
      long shapeTo = shape.getAnchorKind() == 0 ? shape.getAnchorTo() : PackedPointF.pack(PackedPointF.getX(shape.getAnchorTo()) * FloatPairBits.lowFloat(m_context.getSize()), PackedPointF.getY(shape.getAnchorTo())
          * FloatPairBits.highFloat(m_context.getSize()));

      // Worked example: relative from (0.1, 0.2) and to (0.5, 0.6) on a 500 by 300 chart become
      // (50, 60) and (250, 180), giving width 200 and height 120. abs keeps the size positive when
      // to lies left of or above from.
      float shapeWidth = Math.abs(PackedPointF.getX(shapeTo) - PackedPointF.getX(shapeFrom));
      float shapeHeight = Math.abs(PackedPointF.getY(shapeTo) - PackedPointF.getY(shapeFrom));

      ShapeFrame frame = shape.getDmlNode().getModel();
      // A zero-sized model dimension keeps factor 1.0 instead of dividing by zero. Otherwise a
      // model width of 100 against an anchor width of 200 scales x by 2.
      frame.scale(MathUtil.isZero(frame.getWidth()) ? 1.0 : shapeWidth / frame.getWidth(), MathUtil.isZero(frame.getHeight()) ? 1.0 : shapeHeight / frame.getHeight());
      // Translating after scaling makes the scaled model's origin land on the from corner.
      frame.translate(PackedPointF.getX(shapeFrom) - (float) frame.getX(), PackedPointF.getY(shapeFrom) - (float) frame.getY());

      // Default text properties are applied before the renderer is created, so rendering sees
      // them.
      layoutFrame(shape);

      BuilderContract builder = RendererFactory.createRenderer(shape);
      m_context.peekElement().add(builder.resolve(request));
    }
  }

  /**
   * Only RenderOptions and GroupProps nodes get text defaults; a frame with any other node is left
   * as is.
   */
  private void layoutFrame(Container frame) throws Exception
  {
    if (frame == null)
      return;

    RenderOptions shape = Cast.as(frame.getDmlNode(), RenderOptions.class);
    if (shape != null)
    {
      layoutSeries(shape.getGeometry());
      return;
    }

    GroupProps group = Cast.as(frame.getDmlNode(), GroupProps.class);
    if (group != null)
      layoutGroup(frame);
  }

  /**
   * Walks the group tree depth first, applying defaults to the group's own text, to each shape
   * child and, recursively, to nested groups.
   */
  private void layoutGroup(Container group) throws Exception
  {
    layoutSeries(((GroupProps) group.getDmlNode()).getTextBody());

    for (Container shape : (Iterable<Container>) group.getChildren())
    {
      if (shape.getDmlNode() instanceof GroupProps)
        layoutGroup(shape);
      if (shape.getDmlNode() instanceof RenderOptions)
        layoutSeries(((RenderOptions) shape.getDmlNode()).getGeometry());
    }
  }

  /**
   * Every series of the text body receives a copy of the shared default run properties; a null
   * shape does nothing.
   */
  private void layoutSeries(TextShape shape) throws Exception
  {
    if (shape == null)
      return;

    for (ElementGroup group : (Iterable<ElementGroup>) shape.getTextBody().getSeries())
      group.getShape3d().getDefaultRunProps().copyFrom(createTextProps());
  }

  /**
   * Unless isRotated() is true or the height is 0, the margin on the side chosen by position grows
   * by the block size plus padding. Positions 0 and 4 use the top, 1 and 5 the bottom, 2 and 6 the
   * left, 3 and 7 the right, and any other position reserves nothing.
   */
  private ChartLayout layoutElement(Host layout) throws Exception
  {
    ChartLayout result = new ChartLayout(layout, m_context, chartBounds());
    if (!result.isRotated() && result.getHeight() > 0)
    {
      switch (result.getPosition())
      {
        case 0:
        case 4:
          m_topSpace += result.getHeight() + m_context.getLayout().padding;
          break;
        case 1:
        case 5:
          m_bottomSpace += result.getHeight() + m_context.getLayout().padding;
          break;
        case 2:
        case 6:
          m_leftSpace += result.getWidth() + m_context.getLayout().padding;
          break;
        case 3:
        case 7:
          m_rightSpace += result.getWidth() + m_context.getLayout().padding;
          break;
      }
    }
    return result;
  }

  /**
   * Space is reserved only when the legend has no template. Alignment 1 adds height at the bottom,
   * 4 at the top, 2 adds width at the left, 3 and 5 at the right, and other alignments add
   * nothing.
   */
  private ItemLayout layoutLegend() throws Exception
  {
    ItemLayout legend = new ItemLayout(m_chartSpec, m_context, chartBounds());

    if (!legend.hasTemplate())
    {
      switch (legend.getAlignment())
      {
        case 1:
          m_bottomSpace += legend.getTotalHeight() + m_context.getLayout().padding;
          break;
        case 2:
          m_leftSpace += legend.getMaxWidth() + m_context.getLayout().padding;
          break;
        case 3:
        case 5:
          m_rightSpace += legend.getMaxWidth() + m_context.getLayout().padding;
          break;
        case 4:
          m_topSpace += legend.getTotalHeight() + m_context.getLayout().padding;
          break;
      }
    }

    return legend;
  }

  private void layoutPlot() throws Exception
  {
    Path plot = buildBoundsPath(chartBounds());
    TextMetrics.applyLabelStyle(plot, m_chartSpec.getShapeStyle(), null, m_context.getLayout().getLegend(), 0);

    m_context.peekElement().add((Drawable) plot);
  }

  /**
   * Without the selected flag the path is a plain rectangle. With it, four 90-degree arcs starting
   * at 180, 270, 0 and 90 degrees form a closed rounded rectangle.
   */
  private Path buildBoundsPath(Bounds bounds)
  {
    if (!m_chartSpec.isSelected())
      return Path.fromBounds(bounds);

    // Corner size is the smallest of 254000, the height and the width, so a 100 by 50 bounds gets
    // 50.
    float radius = Math.min(Math.min(254000, bounds.getHeight()), bounds.getWidth());

    Path path = new Path();
    PathStartOp startOp = new PathStartOp();

    path.add((Drawable) startOp);

    CurveSegment2 topLeftCurve = new CurveSegment2(new Bounds(bounds.getLeft(), bounds.getTop(), radius, radius), 180, 90);
    CurveSegment2 topRightCurve = new CurveSegment2(new Bounds(bounds.getRight() - radius, bounds.getTop(), radius, radius), 270, 90);
    CurveSegment2 bottomRightCurve = new CurveSegment2(new Bounds(bounds.getRight() - radius, bounds.getBottom() - radius, radius, radius), 0, 90);
    CurveSegment2 bottomLeftCurve = new CurveSegment2(new Bounds(bounds.getLeft(), bounds.getBottom() - radius, radius, radius), 90, 90);

    startOp.add(topLeftCurve);
    startOp.add(topRightCurve);
    startOp.add(bottomRightCurve);
    startOp.add(bottomLeftCurve);
    startOp.setClosed(true);

    return path;
  }

  @SuppressWarnings("unchecked")
  private void layoutSeriesGroups() throws Exception
  {
    // Horizontal axes are laid out first, but their layouts wait in moved until the vertical axes
    // have added their margins.
    ArrayList horizontal = new ArrayList();
    ArrayList vertical = new ArrayList();

    for (AxisSettings axis : (Iterable<AxisSettings>) m_chartSpec.getLabels().getPlot().getAxes().values())
    {
      if (axis.isHorizontal())
        ListUtils.addAndGetIndex(horizontal, axis);
      else
        ListUtils.addAndGetIndex(vertical, axis);
    }

    ArrayList moved = new ArrayList();
    for (AxisSettings axis : (ArrayList<AxisSettings>) horizontal)
    {
      ChartLayout layout = layoutElement(axis);
      ListUtils.addAndGetIndex(moved, layout);

      if (axis.getFormat() != null)
      {
        layout = layoutElement(axis.getFormat());
        ListUtils.addAndGetIndex(moved, layout);
      }
    }

    // Margins saved before the vertical pass, used to measure what that pass adds.
    float top = m_topSpace;
    float bottom = m_bottomSpace;

    for (AxisSettings axis : (ArrayList<AxisSettings>) vertical)
    {
      ChartLayout layout = layoutElement(axis);
      ListUtils.addAndGetIndex(m_layouts, layout);
      if (axis.getFormat() != null)
      {
        layout = layoutElement(axis.getFormat());
        ListUtils.addAndGetIndex(m_layouts, layout);
      }
    }

    // shift the earlier layouts by the space the later ones added above minus below
    float offset = m_topSpace - top - (m_bottomSpace - bottom);
    // Worked example: if the vertical pass adds 20 at the top and 5 at the bottom, each horizontal
    // layout moves down by 15 and is appended after the vertical ones.
    for (ChartLayout layout : (ArrayList<ChartLayout>) moved)
    {
      layout.setOffset(0, offset);
      ListUtils.addAndGetIndex(m_layouts, layout);
    }
  }

  /**
   * Recomputed on each call from the current margins, so the result depends on how much has been
   * reserved so far.
   */
  private Bounds chartBounds()
  {
    return new Bounds(m_leftSpace, m_topSpace, availableWidth(), availableHeight());
  }

  private void applyPadding()
  {
    m_leftSpace += m_context.getLayout().padding;
    m_topSpace += m_context.getLayout().padding;
    m_rightSpace += m_context.getLayout().padding;
    m_bottomSpace += m_context.getLayout().padding;
  }

  /**
   * Width is the low float of the packed context size and height the high float.
   */
  private float availableWidth()
  {
    return FloatPairBits.lowFloat(m_context.getSize()) - (m_leftSpace + m_rightSpace);
  }

  private float availableHeight()
  {
    return FloatPairBits.highFloat(m_context.getSize()) - (m_topSpace + m_bottomSpace);
  }

  private ChartValues createTextProps() throws Exception
  {
    // Built once and cached; later calls return the same instance, which the callers shown only
    // copy from.
    if (m_autoTitle == null)
    {
      m_autoTitle = new ChartValues();
      m_autoTitle.setLatinFont(new ShapeDescriptor());

      m_autoTitle.getLatinFont().setTitle(m_context.getDrawing().getTheme().getFontName(131073));
      // Falls back to Calibri when the theme yields no font name text.
      if (!Checks.hasText(m_autoTitle.getLatinFont().getTitle()))
        m_autoTitle.getLatinFont().setTitle("Calibri");

      m_autoTitle.setFill(new SeriesPlot(m_context.getDrawing().getTheme().getFontAt(12)));
    }
    return m_autoTitle;
  }

  private ChartBuilder3(Container frame, ChartContext context)
  {
    m_chartFrame = frame;
    m_chartSpec = Cast.as(frame.getDmlNode(), ChartSeries.class);
    m_context = context;
  }

  private Container m_chartFrame;

  private ChartSeries m_chartSpec;

  private ChartContext m_context;

  private LayoutBuilder2 m_titleLayout;

  private ChartLayout m_plotLayout;

  private ItemLayout m_legendLayout;

  /**
   * Axis layouts in apply order: vertical axes first, then the shifted horizontal ones.
   */
  private ArrayList m_layouts = new ArrayList();

  /**
   * Margins reserved so far on each side, added to by applyPadding, layoutElement and
   * layoutLegend.
   */
  private float m_leftSpace;

  private float m_rightSpace;

  private float m_topSpace;

  private float m_bottomSpace;

  private ChartValues m_autoTitle;
}
