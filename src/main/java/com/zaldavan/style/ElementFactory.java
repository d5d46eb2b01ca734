/*
 * Builds the layout box for a paragraph by choosing a box class from the paragraph's style id,
 * then attaches that box to the parent when one is given and returns it. Ids 0 and 1 get a plain
 * box that copies the parent's baseline. Ids 26 to 29 share one fraction class, and any id not
 * listed falls back to a plain LayoutBox. The returned object is the same one added to the parent,
 * so the caller can keep building its subtree under it.
 */
package com.zaldavan.style;

class ElementFactory {
    static LayoutBox create(
            Paragraph source,
            LayoutBox parent) {
        LayoutBox box;

        // Each case builds exactly one box. For example, a paragraph with style id 17 gets an
        // UnderOverElement that places its base first, and an id such as 5 reaches the default
        // branch.
        switch (source.getProperties().getStyleId()) {
            case 0:
            case 1:
                {
                    box = new LayoutBox(source);
                    // Only ids 0 and 1 inherit the parent's baseline, and only when a parent
                    // exists; a root box keeps the baseline it was constructed with.
                    if(parent!=null){
                        box.setBaseline(parent.getBaseline());
                    }
                    break;
                }
            case 2:
                {
                    box = new ScriptedAccentBox(source);
                    break;
                }
            case 6:
                {
                    box = new FractionBox(source);
                    break;
                }
            case 9:
                {
                    box = new MatrixBox(source);
                    break;
                }
            case 10:
                {
                    // A fraction.
                    box = new FractionElement2(source);
                    break;
                }
            case 13:
                {
                    // Function.
                    box = new FunctionElement(source);
                    break;
                }
            case 15:
                {
                    // A group char.
                    box = new GroupCharElement(source);
                    break;
                }
            case 17:
                {
                    // The boolean decides child order in the under/over box: true puts the base
                    // before the limit, and false (id 18) puts the limit first.
                    box = new UnderOverElement(source, true);
                    break;
                }
            case 18:
                {
                    box = new UnderOverElement(source, false);
                    break;
                }
            case 19:
                {
                    // Matrix.
                    box = new TableLayout3(source);
                    break;
                }
            // A matrix row needs its owning table, so the parent is cast to TableLayout3; a parent
            // of any other type throws ClassCastException here.
            case 20:
                {
                    // Matrix row.
                    box = new TableRowLayout((TableLayout3)parent, source);
                    break;
                }
            case 21:
                {
                    box = new FractionLayout(source);
                    break;
                }
            case 23:
                {
                    box = new RadicalElement(source);
                    break;
                }
            case 26:
            case 27:
            case 28:
            case 29:
                {
                    box = new FractionElement(source);
                    break;
                }
            default:
                {
                    box = new LayoutBox(source);
                    break;
                }

        }
        // Every branch assigns box before this point, so attach always receives a constructed box.
        return attach(parent, box);
    }

    /**
     * Attaches a child to a parent.
     */
    private static LayoutBox attach(
            LayoutBox parent,
            LayoutBox child) {
        // A null parent marks a root box, which is returned without being linked anywhere.
        if (parent != null) {
            parent.addChild(child);
        }
        return child;
    }
}
