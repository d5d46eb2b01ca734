/*
 * Chooses a renderer or builder by the kind code of the container's node. Some choices take the
 * node cast to a concrete type, and others take the whole container. Unknown kinds return null, so
 * callers must check the result.
 */
package com.zaldavan.style;

class RendererFactory
{
    public static BuilderContract createRenderer(Container container)
    {
        DmlNode node = container.getDmlNode();

        // If a node's kind does not match its class, the cast fails with ClassCastException; for
        // example, kind 2 must be a PictureNode.
        switch (node.getKind())
        {
            case 0:
            case 1:
            case 8:
                return new ShapeReflectionRenderer((RenderOptions) node);

            case 2:
                return new ImageBuilder((PictureNode) node);

            case 3:
            case 4:
            case 5:
            case 9:
            case 10:
                return new ShapeRenderer2(container);

            case 6:
                return new ChartBuilder(container);

            case 7:
                return new SmartArtFallback((DiagramDataPart) node);

            default:
                return null;
        }
    }
}
