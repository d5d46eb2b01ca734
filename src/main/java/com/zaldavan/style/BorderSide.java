/*
 * Holds one side of a cell's borders and turns its LineFormat2 into ODF fo:padding, fo:border,
 * fo:margin and style:border-line-width strings. resolve computes an outer width, written as
 * marginValue, and an inner width, written as paddingValue, from widthProperty, inputWidth and
 * specifiedWidth, with NaN marking any width as unset. writeSide then emits the four strings,
 * using the side name as the suffix.
 */
package com.zaldavan.style;

import imaging.MathUtil;
import imaging.StringUtils2;

class BorderSide {
    String borderValue;
    String paddingValue;
    String marginValue;
    double specifiedWidth;
    double inputWidth;
    LineFormat2 widthProperty;
    boolean inherited;
    boolean forceOuter;
    // Page sides: the margin and the header or footer distance in cm, and the distance as written.
    double margin;
    double distance;
    boolean hasHeaderFooter;
    String formattedDistance;

    BorderSide() {
        // NaN means the value was not given; hasFixedPosition and computeWithWidth test for it.
        specifiedWidth = (0.0D / 0.0D);
        inputWidth = (0.0D / 0.0D);
        distance = (0.0D / 0.0D);
    }

    void writeSide(XmlWriter2 writer, String side) {
        writer.writeAttributeString(StringUtils2.format("fo:padding-{0}", new Object[] {
            side
        }), paddingValue);
        writer.writeAttributeString(StringUtils2.format("fo:border-{0}", new Object[] {
            side
        }), borderValue);
        writer.writeAttributeString(StringUtils2.format("fo:margin-{0}", new Object[] {
            side
        }), marginValue);
        writer.writeAttributeString(StringUtils2.format("style:border-line-width-{0}", new Object[] {
            side
        }), lineWidths);
    }

    /**
     * A width that is NaN or negative is not written, so a string set earlier is kept. Returns
     * true when any of padding, border or margin is set. With resolveOuter the inner width starts
     * at 0 instead of NaN.
     */
    boolean resolve(boolean borders, boolean resolveOuter) throws Exception {
        outerWidth = (0.0D / 0.0D);
        innerWidth = resolveOuter ? 0.0D : (0.0D / 0.0D);
        if (widthProperty != null)
            computeFromProperty(borders, resolveOuter);
        else
            outerWidth = inputWidth;
        if (isDefined(outerWidth))
            marginValue = AttributeUtil.formatLength(outerWidth);
        if (isDefined(innerWidth))
            paddingValue = AttributeUtil.formatLength(innerWidth);
        return paddingValue != null || borderValue != null || marginValue != null;
    }

    private static boolean isDefined(double value) {
        return !Double.isNaN(value) && value >= 0.0D;
    }

    private void computeFromProperty(boolean borders, boolean resolveOuter) throws Exception {
        double w = widthProperty.getWidth();
        // Must be set before computeWithWidth runs, because that method subtracts two more
        // spacings for double lines.
        doubleLine = "double".equals(FormatMappings.borderStyleName(widthProperty.getType()));
        if (resolveOuter) {
            computeWithWidth(w);
        } else {
            if (Double.isNaN(inputWidth))
                innerWidth = w;
            else
                innerWidth = inputWidth - w;
            // A zero inner width becomes NaN so no padding is written. For example, inputWidth 0.3
            // and line width 0.1 give padding 0.2 and margin 0.3.
            if (MathUtil.isZero(innerWidth))
                innerWidth = (0.0D / 0.0D);
            outerWidth = inputWidth;
        }
        if (doubleLine)
            computeDoubleLines();
        borderValue = AttributeUtil.formatBorder(widthProperty, borders);
    }

    private void computeDoubleLines() throws Exception {
        // Each of the three widths is one third of the line thickness.
        String lineWidth = AttributeUtil.formatPoints(AttributeUtil.lineThickness(widthProperty.getType(), widthProperty.getScale()) / 3D);
        lineWidths = StringUtils2.format("{0} {1} {2}", new Object[] {
            lineWidth, lineWidth, lineWidth
        });
    }

    /**
     * With inputWidth 10, no specifiedWidth, width 2 and spacing 1, the outer width is 7, or 5 for
     * a double line. Inherited sides then swap outer and inner.
     */
    private void computeWithWidth(double width) throws Exception {
        innerWidth = width;
        lineSpacing = widthProperty.getDistanceInt();
        if (Double.isNaN(inputWidth))
            outerWidth = width - lineSpacing;
        else
        if (hasFixedPosition()) {
            outerWidth = specifiedWidth - width - lineSpacing;
        } else {
            outerWidth = (inputWidth - width) - lineSpacing;
            if (doubleLine)
                outerWidth -= lineSpacing * 2D;
        }
        if (inherited)
            swapWidths();
    }

    /**
     * True when forceOuter is set, or when specifiedWidth is given and inputWidth is negative, NaN
     * or no larger than it.
     */
    private boolean hasFixedPosition() {
        return forceOuter || !Double.isNaN(specifiedWidth) && (!(inputWidth >= 0.0D) || !(inputWidth > specifiedWidth));
    }

    private void swapWidths() {
        double tmp = outerWidth;
        outerWidth = innerWidth;
        innerWidth = tmp;
    }

    private String lineWidths;
    private double lineSpacing;
    private double outerWidth;
    private double innerWidth;
    private boolean doubleLine;
}
