package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteCodec;
import imaging.ByteSink;
import imaging.Checks;
import java.io.ByteArrayInputStream;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * A plain stand-in for the HTML import engine: the page is parsed with jsoup and its text is written
 * through the builder. Block elements and br break the paragraphs, b/strong, i/em, u and the
 * headings set the run font, and img inserts the picture that the resource loader finds.
 */
class HtmlImporter {
    private final ResourceLoader resources;
    private boolean hasContent;

    /**
     * @param loadFormat HTML or MHTML; the parts of an MHTML page are among the loader's overrides.
     */
    HtmlImporter(int loadFormat, ResourceLoader resources) {
        this.resources = resources;
    }

    /**
     * Reads the page from the stream's position; without a charset it comes from the page itself.
     */
    void importHtml(ByteSink stream, ByteCodec charset, Section builder) throws Exception {
        byte[] bytes = Checks.readAllBytes(stream);
        String baseUri = builder.getEnvironment().getBaseUri();
        org.jsoup.nodes.Document page = Jsoup.parse(new ByteArrayInputStream(bytes),
                charset != null ? ByteCodec.toCharset(charset).name() : null, baseUri != null ? baseUri : "");
        if (Checks.hasText(page.title())) {
            builder.getEnvironment().getBuiltInProperties().setTitle(page.title());
        }
        appendChildren(page.body(), builder, false);
        builder.flush();
    }

    private void appendChildren(Element parent, Section builder, boolean preformatted) throws Exception {
        for (Node node : parent.childNodes()) {
            if (node instanceof TextNode) {
                String text = preformatted ? ((TextNode) node).getWholeText() : ((TextNode) node).text();
                // white space between blocks is no content of its own
                if (!hasContent && !preformatted) {
                    text = text.replaceFirst("^\\s+", "");
                }
                if (text.length() > 0) {
                    builder.write(text);
                    hasContent = true;
                }
            } else if (node instanceof Element) {
                appendElement((Element) node, builder, preformatted);
            }
        }
    }

    private void appendElement(Element element, Section builder, boolean preformatted) throws Exception {
        String name = element.normalName();
        switch (name) {
            case "script":
            case "style":
            case "noscript":
            case "template":
                return;
            case "br":
                builder.insertBreak(1);
                hasContent = true;
                return;
            case "img":
                appendImage(element.attr("src"), builder);
                return;
            default:
                break;
        }
        boolean block = element.isBlock();
        if (block) {
            endParagraph(builder);
        }
        RunFormatting saved = builder.saveFormatting();
        if (name.equals("b") || name.equals("strong") || name.matches("h[1-6]")) {
            builder.getFont().setBold(true);
        } else if (name.equals("i") || name.equals("em")) {
            builder.getFont().setUnderline(true);
        } else if (name.equals("u")) {
            builder.getFont().setFontSizeIndex(1);
        }
        appendChildren(element, builder, preformatted || name.equals("pre"));
        builder.flush();
        builder.restoreFormatting(saved, false);
        if (block) {
            endParagraph(builder);
        }
    }

    /**
     * A picture that cannot be read is put in as the placeholder image; one that cannot be found
     * is left out.
     */
    private void appendImage(String src, Section builder) throws Exception {
        byte[] data = Checks.hasText(src) ? resources.load(builder.getEnvironment().getBaseUri(), src) : null;
        if (data == null) {
            return;
        }
        try {
            builder.insertImage(new ByteBuffer2(data));
        } catch (IllegalArgumentException e) {
            builder.insertImage(new ByteBuffer2(Checks.getPlaceholderImage()));
        }
        hasContent = true;
    }

    private void endParagraph(Section builder) throws Exception {
        if (hasContent) {
            builder.insertParagraph();
            hasContent = false;
        }
    }
}
