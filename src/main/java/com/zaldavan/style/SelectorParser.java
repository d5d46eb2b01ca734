/*
 * Parses one selector's token list into a tree of selector objects by recursive descent over a
 * shared cursor. parse resets input, context and position, so an instance can be reused selector
 * after selector but holds state between calls. A selector is a compound followed by chain links,
 * each opened by whitespace (type 18) or token type 26, 27 or 28; a compound is a leading
 * NamedSelector, AnySelector or simple part plus further parts joined right-nested into
 * ConjunctionSelector. Any syntax problem throws SelectorSyntaxException from wherever it is
 * found, and parse turns it into null.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.AttributeIndex;
import imaging.ListUtils;

class SelectorParser
{
    /**
     * Tokens of the selector being parsed, set by parse and read through the peek helpers.
     */
    private SelectorTokens input;
    /**
     * Index of the next unread token; it may equal input.size(), which the peek helpers treat as
     * the end.
     */
    private int position;
    /**
     * Supplies the default, no-namespace and prefixed namespace matchers.
     */
    private PseudoRegistry context;
    /**
     * Passed to every IdSelector and ClassSelector this instance creates.
     */
    private int sourceIndex;

    // pseudo keywords; the switches below use their indices.
    private static final AttributeIndex KEYWORDS = new AttributeIndex(
        "before",
        "after",
        "first-line",
        "first-letter",
        "lang",
        "nth-child",
        "nth-last-child",
        "nth-of-type",
        "nth-last-of-type",
        "root",
        "empty",
        "first-child",
        "last-child",
        "first-of-type",
        "last-of-type",
        "only-child",
        "only-of-type",
        "link"
    );

    SelectorParser(int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    FontFamily parse(Selector selector, PseudoRegistry domain) {
        this.input = selector;
        this.context = domain;
        this.position = 0;

        // Position is zero here, so this rejects a null or empty token list with null.
        if (this.input == null || this.position >= this.input.size())
            return null;

        // Only SelectorSyntaxException is caught; any other exception from nested parsers reaches
        // the caller.
        try { return parseSelectorList(); }
        catch (SelectorSyntaxException e) { return null; }
    }

    private FontFamily parseSelectorList() {
        SelectorBase head = parseCompoundSelector();

        ArrayList<ChainLink> relations = new ArrayList<ChainLink>();

        boolean finished = false;
        while (finished == false) {
            // Collects chain links until parseSimpleSelector returns null at end of input.
            ChainLink comb = this.parseSimpleSelector();
            if (comb != null)
                ListUtils.addAndGetIndex(relations, comb);
            else
                finished = true;
        }

        if (relations.size() > 0) {
            // A pseudo-element may appear only in the last link: the head and every earlier link
            // are checked, the last link is not.
            if (head.isPseudoElement())
                throw new SelectorSyntaxException();

            for (int i = 0; i < relations.size() - 1; i++) {
                if (relations.get(i).isPseudoElement())
                    throw new SelectorSyntaxException();
            }

            // Example: tokens [0 a, 18, 26, 18, 0 b] give head NamedSelector a; the loop drops the
            // first 18 because 26 follows, builds ChildSelectorRule(b) after skipping the second
            // 18, then sees 37 and stops, returning ChainSelector(a, [ChildSelectorRule(b)]).
            return new ChainSelector(head, relations);
        } else {
            return head;
        }
    }

    /**
     * Reads one chain link. Whitespace directly before token type 26, 27 or 28 is dropped so that
     * token opens the link; whitespace before anything else opens a ClassSelectorPart itself; end
     * of input returns null; any other token throws.
     */
    private ChainLink parseSimpleSelector() {
        int t = this.peekType();

        switch (t) {
            // 18 is whitespace: a descendant combinator, or padding before another combinator
            case 18:
                int u = this.peekNextType();
                if (u == 28 ||
                    u == 26 ||
                    u == 27) {
                    this.skipWhitespace();
                }
                break;

            case 28:
            case 27:
            case 26:
                break;

            case 37:
                return null;

            default:
                throw new SelectorSyntaxException();
        }

        // Peeked again because the whitespace may just have been consumed.
        t = this.peekType();
        switch (t) {
            case 18:
                return this.parseCombinator();
            case 26:
                return this.parseHashSelector();
            case 28:
                return this.parseAttributeSelector();
            case 27:
                return this.parseDotSelector();
            default:
                throw new SelectorSyntaxException();
        }
    }

    /**
     * These link parsers consume their opening token, skip one optional whitespace token after
     * types 26, 27 and 28, and wrap the next compound selector in their own link class.
     */
    private GeneralSiblingCombinator parseDotSelector() {
        this.expect(27);

        this.skipWhitespace();

        SelectorBase t = this.parseCompoundSelector();

        return new GeneralSiblingCombinator(t);
    }

    private ChildSelectorRule parseHashSelector() {
        this.expect(26);

        this.skipWhitespace();

        SelectorBase t = this.parseCompoundSelector();

        return new ChildSelectorRule(t);
    }

    private AttributeSelector parseAttributeSelector() {
        this.expect(28);

        this.skipWhitespace();

        SelectorBase t = this.parseCompoundSelector();

        return new AttributeSelector(t);
    }

    private ClassSelectorPart parseCombinator() {
        // The whitespace itself opens this link, so nothing is skipped after it; a second
        // whitespace token makes parseLeadingSelector throw.
        this.expect(18);

        SelectorBase t = this.parseCompoundSelector();

        return new ClassSelectorPart(t);
    }

    private SelectorBase parseCompoundSelector() {
        ContentSequence head = this.parseLeadingSelector();

        SelectorBase tail = this.parseRemainingSelectors();

        // An ElementSelector head cannot be followed by more parts in the same compound.
        if (tail != null) {
            if (head instanceof ElementSelector)
                throw new SelectorSyntaxException();

            return new ConjunctionSelector(head, tail);
        } else {
            return head;
        }
    }

    private SelectorBase parseRemainingSelectors() {
        // Token types 24, 6, 15, 12 and 7 start another simple part; the link openers and end of
        // input end the compound; anything else throws.
        int t = this.peekType();

        switch (t) {
            case 24:
            case 6:
            case 15:
            case 12:
            case 7:
                ContentSequence first = this.parseSimpleSelectorPart();
                // Recursion makes the chain right-nested, so parts p1 p2 p3 become
                // ConjunctionSelector(p1, ConjunctionSelector(p2, p3)), and only the last part may
                // be an ElementSelector.
                SelectorBase remaining = this.parseRemainingSelectors();
                if (remaining != null) {
                    if (first instanceof ElementSelector)
                        throw new SelectorSyntaxException(); // not allowed

                    return new ConjunctionSelector(first, remaining);
                } else {
                    return first;
                }

            case 18:
            case 26:
            case 27:
            case 28:
            case 37:
                return null;

            default:
                throw new SelectorSyntaxException();
        }
    }

    private ContentSequence parseSimpleSelectorPart() {
        int t = this.peekType();

        switch (t) {
            case 7:
                return this.parseIdSelector();
            case 6:
                return this.parseClassSelector();
            case 12:
                return this.parseAttributeBody();
            case 15:
                return this.parsePseudoClass();
            case 24:
                return this.parseParenthesizedSelector();
            default:
                throw new SelectorSyntaxException();
        }
    }

    private ContentSequence parseLeadingSelector() {
        // Types 25, 0 and 20 begin a type selector, optionally namespace-prefixed; otherwise the
        // compound opens with a simple part.
        int t = this.peekType();

        switch (t) {
            case 25:
            case 0:
            case 20:
                return this.parseTypeSelector();
            default:
                return this.parseSimpleSelectorPart();
        }
    }

    private NotPseudoClass parseParenthesizedSelector() {
        // Accepts exactly one nested simple selector between token 24 and token 9, with one
        // optional whitespace token on each side, and rejects ElementSelector.
        this.expect(24);
        this.skipWhitespace();

        ContentSequence selector = this.parseNestedSelector();

        if (selector instanceof ElementSelector)
            throw new SelectorSyntaxException();

        this.skipWhitespace();

        this.expect(9);

        return new NotPseudoClass(selector);
    }

    private ContentSequence parseNestedSelector() {
        // Same choices as a leading selector but without type 24, so these wrappers cannot nest
        // inside each other.
        int t = this.peekType();
        switch (t) {
            case 25:
            case 0:
            case 20:
                return this.parseTypeSelector();

            case 7:
                return this.parseIdSelector();

            case 6:
                return this.parseClassSelector();

            case 12:
                return this.parseAttributeBody();

            case 15:
                return this.parsePseudoClass();

            default:
                throw new SelectorSyntaxException();
        }
    }

    private ContentSequence parsePseudoClass() {
        this.expect(15);

        String v;
        // A following name token is not consumed here: KEYWORDS indices 0 to 3 go to the
        // pseudo-element path and the rest to parsePseudoClassKeyword, and each of those consumes
        // it.
        switch (this.peekType()) {
            case 0:
                v = this.peekToken().getText().toLowerCase();
                int ix = KEYWORDS.indexOf(v);
                switch (ix) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        return this.parsePseudoElement();
                    default:
                        return this.parsePseudoClassKeyword();
                }

            case 15:
                // A second type-15 token forces the pseudo-element path whatever the name.
                this.advance();
                return this.parsePseudoElement();

            case 23:
                return this.parseFunctionalPseudo();

            default:
                throw new SelectorSyntaxException();
        }
    }

    private ContentSequence parseFunctionalPseudo() {
        // The function token's text names the pseudo; its arguments are gathered up to, but not
        // including, the type-9 token.
        CssToken t = this.expect(23);

        this.skipWhitespace();

        SelectorTokens content = new SelectorTokens();

        boolean done = false;
        boolean justHadItem = false;
        do {
            // At end of input peekType gives 37, which falls to default where peekToken throws, so
            // an unclosed argument list fails.
            int ty = this.peekType();
            switch (ty) {
                case 9:
                    done = true;
                    break;

                case 18:
                    // Whitespace is kept only right after a non-whitespace token, so two in a row,
                    // or one left after the initial skip, throw.
                    if (justHadItem) {
                        CssToken st = this.peekToken();
                        this.advance();
                        content.add(st);
                        justHadItem = false;
                    } else {
                        throw new SelectorSyntaxException();
                    }
                    break;

                default:
                    CssToken st = this.peekToken();
                    this.advance();
                    content.add(st);
                    justHadItem = true;
                    break;
            }
        } while (done == false);

        ContentSequence tok = createFunctionalPseudo(t.getText(), content);

        this.expect(9);

        return tok;
    }

    private static ContentSequence createFunctionalPseudo(String fn, SelectorTokens tokens) {
        String name = fn.toLowerCase();
        NthExpression selector;
        String arg;
        int ix = KEYWORDS.indexOf(name);

        // Only lang and the four nth functions take arguments; lang's tokens go to SelectorParser2
        // and the nth ones to NthParser.
        switch (ix) {
            case 4:
                SelectorParser2 langParser = new SelectorParser2(tokens);
                arg = langParser.parse();

                return new LangSelector(arg);

            case 5:
                NthParser nthParser = new NthParser(tokens);
                selector = nthParser.parse();

                return new NthChildPseudoClass(selector);

            case 6:
                NthParser nthParser2 = new NthParser(tokens);
                selector = nthParser2.parse();

                return new NthLastChildPseudoClass(selector);

            case 7:
                NthParser nthParser3 = new NthParser(tokens);
                selector = nthParser3.parse();

                return new NthOfTypePseudoClass(selector);

            case 8:
                NthParser nthParser4 = new NthParser(tokens);
                selector = nthParser4.parse();

                return new NthLastOfTypePseudoClass(selector);

            default:
                throw new SelectorSyntaxException();
        }
    }

    private ContentSequence parsePseudoClassKeyword() {
        // Only indices 9 to 17 are plain keywords; lang and the nth names written without
        // arguments land here and throw.
        String value = this.expect(0).getText().toLowerCase();

        int rule = KEYWORDS.indexOf(value);
        switch (rule) {
            case 9:
                return new RootPseudoClass();

            case 10:
                return new EmptyPseudoClass();

            case 11:
                // The first-, last-, first-of-type and last-of-type keywords reuse the nth classes
                // with a fixed NthExpression(0, 1).
                return new NthChildPseudoClass(new NthExpression(0, 1));

            case 12:
                return new NthLastChildPseudoClass(new NthExpression(0, 1));

            case 13:
                return new NthOfTypePseudoClass(new NthExpression(0, 1));

            case 14:
                return new NthLastOfTypePseudoClass(new NthExpression(0, 1));

            case 15:
                return new OnlyChildPseudoClass();

            case 16:
                return new OnlyOfTypePseudoClass();

            case 17:
                return new LinkSelector();

            default:
                throw new SelectorSyntaxException();
        }
    }

    private ContentSequence parsePseudoElement() {
        String rawName = this.expect(0).getText();
        String elementName = rawName.toLowerCase();

        int ind = KEYWORDS.indexOf(elementName);
        // before gets its own selector, while after, first-line and first-letter share
        // ElementSelector holding the lowercased name.
        switch (ind) {
            case 0:
                return new BeforePseudoSelector();

            case 1:
            case 2:
            case 3:
                return new ElementSelector(elementName);

            default:
                throw new SelectorSyntaxException();
        }
    }

    private ContentSequence parseAttributeBody() {
        this.expect(12);

        this.skipWhitespace();

        // Attribute names default to the context's no-namespace matcher, unlike type selectors.
        NamespaceMatcher prefix = this.parseNamespace(this.context.getNoNamespace());

        CssToken name = this.expect(0);

        this.skipWhitespace();

        // Names are lowercased, while values are later taken from getValue without lowercasing.
        String key = name.getText().toLowerCase();
        ContentSequence rule = this.parseAttributeOperator(prefix, key);

        this.expect(13);

        return rule;
    }

    private ContentSequence parseAttributeOperator(NamespaceMatcher prefix, String key) {
        String val;

        int selKind = this.peekType();
        // Types 30 to 35 each consume an operator and a value, with one optional whitespace token
        // on each side of the value; type 13 is a bare existence test and is left for the caller's
        // expect(13).
        switch (selKind) {
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                this.advance();
                this.skipWhitespace();

                val = this.parseAttributeValue();

                this.skipWhitespace();

                switch (selKind) {
                    case 30:
                        return new AttributeEqualsSelector(prefix, key, val);

                    case 31:
                        return new AttrPrefixMatcher(prefix, key, val);

                    case 32:
                        return new AttributeSuffixSelector(prefix, key, val);

                    case 33:
                        return new AttributeSubstringSelector(prefix, key, val);

                    case 34:
                        return new AttributeIncludesSelector(prefix, key, val);

                    case 35:
                        return new AttrWordMatcher(prefix, key, val);

                    default:
                        throw new SelectorSyntaxException();
                }

            case 13:
                return new AttrExistsMatcher(prefix, key);

            default:
                throw new SelectorSyntaxException();
        }

    }

    private String parseAttributeValue() {
        CssToken t = this.peekToken();

        // A value may be a type-0 or type-14 token, and its getValue result is used rather than
        // its text.
        switch (t.getType()) {
            case 0:
            case 14:
                this.advance();
                return t.getValue();
            default:
                throw new SelectorSyntaxException();
        }
    }

    private ContentSequence parseIdSelector() {
        CssToken start = this.expect(7);
        return new IdSelector(start.getValue(), this.sourceIndex);
    }

    private ContentSequence parseTypeSelector() {
        // Type selectors default to the context's default namespace.
        NamespaceMatcher prefix = this.parseNamespace(this.context.getDefaultNamespace());

        int ty = this.peekType();
        switch (ty) {
            case 20:
                this.advance();
                return new AnySelector(prefix);

            case 0:
                CssToken ix = this.peekToken();
                this.advance();

                String name = ix.getText().toLowerCase();
                return new NamedSelector(prefix, name);

            default:
                throw new SelectorSyntaxException();
        }
    }

    private NamespaceMatcher parseNamespace(NamespaceMatcher ns) {
        int t = this.peekType();

        switch (t) {
            case 0:
            case 20:

                // A name or type-20 token is a prefix only when a type-25 token follows; otherwise
                // nothing is consumed and ns is returned.
                boolean flag = this.peekNextType() == 25;
                if (flag == false)
                    return ns;

                NamespaceMatcher domain;
                // Example: [0 svg, 25, 0 rect] looks up the prefix text svg as written, consumes
                // two tokens, and parseTypeSelector then builds NamedSelector(domain, rect); an
                // unknown prefix throws.
                if (this.peekType() == 0) {
                    String key = this.peekToken().getText();
                    domain = this.context.getNamespace(key);
                    if (domain == null)
                        throw new SelectorSyntaxException();
                } else {
                    domain = AnyNamespace.INSTANCE;
                }

                this.advance();
                this.advance();

                return domain;

            case 25:
                // A leading type-25 token with no prefix selects NoNamespaceFilter.
                this.advance();
                return NoNamespaceFilter.INSTANCE;

            default:
                throw new SelectorSyntaxException();
        }
    }

    private void advance() {
        // Moving onto input.size() is allowed as the end position; only moving past it throws.
        this.position++;
        if (this.position > this.input.size())
            throw new SelectorSyntaxException();
    }

    private CssToken expect(int type) {
        // Returns the token that matched, then steps past it.
        CssToken tok = this.peekToken();
        if (tok.getType() != type)
            throw new SelectorSyntaxException();

        this.advance();

        return tok;
    }

    // 18 is a whitespace token
    private void skipWhitespace() {
        // Skips at most one token.
        if (this.peekType() == 18)
            this.advance();
    }

    // 37 marks the end of the input
    private int peekType() {
        return this.position < this.input.size()
            ? this.input.get(this.position).getType()
            : 37;
    }

    /**
     * Unlike peekType, reading at the end throws instead of giving 37.
     */
    private CssToken peekToken() {
        if (this.position >= this.input.size())
            throw new SelectorSyntaxException();
        else
            return this.input.get(this.position);
    }

    private int peekNextType() {
        return this.position + 1 < this.input.size()
            ? this.input.get(this.position + 1).getType()
            : 37;
    }

    private ClassSelector parseClassSelector() {
        CssToken start = this.expect(6);

        return new ClassSelector(start.getValue(), this.sourceIndex);
    }
}
