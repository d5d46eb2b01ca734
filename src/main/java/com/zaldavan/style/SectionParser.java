package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Cast;

/**
 * Reads a sectPr element into a DataStyle. Attribute and element names are matched through one
 * shared name table.
 */
class SectionParser
{
  private static final AttributeIndex sectNames;
  
  static
  {
    // Every case label in this class is a position in this array, e.g. "pgSz" is 8 and "w" is 26.
    // Inserting, removing or reordering a name silently remaps every switch below. Paired
    // spellings such as "zOrder" and "z-order" sit next to each other and are handled by the same
    // cases.
    sectNames = new AttributeIndex(new String[] { "rsidSect", "headerReference", "footerReference", "hdr", "ftr", "footnotePr", "endnotePr", "type", "pgSz", "pgMar", "paperSrc", "pgBorders", "lnNumType", "pgNumType", "cols", "formProt", "vAlign", "noEndnote", "titlePg", "textDirection", "textFlow", "bidi", "rtlGutter", "docGrid", "sectPrChange", "annotation", 
      "w", "h", "orient", "code", "top", "right", "bottom", "left", "header", "footer", "gutter", 
      "first", "other", "zOrder", "z-order", "display", "offsetFrom", "offset-from", "front", "back", "countBy", 
      "count-by", "start", "distance", "restart", "fmt", "chapStyle", "chap-style", "chapSep", "chap-sep", "num", 
      "sep", "space", "equalWidth", "col", "linePitch", "line-pitch", "charSpace", "char-space" });
  }
  
  static void readSectionProperties(ParseContext paramParseContext, DataStyle paramDataStyle)
    throws Exception
  {
    // This is captured before any child is read, so properties set during this call do not count.
    // Only a style that already held properties skips the header and footer references.
    int i = 0;
    if (paramDataStyle.size() > 0) {
      i = 1;
    }
    XmlReader localXmlReader = paramParseContext.getReader();
    int j;
    // Attributes on sectPr are read only for WordML, and the only one used is rsidSect.
    if (paramParseContext.isCompact()) {
      for (;;)
      {
        if (!localXmlReader.hasAttributesExcludingXmlns()) {
          break;
        }
        switch (sectNames.indexOf(localXmlReader.getName()))
        {
        case 0: 
          // Integer.MIN_VALUE marks a value that did not parse. In that case property 2250 is left
          // unset.
          j = BorderTypeMapper.tryParseInt(localXmlReader.getValue());
          if (j != Integer.MIN_VALUE) {
            paramDataStyle.setValue(2250, Integer.valueOf(j));
          }
          break;
        default: 
        }
      }
    }
    // Child names with no case below set nothing.
    while (localXmlReader.seekElement("sectPr")) {
      switch (sectNames.indexOf(localXmlReader.getName()))
      {
      case 1: 
      case 2: 
        // header and footer references are only taken when the style is still empty
        if (i == 0) {
          HeaderReferenceReader.readHeaderReference(paramParseContext);
        }
        break;
      case 3: 
      case 4: 
        // An inline hdr or ftr is parsed on the spot, whether or not the style already held
        // properties.
        addHeaderFooterReference(paramParseContext);
        break;
      case 5: 
      case 6: 
        // Note properties are read by a different reader for each markup.
        if (paramParseContext.isCompact()) {
          SettingsReader.parseNotePr(localXmlReader, localXmlReader.getName(), paramDataStyle);
        } else {
          SettingsReader2.readNotePr(paramParseContext, localXmlReader.getName(), paramDataStyle);
        }
        break;
      case 7: 
        // An unrecognised type falls back to 2 in parseColumnBreak.
        paramDataStyle.setValue(2030, Integer.valueOf(NumberFormatParser.parseColumnBreak(localXmlReader.readValString())));
        break;
      case 8: 
        readPageSize(localXmlReader, paramDataStyle);
        break;
      case 9: 
        readPageMargins(localXmlReader, paramDataStyle);
        break;
      case 10: 
        // paperSrc is read for its first and other attributes.
        readTitleHeaderFlags(localXmlReader, paramDataStyle);
        break;
      case 11: 
        readPageBorders(localXmlReader, paramDataStyle);
        break;
      case 12: 
        readLineNumbering(localXmlReader, paramDataStyle);
        break;
      case 13: 
        readPageNumbering(paramParseContext, paramDataStyle);
        break;
      case 14: 
        readColumns(localXmlReader, paramDataStyle);
        break;
      case 15: 
        // This is stored inverted, so an on value yields false.
        paramDataStyle.setValue(2390, Boolean.valueOf(!localXmlReader.readBool()));
        break;
      case 16: 
        paramDataStyle.setValue(2340, Integer.valueOf(NumberFormatParser.parseVerticalAlignment(localXmlReader.readValString())));
        break;
      case 17: 
        paramDataStyle.setValue(2100, Boolean.valueOf(localXmlReader.readBool()));
        break;
      case 18: 
        paramDataStyle.setValue(2040, Boolean.valueOf(localXmlReader.readBool()));
        break;
      case 19: 
        // textDirection and textFlow feed the same property 2440 through the same mapping.
        paramDataStyle.setValue(2440, Integer.valueOf(TextFlowMapper.mapTextOrientation(MathJcMapper.parseTableFlag(localXmlReader.readValString(), paramParseContext.getOptions()))));
        break;
      case 20: 
        paramDataStyle.setValue(2440, Integer.valueOf(TextFlowMapper.mapTextOrientation(MathJcMapper.parseTableFlag(localXmlReader.readValString(), paramParseContext.getOptions()))));
        break;
      case 21: 
        paramDataStyle.setValue(2450, Boolean.valueOf(localXmlReader.readBool()));
        break;
      case 22: 
        paramDataStyle.setValue(2410, Boolean.valueOf(localXmlReader.readBool()));
        break;
      case 23: 
        readDocGrid(localXmlReader, paramDataStyle);
        break;
      case 24: 
        RevisionHandler.readSectPrChange(paramParseContext, paramDataStyle);
        break;
      case 25: 
        AnnotationParser.readNodeAnnotation(paramDataStyle, paramParseContext);
      }
    }
  }
  
