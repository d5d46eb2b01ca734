package com.zaldavan.style;

import imaging.ArgbColor;

/**
 * Adds solid or wave underlines for blocks of text.
 * <p/>
 * This class adds paths for underlines for each contiguous block of
 * underlined text to the render target.
 */
class UnderlineTracker
{

    private RenderStack target;

    /**
     * Null while no underlined block is open.
     */
    private PlacementTracker drawer = null;

    // current span: the node being fed right now
    private ElementNode span;

    UnderlineTracker(RenderStack target)
    {
      this.target = target;
    }

    // uses the target's color when the format's color is transparent
    private ArgbColor resolveColor(CharacterFormat fmt)throws Exception
    {
        ArgbColor result = fmt.getColorValue();
        // A transparent format color falls back to the target's resolution of the fallback color.
        if (result.isTransparent())
          result = target.resolveColor(result);
        return result;
    }

    // add information about the underlining of the given node
    void process(ElementNode current)
        throws Exception
    {

        span = current;
        if (drawer == null)
        {
            // A block opens only for a node with positive width that has a border style or an
            // unset format.
            if (current.getWidth() > 0 &&
                    (current.hasBorderStyle() ||
                            current.getCellFormat().requiresLayout()))
                drawer = new PlacementTracker(current,
                                             resolveColor(current.getCellFormat()));
        }
        else
        {
            ArgbColor color = resolveColor(current.getCellFormat());

            // The open block is emitted here. A new one starts right away only if the current node
            // has a border style.
            if (drawer.needsRelayout(current) ||
                    (!(current.getCellFormat().requiresLayout()) &&
                             !(current.hasBorderStyle())))
            {
                drawer.addItemAndApply(current, false, target);
                drawer = current.hasBorderStyle() ?
                    new PlacementTracker(current, color) : null;
            }
            else if (drawer.isRegionChanged(current, color))
            {
                /* if underline style changes, insert the part collected so far
                   without closing the underline */
                drawer.addItem(current, false);
                // The block stays open and continues with the new color from this node.
                drawer.init(current, color);
            }
        }

        if (drawer != null)
            drawer.update(current);

        // A node crossing the start closes the block, including itself.
        if (drawer != null && current.hasBorderStyle() && current.isCrossingStart())
        {
            drawer.addItemAndApply(current, true, target);
            drawer = null;
        }
    }

    // adds the pending block, if any
    void flush() throws Exception
    {
        if (drawer != null)
        {
            // Uses the last node passed to process.
            drawer.addItemAndApply(span, span.hasBorderStyle() ||
                                  span.getCellFormat().requiresLayout(), target);
            drawer = null;
        }
    }

    static boolean isDashed(int underlineType)
    {
        return underlineType == 3 || underlineType == 43;
    }

    static boolean isWaveType(int underlineType)
    {
        switch (underlineType)
        {
            case 11:
            case 27:
            case 43:
                return true;
        }

        return false;
    }
}
