/*
 * Writes an NCX navigation document as XML: declaration, doctype, an ncx root with a head of meta
 * tags, title and author labels, then a navMap. writeNavPoints turns the flat list of NavPoint
 * records, each with a level, into nested navPoint elements, opening placeholders for skipped
 * levels and closing elements when the level drops. defaultSource must be set before
 * writeNavPoints runs, because entries without src use it.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.StringDecoder;
import imaging.StringUtils2;
import java.util.ArrayList;

/**
 * 生成 *.ncx 文件
 */
class NcxWriter extends EpubWriterBase {
    private ArrayList navPoints;
    private String defaultSource;

    NcxWriter(String opfName, ImageOptions options, ArrayList navPoints) throws Exception {
        super(ncxPath(opfName, false), opfName, options);
        this.navPoints = navPoints;
    }

    void writeDocument() throws Exception {
        writeDeclaration();
        writeDoctype("ncx", "-//NISO//DTD ncx 2005-1//EN", "http://www.daisy.org/z3986/2005/ncx-2005-1.dtd", null);
        startElement("ncx");
        writeAttribute("xmlns", "http://www.daisy.org/z3986/2005/ncx/");
        writeAttribute("version", "2005-1");
        writeAttribute("xml:lang", getLanguage());
        startElement("head");

        writeMetaTag("dtb:uid", "uid");
        writeMetaTag("dtb:depth", "1");

        // The generator meta tag is written only when document info asks for the generator name.
        if (getDocumentInfo().isExportGeneratorName()) {
            writeMetaTag("dtb:generator", "Aspose.Words for Java 15.8.0.0");
        }

        writeMetaTag("dtb:totalPageCount", "0");
        writeMetaTag("dtb:maxPageNumber", "0");

        endElement();

        writeLabel("docTitle", getNamespacePrefix(getContext().getBuiltInProperties().getTitle()));
        writeLabel("docAuthor", getContext().getBuiltInProperties().getAuthor());

        defaultSource = htmlPath(getOpfName(), true);
        startElement("navMap");
        writeNavPoints();
        endElement();

        endDocument();
    }

    private void writeNavPoints() throws Exception {
        // currentLevel always equals the number of navPoint elements left open, which both closing
        // loops rely on.
        int currentLevel = 0;
        int counter = 0;
        int playOrder = 1;

        for (NavPoint point : (ArrayList<NavPoint>) navPoints) {
            // Entries without src, such as those collected while the sink had no file name, point
            // at the default HTML path.
            String src = point.src != null ? point.src : defaultSource;
            String baseName = StringDecoder.getBaseName(src);

            // A point at level 2 with id navPoint_3 gets id level2-navPoint_3; without an id the
            // base name of src is used in its place.
            String id = StringUtils2.format("level{0}-{1}", new Object[] { Integer.valueOf(point.level),
                             point.id != null ? point.id : baseName });
            String label = point.label != null ? point.label : baseName;

            if (point.id != null) {
                // Only points with an id get a fragment, as in part.html#navPoint_3; file-level
                // entries link to the file itself.
                src = StringUtils2.format("{0}#{1}", new Object[] { src, point.id });
            }

            // Fill skipped levels with placeholder entries
            for (int level = currentLevel + 1; level < point.level; level++) {
                // counter is shared by all placeholders, so their ids stay unique across the whole
                // map.
                counter++;
                String unnamedId = StringUtils2.format("level{0}-unnamed{1}", new Object[] { Integer.valueOf(level),
                                 Integer.valueOf(counter) });

                // Placeholders reuse the next point's playOrder and src and are left open so the
                // real point nests inside them.
                writeNavPoint(unnamedId, playOrder, "***", src);
            }

            // Closes currentLevel - point.level + 1 elements; for levels 1, 3, 2 the third point
            // closes the level-3 point and the level-2 placeholder, then opens beside the
            // placeholder inside level 1.
            for (int level = currentLevel; level >= point.level; level--) {
                endNavPoint();
            }

            // The point is left open so deeper points nest in it; playOrder counts only real
            // points.
            writeNavPoint(id, playOrder, label, src);
            playOrder++;

            currentLevel = point.level;
        }

        // Runs currentLevel times, closing every element still open.
        for (int i = currentLevel; i-- > 0;) {
            endNavPoint();
        }
    }

    private void writeNavPoint(String id, int playOrder, String label, String src) {
        startElement("navPoint");
        writeAttribute("id", id);
        writeIntAttribute("playOrder", playOrder);

        writeLabel("navLabel", label);

        startElement("content");
        writeAttribute("src", src);
        endElement();
    }

    private void endNavPoint() {
        endElement();
    }

    private void writeLabel(String tagName, String line) {
        // Labels without text are omitted entirely, so docTitle or docAuthor may be absent.
        if (Checks.hasText(line)) {
            startElement(tagName);
            startElement("text");
            writeText(line);
            closeElement();
            closeElement();
        }
    }
}
