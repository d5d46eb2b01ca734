/*
 * Writes PDF output by filling in the steps of AbstractNodeConverter. createVisitor picks the sink
 * that finish later reads. begin opens a PageContentVisitor on the output stream with writer
 * options, document info and a language. writePage feeds each surface into that context. finish
 * attaches the sink's chain link as the document stream, closes the context and returns a Geometry
 * tagged "application/pdf". That makes createVisitor and begin preconditions for writePage and
 * finish.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.PageContentVisitor;
import imaging.DocumentInfo;
import imaging.Drawable;
import imaging.PdfWriterOptions;
import imaging.Surface;

class PdfExporter extends AbstractNodeConverter {
    private PageContentVisitor context;
    private Sink writer;

    @Override
    protected RenderVisitor createVisitor(ImageOptions imageOptions) {
        // When the compression flag is set the sink is a RenderDispatcher; otherwise it is a
        // NoOpSink.
        this.writer = shouldCompress(imageOptions) ? new RenderDispatcher() : new NoOpSink();
        return new RenderVisitor(writer);
    }

    private boolean shouldCompress(ImageOptions imageOptions) {
        return ((PdfSaveOptions) imageOptions.kind).isCompressionEnabled();
    }

    @Override
    protected void begin(ImageOptions imageOptions, DocumentInfo info) throws Exception {
        PdfWriterOptions writerOptions = ((PdfSaveOptions) imageOptions.kind).toWriterOptions(imageOptions.owner);
        context = new PageContentVisitor(imageOptions.stream, writerOptions);

        context.getDocument().setInfo(info);
        context.getDocument().setLanguage(LanguageCodes.getName(imageOptions.owner.getStyles().getDefaultRunProperties().getLanguage(), false));
        // When the default run language gives no text, the document language falls back to
        // "en-US".
        if (!Checks.hasText(context.getDocument().getLanguage())) {
            context.getDocument().setLanguage("en-US");
        }
    }

    @Override
    protected boolean accepts(ExportSource source) {
        // Only sources whose conformance value is non-zero are taken by this exporter.
        return ((PdfSaveOptions) source).getConformance() != 0;
    }

    @Override
    protected void writePage(Surface surface) throws Exception {
        context.accept((Drawable) surface);
    }

    @Override
    protected Geometry finish() throws Exception {
        // The stream is attached before close, so the writer's chain link is set when the document
        // is closed.
        context.getDocument().setStream(this.writer.getChainLink());
        context.close();
        return new Geometry("application/pdf");
    }
}
