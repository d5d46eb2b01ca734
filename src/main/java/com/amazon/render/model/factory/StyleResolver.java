package com.amazon.render.model.factory;

import com.amazon.render.model.content.type.Unit;
import com.amazon.render.model.content.type.ValueType;
import com.amazon.render.model.value.Measure;
import com.amazon.render.model.value.StyleMap;
import com.amazon.render.model.value.StyleValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes style values, and parses them from their CSS or SVG text.
 */
public class StyleResolver {
    /**
     * Group 1 is a signed decimal with an optional exponent, such as "-1.5e2" or ".5". Group 2
     * holds the unit letters or "%" and may be empty. Spaces around both are allowed.
     */
    private static final Pattern MEASURE = Pattern.compile("\\s*([-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?)\\s*([a-zA-Z%]*)\\s*");

    public StyleValue createValue(String value) {
        return new StyleValue(ValueType.VALUE_TYPE_STRING, value);
    }

    public StyleValue createMeasure(double value, Unit unit) {
        return new StyleValue(ValueType.VALUE_TYPE_MEASURE, new Measure(value, unit));
    }

    public StyleValue createColor(int argb) {
        return new StyleValue(ValueType.VALUE_TYPE_COLOR, argb);
    }

    public StyleValue createList(List<StyleValue> values) {
        // The list is copied, so later changes to the caller's list do not reach the value.
        return new StyleValue(ValueType.VALUE_TYPE_LIST, new ArrayList<>(values));
    }

    public StyleValue createStruct() {
        return new StyleValue(ValueType.VALUE_TYPE_STRUCT, new StyleMap());
    }

    /**
     * Parses a length such as "2ex", "50%" or "3"; a number without unit is taken in the given
     * default unit.
     *
     * @return the measure, or null when the text is not a length in a known unit
     */
    public StyleValue parseMeasure(String text, Unit defaultUnit) {
        // A null text throws NullPointerException.
        Matcher matcher = MEASURE.matcher(text);
        if (!matcher.matches()) {
            return null;
        }
        // An empty unit takes the default. Unknown letters, as in "3cm", give a null unit.
        Unit unit = matcher.group(2).isEmpty() ? defaultUnit : Unit.forSuffix(matcher.group(2));
        // Example: " 2ex " gives 2.0 ex, and "50" with default px gives 50.0 px. A unitless number
        // with a null default gives null.
        return unit == null ? null : createMeasure(Double.parseDouble(matcher.group(1)), unit);
    }

    /**
     * Parses a CSS value: a length becomes a measure (px when it has no unit), anything else a
     * string.
     */
    public StyleValue parseValue(String text) {
        StyleValue measure = parseMeasure(text, Unit.UNIT_PX);
        // A length in an unknown unit, such as "3cm", falls back to the trimmed string.
        return measure != null ? measure : createValue(text.trim());
    }

    /**
     * SVG stroke-linecap: butt, round or square; any other text gives the initial value butt.
     */
    public StyleValue parseLineCap(String text) {
        String cap = text.trim().toLowerCase(Locale.ROOT);
        // Case and surrounding spaces are ignored, so " Round " gives "round".
        return createValue(cap.equals("round") || cap.equals("square") ? cap : "butt");
    }
}
