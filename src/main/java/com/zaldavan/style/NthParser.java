/*
 * Parses the argument tokens of an nth pseudo-class into an NthExpression. The text of the allowed
 * tokens is joined into one string, with each whitespace token becoming a space, then trimmed and
 * lower-cased. The parser recognises the keywords even and odd, the an+b form and a lone integer;
 * anything else throws SelectorSyntaxException.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.TextBuilders;
import imaging.NumberFormat2;

class NthParser
{
    NthParser(SelectorTokens tokens)
    {
        this.tokens = tokens;
    }

    NthExpression parse()
    {
        if (tokens == null || tokens.size() == 0)
            throw new SelectorSyntaxException();
        StringBuilder argument = new StringBuilder();
        // Any token type outside this set rejects the whole argument.
        for (int i = 0; i < tokens.size(); i++)
        {
            switch (tokens.get(i).getType())
            {
                case 2:
                case 0:
                case 4:
                case 28:
                case 29:
                    TextBuilders.appendIfNotNull(argument, tokens.get(i).getText());
                    break;
                case 18:
                    argument.append(' ');
                    break;
                default:
                    throw new SelectorSyntaxException();
            }
        }

        //trim off whitespace
        int wsPos;
        for (wsPos = 0; wsPos < argument.length() && argument.charAt(wsPos) == ' '; wsPos++) ;
        if (wsPos > 0)
            argument.delete(0, 0 + wsPos);
        // Finds the last non-space character; the trailing spaces after it are then deleted up to
        // the end.
        for (wsPos = argument.length() - 1; wsPos >= 0 && argument.charAt(wsPos) == ' '; wsPos--) ;
        if (wsPos < argument.length() - 1)
            argument.delete(wsPos + 1, wsPos + 1 + (argument.length() - wsPos - 1));
        String nthExpr = argument.toString().toLowerCase();
        if (nthExpr.length() == 0)
            throw new SelectorSyntaxException();

        // Because the text was lower-cased, "EVEN" and "Odd" also match; even means 2n and odd
        // means 2n+1.
        if ("even".equals(nthExpr))
            return new NthExpression(2, 0);
        if ("odd".equals(nthExpr))
            return new NthExpression(2, 1);

        // Splits at the first n. For "-n + 3", the part a is "-", which gives -1 because the
        // number is optional there. The part b is " + 3", where spaces around the sign are
        // allowed, which gives 3.
        int pos = nthExpr.indexOf('n');
        if (pos >= 0)
        {
            //an+b notation

            String a = nthExpr.substring(0, 0 + pos);
            String b = nthExpr.substring(pos + 1);
            int num;
            int offset;
            // An empty a part, as in "n+2", means a factor of 1.
            if (a.length() > 0)
                num = parseInteger(a, false, true);
            else
                num = 1;
            if (b.length() > 0)
                offset = parseInteger(b, true, false);
            else
                offset = 0;
            return new NthExpression(num, offset);
        }
        else
        {
            //single integer notation
            int offset = parseInteger(nthExpr, false, false);
            return new NthExpression(0, offset);
        }
    }

    /**
     * onlySign allows spaces before and after the sign, and optionalNum lets a bare sign stand for
     * 1 or -1. After the sign the rest must be all digits, so "2 " or "+3x" throws.
     */
    private static int parseInteger(String str, boolean onlySign, boolean optionalNum)
    {
        int pos = 0;
        if (onlySign)
        {
            for (; pos < str.length() && str.charAt(pos) == ' '; pos++) ;
        }
        if (pos >= str.length())
            throw new SelectorSyntaxException();
        int sign = 1;
        if (str.charAt(pos) == '+')
            pos++;
        else if (str.charAt(pos) == '-')
        {
            sign = -1;
            pos++;
        }
        if (onlySign)
        {
            for (; pos < str.length() && str.charAt(pos) == ' '; pos++) ;
        }
        if (pos >= str.length())
        {
            if (optionalNum)
                return sign;
            throw new SelectorSyntaxException();
        }
        String num = str.substring(pos);
        if (Checks.isDigits(num))
        {
            int rc = NumberFormat2.tryParseInt(num);
            // A negative parse result is rejected.
            if (rc >= 0)
                return sign*rc;
        }
        throw new SelectorSyntaxException();
    }

    private SelectorTokens tokens;
}
