/*
 * Describes a fill color as a base color plus an ordered list of child modifiers. resolve asks the
 * subclass for the base color through resolveColor, then passes it through each child in turn and
 * finally through the optional context. fromColor is the one factory here. Subclass copy methods
 * can use copyChildrenTo to duplicate the children.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.ListUtils;
import imaging.SrgbConverter;
import java.util.ArrayList;

abstract class FillSource {
    public static FillSource fromColor(ArgbColor color) {
        RgbColor ret = new RgbColor();

        // Channels go from sRGB 0..255 to linear 0..1, so 255 becomes 1.0 and 128 about 0.216.
        ret.setRed(SrgbConverter.toLinear(color.red()));
        ret.setGreen(SrgbConverter.toLinear(color.green()));
        ret.setBlue(SrgbConverter.toLinear(color.blue()));
        // Opaque colors get no child; any lower alpha adds one ChannelInvert (a:alpha) with factor
        // alpha/255, e.g. alpha 51 gives 0.2.
        if (color.alpha() != 255) {
            ChannelInvert invert = new ChannelInvert();

            invert.setAngle(((double)color.alpha()) / 255);
            ListUtils.addAndGetIndex(ret.getChildren(), invert);
        }

        return ret;
    }

    public ArgbColor resolve(final FontTable resolver, final PathItem context) {
        ArgbColor ret = this.resolveColor(resolver);

        ret = this.applyTransforms(ret, context);
        return ret;
    }

    public abstract FillSource copy();

    public void applyTo(FillSource other) {

    }

    /**
     * Combines the child hashes with XOR, so list order does not matter and an empty list gives 0.
     * Two children with equal hashes cancel each other out.
     */
    protected int childrenHash() {
        int ret = 0;

        for (Object child : this.getChildren()) {
            ret ^= ((ColorModifier)child).hashCode();
        }

        return ret;
    }

    /**
     * Children apply in list order, each taking the previous result, and the context, when given,
     * is applied last. Children are cast to PathItem here but to ColorModifier in childrenHash and
     * copyChildrenTo, so each child must be both types.
     */
    private ArgbColor applyTransforms(ArgbColor color, final PathItem context) {
        ArgbColor ret = color;

        for (Object transform : this.getChildren()) {
            ret = ((PathItem)transform).apply(ret);
        }

        if (context != null) {
            ret = context.apply(ret);
        }

        return ret;
    }

    protected abstract ArgbColor resolveColor(final FontTable resolver);

    /**
     * Gives dst a new list holding each child's copy() result in the same order, replacing
     * whatever list dst had.
     */
    protected void copyChildrenTo(FillSource dst) {
        ArrayList<ColorModifier> children = new ArrayList<ColorModifier>(this.getChildren().size());

        for (final Object child : this.getChildren()) {
            ListUtils.addAndGetIndex(children, ((ColorModifier)child).copy());
        }

        dst.setChildren(children);
    }

    /**
     * The list is created on first call, so callers never get null and may add to the returned
     * list directly.
     */
    public ArrayList getChildren() {
        if (this.children == null) {
            this.children = new ArrayList<ColorModifier>();
        }

        return this.children;
    }


    public void setChildren(ArrayList children) {
        this.children = children;
    }

    public abstract int getKind();


    private ArrayList children;
}
