/*
 * Translates a font element's color, face and size attributes into CSS color, font-family and
 * font-size declarations, adding each one only when its value parses or is present.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.StringUtils2;

class FontTagStyle extends StyleMapper {

    @Override
    protected void apply(Attributes element, RuleSet rules) {
        CssValue parseColor = ColorParser.parseColor(element.getAttribute("color"));
        if (parseColor != null) {
            rules.add(declaration("color", parseColor));
        }
        String attribute = element.getAttribute("face");
        // A face that is missing or only whitespace adds no font-family.
        if (attribute != null && !StringUtils2.equals(StringUtils2.trim(attribute), "")) {
            // Each comma-separated name is trimmed and empty ones are skipped, so face="serif, My
            // Font," yields serif as a keyword and My Font as a string.
            String[] splitOnChar = StringUtils2.splitOnChar(attribute, ',');
            TokenList tokenList = new TokenList();
            for (String str : splitOnChar) {
                String trim = StringUtils2.trim(str);
                if (!StringUtils2.isEmpty(trim)) {
                    // Family names containing spaces are written as quoted strings
                    tokenList.add(Checks.contains(trim, " ", false) ? ColorParser.stringValue(trim) : ColorParser.keywordValue(trim));
                }
            }
            rules.add(declaration("font-family", new FontFamilyValue(tokenList)));
        }
        // Size goes through parseFontSize, and a null result adds nothing.
        CssValue parseFontSize = ColorParser.parseFontSize(element.getAttribute("size"));
        if (parseFontSize != null) {
            rules.add(declaration("font-size", parseFontSize));
        }
    }

}
