/*
 * Turns CSS source into rule objects by recursive descent over the token list that CssTokenizer
 * produces. Each of the three entry points (parseRules, parseDeclarationBlock, parseValueList)
 * tokenizes afresh and resets position to -1. After that, every helper reads and moves the shared
 * currentToken through advance. A helper returns with currentToken on the first token it did not
 * consume, and the caller then inspects that token. Malformed input is recovered by skipBlock or
 * skipNestedBlock, which drop tokens up to a separator or a balanced close. Because the parse
 * state lives in fields, one instance can run only one parse at a time.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ListUtils;
import java.util.ArrayList;

class CssParser {
    /**
     * Index of currentToken in tokens; it is -1 before the first advance.
     */
    private int position;
    private CssToken currentToken;
    private CssTokenizer tokenizer;
    /**
     * Replaced by every entry point and read by every helper through advance.
     */
    private ArrayList tokens;

    /**
     * The order of these keywords gives the case numbers 0 to 3 in parseAtRule.
     */
    private static final AttributeIndex atKeywords;
    static {
        atKeywords = new AttributeIndex("import", "media", "page", "namespace");
    }

    CssParser(CssTokenizer tokenizer) {
        this.tokenizer = tokenizer;
    }

    ArrayList parseRules(String source) {
        tokens = tokenizer.tokenize(source);

        position = -1;
        // A null currentToken makes the first parseRule call load the first token with
        // advance(false), so a leading type-18 token is not skipped there; parseRule's
        // skipWhitespace handles it instead.
        currentToken = null;
        ArrayList rules = new ArrayList();

        // parseRule returns null only once it reaches type 37. Unknown at-rules and failed style
        // rules are dropped inside it, so this loop collects every rule that parsed.
        Rule rule = parseRule();
        while (rule != null) {
            ListUtils.addAndGetIndex(rules, rule);
            rule = parseRule();
        }

        return rules;
    }

    DeclarationBlock parseDeclarationBlock(String source) {
        tokens = tokenizer.tokenize(source);
        position = -1;
        currentToken = null;

        // Loads the first token, skipping any leading type-18 tokens, because parseDeclarationBody
        // expects currentToken to be set.
        advance(true);
        return parseDeclarationBody();
    }

    /**
     * Reads a list of type-0 tokens separated by type 17. For example, "screen, print" gives
     * [screen, print]. "screen print" (no separator) and "screen," (trailing separator) both fail,
     * and so does any other token type.
     */
    SelectorTokens parseValueList(String source) {
        tokens = tokenizer.tokenize(source);
        position = -1;
        advance(true);
        SelectorTokens list = new SelectorTokens();
        boolean failed = false;
        // True after an item has been read and no type-17 token has followed it yet, so a second
        // item in a row fails the list.
        boolean valid = false;

        for (boolean lastToken = false; !lastToken && !failed;) {
            switch (currentToken.getType()) {
                case 0:
                    if (valid) {
                        failed = true;
                        break;

                    }
                    valid = true;
                    list.add(currentToken);
                    advance(true);

                    if (currentToken.getType() == 17) {
                        // The separator makes the next token have to be an item. If the input ends
                        // here instead, valid stays false and the type-37 case marks the list as
                        // failed.
                        valid = false;
                        advance(true);
                    }
                    break;

                case 37:
                    if (!valid)
                        failed = true;
                    lastToken = true;
                    break;

                default:
                    failed = true;
                    break;
            }

        }

        // On failure the list is emptied, so callers never get a partial list.
        if (failed)
            list.clear();
        return list;
    }

    /**
     * Skips type-18 and stray type-16 tokens at the top level. It dispatches type-1 tokens to
     * parseAtRule and treats anything else as the start of a style rule. It keeps looping while
     * those parsers return null.
     */
    private Rule parseRule() {
        Rule result = null;
        if (currentToken == null)
            advance(false);

        while (result == null && currentToken.getType() != 37) {
            skipWhitespace();
            switch (currentToken.getType()) {
                case 1:
                    result = parseAtRule();
                    break;

                case 16:
                    advance(true);
                    break;

                default:
                    result = parseStyleRule();
                    break;
            }
        }
        return result;
    }

    private Rule parseAtRule() {
        Rule result;
        // The token text is lowercased before lookup, so keyword case does not matter.
        switch (atKeywords.indexOf(currentToken.getText().toLowerCase())) {
            case 0:
                result = parseImportRule();
                break;

            case 1:
                result = parseMediaRule();
                break;

            case 2:
                result = parsePageRule();
                break;

            case 3:
                result = parseNamespaceRule();
                break;

            default:
                // skipBlock(true) drops the unknown at-rule up to the next top-level type-16
                // token, or through its balanced type-10/11 block, whichever ends it first.
                skipBlock(true);
                result = null;
                break;
        }
        return result;
    }

    /**
     * Collects type-17-separated selectors up to a type-10 token, then reads the declarations that
     * follow. It returns null if the input ends first.
     */
    private StyleRule parseStyleRule() {
        StyleRule rule = new StyleRule();
        boolean failed = false;
        boolean finished = false;

        for (; !failed && !finished;) {
            Selector selector = parseSelector();
            if (selector != null) {
                rule.getSelectors().add(selector);

                // A type-17 token means another selector follows. advance(false) keeps a type-18
                // token as the selector's first token instead of skipping it.
                if (currentToken.getType() == 17)
                    advance(false);
                else
                    finished = true;
                continue;
            }

            failed = true;
            finished = true;
        }

        // parseSelector returns null only at type 37, so a failure means the input ended before
        // any type-10 token.
        if (failed || rule.getSelectors().size() == 0) {
            skipBlock(false);
            return null;
        }

        // currentToken is the type-10 token that ended the last selector. Stepping past it puts
        // parseDeclarationBody on the first token of the body.
        advance(false);
        DeclarationBlock declBlock = parseDeclarationBody();
        rule.getDeclarations().addAll(declBlock);
        return rule;
    }

    /**
     * Repeats parseDeclaration until a type-11 token (consumed) or type 37 (left in place). A
     * type-16 token between declarations is skipped, and null declarations are dropped.
     */
    private DeclarationBlock parseDeclarationBody() {
        DeclarationBlock block = new DeclarationBlock();
        boolean more = true;

        for (; more;) {
            Declaration decl = parseDeclaration();
            if (decl != null)
                block.add(decl);

            switch (currentToken.getType()) {
                case 37:
                    more = false;
                    break;

                case 16:
                    advance(true);
                    break;

                case 11:
                    more = false;
                    advance(true);
                    break;

                default:
                    break;
            }
        }

        return block;
    }

    /**
     * Reads a type-0 name, a type-15 token, then value tokens. For example, "color: red
     * !important;" gives the name color, the value [red] and important set to true, with
     * currentToken left on the type-16 token.
     */
    private Declaration parseDeclaration() {
        CssToken identifier = null;
        SelectorTokens value = new SelectorTokens();
        boolean important = false;
        boolean failed = false;
        int nestDepth = 0;
        skipWhitespace();
        if (currentToken.getType() == 0) {
            identifier = currentToken;
            advance(true);
            if (currentToken.getType() == 15) {
                advance(true);
                boolean done = false;

                while (!done) {
                    switch (currentToken.getType()) {
                        case 16:
                            // A type-16 token inside a nested type-10/11 pair belongs to the value
                            // rather than ending the declaration.
                            if (nestDepth == 0) {
                                done = true;
                                break;
                            }
                            value.add(currentToken);
                            break;

                        case 10:
                            nestDepth++;
                            value.add(currentToken);
                            break;

                        case 11:
                            // An unmatched type-11 token ends the value and is left as
                            // currentToken, so parseDeclarationBody sees it and closes the block.
                            if (--nestDepth < 0) {
                                done = true;
                                break;
                            }
                            value.add(currentToken);
                            break;

                        case 37:
                            done = true;
                            break;

                        case 22:
                            // The type-22 token only sets the flag; it is not stored in the value.
                            important = true;
                            break;

                        default:
                            value.add(currentToken);
                            break;
                    }
                    // The token that stopped the loop is not consumed.
                    if (!done)
                        advance(true);
                }
            } else {
                failed = true;
            }
        } else {
            failed = true;
        }
        Declaration declaration;
        if (failed) {
            // skipNestedBlock stops on a type-16 token, a closing type-11 token or type 37 without
            // consuming it, so parseDeclarationBody can resume from there.
            skipNestedBlock();
            declaration = null;
        } else {
            value.trim();
            // A declaration whose value is empty after trim gives null, even though its tokens
            // were consumed.
            declaration = value.size() != 0 ? new Declaration(identifier, value,
                    important) : null;
        }
        return declaration;
    }

    private MediaRule parseMediaRule() {
        MediaRule rule = new MediaRule();
        advance(true);

        boolean more = true;
        boolean failed = false;
        while (more && !failed)
            if (currentToken.getType() == 0) {
                rule.getMediaList().add(currentToken);
                advance(true);

                if (currentToken.getType() == 17)
                    advance(true);
                else
                    more = false;
                continue;
            } else {
                failed = true;
            }

        if (failed || rule.getMediaList().size() == 0 || currentToken.getType() != 10) {
            skipBlock(false);
            return null;
        }

        // Every item in the block goes through parseStyleRule, so an at-rule inside it is read as
        // a selector. The loop ends at a type-11 token or at type 37.
        for (advance(true); currentToken.getType() != 11 && currentToken.getType() != 37;) {
            StyleRule styleRule = parseStyleRule();
            if (styleRule != null)
                rule.getRules().add(styleRule);
        }
        if (currentToken.getType() == 11)
            advance(true);
        return rule;
    }

    /**
     * Reads optional selectors after the keyword, up to a type-10 token. A type-16 token or type
     * 37 before the type-10 token drops the rule.
     */
    private PageRule2 parsePageRule() {
        PageRule2 rule = new PageRule2();
        advance(true);

        boolean more = true;
        boolean failed = false;
        while (more && !failed)
            switch (currentToken.getType()) {
                default:
                    Selector selector = parseSelector();
                    if (selector != null) {
                        rule.getSelectors().add(selector);
                        if (currentToken.getType() == 17)
                            advance(false);
                        else
                            more = false;
                        break;
                    } else {
                        more = false;
                        failed = true;
                    }
                    break;

                case 16:
                case 37:
                    failed = true;
                    break;

                case 10:
                    more = false;
                    break;
            }

        if (failed || currentToken.getType() != 10) {
            skipBlock(false);
            return null;
        }

        // The block body is examined at least once, even when it starts with a closing token.
        advance(true);
        do {
            Declaration declaration;
            StyleRule nestedRule;
            switch (currentToken.getType()) {
                case 37:
                case 11:
                    // Closing and end tokens are left for the loop condition, which ends the
                    // body.
                    break;

                default:
                    skipBlock(true);
                    // Any other token starts a construct that is skipped up to its top-level
                    // type-16 token or balanced block.
                    break;

                case 16:
                    advance(true);
                    break;

                case 1:
                    // A nested at-rule is parsed as a style rule whose selector begins with the
                    // at-keyword token.
                    nestedRule = parseStyleRule();
                    if (nestedRule != null)
                        rule.getNestedRules().add(nestedRule);
                    break;

                case 0:
                    declaration = parseDeclaration();
                    if (declaration != null)
                        rule.getDeclarations().add(declaration);
                    break;
            }
        } while (currentToken.getType() != 11 && currentToken.getType() != 37);

        if (currentToken.getType() == 11)
            advance(true);
        return rule;
    }

    /**
     * Requires a type-14 or type-5 href, then an optional list of type-0 media names separated by
     * type 17. Nothing checks the token after the list; parseRule skips a following type-16 token.
     * For example, "screen," followed by a type-16 token fails, and the whole import is skipped.
     */
    private ImportRule parseImportRule() {
        ImportRule rule = new ImportRule();
        boolean failed = false;
        advance(true);
        switch (currentToken.getType()) {
            case 14:
            case 5:
                rule.setHref(currentToken);
                break;

            default:
                failed = true;
                break;
        }
        if (!failed) {
            advance(true);
            // The media loop runs only when a type-0 token directly follows the href.
            boolean more = currentToken.getType() == 0;
            for (; more && !failed;)
                if (currentToken.getType() == 0) {
                    rule.getMediaList().add(currentToken);
                    advance(true);
                    if (currentToken.getType() == 17)
                        advance(true);
                    else
                        more = false;
                } else {
                    failed = true;
                }
        }

        if (failed) {
            skipBlock(true);
            rule = null;
        }
        return rule;
    }

    /**
     * Reads an optional type-0 prefix, a required type-14 or type-5 URI and a required type-16
     * terminator, which is consumed. Any miss drops the rule with skipBlock(true).
     */
    private NamespaceRule parseNamespaceRule() {
        NamespaceRule rule = new NamespaceRule();
        boolean failed = false;
        advance(true);
        if (currentToken.getType() == 0) {
            rule.setPrefix(currentToken);
            advance(true);
        }

        if (currentToken.getType() == 14 || currentToken.getType() == 5) {
            rule.setUri(currentToken);
            advance(true);
        } else {
            failed = true;
        }
        if (!failed)
            if (currentToken.getType() == 16) {
                advance(true);
            } else {
                failed = true;
            }

        if (failed) {
            skipBlock(true);
            rule = null;
        }
        return rule;
    }

    /**
     * Gathers every token from the current one up to a type-10 or type-17 token, which is left
     * unconsumed. It returns null if type 37 comes first.
     */
    private Selector parseSelector() {
        Selector selector = new Selector();
        boolean failed = false;
        boolean finished = false;

        for (skipWhitespace(); !finished && !failed;)
            switch (currentToken.getType()) {
                case 37:
                    failed = true;
                    break;

                case 10:
                case 17:
                    finished = true;
                    break;

                default:
                    selector.add(currentToken);
                    advance(false);
                    break;
            }

        selector.trim();
        return failed ? null : selector;
    }

    private void skipWhitespace() {
        // One check is enough because advance(true) itself skips any run of type-18 tokens.
        if (currentToken.getType() == 18)
            advance(true);
    }

    /**
     * Consumes tokens through the end of the construct. For example, with "{ a: b; } x" the
     * type-16 token at depth 1 is ignored, the type-11 token brings the depth back to 0 and ends
     * the skip, and currentToken becomes x. With semicolon set, a type-16 token at depth 0 also
     * ends it.
     */
    private void skipBlock(boolean semicolon) {
        int nestDepth = 0;
        boolean done = false;

        do {
            switch (currentToken.getType()) {
                case 10:
                    nestDepth++;
                    break;

                case 11:
                    // A type-11 token at depth 0 does not end the skip, so a stray close is passed
                    // over.
                    if (nestDepth > 0 && --nestDepth == 0)
                        done = true;
                    break;

                case 16:
                    if (semicolon && nestDepth == 0)
                        done = true;
                    break;

                case 37:
                    done = true;
                    break;

                default:
                    break;
            }
            // The token that ended the skip is consumed as well.
            advance(true);
        } while (!done);
    }

    /**
     * Starts at depth 1, as if already inside the enclosing block. It stops without consuming on a
     * type-16 token at that depth, on the type-11 token that closes the enclosing block, or on
     * type 37.
     */
    private void skipNestedBlock() {
        int nestDepth = 1;
        boolean done = false;

        do {
            switch (currentToken.getType()) {
                case 37:
                    done = true;
                    break;

                case 10:
                    nestDepth++;
                    break;

                case 11:
                    if (--nestDepth == 0)
                        done = true;
                    break;

                case 16:
                    if (nestDepth == 1)
                        done = true;
                    break;

                default:
                    break;
            }
            if (!done)
                advance(true);
        } while (!done);
    }

    /**
     * Moves to the next token. Past the last token it installs a new EmptyNameSelector, so after
     * the first call currentToken is never null. With skip set, it recurses past type-18 tokens.
     */
    private boolean advance(boolean skip) {
        position++;
        if (position >= tokens.size()) {
            currentToken = new EmptyNameSelector();
        } else {
            currentToken = (CssToken) tokens.get(position);
            if (skip && currentToken.getType() == 18)
                return advance(true);
        }
        return currentToken.getType() != 37;
    }
}
