package com.zaldavan.style;

import imaging.ByteSink;
import imaging.ObjectSet;

/**
 * Maps built-in styles to the HTML elements that their paragraphs are written as, and drives the
 * HTML export of a document or node: the nodes are visited into an element tree under html, which
 * is then written to the stream.
 */
class TagNameMapper extends HtmlWriter {
    private final Context document;
    private final ByteSink stream;

    TagNameMapper(Context document, ByteSink stream, String fileName, DocumentExportSource options,
                  ObjectSet resources, ElementList parts, NavPointCollector navigation) {
        // The element is only a holder: the tree written is the element writer's own html element.
        super(document, new HtmlTagWriter(new Element3("html")), fileName, options, parts, navigation);
        this.document = document;
        this.stream = stream;
    }

    /**
     * "h1" to "h6" for the style identifiers of Heading 1 to Heading 6 (1 to 6); "p" for any other
     * style, Normal (0) included.
     */
    static String getTagName(int styleIdentifier) {
        // For example, 3 gives "h3", while 0, 7 and negative values give "p".
        return styleIdentifier >= 1 && styleIdentifier <= 6 ? "h" + styleIdentifier : "p";
    }

    /** Exports the whole document. */
    void run() throws Exception {
        map(document);
    }

    /**
     * write, convert and run all export the whole document the same way.
     */
    void write() throws Exception {
        run();
    }

    void convert() throws Exception {
        run();
    }

    /**
     * Exports the node and its children: the document as a whole page, another node as a fragment
     * with no head. A null stream (split EPUB output) gets no single file.
     */
    void map(BookmarkElement node) throws Exception {
        if (node instanceof Context) {
            writeDocument();
        } else {
            begin(true);
            writeNode(node);
        }
        // finish runs for a whole document and for a fragment alike, so the tree is complete
        // before it is written.
        getOutput().finish();
        // Only a stream gets the tree written here; split output writes no single file.
        if (stream != null) {
            writeTree(stream);
        }
    }
}
