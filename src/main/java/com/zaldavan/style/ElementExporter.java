package com.zaldavan.style;

import java.util.ArrayList;
import imaging.ArgbColor;
import imaging.ByteSink;
import imaging.Checks;
import imaging.DoubleList;
import imaging.DoubleStack;
import imaging.ListUtils;
import imaging.ReversedStack;
import imaging.StringUtils2;
import imaging.StructContext;
import imaging.TextBuilders;

//  <summary>
//  Base class for the HTML writers.
//  It provides the common functions shared by the derived types to export inline styles and writes the style
//  to the HTML code embedded in the HTML or just to the inline style properties of the generated elements
//  depending on the document's properties.
//  </summary>
abstract class ElementExporter {
    // -----------------------------------------------------------------------------
    // Instance fields and properties
    // -----------------------------------------------------------------------------

    private Context context;
    /**
     * When true there is no head element to write into, so flushStyles reports an error instead of
     * writing a style block.
     */
    private boolean fragment;
    private HtmlWriter bodyWriter;
    private ExportListener styleResolver;
    private ColorLookup fontResolver;
    private NodeFilter errorHandler;
    private DocumentExportSource options;
    private FontLookup rootNode;
    /**
     * Set only when isPreserveScripts() is on; it is the size every paragraph-level font size is
     * measured against.
     */
    private double baseFontSize;
    private double currentFontSize;
    private int sectionCount;
    private imaging.ArgbColor lastColor;
    /**
     * Holds one entry per open layout box: that box's start plus size. It is pushed in
     * writeParagraphBox and popped in endParagraphBox.
     */
    private DoubleList widthStack;
    /**
     * Holds one FontState per open layout box. A nested box pushes the same instance as its
     * parent, so both share state.
     */
    private ReversedStack boxStack;
    /**
     * Created only when isPreserveScripts() is on. Every use must check the same flag, or it is
     * null.
     */
    private DoubleStack sizeTracker;
    private ArrayList styleElements;

    // -----------------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------------

    protected ElementExporter(Context context, boolean fragment, DocumentExportSource options, HtmlWriter bodyWriter, ExportListener styleResolver, ColorLookup fontResolver, NodeFilter errorHandler) throws Exception {
        this.context = context;
        this.fragment = fragment;
        this.bodyWriter = bodyWriter;
        this.styleResolver = styleResolver;
        this.fontResolver = fontResolver;
        this.errorHandler = errorHandler;
        this.options = options;
        // Stays null unless the options ask for list items, so callers of getRootNode() must
        // handle null.
        rootNode = this.options.isExportListItems() ? this.context.getFontLookup() : null;
        if (this.options.isPreserveScripts()) {
            ListNode2 firstStyle = this.context.getStyles().getStyleAt(0);
            if (firstStyle != null) baseFontSize = firstStyle.getNumbering().getFontSize();
            else baseFontSize = (int) BorderProperties.defaultValue(190) / 2.0;
            currentFontSize = baseFontSize;
        }
        sectionCount = 0;
        widthStack = new DoubleList();
        // Guarded by the same flag as baseFontSize. applyMeasuredFontSize and endParagraphBox push
        // and pop only under it.
        if (this.options.isPreserveScripts()) sizeTracker = new DoubleStack();
        boxStack = new ReversedStack();
        styleElements = new ArrayList();
    }

    //  <summary>
    //  Adds the style element to the export.
    //  The style element will or won't be under <head>, depending on the document's properties.
    //  </summary>
    //  <param name="rule">The style.</param>
    void addStyleElement(RuleFormatter rule) {
        // Duplicates are kept and order is preserved; rules are written in the order they were
        // added.
        ListUtils.addAndGetIndex(styleElements, rule);
    }

    void addStyleElements(RuleFormatter[] rules) {
        ListUtils.addAllArray(styleElements, rules);
    }

    //  <summary>
    //  Adds the default style elements: a full height rule for the html element when the page
    //  background is filled with type 7, followed by the extra elements.
    //  </summary>
    void addDefaultElements() throws Exception {
        // Ensure we always see a 100% height for the HTML tag, so we can use page fills reliably.
        if (context.getSettings().languageSettings.isDisplayBackgroundShape() && context.getBackground() != null && context.getBackground().isFilled() && context.getBackground().getFill().getFillType() == 7) {
            StyleDeclaration style = new StyleDeclaration();
            style.putPercentage("height", (double) 100);
            addStyleElement(new RuleFormatter("html", style));
        }
        // Extra elements are added after the html rule, so they appear later in the output.
        addStyleElements(getExtraElements());
    }