  /**
   * Parses an inline header or footer into a new CellRange and attaches it to the enclosing
   * holder. The container must be a Document3 whose owner is a RangeHolder, or a RangeHolder
   * itself; anything else fails the cast.
   */
  private static void addHeaderFooterReference(ParseContext paramParseContext)
    throws Exception
  {
    Document3 localDocument3 = Cast.as(paramParseContext.currentNode(), Document3.class);
    RangeHolder localRangeHolder = localDocument3 != null ? (RangeHolder)localDocument3.getParent() : (RangeHolder)paramParseContext.currentNode();
    
    ElementWrapper localElementWrapper = localRangeHolder.getParentSection();
    
    XmlReader localXmlReader = paramParseContext.getReader();
    
    // Any other name, i.e. "ftr", is treated as a footer.
    boolean bool = "hdr".equals(localXmlReader.getName());
    // A missing type attribute reads as "" and gives the default kind, 1 for a header and 3 for a
    // footer.
    int i = NumberFormatParser.parseHeaderFooterType(localXmlReader.getAttributeValue("type", ""), bool);
    
    CellRange localCellRange = new CellRange(localElementWrapper.getDocument(), i);
    
    // Header mode is on only while this body is parsed.
    paramParseContext.setHeaderMode(true);
    // The body is parsed before the duplicate check, so a duplicate is read in full and then
    // dropped.
    BodyReader.parseWithContext(paramParseContext, localCellRange);
    localCellRange.setVisible(false);
    paramParseContext.setHeaderMode(false);
    
    BorderCollection localSectionArray = localElementWrapper.getHeadersFooters();
    // Only the first range for a given key is kept.
    if (localSectionArray.findByStyle(localCellRange.getBorderStyle()) == null) {
      localElementWrapper.insertBefore(localCellRange, localRangeHolder);
    }
  }
  
  /**
   * Reads pgSz. w and h are read as twips, and code as a plain integer. Unknown attributes are
   * reported with code 65536 and parsing goes on.
   */
  private static void readPageSize(XmlReader paramXmlReader, DataStyle paramDataStyle)
  {
    while (paramXmlReader.hasAttributesExcludingXmlns()) {
      switch (sectNames.indexOf(paramXmlReader.getName()))
      {
      case 26: 
        paramDataStyle.setValue(2260, Integer.valueOf(paramXmlReader.readTwipsValue()));
        break;
      case 27: 
        paramDataStyle.setValue(2270, Integer.valueOf(paramXmlReader.readTwipsValue()));
        break;
      // A missing or unknown orient gives portrait (1).
      case 28: 
        paramDataStyle.setValue(2210, Integer.valueOf(NumberFormatParser.parseOrientation(paramXmlReader.getValue())));
        break;
      case 29: 
        paramDataStyle.setValue(2090, Integer.valueOf(paramXmlReader.getValueAsInt()));
        break;
      default: 
        paramXmlReader.report(65536, 0, paramXmlReader.getName());
      }
    }
  }
  
