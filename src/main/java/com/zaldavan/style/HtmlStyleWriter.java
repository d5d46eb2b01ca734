/*
 * Turns document formatting into CSS for HTML export. As the exporter visits sections, runs,
 * paragraphs, images and cells, each hook builds a StyleDeclaration and writes class and style
 * attributes through getBodyWriter. createStyle stores the paragraph style's font size in
 * mBaseFontSize, which the following writeBlockContent calls compare run sizes against.
 * setListInfo must supply the list-id set that writeBlockContent reads for list paragraphs.
 * getExtraElements builds the shared style-sheet rules: a background and defaults rule for body, a
 * rule for the collected tag names, one for li/table, and one per style, ordered by sortElements.
 * Class names and aliases come from a ClassNameMap built once from the document styles.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;

import imaging.ArgbColor;
import imaging.Checks;
import imaging.KeyedObjectSet;
import imaging.ListUtils;
import imaging.MathUtil;
import java.util.LinkedHashSet;
import imaging.StringUtils2;
import imaging.TextBuilders;

/**
 * Common logic for the inline and external styles.
 */
class HtmlStyleWriter extends ElementExporter {
    /**
     * The class-name map is built once from the document styles; every class attribute and
     * selector written later comes from it.
     */
    HtmlStyleWriter(Context doc, boolean exportTempDir, DocumentExportSource source,
                    ColorLookup writer, HtmlWriter savedStyles, ExportListener listener,
                    NodeFilter filter)
            throws Exception {
        super(doc, exportTempDir, source, savedStyles, listener, writer, filter);
        mContext = doc;
        mClassNames = new ClassNameMap(mContext.getStyles());
    }

    /**
     * Must be set before runs in list paragraphs are written; writeBlockContent checks a
     * paragraph's list id against this set.
     */
    void setListInfo(java.util.Set listInfo) {
        mListInfo = listInfo;
    }

    @Override
    void startSection(ElementWrapper item) {
        // The superclass opens the section first, so the style attribute lands on the element it
        // just started.
        super.startSection(item);

        // Element style; may be completed with style info taken from other places.
        StyleDeclaration ruleSet = new StyleDeclaration();
        // The third argument is true only for a non-continuous section when the metadata export
        // option is on.
        applyWritingMode(item.getShape(), ruleSet, !item.isContinuous() && getOptions().isExportMetadata());
        writeStyleAttribute(ruleSet);
    }

