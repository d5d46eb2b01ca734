/*
 * Writes the start and end of an annotation for a field, driven by flags on the shared
 * ExportContext. writeAnnotation sets the context's annotation flag and, in mode 1, opens a span
 * and then an office:annotation element with its dc:creator; endAnnotation closes them in reverse
 * order and clears the flag, so the two calls go in pairs.
 */
package com.zaldavan.style;

class AnnotationWriter
{
    private TextContentImporter styleWriter;
    private StyleWriter drawingWriter;
    private ExportContext context;

    AnnotationWriter(ExportContext context)
    {
        this.context = context;
        this.styleWriter = new TextContentImporter(this.context);
        this.drawingWriter = new StyleWriter(this.context);
    }

    /**
     * Returns 1 when nothing was written (a paragraph parent outside nesting, or a field the
     * importer skips) and 0 otherwise.
     */
    int writeAnnotation(FieldNode field) throws Exception
    {
        if (field.getParent() instanceof Paragraph && !this.context.isNested())
            return 1;

        this.context.setAnnotationActive(true);

        // Header mode writes a table-cell style for the field in place of the annotation element.
        if (this.context.isHeaderMode())
        {
            this.drawingWriter.writeTableCellStyle(field);
        }
        else if (this.context.getMode() == 1)
        {
            FieldImporter importer = new FieldImporter(this.context);

            if (importer.shouldSkip(field))
                return 1;

            importer.beginField(field);
            this.context.setDepth(0);
            this.styleWriter.startSpan();
            this.context.getXmlWriter().beginElement("office:annotation");
            this.context.getXmlWriter().writeElement("dc:creator", field.getAuthor());
            importer.finishField(field);
        }

        return 0;
    }

    int endAnnotation() throws Exception
    {
        if (this.context.getMode() == 1)
        {
            this.context.getXmlWriter().endElement("office:annotation");
            this.styleWriter.endSpan();
        }

        this.context.setAnnotationActive(false);
        return 0;
    }

}
