package com.zaldavan.style;

/**
 * Writes one top-level paragraph as a single text:p element, with the text of its nested
 * paragraphs in it; ExportContext.leave(Paragraph) closes the element.
 */
class ParagraphExporter
{
    private ExportContext context;
    private Paragraph paragraph;

    ParagraphExporter(ExportContext context, Paragraph paragraph)
    {
        this.context = context;
        this.paragraph = paragraph;
    }

    /** Opens the element for the top-level paragraph only; nested ones write into it. */
    int export(Paragraph para)
    {
        // This is an identity test, so an equal but different paragraph opens no element.
        if (para == paragraph)
            context.getXmlWriter().openElement("text:p");
        // Always 0, whether or not an element was opened.
        return 0;
    }

    void writeNode(BaseLayoutEntity node)
    {
        XmlWriter2 writer = context.getXmlWriter();
        // The text is filtered before writing, and nested paragraphs' text goes into the open
        // element.
        writer.writeText(writer.filterText(node.getTextContent()));
    }
}
