/*
 * Turns a drawing group into a shadow outline layer. apply walks the group with a private visitor
 * that mirrors the group nesting on a stack of Descriptor layers. For each eligible path or image,
 * the visitor adds an outline stroked in the shadow color, using the shadow radius as the pen
 * width. Fill type 0 returns that layer with each outline tiled by ShapeRasterizer. Any other type
 * scales the layer by the color's alpha when it is not opaque, and then blurs it.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Descriptor;
import imaging.Drawable;
import imaging.EncodedImage;
import imaging.MathUtil;
import imaging.Path;
import imaging.Pen;
import imaging.ReversedStack;
import imaging.Visitor;

class EffectStackVisitor extends Visitor
{

    static Descriptor apply(Descriptor group, ShadowRenderStep step, RenderContext3 context)
        throws Exception
    {
        // A zero shadow radius leaves nothing to outline, so the input group is returned
        // unchanged.
        if (MathUtil.isZero(step.getShadow().getRadius()))
        {
            return group;
        }
        int fillType = context.getStyleContext().getIndex();
        ArgbColor color = step.getShadow().getColor().resolve(context.getTheme(), null);
        // The alpha is read before fill type 2 forces the color opaque, so the original
        // transparency can still be applied to the layer below.
        int alpha = color.alpha();
        if (fillType == 2)
        {
            color = new ArgbColor(255, color);
        }
        EffectStackVisitor visitor = new EffectStackVisitor(step.getShadow().getRadius(), color, fillType);
        group.accept(visitor);
        if (fillType == 0)
        {
            return visitor.peekLayer();
        }
        Descriptor layer = alpha != 255 ? ShapeRasterizer.scaleImage(visitor.peekLayer(), alpha, 12700) : visitor.peekLayer();
        BlurEffect effect = new BlurEffect();
        // The blur radius is half the shadow radius before the step scales it: a radius of 8 gives
        // 4.
        effect.setRadius(step.scaleValue(step.getShadow().getRadius() / 2.0D));
        BlurImageRenderer renderer = new BlurImageRenderer(effect, context, step.getScale());
        return renderer.apply(layer);
    }

    private EffectStackVisitor(double distance, ArgbColor color, int fillType)
    {
        depth = 0;
        stack = new ReversedStack();
        this.distance = distance;
        this.color = color;
        // depth ends up holding the fill type, not a nesting level. The root layer pushed below is
        // the one that apply reads back after the walk.
        depth = fillType;
        current = new Descriptor();
        stack.push(current);
    }

    @Override
    public void enter(Descriptor group)
    {
        pushLayer(group);
    }

    @Override
    public void exit(Descriptor group)
    {
        popLayer();
    }

    @Override
    public void enter(Path path)
    {
        // && binds tighter than ||, so a path qualifies if it has a non-composite fill, or a pen
        // whose brush is non-composite. The copy has its fill removed, so only the stroke remains.
        if (path.getFill() != null && !path.getFill().isComposite() || path.getPen() != null && path.getPen().getBrush() != null && !path.getPen().getBrush().isComposite())
        {
            Path outline = path.copy(true);
            outline.setFill(null);
            outline.setPen(new Pen(color, (float)distance));
            outline.getPen().setStartCap(2);
            if (depth == 0)
            {
                peekLayer().add(ShapeRasterizer.tileShape(outline, distance, color));
            } else
            {
                peekLayer().add(outline);
            }
        }
    }

    @Override
    public void visit(EncodedImage image)
    {
        Path path = Path.fromBounds(image.getBounds());
        path.setPen(new Pen(color, (float)distance));
        path.getPen().setStartCap(2);
        if (depth == 0)
        {
            peekLayer().add((Drawable) (ShapeRasterizer.tileShape(path, distance, color)));
        } else
        {
            peekLayer().add(path);
        }
    }

    private void pushLayer(Descriptor group)
    {
        // The copy keeps the group's own settings but has its type cleared and its children
        // removed, so only outlines added later end up inside it.
        Descriptor layer = copyLayer(group);
        peekLayer().add(layer);
        stack.push(layer);
    }

    private void popLayer()
    {
        stack.pop();
    }

    private Descriptor copyLayer(Descriptor group)
    {
        Descriptor layer = group.copy();
        layer.setType(null);
        layer.clear();
        return layer;
    }

    private Descriptor peekLayer()
    {
        return (Descriptor)stack.peek();
    }

    private double distance;
    private ArgbColor color;
    private int depth;
    private Descriptor current;
    private ReversedStack stack;
}
