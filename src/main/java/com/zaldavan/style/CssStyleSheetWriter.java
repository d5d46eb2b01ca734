/*
 * Produces the document's collected CSS rules as an external style sheet and links it from the
 * HTML head. Each writeStyleBlock call appends a <link> tag to the head of the body writer's first
 * child. The sheet text is built and emitted only on the first call, guarded by mStyleWritten.
 * When an ElementList sink is supplied, the sheet is added to it as a UTF-8 resource named
 * styles.css. Otherwise resolveStyleSheetPath derives a disk path from the HTML output path and
 * the export options, and the text is written to that file.
 */
package com.zaldavan.style;

import java.util.ArrayList;

import imaging.Checks;
import imaging.ByteCodec;
import java.io.Writer;
import imaging.StringDecoder;
import imaging.StringUtils2;
import imaging.TextBuilders;

/**
 * Writes HTML styles into a CSS style sheet.
 */
class CssStyleSheetWriter extends HtmlStyleWriter {
    /**
     * outputFileName is the HTML output path: it is the base for the CSS path and the name shown
     * in the sheet header. A non-null sink switches output from a file to a resource entry, and no
     * path is resolved.
     */
    CssStyleSheetWriter(Context doc, boolean exportTempDir, DocumentExportSource source,
                        String outputFileName, ColorLookup writer, HtmlWriter savedStyles,
                        ExportListener listener, ElementList sink, NodeFilter filter)
            throws Exception {
        super(doc, exportTempDir, source, writer, savedStyles, listener, filter);
        mStyleSheetFileName = outputFileName;
        mExternalResources = sink;
    }

    @Override
    protected void writeStyleBlock(ArrayList rules) throws Exception {
        String styleSheetPath = null;
        String styleSheetFileName = null;

        if (mExternalResources != null) {
            styleSheetFileName = "styles.css";
        }
        else {
            // Single-element arrays act as out parameters. The first receives the full local path
            // to write to, the second the href placed in the link tag.
            String[] resultStyleSheetPath = new String[] { styleSheetPath };
            String[] resultStyleSheetFileName = new String[] { styleSheetFileName };
            resolveStyleSheetPath(resultStyleSheetPath, resultStyleSheetFileName);
            styleSheetPath = resultStyleSheetPath[0];
            styleSheetFileName = resultStyleSheetFileName[0];
        }

        // Treats the first child of the body writer as the root html element and looks up its head
        // child, where the link tag is appended.
        Element3 htmlElement = (Element3) getBodyWriter().getChildren().get(0);
        Element3 headElement = htmlElement.getChildren().findElement("head");
        HtmlTagWriter tagWriter = new HtmlTagWriter(headElement);
        tagWriter.startElement("link");
        tagWriter.writeAttribute("href", styleSheetFileName);
        tagWriter.writeAttribute("type", "text/css");
        tagWriter.writeAttribute("rel", "stylesheet");
        tagWriter.closeStartTag();
        tagWriter.endElement();

        //Write the style sheet only once.
        if (!mStyleWritten) {
            // The flag is set before the text is built, so every later call only adds another link
            // tag and never rewrites the sheet.
            mStyleWritten = true;
            String styleSheet = buildStyleSheetText(rules);

            if (mExternalResources != null) {
                mExternalResources.add(new StyleSheetResource(ByteCodec.getUtf8(),
                        "text/css", styleSheetFileName, styleSheet));
            } else {
                // HTML saved to file, CSS into file. => Write CSS file here.
                Writer sw = java.nio.file.Files.newBufferedWriter(java.nio.file.Paths.get(styleSheetPath), java.nio.charset.StandardCharsets.UTF_8);
                // The writer is closed in finally, so the file handle is released even when the
                // write fails; the exception still propagates.
                try {
                    sw.write(styleSheet);
                } finally {
                    if (sw != null) sw.close();
                }
            }
        }
    }

    /**
     * Returns CSS styles with a header included.
     */
    private String buildStyleSheetText(ArrayList rules) {
        // The header comes first, and the joined rules are appended only when joinStyles returns
        // non-null, so an empty rule list yields just the header box.
        StringBuilder sb = new StringBuilder(buildHeaderComment());
        TextBuilders.appendIfNotNull(sb, joinStyles(rules));
        return sb.toString();
    }