  /**
   * The side names top, right, bottom and left use indices 30 to 33, which the page-border
   * children reuse.
   */
  private static void readPageMargins(XmlReader paramXmlReader, DataStyle paramDataStyle)
  {
    while (paramXmlReader.hasAttributesExcludingXmlns()) {
      switch (sectNames.indexOf(paramXmlReader.getName()))
      {
      case 30: 
        paramDataStyle.setValue(2300, Integer.valueOf(paramXmlReader.readTwipsValue()));
        break;
      case 31: 
        paramDataStyle.setValue(2290, Integer.valueOf(paramXmlReader.readTwipsValue()));
        break;
      case 32: 
        paramDataStyle.setValue(2310, Integer.valueOf(paramXmlReader.readTwipsValue()));
        break;
      case 33: 
        paramDataStyle.setValue(2280, Integer.valueOf(paramXmlReader.readTwipsValue()));
        break;
      case 34: 
        paramDataStyle.setValue(2320, Integer.valueOf(paramXmlReader.readTwipsValue()));
        break;
      case 35: 
        paramDataStyle.setValue(2330, Integer.valueOf(paramXmlReader.readTwipsValue()));
        break;
      case 36: 
        paramDataStyle.setValue(2312, Integer.valueOf(paramXmlReader.readTwipsValue()));
        break;
      default: 
        paramXmlReader.report(65536, 0, paramXmlReader.getName());
      }
    }
  }
  
  private static void readTitleHeaderFlags(XmlReader paramXmlReader, DataStyle paramDataStyle)
  {
    while (paramXmlReader.hasAttributesExcludingXmlns()) {
      switch (sectNames.indexOf(paramXmlReader.getName()))
      {
      case 37: 
        paramDataStyle.setValue(2070, Integer.valueOf(paramXmlReader.getValueAsInt()));
        break;
      case 38: 
        paramDataStyle.setValue(2080, Integer.valueOf(paramXmlReader.getValueAsInt()));
        break;
      default: 
        paramXmlReader.report(65536, 0, paramXmlReader.getName());
      }
    }
  }
  
  private static void readPageBorders(XmlReader paramXmlReader, DataStyle paramDataStyle)
    throws Exception
  {
    while (paramXmlReader.hasAttributesExcludingXmlns()) {
      switch (sectNames.indexOf(paramXmlReader.getName()))
      {
      case 39: 
      case 40: 
        // The zOrder value is looked up in the same name table. "front" (44) sets true, "back"
        // (45) sets false, and anything else is reported.
        switch (sectNames.indexOf(paramXmlReader.getValue()))
        {
        case 44: 
          paramDataStyle.setValue(2230, Boolean.valueOf(true));
          break;
        case 45: 
          paramDataStyle.setValue(2230, Boolean.valueOf(false));
          break;
        default: 
          paramXmlReader.report(65536, 0, paramXmlReader.getValue());
        }
        break;
      case 41: 
        paramDataStyle.setValue(2220, Integer.valueOf(NumberFormatParser.parseDisplayPages(paramXmlReader.getValue())));
        break;
      case 42: 
      case 43: 
        paramDataStyle.setValue(2240, Integer.valueOf(NumberFormatParser.parseFrameAnchor(paramXmlReader.getValue())));
        break;
      default: 
        paramXmlReader.report(65536, 0, paramXmlReader.getName());
      }
    }
    while (paramXmlReader.seekElement("pgBorders")) {
      switch (sectNames.indexOf(paramXmlReader.getName()))
      {
      case 30: 
        paramDataStyle.setValue(2130, paramXmlReader.readBorder());
        break;
      case 31: 
        paramDataStyle.setValue(2160, paramXmlReader.readBorder());
        break;
      case 32: 
        paramDataStyle.setValue(2150, paramXmlReader.readBorder());
        break;
      case 33: 
        paramDataStyle.setValue(2140, paramXmlReader.readBorder());
        break;
      default: 
        paramXmlReader.report(65536, 0, paramXmlReader.getName());
      }
    }
  }
  
  private static void readLineNumbering(XmlReader paramXmlReader, DataStyle paramDataStyle)
  {
    while (paramXmlReader.hasAttributesExcludingXmlns()) {
      switch (sectNames.indexOf(paramXmlReader.getName()))
      {
      case 46: 
      case 47: 
        paramDataStyle.setValue(2120, Integer.valueOf(paramXmlReader.getValueAsInt()));
        break;
      case 48: 
        // This is stored one higher than the attribute, e.g. start="0" becomes 1.
        paramDataStyle.setValue(2180, Integer.valueOf(paramXmlReader.getValueAsInt() + 1));
        break;
      case 49: 
        paramDataStyle.setValue(2400, Integer.valueOf(paramXmlReader.readTwipsValue()));
        break;
      case 50: 
        // restart goes through the section-start table, where an unknown value gives 0.
        paramDataStyle.setValue(2110, Integer.valueOf(NumberFormatParser.parseSectionStart(paramXmlReader.getValue())));
        break;
      default: 
        paramXmlReader.report(65536, 0, paramXmlReader.getName());
      }
    }
  }
  
