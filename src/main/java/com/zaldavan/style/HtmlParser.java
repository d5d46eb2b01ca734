package com.zaldavan.style;

import java.util.ArrayList;

/**
 * Builds the element tree of an HTML document from the tokens of a Tokeniser. Text becomes text
 * nodes, comments and the doctype are dropped; void and self-closed elements take no children,
 * some start tags close the element they cannot sit in (a p, li, dt/dd, option, table cell or row),
 * and an end tag closes the nearest open element of its name.
 */
class HtmlParser {
    private static final String XHTML = "http://www.w3.org/1999/xhtml";
    private static final String SVG = "http://www.w3.org/2000/svg";
    private static final String MATHML = "http://www.w3.org/1998/Math/MathML";

    private static final String VOID_ELEMENTS =
            "|area|base|basefont|bgsound|br|col|embed|frame|hr|img|input|keygen|link|meta|param|source|track|wbr|";
    /** Start tags that end an open paragraph. */
    private static final String CLOSES_PARAGRAPH =
            "|address|article|aside|blockquote|center|details|dialog|dir|div|dl|fieldset|figcaption|figure|footer"
            + "|form|h1|h2|h3|h4|h5|h6|header|hgroup|hr|li|listing|main|menu|nav|ol|p|plaintext|pre|section"
            + "|summary|table|ul|xmp|dd|dt|";

    private final Tokeniser tokeniser;
    private final HtmlElement root = new HtmlElement("html");
    private final ArrayList<HtmlElement> openElements = new ArrayList<HtmlElement>();

    private HtmlParser(Tokeniser tokeniser) {
        this.tokeniser = tokeniser;
        openElements.add(root);
    }

    /**
     * Reads every token; the result holds the root html element and the source offset where the
     * input ended.
     */
    static LanguageDetector parse(Tokeniser tokeniser) {
        HtmlParser parser = new HtmlParser(tokeniser);
        parser.run();
        return new LanguageDetector(parser.root, tokeniser.getPosition());
    }

    private void run() {
        while (true) {
            // CDATA sections are markup only inside foreign (SVG, MathML) content.
            HtmlToken token = tokeniser.read(XHTML.equals(current().getNamespaceUri()));
            switch (token.getType()) {
                case 0:
                    current().getChildNodes().append(new EscapedTextNode(((TextToken) token).getText()));
                    break;
                case 3:
                    TagToken tag = (TagToken) token;
                    if (tag.isClosing()) {
                        startTag(tag);
                    } else {
                        endTag(tag.getText());
                    }
                    break;
                case 4:
                    return;
                default:
                    break;
            }
        }
    }

    private void startTag(TagToken tag) {
        String name = tag.getText();
        if ("html".equals(name)) {
            // A later html tag only adds the attributes the root lacks.
            for (Object attribute : tag.getAttributes()) {
                root.getAttributes().addAttribute((Attribute3) attribute);
            }
            return;
        }
        String namespace = current().getNamespaceUri();
        if ("svg".equals(name)) {
            namespace = SVG;
        } else if ("math".equals(name)) {
            namespace = MATHML;
        } else if (XHTML.equals(namespace)) {
            closeImplied(name);
        }
        HtmlElement element = new HtmlElement(name, namespace, tag.getAttributes());
        current().getChildNodes().append(element);
        boolean html = XHTML.equals(namespace);
        if (tag.isSelfClosing() || html && VOID_ELEMENTS.contains("|" + name + "|")) {
            return;
        }
        openElements.add(element);
        if (html) {
            switchTokeniser(name);
        }
    }

    private void closeImplied(String name) {
        if (CLOSES_PARAGRAPH.contains("|" + name + "|")) {
            closeOpen("|p|", "|button|table|");
        }
        if ("li".equals(name)) {
            closeOpen("|li|", "|ul|ol|table|");
        } else if ("dt".equals(name) || "dd".equals(name)) {
            closeOpen("|dt|dd|", "|dl|table|");
        } else if ("option".equals(name) || "optgroup".equals(name)) {
            closeOpen("optgroup".equals(name) ? "|option|optgroup|" : "|option|", "|select|");
        } else if ("td".equals(name) || "th".equals(name)) {
            closeOpen("|td|th|", "|tr|table|");
        } else if ("tr".equals(name)) {
            closeOpen("|tr|td|th|", "|table|tbody|thead|tfoot|");
        } else if ("tbody".equals(name) || "thead".equals(name) || "tfoot".equals(name)) {
            closeOpen("|tbody|thead|tfoot|tr|td|th|", "|table|");
        }
    }

    /**
     * Closes the nearest open element named in names, with everything opened after it, unless an
     * element named in boundaries (or the root) comes first.
     */
    private void closeOpen(String names, String boundaries) {
        for (int i = openElements.size() - 1; i > 0; i--) {
            String open = "|" + openElements.get(i).getName() + "|";
            if (names.contains(open)) {
                popTo(i);
                return;
            }
            if (boundaries.contains(open)) {
                return;
            }
        }
    }

    private void endTag(String name) {
        for (int i = openElements.size() - 1; i > 0; i--) {
            if (name.equals(openElements.get(i).getName())) {
                popTo(i);
                return;
            }
        }
    }

    private void popTo(int index) {
        while (openElements.size() > index) {
            openElements.remove(openElements.size() - 1);
        }
    }

    /** The content of these elements is read as text until their end tag. */
    private void switchTokeniser(String name) {
        if ("script".equals(name)) {
            tokeniser.transitionToScriptData();
        } else if ("title".equals(name) || "textarea".equals(name)) {
            tokeniser.transitionToRcdata();
        } else if ("plaintext".equals(name)) {
            tokeniser.transitionToCdata();
        } else if ("style".equals(name) || "xmp".equals(name) || "iframe".equals(name)
                || "noembed".equals(name) || "noframes".equals(name)) {
            tokeniser.transitionToRawtext();
        }
    }

    private HtmlElement current() {
        return openElements.get(openElements.size() - 1);
    }
}
