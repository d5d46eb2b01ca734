/*
 * Buffers text runs for the section's current paragraph and, on flush, writes them in
 * bidirectional display order, each with its own properties. Direction marks are fed to the
 * reorderer but are never written. Runs from an earlier paragraph are dropped once a run or a
 * flush arrives under a new paragraph.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.BidiReorderer;
import imaging.ListUtils;
import imaging.NameIndices;
import imaging.ValueFlags;

class BidiRunBuffer
{
    private Section context;
    private boolean rtl;
    private ArrayList runs = new ArrayList();
    /**
     * The paragraph the buffered runs belong to, or null when nothing has been added since the
     * last flush.
     */
    private Document3 lastContext;

    BidiRunBuffer(Section context, boolean rtl)
    {
        this.context = context;
        this.rtl = rtl;
    }

    void addRun(String text, BorderProperties position, int[] formats)
    {
        // Clearing here keeps runs from two paragraphs from being reordered together.
        if (lastContext != null && lastContext != context.getCurrentParagraph())
            runs.clear();

        ListUtils.addAndGetIndex(
            runs,
            new Run(new NameIndices(text, formats), position));

        lastContext = context.getCurrentParagraph();
    }

    void addDirectionMark(int[] formats)
    {
        // An empty formats array adds nothing; otherwise the last entry picks the mark, 0 for
        // left-to-right and any other value for right-to-left.
        if (formats.length <= 0) return;
        // U+200E - LEFT-TO-RIGHT MARK, U+200F - RIGHT-TO-LEFT MARK
        addRun(formats[formats.length - 1] == 0 ? "\u200e" : "\u200f",  null, formats);
    }

    void flush() throws Exception
    {
        if (isEmpty()) return;
        if (lastContext == context.getCurrentParagraph())
        {
            NameIndices[] runValues = new NameIndices[runs.size()];
            for (int i = 0; i < runs.size(); i++)
                runValues[i] = ((Run)runs.get(i)).getText();

            for (ValueFlags flags : BidiReorderer.reorder(
                runValues,
                context.getParagraphFormat().isBidi(),
                rtl,
                true))
            {
                // getExtra gives the index of the source run, and that run supplies the properties
                // for the returned text.
                Run run = (Run)runs.get(flags.getExtra());
                // skip direction marks
                if (run.isDirectionMark()) continue;
                context.setRunProperties(run.getPosition(), true);
                // The font is changed only when its direction differs from the odd flag that
                // reordering returned.
                if (context.getFont().isRightToLeft() != flags.isOddValue())
                    context.getFont().setRightToLeft(flags.isOddValue());
                context.appendText(flags.getLabel());
            }
        }

        runs.clear();
        lastContext = null;
    }

    boolean isEmpty()
    {
        return runs.size() == 0;
    }

    boolean endsWithSpace()
    {
        // Scans backwards past direction marks, and the first real run decides; an empty text, or
        // no real run at all, gives false.
        for (int i = runs.size() - 1; i >= 0; i--)
        {
            Run run = (Run)runs.get(i);
            // skip direction marks
            if (run.isDirectionMark()) continue;
            String text = run.getText().getName();
            return text.length() > 0 && text.charAt(text.length() - 1) == ' ';
        }

        return false;
    }

    private class Run
    {
        private NameIndices text;
        private BorderProperties position;

        Run(NameIndices text, BorderProperties position)
        {
            this.text = text;
            this.position = position;
        }

        NameIndices getText()
        {
            return text;
        }

        BorderProperties getPosition()
        {
            return position;
        }

        // U+200E - LEFT-TO-RIGHT MARK, U+200F - RIGHT-TO-LEFT MARK
        boolean isDirectionMark()
        {
            return "\u200e".equals(text.getName()) || "\u200f".equals(text.getName());
        }
    }

}
