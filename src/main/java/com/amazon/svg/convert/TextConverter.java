package com.amazon.svg.convert;

import com.amazon.svg.model.shape.path.Path;
import com.amazon.svg.model.shape.node.PathNode;
import com.amazon.svg.model.shape.node.SvgNode;
import com.amazon.render.model.factory.ShapeFactory;
import com.amazon.svg.imaging.ConverterContext;

import annotations.NonNull;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Converts a text element into the outlines of its glyphs, set in the font that its font-family
 * and font-size attributes name, with the baseline starting at x, y.
 */
public class TextConverter extends ElementConverter
{
  /**
   * One identity-transform context, antialiased with fractional metrics, shared by every
   * conversion.
   */
  private static final FontRenderContext RENDER_CONTEXT = new FontRenderContext(new AffineTransform(), true, true);

  public TextConverter(ConverterContext context)
  {
    super(context, "text");
  }

  @Override
  public List<SvgNode> createElements(@NonNull Node node)
  {
    Element element = (Element) node;
    List<SvgNode> list = new ArrayList<>();
    // getTextContent includes nested tspan text. Text that is only whitespace adds no shape.
    String text = element.getTextContent().trim();
    if (text.isEmpty())
    {
      return list;
    }
    String family = element.getAttribute("font-family");
    String size = element.getAttribute("font-size");
    // Only the first family of a list is used, so "Arial, sans-serif" gives Arial; no family gives
    // serif. The size defaults to 16, a "px" suffix is dropped, and other units throw
    // NumberFormatException.
    Font font = new Font(family.isEmpty() ? Font.SERIF : family.split(",")[0].trim(), Font.PLAIN, 1)
        .deriveFont(size.isEmpty() ? 16f : Float.parseFloat(size.replace("px", "")));

    ShapeFactory shapeFactory = context.getDocument().getShapeFactory();
    Path path = shapeFactory.createPath();
    // The glyph outlines form one path, so all the text becomes a single shape.
    path.append(font.createGlyphVector(RENDER_CONTEXT, text).getOutline(0, 0));

    PathNode textElement = shapeFactory.createPathNode();
    textElement.setPath(path);
    list.add(textElement);
    return list;
  }

  /**
   * Text children (tspan) are part of the text content, so their elements add nothing.
   */
  @Override
  public List<SvgNode> convertChildren(@NonNull Node node)
  {
    return new ArrayList<>();
  }

  @Override
  public void postProcess(@NonNull Node element, List<SvgNode> elements)
  {
  }
}