    @Override
    void writeBlockContent(CharacterFormat chp, int section, int ruleIndex, StyleDeclaration ae) throws Exception {
        // Style index 10 gets no class attribute. Any other index is mapped through the class-name
        // map, and nothing is written when the map returns null.
        int class_number = chp.getStyleIndex();
        if (class_number != 10) {
            String className = mClassNames.getClassName(class_number);
            if (className != null)
                getBodyWriter().attribute("class", className);
        }

        // Stays null unless the run's element is a TextElement2, whose parent is taken as its
        // paragraph.
        Document3 paragraphStyle = null;
        // Paragraph style of the parent text element, if any.
        if (chp.getDocumentElement() instanceof TextElement2)
            paragraphStyle = (Document3) ((TextElement2) chp.getDocumentElement()).getParent();

        // Build a new rule set.
        StyleDeclaration formatStyle = new StyleDeclaration();
        // Declarations passed in are the starting point; every later write adds to or overrides
        // this set.
        if (ae != null)
            formatStyle.addAll(ae);

        // A run in a list paragraph whose list id is in mListInfo gets only font properties. The
        // formatting and the section-specific color and size rules below are skipped for it.
        boolean listFont = paragraphStyle != null && paragraphStyle.isListItem() &&
                mListInfo.contains(paragraphStyle.getListFormat().getListId());
        if (listFont) {
            FontStyleWriter.writeFontProperties(formatStyle, chp, section, ruleIndex, null, getFontResolver());
        }
        else {
            StyleBuilder.writeFormatting(chp.getDocumentElement(), formatStyle, section, true, true, ruleIndex,
                    getRootNode(), getFontResolver(), mContext.getLayout());

            // Write the rest of the rules
            switch (section) {
                // Background color: the highlight, run key 20 (getHighlightColorValue)
                case 0: {
                    // The background is written only when the highlight differs from the color at
                    // key 160 of the run's element, as read by getInheritedColor.
                    if (!Checks.areEqual(chp.getHighlightColorValue(), getInheritedColor(chp.getDocumentElement())))
                        StyleBuilder.writeBackgroundColor(formatStyle, chp.getHighlightColorValue(), getRootNode());
                    break;
                }
                // Foreground color
                case 1: {
                    if (!Checks.areEqual(chp.getColorValue(), getInheritedColor(chp.getDocumentElement())))
                        StyleBuilder.writeColor(formatStyle, chp.getColorValue(), getRootNode());
                    break;
                }
                // Font information
                case 2: {
                    // Write the font size only when it differs from the default one.
                    if (!MathUtil.isApproximatelyEqual(chp.getFontSize(), chp.getBaseFontSize()))
                        formatStyle.putLength("font-size", chp.getFontSize(), 4);

                    // Bold and italic are written only when they differ from the base values, and
                    // then explicitly in both directions. A non-bold run over a bold base gets
                    // font-weight: normal.
                    if (chp.isBold() != chp.isBaseBold()) {
                        formatStyle.putKeyword("font-weight", chp.isBold() ? "bold" : "normal");
                    }

                    if (chp.isItalic() != chp.isBaseItalic()) {
                        formatStyle.putKeyword("font-style", chp.isItalic() ? "italic" : "normal");
                    }

                    // Write the font color.
                    if (!Checks.areEqual(chp.getColorValue(), getInheritedColor(chp.getDocumentElement())))
                        StyleBuilder.writeColor(formatStyle, chp.getFontColor(), getRootNode());
                }
            }
        }

        // If no font size was written, compare the size with the base font size.
        if (!MathUtil.isZero(mBaseFontSize) && formatStyle.getValue("font-size") == null) {
            // Fallback when nothing set font-size. Section 2 compares the run's own size, other
            // sections the run's base size. With base 12, a section-0 run whose base size is 14
            // gets font-size 14.
            double size = (section == 2) ? chp.getFontSize() : chp.getBaseFontSize();
            if (!MathUtil.isApproximatelyEqual(size, mBaseFontSize)) {
                formatStyle.put("font-size",
                        CssPropertyValue.length(size, 4));
            }
        }

        // If no color was written, compare the color with the default one.
        if (getLastColor() != null && formatStyle.getValue("color") == null) {
            // Same fallback for color: with a last color known and no color declared, the run's
            // color is written when it is not the same color.
            ArgbColor color = chp.getColorValue();
            if (!ArgbColor.sameColor(color, getLastColor()))
                formatStyle.put("color", CssPropertyValue.fromColor(color));
        }

        // Runs after both fallbacks, so it sees the final declaration set.
        applyFontSizeOnce(formatStyle);

        // Write the inline style if it is not empty.
        String rule = formatStyle.toCss(getOptions().isPrettyPrint());
        // An empty CSS string writes no style attribute at all.
        if (!StringUtils2.equals(rule, ""))
            getBodyWriter().attribute("style", rule);
    }

    /**
     * Writes the class and the formatting of a paragraph.
     *
     * @param paragraph
     * @param listLeftIndent
     * @throws Exception
     */
    @Override
    void writeShape(Block2 paragraph, double listLeftIndent) throws Exception {
        // The class attribute needs the class-name export option and a style identifier other than
        // 105; an empty class name is skipped.
        if (getOptions().isClassNameExported()) {
            if (paragraph.getStyleIdentifier() != 105) {
                String className = mClassNames.getClassName(paragraph.getStyle().getIndexValue());
                if (!StringUtils2.isEmpty(className))
                    getBodyWriter().attribute("class", className);
            }
        }

        // listLeftIndent is passed through to the table-style builder together with the table
        // style option.
        StyleDeclaration tableStyle = TableCssWriter.buildTableStyle(paragraph, listLeftIndent, getOptions().getTableStyleOption());
        writeStyleAttribute(tableStyle);
    }

    /**
     * Writes the formatting of a table.
     *
     * @param table
     */
    @Override
    void writeImage(FieldNode3 table) {
        // Despite the parameter name, this handles the image hook; its style comes from the node's
        // properties.
        StyleDeclaration tableStyle = TableCssWriter.buildImageStyle(table.getProperties());
        writeStyleAttribute(tableStyle);
    }

    /**
     * Writes the formatting of a table cell.
     *
     * @param cell
     * @throws Exception
     */
    @Override
    void writeField(CellState cell) throws Exception {
        StyleDeclaration cellStyle = TableCssWriter.buildCellStyle(cell, getOptions().getTableStyleOption());
        writeStyleAttribute(cellStyle);
    }

    @Override
    void finishBody() {
    }

