/*
 * Reads a section properties element (sectPr) into a DataStyle, mostly through numeric keys.
 * readSectionProperties walks the child elements and dispatches each by its position in the shared
 * sectNames table. Children that hold attributes go to private readers, which loop over the
 * attributes and report unrecognized ones as minor formatting loss. Enumerated strings are decoded
 * through NumberFormatParser. Inline header and footer elements are parsed into new section parts,
 * with the context switched into header mode while that runs.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Cast;

class SectionParser
{
  /**
   * One table serves element names (0 to 25) and attribute names (26 to 64), and readers switch on
   * positions into it. readDocGrid reuses index 7, "type", as an attribute name.
   */
  private static final AttributeIndex sectNames;
  
  static
  {
    sectNames = new AttributeIndex(new String[] { "rsidSect", "headerReference", "footerReference", "hdr", "ftr", "footnotePr", "endnotePr", "type", "pgSz", "pgMar", "paperSrc", "pgBorders", "lnNumType", "pgNumType", "cols", "formProt", "vAlign", "noEndnote", "titlePg", "textDirection", "textFlow", "bidi", "rtlGutter", "docGrid", "sectPrChange", "annotation", 
      "w", "h", "orient", "code", "top", "right", "bottom", "left", "header", "footer", "gutter", 
      "first", "other", "zOrder", "z-order", "display", "offsetFrom", "offset-from", "front", "back", "countBy", 
      "count-by", "start", "distance", "restart", "fmt", "chapStyle", "chap-style", "chapSep", "chap-sep", "num", 
      "sep", "space", "equalWidth", "col", "linePitch", "line-pitch", "charSpace", "char-space" });
  }
  
  static void readSectionProperties(ParseContext context, DataStyle props)
    throws Exception
  {
    // Emptiness is tested before any attribute is read. So an rsidSect stored in the compact pass
    // below does not stop header and footer references from being taken.
    int i = 0;
    if (props.size() > 0) {
      i = 1;
    }
    XmlReader reader = context.getReader();
    int j;
    // Only compact input reads attributes of the section element itself, and of those only
    // rsidSect is kept. Other attributes are passed over without a warning.
    if (context.isCompact()) {
      for (;;)
      {
        if (!reader.hasAttributesExcludingXmlns()) {
          break;
        }
        switch (sectNames.indexOf(reader.getName()))
        {
        case 0: 
          // Integer.MIN_VALUE is treated as a failed parse, and nothing is stored.
          j = BorderTypeMapper.tryParseInt(reader.getValue());
          if (j != Integer.MIN_VALUE) {
            props.setValue(2250, Integer.valueOf(j));
          }
          break;
        default: 
        }
      }
    }
    // Child elements that no case matches are not reported here.
    while (reader.seekElement("sectPr")) {
      switch (sectNames.indexOf(reader.getName()))
      {
      case 1: 
      case 2: 
        // header and footer references are only taken when the style is still empty
        if (i == 0) {
          HeaderReferenceReader.readHeaderReference(context);
        }
        break;
      case 3: 
      case 4: 
        // Parsed into new parts regardless of the emptiness flag i.
        addHeaderFooterReference(context);
        break;
      case 5: 
      case 6: 
        if (context.isCompact()) {
          SettingsReader.parseNotePr(reader, reader.getName(), props);
        } else {
          SettingsReader2.readNotePr(context, reader.getName(), props);
        }
        break;
      case 7: 
        // Section type uses the column-break codes. A missing or unknown value becomes 2, next
        // page, and "continuous" becomes 0.
        props.setValue(2030, Integer.valueOf(NumberFormatParser.parseColumnBreak(reader.readValString())));
        break;
      case 8: 
        readPageSize(reader, props);
        break;
      case 9: 
        readPageMargins(reader, props);
        break;
      case 10: 
        readTitleHeaderFlags(reader, props);
        break;
      case 11: 
        readPageBorders(reader, props);
        break;
      case 12: 
        readLineNumbering(reader, props);
        break;
      case 13: 
        readPageNumbering(context, props);
        break;
      case 14: 
        readColumns(reader, props);
        break;
      case 15: 
        // Stored inverted: a formProt value of true writes false to 2390.
        props.setValue(2390, Boolean.valueOf(!reader.readBool()));
        break;
      case 16: 
        props.setValue(2340, Integer.valueOf(NumberFormatParser.parseVerticalAlignment(reader.readValString())));
        break;
      case 17: 
        props.setValue(2100, Boolean.valueOf(reader.readBool()));
        break;
      case 18: 
        props.setValue(2040, Boolean.valueOf(reader.readBool()));
        break;
      case 19: 
        // textDirection and textFlow are decoded the same way and write the same key, so whichever
        // comes later wins.
        props.setValue(2440, Integer.valueOf(TextFlowMapper.mapTextOrientation(MathJcMapper.parseTableFlag(reader.readValString(), context.getOptions()))));
        break;
      case 20: 
        props.setValue(2440, Integer.valueOf(TextFlowMapper.mapTextOrientation(MathJcMapper.parseTableFlag(reader.readValString(), context.getOptions()))));
        break;
      case 21: 
        props.setValue(2450, Boolean.valueOf(reader.readBool()));
        break;
      case 22: 
        props.setValue(2410, Boolean.valueOf(reader.readBool()));
        break;
      case 23: 
        readDocGrid(reader, props);
        break;
      case 24: 
        RevisionHandler.readSectPrChange(context, props);
        break;
      case 25: 
        AnnotationParser.readNodeAnnotation(props, context);
      }
    }
  }
  
  /**
   * The current node is either a Document3, whose parent is the range holder, or the holder
   * itself. Any other node type makes the cast throw ClassCastException.
   */
  private static void addHeaderFooterReference(ParseContext context)
    throws Exception
  {
    Document3 document = Cast.as(context.currentNode(), Document3.class);
    RangeHolder holder = document != null ? (RangeHolder)document.getParent() : (RangeHolder)context.currentNode();
    
    ElementWrapper section = holder.getParentSection();
    
    XmlReader reader = context.getReader();
    
    boolean bool = "hdr".equals(reader.getName());
    // The type attribute defaults to an empty string, which gives the primary code. For example,
    // an ftr with type "even" yields 2.
    int i = NumberFormatParser.parseHeaderFooterType(reader.getAttributeValue("type", ""), bool);
    
    CellRange headerFooter = new CellRange(section.getDocument(), i);
    
    // Header mode is on only while the header or footer body is parsed. The new part is hidden
    // before it can be inserted.
    context.setHeaderMode(true);
    BodyReader.parseWithContext(context, headerFooter);
    headerFooter.setVisible(false);
    context.setHeaderMode(false);
    
    BorderCollection headersFooters = section.getHeadersFooters();
    // Inserted before the holder only when the section has no header or footer with the same
    // getBorderStyle value. A second part of the same kind is parsed and then dropped.
    if (headersFooters.findByStyle(headerFooter.getBorderStyle()) == null) {
      section.insertBefore(headerFooter, holder);
    }
  }
  
  private static void readPageSize(XmlReader reader, DataStyle props)
  {
    // Unmatched attributes are reported, not stored. orient falls back to portrait for unknown
    // values through parseOrientation.
    while (reader.hasAttributesExcludingXmlns()) {
      switch (sectNames.indexOf(reader.getName()))
      {
      case 26: 
        props.setValue(2260, Integer.valueOf(reader.readTwipsValue()));
        break;
      case 27: 
        props.setValue(2270, Integer.valueOf(reader.readTwipsValue()));
        break;
      case 28: 
        props.setValue(2210, Integer.valueOf(NumberFormatParser.parseOrientation(reader.getValue())));
        break;
      case 29: 
        props.setValue(2090, Integer.valueOf(reader.getValueAsInt()));
        break;
      default: 
        reader.report(WarningType.MINOR_FORMATTING_LOSS, WarningSource.UNKNOWN, reader.getName());
      }
    }
  }
  
  private static void readPageMargins(XmlReader reader, DataStyle props)
  {
    // Each margin, including the header, footer and gutter distances, is read as twips into its
    // own key.
    while (reader.hasAttributesExcludingXmlns()) {
      switch (sectNames.indexOf(reader.getName()))
      {
      case 30: 
        props.setValue(2300, Integer.valueOf(reader.readTwipsValue()));
        break;
      case 31: 
        props.setValue(2290, Integer.valueOf(reader.readTwipsValue()));
        break;
      case 32: 
        props.setValue(2310, Integer.valueOf(reader.readTwipsValue()));
        break;
      case 33: 
        props.setValue(2280, Integer.valueOf(reader.readTwipsValue()));
        break;
      case 34: 
        props.setValue(2320, Integer.valueOf(reader.readTwipsValue()));
        break;
      case 35: 
        props.setValue(2330, Integer.valueOf(reader.readTwipsValue()));
        break;
      case 36: 
        props.setValue(2312, Integer.valueOf(reader.readTwipsValue()));
        break;
      default: 
        reader.report(WarningType.MINOR_FORMATTING_LOSS, WarningSource.UNKNOWN, reader.getName());
      }
    }
  }
  
  private static void readTitleHeaderFlags(XmlReader reader, DataStyle props)
  {
    // Called for paperSrc. first and other are stored as plain integers, without unit conversion.
    while (reader.hasAttributesExcludingXmlns()) {
      switch (sectNames.indexOf(reader.getName()))
      {
      case 37: 
        props.setValue(2070, Integer.valueOf(reader.getValueAsInt()));
        break;
      case 38: 
        props.setValue(2080, Integer.valueOf(reader.getValueAsInt()));
        break;
      default: 
        reader.report(WarningType.MINOR_FORMATTING_LOSS, WarningSource.UNKNOWN, reader.getName());
      }
    }
  }
  
  private static void readPageBorders(XmlReader reader, DataStyle props)
    throws Exception
  {
    while (reader.hasAttributesExcludingXmlns()) {
      switch (sectNames.indexOf(reader.getName()))
      {
      // zOrder accepts only front and back, matched by position in the same table. Any other value
      // is reported by the value itself rather than by the attribute name.
      case 39: 
      case 40: 
        switch (sectNames.indexOf(reader.getValue()))
        {
        case 44: 
          props.setValue(2230, Boolean.valueOf(true));
          break;
        case 45: 
          props.setValue(2230, Boolean.valueOf(false));
          break;
        default: 
          reader.report(WarningType.MINOR_FORMATTING_LOSS, WarningSource.UNKNOWN, reader.getValue());
        }
        break;
      case 41: 
        props.setValue(2220, Integer.valueOf(NumberFormatParser.parseDisplayPages(reader.getValue())));
        break;
      case 42: 
      case 43: 
        // offsetFrom falls back to page (1) for any value other than "text".
        props.setValue(2240, Integer.valueOf(NumberFormatParser.parseFrameAnchor(reader.getValue())));
        break;
      default: 
        reader.report(WarningType.MINOR_FORMATTING_LOSS, WarningSource.UNKNOWN, reader.getName());
      }
    }
    // Attributes are consumed before the four border children are sought. Unknown children are
    // reported.
    while (reader.seekElement("pgBorders")) {
      switch (sectNames.indexOf(reader.getName()))
      {
      case 30: 
        props.setValue(2130, reader.readBorder());
        break;
      case 31: 
        props.setValue(2160, reader.readBorder());
        break;
      case 32: 
        props.setValue(2150, reader.readBorder());
        break;
      case 33: 
        props.setValue(2140, reader.readBorder());
        break;
      default: 
        reader.report(WarningType.MINOR_FORMATTING_LOSS, WarningSource.UNKNOWN, reader.getName());
      }
    }
  }
  
  private static void readLineNumbering(XmlReader reader, DataStyle props)
  {
    while (reader.hasAttributesExcludingXmlns()) {
      switch (sectNames.indexOf(reader.getName()))
      {
      case 46: 
      case 47: 
        props.setValue(2120, Integer.valueOf(reader.getValueAsInt()));
        break;
      case 48: 
        // start is stored one higher than read, so start="0" is saved as 1.
        props.setValue(2180, Integer.valueOf(reader.getValueAsInt() + 1));
        break;
      case 49: 
        props.setValue(2400, Integer.valueOf(reader.readTwipsValue()));
        break;
      case 50: 
        // restart reuses the section-start codes: newPage 0, newSection 1, continuous 2, and
        // unknown 0.
        props.setValue(2110, Integer.valueOf(NumberFormatParser.parseSectionStart(reader.getValue())));
        break;
      default: 
        reader.report(WarningType.MINOR_FORMATTING_LOSS, WarningSource.UNKNOWN, reader.getName());
      }
    }
  }
  
  private static void readPageNumbering(ParseContext context, DataStyle props)
  {
    XmlReader reader = context.getReader();
    while (reader.hasAttributesExcludingXmlns()) {
      switch (sectNames.indexOf(reader.getName()))
      {
      case 48: 
        // start on the page numbering element goes through setTextDirection and also calls
        // setFlagB, which no other attribute here touches.
        props.setTextDirection(reader.getValueAsInt());
        props.setFlagB(true);
        break;
      case 51: 
        // The decoder depends on the input format: compact input uses NumberingValues, other input
        // uses OoxmlEnumMappings.
        props.setBreakCode(context.isCompact() ? NumberingValues.parseNumberFormat(reader.getValue()) : OoxmlEnumMappings.parseNumberingFormat(reader.getValue()));
        break;
      case 52: 
      case 53: 
        props.setBottomMargin(reader.getValueAsInt());
        break;
      case 54: 
      case 55: 
        props.setPageNumberStart(NumberFormatParser.parsePageNumberFormat(reader.getValue()));
        break;
      default: 
        // Unlike the other readers, the warning source follows the compact flag instead of being
        // UNKNOWN.
        reader.report(WarningType.MINOR_FORMATTING_LOSS, context.isCompact() ? WarningSource.DOCX : WarningSource.WORD_ML, reader.getName());
      }
    }
  }
  
  private static void readColumns(XmlReader reader, DataStyle props)
  {
    while (reader.hasAttributesExcludingXmlns()) {
      switch (sectNames.indexOf(reader.getName()))
      {
      case 56: 
        props.setValue(2350, Integer.valueOf(reader.getValueAsInt()));
        break;
      case 57: 
        props.setValue(2060, Boolean.valueOf(reader.getValueAsBoolean()));
        break;
      case 58: 
        props.setValue(2370, Integer.valueOf(reader.readTwipsValue()));
        break;
      case 59: 
        props.setValue(2360, Boolean.valueOf(reader.getValueAsBoolean()));
        break;
      default: 
        reader.report(WarningType.MINOR_FORMATTING_LOSS, WarningSource.UNKNOWN, reader.getName());
      }
    }
    // Columns are collected from col children. Key 2380 is written only when at least one was
    // read, so a cols element without any leaves an earlier value in place.
    SpanList columns = new SpanList();
    while (reader.seekElement("cols")) {
      switch (sectNames.indexOf(reader.getName()))
      {
      case 60: 
        columns.add(readColumn(reader));
        break;
      default: 
        reader.report(WarningType.MINOR_FORMATTING_LOSS, WarningSource.UNKNOWN, reader.getName());
      }
    }
    if (columns.size() > 0) {
      props.setValue(2380, columns);
    }
  }
  
  private static Spacing2 readColumn(XmlReader reader)
  {
    Spacing2 column = new Spacing2();
    while (reader.hasAttributesExcludingXmlns()) {
      switch (sectNames.indexOf(reader.getName()))
      {
      case 26: 
        // The column width goes to setRawBefore and its trailing space to setRawAfter, both in
        // twips.
        column.setRawBefore(reader.readTwipsValue());
        break;
      case 58: 
        column.setRawAfter(reader.readTwipsValue());
        break;
      default: 
        reader.report(WarningType.MINOR_FORMATTING_LOSS, WarningSource.UNKNOWN, reader.getName());
      }
    }
    return column;
  }
  
  private static void readDocGrid(XmlReader reader, DataStyle props)
  {
    while (reader.hasAttributesExcludingXmlns()) {
      switch (sectNames.indexOf(reader.getName()))
      {
      case 7: 
        // Decoded through parseCharGridType, so unknown strings give 0.
        props.setValue(2430, Integer.valueOf(NumberFormatParser.parseCharGridType(reader.getValue())));
        break;
      case 61: 
      case 62: 
        props.setValue(2170, Integer.valueOf(reader.getValueAsInt()));
        break;
      case 63: 
      case 64: 
        props.setValue(2420, Integer.valueOf(reader.getValueAsInt()));
        break;
      default: 
        reader.report(WarningType.MINOR_FORMATTING_LOSS, WarningSource.UNKNOWN, reader.getName());
      }
    }
  }
}
