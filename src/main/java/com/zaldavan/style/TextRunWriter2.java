package com.zaldavan.style;

import imaging.Cast;
import imaging.Checks;
import imaging.StringUtils2;
import imaging.FontHelper;
import imaging.TextBuilders;

//  <summary>
//  Writes text runs as spans and emulates tab stops with inline blocks of the computed width.
//  </summary>
class TextRunWriter2 {
    private Document2 context;
    private DocumentExportSource options;
    private HtmlWriter pageStyle;
    private ElementExporter blockWriter;
    private BidiWriter renderer;
    private WhitespaceCollapser runBuffer;
    private int tabIndex;
    private BaseLayoutEntity element;

    private Document3 currentPage;
    private double cursorX;
    private double lineStart;
    private boolean tabsPending;
    private TabStop2[] tabStops;
    private TabStop2 pendingTab;
    private CharacterFormat pendingWriter;

    TextRunWriter2(Document2 context, HtmlWriter pageStyle, ElementExporter blockWriter, BidiWriter renderer, DocumentExportSource options) {
        this.context = context;
        this.pageStyle = pageStyle;
        this.blockWriter = blockWriter;
        this.renderer = renderer;
        this.options = options;
        runBuffer = new WhitespaceCollapser();
    }

    void writeRunText(CharacterFormat format, String text, int kind, boolean isPlainText, int flags) throws Exception {
        flushPendingTab(format, text);
        writeRunSpan(format, text, kind, isPlainText, flags);
        if (currentPage != null) cursorX += measureWidth(format, text);
    }

    void writeText(CharacterFormat format, String text) throws Exception {
        writeSpacedText(format, text, 0);
    }

    void writeSpaces(CharacterFormat format, int flags) throws Exception {
        writeSpacedText(format, "&#xa0;", flags);
    }

