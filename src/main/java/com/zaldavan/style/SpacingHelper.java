/*
 * Removes a field from the tree, or for a nested field with a marked result only its code part,
 * and may first insert spacer text next to it. collectToken deletes the whole field after part-0
 * spacing and returns the node that followed it. processSpacing chooses between registering a
 * bookmark-type field with the TreeCompiler, keeping a marked result, and collecting the field.
 * computeSpacingFlags decides which anchor nodes get a spacer and which text it holds.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.CharClass;
import imaging.Checks;

class SpacingHelper
{
    static BookmarkElement collectToken(FieldBase ctx) throws Exception
    {
        if (ValueCheck.isSkipped(ctx))
            return null;
        applySpacing(ctx, 0);

        // Remove the field
        BookmarkElement t = ctx.getEnd().getNextSibling();
        if (t == null)
            t = ctx.getStart().getFirstChild();
        FieldRemover.deleteRange(ctx.getStart(), ctx.getEnd());

        notifyChange(ctx, true);
        return t;
    }

    static void processSpacing(FieldBase ctx) throws Exception
    {
        if (ValueCheck.isSkipped(ctx))
            return;

        if (BookmarkLookup.isBookmarkField(ctx))
        {
            // A tracked bookmark-type field goes to the TreeCompiler instead of being removed
            // here.
            if (ctx.hasNode() && BookmarkLookup.isBookmarkType(ctx.getTypeCode()))
                ctx.getTreeCompiler().register(ctx);
            else
                collectToken(ctx);
        }
        else if (ctx.hasNested() && (ctx.getNode().getOutFlags() & 1) != 0)
        {
            // Marked fields (their update gave a result: out flag 1, TreeCompiler.markDone) keep
            // it: only the left through the middle node is removed, and the right node is marked
            // dirty. A field left without one (REMOVE_UNUSED_FIELDS) is removed whole.
            applySpacing(ctx, 1);
            FieldRemover.deleteRange(ctx.getStart(), ctx.getSeparator());
            ctx.getEnd().setEnabled(true);

            notifyChange(ctx, false);
        }
        else
        {
            collectToken(ctx);
        }
    }

    private static void applySpacing(FieldBase ctx, int part) throws Exception
    {
        // Zero means no spacer at all; the value is 1 for a single spacer, or a combination of
        // 0x0002 and 0x0004 for list separators.
        int flags = computeSpacingFlags(ctx, part);
        if (flags == 0)
            return;

        // Insert spaces around the input field
        BaseLayoutEntity l = selectLeft(ctx, part, flags);
        insertSpacer(l, flags, true);

        BaseLayoutEntity r = selectRight(ctx, part, flags);
        insertSpacer(r, flags, false);
    }

    private static int computeSpacingFlags(FieldBase ctx, int part) throws Exception
    {
        // No spacing for untracked fields (not nested in another field, whose code the spacers
        // keep apart), suppressed ones, or inside a type-34 block.
        if (!ctx.hasNode() || !ctx.getNode().isProxied())
            return 0;

        if (ctx.getLayoutState().isSuppressed())
            return 0;

        Section sect = ctx.getLayoutState().getSection();
        if (sect.getBlock().getNodeType() == 34)
            return 0;

        // Whole-field removal (part 0) always uses the single-spacer value 1.
        if (part == 0)
            return 1;

        String text = ctx.getText();
        // Empty or special result text also gets 1; only other text checks its neighbours, e.g. a
        // start beside a letter and an end beside a quote give 0x0002, so only the separator side
        // gets a list separator.
        if (!Checks.hasText(text) || Checks.isSpecial(text))
            return 1;

        // Do not insert a space before or after a boundary
        int flags = 0x0000;
        if (!hasBoundary(ctx.getStart()))
            flags |= 0x0002;
        if (!hasBoundary(ctx.getEnd()))
            flags |= 0x0004;

        return flags;
    }

    // Whether the nearest visible neighbour is a boundary (quote, separator or marker)
    private static boolean hasBoundary(BookmarkElement t)
    {
        // Node type 24 walks in the opposite sibling direction from other types.
        boolean reverse = t.getNodeType() == 24;
        for (t = t.getSibling(reverse); t != null; t = t.getSibling(reverse))
        {
            if (NodeTypes.isInline(t))
                continue;

            switch (t.getNodeType())
            {
            case 21: //  Characters
                String v0 = t.getTextContent();
                // Empty text is passed over like an inline node.
                if (!Checks.hasText(v0))
                    break;

                // The character tested is the one nearest the field: the first when walking in
                // reverse, the last otherwise.
                int ndx = reverse ? 0 : v0.length() - 1;
                char ch = v0.charAt(ndx);
                return StringScanner.isQuote(ch) || CharClass.isSeparator(ch);
            case 22:
            case 23:
            case 24:
                return true;
            default:
                return false;
            }
        }
        // Running out of siblings counts as a boundary, so no spacer is added at the edge of a
        // parent.
        return true;
    }

    private static BaseLayoutEntity selectLeft(FieldBase ctx, int part, int flags)
    {
        switch (part)
        {
        case 0:
            // For part 0 the end anchor depends on the right-hand test and the start anchor on the
            // left-hand one; part 1 uses the separator and the end.
            return isRightFlag(flags) ? ctx.getEnd() : null;
        case 1:
            return isLeftFlag(flags) ? ctx.getSeparator() : null;
        default:
            throw new IllegalArgumentException("Parameter name: part");
        }
    }

    private static BaseLayoutEntity selectRight(FieldBase ctx, int part, int flags)
    {
        switch (part)
        {
        case 0:
            return isLeftFlag(flags) ? ctx.getStart() : null;
        case 1:
            return isRightFlag(flags) ? ctx.getEnd() : null;
        default:
            throw new IllegalArgumentException("Parameter name: part");
        }
    }

    private static void insertSpacer(BaseLayoutEntity l, int flags, boolean before) throws Exception
    {
        if (l == null)
            return;

        // Insert spacing
        String text = separatorFor(flags);
        // The spacer copies attributes from the neighbour on its insertion side, or from the
        // anchor itself when that neighbour is not a BaseLayoutEntity.
        BorderProperties attrs = findSeparatorOwner(l, l.getSibling(before));
        TextElement2 output = new TextElement2(l.getContext(), text, attrs);
        l.getParent().insertChild(output, l, before);
    }

    private static BorderProperties findSeparatorOwner(BaseLayoutEntity l, BookmarkElement t) throws Exception
    {
        BaseLayoutEntity v = Cast.cast(t, BaseLayoutEntity.class);
        if (v == null)
            v = l;
        return (BorderProperties)v.getAttributesField().copyAttributes();
    }

    private static String separatorFor(int flags)
    {
        // Exactly 1 gives a double-quote character; any value with 0x0002 or 0x0004 set, such as
        // 6, gives the list separator; 0 never arrives since applySpacing returns first.
        if (isSpaceFlag(flags))
            return "\"";
        else if (isSeparatorAfter(flags) || isSeparatorBefore(flags))
            return TextPatterns.LIST_SEPARATOR;
        else
            throw new IllegalArgumentException("Parameter name: separators");
    }

    private static boolean isLeftFlag(int flags)
    {
        return isSpaceFlag(flags) || isSeparatorAfter(flags);
    }

    private static boolean isRightFlag(int flags)
    {
        return isSpaceFlag(flags) || isSeparatorBefore(flags);
    }

    private static boolean isSpaceFlag(int flags)
    {
        return flags == 1;
    }

    private static boolean isSeparatorAfter(int flags)
    {
        return (flags & 2) != 0;
    }

    private static boolean isSeparatorBefore(int flags)
    {
        return (flags & 4) != 0;
    }

    private static void notifyChange(FieldBase ctx, boolean autoInput) throws Exception
    {
        // Untracked fields have nothing for the TreeCompiler to update.
        if (ctx.hasNode())
            ctx.getTreeCompiler().applyOption(ctx, autoInput);
    }
}
