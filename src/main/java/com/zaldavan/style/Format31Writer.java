// Stand-in for the WordML 2003 XML writer (save format 31), which this tree does not hold.
package com.zaldavan.style;

/**
 * The pieces of that writer are here (the TrackedChange context with its WordmlMarkupWriter,
 * RunTextWriter, DocumentSettingsWriter, FontTableWriter, NoteWriter, WordmlImageExporter) but
 * not the writer that writes w:wordDocument and walks the document, so saving is refused.
 */
class Format31Writer implements DocumentSaver {
    public Geometry save(ImageOptions options) {
        // Always throws; a null options or kind fails with NullPointerException before the format
        // name is read.
        throw new IllegalArgumentException("Saving in " + ImageFormatMapper.getSaveFormatName(options.kind.getSaveFormat()) + " format is not supported.");
    }

    /** The body walk that writes a story's paragraphs as WordML 2003; refused like the whole save. */
    static void writeStory(BookmarkElement story, TrackedChange context) {
        // Neither argument is read; every call throws.
        throw new IllegalArgumentException("Writing WordML 2003 content is not supported.");
    }
}
