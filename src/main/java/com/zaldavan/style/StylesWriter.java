/*
 * Writes the document's style part to /styles.xml: the root, font faces, the office:styles block,
 * automatic styles and master styles, in that order. Every pass streams into the one XmlWriter2
 * opened in the constructor, so the calls in write() cannot be reordered. Three passes walk the
 * sections from the document's first child along next-sibling links, and they share pageMasters, a
 * cache of header/footer entries that clearPageMasters empties at the start of each pass so a
 * section can fall back to an earlier section's entry. Page properties come from numeric property
 * keys on each section's DataStyle and are turned into ODF attribute strings.
 */
package com.zaldavan.style;

import java.util.Arrays;
import imaging.ArgbColor;
import imaging.Checks;
import imaging.Colors;
import imaging.FloatPairBits;
import imaging.MathUtil;
import imaging.ObjectUtil;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import java.awt.Color;

class StylesWriter
{
    private XmlWriter2 xmlWriter;
    private ExportContext context;
    private FontFaceWriter fontWriter;
    private TextPropertiesWriter textWriter;
    private ParagraphStyleWriter paragraphWriter;
    private StyleWriter defaultWriter;
    /**
     * Cache of header/footer entries filled and read by findHeaderFooter; each section-walking
     * pass empties it first so entries never carry over from another pass.
     */
    private CellRange[] pageMasters;
    /**
     * Length of pageMasters; every kind and border style used as an index in findHeaderFooter must
     * stay below it, or an ArrayIndexOutOfBoundsException follows.
     */
    private static int SLOT_COUNT;
    
    static {
        StylesWriter.SLOT_COUNT = ObjectUtil.identity(6);
    }
    
    /**
     * Opens the writer for /styles.xml and builds the helper writers on the same export context,
     * so they all share its state.
     */
    StylesWriter(final ExportContext context) throws Exception {
        this.context = context;
        this.xmlWriter = context.createXmlWriter("/styles.xml");
        this.pageMasters = new CellRange[StylesWriter.SLOT_COUNT];
        this.fontWriter = new FontFaceWriter(this.context);
        this.textWriter = new TextPropertiesWriter(this.context);
        this.paragraphWriter = new ParagraphStyleWriter(this.context);
        this.defaultWriter = new StyleWriter(this.context);
    }
    
    /**
     * The root must open before any child, and writeEndDocument must come last; writeStyles also
     * runs the header/footer pass of writeFontDecls before office:styles opens.
     */
    void write() throws Exception {
        this.xmlWriter.writeStylesRoot(this.context);
        this.fontWriter.write();
        this.writeStyles();
        this.writeAutomaticStyles();
        this.writeMasterStyles();
        this.xmlWriter.writeEndDocument();
    }
    
    /**
     * Inside office:styles the children appear in a fixed order: markers, dashes, gradients,
     * default styles, every named style with the note defaults, list styles, note configurations,
     * then line numbering.
     */
    private void writeStyles() throws Exception {
        this.writeFontDecls();
        this.context.setMode(2);
        this.xmlWriter.writeStartElement("office:styles");
        this.writeMarkers();
        this.writeDashes();
        this.writeGradients();
        this.writeDefaultStyles();
        this.writeTableStyles();
        this.writeListStyles();
        this.writeFootnotes();
        this.writeLineNumbering();
        this.xmlWriter.writeEndElement("office:styles");
    }
    
    /**
     * Writes no font declarations itself: under mode 5 and with an empty cache, it walks every
     * section, not only section starts, and emits header/footer content through writePageStyles.
     */
    private void writeFontDecls() throws Exception {
        this.context.setMode(5);
        this.clearPageMasters();
        ElementWrapper section = (ElementWrapper)this.context.getDocument().getFirstChild();
        while (section != null) {
            this.writePageStyles(section);
            section = (ElementWrapper)section.getNextSibling();
        }
    }
    
    /**
     * Reads everything from the first section's properties and writes nothing when key 2120 is
     * missing or zero; otherwise that value becomes the increment, e.g. 5 gives text:increment 5.
     */
    private void writeLineNumbering() {
        final DataStyle sectionStyle = this.context.getDocument().getFirstSection().getProperties();
        final Object numbering = sectionStyle.getObject(2120);
        if (numbering == null || (int)numbering == 0) {
            return;
        }
        final Object own = sectionStyle.getObject(2180);
        final Object alsoApply = sectionStyle.getObject(2110);
        this.xmlWriter.writeStartElement("text:linenumbering-configuration");
        this.xmlWriter.writeAttribute("text:number-lines", "true");
        this.xmlWriter.writeAttribute("text:increment", (Integer)numbering);
        this.xmlWriter.writeAttribute("text:offset", AttributeUtil.format(Integer.valueOf(sectionStyle.getLineNumberDistance())));
        // Only null is tested, so any value under key 2180 or key 2110, even zero or false, turns
        // on restart-on-page.
        if (own != null || alsoApply != null) {
            this.xmlWriter.writeAttribute("text:restart-on-page", "true");
        }
        this.xmlWriter.writeEndElement("text:linenumbering-configuration");
    }
    
