/*
 * Builds the regular-expression strings for CSS tokens from named macros, all in the static
 * initializer. defineMacro stores "{name}" mapped to its already-expanded definition, so a macro
 * may use only macros defined before it. For example, "{ident}" becomes "[-]?" followed by the
 * expansions of nmstart and nmchar. The remaining fields are plain constants.
 */
package com.zaldavan.style;

import imaging.PdfDict;
import java.util.Map;

/**
 * Applies regular expression macros used for CSS parsing.
 *
 */
class CssRegexMacros {
    static String identPattern;
    static String atKeywordPattern;
    static String numberPattern;
    static String percentPattern;
    static String dimensionPattern;
    static int lowPriority;
    static int maxDepth;
    static String classSelectorPattern;
    static String idSelectorPattern;
    static String hashPattern;
    static String stringPattern;
    static String whitespacePattern;
    static String notPseudoPattern;
    static String plusCombinator;
    static String childCombinator;
    static String siblingCombinator;
    static String commentPattern;
    static String lineCharPattern;
    static String dotPattern;
    static String starPattern;
    static String importantKeyword;
    static String urlPattern;
    static int strictMode;
    /**
     * Holds already-expanded values, so each key needs only one replacement pass in expandMacros,
     * whatever order the table iterates in.
     */
    private static PdfDict macroTable = new PdfDict(true);

    static {
        defineMacro("nonascii", "[^\\x00-\\x9F]");
        defineMacro("num", "([-\\+]?([0-9]*\\.[0-9]+|[0-9]+))");

        defineMacro("w", "[ \\t\\r\\n\\f]");
        defineMacro("unicode", "\\\\[0-9a-f]{1,6}(\\r\\n|{w})?");
        defineMacro("escape", "{unicode}|\\\\[^\\r\\n\\f0-9a-f]");
        defineMacro("nmchar", "([_a-z0-9-]|{nonascii}|{escape})");
        defineMacro("hashchar", "([0-9a-f]|{escape})");
        defineMacro("nmstart", "([_a-z]|{nonascii}|{escape})");

        defineMacro("name", "{nmchar}+");
        defineMacro("ident", "[-]?{nmstart}{nmchar}*");
        defineMacro("string1", "\"[^\"\\\\]*(?:\\\\.[^\"\\\\]*)*\"");
        defineMacro("string2", "'[^'\\\\]*(?:\\\\.[^'\\\\]*)*'");
        defineMacro("string", "({string1}|{string2})");

        identPattern = expandMacros("{ident}");
        atKeywordPattern = expandMacros("@{ident}");
        numberPattern = expandMacros("{num}");
        percentPattern = expandMacros("{num}%");
        dimensionPattern = expandMacros("({num})({ident})");

        lowPriority = 1;
        maxDepth = 4;

        classSelectorPattern = expandMacros("\\.{ident}");
        idSelectorPattern = expandMacros("#{ident}");
        hashPattern = expandMacros("#{hashchar}+");
        stringPattern = expandMacros("{string}");
        whitespacePattern = expandMacros("{w}+");
        commentPattern = "(?s)/\\*.*?\\*/|\\<!--|(//)?--\\>";
        lineCharPattern = "[^\\r\\n]";
        dotPattern = "\\.";
        starPattern = "\\*";
        // Inside url(), the argument is either a quoted string or the shortest run of any
        // characters before the closing parenthesis.
        urlPattern = expandMacros("url\\({w}*({string}|.*?){w}*\\)");

        strictMode = 1;

        importantKeyword = "!important";
        notPseudoPattern = ":not\\(";
        plusCombinator = "\\+";
        childCombinator = ">";
        siblingCombinator = "~";
    }

    private static void defineMacro(String name, String definition) {
        String key = "{" + name + "}";
        String value = expandMacros(definition);
        macroTable.put(key, value);
    }

    /**
     * Replaces every occurrence of each stored "{name}" key. Text matching no key, such as the
     * quantifier "{1,6}", is left unchanged.
     */
    private static String expandMacros(String input) {
        String result = input;
        for (Map.Entry entry : (Iterable<Map.Entry>) macroTable)
            result = result.replace((String) entry.getKey(), (String) entry.getValue());
        return result;
    }
}
