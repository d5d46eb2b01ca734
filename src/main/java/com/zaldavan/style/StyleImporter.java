/*
 * Imports one style element. It reads the family attribute to choose the style class, reads the
 * element's attributes, then walks its child property elements, and finally registers the style
 * with the context's registry. Each property block goes to the importer for its kind only when the
 * created style is of the matching class. Family, attribute and child names are all resolved
 * through one shared name table, so each switch case number is a position in that table.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Cast;
import imaging.Checks;
import imaging.StringUtils2;

class StyleImporter
{
  /**
   * The case numbers below are positions in this list: 0 to 11 are child element names, 12 to 23
   * are family values, and 24 to 34 are attribute names. Inserting or reordering an entry shifts
   * every later case.
   */
  private static final AttributeIndex styleAttributeNames = new AttributeIndex(
    "text-properties",
    "paragraph-properties",
    "section-properties",
    "table-properties",
    "table-column-properties",
    "table-row-properties",
    "table-cell-properties",
    "graphic-properties",
    "chart-properties",
    "ruby-properties",
    "drawing-page-properties",
    "map",
    "text",
    "paragraph",
    "section",
    "table",
    "table-column",
    "table-row",
    "table-cell",
    "graphic",
    "chart",
    "ruby",
    "presentation",
    "drawing-page",
    "family",
    "master-page-name",
    "default-outline-level",
    "parent-style-name",
    "auto-update",
    "class",
    "data-style-name",
    "list-level",
    "list-style-name",
    "next-style-name",
    "percentage-data-style-name"
  );

  
  static void importStyle(OdfImportContext context, boolean isDefault) throws Exception
  {
    SvgPathReader cursor = context.getXmlReader();
    String elementName = cursor.getName();
    // An unknown family makes createStyle throw; the ruby, presentation and drawing-page families
    // are reported and give null.
    InheritingStyle style = createStyle(context, cursor.getAttributeValue("family", null));
    // No attributes are read and nothing is registered for the families that are reported rather
    // than imported.
    if (style == null)
    {
      return;
    }
    
    // Attributes are read while the cursor is still on the style element itself, before
    // importStyleChildren moves it into the child elements.
    importStyleAttributes(context, elementName, style);
    importStyleChildren(context, elementName, style);

    // Registration comes last, so the registry only ever receives a style whose attributes and
    // properties are already filled in.
    context.getStyles().register(style, context.isInTable(), isDefault);
  }

  
  private static void importStyleChildren(OdfImportContext context, String elementName, InheritingStyle style) throws Exception
  {
    SvgPathReader cursor = context.getXmlReader();
    // Loops over the child elements until the end of the element named elementName.
    while (cursor.seekElement(elementName))
    {
      // A child whose name falls outside cases 0 to 11, such as a family or attribute name, falls
      // to the default case and is skipped.
      switch (styleAttributeNames.indexOf(cursor.getName()))
      {
        case 0: // text-properties

          importStyleProperties(context, style);
          break;

        case 1: // paragraph-properties

          // The paragraph block is applied only when the style is a ParagraphStyle, which includes
          // GraphicStyle and ChartStyle; for any other style this case does nothing further here.
          ParagraphStyle paragraphStyle = Cast.as(style, ParagraphStyle.class);
          if (paragraphStyle != null)
          {
            ParagraphStyleImporter.applyParagraphProperties(context, paragraphStyle);
          }
          break;

        case 4: // table-column-properties
          
          // Each table block below is paired with the class that createStyle builds for that
          // family: column with IntRange, row with TargetRef, cell with GraphicRef, section with
          // PageRef, and table with SectionStyle.
          IntRange intRange = Cast.as(style, IntRange.class);
          if (intRange != null)
          {
            TableStyleImporter.importProperties(context, intRange);
          }
          break;

        case 5: // table-row-properties

          TargetRef targetRef = Cast.as(style, TargetRef.class);
          if (targetRef != null)
          {
            TableStyleImporter.importProperties(context, targetRef);
          }
          break;
          
        case 6: // table-cell-properties

          GraphicRef graphicRef = Cast.as(style, GraphicRef.class);
          if (graphicRef != null)
          {
            TableStyleImporter.importProperties(context, graphicRef);
          }
          break;
            
        case 7: // graphic-properties
          
          GraphicStyle graphicStyle = Cast.as(style, GraphicStyle.class);
          if (graphicStyle != null)
          {
            GraphicStyleImporter.importProperties(context, graphicStyle);
          }
          break;
            
        case 2: // section-properties
          
          PageRef pageRef = Cast.as(style, PageRef.class);
          if (pageRef != null)
          {
            SectionPropertiesParser.parseSection(context, pageRef);
          }
          break;
          
        case 8: // chart-properties

          ChartStyle chartStyle = Cast.as(style, ChartStyle.class);
          if (chartStyle != null)
          {
            ChartPropertyReader.readChartProperties(context, chartStyle);
          }
          break;

        case 3: // table-properties
          
          SectionStyle sectionStyle = Cast.as(style, SectionStyle.class);
          if (sectionStyle != null)
          {
            TableStyleImporter.importProperties(context, sectionStyle);
          }
          break;
          
        // These three blocks are reported as unsupported under the style element's name instead of
        // being imported.
        case 9: // ruby-properties
        case 10: // drawing-page-properties
        case 11: // map
          
          context.reportUnsupportedToken(256, true, elementName);
          break;
          
        // Any other child element is skipped as a whole.
        default:
          
          cursor.skipElement();
          break;
      }
    }
  }
  
  
  private static void importStyleProperties(OdfImportContext context, InheritingStyle style) throws Exception
  {
    // Only styles that are StyleState, which includes the paragraph, graphic and chart styles,
    // take text properties; other styles are left alone.
    StyleState styleState = Cast.as(style, StyleState.class);
    if (styleState != null)
    {
      BorderProperties properties = ListStyleFactory.readTextProperties(context, styleState);
      // An empty result leaves the style's existing state untouched, so a text-properties element
      // with nothing readable changes nothing.
      if (properties.size() > 0)
      {
        styleState.setParentState(properties);
      }
    }
  }
  
  
  private static InheritingStyle createStyle(OdfImportContext context, String family)
  {
    // A family of "table" gives a SectionStyle and "section" gives a PageRef, following the cases
    // as written.
    switch (styleAttributeNames.indexOf(family))
    {
      case 12: // text

        return new StyleState();

      case 13: // paragraph

        return new ParagraphStyle();

      case 14: // section

        return new PageRef();

      case 15: // table

        return new SectionStyle();

      case 16: // table-column

        return new IntRange();

      case 17: // table-row

        return new TargetRef();

      case 18: // table-cell

        return new GraphicRef();

      case 19: // graphic

        return new GraphicStyle();
        
      case 20: // chart

        return new ChartStyle();

      // Returning null here makes importStyle stop without registering anything.
      case 21: // ruby
      case 22: // presentation
      case 23: // drawing-page

        context.reportError(1, StringUtils2.format(
          "'style:style' and 'style:default-style' elements are not imported when their 'style:family' attribute is equal to: '{0}'.", family));
        return null;
    }
    // This is also reached when the family is absent or matches none of the cases above.
    throw new IllegalStateException(StringUtils2.format("Unknown style family '{0}'.", family));
  }

  
  private static void importStyleAttributes(OdfImportContext context, String elementName, InheritingStyle style)
  {
    SvgPathReader cursor = context.getXmlReader();
    // Reads the element's attributes from the first one again, regardless of what was read
    // earlier.
    cursor.rewind();
    while (cursor.hasAttributesExcludingXmlns())
    {
      // Attributes that importNameAttributes handles are skipped by the switch below.
      if (OdfImportContext.importNameAttributes(cursor, style))
      {
        continue;
      }
      
      String value = cursor.getValue();
      switch (styleAttributeNames.indexOf(cursor.getName()))
      {
        // The family is stored through setParentStyleName, so getFamily returns it and
        // StyleRegistry2 can match lookups by family.
        case 24: // family

          style.setParentStyleName(value);
          break;

        case 25: // master-page-name

          // The decoded master page name is stored through setDataStyleName.
          style.setDataStyleName(AttributeUtil.decodeStyleName(value));
          break;

        // For a ParagraphStyle with a non-blank value, the level is stored minus one: for example
        // "3" is kept as 2. Other styles, and blank values, leave it at the default of -1.
        case 26: // default-outline-level
          
          if ((style instanceof ParagraphStyle) && Checks.hasText(value))
          {
            ((ParagraphStyle) style).setOutlineLevel(cursor.getValueAsInt() - 1);
          }
          break;

        // The decoded parent name is stored through setNextStyleName, which getParentName returns.
        case 27: // parent-style-name

          style.setNextStyleName(AttributeUtil.decodeStyleName(value));
          break;
          
        // These attributes are known but not imported; each one is reported under the element's
        // name.
        case 28: // auto-update
        case 29: // class
        case 30: // data-style-name
        case 31: // list-level
        case 32: // list-style-name
        case 33: // next-style-name
        case 34: // percentage-data-style-name
          
          context.reportUnsupportedToken(256, false, elementName);
          break;
          
        // Attribute names that aren't in the table are reported as unexpected.
        default:
          
          context.reportUnexpectedTag(elementName, cursor.getName());
          break;
      }
    }
  }
}
