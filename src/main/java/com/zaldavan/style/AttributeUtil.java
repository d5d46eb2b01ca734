package com.zaldavan.style;

import imaging.ArgbColor;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Reads and writes the values of ODF attributes: lengths ("2.54cm", "12pt", "1in"), percentages,
 * colours ("#rrggbb"), angles and style names. Lengths are held as points (double), twips
 * (int, 1/20 pt) or EMU (int, 12700 per point) depending on the caller; they are written in cm.
 */
class AttributeUtil {
    private static final double POINTS_PER_CM = 72.0 / 2.54;

    private AttributeUtil() {
    }

    /** Points in one unit of the given ODF length suffix, NaN for an unknown one. */
    private static double pointsPerUnit(String unit) {
        switch (unit) {
        case "pt":
        case "":
            return 1.0;
        case "cm":
            return POINTS_PER_CM;
        case "mm":
            return POINTS_PER_CM / 10.0;
        case "in":
        case "inch":
            return 72.0;
        case "pc":
        case "pi":
            return 12.0;
        case "px":
            return 0.75;
        case "twip":
            return 0.05;
        default:
            return Double.NaN;
        }
    }

    /** Index where the unit of a length starts (after the number). */
    private static int unitStart(String value) {
        int i = value.length();
        while (i > 0 && Character.isLetter(value.charAt(i - 1)))
            i--;
        return i;
    }

    /** The length in points; NaN where the text is no length. */
    private static double toPointsValue(String value) {
        if (value == null)
            return Double.NaN;
        String s = value.trim();
        int start = unitStart(s);
        double factor = pointsPerUnit(s.substring(start).toLowerCase(Locale.ROOT));
        try {
            return Double.parseDouble(s.substring(0, start)) * factor;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static String formatNumber(double value) {
        DecimalFormat format = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
        String text = format.format(value);
        return "-0".equals(text) ? "0" : text;
    }

    static boolean isLength(String value) {
        if (value == null)
            return false;
        String s = value.trim();
        int start = unitStart(s);
        return start > 0 && start < s.length() && !Double.isNaN(toPointsValue(s));
    }

    /** A length in twips; 0 for a value that is no length. */
    static int parseLength(String value) {
        double points = toPointsValue(value);
        return Double.isNaN(points) ? 0 : (int) Math.round(points * 20.0);
    }

    /** A length in points; 0 for a value that is no length. */
    static double parseMeasure(String value) {
        double points = toPointsValue(value);
        return Double.isNaN(points) ? 0.0 : points;
    }

    /** A coordinate (svg:x, svg:width, translate arguments) in points. */
    static double parseCoordinate(String value) {
        return parseMeasure(value);
    }

    /** A plain integer, or a length given with a unit in twips. */
    static int parseInt(String value) {
        String s = value == null ? "" : value.trim();
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return parseLength(s);
        }
    }

    /** A plain number, or a length given with a unit in points. */
    static double parseDouble(String value) {
        String s = value == null ? "" : value.trim();
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return parseMeasure(s);
        }
    }

    static boolean parseBoolean(String value) {
        return !"none".equals(value);
    }

    /** A count ("3"); a value with a unit is read as a length in twips. */
    static int parseCount(String value) {
        return parseInt(value);
    }