    //  <summary>
    //  Writes all style elements to the style part and, if required, to a style block in the head.
    //  </summary>
    void flushStyles() throws Exception {
        // With no rules nothing is written, and no fragment error is reported.
        if (styleElements.size() == 0) return;
        // Without split options the rules always go to a head style block, or to the error handler
        // for a fragment.
        boolean isStrict = true;
        if (options.getSplitOptions() != null) {
            WriterSettings settings = new WriterSettings(context);
            // The split options decide whether an external part is written and, through isStrict,
            // whether the head block is written too.
            options.getSplitOptions().visit(settings);
            if (settings.hasOutput()) {
                Writer2 writer = settings.createWriter();
                ByteSink part = writer.getPart();
                // Rules in the external part are always separated by CRLF, whatever the inline CSS
                // setting.
                String text = joinStyles(styleElements);
                StructContext structContext = new StructContext(part);
                structContext.write(text);
                // The struct context is flushed before the writer, so the text reaches the part
                // before the writer finishes it.
                structContext.flush();
                writer.flush();
            }
            // Read even when there is no output, so the split options alone can turn off the head
            // block.
            isStrict = settings.isStrict();
        }
        if (isStrict) {
            // A fragment has no head. With a null error handler the rules are dropped silently.
            if (fragment) {
                // A fragment is specified, but the export writes styles in a way that is not compatible with that.
                if (errorHandler != null) {
                    errorHandler.report(1, "Embedded and external CSS styles aren't available when a " + "document fragment is exported!");
                }
            } else {
                writeStyleBlock(styleElements);
            }
        }
    }

    //  <summary>
    //  The common method to start a new section.
    //  </summary>
    //  <param name="section">The section that begins.</param>
    void startSection(ElementWrapper section) {
        if (options.isExportCss()) {
            // Pre-increment makes the first section "Section1". The count is never reset, so
            // numbers keep rising across the export.
            getBodyWriter().attribute("class", StringUtils2.format("Section{0}", new Object[]{++sectionCount}));
        }
    }

    //  <summary>
    //  Writes the block style, merged with the given style, as the style attribute of the current element.
    //  </summary>
    //  <param name="node">The paragraph to export.</param>
    //  <param name="run">The run used to create the style.</param>
    //  <param name="level">The block's level.</param>
    //  <param name="style">The style to add to the style of this block.</param>
    void writeBlock(Document3 node, CharacterRun run, int level, StyleDeclaration style) throws Exception {
        // Clears any color left by an earlier layout box, so getLastColor() does not report a
        // stale value.
        lastColor = null;
        StyleDeclaration blockStyle = createStyle(node, run, level);
        // The caller's style is merged in after the block's own style has been built.
        blockStyle.addAll(style);
        writeStyleAttribute(blockStyle);
    }

    //  <summary>
    //  Writes the style of a paragraph box. With layout, the box position is computed from the page
    //  metrics relative to the enclosing boxes.
    //  </summary>
    //  <param name="node">The paragraph.</param>
    //  <param name="run">The run used to create the style.</param>
    //  <param name="hasLayout">Whether layout information is used.</param>
    //  <param name="usesFrames">Passed on to the page metrics.</param>
    //  <param name="level">The level of the paragraph.</param>
    //  <param name="writeFragment">Passed on to the box styles.</param>
    void writeParagraphBox(Document3 node, CharacterRun run, boolean hasLayout, boolean usesFrames, int level, boolean writeFragment) throws Exception {
        StyleDeclaration style = createStyle(node, run, level);
        int kind = CssHelper.layoutCodeOf(node);
        if (hasLayout) {
            // We're under layout, with full metrics information.
            PageMetrics metrics = PageMetrics.create(node, getOptions().isExportImages(), usesFrames);
            // Each open box's end is subtracted, which makes the start relative to the enclosing
            // boxes. Example: an outer box pushed 120, so an inner start of 150 becomes 30.
            for (int i1 = 0; i1 < widthStack.getCount(); i1++) metrics.setStart(metrics.getStart() - widthStack.get(i1));
            // The push happens here, so every layout call must be matched by endParagraphBox().
            widthStack.add(metrics.getStart() + metrics.getSize());
            metrics.applyTo(style, kind, node.getParagraphFormat().isNoAutoHyphen());
            // A nested box reuses the enclosing box's FontState; only a top-level box gets a new
            // one.
            FontState fontState = boxStack.getCount() > 0 ? (FontState) boxStack.peek() : new FontState();
            CssStyleWriter.writeFont(style, node, fontResolver, fontState, writeFragment);
            boxStack.push(fontState);
            // Runs after the box styles are written, so their font-size becomes relative to the
            // enclosing box's size.
            applyMeasuredFontSize(style);
            CssPropertyValue color = style.getValue("color");
            // Remembered for getLastColor(); it is null when the box style has no color.
            lastColor = color != null ? color.colorValue() : null;
        } else {
            // Without layout nothing is pushed, so endParagraphBox() must not be called for this
            // box.
            PageMetrics.create(node, getOptions().isExportImages()).applyTo(style, kind, node.getParagraphFormat().isNoAutoHyphen());
            lastColor = null;
        }
        // For section-enabled boxes and kinds 1 and 2, a missing side margin is set to zero. This
        // is skipped when the margin shorthand is already present.
        if (node.getParagraphFormat().isNoAutoHyphen() || kind == 2 || kind == 1) {
            if (style.getValue("margin") == null) {
                if (style.getValue("margin-right") == null) style.putLength("margin-right", 0.0, 4);
                if (style.getValue("margin-left") == null) style.putLength("margin-left", 0.0, 4);
            }
        }
        writeStyleAttribute(style);
    }

