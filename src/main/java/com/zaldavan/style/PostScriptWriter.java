/*
 * Converts rendered pages to PostScript. begin builds the PostScriptStream, writePage sends each
 * page to it, and finish closes it and reports the content type. begin must run first, because the
 * other two use the stream it creates.
 */
package com.zaldavan.style;

import imaging.DocumentInfo;
import imaging.Drawable;
import imaging.PostScriptOptions;
import imaging.PostScriptStream;
import imaging.Surface;

class PostScriptWriter extends AbstractNodeConverter {
    private PostScriptStream psWriter;

    @Override
    protected void begin(ImageOptions options, DocumentInfo documentInfo) throws Exception {
        // options.kind must be a TextSaveOptions2, or the cast throws. The options it builds get a
        // ReportSink made from the owner's print options.
        PostScriptOptions psOptions =
                ((TextSaveOptions2) options.kind).buildOptions();
        psOptions.setSink(new ReportSink(options.owner.getPrintOptions()));
        psWriter = new PostScriptStream(options.stream, documentInfo, psOptions);
    }

    @Override
    protected void writePage(Surface node) throws Exception {
        psWriter.write((Drawable) node);
    }

    @Override
    protected Geometry finish() throws Exception {
        psWriter.finish();
        return new Geometry("application/postscript");
    }
}
