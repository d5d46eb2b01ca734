package com.zaldavan.style;

/**
 * The style ids that a w:style names in basedOn, next and link; they are resolved to style
 * indexes once the whole styles part has been read.
 */
class StyleLinkInfo
{
    final ListNode2 style;
    String basedOn;
    String next;
    String link;

    StyleLinkInfo(ListNode2 style)
    {
        this.style = style;
    }

    void resolve(ReaderContext readerContext)
    {
        // Each link is set only when the style named it; the others keep the indexes they already
        // had.
        if (basedOn != null)
            style.setNextIndex(indexOf(readerContext, basedOn));
        if (next != null)
            style.setLinkedIndex(indexOf(readerContext, next));
        if (link != null)
            style.setFollowingIndex(indexOf(readerContext, link));
    }

    /** The index of the style with that id; 4095 (none) when no style has it. */
    private static int indexOf(ReaderContext readerContext, String id)
    {
        // 4095 is also the fallback passed to the lookup; the null test covers a lookup that still
        // finds nothing.
        ListNode2 target = readerContext.findStyle(id, 4095);
        return target == null ? 4095 : target.getIndexValue();
    }
}