    /**
     * Writes one draw:stroke-dash per entry in the context's list, in list order; each entry must
     * be a DashStyle, and its three length attributes go through writeLength.
     */
    private void writeDashes() {
        for (int i = 0; i < this.context.getStrokeDashes().size(); ++i) {
            final DashStyle stroke = (DashStyle)this.context.getStrokeDashes().get(i);
            this.xmlWriter.writeStartElement("draw:stroke-dash");
            this.xmlWriter.writeAttribute("draw:name", stroke.getName());
            this.xmlWriter.writeAttribute("draw:display-name", stroke.getDisplayName());
            this.xmlWriter.writeAttribute("draw:style", stroke.getStyle());
            this.xmlWriter.writeAttribute("draw:dots1", stroke.getDots1());
            this.writeLength("draw:dots1-length", stroke.getDots1Length());
            this.xmlWriter.writeAttribute("draw:dots2", stroke.getDots2());
            this.writeLength("draw:dots2-length", stroke.getDots2Length());
            this.writeLength("draw:distance", stroke.getDistance());
            this.xmlWriter.writeEndElement("draw:stroke-dash");
        }
    }
    
    /**
     * Writes length unchanged unless all three checks pass: the font table reports isOdf11, the
     * string has text, and it ends in a percent sign.
     */
    private void writeLength(final String name, final String length) {
        // Percentage lengths are converted to centimeters when the strict option is set.
        if (this.context.getFontTable().isOdf11() && Checks.hasText(length) && length.endsWith("%")) {
            // Every percent sign is stripped and the number divided by 10000, e.g. "50%" gives
            // 0.005, which is written followed by "cm".
            final String cmLength = NumberFormat2.formatDouble(NumberFormat2.parseDoubleOrZero(length.replace("%", "")) / 10000.0);
            this.xmlWriter.writeAttribute(name, StringUtils2.format("{0}cm", cmLength));
        }
        else {
            this.xmlWriter.writeAttribute(name, length);
        }
    }
    
    /**
     * Writes one empty draw:gradient per gradient in the context, passing attribute names and
     * values in pairs to writeEmptyElement.
     */
    private void writeGradients() {
        for (int i = 0; i < this.context.getGradients().size(); ++i) {
            final DrawingPageStyle gradient = (DrawingPageStyle)this.context.getGradients().get(i);
            this.xmlWriter.writeEmptyElement("draw:gradient", "draw:name", gradient.getName(), "draw:display-name", gradient.getDisplayName(), "draw:style", gradient.getFillStyle(), "draw:cx", gradient.getCx(), "draw:cy", gradient.getCy(), "draw:angle", gradient.getAngle(), "draw:border", gradient.getBorder(), "draw:start-color", gradient.getFillColor(), "draw:end-color", gradient.getGradientStartColor(), "draw:start-intensity", gradient.getGradientEndColor(), "draw:end-intensity", gradient.getTransparencyName());
        }
    }
    
    /**
     * Markers are written the same way, one empty draw:marker per entry.
     */
    private void writeMarkers() {
        for (int i = 0; i < this.context.getMarkers().size(); ++i) {
            final PresentationStyle marker = (PresentationStyle)this.context.getMarkers().get(i);
            this.xmlWriter.writeEmptyElement("draw:marker", "draw:name", marker.getName(), "draw:display-name", marker.getDisplayName(), "svg:viewBox", marker.getPresentationClass(), "svg:d", marker.getPageLayoutName());
        }
    }
    
    /**
     * The footnote configuration is always written before the endnote one, and both are written
     * even when the document has no notes.
     */
    private void writeFootnotes() throws Exception {
        this.writeNoteConfig(false);
        this.writeNoteConfig(true);
    }
    
    /**
     * Picks the endnote or footnote settings and writes one text:notes-configuration element from
     * them.
     */
    private void writeNoteConfig(final boolean isEndnote) throws Exception {
        final Context documentContext = this.context.getDocument();
        final FootnoteSettings settings = isEndnote ? documentContext.getEndnoteSettings() : documentContext.getFootnoteSettings();
        this.xmlWriter.writeStartElement("text:notes-configuration");
        this.xmlWriter.writeAttribute("text:note-class", isEndnote ? "endnote" : "footnote");
        this.xmlWriter.writeAttribute("style:num-format", FormatMappings.numberingStyleName(settings.getNumberFormat()));
        // start-value is written as getColumns() minus one and only when getColumns() is positive,
        // e.g. 3 writes "2"; 0 or less leaves the attribute out.
        if (settings.getColumns() > 0) {
            this.xmlWriter.writeAttribute("text:start-value", Integer.toString(settings.getColumns() - 1));
        }
        this.xmlWriter.writeAttribute("text:footnotes-position", FormatMappings.sectionScopeName(settings.getPosition()));
        this.xmlWriter.writeAttribute("text:start-numbering-at", FormatMappings.pageOrDocumentName(settings.getRestart()));
        // The citation style ids differ per note class, 38 and 29 for footnotes and 42 and 43 for
        // endnotes.
        this.writeCitationStyle("text:citation-style-name", isEndnote ? 42 : 38);
        this.writeCitationStyle("text:citation-body-style-name", isEndnote ? 43 : 29);
        this.xmlWriter.writeEndElement("text:notes-configuration");
    }
    
