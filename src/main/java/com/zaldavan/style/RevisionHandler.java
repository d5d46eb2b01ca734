package com.zaldavan.style;

/**
 * Reads the tracked changes of a DOCX part: ins/del/moveFrom/moveTo around content, the ins/del
 * marks of run and paragraph-mark properties, and the *PrChange elements that keep the properties
 * as they were. Author and date come from the change's attributes (CommentInfo).
 */
class RevisionHandler
{
    /**
     * Lets readChange read any kind of properties element through one loop.
     */
    private interface PropertiesReader
    {
        void read() throws Exception;
    }

    /** w:del around runs: the runs read inside are deleted ones. */
    static void readRunStart(ParseContext context) throws Exception
    {
        // The change element's attributes hold the author and date, so they are read before the
        // reader moves into its content.
        CommentInfo change = new CommentInfo(context.getReader());
        // Started before the content and ended after it, so every run read inside gets this
        // deletion.
        context.revisions.startDeletion(new IndexedClone(1, change.getAuthor(), change.getDate()));
        readContent(context, "del");
        context.revisions.endDeletion();
    }

    /** w:ins around runs: the runs read inside are inserted ones. */
    static void readRunEnd(ParseContext context) throws Exception
    {
        CommentInfo change = new CommentInfo(context.getReader());
        // Kind 0 marks an insertion here, as kind 1 marks a deletion in readRunStart.
        context.revisions.startInsertion(new IndexedClone(0, change.getAuthor(), change.getDate()));
        readContent(context, "ins");
        context.revisions.endInsertion();
    }

    /** w:moveFrom (false) or w:moveTo (true) around runs. */
    static void readRevisionMarker(ParseContext context, boolean moveTo) throws Exception
    {
        CommentInfo change = new CommentInfo(context.getReader());
        // moveTo gives 1, moveFrom gives 0.
        context.revisions.startMove(new CloneableNode(moveTo ? 1 : 0, change.getAuthor(), change.getDate()));
        readContent(context, moveTo ? "moveTo" : "moveFrom");
        context.revisions.endMove();
    }

    private static void readContent(ParseContext context, String name) throws Exception
    {
        XmlReader reader = context.getReader();
        // Each child is read as ordinary content until the element ends.
        while (reader.seekElement(name))
            ContentReader2.readElement(context);
    }

    /**
     * Move range starts and ends (moveFrom true, moveTo false) only bracket the moved content, which
     * the moveFrom/moveTo containers mark; the document keeps no node for them.
     */
    static void readRangeStart(ParseContext context, boolean moveFrom)
    {
        context.getReader().skipElement();
    }

    static void readRangeEnd(ParseContext context, boolean moveFrom)
    {
        context.getReader().skipElement();
    }

    static void readRevisionMark(ParseContext context, boolean moveFrom)
    {
        // Handled as a range start: the element is skipped.
        readRangeStart(context, moveFrom);
    }

    static void readRevisionRemoval(ParseContext context, boolean moveFrom)
    {
        readRangeEnd(context, moveFrom);
    }

    /** del (true) or ins (false) of math control properties; its rPr goes into the same properties. */
    static void readInsOrDel(ParseContext context, BorderProperties props, boolean deleted) throws Exception
    {
        XmlReader reader = context.getReader();
        CommentInfo change = new CommentInfo(reader);
        // 12 with kind 1 for a deletion and 14 with kind 0 for an insertion, the same pairs that
        // readRevisionEnd and readRevisionAttrs use.
        props.setValue(deleted ? 12 : 14, new IndexedClone(deleted ? 1 : 0, change.getAuthor(), change.getDate()));
        while (reader.seekElement(deleted ? "del" : "ins"))
        {
            // Only rPr is read, into the same properties as the mark; other children are skipped.
            if ("rPr".equals(reader.getName()))
                LevelTextReader.parseRunProperties(context, props);
            else
                reader.skipElement();
        }
    }

    /** w:ins in run properties: the run (or paragraph mark) was inserted. */
    static void readRevisionAttrs(XmlReader reader, BorderProperties props)
    {
        CommentInfo change = new CommentInfo(reader);
        props.setValue(14, new IndexedClone(0, change.getAuthor(), change.getDate()));
    }

