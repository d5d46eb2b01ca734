package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.DictStore;

/**
 * Reads the \listtable: each \list becomes a list definition of the document, kept in the shared
 * store under its \listid for the \listoverridetable that follows.
 */
class SettingsDestination extends RtfDestination
{
    private DictStore lists;
    private ListEntry list;
    private ListLevelStyle level;
    private int levelCount;
    private StringBuilder text;
    private static final AttributeIndex listKeywords = new AttributeIndex("\\listid", "\\listtemplateid",
        "\\listsimple", "\\listhybrid", "\\levelnfc", "\\levelnfcn", "\\leveljc", "\\leveljcn",
        "\\levelfollow", "\\levelstartat", "\\levellegal", "\\fi", "\\li", "\\lin");

    SettingsDestination(RtfReaderContext writer, DictStore lists)
    {
        super(writer);
        this.lists = lists;
    }

    @Override
    RtfDestination createChild(RtfKeyword keyword) throws Exception
    {
        switch (keyword.getCode())
        {
            // Returning this keeps the \list, \listname, \listlevel and \leveltext groups in this
            // destination, so beginControl and endControl see their keywords.
            case 62:
            case 63:
            case 65:
            case 66:
                return this;
            default:
                return super.createChild(keyword);
        }
    }

    @Override
    void beginControl(RtfToken token) throws Exception
    {
        switch (currentKeyword().getCode())
        {
            case 62: // \list: multilevel until \listsimple or \listhybrid says otherwise
                list = new ListEntry(getProperties(), 0, 1, 0);
                levelCount = 0;
                break;
            case 65: // \listlevel
                // Levels are numbered in the order they appear in the list. A \listlevel outside a
                // \list leaves level null, so its keywords are dropped.
                if (list != null)
                    level = list.getProperties().getLevel(levelCount++);
                break;
            case 63: // \listname
            case 66: // \leveltext
                text = new StringBuilder();
                break;
        }
    }

    @Override
    void endControl() throws Exception
    {
        switch (currentKeyword().getCode())
        {
            case 62:
                if (list == null)
                    break;
                // The list joins the document's lists and the shared store under its \listid. A
                // later list with the same id replaces the stored one.
                getProperties().getLists().addOverride(list);
                lists.put(list.getListId(), list);
                // Cleared so that keywords after the \list group no longer change it.
                list = null;
                break;
            case 65:
                level = null;
                break;
            case 63:
                if (list != null)
                    list.setText(withoutSemicolon(text.toString()));
                text = null;
                break;
            case 66:
                // The first character is the text's length; the placeholders 0 to 8 stand for the levels.
                String levelText = text.toString();
                // With a first character of code 2, only the two characters after it are kept and
                // anything later is dropped. A larger code stops at the end of the text, and an
                // empty text leaves the format unset.
                if (level != null && levelText.length() > 0)
                    level.setNumberFormat(levelText.substring(1, Math.min(levelText.length(), 1 + levelText.charAt(0))));
                text = null;
                break;
        }
    }

    private static String withoutSemicolon(String value)
    {
        return value.endsWith(";") ? value.substring(0, value.length() - 1) : value;
    }

    @Override
    void handleValue(RtfToken token)
    {
        if (text != null)
            text.append(token.getRaw());
    }

    @Override
    void handleControl(RtfToken token) throws Exception
    {
        int index = listKeywords.indexOf(token.readText());
        // Indexes 0 to 3 are list keywords, used only inside a \list; 4 and up are level keywords,
        // used only inside a \listlevel. Known keywords outside their group are dropped without a
        // warning.
        if (index >= 0 && index < 4 && list != null)
        {
            switch (index)
            {
                case 0:
                    list.setListId(token.parseNumber());
                    break;
                case 1:
                    list.setIndent(token.parseNumber());
                    break;
                case 2:
                    // \listsimple1 gives level 0, \listsimple0 gives 1 and \listhybrid gives 2;
                    // whichever of them comes last wins.
                    list.setLevel(token.parseNumber() != 0 ? 0 : 1);
                    break;
                case 3:
                    list.setLevel(2);
                    break;
            }
        }
        else if (index >= 4 && level != null)
        {
            switch (index)
            {
                // Each keyword and its "n" form set the same value, so the later one read wins.
                case 4:
                case 5:
                    level.setNumberStyle(token.parseNumber());
                    break;
                case 6:
                case 7:
                    level.setAlignment(token.parseNumber());
                    break;
                case 8:
                    level.setTrailingCharacter(token.parseNumber());
                    break;
                case 9:
                    level.setStart(token.parseNumber());
                    break;
                case 10:
                    level.setLegal(token.parseNumber() != 0);
                    break;
                case 11:
                    level.getParagraphProps().setValue(1170, token.parseNumber());
                    break;
                // Both \li and \lin land here under the same key, so the later one wins.
                default:
                    level.getParagraphProps().setValue(1160, token.parseNumber());
                    break;
            }
        }
        else if (index < 0)
            writer.warnUnsupportedElement(token.readText());
    }
}