    //  <summary>
    //  Writes the paragraph's content.
    //  </summary>
    //  <param name="format">The character format.</param>
    //  <param name="kind">The kind of the text.</param>
    //  <param name="flags">The flags.</param>
    //  <param name="style">The style.</param>
    abstract void writeBlockContent(CharacterFormat format, int kind, int flags, StyleDeclaration style) throws Exception;

    //  <summary>
    //  Writes the style of a list label, with the picture bullet scaled to the paragraph's font size.
    //  </summary>
    //  <param name="node">The paragraph.</param>
    void writeListLabel(Document3 node) throws Exception {
        double fontSize = new CharacterFormat(node, node.getDocument()).getFontSize();
        ListLevelStyle listLevel = node.getListFormat().getListLevel();
        String renderedBullet = "";
        Block picture = listLevel.getPictureBullet();
        // A picture bullet is rendered only for a positive font size; otherwise an empty string is
        // passed on.
        if (picture != null && fontSize > 0) renderedBullet = styleResolver.renderScaled(picture, fontSize);
        addStyleString(CssStyleWriter.listStyleFor(options, node, renderedBullet));
    }

    //  <summary>
    //  Ends a paragraph box written with layout by writeParagraphBox().
    //  </summary>
    void endParagraphBox() {
        // Pops in the same order writeParagraphBox pushed. It is valid only after a layout box.
        widthStack.removeAt(widthStack.getCount() - 1);
        boxStack.pop();
        if (options.isPreserveScripts()) {
            // Matches the push in applyMeasuredFontSize, which runs under the same flag.
            sizeTracker.pop();
        }
    }

    //  <summary>
    //  Applies the content control data to the specified style.
    //  </summary>
    //  <param name="node">The node owned by the content control.</param>
    //  <param name="style">The style.</param>
    void applyContentControl(BookmarkElement node, StyleDeclaration style) {
        // Nothing is added unless navigation export is on and the owner is a Frame.
        if (!options.isExportNavigation()) return;
        if (!(node.getParent() instanceof Frame)) return;
        Frame control = (Frame) node.getParent();
        style.putKeywordLower("-aw-sdt-title", control.getAlias());
        style.putKeywordLower("-aw-sdt-tag", control.getTag());
    }

    //  <summary>
    //  Writes a shape to the output.
    //  </summary>
    abstract void writeShape(Block2 block, double scale) throws Exception;

    //  <summary>
    //  Writes an image to the output.
    //  </summary>
    abstract void writeImage(FieldNode3 image) throws Exception;

    abstract void writeField(CellState cell) throws Exception;

    //  <summary>
    //  Finishes the output of the document.
    //  </summary>
    abstract void finishBody() throws Exception;

    //  <summary>
    //  Writes the style declaration to the HTML output as a 'style' attribute.
    //  </summary>
    //  <param name="style">The style to write.</param>
    void writeStyleAttribute(StyleDeclaration style) {
        // A blank result adds no style attribute at all (see addStyleString).
        addStyleString(style.toCss(options.isInlineCss()));
    }

