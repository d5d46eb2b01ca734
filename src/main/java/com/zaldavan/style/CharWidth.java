package com.zaldavan.style;

/**
 * Character classes that text layout and word breaking ask about: width, script, East Asian
 * punctuation and the kerning classes of Latin and Asian text.
 */
final class CharWidth {

    /**
     * Characters that may not begin a line (the Japanese kinsoku start set).
     */
    private static final String NO_LINE_START = "!%),.:;?]}¢°·’”‰′″℃、。々〉》」』】〕〗〙〛ゝゞ・ヽヾ！％），．：；？］｝｡｣､･ｧｨｩｪｫｬｭｮｯｰﾞﾟ￠"
            + "ぁぃぅぇぉっゃゅょゎゕゖァィゥェォッャュョヮヵヶㇰㇱㇲㇳㇴㇵㇶㇷㇸㇹㇺㇻㇼㇽㇾㇿー";

    private CharWidth() {
    }

    /**
     * The full-width forms and the ideographic space.
     */
    static boolean isFullWidth(char c) {
        // FF01 to FF60 are the full-width ASCII forms, FFE0 to FFE6 the full-width signs, and 3000
        // the ideographic space. Half-width katakana from FF61 on is left out.
        return (c >= '\uFF01' && c <= '\uFF60') || (c >= '\uFFE0' && c <= '\uFFE6') || c == '\u3000';
    }

    /**
     * Han, kana, hangul and bopomofo letters.
     */
    static boolean isCjk(char c) {
        // Decided by script, not by block, so ideographs count in any block, but Common-script
        // punctuation does not.
        switch (Character.UnicodeScript.of(c)) {
            case HAN:
            case HIRAGANA:
            case KATAKANA:
            case HANGUL:
            case BOPOMOFO:
                return Character.isLetter(c) || c == '\u30FC';
            default:
                return false;
        }
    }

    static boolean isCjkSymbol(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS
                || block == Character.UnicodeBlock.VERTICAL_FORMS
                || block == Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS
                || (block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS && !Character.isLetterOrDigit(c));
    }

    /**
     * Letters, digits, combining marks and connectors such as the underscore.
     */
    static boolean isWordChar(char c) {
        switch (Character.getType(c)) {
            // Combining marks stay inside the word, so an accented letter is not split from its
            // accent.
            case Character.NON_SPACING_MARK:
            case Character.COMBINING_SPACING_MARK:
            case Character.CONNECTOR_PUNCTUATION:
                return true;
            default:
                return Character.isLetterOrDigit(c);
        }
    }

    static Character.UnicodeScript getScript(char c) {
        return Character.UnicodeScript.of(c);
    }

