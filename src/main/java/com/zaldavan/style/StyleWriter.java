/*
 * Writes ODF style XML during export: the automatic-styles block, style:style entries for runs,
 * cells, list items, styles, paragraphs, frames and sections, and date styles parsed from format
 * strings. Every style:style goes through openStyle, which makes its name unique against the
 * context's registry. Generated names such as P3, T3_1, FR2 and DT1 come from counters in the
 * shared ExportContext, so the order of calls decides the numbers.
 */
package com.zaldavan.style;

import java.util.Iterator;

import imaging.Cast;
import imaging.Checks;
import imaging.DictStore;
import imaging.MatchGroups;
import imaging.RegexMatch;
import imaging.RegexPattern;
import imaging.StringUtils2;

class StyleWriter {
  private ExportContext context;
  private GraphicStyleWriter graphicWriter;
  private ParagraphStyleWriter outlineWriter;
  private TextPropertiesWriter propertyWriter;
  private SectionStyleWriter sectionWriter;
  private FieldImporter conditionChecker;
  /**
   * Alternatives are tried left to right, longer tokens first, so yyyy lands in group 3. The
   * groups are: 1 am/pm, 2 era, 3–4 year, 5–8 month, 9–10 day of week, 11–12 day, 13–16 hours,
   * 17–18 minutes, 19–20 seconds, and 21 any run of other chars.
   */
  private static RegexPattern DATE_PATTERN = new RegexPattern("(am/pm|AM/PM)|(g|G)|(yyyy|YYYY)|(yy|YY)|(MMMM)|(MMM)|(MM)|(M)|(dddd)|(ddd)|(dd)|(d)|(hh)|(h)|(HH)|(H)|(mm)|(m)|(ss|SS)|(s|S)|([^gGyYMdHhmsSapAP]*)", 0);

  StyleWriter(ExportContext context) {
    this.context = context;
    conditionChecker = new FieldImporter(this.context);
    graphicWriter = new GraphicStyleWriter(this.context);
    outlineWriter = new ParagraphStyleWriter(this.context);
    propertyWriter = new TextPropertiesWriter(this.context);
    sectionWriter = new SectionStyleWriter(this.context);
  }

  void writeAutomaticStyles() throws Exception {
    XmlWriter2 writer = context.getXmlWriter();
    context.resetCounters();
    context.setMode(0);
    writer.startElement("office:automatic-styles");
    conditionChecker.prepare();
    for (ElementWrapper section : context.getDocument().getSections()) {
      // Each section must be the current run before it visits the context, because nextSectionName
      // and masterPageName read the section from getCurrentRun.
      context.setCurrentRun(section);
      context.getCurrentRun().accept(context);
    }
    writer.endElement("office:automatic-styles");
    context.resetCounters();
  }

  void writeTextOrGraphicStyle(Container element, boolean isText) throws Exception {
    // Text styles take a T name and the element's border properties. Graphic styles take an FR
    // name, graphic properties and, when attribute 136 is 3 or 1, a tb-rl writing mode.
    openStyle((isText ? nextTableStyleName() : nextFrameName()), (isText ? "text" : "graphic"), styleNameFor(element));
    if (isText) {
      propertyWriter.writeStyle(element.getBorderProperties().asIndexedStore(), element.getBorderProperties());
    } else {
      graphicWriter.writeStyle(element);
      writeParagraphDirection(element);
    }
    context.getXmlWriter().endElement("style:style");
  }

  private void writeParagraphDirection(Container element) {
    if (isVerticalText(element)) {
      XmlWriter2 writer = context.getXmlWriter();
      writer.startElement("style:paragraph-properties");
      writer.writeAttributeValue("style:writing-mode", "tb-rl");
      writer.endElement("style:paragraph-properties");
    }
  }

  private static boolean isVerticalText(Container element) {
    Object value = element.getAttributes().getObject(136);
    return (value != null && (((Integer) value).intValue() == 3 || ((Integer) value).intValue() == 1));
  }