    /**
     * Leaves the attribute out when the collection lacks the style, so a name is looked up only
     * for ids it contains.
     */
    private void writeCitationStyle(final String attr, final int identity) throws Exception {
        final NodeCollection collection = this.context.getDocument().getStyles();
        if (collection.contains(identity)) {
            this.xmlWriter.writeAttribute(attr, FormatMappings.styleNameOf(collection.getByIdentifier(identity)));
        }
    }
    
    /**
     * For each list, the per-level text styles are written first, then the list style whose levels
     * refer to them by name.
     */
    private void writeListStyles() throws Exception {
        for (final Glyph list : this.context.getDocument().getLists()) {
            this.writeListLevels(list);
            this.writeListStyle(list);
        }
    }
    
    /**
     * Covers the nine levels 0 to 8; a level gets a text style only when it has character
     * properties and no picture bullet, named like "List4Level2" for list level 4 and index 2.
     */
    private void writeListLevels(final Glyph list) throws Exception {
        for (int i = 0; i < 9; ++i) {
            final ListLevelStyle level = list.getEffectiveOverride(i);
            if (level.getCharacterProps().size() > 0) {
                if (!level.hasPictureBullet()) {
                    this.defaultWriter.writeListLevelTextStyle(level, list, StringUtils2.format("List{0}Level{1}", list.getLevel(), i));
                }
            }
        }
    }
    
    private void writeListStyle(final Glyph list) throws Exception {
        this.xmlWriter.writeStartElement("text:list-style");
        // The list style name is LS followed by the list's getLevel(), e.g. LS4.
        this.xmlWriter.writeStyleName(StringUtils2.format("LS{0}", list.getLevel()));
        this.writeListLevelStyles(list);
        this.xmlWriter.writeEndElement("text:list-style");
    }
    
    private void writeListLevelStyles(final Glyph list) throws Exception {
        for (int i = 0; i < 9; ++i) {
            this.writeListLevel(list.getEffectiveOverride(i), list.getLevel(), i);
        }
    }
    
    /**
     * levelStyleName opens the level element and returns its tag, so it must run first:
     * text:level, the label properties and the text properties land inside that open element, and
     * the returned tag closes it. text:level is 1-based, so index 0 writes 1.
     */
    private void writeListLevel(final ListLevelStyle level, final int listIndex, final int levelIndex) throws Exception {
        final String styleName = this.levelStyleName(level, listIndex, levelIndex);
        this.xmlWriter.writeIntAttribute("text:level", levelIndex + 1);
        if (needsLabelProps(level)) {
            this.writeLabelProps(level);
        }
        // Picture-bullet levels never get text properties here, even when a style exists for their
        // character properties.
        if (this.textWriter.hasWrittenStyle(null, level.getCharacterProps()) && !level.hasPictureBullet()) {
            this.textWriter.writeTextProperties(false);
        }
        this.xmlWriter.writeEndElement(styleName);
    }
    
    /**
     * Picture bullets become image levels; every other level becomes a bullet or number level.
     */
    private String levelStyleName(final ListLevelStyle level, final int listIndex, final int levelIndex) throws Exception {
        return level.hasPictureBullet() ? this.writeImageBullet(level) : this.writeNumberLevel(level, listIndex, levelIndex);
    }
    
    /**
     * After the bullet or number element opens, links it to the List{listIndex}Level{levelIndex}
     * text style, the same name pattern writeListLevels uses, and adds the suffix and prefix taken
     * from the level's number format.
     */
    private String writeNumberLevel(final ListLevelStyle level, final int listIndex, final int levelIndex) {
        final String levelFormat = level.getNumberFormat();
        final String styleName = this.bulletOrNumberStyle(level, levelIndex, levelFormat);
        this.xmlWriter.writeAttribute("text:style-name", StringUtils2.format("List{0}Level{1}", listIndex, levelIndex));
        this.xmlWriter.writeAttribute("style:num-suffix", FormatMappings.suffixAfter(levelFormat, levelIndex));
        this.xmlWriter.writeAttribute("style:num-prefix", FormatMappings.leadingSegment(level, levelIndex));
        return styleName;
    }
    
