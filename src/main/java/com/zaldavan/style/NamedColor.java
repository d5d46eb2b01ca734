/*
 * Color source that resolves by looking up its stored name in NamedColors, ignoring the theme
 * argument; its kind id is 4.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.NamedColors;

/**
 * Stores color with name.
 */
class NamedColor extends FillSource {
    private String name;

    NamedColor() {
        super();
    }

    NamedColor(String name) {
        super();
        this.name = name;
    }

    @Override
    protected ArgbColor resolveColor(FontTable theme) {
        return NamedColors.findColor(getName());
    }

    @Override
    public FillSource copy() {
        NamedColor copy = new NamedColor();
        copy.setName(getName());
        copyChildrenTo(copy);
        return copy;
    }

    @Override
    public int hashCode() {
        // Combines kind, name and children, so copies with an equal name and equal children hash
        // alike.
        return getKind() ^ getName().hashCode() ^ childrenHash();
    }

    @Override
    public int getKind() {
        return 4;
    }

    String getName() {
        // An unset name is stored as an empty string on first read, so hashCode and copy never see
        // null.
        if (name == null) {
            name = "";
        }
        return name;
    }

    void setName(String value) {
        name = value;
    }
}