    /** An outline level; an empty or unreadable one is level 0 (body text). */
    static int parseLevel(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A percentage ("58%") as a 16.16 fixed fraction (100% is 0x10000). */
    static int parsePercent(String value) {
        String s = value.trim();
        if (s.endsWith("%"))
            s = s.substring(0, s.length() - 1);
        return (int) Math.round(Double.parseDouble(s) / 100.0 * 65536.0);
    }

    /** A percentage ("58%") as a whole-number percent. */
    static int parsePercentage(String value) {
        String s = value.trim();
        if (s.endsWith("%"))
            s = s.substring(0, s.length() - 1);
        return (int) Math.round(Double.parseDouble(s));
    }

    /** An angle in degrees ("45", "45deg", "1rad", "50grad") as 16.16 fixed degrees. */
    static int parseAngle(String value) {
        String s = value.trim();
        double degrees;
        if (s.endsWith("deg"))
            degrees = Double.parseDouble(s.substring(0, s.length() - 3));
        else if (s.endsWith("grad"))
            degrees = Double.parseDouble(s.substring(0, s.length() - 4)) * 0.9;
        else if (s.endsWith("rad"))
            degrees = Math.toDegrees(Double.parseDouble(s.substring(0, s.length() - 3)));
        else
            degrees = Double.parseDouble(s);
        return (int) Math.round(degrees * 65536.0);
    }

    /** A plain number as a 16.16 fixed value. */
    static int parseFixedValue(String value) {
        return (int) Math.round(parseDouble(value) * 65536.0);
    }

    /** A font size ("12pt") in half-points. */
    static int parseDefaultSize(String fontSize) {
        return (int) Math.round(parseMeasure(fontSize) * 2.0);
    }

    /**
     * A text-position ("super 58%", "-33% 58%", "0%") as the baseline offset in half-points
     * against a font size of defaultSize half-points.
     */
    static int parseCharOffset(String value, int defaultSize) {
        String position = value.trim().split("\\s+")[0];
        double percent;
        if ("super".equals(position))
            percent = 33.0;
        else if ("sub".equals(position))
            percent = -33.0;
        else
            percent = parsePercentage(position);
        return (int) Math.round(defaultSize * percent / 100.0);
    }

    /**
     * A font size under key in half-points: a length, or a percentage of the size that the parent
     * style gives (of the default size where there is no parent).
     */
    static void applyFontAttribute(String value, StyleState style, BorderProperties props, int key) {
        if (value.endsWith("%")) {
            BorderProperties parent = style == null ? null : style.getParentState();
            int base = ((Integer) (parent != null ? parent : new BorderProperties()).getOrDefault(key)).intValue();
            props.setValue(key, Integer.valueOf(base * parsePercentage(value) / 100));
        } else {
            props.setValue(key, Integer.valueOf(parseDefaultSize(value)));
        }
    }

    /** "bold" or a weight of 600 and above is bold. */
    static FontSupport readFontValue(OdfImportContext context, String value) {
        int weight;
        try {
            weight = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return FontSupport.of("bold".equals(value));
        }
        if (weight != 400 && weight != 700)
            context.reportUnsupportedValue(256, "style:text-properties", "fo:font-weight", value);
        return FontSupport.of(weight >= 600);
    }

    /** "italic" and "oblique" are italic. */
    static FontSupport parseStyleValue(String value) {
        return FontSupport.of("italic".equals(value) || "oblique".equals(value));
    }

    /** A colour ("#rrggbb", "transparent"). */
    static ArgbColor parseColor(String value) {
        if (value == null || "transparent".equals(value) || !value.startsWith("#"))
            return ArgbColor.TRANSPARENT;
        return new ArgbColor(0xFF000000 | Integer.parseInt(value.substring(1), 16));
    }

    /** A background colour set on a copy of the given shading. */
    static BackgroundInfo parseBackground(String value, BackgroundInfo current) {
        BackgroundInfo info = new BackgroundInfo();
        if (current != null) {
            info.setPattern(current.getPattern());
            info.setForegroundColor(current.getForegroundColor());
        }
        info.setBackgroundColor(parseColor(value));
        return info;
    }

    /** ODF index elements. */
    static boolean isIndexElement(String name) {
        switch (name) {
        case "table-of-content":
        case "alphabetical-index":
        case "illustration-index":
        case "table-index":
        case "object-index":
        case "user-index":
        case "bibliography":
            return true;
        default:
            return false;
        }
    }

    static boolean isNonBreakingChar(char c) {
        return c == '\u00A0' || c == '\u2011' || c == '\u202F';
    }

    /** A length in points written in cm. */
    static String formatLength(double points) {
        return formatNumber(points / POINTS_PER_CM) + "cm";
    }

    /** A length in twips written in cm. */
    static String formatTwips(int twips) {
        return formatLength(twips / 20.0);
    }

    /** A length in points written in points. */
    static String formatPoints(double points) {
        return formatNumber(points) + "pt";
    }

    /** A length in cm. */
    static String formatCentimeters(double centimeters) {
        return formatNumber(centimeters) + "cm";
    }

    /** Twips in cm. */
    static double toCentimeters(int twips) {
        return twips / 1440.0 * 2.54;
    }

    /** An Integer (twips), Double (points) or colour as an attribute value. */
    static String format(Object value) {
        if (value instanceof Integer)
            return formatTwips(((Integer) value).intValue());
        if (value instanceof Double)
            return formatLength(((Double) value).doubleValue());
        if (value instanceof ArgbColor)
            return toColor((ArgbColor) value);
        return String.valueOf(value);
    }

    /** A length in EMU written in cm. */
    static String toLength(int emu) {
        return formatLength(emu / 12700.0);
    }

    /** "#rrggbb"; null for a transparent colour. */
    static String toColor(ArgbColor color) {
        if (color == null || color.isTransparent())
            return null;
        return String.format("#%06x", color.getArgb() & 0xFFFFFF);
    }

    /** Like toColor; a transparent colour is "transparent" where keepTransparent says so. */
    static String attributeColor(ArgbColor color, boolean keepTransparent) {
        if (color != null && color.isTransparent())
            return keepTransparent ? "transparent" : null;
        return toColor(color);
    }

    static String attributeColor(ArgbColor color) {
        return attributeColor(color, false);
    }

    /** The background colour of a shading, "transparent" where it has none; null without one. */
    static String formatColor(BackgroundInfo info) {
        if (info == null)
            return null;
        String color = toColor(info.getBackgroundColor());
        return color == null ? "transparent" : color;
    }

    /**
     * A line spacing (value, rule): rule 2 is a multiple in 240ths of a line, written as a
     * percentage; the others (at least, exact) are a height in twips.
     */
    static String formatLineSpacing(IntPoint spacing) {
        if (spacing.getHeight() == 2)
            return formatNumber(spacing.getWidth() * 100.0 / 240.0) + "%";
        return formatTwips(spacing.getWidth());
    }

    /** A 16.16 fixed fraction as a percentage. */
    static String toOpacity(int fixed) {
        return formatNumber(fixed * 100.0 / 65536.0) + "%";
    }

    /** The transparency (100% less the opacity) of a 16.16 fixed opacity. */
    static String toTransparency(int fixed) {
        return formatNumber(100.0 - fixed * 100.0 / 65536.0) + "%";
    }

    static String toPercent(int percent) {
        return formatNumber(percent * 100.0 / 65536.0) + "%";
    }

    /** A 16.16 fixed contrast (0x10000 unchanged) as a -100%..100% contrast. */
    static String toContrast(int fixed) {
        double percent = fixed < 65536 ? (fixed / 65536.0 - 1.0) * 100.0 : (1.0 - 65536.0 / fixed) * 100.0;
        return formatNumber(percent) + "%";
    }

    /** A brightness of -32768..32767 as a percentage. */
    static String toLuminance(int brightness) {
        return formatNumber(brightness * 100.0 / 32768.0) + "%";
    }

    /**
     * The draw:marker of a line end arrowhead (lineStartArrowhead 464 or lineEndArrowhead 465, types
     * 1 to 5 as ExportContext.getMarkerName names them; the chevrons past 5 are drawn open).
     */
    static PresentationStyle createStyle(AttributeReader props, int arrowType, boolean start) {
        int type = Math.min(arrowType, ExportContext.MARKER_NAMES.length);
        PresentationStyle marker = new PresentationStyle();
        marker.setName(ExportContext.MARKER_NAMES[type - 1]);
        marker.setDisplayName(marker.getName());
        marker.setPresentationClass((type == 3) || (type == 4) ? "0 0 10 10" : "0 0 20 30");
        marker.setPageLayoutName(ExportContext.MARKER_PATHS[type - 1]);
        return marker;
    }

    /** Points in twips. */
    static int toTwips(double points) {
        return (int) Math.round(points * 20.0);
    }

    /**
     * Whether the paragraph is the node that closes its section: the last paragraph of a section's
     * body, whose mark carries the section.
     */
    static boolean isSectionNode(Document3 paragraph) {
        return paragraph.isEndOfSection();
    }

    /**
     * Whether a floating (framed) paragraph keeps its character properties in the ODF text
     * properties: the frame of a drop cap does, whose letter they shape.
     */
    static boolean allowsProperties(Document3 frame) {
        return frame.hasDropCap();
    }

    /**
     * Where an absolute position tab (alignment 1 centre, 2 right) stands as a tab stop, in twips
     * from the left margin: across the section's text width, or between the paragraph's indents when
     * it is relative to the indent (span offset 0; 1 is the margin).
     */
    static int computeTabPosition(Document3 paragraph, TableCellState tab) {
        int left = 0;
        int right = toTwips(paragraph.getParentSection().getProperties().getTextWidth());
        if (tab.getSpanOffset() == 0) {
            left = paragraph.getParagraphFormat().getSpaceBefore();
            right -= paragraph.getParagraphFormat().getLineSpacing();
        }
        return tab.getIndex() == 1 ? (left + right) / 2 : right;
    }

    /**
     * The whole thickness in points of a border of the type whose stored width is scale (eighths
     * of a point; whole points for art borders, types 64 and up): a double line of width 1pt is
     * 3pt thick.
     */
    static double lineThickness(int type, int scale) {
        return LineFormat2.getBaseWidth(type, type >= 64 ? scale : scale / 8f);
    }

    /**
     * The fo:border value of a line: "none", or its whole thickness in points, its style and its
     * colour; an automatic colour is black on text and frame borders and left out elsewhere.
     */
    static String formatBorder(LineFormat2 border, boolean textBorder) throws Exception {
        String style = FormatMappings.borderStyleName(border.getType());
        if ("none".equals(style))
            return style;
        String value = formatPoints(lineThickness(border.getType(), border.getScale())) + " " + style;
        String color = toColor(border.getFill());
        if (color == null && textBorder)
            color = "#000000";
        return color == null ? value : value + " " + color;
    }

    /**
     * The width to store on the border for a whole thickness given in twips, the inverse of
     * lineThickness: a 3pt double line gets a width of 1pt.
     */
    static double computeWidth(LineFormat2 border, double twips) throws Exception {
        double perPoint = LineFormat2.getBaseWidth(border.getType(), 1f);
        return perPoint > 0 ? twips / 20.0 / perPoint : twips / 20.0;
    }

    /** A value scaled by the zoom. */
    static int scaleByZoom(int value, double zoom) {
        return (int) Math.round(value * zoom);
    }

    /**
     * The zoom that brings the larger of a view box's dimensions down to short range, never above
     * the current one: a box 40000 wide gives 0.5 (StyleIdentifiers.computeScale gives the divisor).
     */
    static double computeScale(int width, int height, double zoom) {
        int value = Math.max(Math.abs(width), Math.abs(height));
        return Math.min(zoom, 1.0 / (value / Short.MAX_VALUE + 1));
    }

    /** A frame's default inset, given in mm (an ODF frame's default padding), in points. */
    static double defaultInset(double millimetres) {
        return millimetres * POINTS_PER_CM / 10.0;
    }

    /** A font size in half-points as "12pt". */
    static String resolveSize(Object value) {
        return formatPoints(((Integer) value).intValue() / 2.0);
    }

    /** Letter spacing in twips; 0 is "normal". */
    static String resolveObjectValue(Object value) {
        int twips = ((Integer) value).intValue();
        return twips == 0 ? "normal" : formatTwips(twips);
    }

    /** A baseline offset in half-points as a text-position against a font size in half-points. */
    static String resolvePosition(Object value, int fontSize) {
        int offset = ((Integer) value).intValue();
        if (offset == 0 || fontSize == 0)
            return "0% 100%";
        return formatNumber(offset * 100.0 / fontSize) + "% 100%";
    }

    /** onValue where the (possibly inherited) flag is on, else offValue. */
    static String resolveFontValue(FontSupport value, IndexedStore store, int key, String onValue, String offValue) throws Exception {
        return value.resolve(store, key).toBoolean() ? onValue : offValue;
    }

    static String resolveFontValue(FontSupport value, IndexedStore store, int key, String onValue) throws Exception {
        return resolveFontValue(value, store, key, onValue, null);
    }

    /** An ODF style name: every character that an NCName can't hold is written as _xx_ (hex). */
    static String toStyleName(String name) {
        if (name == null)
            return null;
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean ok = Character.isLetter(c) || (i > 0 && (Character.isDigit(c) || c == '-' || c == '.'));
            if (ok)
                sb.append(c);
            else
                sb.append('_').append(Integer.toHexString(c)).append('_');
        }
        return sb.toString();
    }

