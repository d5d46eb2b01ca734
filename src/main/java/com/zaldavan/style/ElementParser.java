/*
 * Walks SVG markup through an SvgElement reader and turns it into nodes of the shared
 * RenderContext. parseElement dispatches on the element name. Groups and symbols push a Descriptor
 * as the current state, read their attributes into it and recurse into their children through
 * parseDefs. Shapes, clip paths, text, images and use references go to their own parsers. Each
 * pushState here is followed by a popState on the normal path, so styles set while a group is open
 * stay scoped to it.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.Descriptor;
import imaging.MathUtil;
import imaging.Matrix;
import imaging.StringUtils2;
import java.util.ArrayList;
import java.util.List;

class ElementParser {
  private final static AttributeIndex ELEMENT_NAMES = new AttributeIndex("symbol", "defs", "g", "path", "rect", "circle", "ellipse", "line", "polyline", "polygon", "clipPath", "text", "use", "image", "transform", "clip-path", "href", "id", "x", "y");

  static void parseGroup(SvgElement element) throws Exception {
    Descriptor group = new Descriptor();
    RenderContext context = element.getContext();

    // The group is registered as a node before it becomes the current state, so the attributes and
    // children parsed until popState attach to it.
    context.addNode(group);
    context.pushState(group);

    parseGroupAttributes(context.currentDrawable(), element);
    // get visibility value and inherit
    if (isVisibleValue(context.currentStyle().get(19)))
      parseDefs(element);
    else
      element.skipElement();
    context.popState();
  }

  static void parseElement(SvgElement element) throws Exception {
    // get element's name, if name is unsupported then report about it
    switch (ELEMENT_NAMES.indexOf(element.getName())) {
      case 2:
        ElementParser.parseGroup(element);
        break;
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
        ShapeElementParser.parse(element);
        break;
      case 10:
        ShapeElementParser.parseClipPath(element);
        break;
      case 11:
        element.getStyles().parse();
        break;
      case 12:
        ElementParser.parseUse(element);
        break;
      case 13:
        ImageElement.parseImage(element);
        break;
      case 0:
        ElementParser.parseGroup(element);
        break;
      case 1:
        ElementParser.parseSymbol(element);
        break;
      default:
        element.report(16777216, StringUtils2.format("Element '{0}' is unexpected at this location and will be ignored", new Object[]{element.getName()}));
    }
  }

  private static void parseDefs(SvgElement element) throws Exception {
    // Moves past the parent's start tag and remembers its name so the loop can stop at its
    // matching end tag.
    element.hasNext();
    String parentName = element.getName();
    while (element.seekElement(parentName)) {
      // hasId advances the reader itself; each element carrying an id has its text registered
      // under that id and is then parsed by a separate SvgElement that shares this context.
      while (ElementParser.hasId(element)) {
        String id = element.getAttributeValue("id", (String) null);
        element.hasNext();
        String content = element.readElementText();
        element.getContext().registerId(content, id);
        // parse content with new element parser
        SvgElement child = new SvgElement(content, element.getContext());
        ElementParser.parseElement(child);
      }
      if (element.isEndElement(parentName))
        break;
      ElementParser.parseElement(element);
    }
  }

  private static void parseSymbol(SvgElement element) throws Exception {
    element.getContext().pushState(new Descriptor());
    parseDefs(element);
    element.getContext().popState();
  }

  // parse common attributes and define group - clip-path, transform, fill, stroke, opacity, etc.
  private static void parseGroupAttributes(Descriptor group, SvgElement element) {
    // Only transform and clip-path are applied to the Descriptor; every other attribute name,
    // including ones that match element names, is stored as a style in the current state.
    while (element.hasAttributesExcludingXmlns()) {
      switch (ELEMENT_NAMES.indexOf(element.getName())) {
        case 14:
          group.setTransform(SvgValueParser.parseTransform(element.getValue(), element.getContext()));
          break;
        case 15:
          group.setType(element.getContext().getClipPath(element.getValue()));
          break;
        default:
          // custom attributes
          // put to current style
          element.getContext().currentStyle().set(element.getName(), element.getValue());
          break;
      }
    }
  }

  private static void parseUse(SvgElement element) throws Exception {
    RenderContext context = element.getContext();
    Descriptor group = new Descriptor();
    String href = null;
    float x = 0;
    float y = 0;
    Matrix transform = null;
    List<String[]> styles = new ArrayList<String[]>();

    // x and y default to 0; attributes not listed here are kept as name/value pairs and set only
    // after the group state is pushed, so they affect just the referenced content.
    while (element.hasAttributesExcludingXmlns()) {
      switch (ELEMENT_NAMES.indexOf(element.getName())) {
        case 14:
          transform = SvgValueParser.parseTransform(element.getValue(), context);
          break;
        case 16:
          href = element.getValue();
          break;
        case 17:
          // id is ignored
          break;
        case 18:
          x = SvgValueParser.parseLength(element.getValue(), context);
          break;
        case 19:
          y = SvgValueParser.parseLength(element.getValue(), context);
          break;
        default:
          styles.add(new String[]{element.getName(), element.getValue()});
          break;
      }
    }
    // apply transformation if it is specified
    if (transform != null)
      group.setTransform(transform);
    // x and y become a translate on the group's matrix, with an identity matrix created when no
    // transform was given; for x=10 and y=0 the group is translated by (10, 0).
    if (!MathUtil.isZero(x) || !MathUtil.isZero(y)) {
      // add translation to position drawable
      if (transform == null)
        group.setTransform(new Matrix());
      group.getTransform().translate(x, y);
    }

    context.addNode(group);
    // save state
    context.pushState(group);
    for (String[] style : styles)
      context.currentStyle().set(style[0], style[1]);
    // The referenced definitions are parsed while the use group is current, so they pick up its
    // transform and styles.
    context.parseDefinitions(href);
    // parse and apply custom attributes
    ElementParser.parseGroupAttributes(group, element);
    // restore state
    context.popState();
  }

  private static boolean isVisibleValue(String value) {
    // Anything other than these two keywords, including null, is visible.
    return !("hidden".equals(value) || "collapse".equals(value));
  }

  private static boolean hasId(SvgElement element) {
    // The id is read before hasNext is called, so this check also moves the reader forward.
    String id = element.getAttributeValue("id", (String) null);
    element.hasNext();
    return Checks.hasText(id);
  }
}
