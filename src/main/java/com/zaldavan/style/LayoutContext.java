package com.zaldavan.style;

import imaging.MathUtil;
import java.util.LinkedHashMap;

/**
 * The cascade state of the HTML import's walk and of its table layout: the computed declarations
 * of the innermost open element, how deep the walk is inside an element that
 * is not displayed, and the tables laid out so far with their leading and trailing caption rows.
 */
class LayoutContext {
    private final NodeStyler styler;
    private final LinkedHashMap<Block2, int[]> tables = new LinkedHashMap<Block2, int[]>();
    /** 0 while every open element is displayed; counts the open elements from the first hidden one. */
    private int suppressionDepth;

    LayoutContext(NodeStyler styler) {
        this.styler = styler;
    }

    /** Opens the element: its declarations are computed and it becomes the top of the stack. */
    void pushElement(HtmlElement element) {
        styler.applyStyles(element);
        Declaration2 display = getAppliers().getDeclaration("display");
        // Once inside a hidden element, every nested element counts, whatever its own display.
        // Hidden div (1) > b (2): popping b gives 1, popping the div gives 0.
        if (suppressionDepth > 0 || (display != null && display.getValue().matches(CssValue.NONE))) {
            suppressionDepth++;
        }
    }

    /**
     * Must pair with pushElement. An extra pop never takes the depth below 0 but still pops a
     * style.
     */
    void popElement() {
        styler.popStyle();
        if (suppressionDepth > 0) {
            suppressionDepth--;
        }
    }

    int getSuppressionDepth() {
        return suppressionDepth;
    }

    /** The computed declarations of the innermost open element, each resolved against them. */
    StyleDeclarations getAppliers() {
        // A new set is built on every call; getIndents builds it twice, once through
        // isRightToLeft.
        RuleSet appliers = new RuleSet();
        for (Declaration2 declaration : styler.currentStyle()) {
            // Every declaration of the current style must be a DeclarationFactory, or this cast
            // throws ClassCastException.
            appliers.add(((DeclarationFactory) declaration).createDeclaration(styler.currentStyle()));
        }
        return appliers.build();
    }

    boolean isRightToLeft() {
        Declaration2 direction = getAppliers().getDeclaration("direction");
        return direction != null && direction.getValue().matches(CssValue.RTL);
    }

    /** The margins of the innermost open element in points, start and end following the direction. */
    Indents getIndents() {
        StyleDeclarations style = getAppliers();
        double left = margin(style, "margin-left");
        double right = margin(style, "margin-right");
        // Right to left, the right margin becomes the start and the left margin the end.
        return isRightToLeft()
            ? new Indents(right, left, margin(style, "margin-top"), margin(style, "margin-bottom"))
            : new Indents(left, right, margin(style, "margin-top"), margin(style, "margin-bottom"));
    }

    private static double margin(StyleDeclarations style, String name) {
        double value = style.getNumber(name);
        // A value that MathUtil.isMaxNegative flags is taken as 0.
        return MathUtil.isMaxNegative(value) ? 0.0 : value;
    }

    /** Records a laid-out table block with the caption rows before and after its body rows. */
    void registerTable(Block2 table, int leadingCaptions, int trailingCaptions) {
        // Registering a table again replaces its counts but keeps its first place in the order.
        tables.put(table, new int[] {leadingCaptions, trailingCaptions});
    }

    static final class Indents {
        private final double start;
        private final double end;
        private final double before;
        private final double after;

        Indents(double start, double end, double before, double after) {
            this.start = start;
            this.end = end;
            this.before = before;
            this.after = after;
        }

        double getStart() {
            return start;
        }

        double getEnd() {
            return end;
        }

        double getBefore() {
            return before;
        }

        double getAfter() {
            return after;
        }
    }
}
