/*
 * Applies vertical-align values to two targets: character formats get superscript, subscript or a
 * numeric position, and element styles get one of three alignment codes. accepts limits values to
 * value types 4 and 5 plus eight keywords.
 */
package com.zaldavan.style;

import imaging.MathUtil;

class VerticalAlignHandler extends ValueProperty {

    VerticalAlignHandler() {
        super("vertical-align", false, CssValue.BASELINE);
    }

    @Override
    void apply(PropertyMatcher term, CharacterFormat format) throws Exception {
        CssValue f = term.getValue();

        int type = f.getType();
        switch (type) {
            default:
                // Any type other than 0 is resolved as a length; a result approximately equal to
                // -Double.MAX_VALUE leaves the position unchanged.
                double point = CssHelper.resolveLength(f);
                if (MathUtil.isApproximatelyEqual(point, -1.7976931348623157E308) == false)
                    format.setPosition(point);
                break;

            case 0:
                // Keywords only set flags here: baseline clears superscript without touching
                // subscript, and keywords such as top or middle change nothing.
                if (f.isEqualTo(CssValue.SUPER))
                    format.setSuperscript(true);
                else if (f.isEqualTo(CssValue.SUB))
                    format.setSubscript(true);
                else if (f.isEqualTo(CssValue.BASELINE))
                    format.setSuperscript(false);
                break;
        }
    }

    @Override
    void apply(PropertyMatcher expr, ElementStyle style) {
        CssValue s = expr.getValue();

        int type = s.getType();

        switch (type) {
            case 0:
                // Baseline and bottom both map to 2, top to 0, middle to 1, and any other keyword,
                // such as super or text-top, to 1; values of other types leave the style
                // untouched.
                if (s.isEqualTo(CssValue.BASELINE))
                    style.setVerticalAlignment(2);
                else if (s.isEqualTo(CssValue.TOP))
                    style.setVerticalAlignment(0);
                else if (s.isEqualTo(CssValue.MIDDLE))
                    style.setVerticalAlignment(1);
                else if (s.isEqualTo(CssValue.BOTTOM))
                    style.setVerticalAlignment(2);
                else
                    style.setVerticalAlignment(1);
                break;
        }
    }

    @Override
    protected boolean accepts(CssValue i) {
        return i.getType() == 5
            || i.getType() == 4
            || i.isEqualTo(CssValue.BASELINE)
            || i.isEqualTo(CssValue.SUPER)
            || i.isEqualTo(CssValue.SUB)
            || i.isEqualTo(CssValue.TOP)
            || i.isEqualTo(CssValue.MIDDLE)
            || i.isEqualTo(CssValue.TEXT_TOP)
            || i.isEqualTo(CssValue.BOTTOM)
            || i.isEqualTo(CssValue.TEXT_BOTTOM);
    }
}
