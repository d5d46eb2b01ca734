package com.zaldavan.style;

/**
 * Writes the \listtable and \listoverridetable groups. Each list of the document gets its own
 * \list, numbered by the list's number, and one \listoverride that gives it the same \ls number
 * the paragraphs refer to.
 */
class ListTableWriter {
    private RtfTokenWriter writer;

    void writeListTable(RtfWriterContext context) throws Exception {
        DocumentListTable lists = context.getDocument().getLists();
        // With no lists, neither group is written and the writer field stays unset.
        if (lists.size() == 0)
            return;
        this.writer = context.getTokenWriter();

        writer.lineBreak();
        writer.openGroupWithWord("\\*\\listtable");
        for (int i = 0; i < lists.size(); i++)
            writeList(lists.get(i));
        writer.endGroup();

        writer.lineBreak();
        writer.openGroupWithWord("\\*\\listoverridetable");
        // Both loops go over the same lists in the same order. Each \ls equals the \listid that
        // writeList wrote, so paragraphs find their list.
        for (int i = 0; i < lists.size(); i++) {
            Glyph list = lists.get(i);
            writer.openGroupWithWord("\\listoverride");
            writer.writeControlWithValue("\\listid", list.getLevel());
            writer.writeControlWithValue("\\listoverridecount", 0);
            writer.writeControlWithValue("\\ls", list.getLevel());
            writer.endGroup();
        }
        writer.endGroup();
    }

    private void writeList(Glyph list) throws Exception {
        ListLevelCollection2 levels = list.getDefinitions();
        writer.lineBreak();
        writer.openGroupWithWord("\\list");
        writer.writeControlWithValue("\\listtemplateid", list.getLevel());
        // Only a count of exactly one level writes \listsimple. Any other count, including zero,
        // writes \listhybrid.
        if (levels.getLevelCount() == 1)
            writer.writeControlWithValue("\\listsimple", 1);
        else
            writer.writeControlWord("\\listhybrid");
        for (int i = 0; i < levels.getLevelCount(); i++)
            writeLevel(levels.getLevelAt(i));
        writer.writeControlWithValue("\\listid", list.getLevel());
        writer.endGroup();
    }

    private void writeLevel(ListLevelStyle level) throws Exception {
        writer.lineBreak();
        writer.openGroupWithWord("\\listlevel");
        // The format, alignment and follow codes are the ones RTF uses: 0 left, 1 center, 2
        // right; 0 tab, 1 space, 2 nothing.
        writer.writeControlWithValue("\\levelnfc", level.getNumberStyle());
        // The number style and the alignment are each written twice, once under the plain word and
        // once under the n-suffixed word, with the same value.
        writer.writeControlWithValue("\\levelnfcn", level.getNumberStyle());
        writer.writeControlWithValue("\\leveljc", level.getAlignment());
        writer.writeControlWithValue("\\leveljcn", level.getAlignment());
        writer.writeControlWithValue("\\levelfollow", level.getTrailingCharacter());
        writer.writeControlWithValue("\\levelstartat", level.getStart());
        writer.writeBool("\\levellegal", level.isLegal());
        writeLevelText(level.getNumberFormat());

        // The level's own indents: 1160 left, 1170 first line, both in twips.
        Object firstLine = level.getParagraphProps().getObject(1170);
        if (firstLine != null)
            writer.writeControlWithValue("\\fi", (Integer) firstLine);
        Object left = level.getParagraphProps().getObject(1160);
        if (left != null) {
            // The left indent goes out as both \li and \lin, with the same twip value.
            writer.writeControlWithValue("\\li", (Integer) left);
            writer.writeControlWithValue("\\lin", (Integer) left);
        }
        writer.endGroup();
    }

    /**
     * The text starts with its length as a hex byte; the level placeholders (characters 0 to 8)
     * are written as hex bytes too, and \levelnumbers lists their 1-based positions.
     */
    private void writeLevelText(String text) throws Exception {
        // Null text is written as a zero-length \leveltext with an empty \levelnumbers.
        if (text == null)
            text = "";
        writer.openGroupWithWord("\\leveltext");
        writer.writeHexChar((char) text.length());
        StringBuilder numbers = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch < 9) {
                writer.writeHexChar(ch);
                // Position i + 1 counts the length byte as position 0. For example, char 0
                // followed by '.' writes \leveltext bytes 02, 00, '.' and \levelnumbers 01.
                numbers.append((char) (i + 1));
            } else {
                writer.writeEscaped(String.valueOf(ch));
            }
        }
        writer.writeSemicolon();
        writer.endGroup();

        writer.openGroupWithWord("\\levelnumbers");
        for (int i = 0; i < numbers.length(); i++)
            writer.writeHexChar(numbers.charAt(i));
        writer.writeSemicolon();
        writer.endGroup();
    }
}
