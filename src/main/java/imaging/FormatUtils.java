/*
 * Builds a java.text Format from a pattern string and formats values with it, using the thread's
 * locale from ThreadLocalLocale. A pattern whose unquoted letters are all locale date pattern
 * characters becomes a SimpleDateFormat, and any other non-empty pattern becomes a DecimalFormat.
 */
package imaging;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class FormatUtils
{

    private FormatUtils()
    {
    }

    static Format createFormat(String pattern)
    {
        // A pattern without text gives a null format, which format then treats as plain toString.
        if(!Checks.hasText(pattern))
            return null;
        if(isDatePattern(pattern))
            return new SimpleDateFormat(pattern, ThreadLocalLocale.getLocale());
        DecimalFormat result = (DecimalFormat)NumberFormat.getNumberInstance(ThreadLocalLocale.getLocale());
        result.applyPattern(pattern);
        return result;
    }

    static String format(Object value, Object format)
    {
        if(value == null)
            return "";
        if(format == null)
            return value.toString();
        Format f = (Format)format;
        if(Doubles.isNumeric(value))
        {
            // SimpleDateFormat reads a Number as milliseconds, so the value is first turned into a
            // Long through Doubles.toLong.
            if(format instanceof SimpleDateFormat)
                return f.format(Long.valueOf(Doubles.toLong(value)));
            assert format instanceof DecimalFormat;
            return f.format(value);
        }
        if(value instanceof Date)
        {
            assert format instanceof SimpleDateFormat;
            return f.format(value);
        }
        else
        {
            return value.toString();
        }
    }

    private static boolean isDatePattern(String pattern)
    {
        String stripped = stripQuotedText(pattern);
        // Scientific number patterns such as "0.00E0" would otherwise pass the letter check,
        // because E is a date pattern character.
        if(stripped.contains("E0"))
            return false;
        char localPattern[] = DateFormatSymbols.getInstance(ThreadLocalLocale.getLocale()).getLocalPatternChars().toCharArray();
        int count = 0;
        for(int i = 0; i < stripped.length(); i++)
            if(Character.isLetter(stripped.charAt(i)))
            {
                count++;
                if(new String(localPattern).indexOf(stripped.charAt(i)) < 0)
                    return false;
            }

        // A pattern with no letters, like "#,##0.00", counts as numeric, while "yyyy-MM-dd" passes
        // because y, M and d are all pattern characters.
        return count != 0;
    }

    private static String stripQuotedText(String text)
    {
        StringBuilder result = new StringBuilder();
        // The flag toggles at every quote, so "'at' HH" yields " HH", and a doubled quote toggles
        // twice and vanishes.
        boolean text_count = false;
        for(int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            if(ch == '\'')
                text_count = !text_count;
            else
            if(!text_count)
                result.append(ch);
        }

        return result.toString();
    }
}
