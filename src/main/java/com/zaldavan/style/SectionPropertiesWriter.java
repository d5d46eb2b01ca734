/*
 * Writes a section's properties as a w:sectPr element. writeSectionProperties emits the header and
 * footer references and then the attributes; when the section carries revision properties it
 * writes the attributes twice, first from a copy with clearAll3 applied, then inside
 * w:sectPrChange from the full set. writeSectionAttributes gathers each known property key into a
 * local value in one pass and only afterwards writes child elements in a fixed order, so the order
 * of keys in the collection does not change the element order. The context.isEmpty() result
 * switches attribute names between camelCase and hyphenated forms and is passed to several value
 * formatters.
 */
package com.zaldavan.style;

import imaging.Conversions;
import imaging.NumberFormat2;

class SectionPropertiesWriter {
  /**
   * Header and footer references always precede the section attributes, in both branches.
   */
  static void writeSectionProperties(ElementWrapper section, WriteContext context) throws Exception {
    ElementContainer sectProps = section.getProperties();
    XmlWriter writer = context.getBounds();
    writer.openElement("w:sectPr");
    // The w:rsidSect attribute is written only when the flag is set, from the value stored under
    // key 2250.
    if (context.isEmpty())
      writer.writeAttributeString("w:rsidSect", BorderTypeMapper.formatRsid(sectProps.getObject(2250)));
    if (sectProps.getRevisionProps() != null) {
      writeHeaderFooterRefs(section, context);
      // The outer w:sectPr gets a copy of the properties with clearAll3 applied, written with
      // isRevision false so the default margins and column spacing are filled in.
      ElementContainer old = (ElementContainer) sectProps.copyAttributes();
      old.clearAll3();
      writeSectionAttributes(old, false, context);
      writer.writeRange(sectProps.getRevisionProps(), "w:sectPrChange", context.getPageCount());
      // Inside the change element the full property set is written with isRevision true, so no
      // default margins or column spacing are added; endElement closes this inner w:sectPr before
      // writeBody.
      writer.openElement("w:sectPr");
      if (context.isEmpty())
        writer.writeAttributeString("w:rsidSect", BorderTypeMapper.formatRsid(sectProps.getObject(2250)));
      writeSectionAttributes(sectProps, true, context);
      writer.endElement();
      writer.writeBody();
    } else {
      writeHeaderFooterRefs(section, context);
      writeSectionAttributes(sectProps, false, context);
    }
    // Closing here ends the outer w:sectPr in both branches.
    writer.closeElement("w:sectPr");
  }

