package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ByteBuffer2;
import imaging.ByteCodec;
import imaging.ByteSink;
import imaging.Checks;
import imaging.MathUtil;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Imports an HTML page through the builder: the page is parsed by LanguageDetector, each element
 * is styled by NodeStyler from the page's style sheets, its style attribute and the StyleMapper
 * of its tag, and tables are laid out by TableLayoutBuilder. An element that is displayed as
 * anything but inline is a paragraph of its own (a list item a list paragraph, h1-h6 a Heading 1-6
 * paragraph), text takes the run format its computed declarations apply, a with an href is a
 * HYPERLINK field, and img inserts the picture that the resource loader finds, at the size its
 * width and height give.
 */
class HtmlImporter {
    private static final FontContext FONTS = new FontContext(0);
    private static final SelectorFactory PROPERTIES = new SelectorFactory(new DisplayProperty(), new TextColorProperty(),
            new TextAlignProperty(), new TextDecorationProperty(), new VerticalAlignHandler(), new WhiteSpaceProperty(),
            new VisibilityHandler(), new WidthProperty(0), new HeightProperty(0), new FloatProperty(),
            new UnicodeBidiProperty(), new LetterSpacingProperty(0), new TextTransformProperty(), new TextIndentProperty(0),
            new BorderSpacing(0), new FontShorthandProperty(FONTS), new PaddingShorthandProperty(FONTS),
            new BorderShorthand(FONTS), FONTS.getStyleMatcher(), FONTS.getVariantMatcher(), FONTS.getWeightMatcher(),
            FONTS.getLeadMatcher(), FONTS.getTrailMatcher(), FONTS.getDecorationMatcher(), FONTS.getPaddingTop(),
            FONTS.getPaddingRight(), FONTS.getPaddingBottom(), FONTS.getPaddingLeft(), FONTS.getBorderTopWidth(),
            FONTS.getBorderRightWidth(), FONTS.getBorderBottomWidth(), FONTS.getBorderLeftWidth(),
            FONTS.getBorderTopStyle(), FONTS.getBorderRightStyle(), FONTS.getBorderBottomStyle(),
            FONTS.getBorderLeftStyle(), FONTS.getBorderTopColor(), FONTS.getBorderRightColor(),
            FONTS.getBorderBottomColor(), FONTS.getBorderLeftColor());
    /** The presentational styles of each tag. */
    private static final HashMap<String, StyleMapper> MAPPERS = new HashMap<String, StyleMapper>();

    static {
        map(new DisplayNoneMapper(), "script", "style", "title", "noscript", "template");
        map(new BodyStyleRule(), "body");
        map(new BlockStyle(), "p", "div", "h1", "h2", "h3", "h4", "h5", "h6", "address");
        map(new BlockTextStyle(), "center");
        map(new BlockquoteStyle(), "blockquote");
        map(new PreformattedStyle(), "pre", "xmp", "listing");
        map(new DisplayBlockRule(), "dl", "dt", "dd");
        map(new NestedListStyle(), "ul", "dir", "menu");
        map(new OrderedListStyle(), "ol");
        map(new ListTypeRule(), "li");
        map(new FontWeightRule(), "b", "strong");
        map(new ItalicStyle(), "i", "em", "cite", "var", "dfn");
        map(new TextDecorationRule(), "u", "ins");
        map(new TextDecorationStyler(), "s", "strike", "del");
        map(new FontFamilyRule(), "code", "tt", "kbd", "samp");
        map(new FontSizeRule(), "big");
        map(new FontSizeStyler(), "small");
        map(new VerticalAlignStyler(), "sub");
        map(new FontTagStyle(), "font");
        map(new LinkStyleRule(), "a");
        map(new ImageStyle(), "img");
        map(new ClearRule(), "br");
        map(new SeparatorStyle(0), "hr");
        map(new TableAttributeMapper(0), "table");
        map(new TableStyle2(0), "td", "th");
        map(new CaptionStyle(), "caption");
    }

