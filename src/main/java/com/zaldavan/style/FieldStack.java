/*
 * Strips field structure out of a node range and returns the part that stays as plain content.
 * collapse walks the range once and feeds field starts (type 22), separators (23) and ends (24) to
 * a FieldStack, which matches them on its stack and queues deletions in pending and pairs. A node
 * of any other type counts as result only while no field is open. All deletions wait until the
 * walk is over: flush runs first, then release.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import imaging.ReversedStack;
import java.util.ArrayList;

class FieldStack
{
    private FieldStack()
    {
        stack = new ReversedStack();
        pending = new ArrayList();
        pairs = new ArrayList();
    }

    /**
     * Returns null for a null range, and also when no node fell outside an open field. Example,
     * for an included field that cannot merge: start, code, separator, result, end. The separator
     * pops the start and queues (start, separator), so the result then counts as content. The end,
     * met with nothing open, goes to pending. The code is deleted and the result is kept.
     */
    static ListItemSource collapse(ListItemSource range, boolean removeActive) throws Exception
    {
        if (range == null)
            return null;

        NodeIterator2 en = new NodeIterator2(range);
        FieldStack stack = new FieldStack();

        BookmarkElement lastNode = null, firstResultNode = null, lastResultNode = null;
        while (en.canAdvance())
        {
            lastNode = en.current();
            switch (lastNode.getNodeType())
            {
                case 22:
                    CellField field = (CellField)lastNode;
                    if (isIncluded(field, removeActive))
                        stack.push(field);

                    break;
                case 23:
                    NestedField separator = (NestedField)lastNode;
                    if (isIncluded(separator, removeActive))
                        stack.addNested(separator);

                    break;
                case 24:
                    Drawable drawable = (Drawable)lastNode;
                    if (isIncluded(drawable, removeActive))
                        stack.addDrawable(drawable);

                    break;
                default:
                    if (!stack.hasOpen())
                    {
                        lastResultNode = lastNode;
                        if (firstResultNode == null)
                            firstResultNode = lastNode;
                    }

                    break;
            }
        }

        stack.flush();
        stack.release(lastNode);

        return firstResultNode != null ? new ListItemSource(firstResultNode, lastResultNode) : null;
    }

    /**
     * When removeActive is false, a field node whose index has kind 0 is skipped entirely. It is
     * neither stacked nor counted as a result node.
     */
    private static boolean isIncluded(LinkedElement p, boolean removeActive)
    {
        if (removeActive) return true;

        return ValueCheck.kindOf(p.getIndex()) != 0;
    }

    private void push(CellField field)
    {
        stack.push(field);
    }

    /**
     * In a nested field the separator takes its start's place on the stack, so the outer field
     * stays open. For the outermost field, a mergeable start is pushed back, which keeps its
     * result inside the field so the whole field is later deleted from start to end. A start that
     * cannot merge is queued with the separator instead. A top entry that is not a start is put
     * back unchanged.
     */
    private void addNested(NestedField separator) throws Exception
    {
        if (hasOpen())
        {
            LinkedElement p = (LinkedElement)stack.pop();
            if (p.getNodeType() != 22)
                this.stack.push(p);
            else
            {
                if (hasOpen())
                    this.stack.push(separator);
                else if (ValueCheck.canMerge((CellField)p, separator))
                    this.stack.push(p);
                else
                    ListUtils.addAndGetIndex(pairs, new Pair(p, separator));
            }
        }
        else
            ListUtils.addAndGetIndex(pending, separator);
    }

    /**
     * An end drops the top entry. The field is queued for deletion only when that entry is a start
     * and nothing else stays open; a nested end, or an end that pops a separator, just discards
     * the entry.
     */
    private void addDrawable(Drawable drawable)
    {
        if (hasOpen())
        {
            LinkedElement p = (LinkedElement)stack.pop();
            if (p.getNodeType() == 22 && !hasOpen())
                ListUtils.addAndGetIndex(pairs, new Pair(p, drawable));
        }
        else
            ListUtils.addAndGetIndex(pending, drawable);
    }

    /**
     * Fields still open at the end of the range are deleted together: the loop pops down to the
     * bottom-most entry and deletes from it to the last node walked.
     */
    private void release(BookmarkElement lastNode) throws Exception
    {
        if (hasOpen())
        {
            LinkedElement p;
            do
            {
                p = (LinkedElement)stack.pop();
            }
            while (stack.getCount() > 0);

            FieldRemover.deleteRange(p, lastNode);
        }
    }

    private void flush() throws Exception
    {
        for (Object obj : pending)
            ((BookmarkElement)obj).remove();

        for (Pair pair : (ArrayList<Pair>) pairs)
            FieldRemover.deleteRange(pair.first, pair.second);
    }

    private boolean hasOpen()
    {
        return stack.getCount() > 0;
    }

    /**
     * A stack that contains all the incoming fields.
     */
    private ReversedStack stack;

    /**
     * A list collecting separators and ends met while no field start is open.
     */
    private ArrayList pending;

    /**
     * Node pairs queued by addNested and addDrawable, each handed to FieldRemover.deleteRange by
     * flush.
     */
    private ArrayList pairs;

    private class Pair
    {
        Pair(BookmarkElement left, BookmarkElement right)
        {
            this.first = left;
            this.second = right;
        }
        
        BookmarkElement first;

        BookmarkElement second;
    }
    
}
