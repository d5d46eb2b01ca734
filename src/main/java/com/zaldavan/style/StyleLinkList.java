package com.zaldavan.style;

import java.util.ArrayList;

/**
 * The StyleLinkInfo of every style read from the styles part, in reading order.
 */
class StyleLinkList extends ArrayList<StyleLinkInfo>
{
    void resolve(ReaderContext readerContext)
    {
        // Each entry sets only its own style's indexes.
        for (StyleLinkInfo info : this)
            info.resolve(readerContext);
    }
}