    private String bulletOrNumberStyle(final ListLevelStyle level, final int levelIndex, final String levelFormat) {
        // Number style 23 selects a bullet element; any other value selects a number element.
        return (level.getNumberStyle() == 23) ? this.writeBulletStyle(level) : this.writeNumberStyle(level, levelIndex, levelFormat);
    }
    
    /**
     * num-format is left out when numberingStyleName maps the style to null, and start-value is
     * written only above 1, so a start of 1, 0 or less writes nothing.
     */
    private String writeNumberStyle(final ListLevelStyle level, final int levelIndex, final String levelFormat) {
        final String styleName = "text:list-level-style-number";
        this.xmlWriter.writeStartElement(styleName);
        if (FormatMappings.numberingStyleName(level.getNumberStyle()) != null) {
            this.xmlWriter.writeAttribute("style:num-format", FormatMappings.numberingStyleName(level.getNumberStyle()));
        }
        this.xmlWriter.writeAttribute("text:display-levels", FormatMappings.listNumberLabel(levelFormat, levelIndex));
        if (level.getStart() > 1) {
            this.xmlWriter.writeAttribute("text:start-value", Integer.toString(level.getStart()));
        }
        return styleName;
    }
    
    private String writeBulletStyle(final ListLevelStyle level) {
        final String styleName = "text:list-level-style-bullet";
        this.xmlWriter.writeStartElement(styleName);
        this.xmlWriter.writeAttribute("text:bullet-char", this.bulletChar(level));
        return styleName;
    }
    
    private String writeImageBullet(final ListLevelStyle level) throws Exception {
        final String styleName = "text:list-level-style-image";
        this.xmlWriter.writeStartElement(styleName);
        // The image handler writes the bullet picture into the image element just opened.
        new ImageHandler(this.context).writeImage(styleName, level.getPictureBullet());
        return styleName;
    }
    
    /**
     * Uses only the first char of the filtered number format; when filtering leaves no text, a
     * single space is written instead.
     */
    private String bulletChar(final ListLevelStyle level) {
        final String bullet = this.xmlWriter.filterText(level.getNumberFormat());
        return Checks.hasText(bullet) ? bullet.substring(0, 1) : " ";
    }
    
    /**
     * True when either indent is non-zero, the alignment is not 0, or a picture bullet is present;
     * otherwise writeListLevel writes no list-level-properties element.
     */
    private static boolean needsLabelProps(final ListLevelStyle level) {
        return !MathUtil.isZero(level.getTotalIndent()) || !MathUtil.isZero(level.getLeadingIndent()) || level.getAlignment() != 0 || level.hasPictureBullet();
    }
    
    private void writeLabelProps(final ListLevelStyle level) {
        this.xmlWriter.writeStartElement("style:list-level-properties");
        // gap is the leading indent minus the total indent, e.g. leading 36 and total 18 give 18.
        final String gap = AttributeUtil.formatPoints(level.getLeadingIndent() - level.getTotalIndent());
        // Alignment 2 writes the leading indent as label width and gap as label distance; any
        // other alignment writes the total indent as space-before and gap as label width.
        if (level.getAlignment() == 2) {
            this.xmlWriter.writeAttribute("text:min-label-width", AttributeUtil.formatPoints(level.getLeadingIndent()));
            this.xmlWriter.writeAttribute("text:min-label-distance", gap);
        }
        else {
            this.xmlWriter.writeAttribute("text:space-before", AttributeUtil.formatPoints(level.getTotalIndent()));
            this.xmlWriter.writeAttribute("text:min-label-width", gap);
        }
        this.xmlWriter.writeAttribute("fo:text-align", FormatMappings.anchorName(level.getAlignment()));
        this.writeImageSize(level);
        // Trailing character 2 switches to label-alignment mode and adds a nested element whose
        // margin and indent come from getSpaceBefore and getSpaceAfter of the level's paragraph
        // properties.
        if (level.getTrailingCharacter() == 2) {
            this.xmlWriter.writeAttribute("text:list-level-position-and-space-mode", "label-alignment");
            this.xmlWriter.writeStartElement("style:list-level-label-alignment");
            this.xmlWriter.writeAttribute("text:label-followed-by", FormatMappings.tabSuffixName(level.getTrailingCharacter()));
            this.xmlWriter.writeAttribute("fo:margin-left", AttributeUtil.format(Integer.valueOf(level.getParagraphProps().getSpaceBefore())));
            this.xmlWriter.writeAttribute("fo:text-indent", AttributeUtil.format(Integer.valueOf(level.getParagraphProps().getSpaceAfter())));
            this.xmlWriter.writeEndElement("style:list-level-label-alignment");
        }
        this.xmlWriter.writeEndElement("style:list-level-properties");
    }
    
