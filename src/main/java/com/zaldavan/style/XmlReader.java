/*
 * Reads Word-style XML on top of a stream reader. It parses val attributes as integers, on/off
 * booleans and unit-suffixed measures, and walks the attributes of symbol, border, shading and
 * width elements by looking their names up in one keyword table whose positions drive every
 * switch. Unsupported or unexpected elements are skipped through the base reader and, when a
 * listener is set, reported as warnings tagged with the format code. It also holds parse state
 * that callers read and change: a text buffer, two stacks, a depth counter and a document context.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteSink;
import imaging.Checks;
import imaging.MathUtil;
import imaging.ReversedStack;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import imaging.Units;
import imaging.XmlStreamReader;

import java.util.HashMap;

class XmlReader extends XmlStreamReader {
    byte[] rawBytes;
    /**
     * The buffer, attrStack, depth and context are only handed out or set through accessors; this
     * class never reads them itself, so their contents are up to callers.
     */
    private StringBuilder buffer = new StringBuilder();
    private ReversedStack attrStack = new ReversedStack();
    private int depth;
    private Document3 context;
    private ChangeListener listener;
    /**
     * Warning source and the format named in skip messages; 0xF when the shorter constructors are
     * used.
     */
    private int formatCode;
    /**
     * Holds FormFieldProperties pushed and popped by callers; peekElement gives null when it is
     * empty.
     */
    private ReversedStack elementStack = new ReversedStack();

    /**
     * Switches below match by position: 0-3 on/off words, 4-5 symbol attributes, 6-18 border and
     * shading attributes, 19-20 width attributes, 21-27 unit suffixes, where the empty string at
     * 27 means a number with no unit. Inserting or reordering entries shifts every case.
     */
    private static final AttributeIndex keywords = new AttributeIndex(
        "true", "t", "false", "f", "font", "char", "val", "sz", "space", "color", "shadow", "frame", "themeColor", "themeShade", "themeTint", "fill", "themeFill", "themeFillShade", "themeFillTint", "w", "type",
        "in", "pt", "mm", "cm", "pc", "pi", ""
    );

    XmlReader(ByteSink stream) throws Exception {
        this(stream, null, 0xF);
    }

    XmlReader(ByteSink stream, ChangeListener listener, int formatCode) throws Exception {
        super(stream);
        this.listener = listener;
        this.formatCode = formatCode;
    }

    XmlReader(String text, HashMap attributes) {
        this(text, attributes, null, 0xF);
    }

    private XmlReader(String text, HashMap attributes, ChangeListener listener, int formatCode) {
        super(text, attributes);
        this.listener = listener;
        this.formatCode = formatCode;
    }

    /**
     * Any skip now warns: the element is skipped and a minor formatting loss is reported with its
     * name and the source format. reportWarning skips through super, so it never calls back into
     * this override.
     */
    @Override
    public void skipElement() {
        String message = StringUtils2.format(
            "Import of element '{0}' is not supported in {1} format by Aspose.Words.",
            new Object[]{getName(), WarningInfo.toSourceName(formatCode)});
        reportWarning(WarningType.MINOR_FORMATTING_LOSS_CATEGORY, formatCode, message);
    }

    void reportWarning(int type, int source, String description) {
        super.skipElement();
        report(type, source, description);
    }

    /**
     * strict selects DOCX as the warning source, otherwise WordML.
     */
    void warnUnexpectedElement(boolean strict) {
        super.skipElement();
        report(WarningType.UNEXPECTED_CONTENT, (strict ? WarningSource.DOCX : WarningSource.WORD_ML),
            StringUtils2.format("Unexpected element '{0}' is occurred while reading document, ignored.", new Object[]{getName()}));
    }

    /**
     * Skips without any warning, bypassing the override.
     */
    void skipElement2() {
        super.skipElement();
    }

    /**
     * Without a listener the warning is dropped.
     */
    void report(int type, int source, String description) {
        if (listener != null) {
            listener.onChange(new WarningInfo(type, source, description));
        }
    }

    boolean notImplemented() {
        throw new IllegalStateException("Abstract implementation is called.");
    }

    String readId() {
        return getAttributeValue("id", (String) null);
    }

    String readValString() {
        return getAttributeValue("val", (String) null);
    }

    /**
     * An absent or empty val gives 0 instead of a parse error.
     */
    int readInt() {
        String value = readValString();
        if (Checks.hasText(value)) {
            return NumberFormat2.parseLegacyInt(value);
        }
        return 0;
    }

    /**
     * An absent or empty val reads as true, so a bare element is on; text outside the on/off words
     * throws from parseOnOff.
     */
    boolean readBool() {
        String value = readValString();
        if (Checks.hasText(value)) {
            return parseOnOff(value);
        }
        return true;
    }

    String readString(String defaultValue) {
        return getAttributeValue("val", defaultValue);
    }

    int readInt(int defaultValue) {
        return getIntAttribute("val", defaultValue);
    }

    double readDouble(double defaultValue) {
        return getDoubleAttribute("val", defaultValue);
    }

    boolean readBool(boolean defaultValue) {
        return getBooleanAttribute("val", defaultValue);
    }

    FontSupport readOptBool() {
        String value = readValString();
        if (Checks.hasText(value)) {
            return FontSupport.of(parseOnOff(value));
        }
        return FontSupport.TRUE;
    }

    /**
     * Reads the element text, not an attribute: true and t give true, false and f give false, and
     * anything else, including on, off, 1 and 0, gives defaultValue.
     */
    boolean readOnOff(boolean defaultValue) {
        switch (keywords.indexOf(getText())) {
            case 0:
            case 1:
                return true;
            case 2:
            case 3:
                return false;
            default:
                return defaultValue;
        }
    }

    /**
     * font replaces the default font name and char is parsed as hex into the returned character;
     * other attributes are ignored. The target's font name is set even when no font attribute was
     * read.
     */
    char readSymbolChar(BorderProperties target) {
        char symbol = 0xF0FF;
        String font = "Symbol";
        while (hasAttributesExcludingXmlns()) {
            switch (keywords.indexOf(getName())) {
                case 4:
                    font = getValue();
                    break;
                case 5:
                    symbol = (char) BorderTypeMapper.parseHex(getValue());
                    break;
                default:
                    break;
            }
        }
        target.setFontName(font);
        return symbol;
    }

    /**
     * Maps sz to scale, space to distance, shadow and frame to smooth and inverted, and theme
     * color, shade and tint to prefix, suffix and format; unknown attributes are ignored. The type
     * comes from defaultValue(), not from the val text.
     */
    LineFormat2 readBorder() throws Exception {
        LineFormat2 border = new LineFormat2();
        boolean autoWidth = true;
        while (hasAttributesExcludingXmlns()) {
            switch (keywords.indexOf(getName())) {
                case 6:
                    // A nil val returns an unset border at once, dropping attributes already read
                    // and skipping any that follow.
                    if ("nil".equals(getValue())) {
                        return LineFormat2.createUnset();
                    }
                    border.setType(defaultValue());
                    break;
                case 7:
                    border.setScale(getValueAsInt());
                    break;
                case 8:
                    border.setDistanceInt(getValueAsInt());
                    break;
                case 9:
                    autoWidth = "auto".equals(getValue());
                    border.setFill(BorderTypeMapper.parseColorValue(getValue()));
                    break;
                case 10:
                    border.setSmooth(getValueAsBoolean());
                    break;
                case 11:
                    border.setInverted(getValueAsBoolean());
                    break;
                case 12:
                    border.setPrefix(getValue());
                    break;
                case 13:
                    border.setSuffix(getValue());
                    break;
                case 14:
                    border.setFormat(getValue());
                    break;
                default:
                    break;
            }
        }
        // autoWidth is false only when a color other than auto was read, so type 0 with
        // color="FF0000" becomes automatic while color="auto" or no color leaves it as is.
        if (border.getType() == 0 && !autoWidth) {
            border.setAutomatic(true);
        }
        return border;
    }

    /**
     * val becomes the pattern, color the foreground and fill the background, both parsed as
     * colors; theme attributes are stored as raw text and unknown attributes are ignored.
     */
    BackgroundInfo readShading() throws Exception {
        BackgroundInfo background = new BackgroundInfo();
        while (hasAttributesExcludingXmlns()) {
            switch (keywords.indexOf(getName())) {
                case 6:
                    background.setPattern(MathJcMapper.parseShadingPattern(getValue()));
                    break;
                case 9:
                    background.setForegroundColor(BorderTypeMapper.parseColorValue(getValue()));
                    break;
                case 12:
                    background.setThemeColor(getValue());
                    break;
                case 13:
                    background.setThemeShade(getValue());
                    break;
                case 14:
                    background.setThemeTint(getValue());
                    break;
                case 15:
                    background.setBackgroundColor(BorderTypeMapper.parseColorValue(getValue()));
                    break;
                case 16:
                    background.setThemeFill(getValue());
                    break;
                case 17:
                    background.setThemeFillShade(getValue());
                    break;
                case 18:
                    background.setThemeFillTint(getValue());
                    break;
                default:
                    break;
            }
        }
        return background;
    }

    int readMeasureInt(CellContext tm) {
        return readMeasure(tm).getRawValue();
    }

    /**
     * Reads w and type in either order; scaling waits until the loop ends because type may come
     * after w. When type maps to PERCENT, w="50%" gives 50 × 50 = 2500, while w="2500" stays 2500.
     */
    PreferredWidth readMeasure(CellContext tm) {
        int value = 0;
        int type = PreferredWidthType.AUTO;
        boolean percent = false;

        while (hasAttributesExcludingXmlns()) {
            switch (XmlReader.keywords.indexOf(getName())) {
                case 19:
                    // A pt value is converted to twips: "12pt" gives 12 × 20 = 240. Other text is
                    // a plain integer or a percentage, and a percentage also marks tm hidden.
                    if (getValue().endsWith("pt")) {
                        value = (int) parseUniversalMeasure(getValue(), 7);
                    } else {
                        percent = isPercent(getValue());
                        value = parseMeasure(getValue(), tm);
                    }
                    break;
                case 20:
                    type = MathJcMapper.parseTableWidthType(getValue());
                    break;
                default:
                    break;
            }
        }
        // percentages given with a '%' sign are stored in fiftieths of a percent
        if (type == PreferredWidthType.PERCENT && percent) {
            value *= 50;
        }
        return PreferredWidth.create(type, value);
    }

    /**
     * Converts val to half-points: "12pt" gives 24, a bare "24" is taken as half-points already,
     * and an empty val gives 0.
     */
    int readHalfPoints() {
        return MathUtil.roundToInt(parseUniversalMeasure(readValString(), 6));
    }

    /**
     * Twips from val: "12pt" gives 240 and a bare "240" stays 240.
     */
    int readTwips() {
        return MathUtil.roundToInt(parseUniversalMeasure(readValString(), 7));
    }

    int readTwipsValue() {
        return MathUtil.roundToInt(parseUniversalMeasure(getValue(), 7));
    }

    int readSize() {
        return MathUtil.roundToShort(parseUniversalMeasure(getValue(), 7));
    }

    /**
     * A missing type defaults to nil here, so both an absent and a nil type give null.
     */
    PreferredWidth readOptionalMeasure(CellContext tm) {
        return !"nil".equals(getAttributeValue("type", "nil")) ? readMeasure(tm) : null;
    }

    protected int defaultValue() {
        return 0;
    }

    private static boolean isPercent(String text) {
        return text.length() >= 1 && text.charAt(text.length() - 1) == '%';
    }

    /**
     * A value whose units match is returned unchanged, which is how a bare number stays in the
     * default unit. Otherwise unit 1 (pc, pi) is ×12 and units 3-5 go through Units, then
     * unitFactor scales the points: "2pc" to twips is 2 × 12 = 24 points × 20 = 480. Any other
     * source unit throws.
     */
    private static double convertUniversal(double value, int from, int to) {
        double result = value;
        if (from != to) {
            // first convert to points, then to the target unit
            switch (from) {
                case 1:
                    result = value * 12.0;
                    break;
                case 2:
                    break;
                case 3:
                    result = Units.inchesToPoints(value);
                    break;
                case 4:
                    result = Units.millimetresToPoints(value);
                    break;
                case 5:
                    result = Units.centimetresToPoints(value);
                    break;
                default:
                    throw new IllegalStateException("Unknown universal measure.");
            }
            result *= (double) unitFactor(to);
        }
        return result;
    }

    /**
     * Multiplier from points: 6 gives ×2 as used by readHalfPoints, 7 gives ×20 as used by the
     * twips readers, and any other unit ×1, so points pass through.
     */
    private static float unitFactor(int unit) {
        switch (unit) {
            case 6:
                return 2.0F;
            case 7:
                return 20.0F;
            default:
                return 1.0F;
        }
    }

    /**
     * Maps a suffix to a source unit: in 3, pt 2, mm 4, cm 5, pc and pi 1, and an empty suffix to
     * defaultUnit. Any other suffix, such as "px", throws IllegalArgumentException.
     */
    private static int parseUnitName(String name, int defaultUnit) {
        int unit;

        switch (XmlReader.keywords.indexOf(name)) {
            case 21:
                unit = 3;
                break;
            case 22:
                unit = 2;
                break;
            case 23:
                unit = 4;
                break;
            case 24:
                unit = 5;
                break;
            case 25:
            case 26:
                unit = 1;
                break;
            case 27:
                unit = defaultUnit;
                break;
            default:
                throw new IllegalArgumentException("Parameter name: " + StringUtils2.format("Unknown universal measure {0}", new Object[]{name}));
        }
        return unit;
    }

    /**
     * A trailing % rounds the number before it and, if tm is non-null, marks tm hidden: "33.4%"
     * gives 33. Otherwise the whole text is parsed with parseLegacyInt.
     */
    static int parseMeasure(String text, CellContext tm) {
        if (isPercent(text)) {
            if (tm != null) {
                tm.setHidden(true);
            }
            return MathUtil.roundToInt(NumberFormat2.parseDoubleOrZero(text.substring(0, 0 + (text.length() - 1))));
        } else {
            return NumberFormat2.parseLegacyInt(text);
        }
    }

    /**
     * Null or empty text gives 0, as does a number that parses to NaN. The suffix is resolved
     * before the NaN check, so an unknown suffix still throws.
     */
    double parseUniversalMeasure(String text, int defaultUnit) {
        double result = 0.0;
        if (Checks.hasText(text)) {
            int index;
            // find the last digit; everything after it is the unit name
            for (index = text.length() - 1; index >= 0 && (text.charAt(index) < '0' || text.charAt(index) > '9'); --index) {
            }
            String numberText = text.substring(0, 0 + (index + 1));
            double number;
            // hasDecimalPart is true when any text follows the last digit, so "12pt" parses "12"
            // as a double while "24" parses as an integer.
            boolean hasDecimalPart = ((index < text.length() - 1 ? 1 : 0) != 0);

            if (hasDecimalPart) {
                number = NumberFormat2.parseLocalDouble(numberText);
            } else {
                number = NumberFormat2.parseLegacyInt(numberText);
            }

            int unit = parseUnitName(text.substring(index + 1, index + 1 + (text.length() - index - 1)), defaultUnit);
            if (!Double.isNaN(number)) {
                result = convertUniversal(number, unit, defaultUnit);
            }
        }
        return result;
    }

    StringBuilder getPendingText() {
        return buffer;
    }

    ReversedStack getAttrStack() {
        return attrStack;
    }

    int getDepth() {
        return depth;
    }

    void setDepth(int depth) {
        this.depth = depth;
    }

    FormFieldProperties peekElement() {
        if (elementStack.getCount() > 0) {
            return (FormFieldProperties) elementStack.peek();
        }
        return null;
    }

    void pushElement(FormFieldProperties element) {
        elementStack.push(element);
    }

    void popElement() {
        elementStack.pop();
    }

    /**
     * Boolean attributes follow parseOnOff, so text outside its eight words throws.
     */
    @Override
    public boolean getValueAsBoolean() {
        return parseOnOff(getValue());
    }

    Document3 getContext() {
        return context;
    }

    void setContext(Document3 context) {
        this.context = context;
    }

    /**
     * Accepts on, 1, true and t as true and off, 0, false and f as false. Matching is exact, so
     * null, empty or "True" throws IllegalStateException.
     */
    boolean parseOnOff(String text) {
        if (!"on".equals(text) && !"1".equals(text) && !"true".equals(text) && !"t".equals(text)) {
            if (!"off".equals(text) && !"0".equals(text) && !"false".equals(text) && !"f".equals(text)) {
                throw new IllegalStateException("Unknown value for an 'onOffType' attribute.");
            }
            return false;
        }
        return true;
    }
}