  void writeNode(BaseLayoutEntity run) throws Exception {
    if (isSkippableRun(run)) {
      return;
    }
    String parentName = null;
    // When hyperlinks are allowed, a run whose layout helper is named Hyperlink gets no parent
    // style; other runs inherit the style that findStyle resolves.
    if (!isHyperlink(run)) {
      parentName = styleNameFor((StyleableNode) run);
    }
    openStyle(nextTableStyleName(), "text", parentName);
    propertyWriter.writeStyle(run, run.getAttributesField());
    context.getXmlWriter().endElement("style:style");
  }

  private boolean isSkippableRun(BaseLayoutEntity run) {
    // Block-level runs get a style only in automatic mode, or when the condition checker reports
    // them as imported.
    return (run.isBlockLevel() && !context.isAutomaticMode() && !conditionChecker.isImportedRun(run));
  }

  private boolean isHyperlink(BaseLayoutEntity run) {
    return ("Hyperlink".equals(run.getLayoutHelper().getName()) && context.isHyperlinkAllowed());
  }

  void writeTableCellStyle(FieldNode cell) throws Exception {
    // Header cells get a style only in automatic mode. isPlaceholderFrame likewise skips their
    // paragraphs while fields are written outside that mode.
    if (cell.isHeaderCell() && !context.isAutomaticMode()) {
      return;
    }
    openStyle(nextTableStyleName(), "text", styleNameFor((StyleableNode) cell));
    propertyWriter.writeStyle(cell, cell.getAttributesField());
    context.getXmlWriter().endElement("style:style");
  }

  void writeTableStyle(ListItem3 item) throws Exception {
    openStyle(nextTableStyleName(), "text", styleNameFor(item));
    propertyWriter.writeStyle(item, item.getStyleFlags());
    context.getXmlWriter().endElement("style:style");
  }

  void writeStyle(ListNode2 style) throws Exception {
    // Type 3 styles, and styles that FormatMappings gives no name, are not written.
    if (style.getType() == 3) {
      return;
    }
    String name = FormatMappings.styleNameOf(style);
    if (!Checks.hasText(name)) {
      return;
    }
    openStyle(name, FormatMappings.paragraphOrTextName(style.getType()), styleNameFor(style));
    CharacterRun props = style.getParagraphProps();
    // A font alignment of 9 writes no default outline level; any other value is written plus one,
    // so 0 becomes level 1.
    if (props.getFontAlignment() != 9) {
      context.getXmlWriter().writeIntAttr("style:default-outline-level", (props.getFontAlignment() + 1));
    }
    if (style.getType() != 2) {
      outlineWriter.writeParagraphProperties(style, props);
    }
    propertyWriter.writeStyle(style, style.getCharProps());
    context.getXmlWriter().endElement("style:style");
  }

  public void writeDateField(Document3 frame) {
    XmlWriter2 writer = context.getXmlWriter();
    CharacterRun props = frame.getParagraphFormat();
    // The frame style always hides stroke, fill and all four borders, does not flow with text, and
    // grows to fit its content. Only the position attributes vary; they come from the paragraph
    // format's indent and shading values through FormatMappings.
    openStyle(nextFrameName(), "graphic", "Standard");
    writer.startElement("style:graphic-properties");
    writer.writeAttributeValue("draw:stroke", "none");
    writer.writeAttributeValue("draw:fill", "none");
    writer.writeAttributeValue("fo:border-top", "none");
    writer.writeAttributeValue("fo:border-bottom", "none");
    writer.writeAttributeValue("fo:border-left", "none");
    writer.writeAttributeValue("fo:border-right", "none");
    writer.writeAttributeValue("style:horizontal-pos", FormatMappings.tabPositionName(props.getIndentStart()));
    writer.writeAttributeValue("style:horizontal-rel", FormatMappings.paragraphScopeName(props.getShadingStyle()));
    writer.writeAttributeValue("style:vertical-pos", FormatMappings.verticalAnchorName(props.getIndentEnd()));
    writer.writeAttributeValue("style:vertical-rel", FormatMappings.textScopeName(props.getShadingPattern()));
    writer.writeAttributeValue("style:flow-with-text", "false");
    writer.writeAttributeValue("fo:wrap-option", "no-wrap");
    writer.writeAttributeValue("draw:auto-grow-height", "true");
    writer.writeAttributeValue("draw:auto-grow-width", "true");
    writer.endElement("style:graphic-properties");
    context.getXmlWriter().endElement("style:style");
  }