    /**
     * Writes a size only for picture bullets; the picture size is one packed value whose high
     * float is taken as height and low float as width.
     */
    private void writeImageSize(final ListLevelStyle level) {
        if (!level.hasPictureBullet()) {
            return;
        }
        final double lineHeight = level.getCharacterProps().getFontSize();
        double imageHeight = FloatPairBits.highFloat(level.getPictureBullet().getSize());
        double imageWidth = FloatPairBits.lowFloat(level.getPictureBullet().getSize());
        // Scale the picture down so it is no taller than the line.
        if (lineHeight < imageHeight) {
            imageWidth *= lineHeight / imageHeight;
            imageHeight = lineHeight;
        }
        this.xmlWriter.writeAttribute("fo:width", AttributeUtil.formatPoints(imageWidth));
        this.xmlWriter.writeAttribute("fo:height", AttributeUtil.formatPoints(imageHeight));
    }
    
    private void writeDefaultStyles() throws Exception {
        this.writeDefaultParagraph();
        this.writeDefaultTable();
    }
    
    /**
     * The default paragraph style comes from the style with identifier 0: paragraph properties
     * with the collection's default paragraph format, then text properties with its default font.
     */
    private void writeDefaultParagraph() throws Exception {
        final NodeCollection collection = this.context.getDocument().getStyles();
        final ListNode2 paragraphStyle = collection.getByIdentifier(0);
        this.defaultWriter.writeDefaultStyleStart("paragraph");
        this.paragraphWriter.writeParagraphWithOptions(paragraphStyle, collection.getDefaultParagraphFormat(), true);
        this.textWriter.writeStyle(paragraphStyle, collection.getDefaultFont(), true);
        this.xmlWriter.writeEndElement("style:default-style");
    }
    
    /**
     * The default table style carries only a collapsing border model.
     */
    private void writeDefaultTable() {
        this.defaultWriter.writeDefaultStyleStart("table");
        this.xmlWriter.writeGroup("style:table-properties", "table:border-model", "collapsing");
        this.xmlWriter.writeEndElement("style:default-style");
    }
    
    /**
     * Writes every style in the collection, not only table styles, then ids 38 and 42 when they
     * are missing and the document has footnotes or endnotes respectively.
     */
    private void writeTableStyles() throws Exception {
        final NodeCollection collection = this.context.getDocument().getStyles();
        for (int i = 0; i < collection.size(); ++i) {
            this.defaultWriter.writeStyle(collection.get(i));
        }
        this.writeDefaultStyleIf(collection, 38, this.context.hasFootnotes());
        this.writeDefaultStyleIf(collection, 42, this.context.hasEndnotes());
    }
    
    private void writeDefaultStyleIf(final NodeCollection collection, final int index, final boolean export) throws Exception {
        if (!collection.contains(index) && export) {
            this.defaultWriter.writeStyle(collection.getByIdentifier(index));
        }
    }
    
    /**
     * Counters are reset both before and after this pass, and the cache is emptied first.
     * FieldImporter.prepare runs once after office:automatic-styles opens, before any section is
     * written.
     */
    private void writeAutomaticStyles() throws Exception {
        this.context.setMode(3);
        this.context.resetCounters();
        this.clearPageMasters();
        ElementWrapper section = (ElementWrapper)this.context.getDocument().getFirstChild();
        this.xmlWriter.writeStartElement("office:automatic-styles");
        new FieldImporter(this.context).prepare();
        while (section != null) {
            // Only the first section and sections whose section start is 2 get a page layout and
            // header/footer output.
            if (section.getProperties().getSectionStart() == 2 || section.isFirstChild()) {
                this.writePageLayout(section);
                this.writePageStyles(section);
            }
            section = (ElementWrapper)section.getNextSibling();
        }
        this.xmlWriter.writeEndElement("office:automatic-styles");
        this.context.resetCounters();
    }
    
    /**
     * With a different first page, first-page headers and footers are emitted before the primary
     * ones; otherwise only the primary ones are.
     */
    private void writePageStyles(final ElementWrapper section) throws Exception {
        if (section.getProperties().hasDifferentFirstPage()) {
            this.writeHeaderFooters(section, false);
        }
        this.writeHeaderFooters(section, true);
    }
    
    /**
     * The layout is named pm plus the section's index plus one, e.g. pm1 for the first section.
     * header-style and footer-style are added only when a primary header or footer resolves,
     * possibly one cached from an earlier section.
     */
    private void writePageLayout(final ElementWrapper section) throws Exception {
        this.xmlWriter.writeStartElement("style:page-layout");
        this.xmlWriter.writeAttribute("style:name", this.pageLayoutName(section));
        this.writePageLayoutProps(section);
        if (this.findHeaderFooter(section, HeaderFooterType.HEADER_PRIMARY) != null) {
            this.writeHeaderFooter(section, true);
        }
        if (this.findHeaderFooter(section, HeaderFooterType.FOOTER_PRIMARY) != null) {
            this.writeHeaderFooter(section, false);
        }
        this.xmlWriter.writeEndElement("style:page-layout");
    }
    