  /**
   * Page numbering uses dedicated setters instead of numbered properties. Unknown attributes are
   * reported with 10 for WordML and 14 otherwise.
   */
  private static void readPageNumbering(ParseContext paramParseContext, DataStyle paramDataStyle)
  {
    XmlReader localXmlReader = paramParseContext.getReader();
    while (localXmlReader.hasAttributesExcludingXmlns()) {
      switch (sectNames.indexOf(localXmlReader.getName()))
      {
      case 48: 
        paramDataStyle.setTextDirection(localXmlReader.getValueAsInt());
        // A start attribute also turns flagB on.
        paramDataStyle.setFlagB(true);
        break;
      case 51: 
        // fmt is decoded by a different table for each markup.
        paramDataStyle.setBreakCode(paramParseContext.isCompact() ? NumberingValues.parseNumberFormat(localXmlReader.getValue()) : OoxmlEnumMappings.parseNumberingFormat(localXmlReader.getValue()));
        break;
      case 52: 
      case 53: 
        paramDataStyle.setBottomMargin(localXmlReader.getValueAsInt());
        break;
      case 54: 
      case 55: 
        // chapSep goes through the separator table, where unknown values give 0.
        paramDataStyle.setPageNumberStart(NumberFormatParser.parsePageNumberFormat(localXmlReader.getValue()));
        break;
      default: 
        localXmlReader.report(65536, paramParseContext.isCompact() ? 10 : 14, localXmlReader.getName());
      }
    }
  }
  
  /**
   * Reads the cols attributes first, then collects its col children into one list.
   */
  private static void readColumns(XmlReader paramXmlReader, DataStyle paramDataStyle)
  {
    while (paramXmlReader.hasAttributesExcludingXmlns()) {
      switch (sectNames.indexOf(paramXmlReader.getName()))
      {
      case 56: 
        paramDataStyle.setValue(2350, Integer.valueOf(paramXmlReader.getValueAsInt()));
        break;
      case 57: 
        paramDataStyle.setValue(2060, Boolean.valueOf(paramXmlReader.getValueAsBoolean()));
        break;
      case 58: 
        paramDataStyle.setValue(2370, Integer.valueOf(paramXmlReader.readTwipsValue()));
        break;
      case 59: 
        paramDataStyle.setValue(2360, Boolean.valueOf(paramXmlReader.getValueAsBoolean()));
        break;
      default: 
        paramXmlReader.report(65536, 0, paramXmlReader.getName());
      }
    }
    SpanList localSpanList = new SpanList();
    while (paramXmlReader.seekElement("cols")) {
      switch (sectNames.indexOf(paramXmlReader.getName()))
      {
      case 60: 
        localSpanList.add(readColumn(paramXmlReader));
        break;
      default: 
        paramXmlReader.report(65536, 0, paramXmlReader.getName());
      }
    }
    // The list is stored only when at least one col was found, so an empty cols leaves 2380 unset.
    if (localSpanList.size() > 0) {
      paramDataStyle.setValue(2380, localSpanList);
    }
  }
  
  /**
   * Reads one col: w becomes the before value and space the after value, both in twips. A col with
   * no attributes yields an untouched Spacing2.
   */
  private static Spacing2 readColumn(XmlReader paramXmlReader)
  {
    Spacing2 localSpacing2 = new Spacing2();
    while (paramXmlReader.hasAttributesExcludingXmlns()) {
      switch (sectNames.indexOf(paramXmlReader.getName()))
      {
      case 26: 
        localSpacing2.setRawBefore(paramXmlReader.readTwipsValue());
        break;
      case 58: 
        localSpacing2.setRawAfter(paramXmlReader.readTwipsValue());
        break;
      default: 
        paramXmlReader.report(65536, 0, paramXmlReader.getName());
      }
    }
    return localSpacing2;
  }
  
  private static void readDocGrid(XmlReader paramXmlReader, DataStyle paramDataStyle)
  {
    while (paramXmlReader.hasAttributesExcludingXmlns()) {
      switch (sectNames.indexOf(paramXmlReader.getName()))
      {
      // docGrid's type shares index 7 with the section type child, but its value goes through the
      // char-grid table.
      case 7: 
        paramDataStyle.setValue(2430, Integer.valueOf(NumberFormatParser.parseCharGridType(paramXmlReader.getValue())));
        break;
      case 61: 
      case 62: 
        paramDataStyle.setValue(2170, Integer.valueOf(paramXmlReader.getValueAsInt()));
        break;
      case 63: 
      case 64: 
        paramDataStyle.setValue(2420, Integer.valueOf(paramXmlReader.getValueAsInt()));
        break;
      default: 
        paramXmlReader.report(65536, 0, paramXmlReader.getName());
      }
    }
  }
}