    //  <summary>
    //  Retrieves additional style elements; there are none by default.
    //  </summary>
    //  <returns>
    //  The extra style elements.
    //  </returns>
    protected RuleFormatter[] getExtraElements() throws Exception {
        return new RuleFormatter[0];
    }

    //  <summary>
    //  Creates the style appropriate for the object that has to be written.
    //  </summary>
    //  <param name="node">The paragraph.</param>
    //  <param name="run">The run.</param>
    //  <param name="level">The level.</param>
    //  <returns>The created style.</returns>
    protected abstract StyleDeclaration createStyle(Document3 node, CharacterRun run, int level) throws Exception;

    //  <summary>
    //  Scales the font size each time it's set to match the hierarchy of observed values.
    //  </summary>
    //  <param name="style">The style to use.</param>
    //  <param name="node">The current paragraph.</param>
    //  <param name="writeSize">Whether the paragraph's font size is written when the style has none.</param>
    protected void applyFontScale(StyleDeclaration style, Document3 node, boolean writeSize) throws Exception {
        if (options.isPreserveScripts()) {
            // Each paragraph starts from the base size, so its size is never relative to the
            // previous paragraph.
            currentFontSize = baseFontSize;
            // If the style has no font-size, or one equal to the base, the run's size is used
            // instead. Example: base 12, run 18 gives font-size 1.5 in unit 7.
            if (!scaleFontSize(style, true) && node != null) {
                double fontSize = node.getBreakFont().getFontSize();
                if (writeSize) style.put("font-size", CssPropertyValue.length(fontSize / currentFontSize, 7));
                // This size becomes the reference for later applyFontSizeOnce calls, even when it
                // was not written.
                currentFontSize = fontSize;
            }
        }
    }

    /**
     * Scales the box's font-size against the enclosing layout box's size, or the base at top
     * level. It pushes the result, even when unchanged, so endParagraphBox can always pop.
     */
    private void applyMeasuredFontSize(StyleDeclaration style) {
        if (options.isPreserveScripts()) {
            currentFontSize = sizeTracker.getSize() > 0 ? sizeTracker.peek() : baseFontSize;
            scaleFontSize(style, true);
            sizeTracker.push(currentFontSize);
        }
    }

    //  <summary>
    //  Scales the font size of the style relative to the latest font size, without storing
    //  the new size as the latest one.
    //  </summary>
    //  <param name="style">The style to scale up or down.</param>
    protected void applyFontSizeOnce(StyleDeclaration style) {
        // Because storeSize is false, sibling runs are each scaled against the same paragraph
        // size.
        if (options.isPreserveScripts()) scaleFontSize(style, false);
    }

    //  <summary>
    //  Joins all the style elements into the string.
    //  </summary>
    //  <param name="list">The style elements.</param>
    //  <returns>The joined style elements.</returns>
    protected String joinStyles(ArrayList list) {
        // CRLF goes only between rules, never before the first or after the last.
        StringBuilder output = new StringBuilder();
        boolean firstLine = true;
        for (RuleFormatter rule : (ArrayList <RuleFormatter>) list) {
            if (!firstLine) {
                TextBuilders.appendIfNotNull(output, "\r\n");
            }
            firstLine = false;
            TextBuilders.appendIfNotNull(output, rule.toCss(options.isInlineCss()));
        }
        return output.toString();
    }

    //  <summary>
    //  Adds the style string to the HTML output as a style attribute.
    //  </summary>
    //  <param name="s">The style to write.</param>
    protected void addStyleString(String s) {
        // A blank string writes nothing, so no empty style="" attribute is produced.
        if (Checks.isNotBlank(s)) getBodyWriter().attribute("style", s);
    }

    //  <summary>
    //  Writes the style elements as a style block into the head element.
    //  </summary>
    protected void writeStyleBlock(ArrayList list) throws Exception {
        // Expects the document's first child to be the root element, and that element to have a
        // head child.
        Element3 rootElement = ((Element3) (getBodyWriter().getChildren().get(0)));
        Element3 headElement = rootElement.getChildren().findElement("head");
        HtmlTagWriter headWriter = new HtmlTagWriter(headElement);
        headWriter.startElement("style");
        headWriter.attribute("type", "text/css");
        headWriter.writeRaw(joinStyleLines(list), true);
        headWriter.endElement("style");
        headWriter.flush();
    }