    /**
     * Does nothing for a section that is neither first nor has section start 2.
     */
    private void writeMasterPageNext(final ElementWrapper section, final String style) throws Exception {
        if (section.getProperties().getSectionStart() != 2 && !section.isFirstChild()) {
            return;
        }
        this.context.setMode(4);
        final boolean useHeadersFooters = section.getProperties().hasDifferentFirstPage();
        final String firstStyle = (style == null) ? StyleWriter.masterPageName(this.context, section) : style;
        final String nextStyle = StringUtils2.format("MasterPageNext{0}", this.context.getDocument().getSections().indexOf(section));
        // With a different first page, two master pages are chained: firstStyle points through
        // next-style-name to MasterPageNext{index}, e.g. MasterPageNext1 for the second section,
        // which then carries the primary headers and footers. Otherwise a single page named
        // firstStyle carries them and has no next style.
        if (useHeadersFooters) {
            this.writeMasterPageBody(section, firstStyle, nextStyle, false);
        }
        this.writeMasterPageBody(section, useHeadersFooters ? nextStyle : firstStyle, null, true);
    }
    
    private void writeMasterPageBody(final ElementWrapper section, final String style, final String nextStyle, final boolean writeHeadersFooters) throws Exception {
        this.xmlWriter.writeStartElement("style:master-page");
        this.xmlWriter.writeStyleName(style);
        this.xmlWriter.writeAttribute("style:page-layout-name", this.pageLayoutName(section));
        this.xmlWriter.writeAttribute("style:next-style-name", nextStyle);
        // A master page named Endnote gets no header or footer content.
        if (!"Endnote".equals(style)) {
            this.writeHeaderFooters(section, writeHeadersFooters);
        }
        this.xmlWriter.writeEndElement("style:master-page");
    }
    
    /**
     * Writes a header-style or footer-style element whose only properties are a minimum height,
     * the difference of two section measures, and dynamic spacing turned on.
     */
    private void writeHeaderFooter(final ElementWrapper section, final boolean headerFormat) {
        final String elementName = headerFormat ? "style:header-style" : "style:footer-style";
        final DataStyle style = section.getProperties();
        this.xmlWriter.writeStartElement(elementName);
        this.xmlWriter.writeStartElement("style:header-footer-properties");
        if (headerFormat) {
            this.xmlWriter.writeAttribute("fo:min-height", AttributeUtil.format(Integer.valueOf(style.getPageMarginRight() - style.getLineNumberStep())));
        }
        else {
            this.xmlWriter.writeAttribute("fo:min-height", AttributeUtil.format(Integer.valueOf(style.getHeaderOffset() - style.getLineNumberRestart())));
        }
        this.xmlWriter.writeAttribute("style:dynamic-spacing", "true");
        this.xmlWriter.writeEndElement("style:header-footer-properties");
        this.xmlWriter.writeEndElement(elementName);
    }
    
    /**
     * Writes a master page for each qualifying section under a freshly emptied cache. With
     * endnotes, the last section is written again as an Endnote master page, which
     * writeMasterPageNext still drops unless that section is first or has section start 2.
     */
    private void writeMasterStyles() throws Exception {
        final Context context = this.context.getDocument();
        this.clearPageMasters();
        this.xmlWriter.writeStartElement("office:master-styles");
        for (ElementWrapper section = (ElementWrapper)context.getFirstChild(); section != null; section = (ElementWrapper)section.getNextSibling()) {
            this.writeMasterPage(section);
        }
        if (this.context.hasEndnotes()) {
            this.writeMasterPageNext(context.getLastSection(), "Endnote");
        }
        this.xmlWriter.writeEndElement("office:master-styles");
    }
    
    private void writeMasterPage(final ElementWrapper section) throws Exception {
        this.writeMasterPageNext(section, null);
    }
    
    /**
     * true picks the primary header and footer kinds, false the first-page kinds; the even kinds
     * are added in both cases whenever the document settings ask for even and odd headers.
     */
    private void writeHeaderFooters(final ElementWrapper section, final boolean firstPageObjects) throws Exception {
        this.writeHeaderFooterFor(section, firstPageObjects ? HeaderFooterType.HEADER_PRIMARY : HeaderFooterType.HEADER_FIRST);
        this.writeHeaderFooterFor(section, firstPageObjects ? HeaderFooterType.FOOTER_PRIMARY : HeaderFooterType.FOOTER_FIRST);
        if (section.getDocument().getSettings().evenAndOddHeaders) {
            this.writeHeaderFooterFor(section, HeaderFooterType.HEADER_EVEN);
            this.writeHeaderFooterFor(section, HeaderFooterType.FOOTER_EVEN);
        }
    }
    
