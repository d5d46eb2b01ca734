/*
 * Maps chart property keywords to int or double codes. Every parser looks the name up in the
 * shared NAMES index and switches on its position, so the case labels are positions in that list
 * (near-axis is 0, use-zero is 67). A name that matches none of a method's cases, even one that
 * belongs to another method's group, falls to that method's default.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.NumberFormat2;

class PropertyValueParser
{
    /**
     * Order matters: each parser's case numbers point into this list, so inserting or reordering
     * names shifts every mapping after that point.
     */
    private final static AttributeIndex NAMES;

    static
    {
        NAMES = new AttributeIndex(
                "near-axis",
                "near-axis-other-side",
                "outside-end",
                "outside-start",
                "end",
                "start",
                "none",
                "percentage",
                "value",
                "value-and-percentage",
                "cell-range",
                "constant",
                "error-margin",
                "standard-deviation",
                "standard-error",
                "variance",
                "b-spline",
                "cubic-spline",
                "side-by-side",
                "stagger-even",
                "stagger-odd",
                "avoid-overlap",
                "bottom",
                "bottom-left",
                "bottom-right",
                "center",
                "inside",
                "left",
                "near-origin",
                "outside",
                "right",
                "top",
                "top-left",
                "top-right",
                "exponential",
                "linear",
                "logarithmic",
                "power",
                "columns",
                "rows",
                "cone",
                "cuboid",
                "cylinder",
                "pyramid",
                "square",
                "diamond",
                "arrow-down",
                "arrow-up",
                "arrow-right",
                "arrow-left",
                "bow-tie",
                "hourglass",
                "circle",
                "star",
                "x",
                "plus",
                "asterisk",
                "horizontal-bar",
                "vertical-bar",
                "automatic",
                "named-symbol",
                "image",
                "at-labels",
                "at-axis",
                "at-labels-and-axis",
                "ignore",
                "leave-gap",
                "use-zero"
        );
    }

    /**
     * near-axis, near-axis-other-side, outside-end and outside-start give 0 to 3; anything else
     * gives 0, the same as near-axis.
     */
    static int parseLabelPosition(String name)
    {
        switch (NAMES.indexOf(name))
        {
            case 0:
                return (0);
            case 1:
                return (1);
            case 2:
                return (2);
            case 3:
                return (3);
            default:
                return (0);
        }
    }

    /**
     * "end" gives Double.MAX_VALUE and "start" its negative; any other text goes to
     * NumberFormat2.parseDoubleOrZero.
     */
    static double parseAxisPosition(String name)
    {
        switch (NAMES.indexOf(name))
        {
            case 4:
                return (Double.MAX_VALUE);
            case 5:
                return (-Double.MAX_VALUE);
            default:
                return (NumberFormat2.parseDoubleOrZero(name));
        }
    }

    /**
     * none, percentage, value and value-and-percentage give 0 to 3; unknown names give 0, like
     * none.
     */
    static int parseDataLabelNumber(String name)
    {
        switch (NAMES.indexOf(name))
        {
            case 6:
                return (0);
            case 7:
                return (1);
            case 8:
                return (2);
            case 9:
                return (3);
            default:
                return (0);
        }
    }

    /**
     * Codes do not follow list order: none 0, cell-range 1, constant 2, error-margin 3, percentage
     * 4, standard-deviation 5, standard-error 6, variance 7; unknown names give 0.
     */
    static int parseErrorCategory(String name)
    {
        switch (NAMES.indexOf(name))
        {
            case 6:
                return (0);
            case 7:
                return (4);
            case 10:
                return (1);
            case 11:
                return (2);
            case 12:
                return (3);
            case 13:
                return (5);
            case 14:
                return (6);
            case 15:
                return (7);
            default:
                return (0);
        }
    }

    /**
     * b-spline gives 1, cubic-spline 2, and anything else 0.
     */
    static int parseInterpolation(String name)
    {
        switch (NAMES.indexOf(name)) {
            case 16:
                return (1);
            case 17:
                return (2);
            default:
                return (0);
        }
    }

    /**
     * side-by-side gives 0, stagger-even 1 and stagger-odd 2; unknown names give 0, like
     * side-by-side.
     */
    static int parseLabelArrangement(String name)
    {
        switch (NAMES.indexOf(name)) {
            case 18:
                return (0);
            case 19:
                return (1);
            case 20:
                return (2);
            default:
                return (0);
        }
    }

    /**
     * Codes for avoid-overlap through top-right follow no order; for example center gives 2 and
     * top gives 3. Unknown names give 12, the same code as outside.
     */
    static int parseTextPosition(String name)
    {
        switch (NAMES.indexOf(name))
        {
            case 21:
                return (1);
            case 22:
                return (7);
            case 23:
                return (8);
            case 24:
                return (6);
            case 25:
                return (2);
            case 26:
                return (11);
            case 27:
                return (9);
            case 28:
                return (13);
            case 29:
                return (12);
            case 30:
                return (5);
            case 31:
                return (3);
            case 32:
                return (10);
            case 33:
                return (4);
            default:
                return (12);
        }
    }

    /**
     * none gives 0, exponential 1, linear 2, logarithmic 3 and power 4; unknown names give 0.
     */
    static int parseRegressionType(String name)
    {
        switch (NAMES.indexOf(name))
        {
            case 6:
                return (0);
            case 34:
                return (1);
            case 35:
                return (2);
            case 36:
                return (3);
            case 37:
                return (4);
            default:
                return (0);
        }
    }

    /**
     * columns gives 0 and rows 1; unknown names give 0, like columns.
     */
    static int parseSeriesSource(String name)
    {
        switch (NAMES.indexOf(name))
        {
            case 38:
                return (0);
            case 39:
                return (1);
            default:
                return (0);
        }
    }

    /**
     * cuboid gives 0, so unknown names are treated as cuboid; cone gives 1, cylinder 2 and pyramid
     * 3.
     */
    static int parseSolidType(String name)
    {
        switch (NAMES.indexOf(name))
        {
            case 40:
                return (1);
            case 41:
                return (0);
            case 42:
                return (2);
            case 43:
                return (3);
            default:
                return (0);
        }
    }

    /**
     * Each code is the list position minus 43: square at 44 gives 1, up to vertical-bar at 58,
     * which gives 15. Unknown names give 0.
     */
    static int parseSymbolName(String name)
    {
        switch (NAMES.indexOf(name))
        {
            case 44:
                return (1);
            case 45:
                return (2);
            case 46:
                return (3);
            case 47:
                return (4);
            case 48:
                return (5);
            case 49:
                return (6);
            case 50:
                return (7);
            case 51:
                return (8);
            case 52:
                return (9);
            case 53:
                return (10);
            case 54:
                return (11);
            case 55:
                return (12);
            case 56:
                return (13);
            case 57:
                return (14);
            case 58:
                return (15);
            default:
                return (0);
        }
    }

    /**
     * none gives 0, automatic 1, named-symbol 2 and image 3; unknown names give 0, like none.
     */
    static int parseSymbolType(String name)
    {
        switch (NAMES.indexOf(name))
        {
            case 6:
                return (0);
            case 59:
                return (1);
            case 60:
                return (2);
            case 61:
                return (3);
            default:
                return (0);
        }
    }

    /**
     * at-labels gives 1, at-axis 2 and at-labels-and-axis 0; unknown names also give 0.
     */
    static int parseTickMarkPosition(String name)
    {
        switch (NAMES.indexOf(name))
        {
            case 62:
                return (1);
            case 63:
                return (2);
            case 64:
                return (0);
            default:
                return (0);
        }
    }

    /**
     * ignore gives 0, leave-gap 1 and use-zero 2; unknown names give 0, like ignore.
     */
    static int parseTreatEmptyCells(String name)
    {
        switch (NAMES.indexOf(name))
        {
            case 65:
                return (0);
            case 66:
                return (1);
            case 67:
                return (2);
            default:
                return (0);
        }
    }

}