    /**
     * Builds the CSS style for a paragraph style.
     *
     * @param style
     * @param run
     * @param rendering
     */
    @Override
    protected StyleDeclaration createStyle(Document3 style, CharacterRun run, int rendering) throws Exception {
        // getLineMetrics fills the three single-element arrays as out parameters; the initial
        // zeros and false are overwritten or kept as defaults.
        double fontSize = 0;
        double lineSpacing = 0;
        int lineSpacingRule = 0;
        double[] refFontSize = { fontSize };
        double[] refLineSpacing = { lineSpacing };
        boolean[] refSpacingExactly = { false };
        style.getLineMetrics(refFontSize, refLineSpacing, refSpacingExactly);
        fontSize = refFontSize[0];
        lineSpacing = refLineSpacing[0];
        boolean spacingExactly = refSpacingExactly[0];

        StyleDeclaration ae = StyleBuilder.buildStyle(style, true, lineSpacing, spacingExactly,
                getOptions().getFontOption(), FontInfoResolver.collapsesWithPrevious(style),
                FontInfoResolver.collapsesWithNext(style), rendering,
                CssHelper.layoutCodeOf(style), mContext.getSettings());

        // Remember the font size of the style as the base font size.
        CssPropertyValue value = ae.getValue("font-size");
        // The style's font-size, converted with unit 4, becomes the base. With no font-size it is
        // 0, which disables the font-size fallback in writeBlockContent.
        mBaseFontSize = (value == null) ? 0 : value.toUnit(4);

        Document3 styleForWriting = null;

        int styleIndex = style.getParagraphFormat().getStyleIndex();
        // Index 0 leaves styleForWriting null. Indices 1 to 6 pass the style on without a class
        // attribute, and only indices above 6 also write one.
        if (styleIndex != 0) {
            if (styleIndex > 6) {
                getBodyWriter().attribute("class", mClassNames.getClassName(styleIndex));
            }
            styleForWriting = style;
        }

        applyFontScale(ae, styleForWriting, false);
        return ae;
    }

    @Override
    protected RuleFormatter[] getExtraElements() throws Exception {
        // Starts from the superclass's rules; everything below is appended after them.
        ArrayList rules = ListUtils.fromArray(super.getExtraElements());

        NodeCollection lists = mContext.getStyles();
        //Reuse these objects for every list style
        CharacterRun fontRun = new CharacterRun();
        BorderProperties borderProps = new BorderProperties();
        // Both collections start from the document defaults, and style 0 of the collection is
        // applied on top. Together they form the body rule.
        lists.getDefaultParagraphProps().copyWithDefaults(fontRun, true);
        lists.getDefaultCharProps().copyWithDefaults(borderProps, true);

        ListNode2 any = lists.get(0, true);
        any.applyParagraphProps(fontRun, 2);
        any.applyCharProps(borderProps, 0);

        BorderProperties margins = new BorderProperties();

        // Captures the default values of keys 190 and 60, which list styles are seeded with inside
        // the loop.
        copyProperties(marginPropertyIds, borderProps, margins);

        //Split the font properties only when there are any
        CharacterRun body = null, table = null;
        // Copying the trailing ids into table must happen before the move. moveProperties removes
        // 1200 and 1220 from fontRun, so the table rule would otherwise lose them. The moved ids
        // go to the tag-list rule rather than the body rule.
        if (fontRun.size() > 0) {
            body = new CharacterRun();
            table = new CharacterRun();
            copyProperties(trailingPropertyIds, fontRun, table);
            moveProperties(leadingPropertyIds, fontRun, body);
        }

        // The background rule, when there is one, is added before the body defaults rule.
        StyleDeclaration listStyle = createBackground();
        if (listStyle != null)
            ListUtils.addAndGetIndex(rules, new RuleFormatter("body", listStyle));

        // Whether a body rule was actually added is passed as the paragraph flag to the next two
        // rules.
        boolean hasBody = addSection(rules, "body", fontRun, borderProps, false);

        addSection(rules, buildSelectorList(lists), body, null, hasBody);

        String selectorName = getListTableSelector(mContext);
        // An empty selector, meaning no lists and no tables, adds no rule.
        if (Checks.hasText(selectorName))
            addSection(rules, selectorName, table, null, hasBody);

        //The rest of the list -- specific elements.
        ArrayList elements = sortElements(lists);
        for (Iterator it = elements.iterator(); it.hasNext();)
        {
            ListNode2 ns = (ListNode2)it.next();

            //Clear the formatting left from the previous style.
            if (fontRun.size() != 0)
                fontRun.clear();
            // Both collections are reused, so each iteration empties them first. List styles then
            // start from the default margins captured before the loop.
            if (borderProps.size() != 0)
                borderProps.clear();

            if (StyleIds.isListStyle(ns))
                margins.copyTo((PropertyCollection) borderProps);

            ns.applyParagraphProps(fontRun, 2);
            ns.applyCharProps(borderProps, 0);

            // Type 3 styles get an empty rule, added directly because addSection would drop an
            // empty one. This needs the class-name option and a builtin index other than 105.
            if (ns.getType() == 3)
            {
                if (getOptions().isClassNameExported())
                    if (ns.getBuiltinIndex() != 105)
                        ListUtils.addAndGetIndex(rules, new RuleFormatter(buildSelector(ns), new StyleDeclaration()));
            }
            else
                addSection(rules, buildSelector(ns), fontRun, borderProps, true);
        }

        // Rules are returned in insertion order: superclass rules, body, tag list, li/table, then
        // the sorted styles.
        return (RuleFormatter[])ListUtils.toTypedArray(rules, RuleFormatter.class);
    }

