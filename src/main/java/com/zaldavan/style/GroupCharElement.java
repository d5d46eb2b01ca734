/*
 * Builds an under/over element whose base is a single text element made from the fill character of
 * the paragraph's SpacingProperty. Only children with style id 8 are accepted, and they go into
 * the limit box rather than the base.
 */
package com.zaldavan.style;

class GroupCharElement extends UnderOverElement {
    GroupCharElement(
            Paragraph source) {
        // A gap value of 1 passes false, which puts the limit before the base; any other value
        // puts the base first.
        super(
                source,
                ((SpacingProperty)source.getProperties()).getGap() != 1);

        SpacingProperty props = (SpacingProperty)source.getProperties();
        // The base is added through addBase directly, because the overridden addChild would send
        // style-8 children to the limit box.
        super.addBase(new TextElement3(
                source.getDocument(), Character.toString(props.getFill()),
                source.getStore()));
    }

    @Override
    void addChild(
            LayoutBox child) {
        // This override replaces the parent's routing, so a style-16 limit part is rejected here
        // even though the parent accepts it.
        switch (child.getSource().getProperties().getStyleId()) {
            case 8:

                super.addLimit(child);
                break;

            default:
                throw new IllegalArgumentException(
                        "Cannot add child of this type "
                                + "to Group Char element.");
        }
    }
}
