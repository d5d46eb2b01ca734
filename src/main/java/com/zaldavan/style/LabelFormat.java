/*
 * A fill source of kind 6 holding a label and a pattern string; a non-empty pattern is parsed as a
 * solid color.
 */
package com.zaldavan.style;

import imaging.ArgbColor;

class LabelFormat extends FillSource {

    private String label;
    private String pattern;

    @Override
    protected ArgbColor resolveColor(FontTable style) {
        // Both a null and an empty pattern reach this branch, because getPattern turns null into
        // "".
        if (getPattern().length() == 0) {
            return ArgbColor.TRANSPARENT;
        }
        return SolidColor.parse(getPattern());
    }

    @Override
    public FillSource copy() {
        LabelFormat s = new LabelFormat();
        s.setLabel(getLabel());
        s.setPattern(getPattern());
        copyChildrenTo(s);
        return s;
    }

    @Override
    public int hashCode() {
        // The hash uses the kind, the label and the children but not the pattern.
        return getKind() ^ getLabel().hashCode() ^ childrenHash();
    }

    @Override
    public int getKind() {
        return 6;
    }

    String getLabel() {
        // A null label is replaced by "", so getLabel does not return null.
        if (label == null) {
            label = "";
        }
        return label;
    }

    void setLabel(String label) {
        this.label = label;
    }

    String getPattern() {
        if (pattern == null) {
            pattern = "";
        }
        return pattern;
    }

    void setPattern(String pattern) {
        this.pattern = pattern;
    }
}
