/*
 * Lays out one chart text element as a positioned shape. The constructor resolves the container
 * bounds, measures the label within a maximum width, and places it by manual layout or by
 * position. ChartBuilder3 then reads width and height to reserve margins. setOffset may shift the
 * shape before apply adds it to the current element.
 */
package com.zaldavan.style;

import imaging.Bounds;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.FloatPairBits;
import imaging.MathUtil;
import imaging.Matrix;

class ChartLayout
{
  ChartLayout(Host element, ChartContext context, Bounds container) throws Exception
  {
    m_context = context;
    m_element = element;

    // The element's manual layout is taken into account when it has one.
    m_container = TextMetrics.computeBounds(container, getGeometry(), m_context);
    m_shape = new Descriptor();

    layoutShape();
  }

  /**
   * A shape left empty by a missing, deleted or text-less element adds nothing.
   */
  void apply()
  {
    if (m_shape.size() > 0)
      m_context.peekElement().add((Drawable) m_shape);
  }

  /**
   * Adds to the existing transform, so it must come after construction; placeShape replaces the
   * transform with a new matrix.
   */
  void setOffset(float x, float y)
  {
    if (m_shape.getTransform() == null)
      m_shape.setTransform(new Matrix());
    m_shape.getTransform().translate(x, y);
  }

  private void layoutShape() throws Exception
  {
    // Returning early leaves width and height at 0, so ChartBuilder3 reserves no margin for the
    // element.
    if (getChartElement() == null || m_element.isDeleted())
      return;

    m_element.initDefaults(m_context);
    if (getChartElement().getTextBody() == null)
      return;

    // Positions 0 and 1 may use the full container width. Others are limited to a fifth of the
    // chart width plus twice the padding, so 500 wide with padding 10 gives 120.
    float maxWidth = isCentered() ? m_container.getWidth() : FloatPairBits.lowFloat(m_context.getSize()) / 5 + 2 * m_context.getLayout().padding;
    double rotation = computeRotation();
    // Text turned a quarter turn runs vertically, so the container height becomes the limit.
    if (MathUtil.isApproximatelyEqual(rotation, 90) || MathUtil.isApproximatelyEqual(rotation, -90) || MathUtil.isApproximatelyEqual(rotation, 270) || MathUtil.isApproximatelyEqual(rotation, -270))
      maxWidth = m_container.getHeight();

    LabelLayout label = LabelLayout.layout(getChartElement().getTextBody(), getChartElement().getTextStyle(), getChartElement().getStyle(), createStyle(), m_context.getLayout().getChartArea().getMarkers(), maxWidth, m_context, m_context.getLayout().getAxisStyles(),
        true);

    m_width = FloatPairBits.lowFloat(label.getBounds().getSize());
    // Padding is added to the height on both sides, but not to the width.
    m_height = FloatPairBits.highFloat(label.getBounds().getSize()) + 2 * m_context.getLayout().padding;
    m_shape.add((Drawable) label.getShape());
    placeShape();
  }

  private double computeRotation()
  {
    if (getChartElement() == null)
      return 0;
    // For a referenced string, the text style properties are first copied onto the reference's
    // properties, and the rotation is then read from that copy.
    if (getChartElement().getTextBody() == null || getChartElement().getTextBody().getRefType() == 0)
      return getChartElement().getTextStyle().getProperties().getRotation().toDegrees();
    getChartElement().getTextBody().getStrRef().getProperties().copyFrom(getChartElement().getTextStyle().getProperties());
    return getChartElement().getTextBody().getStrRef().getProperties().getRotation().toDegrees();
  }

  private ChartValues createStyle() throws Exception
  {
    ChartValues result = new ChartValues();
    result.copyFrom(m_context.getLayout().getChartArea().getValues());

    // An overlay element gets PercentValue2(1800) only when the chart area has no own size. Any
    // other element takes the area's resolved size only where the copied values have none.
    if (m_element.isOverlay())
    {
      if (m_context.getLayout().getChartArea().hasNoOwnSize())
        result.setSize(new PercentValue2(1800));
    }
    else
      result.setSizeIfNone(m_context.getLayout().getChartArea().getValues().getResolvedSize());
    return result;
  }

  private void placeShape()
  {
    m_shape.setTransform(new Matrix());
    // With a manual layout the shape sits at the container origin.
    if (getGeometry() != null)
      m_shape.getTransform().translate(m_container.getX(), m_container.getY());
    else
    {
      // Positions: 0 top center, 1 bottom center, 2 left middle, 3 right middle, 4 and 7 top
      // right, 5 bottom right, 6 top left; others stay at the origin. For example, container x 10
      // and width 480 with label width 100 at position 0 gives x 200.
      switch (getPosition())
      {
        case 0:
          m_shape.getTransform().translate(m_container.getX() + (m_container.getWidth() - getWidth()) / 2, m_container.getY());
          break;
        case 1:
          m_shape.getTransform().translate(m_container.getX() + (m_container.getWidth() - getWidth()) / 2, m_container.getY() + m_container.getHeight() - getHeight());
          break;
        case 2:
          m_shape.getTransform().translate(m_container.getX(), m_container.getY() + (m_container.getHeight() - getHeight()) / 2);
          break;
        case 3:
          m_shape.getTransform().translate(m_container.getX() + m_container.getWidth() - getWidth(), m_container.getY() + (m_container.getHeight() - getHeight()) / 2);
          break;
        case 4:
          m_shape.getTransform().translate(m_container.getX() + (m_container.getWidth() - getWidth()), m_container.getY());
          break;
        case 5:
          m_shape.getTransform().translate(m_container.getX() + (m_container.getWidth() - getWidth()), m_container.getY() + m_container.getHeight() - getHeight());
          break;
        case 6:
          m_shape.getTransform().translate(m_container.getX(), m_container.getY());
          break;
        case 7:
          m_shape.getTransform().translate(m_container.getX() + m_container.getWidth() - getWidth(), m_container.getY());
          break;
        default:
          break;
      }
    }
  }

  float getWidth()
  {
    return m_width;
  }

  float getHeight()
  {
    return m_height;
  }

  /**
   * True when the element exists and is enabled; ChartBuilder3 then reserves no margin for it.
   */
  boolean isRotated()
  {
    return getChartElement() != null && getChartElement().isEnabled();
  }

  int getPosition()
  {
    return m_element.getTitlePosition();
  }

  private Host m_element;

  private ChartContext m_context;

  private Descriptor m_shape;

  private float m_width;

  private float m_height;

  private Bounds m_container;

  private PlotArea getGeometry()
  {
    return getChartElement() != null ? getChartElement().getLayout() : null;
  }

  private TitleStyle getChartElement()
  {
    return m_element.getTitleStyle();
  }

  private boolean isCentered()
  {
    return getPosition() == 0 || getPosition() == 1;
  }
}