    //  <summary>
    //  Applies the writing mode according to the raw layout type and, when requested,
    //  the page break style.
    //  </summary>
    //  <param name="props">Source properties.</param>
    //  <param name="style">Style declaration to write styles into.</param>
    //  <param name="isSection">Determines whether the page break style is written.</param>
    protected void applyWritingMode(ShapeProperties props, StyleDeclaration style, boolean isSection) {
        int mode = CssHelper.bidiCode(props.getRawLayoutType());
        // Mode 0 writes no writing mode, and the metadata flag suppresses it entirely. The -ms-
        // prefix uses its own naming through layoutName.
        if (mode != 0 && !options.isExportMetadata()) {
            String s = CssHelper.writingModeName(mode);
            style.putKeyword("writing-mode", s);
            style.putKeyword("-ms-writing-mode", CssHelper.layoutName(mode));
            style.putKeyword("-webkit-writing-mode", s);
            style.putKeyword("-moz-writing-mode", s);
        }
        // The page break is written independently of the writing mode.
        if (isSection) CssStyleWriter.writePageBreak(props.getFillType(), style);
    }

    //  <summary>
    //  Creates the style for the document background.
    //  </summary>
    //  <returns>Just the background styles, or null when there is no background.</returns>
    protected StyleDeclaration createBackground() throws Exception {
        // Matches addDefaultElements: with no output settings there is no background.
        if (!context.getSettings().languageSettings.isDisplayBackgroundShape()) return null;
        Block background = context.getBackground();
        if (background != null && background.isFilled()) {
            switch (background.getFill().getFillType()) {
                case 0:
                case 9:
                    // The fill color is copied as is.
                    {
                        StyleDeclaration style = new StyleDeclaration();
                        style.putColor("background", background.getFill().getFillColor());
                        return style;
                    }
                case 1:
                case 2:
                case 3:
                    {
                        // The fill is rendered to a picture that is exported as a background picture.
                        String s = styleResolver.renderHeader(background);
                        // An empty render result gives no style rather than url('').
                        if (StringUtils2.isEmpty(s)) return null;
                        StyleDeclaration style = new StyleDeclaration();
                        style.putKeyword("background-image", StringUtils2.format("url('{0}')", new Object[]{s}));
                        return style;
                    }
                case 7:
                    // The html height rule from addDefaultElements goes with this case.
                    return createGradientStyle(background);
                case 4:
                case 5:
                case 6:
                case 8:
                case 10:
                    // These fill types produce no background style.
                    return null;
                default:
                    return null;
            }
        }
        return null;
    }

    //  <summary>
    //  Joins all style elements, separated by new lines when inline CSS is set.
    //  </summary>
    //  <param name="list">The list of style elements.</param>
    //  <returns>The string with all style elements joined.</returns>
    private String joinStyleLines(ArrayList list) {
        // Unlike joinStyles, rules are separated by CRLF only when inline CSS is on; otherwise
        // they are concatenated directly.
        StringBuilder output = new StringBuilder(1024);
        boolean firstLine = true;
        for (RuleFormatter rule : (ArrayList <RuleFormatter>) list) {
            if (!firstLine && options.isInlineCss()) {
                TextBuilders.appendIfNotNull(output, "\r\n");
            }
            firstLine = false;
            TextBuilders.appendIfNotNull(output, rule.toCss(options.isInlineCss()));
        }
        return output.toString();
    }

    /**
     * Rewrites font-size as a ratio of currentFontSize. Example: current 12, style 15 gives 1.25
     * in unit 7. It returns true only when the size changed.
     */
    private boolean scaleFontSize(StyleDeclaration style, boolean storeSize) {
        boolean changed = false;
        CssPropertyValue value = style.getValue("font-size");
        if (value != null) {
            double size = value.toUnit(4);
            if (size != currentFontSize) {
                double ratio = size / currentFontSize;
                // Only callers that store the size move the reference; applyFontSizeOnce leaves it
                // alone.
                if (storeSize) currentFontSize = size;
                style.put("font-size", CssPropertyValue.length(ratio, 7));
                changed = true;
            } else {
                // font-size in point is equal to the latest font size
                style.removeProperty("font-size");
            }
        }
        return changed;
    }

