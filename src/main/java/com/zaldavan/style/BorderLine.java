/*
 * Parses a CSS-like border shorthand into a width, a style code and a color, and turns a parsed
 * line plus a spacing distance into a LineFormat2. A new line starts with style 0 and a
 * transparent color.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.MathUtil;
import imaging.StringUtils2;

class BorderLine {
    private double width;
    private int style;
    private ArgbColor color;

    BorderLine() {
        color = ArgbColor.TRANSPARENT;
    }

    /**
     * Creates a line when none is given. Tokens are split on single spaces and trimmed: "#..." or
     * "transparent" sets the color, a length sets the width, and any other token sets the style
     * only while it is still 0, so in "0.5pt solid dashed" the style comes from "solid".
     */
    static BorderLine parseBorder(BorderLine line, String value) {
        if (line == null)
            line = new BorderLine();
        if ("none".equals(value)) {
            line.setStyle(0);
        } else {
            String segments[] = StringUtils2.splitOnChar(value, ' ');
            for (int i = 0; i < segments.length; i++) {
                String s = StringUtils2.trim(segments[i]);
                if (s.startsWith("#") || "transparent".equals(s))
                    line.setColor(AttributeUtil.parseColor(s));
                else
                if (AttributeUtil.isLength(s))
                    line.setWidth(AttributeUtil.parseLength(s));
                else
                if (line.getStyle() == 0)
                    line.setStyle(FormatMappings.borderStyleCode(s));
            }
        }
        return line;
    }

    static LineFormat2 createBorderProperty(BorderLine line, double distance, boolean skipDistance) throws Exception {
        LineFormat2 property = new LineFormat2();
        if (line != null) {
            property.setType(line.getStyle());
            property.setColor(line.getColor());
            property.setWidth(AttributeUtil.computeWidth(property, line.getWidth()));
        }
        if (!skipDistance) {
            double points = distance;
            // The distance is capped at 31 before rounding, so 40.2 becomes 31.
            property.setDistanceInt(MathUtil.roundToInt(points > 31D ? 31D : points));
        }
        // A result whose content equals LineFormat2.DEFAULT is flagged automatic.
        if (property.equalsContent(LineFormat2.DEFAULT))
            property.setAutomatic(true);
        return property;
    }

    static LineFormat2 createDefaultBorder(BorderLine line) throws Exception {
        return createBorderProperty(line, 0.0D, false);
    }

    double getWidth() {
        return width;
    }

    void setWidth(double width) {
        this.width = width;
    }

    int getStyle() {
        return style;
    }

    void setStyle(int style) {
        this.style = style;
    }

    ArgbColor getColor() {
        return color;
    }

    void setColor(ArgbColor color) {
        this.color = color;
    }
}