  void writeEra(Document3 frame) throws Exception {
    if (isPlaceholderFrame(frame)) {
      return;
    }
    // Outside automatic mode, zeroing the table count restarts text style numbering under the new
    // paragraph: when this paragraph becomes P3, the next text style is T3_1.
    context.setTableCount(0);
    openStyle(nextParagraphStyleName(), "paragraph", styleNameFor((StyleableNode) frame));
    // A master page is forced when this is paragraph 1 after naming and its parent section reports
    // isFirstChild.
    writeMasterPage((context.getParagraphCount() == 1 && frame.getParentSection().isFirstChild()), false);
    outlineWriter.writeParagraphProperties(frame, frame.getParagraphFormat());
    propertyWriter.writeStyle(frame, frame.getBreakFont());
    context.getXmlWriter().endElement("style:style");
  }

  private boolean isPlaceholderFrame(Document3 frame) {
    // True for a paragraph whose parent is a header cell while fields are written outside
    // automatic mode; such paragraphs get no style.
    return (context.isFieldWriting() && !context.isAutomaticMode() &&
            Cast.<FieldNode>cast(frame.getParent(), FieldNode.class) != null &&
            Cast.<FieldNode>cast(frame.getParent(), FieldNode.class).isHeaderCell());
  }

  void writeMasterPage(boolean force, boolean useDefault) {
    // The needed flag is cleared after writing, so later paragraphs get the attribute again only
    // when it is forced or the flag is set anew.
    if ((context.isMasterPageNeeded() || force) && !context.isAutomaticMode()) {
      String masterPage = masterPageName(context, context.getCurrentRun());
      // masterPageName gives null for the first section in header mode. That null becomes
      // Standard, unless useDefault is set without force, in which case it stays null.
      if (masterPage == null &&
        (!useDefault || force)) {
        masterPage = "Standard";
      }
      context.getXmlWriter().writeAttributeValue("style:master-page-name", masterPage);
      context.setMasterPageNeeded(false);
    }
  }
  static String masterPageName(ExportContext context, ElementWrapper section) {
    // Section 2 gives MasterPage2; the first section gives Standard, or null in header mode.
    int index = context.getDocument().getSections().indexOf(section);
    if (index != 0) {
      return StringUtils2.format("MasterPage{0}", new Object[] { Integer.valueOf(index) });
    }
    if (context.isHeaderMode()) {
      return null;
    }
    return "Standard";
  }

  void writeWhitespace(Document3 frame, boolean breakAtEnd, boolean breakAtStart) throws Exception {
    // The break flags hold only while writeEra writes this paragraph. If writeEra throws, they are
    // left set.
    outlineWriter.setBreakAtEnd(breakAtEnd);
    outlineWriter.setBreakAtStart(breakAtStart);
    writeEra(frame);
    outlineWriter.setBreakAtEnd(false);
    outlineWriter.setBreakAtStart(false);
  }

  void writeStyle(ElementWrapper section) {
    openStyle(nextSectionName(), "section", null);
    // Sections are named S plus their one-based position. For section start 2, the master page
    // comes from the context's current run rather than the section argument, so the current run
    // must already be this section.
    if (section.getProperties().getSectionStart() == 2) {
      String masterPage = masterPageName(context, context.getCurrentRun());
      context.getXmlWriter().writeAttributeValue("style:master-page-name", masterPage);
    }
    sectionWriter.writeSection(section);
    context.getXmlWriter().endElement("style:style");
  }

  void writeListLevelTextStyle(ListLevelStyle listLevel, Glyph glyph, String styleName) throws Exception {
    // Nothing is written when hasWrittenStyle is false for the level's character properties.
    // Otherwise the parent is the glyph's resolved style, or empty when that style is missing or
    // has builtin index 107.
    if (!propertyWriter.hasWrittenStyle(null, listLevel.getCharacterProps())) {
      return;
    }
    ListNode2 style = context.getDocument().getStyles().findByIndex(glyph.resolveProperties().getStyleIndex(), false);
    openStyle(styleName, "text", (isDefaultStyle(style) ? "" : FormatMappings.styleNameOf(style)));
    propertyWriter.writeTextProperties(false);
    context.getXmlWriter().endElement("style:style");
  }

