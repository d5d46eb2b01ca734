/*
 * Splits CSS text into a list of tokens by trying an ordered, static list of token rules at the
 * current position. The input first goes through a regex replacement built from the comment and
 * line-character patterns, with a space as the replacement. nextToken takes the first rule that
 * returns a token, or falls back to a one-character token, and moves position past the token's
 * text. Line and column are kept in instance fields and updated after each token, so each token
 * records where it started. The rule list is shared by every instance and built once in
 * registration order, and that order settles which rule wins when patterns overlap.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import imaging.MatchList;
import imaging.RegexMatch;
import imaging.RegexPattern;
import java.util.ArrayList;

class CssTokenizer
{
    private String input;

    private int position;

    private int line;

    private int column;

    /**
     * "\r\n" is listed first in the alternation, so a CRLF pair counts as one line break rather
     * than two.
     */
    private RegexPattern newlinePattern = new RegexPattern("\\r\\n|\\r|\\n", 0);

    CssTokenizer()
    {
    }

    /**
     * Resets position, line and column on each call, so one instance can tokenize several inputs
     * one after another. Tokens are collected until one of type 37 appears, and that final token
     * is included in the list.
     */
    ArrayList tokenize(String input)
    {
        this.input = normalize(input);
        this.position = 0;
        this.line = 1;
        this.column = 1;
        ArrayList tokens = new ArrayList();

        while (true)
        {
            CssToken token = nextToken();
            ListUtils.addAndGetIndex(tokens, token);

            // Type 37 marks the end of the input.
            if (token.getType() == 37)
            {
                return tokens;
            }
        }
    }

    /**
     * Rules are tried in registration order and the first non-null result wins. Past the end of
     * the input, an EmptyNameSelector is returned instead of a matched token.
     */
    private CssToken nextToken()
    {
        CssToken token = null;

        if (this.position < this.input.length())
        {
            for (int i = 0; i < matchers.size() && (token == null); ++i)
            {
                token = ((TokenRule) matchers.get(i)).match(this.input, this.position);
            }

            if (token == null)
            {
                // When no rule matches, the single current character becomes a token of type 36
                // and position moves by one.
                token = new CssToken(this.input.substring(this.position, this.position + 1), 36);
                ++this.position;
            }
            else
            {
                this.position += token.getText().length();
            }

            // The location is taken before advance updates line and column, so it records where
            // the token starts.
            token.setLocation(this.currentLocation());
            this.advance(token.getText());
        }
        else
        {
            token = new EmptyNameSelector();
        }

        return token;
    }

    private SourceLocation currentLocation()
    {
        return new SourceLocation(this.line, this.column);
    }

    /**
     * The line grows by the number of newline sequences in the token text, and the column restarts
     * after the last one. Example: for "a\nbc" the only newline starts at 1 with length 1, so line
     * rises by 1 and column becomes 4 - (1 + 1) + 1 = 3.
     */
    private void advance(String text)
    {
        MatchList newlines = this.newlinePattern.matchAll(text);

        if (newlines.size() != 0)
        {
            this.line += newlines.size();
            RegexMatch last = newlines.get(newlines.size() - 1);
            this.column = text.length() - (last.start() + last.length()) + 1;
        }
        else
        {
            this.column += text.length();
        }
    }

    private static String normalize(String text)
    {
        return RegexPattern.replaceAll(text, CssRegexMacros.commentPattern, CssRegexMacros.lineCharPattern, " ");
    }

    private static void addMatcher(TokenRule tokenMatcher)
    {
        ListUtils.addAndGetIndex(matchers, tokenMatcher);
    }

    private static ArrayList matchers = new ArrayList();

    /**
     * Order matters because rules are tried first to last. For example, "~=" is registered before
     * the sibling combinator and "|=" before "|", so the longer operator is tried first.
     * Whitespace is tried first and "/" last.
     */
    static
    {
        addMatcher(new RegexTokenRule(18, CssRegexMacros.whitespacePattern));
        addMatcher(new RegexTokenRule(17, ","));
        addMatcher(new RegexTokenRule(22, CssRegexMacros.importantKeyword));
        addMatcher(new ClassSelectorFactory());
        addMatcher(new IdSelectorFactory());
        addMatcher(new HashTokenParser());
        addMatcher(new PercentMatcher());
        addMatcher(new NumericValueFactory());
        addMatcher(new QuotedStringParser());
        addMatcher(new NumberTokenParser());
        addMatcher(new RegexTokenRule(28, CssRegexMacros.plusCombinator));
        addMatcher(new RegexTokenRule(26, CssRegexMacros.childCombinator));
        addMatcher(new RegexTokenRule(34, "~="));
        addMatcher(new RegexTokenRule(27, CssRegexMacros.siblingCombinator));
        addMatcher(new FunctionRule());
        addMatcher(new RegexTokenRule(24, CssRegexMacros.notPseudoPattern));
        addMatcher(new RegexTokenRule(15, ":"));
        addMatcher(new FunctionTokenParser());
        addMatcher(new IdSelectorBuilder());
        addMatcher(new TypeSelectorFactory());
        addMatcher(new RegexTokenRule(35, "\\|="));
        addMatcher(new RegexTokenRule(25, "\\|"));
        addMatcher(new RegexTokenRule(29, "\\-"));
        addMatcher(new RegexTokenRule(31, "\\^="));
        addMatcher(new RegexTokenRule(32, "\\$="));
        addMatcher(new RegexTokenRule(33, "\\*="));
        addMatcher(new RegexTokenRule(30, "="));
        addMatcher(new RegexTokenRule(9, "\\)"));
        addMatcher(new RegexTokenRule(10, "\\{"));
        addMatcher(new RegexTokenRule(11, "\\}"));
        addMatcher(new RegexTokenRule(12, "\\["));
        addMatcher(new RegexTokenRule(13, "\\]"));
        addMatcher(new RegexTokenRule(19, CssRegexMacros.dotPattern));
        addMatcher(new RegexTokenRule(16, ";"));
        addMatcher(new RegexTokenRule(20, CssRegexMacros.starPattern));
        addMatcher(new RegexTokenRule(21, "/"));
    }

}
