package imaging;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats a double with a composite number format in a locale's symbols: "R" or "G" gives the
 * shortest text that reads back as the same double; "F", "N" or "P" with an optional digit count
 * give fixed, grouped or percent text; anything else is a custom pattern of up to three sections
 * (positive; negative; zero) in which "..." and a backslash quote literal text.
 */
final class NumberPatterns {
    private NumberPatterns() {
    }

    static String format(String format, double value, Locale locale) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);
        if ("R".equalsIgnoreCase(format) || "G".equalsIgnoreCase(format)) {
            return roundTrip(value, symbols);
        }
        if (format.matches("[FfNnPp]\\d{0,2}")) {
            int digits = format.length() > 1 ? Integer.parseInt(format.substring(1)) : 2;
            char kind = Character.toUpperCase(format.charAt(0));
            StringBuilder pattern = new StringBuilder(kind == 'F' ? "0" : "#,##0");
            for (int i = 0; i < digits; i++) {
                pattern.append(i == 0 ? ".0" : "0");
            }
            return decimalFormat(kind == 'P' ? pattern.append('%').toString() : pattern.toString(), symbols).format(value);
        }
        String[] sections = splitSections(format);
        String section = sections[0];
        double shown = value;
        if (value == 0 && sections.length > 2 && sections[2].length() > 0) {
            section = sections[2];
        } else if (value < 0 && sections.length > 1 && sections[1].length() > 0) {
            // The negative section writes its own sign.
            section = sections[1];
            shown = -value;
        }
        return hasDigits(section) ? decimalFormat(section, symbols).format(shown) : unquote(section);
    }

    /** Whether the section has a digit placeholder outside its quoted text. */
    private static boolean hasDigits(String section) {
        boolean quoted = false;
        for (int i = 0; i < section.length(); i++) {
            char ch = section.charAt(i);
            if (ch == '\'') {
                quoted = !quoted;
            } else if (!quoted && (ch == '0' || ch == '#')) {
                return true;
            }
        }
        return false;
    }

    /** A section without digits is shown as its text alone. */
    private static String unquote(String section) {
        return section.replace("''", "\u0000").replace("'", "").replace('\u0000', '\'');
    }

    private static DecimalFormat decimalFormat(String pattern, DecimalFormatSymbols symbols) {
        DecimalFormat format = new DecimalFormat(pattern, symbols);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format;
    }

    /** Splits at unquoted ';' and turns "text" and \x into the quoted text that DecimalFormat reads. */
    private static String[] splitSections(String format) {
        java.util.List<String> sections = new java.util.ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < format.length(); i++) {
            char ch = format.charAt(i);
            if (ch == '\'' || ch == '"') {
                int end = format.indexOf(ch, i + 1);
                end = end < 0 ? format.length() : end;
                current.append(quote(format.substring(i + 1, end)));
                i = end;
            } else if (ch == '\\' && i + 1 < format.length()) {
                current.append(quote(String.valueOf(format.charAt(++i))));
            } else if (ch == ';') {
                sections.add(current.toString());
                current.setLength(0);
            } else {
                current.append(ch);
            }
        }
        sections.add(current.toString());
        return sections.toArray(new String[0]);
    }

    private static String quote(String text) {
        return text.length() == 0 ? "" : "'" + text.replace("'", "''") + "'";
    }

    /** Plain digits for exponents from -5 to 14, else d.dddE+xx. */
    private static String roundTrip(double value, DecimalFormatSymbols symbols) {
        if (Double.isNaN(value)) {
            return symbols.getNaN();
        }
        if (Double.isInfinite(value)) {
            return value < 0 ? symbols.getMinusSign() + symbols.getInfinity() : symbols.getInfinity();
        }
        BigDecimal number = new BigDecimal(Double.toString(value)).stripTrailingZeros();
        int exponent = number.precision() - number.scale() - 1;
        String text;
        if (exponent >= -5 && exponent < 15) {
            text = number.toPlainString();
        } else {
            String digits = number.unscaledValue().abs().toString();
            text = (number.signum() < 0 ? "-" : "") + digits.charAt(0) + (digits.length() > 1 ? "." + digits.substring(1) : "")
                    + "E" + (exponent < 0 ? "-" : "+") + (Math.abs(exponent) < 10 ? "0" : "") + Math.abs(exponent);
        }
        return text.replace('.', symbols.getDecimalSeparator()).replace('-', symbols.getMinusSign());
    }
}