  private static boolean isDefaultStyle(ListNode2 style) {
    return (style == null || style.getBuiltinIndex() == 107);
  }

  private void openStyle(String name, String family, String parent) {
    // Leaves style:style open; each caller writes its properties and then ends the element.
    XmlWriter2 writer = context.getXmlWriter();
    writer.startElement("style:style");
    writer.writeStyleName(uniqueStyleName(name));
    writer.writeAttributeValue("style:family", family);
    writer.writeAttributeValue("style:parent-style-name", parent);
  }

  // Appends a numeric suffix until the name is not yet registered, then registers it
  private String uniqueStyleName(String name) {
    String unique = name;
    // In header mode names are neither checked nor registered, so a repeated name is written
    // unchanged.
    if (context.isHeaderMode()) {
      return unique;
    }
    DictStore names = context.getDocumentRef();
    int suffix = 0;
    while (names.containsValue(unique)) {
      // The suffix always goes on the original name: with T1_1 and T1_1_0 already taken, the loop
      // tries T1_1_0 and then settles on T1_1_1.
      unique = StringUtils2.format("{0}_{1}", new Object[] { name, Integer.valueOf(suffix++) });
    }
    names.put(names.size(), unique);
    return unique;
  }

  /**
   * Like writeDefaultStyleStart, this leaves the element open.
   */
  void writeStyle(String name, String family) {
    openStyle(name, family, null);
  }

  void writeDefaultStyleStart(String family) {
    context.getXmlWriter().startElement("style:default-style");
    context.getXmlWriter().writeAttributeValue("style:family", family);
  }

  ListNode2 findStyle(StyleableNode p) {
    // Resolves the style a node inherits from. A style stands for itself, a paragraph goes through
    // findFrameStyle, a list item uses its owner's style, and a block or columns use the enclosing
    // paragraph's style.
    ListNode2 style = Cast.cast(p, ListNode2.class);
    if (style != null) {
      return style;
    }
    Document3 frame = Cast.cast(p, Document3.class);
    if (frame != null) {
      return findFrameStyle(frame);
    }
    ListItem3 item = Cast.<ListItem3>cast(p, ListItem3.class);
    if (item != null) {
      return item.getOwner().getStyle();
    }
    if (p instanceof Block || p instanceof Columns) {
      return findFrameOwnerStyle(p);
    }
    // Any other node must carry run attributes (a run or a comment, Element2), or the cast throws.
    Element2 entity = (Element2)p;
    // A style index under key 1000 of the revision properties in attribute 10010 wins over the
    // run's own index. Any candidate with builtin index 65 is passed over: a rejected revision
    // style falls through to the run style, and a rejected run style gives null.
    RevisionProperties props = (RevisionProperties)entity.getAttributes().getObject(10010);
    if (props != null) {
      Object value = props.getRevisionProps().getObject(1000);
      if (value != null) {
        ListNode2 style1 = context.getDocument().getStyles().getStyleAt(((Integer)value).intValue(), 0);
        if (style1 != null && style1.getBuiltinIndex() != 65) {
          return style1;
        }
      } 
    } 
    ListNode2 entityStyle = entity.getRootDocument().getStyles().findByIndex(entity.getAttributes().getStyleIndex(), false);
    if (entityStyle != null && entityStyle.getBuiltinIndex() != 65) {
      return entityStyle;
    }
    return null;
  }
  private ListNode2 findFrameStyle(Document3 frame) {
    // The same revision lookup as for runs, but without the builtin 65 check, falling back to the
    // paragraph's own style.
    RevisionProperties props = (RevisionProperties)frame.getParagraphFormat().getObject(10010);
    if (props != null) {
      Object value = props.getRevisionProps().getObject(1000);
      if (value != null) {
        ListNode2 style = context.getDocument().getStyles().getStyleAt(((Integer)value).intValue(), 0);
        if (style != null) {
          return style;
        }
      }
    }
    return frame.getStyle();
  }
  private static ListNode2 findFrameOwnerStyle(StyleableNode p) {
    Container element = (Container)p;
    Document3 frame = element.getParentParagraph();
    Columns columns = Cast.<Columns>cast(element.getParent(), Columns.class);
    if (columns != null) {
      frame = columns.getParentParagraph();
    }
    return (frame == null) ? null : frame.getStyle();
  }