    /** w:del in run properties: the run (or paragraph mark) was deleted. */
    static void readRevisionEnd(XmlReader reader, BorderProperties props)
    {
        CommentInfo change = new CommentInfo(reader);
        props.setValue(12, new IndexedClone(1, change.getAuthor(), change.getDate()));
    }

    /** w:ins in numPr: the numbering was inserted. */
    static void readRevisionInfo(XmlReader reader, CharacterRun props)
    {
        CommentInfo change = new CommentInfo(reader);
        TableStyleState spec = new TableStyleState();
        spec.setAuthor(change.getAuthor());
        spec.setDate(change.getDate());
        // Marked dirty only, with no original text; readRevisionInfoWithFlag sets the original
        // text and enables the spec instead.
        spec.setDirty(true);
        props.setListLevel(spec);
    }

    /** w:numberingChange: the numbering text as it was (w:original). */
    static void readRevisionInfoWithFlag(XmlReader reader, CharacterRun props)
    {
        CommentInfo change = new CommentInfo(reader);
        TableStyleState spec = new TableStyleState();
        spec.setAuthor(change.getAuthor());
        spec.setDate(change.getDate());
        AnnotationParser.parseFormatSpec(spec, change.getOriginal());
        spec.setEnabled(true);
        props.setListLevel(spec);
    }

    /** w:rPrChange: the run properties as they were, with the snapshot kept by TableEmitter.writeRow. */
    static void readRPrChange(ParseContext context, BorderProperties props) throws Exception
    {
        XmlReader reader = context.getReader();
        // Read while still on rPrChange, whose author and date go with the old properties.
        CommentInfo change = new CommentInfo(reader);
        while (reader.seekElement("rPrChange"))
        {
            if ("rPr".equals(reader.getName()))
                TableEmitter.writeRow(context, props, change);
            else
                reader.skipElement();
        }
    }

    /** w:pPrChange: the paragraph properties as they were. */
    static void readPPrChange(ParseContext context, CharacterRun props, BorderProperties borders) throws Exception
    {
        XmlReader reader = context.getReader();
        CommentInfo change = new CommentInfo(reader);
        while (reader.seekElement("pPrChange"))
        {
            if ("pPr".equals(reader.getName()))
                TableEmitter.writeCell(context, props, borders, change);
            else
                reader.skipElement();
        }
    }

    static void readSectPrChange(ParseContext context, DataStyle props) throws Exception
    {
        // The lambda reads sectPr into the same props that readChange cleared.
        readChange(context, props, "sectPrChange", "sectPr", () -> SectionParser.readSectionProperties(context, props));
    }

    static void readCellPropsChange(ParseContext context, Settings props) throws Exception
    {
        readChange(context, props, "tcPrChange", "tcPr", () -> TcPrParser.readTcPr(context, props));
    }

    /** w:tblPrChange (old tblPr) or w:tblPrExChange (old tblPrEx). */
    static void readNumberingChange(ParseContext context, TableStyle props) throws Exception
    {
        // Checked first, while the reader is still on the change element that readChange then
        // reads.
        boolean exceptions = "tblPrExChange".equals(context.getReader().getName());
        if (exceptions)
            readChange(context, props, "tblPrExChange", "tblPrEx", () -> TblPrParser.writeTblPrEx(context, props));
        else
            readChange(context, props, "tblPrChange", "tblPr", () -> TblPrParser.writeTblPr(context, props));
    }

    /**
     * As TableEmitter does for paragraphs and runs: the properties as they are now are kept as the
     * revision, and the change's properties element is read over the cleared properties.
     */
    private static void readChange(ParseContext context, ElementContainer props, String changeName,
        String propsName, PropertiesReader propertiesReader) throws Exception
    {
        XmlReader reader = context.getReader();
        CommentInfo change = new CommentInfo(reader);
        while (reader.seekElement(changeName))
        {
            // A second matching element would copy the properties read from the first.
            if (propsName.equals(reader.getName()))
            {
                // The copy must come before clearing, or the kept properties would be empty.
                ElementContainer current = (ElementContainer)props.copyAttributes();
                // Cleared so the old properties are read alone, not merged with the current ones.
                props.clearAttributes();
                propertiesReader.read();
                // The current properties are kept as the revision; after the read, the container
                // holds the old ones.
                props.setRevisionProps(new RevisionProperties(current, change.getAuthor(), change.getDate()));
            }
            else
                reader.skipElement();
        }
    }
}