    private void writeHeaderFooterFor(final ElementWrapper section, final int kind) throws Exception {
        final CellRange headerFooter = this.findHeaderFooter(section, kind);
        // A resolved entry writes itself by accepting the export context.
        if (headerFooter != null) {
            headerFooter.accept(this.context);
        }
    }
    
    private CellRange findHeaderFooter(final ElementWrapper section, final int kind) {
        // A section without its own header/footer of this kind reuses the last one seen.
        CellRange headerFooter = section.getHeadersFooters().findByStyle(kind);
        // A found entry is cached and returned only when hasContent() is false, under its
        // getBorderStyle() slot. When none is found or it has content, the slot for kind is
        // returned instead, which is null if nothing was cached there in this pass.
        if (headerFooter != null && !headerFooter.hasContent()) {
            this.pageMasters[headerFooter.getBorderStyle()] = headerFooter;
        }
        else {
            headerFooter = this.pageMasters[kind];
        }
        return headerFooter;
    }
    
    private void clearPageMasters() {
        Arrays.fill(this.pageMasters, 0, this.pageMasters.length, null);
    }
    
    private String pageLayoutName(final ElementWrapper section) {
        return StringUtils2.format("pm{0}", this.context.getDocument().getSections().indexOf(section) + 1);
    }
    
    /**
     * readAttributes runs before page-layout-properties opens, and its result decides whether
     * writeColumns runs after the page format. A background image follows when the document has
     * one and the page setup displays background shapes.
     */
    private void writePageLayoutProps(final ElementWrapper section) throws Exception {
        final Context documentContext = this.context.getDocument();
        final SectionStyleWriter sectionWriter = new SectionStyleWriter(this.context);
        final SectionProperties columns = sectionWriter.readAttributes(section.getProperties());
        this.xmlWriter.writeStartElement("style:page-layout-properties");
        this.writePageFormat(section);
        if (needsBackgroundCopy(columns, section)) {
            sectionWriter.writeColumns();
        }
        if (documentContext.getBackground() != null && documentContext.getPageSetup().languageSettings.isDisplayBackgroundShape()) {
            new ImageHandler(this.context).writeImage("style:background-image", documentContext.getBackground());
        }
        this.xmlWriter.writeEndElement("style:page-layout-properties");
    }
    
    /**
     * True only when the section yields at least one column, the document has exactly one section
     * and the compatibility layout flags are unset.
     */
    private static boolean needsBackgroundCopy(final SectionProperties columns, final ElementWrapper section) {
        final Context documentContext = (Context) section.getDocument();
        return columns.columnCount > 0 && documentContext.getSections().getCount() == 1 && !documentContext.getCompatibilityOptions().layoutFlags.isSet();
    }
    
    /**
     * Writes the page format in a fixed order: orientation, size, writing mode and number format,
     * then the background color when allowed, then margins and borders through writeBorders.
     */
    private void writePageFormat(final ElementWrapper section) throws Exception {
        final Context documentContext = this.context.getDocument();
        final LanguageSettings settings = documentContext.getPageSetup().languageSettings;
        final Color backgroundColor = documentContext.getBackgroundColor();
        final PageFormat result = this.readPageFormat(section);
        this.xmlWriter.writeAttribute("style:print-orientation", result.printOrientation);
        this.xmlWriter.writeAttribute("fo:page-width", result.pageWidth);
        this.xmlWriter.writeAttribute("fo:page-height", result.pageHeight);
        this.xmlWriter.writeAttribute("style:writing-mode", result.writingMode);
        this.xmlWriter.writeAttribute("style:num-format", result.numFormat);
        if (hasBackgroundColor(backgroundColor, settings)) {
            this.xmlWriter.writeAttribute("fo:background-color", AttributeUtil.format(new ArgbColor(backgroundColor.getRGB())));
        }
        result.margins.writeBorders(this.xmlWriter);
    }
    
    /**
     * Needs a non-transparent color and either background shapes shown or view type 5.
     */
    private static boolean hasBackgroundColor(final Color backgroundColor, final LanguageSettings settings) {
        return !Colors.isTransparent(backgroundColor) && (settings.isDisplayBackgroundShape() || settings.getViewType() == 5);
    }
    
