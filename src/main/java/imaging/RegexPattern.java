package imaging;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A compiled regular expression. The flags are java.util.regex.Pattern's, and \w in the pattern
 * matches any Unicode word character (see RegexTranslator).
 */
public class RegexPattern
{
    private final Pattern pattern;

    public RegexPattern(String pattern)
    {
        this(pattern, 0);
    }

    public RegexPattern(String pattern, int flags)
    {
        // Translated before compiling, so \w matches Unicode word characters whatever the flags.
        this(Pattern.compile(RegexTranslator.translateRegexEscapes(pattern), flags));
    }

    private RegexPattern(Pattern pattern)
    {
        this.pattern = pattern;
    }

    public static RegexPattern fromPattern(Pattern pattern)
    {
        return new RegexPattern(pattern);
    }

    /**
     * Escapes every character that has a meaning in a pattern, so the text matches literally.
     */
    public static String escape(String text)
    {
        StringBuilder sb = new StringBuilder(text.length() * 2);
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            // Space and # are escaped too, so the result stays literal under the COMMENTS flag. -
            // is escaped for use inside a character class.
            if ("\\^$.|?*+()[]{}#- ".indexOf(c) >= 0)
                sb.append('\\');
            sb.append(c);
        }
        return sb.toString();
    }

    public static String replaceAll(String input, String pattern, String replacement)
    {
        return new RegexPattern(pattern).replaceAll(input, replacement);
    }

    public static String replaceWithFlags(String input, String pattern, String replacement, int flags)
    {
        return new RegexPattern(pattern, flags).replaceAll(input, replacement);
    }

    /**
     * Inside each match of pattern, replaces every match of innerPattern with replacement; the
     * text between matches stays as it is.
     */
    public static String replaceAll(String input, String pattern, String innerPattern, String replacement)
    {
        RegexPattern inner = new RegexPattern(innerPattern);
        Matcher m = new RegexPattern(pattern).pattern.matcher(input);
        StringBuffer sb = new StringBuffer(input.length());
        // quoteReplacement keeps any $ and \ in the inner result literal instead of reading them
        // as group references.
        while (m.find())
            m.appendReplacement(sb, Matcher.quoteReplacement(inner.replaceAll(m.group(), replacement)));
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * The first match anywhere in input.
     */
    public RegexMatch match(String input)
    {
        return new RegexMatch(pattern, input);
    }

    /**
     * The first match at or after index.
     */
    public RegexMatch matchFrom(String input, int index)
    {
        return new RegexMatch(pattern, input, index);
    }

    /**
     * The first match inside the length characters that start at start.
     */
    public RegexMatch matchRange(String input, int start, int length)
    {
        return new RegexMatch(pattern, input, start, length);
    }

    public boolean isMatch(String input)
    {
        // Uses find, not matches, so a match anywhere in input counts.
        return pattern.matcher(input).find();
    }

    public MatchList matchAll(String input)
    {
        return matchAll(input, 0);
    }

    /**
     * Every match from index on, each starting where the one before it ended (an empty match
     * moves on by one character).
     */
    public MatchList matchAll(String input, int index)
    {
        MatchList list = new MatchList();
        RegexMatch match = matchFrom(input, index);
        while (match.isFound())
        {
            list.add(match);
            // An empty match advances by one so the loop ends. On "ab" an empty pattern matches at
            // 0, 1 and 2.
            int next = match.start() + Math.max(match.length(), 1);
            // A start past the end of input is never searched.
            if (next > input.length())
                break;
            match = matchFrom(input, next);
        }
        return list;
    }

    public String replaceAll(String input, String replacement)
    {
        // replacement uses Matcher syntax, so $ and \ are special in it.
        return pattern.matcher(input).replaceAll(replacement);
    }

    /**
     * Splits around the matches, keeping empty pieces at the end.
     */
    public String[] split(String input)
    {
        // A limit of -1 keeps the trailing empty strings that String.split would drop.
        return pattern.split(input, -1);
    }

    /**
     * At most limit pieces; the last holds the rest of the input.
     */
    public String[] split(String input, int limit)
    {
        // A limit of zero or less follows Pattern.split: no cap, and zero drops trailing empty
        // strings.
        return pattern.split(input, limit);
    }

    @Override
    public String toString()
    {
        return pattern.pattern();
    }
}
