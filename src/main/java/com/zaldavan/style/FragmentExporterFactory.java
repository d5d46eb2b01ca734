/*
 * Chooses a fragment exporter by save-format code: 50 gives DocumentFragmentExporter and 70 gives
 * ContentConverter. Any other code throws IllegalStateException.
 */
package com.zaldavan.style;

class FragmentExporterFactory
{
    static FragmentExporter createExporter(int format)
    {
        switch (format)
        {
            case 50:
                return new DocumentFragmentExporter();

            case 70:
                return new ContentConverter();

            default:
                throw new IllegalStateException("Exporting fragments of a document in this format is not supported.");
        }
    }

    static FragmentExporter createExporterFor(ExportSource source)
    {
        switch (source.getSaveFormat())
        {
            case 50:
                // The source is cast to the type that matches its reported format. A source that
                // reports 50 but is not a DocumentExportSource fails with ClassCastException.
                return new DocumentFragmentExporter((DocumentExportSource)source);

            case 70:
                return new ContentConverter((MarkupExportSource)source);

            default:
                throw new IllegalStateException("Exporting fragments of a document in this format is not supported.");
        }
    }
}
