/*
 * Tracks, for each nested element, the current ins and del edits and three language values, using
 * parallel stacks. enter pushes one entry onto all five stacks, taking the parent's values unless
 * the element sets its own. Each enter must be matched by one exit so that the stacks stay
 * aligned.
 */
package com.zaldavan.style;

import imaging.Checks;

import imaging.DateTimeValue;
import imaging.IntStack;
import imaging.ReversedStack;
import imaging.NumberFormat2;

class InsDelTracker
{
    private IntStack ltrLevels = new IntStack();
    private IntStack rtlLevels = new IntStack();
    private IntStack neutralLevels = new IntStack();
    private ReversedStack insStack = new ReversedStack();
    private ReversedStack delStack = new ReversedStack();

    void enter(Attributes attributes, StyleDeclarations grandparentStyleDecls)
    {
        pushLang(attributes, grandparentStyleDecls);
        pushEdits(attributes);
    }

    void exit()
    {
        insStack.pop();
        delStack.pop();
        ltrLevels.pop();
        rtlLevels.pop();
        neutralLevels.pop();
    }

    private void pushEdits(Attributes atts)
    {
        // Only an ins element starts a new edit, with kind 0; any other element inherits the
        // enclosing ins, or null when none is open.
        IndexedClone ins = "ins".equals(atts.getLocalName())
            ? createEdit(atts, 0)
            : peekEdit(insStack);

        insStack.push(ins);

        // The same rule applies to del with kind 1; the two stacks are independent, so a del
        // inside an ins leaves both currentIns and currentDel non-null.
        IndexedClone del = "del".equals(atts.getLocalName())
            ? createEdit(atts, 1)
            : peekEdit(delStack);

        delStack.push(del);
    }

    private static IndexedClone createEdit(Attributes atts, int kind)
    {
        String cite = atts.getAttributeOrDefault("cite", "");
        DateTimeValue dateTime = NumberFormat2.parseDate(atts.getAttributeOrDefault("datetime", ""));
        return new IndexedClone(kind, cite, dateTime);
    }

    private static IndexedClone peekEdit(ReversedStack stack)
    {
        return stack.getCount() != 0 ? (IndexedClone)stack.peek() : null;
    }

    private void pushLang(Attributes atts, StyleDeclarations grandparentStyleDecls)
    {
        int ltr, rtl, neutral;
        ltr = getLtrLevel();
        rtl = getRtlLevel();
        neutral = getNeutralLevel();
        String langCode = atts.getAttribute("lang");
        if (Checks.hasText(langCode))
        {
            // A lang that parses to 127 keeps the inherited values. When the grandparent's
            // direction code is 2, only the rtl value changes; otherwise ltr and neutral both take
            // the lang value.
            int lang = Util.parseIntOrHex(langCode);
            if (lang != 127)
            {
                if (CssHelper.directionCode(grandparentStyleDecls) == 2)
                {
                    rtl = lang;
                }
                else
                    ltr = neutral = lang;
            }
        }

        ltrLevels.push(ltr);
        rtlLevels.push(rtl);
        neutralLevels.push(neutral);
    }

    int getLtrLevel()
    {
        // Each level getter returns 1024 until the first enter.
        return ltrLevels.size() != 0 ? ltrLevels.peek() : 1024;
    }

    int getRtlLevel()
    {
        return rtlLevels.size() != 0 ? rtlLevels.peek() : 1024;
    }

    int getNeutralLevel()
    {
        return neutralLevels.size() != 0 ? neutralLevels.peek() : 1024;
    }

    IndexedClone currentIns()
    {
        return insStack.getCount() != 0
            ? (IndexedClone)insStack.peek()
            : null;
    }

    IndexedClone currentDel()
    {
        return delStack.getCount() != 0
            ? (IndexedClone)delStack.peek()
            : null;
    }
}