    private boolean addSection(ArrayList rules, String selector, CharacterRun font, BorderProperties Format, boolean paragraph)
            throws Exception {
        // A run whose only property is key 1000 counts as having no font properties.
        boolean hasFont = font != null && font.size() > 0 && (font.size() != 1 || font.keyAt(0) != 1000);
        boolean hasFormat = Format != null && Format.size() > 0;

        if (!hasFont && !hasFormat) {
            return false;
        }

        StyleDeclaration style = hasFont
                ? StyleBuilder.buildStyle(font, paragraph, 0.0, false, getOptions().getFontOption(),
                false, false, 0, 0, mContext.getSettings())
                : new StyleDeclaration();
        if (hasFormat)
            StyleBuilder.writeFormatting(Format, style, 3, paragraph, false, 0, getRootNode(), getFontResolver(), mContext.getLayout());

        applyFontSizeOnce(style);
        // A rule that ends up with no declarations is not added, and the caller sees false.
        if (style.size() == 0) {
            return false;
        }

        RuleFormatter newRule = new RuleFormatter(selector, style);
        ListUtils.addAndGetIndex(rules, newRule);
        return true;
    }

    /**
     * Removes each copied entry from source, unlike copyProperties, so rules built later from
     * source no longer carry it.
     */
    private static void moveProperties(int[] ids, PropertyCollection source, PropertyCollection target) {
        for (int id : ids) {
            int index = source.indexOfKey(id);
            if (index >= 0) {
                target.put(id, source.valueAt(index));
                source.removeAt(index);
            }
        }
    }

    private static void copyProperties(int[] ids, PropertyCollection source, PropertyCollection target) {
        for (int id : ids) {
            int index = source.indexOfKey(id);
            if (index >= 0) {
                target.put(id, source.valueAt(index));
            }
        }
    }

    /**
     * Sorts elements in the order of css rules
     *
     * @param lists
     * @return the sorted list styles
     */
    private static ArrayList sortElements(NodeCollection lists) {
        // locations[r] is the index just past the last element with rank at most r, so each rank
        // forms a contiguous block in rank order 0 to 4. Duplicate index values are skipped.
        final int rankCount = 5;
        int count = lists.getCount();
        KeyedObjectSet present = new KeyedObjectSet(count);
        ArrayList elements = new ArrayList(count);
        //the same rank of elements will be inserted after one another
        int[] locations = new int[rankCount];

        for (ListNode2 ns : lists)
        {
            int key = ns.getIndexValue();
            if (present.contains(key)) continue;
            present.add(key);

            // Type 1 list styles get rank 0, other type 1 styles with a non-zero builtin index
            // rank 1, type 2 rank 2, type 4 rank 3 and type 3 rank 4. Anything left at -1 is
            // dropped.
            int rank = -1;
            switch (ns.getType())
            {
                case 1:
                    if (StyleIds.isListStyle(ns))
                    {
                        rank = 0;
                        break;
                    }
                    if (ns.getBuiltinIndex() != 0)
                        rank = 1;
                    break;
                case 2:
                    rank = 2;
                    break;
                case 3:
                    rank = 4;
                    break;
                case 4:
                    rank = 3;
                    break;
                default:
                    break;
            }
            if (rank >= 0)
            {
                // Rank 0 is kept sorted by key through a backward scan. Equal keys stop the scan,
                // so earlier ones stay first. For example, a type 2 style, then list keys 5 and 3
                // give [3, 5, type 2].
                int location = locations[rank];
                if (rank == 0)
                {
                    while (location > 0)
                    {
                        int testKey = ((ListNode2)elements.get(location - 1)).getIndexValue();
                        if (key < testKey)
                            location--;
                        else
                            break;
                    }
                }
                elements.add(location, ns);
                // Every later block shifts one slot right, so its insertion point and those of all
                // higher ranks move up by one.
                for (int i = rank; i < rankCount; i++)
                    locations[i]++;
            }
        }
        return elements;
    }