  /**
   * Collects values first and writes later: each recognised key fills one local, a repeated key
   * overwrites the earlier value, and unrecognised keys are ignored, so anything not found reaches
   * the writer as null.
   */
  private static void writeSectionAttributes(PropertyCollection props, boolean isRevision, WriteContext context) throws Exception {
    XmlWriter writer = context.getBounds();
    boolean strict = context.isEmpty();

    String pageWidth = null;
    String pageHeight = null;
    String orientation = null;
    String paperCode = null;
    String marginTop = null;
    String marginRight = null;
    String marginBottom = null;
    String marginLeft = null;
    String headerMargin = null;
    String footerMargin = null;
    String gutter = null;
    String paperFirst = null;
    String paperOther = null;

    String borderZOrder = null;
    String borderDisplay = null;
    String borderOffsetFrom = null;
    LineFormat2 borderTop = null;
    LineFormat2 borderLeft = null;
    LineFormat2 borderBottom = null;
    LineFormat2 borderRight = null;

    String lineNumCountBy = null;
    String lineNumStart = null;
    String lineNumDistance = null;
    String lineNumRestart = null;

    String pageNumFormat = null;
    String pageNumStart = null;
    String chapStyle = null;
    String chapSep = null;

    Object colEqualWidth = null;
    String colSpace = null;
    String colNum = null;
    Object colSep = null;
    SpanList columns = null;

    String gridType = null;
    String gridLinePitch = null;
    String gridCharSpace = null;

    String sectType = null;
    String vAlign = null;
    Object bidi = null;
    Object rtlGutter = null;
    Object titlePg = null;
    Boolean formProt = null;
    Object noEndnote = null;
    String textFlow = null;

    for (int i = 0; i < props.size(); i++) {
      int key = props.keyAt(i);
      Object value = props.valueAt(i);
      switch (key) {
        case 2010:
          pageNumFormat = strict ? NumberingValues.formatStrictNumberingFormat(((Integer) value).intValue()) : OoxmlEnumMappings.formatNumberingFormat(((Integer) value).intValue());
          break;
        case 2020:
          // The formatters for chapter separator, section type, line-number restart, border
          // display and grid type also take the flag.
          chapSep = NumberFormatParser.formatPageNumberFormat(((Integer) value).intValue(), strict);
          break;
        case 2030:
          sectType = NumberFormatParser.formatColumnBreak(((Integer) value).intValue(), strict);
          break;
        case 2040:
          titlePg = value;
          break;
        case 2050:
          // Key 2050 set to true forces a start of 1 only if key 2200 has not already set one,
          // while 2200 takes effect only when 2050 reads true, so with 2050 true and 2200 holding
          // 5 the start is "5" in either order.
          if (pageNumStart == null && ((Boolean) value).booleanValue())
            pageNumStart = NumberFormat2.formatInt(1);
          break;
        case 2060:
          colSep = value;
          break;
        case 2070:
          paperFirst = NumberFormat2.formatInt(((Integer) value).intValue());
          break;
        case 2080:
          paperOther = NumberFormat2.formatInt(((Integer) value).intValue());
          break;
        case 2090:
          paperCode = NumberFormat2.formatInt(((Integer) value).intValue());
          break;
        case 2100:
          noEndnote = value;
          break;
        case 2110:
          lineNumRestart = NumberFormatParser.formatSectionStart(((Integer) value).intValue(), strict);
          break;
        case 2120:
          lineNumCountBy = NumberFormat2.formatInt(((Integer) value).intValue());
          break;
        case 2130:
          borderTop = (LineFormat2) value;
          break;
        case 2140:
          borderLeft = (LineFormat2) value;
          break;
        case 2150:
          borderBottom = (LineFormat2) value;
          break;
        case 2160:
          borderRight = (LineFormat2) value;
          break;
        case 2170:
          gridLinePitch = NumberFormat2.formatInt(((Integer) value).intValue());
          break;
        case 2180:
          // The stored value is one greater than the written start: a stored 1 is written as "0".
          lineNumStart = NumberFormat2.formatInt(((Integer) value).intValue() - 1);
          break;
        case 2190:
          chapStyle = NumberFormat2.formatInt(((Integer) value).intValue());
          break;
        case 2200:
          if (((Boolean) props.getOrDefault(2050)).booleanValue())
            pageNumStart = NumberFormat2.formatInt(((Integer) value).intValue());
          break;
        case 2210:
          orientation = NumberFormatParser.formatOrientation(((Integer) value).intValue());
          break;
        case 2220:
          borderDisplay = NumberFormatParser.formatDisplayPages(((Integer) value).intValue(), strict);
          break;
        case 2230:
          // True puts the page borders in front and false behind.
          if (((Boolean) value).booleanValue()) {
            borderZOrder = "front";
            break;
          }
          borderZOrder = "back";
          break;
        case 2240:
          borderOffsetFrom = NumberFormatParser.formatFrameAnchor(((Integer) value).intValue());
          break;
        case 2260:
          pageWidth = NumberFormat2.formatInt(((Integer) value).intValue());
          break;
        case 2270:
          pageHeight = NumberFormat2.formatInt(((Integer) value).intValue());
          break;
        case 2280:
          marginLeft = NumberFormat2.formatInt(((Integer) value).intValue());
          break;
        case 2290:
          marginRight = NumberFormat2.formatInt(((Integer) value).intValue());
          break;
        case 2300:
          marginTop = NumberFormat2.formatInt(((Integer) value).intValue());
          break;
        case 2310:
          marginBottom = NumberFormat2.formatInt(((Integer) value).intValue());
          break;
        case 2312:
          gutter = NumberFormat2.formatInt(((Integer) value).intValue());
          break;
        case 2320:
          // Header, footer and line-number distances go through Conversions.toUInt32 rather than
          // an Integer cast.
          headerMargin = NumberFormat2.formatInt(Conversions.toUInt32(value));
          break;
        case 2330:
          footerMargin = NumberFormat2.formatInt(Conversions.toUInt32(value));
          break;
        case 2340:
          vAlign = NumberFormatParser.formatVerticalAlignment(((Integer) value).intValue());
          break;
        case 2350:
          colNum = NumberFormat2.formatInt(((Integer) value).intValue());
          break;
        case 2360:
          colEqualWidth = value;
          break;
        case 2370:
          colSpace = NumberFormat2.formatInt(((Integer) value).intValue());
          break;
        case 2380:
          columns = (SpanList) value;
          break;
        case 2390:
          // The stored flag is inverted for w:formProt: a stored true is written as false.
          formProt = Boolean.valueOf(!((Boolean) value).booleanValue());
          break;
        case 2400:
          lineNumDistance = NumberFormat2.formatInt(Conversions.toUInt32(value));
          break;
        case 2410:
          rtlGutter = value;
          break;
        case 2420:
          gridCharSpace = NumberFormat2.formatInt(((Integer) value).intValue());
          break;
        case 2430:
          gridType = NumberFormatParser.formatCharGridType(((Integer) value).intValue(), strict);
          break;
        case 2440:
          // The text flow code is first remapped by TextFlowMapper and then named according to the
          // flag.
          textFlow = MathJcMapper.textDirectionName(TextFlowMapper.mapTextFlow(((Integer) value).intValue()), strict);
          break;
        case 2450:
          bidi = value;
          break;
      } 
    } 
    // Header, footer and column spacing are always written outside revisions.
    if (!isRevision) {
      // Missing values take the defaults from DataStyle.getSprmValue for the same keys.
      if (headerMargin == null)
        headerMargin = NumberFormat2.formatInt(((Integer)DataStyle.getSprmValue(2320)).intValue());
      if (footerMargin == null)
        footerMargin = NumberFormat2.formatInt(((Integer)DataStyle.getSprmValue(2330)).intValue());
      if (colSpace == null)
        colSpace = NumberFormat2.formatInt(((Integer)DataStyle.getSprmValue(2370)).intValue());
    }
    // context.writeContent runs before any child element is written here.
    context.writeContent(props, false);
    writer.writeString("w:type", sectType);
    // writeGroup receives alternating attribute names and values; null values come from keys that
    // were not present.
    writer.writeGroup("w:pgSz", new Object[] { "w:w", pageWidth, "w:h", pageHeight, "w:orient", orientation, "w:code", paperCode });
    writer.writeGroup("w:pgMar", new Object[] { "w:top", marginTop, "w:right", marginRight, "w:bottom", marginBottom, "w:left", marginLeft, "w:header", headerMargin, "w:footer", footerMargin, "w:gutter", gutter });
    writer.writeGroup("w:paperSrc", new Object[] { "w:first", paperFirst, "w:other", paperOther });
    // w:pgBorders and its z-order, display and offset attributes are written only when at least
    // one side has a border.
    if (borderTop != null || borderLeft != null || borderBottom != null || borderRight != null) {
      writer.openElement("w:pgBorders");
      writer.writeAttributeString(strict ? "w:zOrder" : "w:z-order", borderZOrder);
      writer.writeAttributeString("w:display", borderDisplay);
      writer.writeAttributeString(strict ? "w:offsetFrom" : "w:offset-from", borderOffsetFrom);
      writer.writeElement("w:top", borderTop);
      writer.writeElement("w:left", borderLeft);
      writer.writeElement("w:bottom", borderBottom);
      writer.writeElement("w:right", borderRight);
      writer.endElement();
    }
    writer.writeGroup("w:lnNumType", new Object[] { strict ? "w:countBy" : "w:count-by", lineNumCountBy, "w:start", lineNumStart, "w:distance", lineNumDistance, "w:restart", lineNumRestart });
    writer.writeGroup("w:pgNumType", new Object[] { "w:fmt", pageNumFormat, "w:start", pageNumStart, strict ? "w:chapStyle" : "w:chap-style", chapStyle, strict ? "w:chapSep" : "w:chap-sep", chapSep });
    // w:col children are written only when writeAttributesIfAny returns true, and endElement then
    // closes w:cols; each column's width and space are written only when positive, so a raw value
    // of 0 leaves that attribute null.
    if (writer.writeAttributesIfAny("w:cols", new Object[] { "w:num", colNum, "w:sep", colSep, "w:space", colSpace, "w:equalWidth", colEqualWidth })) {
      if (columns != null)
        for (int i = 0; i < columns.size(); i++)
          writer.writeGroup("w:col", new Object[] { "w:w", (columns.get(i).getRawBefore() > 0) ? Integer.valueOf(columns.get(i).getRawBefore()) : null,
                "w:space", (columns.get(i).getRawAfter() > 0) ? Integer.valueOf(columns.get(i).getRawAfter()) : null });
      writer.endElement();
    }
    writer.writeValue("w:formProt", formProt);
    writer.writeString("w:vAlign", vAlign);
    writer.writeValue("w:noEndnote", noEndnote);
    writer.writeValue("w:titlePg", titlePg);
    // The text direction element is named w:textDirection or w:textFlow by the flag.
    writer.writeValue(strict ? "w:textDirection" : "w:textFlow", textFlow);
    writer.writeValue("w:bidi", bidi);
    writer.writeValue("w:rtlGutter", rtlGutter);
    writer.writeGroup("w:docGrid", new Object[] { "w:type", gridType, strict ? "w:linePitch" : "w:line-pitch", gridLinePitch, strict ? "w:charSpace" : "w:char-space", gridCharSpace });
  }

  /**
   * The six references are written in this fixed order: even header, primary header, even footer,
   * primary footer, then first-page header and footer.
   */
  private static void writeHeaderFooterRefs(ElementWrapper section, WriteContext context) throws Exception {
    writeHeaderFooterRef(section, HeaderFooterType.HEADER_EVEN, context);
    writeHeaderFooterRef(section, HeaderFooterType.HEADER_PRIMARY, context);
    writeHeaderFooterRef(section, HeaderFooterType.FOOTER_EVEN, context);
    writeHeaderFooterRef(section, HeaderFooterType.FOOTER_PRIMARY, context);
    writeHeaderFooterRef(section, HeaderFooterType.HEADER_FIRST, context);
    writeHeaderFooterRef(section, HeaderFooterType.FOOTER_FIRST, context);
  }

  private static void writeHeaderFooterRef(ElementWrapper section, int index, WriteContext context) throws Exception {
    // A type with no reference in the section is skipped.
    CellRange ref = section.getHeadersFooters().findByStyle(index);
    if (ref != null && !ref.hasContent())
      context.writeTo(ref);
  }
}