  private String styleNameFor(StyleableNode p) throws Exception {
    ListNode2 style = findStyle(p);
    if (style == null) {
      return null;
    }
    // For a style itself, the name given is that of its next style, found by getNextIndex in its
    // own sheet, or null when nothing is found. Other nodes get the name of the style that
    // findStyle resolved.
    if (!(p instanceof ListNode2)) {
      return FormatMappings.styleNameOf(style);
    }
    ListNode2 style1 = style.getStyleSheet().findByIndex(style.getNextIndex(), false);
    return (style1 != null) ? FormatMappings.styleNameOf(style1) : null;
  }

  void writeDateStyle(String s) throws Exception {
    // An empty format writes nothing and uses up no DT number.
    if (!Checks.hasText(s)) {
      return;
    }
    XmlWriter2 writer = context.getXmlWriter();
    writer.startElement("number:date-style");
    writer.writeStyleName(nextDateName());
    if (needsAutomaticOrder()) {
      writer.writeAttributeValue("number:automatic-order", "true");
      writer.writeAttributeValue("number:format-source", "language");
    }
    // Each match becomes at most one child, in order. For example, dd.MM.yyyy writes a long day,
    // the text ".", a long month, the text "." and a long year.
    Iterator iterator = DATE_PATTERN.matchAll(s).iterator();
    while (iterator.hasNext()) {
      writeDatePart((RegexMatch) iterator.next());
    }
    writer.endElement("number:date-style");
  }

  private void writeDatePart(RegexMatch match) {
    // Every part writer sees each match, but a match fills only the group of the alternative it
    // took, so at most one element is written. An empty match writes nothing.
    writeEraPart(match);
    writeYearPart(match);
    writeMonthPart(match);
    writeDayPart(match);
    writeHoursPart(match);
    writeMinutesPart(match);
    writeSecondsPart(match);
    writeDayOfWeekPart(match);
    if (Checks.hasText(match.getGroups().getGroup(1).getText())) {
      context.getXmlWriter().writeEmptyElement("number:am-pm");
    }
    String text = StringUtils2.trimChar(match.getGroups().getGroup(21).getText(), '\'');
    if (Checks.hasText(text)) {
      context.getXmlWriter().writeElement("number:text", text);
    }
  }

  // True when any language of the default style is set to the automatic value 127
  private boolean needsAutomaticOrder() throws Exception {
    BorderProperties props = context.getDocument().getStyles().getStyleAt(0).getCharProps();
    int automatic = 127;
    return (props.getLanguage() == automatic || props.getLanguageAsian() == automatic || props.getLanguageComplex() == automatic);
  }

  private void writeEraPart(RegexMatch match) {
    if (Checks.hasText(match.getGroups().getGroup(2).getText())) {
      context.getXmlWriter().writeEmptyElement("number:era");
    }
  }

  private void writeYearPart(RegexMatch match) {
    writeElement("number:year", Checks.hasText(match.getGroups().getGroup(4).getText()), 
        Checks.hasText(match.getGroups().getGroup(3).getText()));
  }

  private void writeMonthPart(RegexMatch match) {
    MatchGroups groups = match.getGroups();
    // M writes a short month, MM a long one, MMM a short textual one, and MMMM a long textual one.
    writeElementWithTextual("number:month", (
        Checks.hasText(groups.getGroup(8).getText()) || Checks.hasText(groups.getGroup(6).getText())), (
        Checks.hasText(groups.getGroup(7).getText()) || Checks.hasText(groups.getGroup(5).getText())), (
        Checks.hasText(groups.getGroup(6).getText()) || Checks.hasText(groups.getGroup(5).getText())));
  }