    /**
     * Builds a PageFormat from the section's property keys: margins start from defaults, each
     * non-null value whose key matches a case overwrites its field, and any other key is ignored.
     * Iteration follows the collection's order, so when keys 2450 and 2440 are both present the
     * later one decides the writing mode.
     */
    private PageFormat readPageFormat(final ElementWrapper section) throws Exception {
        final ElementContainer attributes = (ElementContainer)section.getProperties().copyAttributes();
        final PageFormat result = new PageFormat();
        final CellBorders2 border = result.margins;
        setDefaultMeasures(border);
        for (int i = 0; i < attributes.size(); ++i) {
            final int property = attributes.keyAt(i);
            final Object value = attributes.valueAt(i);
            if (value != null) {
                switch (property) {
                    case 2010: {
                        final String numberStyle = FormatMappings.numberingStyleName((int)value);
                        // A mapping result of "1" leaves numFormat unset.
                        if (!"1".equals(numberStyle)) {
                            result.numFormat = numberStyle;
                            break;
                        }
                        break;
                    }
                    case 2260: {
                        result.pageWidth = AttributeUtil.format(value);
                        break;
                    }
                    case 2270: {
                        result.pageHeight = AttributeUtil.format(value);
                        break;
                    }
                    case 2210: {
                        result.printOrientation = FormatMappings.pageOrientationName((Integer)value);
                        break;
                    }
                    case 2450: {
                        result.writingMode = (((boolean)value) ? "rl-tb" : "lr-tb");
                        break;
                    }
                    case 2440: {
                        applyWritingMode(value, result);
                        break;
                    }
                    case 2280: {
                        // Margins and distances arrive as integers and are converted to
                        // centimeters.
                        border.left.margin = AttributeUtil.toCentimeters((int)value);
                        break;
                    }
                    case 2290: {
                        border.right.margin = AttributeUtil.toCentimeters((int)value);
                        break;
                    }
                    case 2300: {
                        border.top.margin = AttributeUtil.toCentimeters((int)value);
                        break;
                    }
                    case 2310: {
                        border.bottom.margin = AttributeUtil.toCentimeters((int)value);
                        break;
                    }
                    case 2320: {
                        border.top.distance = AttributeUtil.toCentimeters((int)value);
                        break;
                    }
                    case 2330: {
                        border.bottom.distance = AttributeUtil.toCentimeters((int)value);
                        break;
                    }
                    case 2130: {
                        border.top.widthProperty = (LineFormat2)value;
                        break;
                    }
                    case 2140: {
                        border.left.widthProperty = (LineFormat2)value;
                        break;
                    }
                    case 2150: {
                        border.bottom.widthProperty = (LineFormat2)value;
                        break;
                    }
                    case 2160: {
                        border.right.widthProperty = (LineFormat2)value;
                        break;
                    }
                    case 2240: {
                        // Only the value 1 sets inherited; any other number clears it.
                        border.inherited = ((int)value == 1);
                        break;
                    }
                }
            }
        }
        // Header/footer flags must be set before applyMeasures, which reads them along with each
        // side's width property.
        this.resetPageFlags(section, border);
        border.resolveBorders(true, true);
        applyMeasures(border.top);
        applyMeasures(border.bottom);
        // When no key 2210 value was read, the orientation falls back to the value
        // DataStyle.getSprmValue reports for that key.
        if (result.printOrientation == null) {
            result.printOrientation = FormatMappings.pageOrientationName((Integer)DataStyle.getSprmValue(2210));
        }
        return result;
    }
    
    /**
     * Left and right are marked as having no header or footer; top and bottom are marked when a
     * primary header or footer resolves. Each lookup here can also fill the cache.
     */
    private void resetPageFlags(final ElementWrapper section, final CellBorders2 border) {
        border.left.hasHeaderFooter = false;
        border.right.hasHeaderFooter = false;
        if (this.findHeaderFooter(section, HeaderFooterType.HEADER_PRIMARY) != null) {
            border.top.hasHeaderFooter = true;
        }
        if (this.findHeaderFooter(section, HeaderFooterType.FOOTER_PRIMARY) != null) {
            border.bottom.hasHeaderFooter = true;
        }
    }
    
    /**
     * Formats the distance only for a side that has a header or footer, a distance that is not NaN
     * and no border width property; otherwise formattedDistance stays as it was.
     */
    private void applyMeasures(final BorderSide props) {
        if (!props.hasHeaderFooter || Double.isNaN(props.distance) || props.widthProperty != null) {
            return;
        }
        props.formattedDistance = AttributeUtil.formatCentimeters(props.distance);
    }
    
    /**
     * Only mode 1 and mode 3 change the result; any other value keeps the writing mode already
     * set, possibly one set from key 2450.
     */
    private static void applyWritingMode(final Object rawMode, final PageFormat result) {
        final int mode = (int)rawMode;
        if (mode == 1) {
            result.writingMode = "tb-rl";
        }
        if (mode == 3) {
            result.writingMode = "rl-tb";
        }
    }
    
    /**
     * Default margins in centimeters, kept when the section has no margin keys: left 3.0, right
     * 1.499, top and bottom 2.0.
     */
    private static void setDefaultMeasures(final CellBorders2 target) {
        target.right.margin = 1.499;
        target.left.margin = 3.0;
        target.top.margin = 2.0;
        target.bottom.margin = 2.0;
    }
}
