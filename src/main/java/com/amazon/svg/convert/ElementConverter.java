package com.amazon.svg.convert;

import com.amazon.svg.model.shape.node.SvgNode;
import com.amazon.render.model.factory.StyleResolver;
import com.amazon.render.model.content.type.StyleKey;
import com.amazon.svg.model.style.StyleSet;
import com.amazon.svg.imaging.AttributeApplier;
import com.amazon.svg.imaging.ConverterContext;
import com.amazon.svg.imaging.SupportedTags;
import com.amazon.conversion.constants.ErrorCode;
import com.amazon.reporting.ErrorReporter;

import annotations.NonNull;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base class shared by all SVG element converters.
 *
 * Concrete converters (rect, path, text, etc.) extend this class and override
 * {@link #createElements(Node)} for their own node-specific logic.
 *
 * The pipeline is:
 * <ol>
 *   <li>{@link #convert(Node)} checks the tag name and drives the full flow.</li>
 *   <li>{@link #createElements(Node)} builds the {@link SvgNode} objects produced
 *       by this converter for the current element.</li>
 *   <li>{@link #convertChildren(Node)} recursively processes child elements.</li>
 *   <li>{@link #applyAttributes(Node, List)} applies the element's SVG attributes
 *       (transform, x, y, stroke and fill) to its own and its children's nodes.</li>
 * </ol>
 * {@link #postProcess(Node, List)} is called for each converted child element.
 */
public abstract class ElementConverter
{
  protected ConverterContext context;
  private String tagName;

  public ElementConverter(@NonNull ConverterContext context, @NonNull String tagName)
  {
    this.context = context;
    this.tagName = tagName;
  }

  /**
   * Drives the complete conversion of a single DOM node.
   *
   * Reports an error if the node does not match the expected tag, builds elements,
   * recursively converts children, and applies the node's attributes to all of them.
   *
   * @param node the DOM node to convert
   * @return the list of {@link SvgNode}s produced for this element
   */
  public List<SvgNode> convert(@NonNull Node node)
  {
    if (!node.getNodeName().equals(tagName))
    {
      ErrorReporter.report(ErrorCode.YJSVGTOKVG_SVG_PARSING_FAILED);
    }

    List<SvgNode> elements = createElements(node);

    List<SvgNode> children = convertChildren(node);

    elements.addAll(children);

    applyAttributes(node, elements);

    return elements;
  }

  private void applyAttributes(@NonNull Node node, @NonNull List<SvgNode> elements)
  {
    AttributeApplier applier = new AttributeApplier();
    StyleResolver resolver = context.getDocument().getStyleResolver();

    for (SvgNode element : elements)
    {
      StyleSet style = element.getStyle();

      NamedNodeMap attrs = node.getAttributes();
      for (int i = 0; i < attrs.getLength(); i++)
      {
        Node attr = attrs.item(i);
        String name = attr.getNodeName();
        String value = attr.getNodeValue();
        if (value.isEmpty())
        {
          continue;
        }

        switch (name)
        {
          case "transform":
            AffineTransform matrix = applier.parseTransform(value);
            element.getTransform().preConcatenate(matrix);
            break;
          case "x":
            element.getTransform().translate(Double.parseDouble(value),0);
            break;
          case "y":
            element.getTransform().translate(0, Double.parseDouble(value));
            break;
          case "stroke-width":
            applier.applyLength(resolver, style, value, StyleKey.STROKE_WIDTH);
            break;
          case "stroke-linecap":
            if (!style.hasStyle(StyleKey.STROKE_LINECAP))
              style.setStyle(StyleKey.STROKE_LINECAP, resolver.parseLineCap(value));
            break;
          case "stroke-dasharray":
            applier.applyDashArray(value, style, resolver);
            break;
          case "stroke-dashoffset":
            applier.applyLength(resolver, style, value, StyleKey.STROKE_DASH_OFFSET);
            break;
          case "stroke":
            applier.applyColor(resolver, style, value, StyleKey.STROKE_COLOR);
            break;
          case "fill":
            applier.applyColor(resolver, style, value, StyleKey.FILL_COLOR);
            break;
        }
      }
    }
  }

  /**
   * Converts all direct element children of the given node.
   *
   * Each child is dispatched to its tag-specific converter. Tags for which
   * {@link #isIgnoredTag(String)} holds are skipped, and path children with an
   * empty attribute are reported and skipped.
   *
   * @param node the parent DOM node whose children should be converted
   * @return a flat list of all {@link SvgNode}s produced by child converters
   */
  public List<SvgNode> convertChildren(@NonNull Node node)
  {
    List<SvgNode> elements = new ArrayList<>();

    NodeList nodeList = node.getChildNodes();
    for (int i = 0; i < nodeList.getLength(); i++)
    {
      Node childNode = nodeList.item(i);

      // Ignore text nodes etc.
      if (childNode.getNodeType() != Node.ELEMENT_NODE)
      {
        continue;
      }

      if (isIgnoredTag(childNode.getNodeName()))
      {
        continue;
      }

      if(childNode.getNodeName().equals("path"))
      {
        Element element = (Element) childNode;
        String pathAttr = element.getAttribute("");
        if(pathAttr.isEmpty())
        {
          ErrorReporter.report(ErrorCode.YJ_ADAPTER_MATHML_KVG_CONVERSION_ERROR);
          continue;
        }
      }

      ElementConverter childConverter =
          ConverterFactory.create(childNode.getNodeName(), context);
      List<SvgNode> childElements = childConverter.convert(childNode);

      postProcess(childNode, childElements);
      elements.addAll(childElements);
    }
    return elements;
  }

  /**
   * Creates the {@link SvgNode}s produced by this converter for the given DOM node.
   * Subclasses must override this to build their specific element representation.
   *
   * @param node the DOM node being converted
   * @return the list of newly created {@link SvgNode}s
   */
  public abstract List<SvgNode> createElements(Node node);

  /**
   * Hook called for each child element after that child's full conversion
   * (including attributes and children) has completed.
   *
   * @param element the source {@link Node} of the child element
   * @param elements the {@link SvgNode}s produced for the child and its descendants
   */
  public abstract void postProcess(Node element, List<SvgNode> elements);

  private boolean isIgnoredTag(String tagName)
  {
    return !SupportedTags.SUPPORTED_TAGS.contains(tagName);
  }

}