    /**
     * A coarse class: 1 letter, 2 digit, 3 punctuation, 4 symbol, 5 space, 0 anything else.
     */
    static int getCharType(char c) {
        if (Character.isLetter(c)) {
            return 1;
        }
        if (Character.isDigit(c)) {
            return 2;
        }
        // Both tests are needed: tabs and line feeds are whitespace but not space chars, and
        // no-break spaces are space chars but not whitespace.
        if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
            return 5;
        }
        if (isPunctuation(c)) {
            return 3;
        }
        return isSymbolChar(c) ? 4 : 0;
    }

    static boolean isIdeograph(char c) {
        return Character.isIdeographic(c);
    }

    /**
     * Spaces always break a word; hyphens and dashes only when breakAtHyphens is set.
     */
    static boolean isBreakChar(char c, boolean breakAtHyphens) {
        if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
            return true;
        }
        // Dash punctuation covers hyphens and the en and em dashes. The soft hyphen is a format
        // character and never breaks here.
        return breakAtHyphens && (c == '-' || Character.getType(c) == Character.DASH_PUNCTUATION);
    }

    static boolean isBidiControl(char c) {
        // The Arabic letter mark, LRM and RLM, the embeddings and overrides 202A to 202E, and the
        // isolates 2066 to 2069.
        return c == '\u061C' || c == '\u200E' || c == '\u200F' || (c >= '\u202A' && c <= '\u202E')
                || (c >= '\u2066' && c <= '\u2069');
    }

    /**
     * The ASCII digits, which digit substitution maps to national shapes.
     */
    static boolean isDigitChar(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * The width class of a character, never 0: 2 for East Asian wide characters, 1 for the rest.
     */
    static int isAsciiSeparator(char c) {
        // For example, 'A' gives 1, while an ideograph or a full-width comma gives 2.
        return (isCjk(c) || isCjkSymbol(c) || isFullWidth(c)) ? 2 : 1;
    }

    static boolean isNoLineStart(char c) {
        // Membership is by exact character, with no ranges, so a new character has to be added to
        // NO_LINE_START itself.
        return NO_LINE_START.indexOf(c) >= 0;
    }

    static boolean isOpenBracket(char c) {
        int type = Character.getType(c);
        // Opening quotes count as opening brackets too.
        return type == Character.START_PUNCTUATION || type == Character.INITIAL_QUOTE_PUNCTUATION;
    }

    /**
     * Spaces, controls and punctuation keep the space between Asian and Latin text from being
     * adjusted.
     */
    static boolean isKernBlocker(char c) {
        // No-break spaces count through isSpaceChar; tabs and line feeds count through
        // isWhitespace.
        return Character.isWhitespace(c) || Character.isSpaceChar(c) || Character.isISOControl(c) || isPunctuation(c);
    }

    /**
     * Latin letters and the ASCII digits.
     */
    static boolean isLatin(char c) {
        // The digit test comes first because ASCII digits are not letters. Full-width Latin
        // letters are Latin script but are excluded.
        return isDigitChar(c) || (Character.isLetter(c) && Character.UnicodeScript.of(c) == Character.UnicodeScript.LATIN
                && !isFullWidth(c));
    }

    /**
     * Asian letters, spaced from Latin text.
     */
    static boolean isKernClassA(char c) {
        return isCjk(c);
    }

    /**
     * Asian letters and full-width letters and digits, spaced from numbers.
     */
    static boolean isKernClassB(char c) {
        // Unlike class A, this takes full-width letters and digits: a full-width digit is class B
        // but not class A.
        return isCjk(c) || (isFullWidth(c) && Character.isLetterOrDigit(c));
    }

    static boolean isSymbolChar(char c) {
        switch (Character.getType(c)) {
            case Character.MATH_SYMBOL:
            case Character.CURRENCY_SYMBOL:
            case Character.MODIFIER_SYMBOL:
            case Character.OTHER_SYMBOL:
                return true;
            default:
                return false;
        }
    }

    /**
     * East Asian punctuation.
     */
    static boolean isPunctChar(char c) {
        return isPunctChar(c, false);
    }

    /**
     * East Asian punctuation and, when includeNarrow is set, any other punctuation too.
     */
    static boolean isPunctChar(char c, boolean includeNarrow) {
        if (!isPunctuation(c)) {
            return false;
        }
        // ',' passes only with includeNarrow, while '。', from the CJK symbols block, always
        // passes.
        return includeNarrow || isCjkSymbol(c) || isFullWidth(c);
    }

    /**
     * Text with kana in it is Japanese.
     */
    static boolean isWide(String text) {
        // Han alone gives false; a single kana character anywhere gives true. An empty string
        // gives false.
        for (int i = 0; i < text.length(); i++) {
            Character.UnicodeScript script = Character.UnicodeScript.of(text.charAt(i));
            if (script == Character.UnicodeScript.HIRAGANA || script == Character.UnicodeScript.KATAKANA) {
                return true;
            }
        }
        return false;
    }

    /**
     * Includes connector punctuation such as the underscore, which isWordChar also counts as part
     * of a word.
     */
    private static boolean isPunctuation(char c) {
        switch (Character.getType(c)) {
            case Character.CONNECTOR_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
                return true;
            default:
                return false;
        }
    }
}
