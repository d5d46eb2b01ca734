/*
 * Writes the document's annotation tree as a \*\pgptbl group and writes nothing when the tree is
 * empty. Each node becomes a \pgp group carrying its 1-based \ipgp position, \itap, four spacing
 * values from keys 1592–1595 and any enabled borders. Each group is followed by a line break.
 */
package com.zaldavan.style;

/**
 * Pgp 表
 */
class PgpTableWriter {

    static void writeParagraphGroups(RtfWriterContext writerContext) throws Exception
    {
        AnchorTree tree = writerContext.getDocument().getAnnotations();
        if (tree.size() == 0) return;

        RtfTokenWriter tokenWriter = writerContext.getTokenWriter();
        tokenWriter.doubleLineBreak();
        tokenWriter.openGroupWithWord("\\*\\pgptbl");

        for (int i = 0; i < tree.size(); i++)
        {
            AnchorNode node = tree.getAnchorAt(i);
            //////
            //  \\pgp \ipgp\itap\li\ri\sb\sa
            /////////////////////////////////////
            tokenWriter.openGroupWithWord("\\pgp");
            // The position of the node's line key, plus one, gives the 1-based index, so the first
            // key yields \ipgp1.
            int index = tree.indexOfKey(node.getLine()) + 1;
            tokenWriter.writeControlWithValue("\\ipgp", index);
            tokenWriter.writeControlWithValue("\\itap", node.getEndOffset());
            // getOrDefault supplies a value when the reader stored none under the moved key.
            tokenWriter.writeControlWithValue("\\li", (Integer) node.getAttributes().getOrDefault(1592));
            tokenWriter.writeControlWithValue("\\ri", (Integer) node.getAttributes().getOrDefault(1593));
            tokenWriter.writeControlWithValue("\\sb", (Integer) node.getAttributes().getOrDefault(1594));
            tokenWriter.writeControlWithValue("\\sa", (Integer) node.getAttributes().getOrDefault(1595));

            writeBorder(writerContext, "\\brdrt", node.getAttributes().getBorderTop());
            writeBorder(writerContext, "\\brdrl", node.getAttributes().getBorderLeft());
            writeBorder(writerContext, "\\brdrb", node.getAttributes().getBorderBottom());
            writeBorder(writerContext, "\\brdrr", node.getAttributes().getBorderRight());

            tokenWriter.endGroup();
            tokenWriter.lineBreak();
        }

        tokenWriter.endGroup();
        tokenWriter.lineBreak();
    }

    ////////
    //  边框
    ///////////////////////////////////////////////////////////////
    private static void writeBorder(RtfWriterContext writerContext, String controlWord, LineFormat2 spacing) throws Exception {
        // A disabled border emits neither its keyword nor any details.
        if (spacing.isEnabled()) {
            writerContext.getTokenWriter().writeControlWord(controlWord);
            BorderWriter2.writeBorder(writerContext, spacing);
        }
    }
}