  private void writeDayPart(RegexMatch match) {
    writeElement("number:day", Checks.hasText(match.getGroups().getGroup(12).getText()), 
        Checks.hasText(match.getGroups().getGroup(11).getText()));
  }

  private void writeDayOfWeekPart(RegexMatch match) {
    writeElement("number:day-of-week", Checks.hasText(match.getGroups().getGroup(10).getText()), 
        Checks.hasText(match.getGroups().getGroup(9).getText()));
  }

  private void writeHoursPart(RegexMatch match) {
    MatchGroups groups = match.getGroups();
    // h and H both give short hours, and hh and HH give long ones; this element does not carry the
    // 12- or 24-hour choice.
    writeElement("number:hours", (
        Checks.hasText(groups.getGroup(14).getText()) || Checks.hasText(groups.getGroup(16).getText())), (
        Checks.hasText(groups.getGroup(13).getText()) || Checks.hasText(groups.getGroup(15).getText())));
  }

  private void writeMinutesPart(RegexMatch match) {
    writeElement("number:minutes", Checks.hasText(match.getGroups().getGroup(18).getText()), 
        Checks.hasText(match.getGroups().getGroup(17).getText()));
  }

  private void writeSecondsPart(RegexMatch match) {
    writeElement("number:seconds", Checks.hasText(match.getGroups().getGroup(20).getText()), 
        Checks.hasText(match.getGroups().getGroup(19).getText()));
  }

  private void writeElement(String name, boolean hasShort, boolean isLong) {
    writeElementWithTextual(name, hasShort, isLong, false);
  }

  private void writeElementWithTextual(String name, boolean hasShort, boolean isLong, boolean isTextual) {
    // Writes nothing when neither form matched. Otherwise number:style long is added only for the
    // long form, and number:textual only when asked.
    if (!hasShort && !isLong) {
      return;
    }
    XmlWriter2 writer = context.getXmlWriter();
    writer.startElement(name);
    if (isLong) {
      writer.writeAttributeValue("number:style", "long");
    }
    if (isTextual) {
      writer.writeAttributeValue("number:textual", "true");
    }
    writer.endElement(name);
  }
  String nextFrameName() {
    context.setFrameCount(context.getFrameCount() + 1);
    return StringUtils2.format("FR{0}", new Object[] { Integer.valueOf(context.getFrameCount()) });
  }

  String nextTableStyleName() {
    // Automatic mode keeps its own counters and uses TR and PR prefixes, so its names never share
    // a counter with T and P names. Either way the paragraph count comes first: T3_2 means
    // paragraph 3, table count 2.
    if (context.isAutomaticMode()) {
      context.setAutoTableCount(context.getAutoTableCount() + 1);
      return StringUtils2.format("TR{0}_{1}", new Object[] {
            Integer.valueOf(context.getAutoParagraphCount()),
            Integer.valueOf(context.getAutoTableCount())
          });
    }
    context
      .setTableCount(context.getTableCount() + 1);
    return StringUtils2.format("T{0}_{1}", new Object[] {
          Integer.valueOf(context.getParagraphCount()),
          Integer.valueOf(context.getTableCount())
        });
  }

  String nextParagraphStyleName() {
    if (context.isAutomaticMode()) {
      context.setAutoParagraphCount(context.getAutoParagraphCount() + 1);
      return StringUtils2.format("PR{0}", new Object[] { Integer.valueOf(context.getAutoParagraphCount()) });
    }
    context
      .setParagraphCount(context.getParagraphCount() + 1);
    return StringUtils2.format("P{0}", new Object[] { Integer.valueOf(context.getParagraphCount()) });
  }

  String nextSectionName() {
    // Taken from the current run's position rather than from a counter, so the first section is
    // S1. A second call for the same section gets a suffix from uniqueStyleName.
    return StringUtils2.format("S{0}", new Object[] { Integer.valueOf(context.getDocument().getSections().indexOf(context.getCurrentRun()) + 1) });
  }

  String nextDateName() {
    context.setDateCount(context.getDateCount() + 1);
    return StringUtils2.format("DT{0}", new Object[] { Integer.valueOf(context.getDateCount()) });
  }
}