    private final ResourceLoader resources;
    private Section builder;
    private LayoutContext layout;
    private boolean hasContent;
    /** The ul or ol whose items take list. */
    private HtmlElement listOwner;
    private Glyph list;

    /**
     * @param loadFormat HTML or MHTML; the parts of an MHTML page are among the loader's overrides.
     */
    HtmlImporter(int loadFormat, ResourceLoader resources) {
        this.resources = resources;
    }

    private static void map(StyleMapper mapper, String... names) {
        mapper.setFactory(PROPERTIES);
        for (String name : names) {
            MAPPERS.put(name, mapper);
        }
    }

    /**
     * Reads the page from the stream's position; without a charset it is read as UTF-8 unless it
     * starts with a byte order mark.
     */
    void importHtml(ByteSink stream, ByteCodec charset, Section builder) throws Exception {
        HtmlElement root = LanguageDetector.parse(stream, charset != null ? charset : ByteCodec.getUtf8()).getRoot();
        CssParser parser = new CssParser(new CssTokenizer());
        RuleBuilder rules = new RuleBuilder(new SelectorParser(0), PROPERTIES);
        StyleSheetBuilder sheets = new StyleSheetBuilder(builder.getEnvironment().getBaseUri(), resources, rules, parser);
        sheets.collect(root);
        this.builder = builder;
        this.layout = new LayoutContext(new NodeStyler(sheets.getStyleRules(), new StyleLookup(parser, rules),
                element -> {
                    RuleSet presentational = new RuleSet();
                    if (MAPPERS.containsKey(element.getLocalName())) {
                        MAPPERS.get(element.getLocalName()).apply(element, presentational, 0);
                    }
                    return presentational.build();
                }, new CascadeTable(), new DeclarationMerger(), new LegacyStyleAdjuster(PROPERTIES, 0), PROPERTIES, 0,
                ArgbColor.BLACK));
        appendElement(root);
        builder.flush();
    }

    private void appendElement(HtmlElement element) throws Exception {
        layout.pushElement(element);
        Declaration2 display = layout.getAppliers().getDeclaration("display");
        boolean block = display != null && !display.getValue().matches(CssValue.INLINE);
        if ("title".equals(element.getName()) && Checks.hasText(element.getText())) {
            builder.getEnvironment().getBuiltInProperties().setTitle(element.getText().trim());
        } else if (layout.getSuppressionDepth() > 0) {
            // not displayed
        } else if ("br".equals(element.getName())) {
            builder.insertBreak(1);
            hasContent = true;
        } else if ("img".equals(element.getName())) {
            appendImage(element.getAttribute("src"));
        } else if (block && display.getValue().matches(CssValue.TABLE)) {
            appendTable(element);
        } else {
            RunFormatting saved = builder.saveFormatting();
            if (block) {
                endParagraph();
                if (element.getName().matches("h[1-6]")) {
                    builder.applyStyle(element.getName().charAt(1) - '0');
                }
                TextAlignRule.applyTextAlign(layout.getAppliers(), layout.isRightToLeft(), builder.getParagraphFormat());
                // The items of one ul or ol share a list: template 6 is numbered, 0 bulleted.
                if (display.getValue().matches(CssValue.LIST_ITEM) && listOwner != element.getParent()) {
                    listOwner = element.getParent();
                    list = builder.getDocument().getLists().getListAt("ol".equals(listOwner.getName()) ? ListTemplate.NUMBER_DEFAULT : ListTemplate.BULLET_DEFAULT);
                }
                if (display.getValue().matches(CssValue.LIST_ITEM)) {
                    builder.getListFormat().setList(list);
                }
            }
            // A link's content is the result of a HYPERLINK field, as the readers make links.
            String href = "a".equals(element.getName()) ? element.getAttribute("href") : null;
            BookmarkElement linkEnd = href != null ? builder.insertField(new Hyperlink2(href, "", "", "").toString(), "").getLinked(24) : null;
            if (linkEnd != null) {
                builder.moveTo(linkEnd);
            }
            appendChildren(element);
            if (linkEnd != null) {
                builder.moveTo(null);
            }
            if (block) {
                endParagraph();
            }
            builder.restoreFormatting(saved, block);
        }
        layout.popElement();
    }

