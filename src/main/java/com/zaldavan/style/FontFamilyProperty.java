/*
 * Parses and applies the CSS font-family list. buildTransform counts how many tokens form a valid
 * comma-separated list of identifiers and quoted strings. parseValue turns the same shape into a
 * FontFamilyValue, joining runs of identifiers into one name. When the value is applied to a
 * character format, or to a list node of type 1 or 2, one resolved family name is written as the
 * font name. The five generic families are replaced by fixed concrete font names.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.FontHelper;
import imaging.StringUtils2;

class FontFamilyProperty extends ShorthandProperty {
    /**
     * mapGenericFamily switches on the position that indexOf returns, so reordering these names
     * changes which font each one maps to.
     */
    private static final AttributeIndex genericFamilies = new AttributeIndex(
            "serif",
            "sans-serif",
            "cursive",
            "fantasy",
            "monospace");
    FontFamilyProperty() {
        // No default value is given for this property.
        super("font-family", true, null);
    }
    // token types used below: 0 = identifier, 1 = quoted string, 7 = comma
    @Override
    public StyleDeclarations buildTransform(TokenList tokens, int index, boolean allowEmpty, int[]
                                   consumedCount) {
        boolean stop = false;
        boolean error = false;
        // Reset first, so a failed match reports zero consumed tokens.
        consumedCount[0] = 0;
        // Starting as if a comma had just been read means the first token must be an identifier or
        // a quoted string.
        int lastType = 7;
        for (int i = index; i < tokens.size() && !stop && !error; i++) {
            CssValue t = tokens.get(i);
            switch (lastType) {
                // After an identifier, a further identifier (part of a multi-word name) or a comma
                // is consumed. Anything else ends the list quietly, without an error.
                case 0:
                    if (t.getType() != 0 && t.getType() != 7) {
                        stop = true;
                    } else {
                        consumedCount[0]++;
                    }
                    break;
                // A quoted string may be followed only by a comma; any other token ends the list
                // there.
                case 1:
                    if (t.getType() == 7) {
                        consumedCount[0]++;
                    } else {
                        stop = true;
                    }
                    break;
                // After a comma only a name may follow. Anything else is an error that discards
                // the whole match, unlike the quiet stops above.
                case 7:
                    if (t.getType() == 1 ||
                        t.getType() == 0) {
                        consumedCount[0]++;
                    } else {
                        error = true;
                    }
                    break;
                default:
            }
            // This is updated even for the token that stopped the loop. So lastType is 7 only when
            // a consumed comma was the final token.
            lastType = t.getType();
        }
        // Example: x , "y" z consumes 3 tokens and stops at z, because an identifier may not
        // follow a string. The list x , with a trailing comma returns null with a count of 0.
        if (consumedCount[0] == 0 || error || lastType == 7) {
            consumedCount[0] = 0;
            return null;
        } else {
            // Only the consumed tokens are passed to match; tokens after them are not included.
            return match(tokens.slice(index, consumedCount[0]), allowEmpty);
        }
    }
    @Override
    PropertyMatcher parseValue(TokenList tokens) {
        TokenList children = new TokenList();
        boolean ok = true;
        int lastType = 7;
        // text collects the current run of identifiers until a comma or the end of the list closes
        // it.
        String text = "";
        for (int i = 0; i < tokens.size() && ok; i++) {
            CssValue t = tokens.get(i);
            switch (lastType) {
                case 0:
                    // consecutive identifiers form one family name
                    if (t.getType() == 0) {
                        // A space is inserted only between words, so the joined name never starts
                        // with a space.
                        if (!StringUtils2.equals(text, "")) {
                            text = StringUtils2.concatStrings(text, " ");
                        }
                        text = StringUtils2.concatStrings(text, ((StringValue2)t).getText());
                    } else if (t.getType() == 7) {
                        // A joined name containing a space becomes a string value, and a single
                        // word becomes a keyword. For example, identifiers x y before a comma give
                        // the string "x y".
                        if (text.contains(" ")) {
                            children.add(ColorParser.stringValue(text));
                        } else {
                            children.add(ColorParser.keywordValue(text));
                        }
                        text = "";
                    } else {
                        ok = false;
                    }
                    break;
                case 1:
                    // The quoted string itself was added when it was read; here the only check is
                    // that a comma follows it.
                    ok = t.getType() == 7;
                    break;
                case 7:
                    if (t.getType() == 1) {
                        children.add(t);
                    } else if (t.getType() == 0) {
                        text = ((StringValue2)t).getText();
                    } else {
                        ok = false;
                    }
                    break;
                default:
            }
            lastType = t.getType();
        }
        // The last run has no comma after it, so it is flushed here. text is empty when the list
        // ended with a quoted string or a comma.
        if (ok && !StringUtils2.equals(text, "")) {
            if (text.contains(" ")) {
                children.add(ColorParser.stringValue(text));
            } else {
                children.add(ColorParser.keywordValue(text));
            }
        }
        // A single misplaced token makes the whole value null rather than a partial list.
        return ok ? new FontFamilyValue(children) : null;
    }
    @Override
    void apply(PropertyMatcher bu, CharacterFormat w) throws Exception {
        writeFamily(bu, w);
    }
    @Override
    void apply(PropertyMatcher bu, ListNode2 t) throws Exception {
        // Only list nodes of type 1 or 2 receive the family, written to their numbering format.
        // Other types are ignored.
        switch (t.getType()) {
            case 1:
            case 2:
                writeFamily(bu, t.getNumbering());
                break;
            default:
        }
    }
    @Override
    protected TokenList parseSource(SelectorTokens as) {
        return ColorParser.parseTokens(as);
    }
    /**
     * Starts from the text of bu.getValue(). It then takes the first token, in list order, whose
     * text FontHelper.findFamilyName resolves to a non-null name. Tokens that are not names
     * contribute empty text.
     */
    static String getFamilyName(PropertyMatcher bu) {
        String name = getTokenText(bu.getValue());
        for (int i = 0; i < bu.size(); i++) {
            CssValue u = bu.get(i);
            String s = getTokenText(u);
            String resolved = FontHelper.findFamilyName(s);
            if (resolved != null) {
                name = resolved;
                break;
            }
        }
        return name;
    }
    private static void writeFamily(PropertyMatcher bu, CharacterFormat w) throws
            Exception {
        // A value that is not a FontFamilyValue leaves the format unchanged.
        if (!(bu instanceof FontFamilyValue)) {
            return;
        }
        String name = getFamilyName(bu);
        // When Checks.hasText rejects the name, the format's font names stay as they were.
        if (!Checks.hasText(name)) {
            return;
        }
        w.setFontNames(mapGenericFamily(name));
    }
    /**
     * Identifiers (type 0) and quoted strings (type 1) are read through their own value classes.
     * Every other type yields an empty string.
     */
    private static String getTokenText(CssValue u) {
        String s;
        switch (u.getType()) {
            case 0:
                s = ((StringValue2)u).getText();
                break;
            case 1:
                s = ((StringValue)u).getText();
                break;
            default:
                s = "";
        }
        return s;
    }
    /**
     * The family is lowercased before the lookup, so SERIF and serif map alike. A name that is not
     * one of the five generics is returned unchanged, in its original case. Fantasy shares its
     * target font with sans-serif.
     */
    private static String mapGenericFamily(String family) {
        String newFamily;
        switch (genericFamilies.indexOf(family.toLowerCase())) {
            case 0:
                newFamily = "Times New Roman";
                break;
            case 1:
                newFamily = "Arial";
                break;
            case 2:
                newFamily = "Comic Sans MS";
                break;
            case 3:
                newFamily = "Arial";
                break;
            case 4:
                newFamily = "Courier New";
                break;
            default:
                newFamily = family;
        }
        return newFamily;
    }
}
