package com.zaldavan.style;

import imaging.Cast;
import imaging.Descriptor;
import imaging.Drawable;

/**
 * Renders a group-like DrawingML shape (node kinds 3, 4, 5, 9 and 10): its frame is pushed on the
 * request's transform stack while each child shape is rendered into one new element.
 */
class ShapeRenderer2 implements BuilderContract
{
    private final Container container;

    ShapeRenderer2(Container container)
    {
        this.container = container;
    }

    @Override
    public Drawable resolve(RenderRequest request) throws Exception
    {
        // One element holds every child's drawing, and it stays empty when no child has a
        // renderer.
        Descriptor result = new Descriptor();
        // Pushed before any child renders so each child sees the group frame. The pop in finally
        // keeps the stack balanced even when a child's resolve throws.
        request.getMetrics().push(container.getDmlNode().getModel());
        try
        {
            for (Object node : container.getChildren())
            {
                // Children that are not shapes, and shapes of kinds without a renderer, are skipped.
                Container child = Cast.as(node, Container.class);
                BuilderContract renderer = child == null ? null : RendererFactory.createRenderer(child);
                if (renderer != null)
                    result.add(renderer.resolve(request));
            }
        }
        finally
        {
            request.getMetrics().pop();
        }
        return result;
    }
}
