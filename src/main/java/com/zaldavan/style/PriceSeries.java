/*
 * A fill of type 6 with no state of its own. It hands fill and color parsing to the secondary fill
 * that the context creates for h, so copy is a new instance and the hash is just the type.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Drawable3;

class PriceSeries extends ShapeFill {

    @Override
    Drawable3 parseSpec(ShapeContext h) throws Exception {
        return h.getContext().createSecondary(h).parseSpec(h);
    }

    @Override
    ShapeFill copy() {
        return new PriceSeries();
    }

    @Override
    public int hashCode() {
        return getType();
    }

    @Override
    ArgbColor parseColorSpec(ShapeContext h) throws Exception {
        return h.getContext().createSecondary(h).parseColorSpec(h);
    }

    @Override
    int getType() {
        return 6;
    }
}
