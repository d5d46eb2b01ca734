package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.DictStore;

/**
 * Reads the \listoverridetable: each \listoverride gives the list with its \listid the \ls number
 * that paragraphs refer to.
 */
class SettingsListDestination extends RtfDestination
{
    private DictStore lists;
    private int listId;
    private int number;
    private static final AttributeIndex overrideKeywords = new AttributeIndex("\\listid", "\\ls", "\\listoverridecount");

    SettingsListDestination(RtfReaderContext writer, DictStore lists)
    {
        super(writer);
        this.lists = lists;
    }

    @Override
    RtfDestination createChild(RtfKeyword keyword) throws Exception
    {
        // A nested group under keyword code 68 stays in this destination; any other keyword goes
        // to the base class.
        return keyword.getCode() == 68 ? this : super.createChild(keyword);
    }

    @Override
    void beginControl(RtfToken token) throws Exception
    {
        if (currentKeyword().getCode() == 68)
        {
            // Reset for each override, so a missing \listid or \ls reads as 0 rather than the
            // previous override's value.
            listId = 0;
            number = 0;
        }
    }

    @Override
    void endControl() throws Exception
    {
        if (currentKeyword().getCode() != 68)
            return;
        ListEntry definition = (ListEntry)lists.get(listId);
        // An override of a list the table does not hold is dropped.
        if (definition == null)
            return;
        // The Glyph gets the \ls number, and its style index is taken from the matched definition.
        Glyph list = new Glyph(getProperties(), number);
        list.setStyleIndex(definition.getListId());
        getProperties().getLists().registerList(list);
    }

    @Override
    void handleControl(RtfToken token) throws Exception
    {
        switch (overrideKeywords.indexOf(token.readText()))
        {
            case 0:
                listId = token.parseNumber();
                break;
            case 1:
                number = token.parseNumber();
                break;
            // \listoverridecount is accepted and ignored, so it raises no warning.
            case 2:
                break;
            default:
                writer.warnUnsupportedElement(token.readText());
                break;
        }
    }
}
