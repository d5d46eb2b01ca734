/*
 * Places an image in a field's result between the field updater's begin and end calls. A new
 * Section is moved to the field end. With a byte sink, the image is inserted from it and the sink
 * is closed. The block is resized only when a width or height is specified, each resolved against
 * the image's size in inches. With a null sink, only the empty section is placed.
 */
package com.zaldavan.style;

import imaging.ByteSink;

class ImageRenderer3 extends FieldResult
{
    private ByteSink range;
    private Length width;
    private Length height;

    ImageRenderer3(FieldBase ctx, ByteSink range, Length width, Length height)
    {
        super(ctx);
        this.range = range;
        this.width = width;
        this.height = height;
    }

    @Override
    void execute() throws Exception
    {
        getContext().getFieldUpdater().beginUpdate(getContext());

        // Begin new section
        Section sect = new Section(getDocument());
        sect.moveTo(getContext().getEnd());

        if (range != null)
        {
            // Insert the content at the anchor
            Block form = sect.insertImage(range);
            range.close();
            if (Length.isSpecified(width) || Length.isSpecified(height))
            {
                ImageSize size = form.getImageData().getSize();
                float w = Length.resolve(width, (float) size.getWidthInches());
                float h = Length.resolve(height, (float) size.getHeightInches());
                form.setSize(w, h);
            }
        }

        getContext().getFieldUpdater().endUpdate();
    }
}
