package com.zaldavan.style;

import imaging.Cast;
import imaging.Part;

/**
 * Reads a w:altChunk: the part that its r:id names is loaded as a document of its own (the format
 * detected from its content), an empty paragraph holds its place, and the reader context puts the
 * chunk's content there once the story is read. With w:altChunkPr/w:matchSrc the content keeps its
 * own formatting (import mode 1); otherwise it takes the styles of this document (mode 0).
 */
class AltChunkReader
{
    static void readAltChunk(ParseContext context) throws Exception
    {
        XmlReader reader = context.getReader();
        // The id is read on the altChunk element itself, before its children are walked.
        String id = reader.readId();
        boolean matchSource = false;
        // The whole element is walked even when nothing is kept, so the reader always ends past
        // it.
        while (reader.seekElement("altChunk"))
        {
            if ("altChunkPr".equals(reader.getName()))
            {
                // Only matchSrc is read, other children are skipped, and a later matchSrc
                // overrides an earlier one.
                while (reader.seekElement("altChunkPr"))
                {
                    if ("matchSrc".equals(reader.getName()))
                        matchSource = reader.readBool();
                }
            }
        }

        ReaderContext readerContext = Cast.as(context, ReaderContext.class);
        // Without an r:id, or with a context that is not a ReaderContext, the chunk leaves no
        // placeholder and nothing is loaded.
        if (id == null || readerContext == null)
            return;

        Part part = readerContext.requirePart(readerContext.resolveRelation(id));
        Context source = new Context(part.getStream());
        Document3 holder = new Document3(context.getRoot());
        // The empty paragraph is inserted where the chunk stood; the chunk's content replaces it
        // later.
        context.insertNode(holder);
        readerContext.addAltChunk(new ParsedChunk(source, holder, null, matchSource ? 1 : 0, false));
    }
}