    /**
     * Resolves local path and file name of the external CSS file.
     */
    private void resolveStyleSheetPath(String[] fileNameOutput, String[] styleSheetPathOutput)
            throws Exception {
        String outputPath = mStyleSheetFileName;
        // Without an HTML output path there is no directory to derive the sheet's location from,
        // so the call fails with IllegalStateException.
        if (!Checks.hasText(outputPath)) {
            // If the Html is saved to stream then there will be no path.
            throw new IllegalStateException("You are saving HTML to a stream and requesting a CSS " +
                    "style sheet to be written into a separate file. This is not supported. " +
                    "You need to either save HTML to a file or request CSS style sheet to be embedded.");
        }

        String outputFileName = getOptions().getCssStyleSheetFileName();
        if (Checks.hasText(outputFileName)) {
            // A name without an extension gets .css appended, so the option value site becomes
            // site.css.
            if (!StringDecoder.hasExtension(outputFileName))
                outputFileName = StringUtils2.concatStrings(outputFileName, ".css");

            // A rooted option path is used as is. A relative one is placed beside the HTML file:
            // output /out/doc.html with option site.css gives /out/site.css.
            if (StringDecoder.isPathRooted(outputFileName))
                fileNameOutput[0] = outputFileName;
            else {
                String dir = StringDecoder.getDirectoryName(outputPath);
                fileNameOutput[0] = StringDecoder.combine(dir, outputFileName);
            }
            // The href is the option value as given, so a rooted option path also appears rooted
            // in the link tag.
            styleSheetPathOutput[0] = outputFileName;
        } else {
            // With no option set, the sheet takes the HTML file's name: /out/doc.html gives the
            // path /out/doc.css and the href doc.css.
            fileNameOutput[0] = StringDecoder.changeExtension(outputPath, ".css");
            styleSheetPathOutput[0] = StringDecoder.getFileName(fileNameOutput[0]);
        }
    }

    /**
     * Creates a header for the style sheet saved as a separate file.
     */
    private String buildHeaderComment() {
        // Header text falls back to a fixed phrase when the HTML went to a stream and there is no
        // file name to show.
        String documentFileName = mStyleSheetFileName;
        if (!Checks.hasText(documentFileName))
            documentFileName = "document saved to a stream";

        String stylesFor = StringUtils2.format("Styles for {0}", new Object[]{documentFileName});
        String generatedBy = "";
        // The generator line is produced only when the generator-name export option is on;
        // otherwise generatedBy stays empty and its row is omitted.
        if (getOptions().isExportGeneratorName()) {
            generatedBy = StringUtils2.format("Generated by {0}", new Object[]{"Aspose.Words for Java 15.8.0.0"});
        }

        int padding = 4;
        int maxLen = Math.max(stylesFor.length(), generatedBy.length());
        int sepLen = maxLen + padding;

        StringBuilder sb = new StringBuilder(1024);
        sb.append('/');
        TextBuilders.appendRepeatedChar(sb, '*', sepLen);
        TextBuilders.appendFormat(sb, "/\r\n/* {0}", new Object[]{stylesFor});
        // Pads each text row with spaces up to maxLen so the closing markers of both rows line up.
        TextBuilders.appendRepeatedChar(sb, ' ', maxLen - stylesFor.length());
        if (!StringUtils2.equals(generatedBy, ""))
        {
            TextBuilders.appendFormat(sb, " */\r\n/* {0}", new Object[]{generatedBy});
            TextBuilders.appendRepeatedChar(sb, ' ', maxLen - generatedBy.length());
        }
        TextBuilders.appendIfNotNull(sb, " */\r\n/");
        TextBuilders.appendRepeatedChar(sb, '*', sepLen);
        TextBuilders.appendIfNotNull(sb, "/\r\n\r\n");
        return sb.toString();
    }

    private boolean mStyleWritten;
    private String mStyleSheetFileName;
    private ElementList mExternalResources;
}