    private static StyleDeclaration createGradientStyle(Block background) {
        double angle = background.getFill().getAngle();
        imaging.ArgbColor start = background.getFill().getFillColor();
        imaging.ArgbColor end = ColorEffects.applyColorEffect(background.getFill().getSecondColor(), background);
        ValueList stops = new ValueList();
        // The angle is truncated to int, and only -135, -90, -45 and 0 add stops.
        switch ((int) angle) {
            case -135:
                {
                    // -135 and -45 are shifted by 90: -135 becomes -45 and -45 becomes 45.
                    ListUtils.addAndGetIndex(stops, CssPropertyValue.angle(angle + 90));
                    if (isNearlyHundred(background.getFill().getPercentage())) {
                        addGradientStops3(stops, start, end);
                    } else {
                        addGradientStops3(stops, end, start);
                    }
                    break;
                }
            case -90:
                {
                    // -90 and 0 are shifted by 180: -90 becomes 90 and 0 becomes 180.
                    ListUtils.addAndGetIndex(stops, CssPropertyValue.angle(angle + 180));
                    if (isNearlyHundred(background.getFill().getPercentage())) {
                        addGradientStops3(stops, start, end);
                    } else {
                        addGradientStops3(stops, end, start);
                    }
                    break;
                }
            case -45:
                {
                    ListUtils.addAndGetIndex(stops, CssPropertyValue.angle(angle + 90));
                    // For -45 the color order is the reverse of the other angles at a percentage
                    // near 100.
                    if (isNearlyHundred(background.getFill().getPercentage())) {
                        addGradientStops3(stops, end, start);
                    } else {
                        addGradientStops3(stops, start, end);
                    }
                    break;
                }
            case 0:
                {
                    ListUtils.addAndGetIndex(stops, CssPropertyValue.angle(angle + 180));
                    if (isNearlyHundred(background.getFill().getPercentage())) {
                        // Only angle 0 uses four alternating stops.
                        addGradientStops4(stops, start, end);
                    } else {
                        addGradientStops4(stops, end, start);
                    }
                    break;
                }
            default:
                break;
        }
        CssPropertyValue value = CssPropertyValue.commaList(stops);
        StringBuilder builder = new StringBuilder();
        value.write(builder);
        String css = StringUtils2.format("linear-gradient({0})", new Object[]{builder});
        StyleDeclaration style = new StyleDeclaration();
        style.putKeyword("background", css);
        return style;
    }

    private static boolean isNearlyHundred(double d) {
        // The difference must be strictly less than 1. Example: 99.5 is true, 99 is false.
        return Math.abs(d - 100) < 1.0;
    }

    private static void addGradientStops4(ValueList stops, imaging.ArgbColor start, imaging.ArgbColor end) {
        // Alternates start, end, start, end.
        ListUtils.addAndGetIndex(stops, CssPropertyValue.fromColor(start));
        ListUtils.addAndGetIndex(stops, CssPropertyValue.fromColor(end));
        ListUtils.addAndGetIndex(stops, CssPropertyValue.fromColor(start));
        ListUtils.addAndGetIndex(stops, CssPropertyValue.fromColor(end));
    }

    private static void addGradientStops3(ValueList stops, imaging.ArgbColor start, imaging.ArgbColor end) {
        // Start, end, start: the first color returns at the far end.
        ListUtils.addAndGetIndex(stops, CssPropertyValue.fromColor(start));
        ListUtils.addAndGetIndex(stops, CssPropertyValue.fromColor(end));
        ListUtils.addAndGetIndex(stops, CssPropertyValue.fromColor(start));
    }

    // -----------------------------------------------------------------------------
    // Helper properties
    // -----------------------------------------------------------------------------

    //  <summary>
    //  Gets the export options.
    //  </summary>
    //  <value>The options.</value>
    protected DocumentExportSource getOptions() {
        return options;
    }

    //  <summary>
    //  Gets the font lookup, or null when the options don't ask for it.
    //  </summary>
    protected FontLookup getRootNode() {
        return rootNode;
    }

    //  <summary>
    //  Gets the current HTML document writer.
    //  </summary>
    protected AbstractHtmlWriter getBodyWriter() {
        // The document is fetched from the writer on every call, not cached.
        return bodyWriter.getOutput();
    }

    //  <summary>
    //  Gets the font resolver.
    //  </summary>
    //  <value>The font resolver.</value>
    protected ColorLookup getFontResolver() {
        return fontResolver;
    }

    //  <summary>
    //  Gets the color of the last paragraph box written with layout, if any.
    //  </summary>
    //  <value>The last color.</value>
    protected imaging.ArgbColor getLastColor() {
        return lastColor;
    }

    protected ErrorListener getCurrentPage() {
        // Returns null when there is no context.
        return context == null ? null : context.getErrorListener();
    }
}
