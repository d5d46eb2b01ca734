/*
 * Renders a diagram data part. With a data model and a root, it hands the root to ShapeRenderer3.
 * Otherwise it reports a warning to the owner's box and returns an empty Descriptor.
 */
package com.zaldavan.style;

import imaging.Descriptor;
import imaging.Drawable;

class SmartArtFallback implements BuilderContract
{

    SmartArtFallback(DiagramDataPart part)
    {
        this.part = part;
    }

    @Override
    public Drawable resolve(RenderRequest request) throws Exception
    {
        if (part.getDataModel() == null || part.getDataModel().getRoot() == null)
        {
            return renderFallback(request);
        } else
        {
            return renderSmartArt(request);
        }
    }

    private Drawable renderSmartArt(RenderRequest request) throws Exception
    {
        // This repeats the null check from resolve, so if it is called on its own it returns an
        // empty Descriptor instead of failing.
        if (part.getDataModel() == null || part.getDataModel().getRoot() == null)
        {
            return new Descriptor();
        } else
        {
            ShapeRenderer3 builder = new ShapeRenderer3(part.getDataModel().getRoot());
            return builder.resolve(request);
        }
    }

    private Drawable renderFallback(RenderRequest request) throws Exception
    {
        imaging.Paint2 presentation = request.getOwner().getBox();
        presentation.report(0, 2, "DrawingML smart art is not supported.");
        return new Descriptor();
    }

    private DiagramDataPart part;
}
