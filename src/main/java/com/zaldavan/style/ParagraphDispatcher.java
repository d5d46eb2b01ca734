/*
 * Parses one paragraph record into a fresh CharacterRun, a StyleFlags2 and, only when needed, a
 * TableStyle. It does this by routing each modifier the SprmReader reports to the paragraph or the
 * table handler. parseRecord must run before the getters, and each call replaces the previous
 * results. Type-1 modifiers go to the paragraph handler, type-5 to the table handler, and other
 * types are accepted without action.
 */
package com.zaldavan.style;

import imaging.BinaryReader;

class ParagraphDispatcher implements PixelVisitor
{
    private SprmReader streamReader;
    private ParagraphSprmHandler sprmHandler;
    private TableSprmReader tableHandler;
    private CharacterRun paragraph;
    private StyleFlags2 flags;
    private TableStyle tableState;
    private ChangeListener styleSheet;

    ParagraphDispatcher(ParseContext2 parseContext2) throws Exception
    {
        streamReader = new SprmReader(this, parseContext2.mainStream);
        streamReader.setNested(parseContext2.fileVersion >= 257);

        sprmHandler = new ParagraphSprmHandler(parseContext2);
        tableHandler = new TableSprmReader(parseContext2);
        this.styleSheet = parseContext2.options;
    }

    /**
     * The targets are set before reading so the handler writes into the new run. The type code is
     * stored as the style first, so a later style modifier can override it. The record data is
     * read before chpxArray, so later bytes win for repeated keys. restoreProps runs only when a
     * table modifier created tableState.
     */
    void parseRecord(ExtendedRecord extendedRecord, byte[] chpxArray) throws Exception
    {
        paragraph = new CharacterRun();
        flags = new StyleFlags2();
        tableState = null;
        sprmHandler.setTargets(paragraph, flags);
        paragraph.setValue(1000, extendedRecord.getTypeCode());
        streamReader.readSprms(extendedRecord.getData());
        streamReader.readSprms(chpxArray);
        if (tableState != null)
        {
            tableHandler.restoreProps();
        }
        sprmHandler.onComplete();
    }

    CharacterRun getParagraph()
    {
        return paragraph;
    }

    StyleFlags2 getFlags()
    {
        return flags;
    }

    TableStyle getTableState()
    {
        return tableState;
    }

    @Override
    public boolean onPixelVisit(int code, int type, int size, BinaryReader reader) throws Exception
    {
        switch (type)
        {
            case 1:
                return sprmHandler.onPixelVisit(code, type, size, reader);
            // Table state is created on the first type-5 modifier, so getTableState stays null for
            // paragraphs without any.
            case 5:
                if (tableState == null)
                {
                    tableState = new TableStyle();
                    tableHandler.setProps(tableState);
                }
                return tableHandler.onPixelVisit(code, type, size, reader);
        }
        return true;
    }
}
