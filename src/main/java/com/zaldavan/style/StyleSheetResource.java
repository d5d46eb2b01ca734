/*
 * Resource whose load writes the style URL into a new buffer through a StructContext that uses the
 * resource's font, then rewinds the buffer so it can be read.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteCodec;
import imaging.StructContext;

class StyleSheetResource extends ResourceRef {

    private String name4;

    StyleSheetResource(ByteCodec style, String name4, String name3,
            String styleUrl) {
        super(style, name4, name3);
        // The field holds styleUrl, not the name4 argument passed to the super constructor; load
        // writes this value.
        this.name4 = styleUrl;
    }

    @Override
    ByteBuffer2 load() throws Exception {
        ByteBuffer2 result = new ByteBuffer2();
        StructContext ctx = new StructContext(result, getFont());
        ctx.write(name4);
        ctx.flush();
        // Rewinding lets callers read from the start of what was just written.
        result.setPosition(0L);
        return result;
    }

}