    /**
     * Tag names are deduplicated in first-seen order and joined with ", ", for example "p, h1".
     */
    private static String buildSelectorList(NodeCollection lists)
    {
        //Collect the list omitting the duplicates
        LinkedHashSet<String> styleNames = new LinkedHashSet<>();
        for (ListNode2 ns : lists)
        {
            int key = ns.getIndexValue();
            String styleName = TagNameMapper.getTagName(key);
            styleNames.add(styleName);
        }
        //Build the list, separating the names with commas
        StringBuilder code = new StringBuilder(styleNames.size() * 5);
        String appendix = "{0}";
        for (String styleName : (Iterable<String>) styleNames)
        {
            TextBuilders.appendFormat(code, appendix, new Object[]{styleName});
            appendix = ", {0}";
        }
        return code.toString();

    }

    private static String getListTableSelector(Context doc)
    {
        DocumentListTable listTable = doc.getLists();
        boolean hasLists = listTable != null && listTable.size() != 0;
        boolean hasTables = doc.getElement("//Table") != null;
        // Yields "li, table", "li", "table" or "", depending on whether the list table is
        // non-empty and whether the "//Table" query finds an element.
        String listTableSelector =
                hasLists
                        ? hasTables
                        ? "li, table"
                        : "li"
                        : hasTables
                        ? "table"
                        : "";
        return listTableSelector;
    }

    /**
     * Builds the CSS selector for the specified list style.
     *
     * @param ns list style
     */
    private String buildSelector(ListNode2 ns)
    {
        // Type 1 uses the tag name, except "p" for a non-zero key. Otherwise it falls back to
        // prefix plus class name, and each alias adds ", prefix+alias". A type 2 style with class
        // Emph and alias E2 gives "span.Emph, span.E2".
        int key = ns.getIndexValue();
        int align = ns.getType();
        String prefix = getSelectorPrefix(align);
        String selector = "";
        String styleName = "";
        if (align == 1)
        {
            String tagName = TagNameMapper.getTagName(key);
            if (key == 0 || !"p".equals(tagName))
                styleName = tagName;
        }
        //No tag name, use the class name as fall-back
        if (!Checks.hasText(styleName))
            styleName = prefix + mClassNames.getClassName(key);
        selector = styleName;

        String[] names = mClassNames.getAliases(key);
        if (names != null)
            for (String name : names)
                selector = StringUtils2.format("{0}, {1}{2}", new Object[]{selector, prefix, name});
        return selector;
    }

    private static String getSelectorPrefix(int alignment)
    {
        switch (alignment)
        {
            // Only type 2 gets the span-qualified prefix; every other type uses a bare class
            // selector.
            case 1: return ".";
            case 2: return "span.";
            default: return ".";
        }
    }

    private Context mContext;
    private ClassNameMap mClassNames;
    /**
     * Set by createStyle and read by writeBlockContent; 0 means no base size is known.
     */
    private double mBaseFontSize;
    private java.util.Set mListInfo;

    private String getStringProperty(IndexedStore styleInfo) throws Exception
    {
        // Resolves the font name stored at key 230 through the document layout.
        return FontRef.resolveName(styleInfo.fetchAt(230), mContext.getLayout());
    }

    /** The font color (key 160) as the store resolves it through its styles, as getStringProperty reads the font. */
    private ArgbColor getInheritedColor(IndexedStore styleInfo) throws Exception
    {
        return (ArgbColor) styleInfo.fetchAt(160);
    }

    /**
     * The leading ids move from the defaults to the tag-list rule, and the trailing ids (a subset)
     * are also copied to the li/table rule.
     */
    private static int[] leadingPropertyIds = new int[] { 1150, 1160, 1200, 1220 };
    private static int[] trailingPropertyIds = new int[] { 1200, 1220 };
    private static int[] marginPropertyIds = new int[] { 190, 60 };
}