    /** Reverses toStyleName: each _xx_ (two to four hex digits) stands for its character. */
    static String decodeStyleName(String name) {
        StringBuilder sb = new StringBuilder(name.length());
        int i = 0;
        while (i < name.length()) {
            char c = name.charAt(i);
            int end = c == '_' ? name.indexOf('_', i + 1) : -1;
            if (end >= i + 3 && end <= i + 5 && name.substring(i + 1, end).matches("[0-9a-fA-F]+")) {
                sb.append((char) Integer.parseInt(name.substring(i + 1, end), 16));
                i = end + 1;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    /** The target of a link: a package path without "../"; a "#bookmark" keeps its "#". */
    static String parseHref(String href) {
        return href.startsWith("../") ? href.substring(3) : href;
    }

    /** A line-height: a percentage in 240ths of a line, a length in twips. */
    static int parseSpacing(String value) {
        if (value.endsWith("%"))
            return parsePercentage(value) * 240 / 100;
        return parseLength(value);
    }

    /**
     * The xlink:href of a linked file: its path resolved against the document's base URI (where the
     * document has one), with the characters a URI cannot hold escaped when encode is set.
     */
    static String resolveHref(String path, String baseUri, boolean encode) {
        String href = imaging.Checks.hasText(baseUri) ? imaging.UriUtils.resolveRelative(baseUri, path) : path;
        return encode ? imaging.UriUtils.encodeIfNeeded(href) : href;
    }

    /**
     * The class id, user type and ProgID that the "\1CompObj" stream of an OLE storage holds (its
     * ANSI part, as ObjectInfo writes it); null where the storage has no such stream.
     */
    static ObjectInfo readObjectInfo(imaging.OleStorage storage) throws Exception {
        imaging.ByteBuffer2 stream = storage != null ? storage.getStream("\u0001CompObj") : null;
        if (stream == null)
            return null;
        java.nio.ByteBuffer data = java.nio.ByteBuffer.wrap(stream.toArray()).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        if (data.remaining() < 28)
            return null;
        ObjectInfo info = new ObjectInfo();
        data.position(12);
        byte[] classId = new byte[16];
        data.get(classId);
        info.setClassId(new imaging.ByteEncoder(classId));
        info.setDescription(readAnsi(data));
        // The clipboard format: none (0), a standard or registered format number (-1, -2), or a name.
        int marker = data.remaining() >= 4 ? data.getInt() : 0;
        if (marker == -1 || marker == -2)
            data.position(Math.min(data.limit(), data.position() + 4));
        else if (marker > 0)
            data.position(Math.min(data.limit(), data.position() + marker));
        info.setProgId(readAnsi(data));
        return info;
    }

    /** A length-prefixed, zero-ended ANSI string; null for length 0 or past the end. */
    private static String readAnsi(java.nio.ByteBuffer data) {
        int length = data.remaining() >= 4 ? data.getInt() : 0;
        if (length <= 0 || length > data.remaining())
            return null;
        byte[] bytes = new byte[length];
        data.get(bytes);
        int end = bytes[length - 1] == 0 ? length - 1 : length;
        return new String(bytes, 0, end, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** An xlink:href inside the package, without its leading "./". */
    static String resolveLink(String href) {
        return href.startsWith("./") ? href.substring(2) : href;
    }

    /** The media type that the package manifest gives the entry at path (a "./" is dropped); null if none. */
    static String readMediaType(OdfImportContext context, String path) {
        String fullPath = resolveLink(path);
        for (Object item : context.getColumns()) {
            ManifestEntry entry = (ManifestEntry) item;
            if (fullPath.equals(entry.fullPath))
                return entry.mediaType;
        }
        return null;
    }

    /** The FILENAME field code of a text:file-name display value, with \p for the path. */
    static String fileNameSwitch(String display) {
        return "full".equals(display) || "path".equals(display) ? "FILENAME \\p" : "FILENAME";
    }

    /** The field number-format switch of a style:num-format value. */
    static String formatSwitch(String numFormat) {
        switch (numFormat) {
        case "1":
            return " \\* Arabic";
        case "a":
            return " \\* alphabetic";
        case "A":
            return " \\* ALPHABETIC";
        case "i":
            return " \\* roman";
        case "I":
            return " \\* ROMAN";
        default:
            return "";
        }
    }
}