    /** Text takes the run format of the element's computed declarations; blanks collapse unless pre. */
    private void appendChildren(HtmlElement element) throws Exception {
        for (Node3 node : element.getChildNodes()) {
            if (node instanceof HtmlElement) {
                appendElement((HtmlElement) node);
                continue;
            }
            StyleDeclarations style = layout.getAppliers();
            Declaration2 whiteSpace = style.getDeclaration("white-space");
            boolean preformatted = whiteSpace != null && whiteSpace.getValue().matches(CssValue.PRE);
            String text = preformatted ? ((EscapedTextNode) node).getText() : ((EscapedTextNode) node).getText().replaceAll("\\s+", " ");
            if (!hasContent && !preformatted) {
                text = text.replaceFirst("^ ", "");
            }
            if (text.length() > 0) {
                builder.setRunProperties(new BorderProperties(), false);
                for (Declaration2 declaration : style) {
                    ((PropertyApplier) declaration).applyColorValue(builder.getFont());
                }
                builder.write(text);
                hasContent = true;
            }
        }
    }

    /**
     * The captions are paragraphs before the table. The table is laid out first; then each
     * laid-out cell takes the content of its element.
     */
    private void appendTable(HtmlElement element) throws Exception {
        endParagraph();
        for (Attributes child : element.getChildElements()) {
            if ("caption".equals(child.getLocalName())) {
                appendElement((HtmlElement) child);
            }
        }
        TableLayout table = new TableLayout(element, layout);
        if (new TableLayoutBuilder(builder, layout, cell -> { }).layoutTable(table, new ArrayList()) == null) {
            return;
        }
        Document3 after = builder.getCurrentParagraph();
        for (int row = 0; row < table.getRowCount(); row++) {
            for (int column = 0; column < table.getRow(row).size(); column++) {
                TableCell cell = table.getRow(row).getElement(column);
                if (cell.getNode() != null && cell.getElement() != null) {
                    builder.moveTo(cell.getNode().getFirstChild());
                    hasContent = false;
                    layout.pushElement(cell.getElement());
                    TextAlignRule.applyTextAlign(layout.getAppliers(), layout.isRightToLeft(), builder.getParagraphFormat());
                    appendChildren(cell.getElement());
                    layout.popElement();
                }
            }
        }
        builder.moveTo(after);
        hasContent = false;
    }

    /**
     * A picture that cannot be read is put in as the placeholder image; one that cannot be found
     * is left out.
     */
    private void appendImage(String src) throws Exception {
        byte[] data = Checks.hasText(src) ? resources.load(builder.getEnvironment().getBaseUri(), src) : null;
        if (data == null) {
            return;
        }
        Block image;
        try {
            image = builder.insertImage(new ByteBuffer2(data));
        } catch (IllegalArgumentException e) {
            image = builder.insertImage(new ByteBuffer2(Checks.getPlaceholderImage()));
        }
        // The width and height that ImageStyle takes from the tag's attributes (or the style) size
        // the picture; a size that does not resolve to a length leaves the image's own.
        double width = layout.getAppliers().getNumber("width"), height = layout.getAppliers().getNumber("height");
        if (!MathUtil.isMaxNegative(width)) {
            image.setWidth(width);
        }
        if (!MathUtil.isMaxNegative(height)) {
            image.setHeight(height);
        }
        hasContent = true;
    }

    private void endParagraph() throws Exception {
        if (hasContent) {
            builder.insertParagraph();
            hasContent = false;
        }
    }
}