    void writeTab(CharacterFormat writer) throws Exception {
        flushPendingTab(null, "");
        boolean alignTab = false;
        if (currentPage != null) {
            double position = lineStart + cursorX;
            TabStop2 tab = findTabStop(position);
            if (tab != null) {
                pendingTab = null;
                pendingWriter = null;
                switch (tab.getAlignment()) {
                    case TabAlignment.LEFT:
                        {
                            // Write the tab immediately.
                            double width = tab.getPosition() - position;
                            writeTabRun(tab, writer, width);
                            cursorX += width;
                            alignTab = true;
                            break;
                        }
                    case TabAlignment.CENTER:
                    case TabAlignment.RIGHT:
                    {
                        // Delay writing, create deferred tab.
                        pendingTab = tab;
                        pendingWriter = writer;
                        alignTab = true;
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        if (!alignTab) {
            // No tab stop found or no layout, write a default tab.
            writeNbsp(writer);
        }
    }

    void setPage(Document3 page) throws Exception {
        if (currentPage != page) {
            currentPage = page;
            cursorX = 0;
            lineStart = page.getFormat().getLeftIndent() + page.getFormat().getFirstLineIndent();
            tabsPending = true;
            tabStops = null;
        }
    }

    void setElement(BaseLayoutEntity entity) {
        element = entity;
    }

    void flushRun() throws Exception {
        flushPendingTab(null, "");
    }

    void resetLine() throws Exception {
        cursorX = 0;
        pendingTab = null;
        pendingWriter = null;
        if (currentPage != null) {
            tabsPending = false;
            lineStart = currentPage.getFormat().getLeftIndent();
        }
    }

    private void writeSpacedText(CharacterFormat format, String text, int flags) throws Exception {
        writeRunText(format, text, 3, false, flags);
    }

    private void writeRunSpan(CharacterFormat format, String text, int kind, boolean isPlainText, int flags) throws Exception {
        StyleDeclaration style = new StyleDeclaration();
        if (element != null) {
            PageState pageState = element.getAttributesField().getPageState();
            if (pageState != null && pageState.isVisible()) {
                if (options.isExportMetadata()) {
                    style.put("-epub-text-orientation", CssPropertyValue.keyword("upright"));
                    style.put("-epub-text-combine-horizontal", CssPropertyValue.keyword("all"));
                } else {
                    if (text.length() == 1) {
                        CssPropertyValue orientation = CssPropertyValue.keyword("upright");
                        style.put("text-orientation", orientation);
                        style.put("-webkit-text-orientation", orientation);
                    }
                    style.put("display", CssPropertyValue.keyword("inline-block"));
                    CssPropertyValue rotation = CssPropertyValue.keyword("rotate(-90deg)");
                    style.put("-moz-transform", rotation);
                    if (text.length() > 1) {
                        style.put("transform", rotation);
                        style.put("-webkit-transform", rotation);
                    }
                }
            }
            blockWriter.applyContentControl(element, style);
        }
        getSpanWriter().startElement("span");
        blockWriter.writeBlockContent(format, kind, tabIndex | flags, style);
        renderer.writeText(format, kind);
        String mappedText;
        if (isPlainText) {
            mappedText = context.getFontLookup().getIndex().resolve(format.getFontNameForType(kind), format.getPrimaryFontName(), null).transform(text);
        } else {
            mappedText = text;
        }
        String collapsed = runBuffer.collapse(mappedText);
        if (" ".equals(text)) {
            boolean spaceCollapsed = getSpanWriter().getCurrentElement().getLastChild() == null;
            if (!spaceCollapsed) {
                Element3 lastElement = Cast.cast(getSpanWriter().getCurrentElement().getLastChild(), Element3.class);
                if (lastElement != null && lastElement.getChildren().size() == 1 && lastElement.getChildren().get(0) instanceof TextNode2 && " ".equals(((TextNode2) lastElement.getChildren().get(0)).getText())) spaceCollapsed = true;
            }
            if (spaceCollapsed) collapsed = StringUtils2.repeat('\u00a0', 1);
        }
        if (isPlainText) getSpanWriter().writeText(collapsed);
        else getSpanWriter().writeText(collapsed);
        getSpanWriter().endElement("span");
    }

    private void writeTabRun(TabStop2 tab, CharacterFormat format, double width) throws Exception {
        char fillChar = '\u0000';
        String fill = "";
        char leader = tabChar(tab.getLeader());
        if (leader != '\u0000') {
            fillChar = leader;
            fill = StringUtils2.repeat(leader, 1);
        } else if (format.getFontSizeIndex() != 0 || format.isHidden()) {
            fillChar = ' ';
            fill = "&#xa0;";
        }
        if (fillChar == '\u0000') {
            // No leader. Just write a tab with a CSS width of the estimated width from current position to the target.
            writeTabSpan(tab, width, "", format);
        } else {
            // The run being written (HtmlWriter.writeEntity sets it); its format is the resolved one, over no run.
            BaseLayoutEntity entity = element;
            CharacterFormat fillFormat = new CharacterFormat(((BorderProperties) entity.getAttributesField().copyAttributes()).asIndexedStore(), entity.getDocument());
            fillFormat.setFontNames("Lucida Console");
            int count = (int) Math.ceil(width / measureWidth(fillFormat, StringUtils2.repeat(fillChar, 1)));
            writeTabSpan(tab, width, TextBuilders.insertRepeatedString(new StringBuilder(), 0, fill, count).toString(), fillFormat);
        }
    }

    private static char tabChar(int code) {
        int charCode = 0;
        switch (code) {
            case 1:
                charCode = 46;
                break;
            case 2:
                charCode = 45;
                break;
            case 3:
            case 4:
                charCode = 95;
                break;
            case 5:
                charCode = 183;
                break;
        }
        return (char) charCode;
    }

    private void writeNbsp(CharacterFormat format) throws Exception {
        if (FontHelper.isSymbolFont(format.getPrimaryFontName()) && element != null) {
            BaseLayoutEntity entity = element;
            format = new CharacterFormat(((BorderProperties) entity.getAttributesField().copyAttributes()).asIndexedStore(), entity.getDocument());
            format.setFontNames("Arial");
        }
        writeText(format, "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 ");
    }

    private void writeTabSpan(TabStop2 tab, double width, String fill, CharacterFormat format) throws Exception {
        getSpanWriter().startElement("span");
        StyleDeclaration style = new StyleDeclaration();
        style.putKeywordLower("display", "inline-block");
        style.putLength("width", width, 4);
        style.putLength("text-indent", 0.0, 4);
        if (!StringUtils2.equals(fill, "")) {
            FontStyleWriter.writeFontProperties(style, format, 3, 0, null, null);
        }
        if (options.isExportNavigation() && !tab.isSynthetic()) {
            style.putKeyword("-aw-tabstop-align", Util.tabTypeName(tab.getAlignment()));
            style.putLength("-aw-tabstop-pos", tab.getPosition(), 4);
            if (tab.getLeader() != TabLeader.NONE) {
                style.putKeyword("-aw-tabstop-leader", Util.borderStyleName(tab.getLeader()));
            }
        }
        getSpanWriter().attribute("style", style.toCss(true));
        if (!StringUtils2.equals(fill, "")) {
            getSpanWriter().writeText(fill);
        }
        getSpanWriter().endElement();
    }

    private void flushPendingTab(CharacterFormat format, String text) throws Exception {
        if (pendingTab == null) return;
        double textWidth = Checks.isNotBlank(text) ? measureWidth(format, text) : 0;
        double position = lineStart + cursorX;
        double width;
        switch (pendingTab.getAlignment()) {
            case TabAlignment.CENTER:
                // Adjust according to half of item being aligned position.
                width = pendingTab.getPosition() - textWidth / 2 - position;
                break;
            case TabAlignment.RIGHT:
                // Adjust back according to item being aligned length.
                width = pendingTab.getPosition() - textWidth - position;
                break;
            default:
                width = -1;
                break;
        }
        if (width > 0) {
            writeTabRun(pendingTab, pendingWriter, width);
            cursorX += width;
            pendingTab = null;
        } else {
            pendingTab = null;
            writeNbsp(pendingWriter);
        }
    }

    private double measureWidth(CharacterFormat format, String text) throws Exception {
        return currentPage.getContext().getFontLookup().getIndex().getFont(format.getPrimaryFontName(), (float) format.getFontSize(), format.getPrimaryFontName()).stringWidth(text);
    }

    private TabStop2 findTabStop(double position) throws Exception {
        if (tabStops == null) {
            tabStops = TabStopCalculator.computeTabStops(currentPage, tabsPending);
        }
        for (TabStop2 tab : tabStops) {
            if (tab.getPosition() > position) return tab;
        }
        return null;
    }

    void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    private AbstractHtmlWriter getSpanWriter() {
        return pageStyle.getOutput();
    }
}
