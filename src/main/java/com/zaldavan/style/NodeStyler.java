/*
 * Computes each node's style during a document walk and keeps per-node stacks of results.
 * applyStyles collects declarations in a fresh RuleSet, inherits from the stack top, lets the
 * LegacyStyleAdjuster adjust them, resolves them against the stack, builds the result and pushes
 * it with the matched selectors. Each applyStyles must be paired with a popStyle on leaving the
 * node, since the next call treats the stack top as the enclosing style.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.ArgbColor;
import imaging.BooleanTokens;
import imaging.Checks;
import imaging.ListUtils;
import imaging.ReversedStack;

class NodeStyler {

    private Iterable rules;
    private StyleLookup styleParser;
    private ValueResolver2 valueResolver;
    private CascadeTable builder;
    private DeclarationMerger inheritor;
    private LegacyStyleAdjuster postProcessor;
    private ArrayList styleStack;
    private ReversedStack matchedStack;
    private RuleSet collected;
    private ArrayList matchedRules;
    private ReversedStack inlineStack;
    /**
     * Last body colour seen; it is never reset between nodes.
     */
    private ArgbColor color;
    private int quirksMode;
    private ArgbColor defaultColor;
    private SelectorFactory declarationFactory;

    NodeStyler(Iterable rules, StyleLookup styleParser, ValueResolver2 valueResolver, CascadeTable builder,
               DeclarationMerger inheritor, LegacyStyleAdjuster postProcessor,
               SelectorFactory declarationFactory, int quirksMode, ArgbColor defaultColor) {
        this.rules = rules;
        this.styleParser = styleParser;
        this.valueResolver = valueResolver;
        this.builder = builder;
        this.inheritor = inheritor;
        this.postProcessor = postProcessor;
        this.quirksMode = quirksMode;
        this.defaultColor = defaultColor;
        this.declarationFactory = declarationFactory;

        this.styleStack = new ArrayList();
        this.matchedStack = new ReversedStack();
        this.inlineStack = new ReversedStack();
    }

    void applyStyles(Attributes xpathContext) {
        this.collected = new RuleSet();
        this.matchedRules = new ArrayList();

        // Text nodes skip rule matching, so their declarations come only from inheritance,
        // adjustment and merging.
        if (xpathContext.isText() == false) {
            this.applyMatchedRules(xpathContext);
        }

        // These steps run before the push, while the stack top is still the enclosing style.
        this.inheritStyles();

        this.applyPostProcessing(xpathContext);

        this.mergeStyles();

        StyleDeclarations top = this.collected.build();

        ListUtils.addAndGetIndex(this.styleStack, top);

        this.matchedStack.push(this.matchedRules);

        this.inlineStack.push(BooleanTokens.toToken(xpathContext.isText()));

        // The body colour is read after building, for later tables in quirks mode 2.
        if ("body".equals(xpathContext.getLocalName())) {
            this.color = top.getColor("color");
        }
    }

    void popStyle() {
        // Calling this with nothing pushed throws from ArrayList.remove.
        this.styleStack.remove(this.styleStack.size() - 1);

        this.matchedStack.pop();
    }

    StyleDeclarations currentStyle() {
        return this.styleStack.size() != 0
            ? (StyleDeclarations)this.styleStack.get(this.styleStack.size() - 1)
            : new StyleDeclarations();
    }

    /**
     * Gives null rather than an empty list when nothing has been pushed.
     */
    Iterable currentMatchedRules() {
        return this.matchedStack.getCount() != 0
            ? (ArrayList)this.matchedStack.peek()
            : null;
    }

    private void applyMatchedRules(Attributes xpathContext) {
        this.builder.clear();

        StyleDeclarations initial = this.valueResolver.resolve(xpathContext);

        this.builder.addDeclarations(initial, 0, VersionNumber.ZERO);

        // A table in quirks mode 2 gets a color declaration from the last body colour, or
        // defaultColor before any body has been styled, ranked as VersionNumber.INLINE.
        if (this.quirksMode == 2 && "table".equals(xpathContext.getLocalName())) {
            ArgbColor c = this.color != null ? this.color : this.defaultColor;

            RuleSet rs = new RuleSet();
            rs.add(this.declarationFactory.createFromTerm("color", new ColorTerm(c)));
            StyleDeclarations s = rs.build();

            this.builder.addDeclarations(s, 0, VersionNumber.INLINE);
        }

        // Each matching selector adds the rule's whole block again at its own specificity and is
        // recorded in matchedRules.
        for (RuleEntry r : (Iterable<RuleEntry>) this.rules) {
            for (FontFamily s : (Iterable<FontFamily>) r.getSelectors()) {
                if (s.matches(xpathContext)) {
                    this.builder.addDeclarations(r.getDeclarations(), 0, s.specificity());

                    ListUtils.addAndGetIndex(this.matchedRules, s);
                }
            }
        }

        // The style attribute is parsed for every node that has one and ranked as INLINE.
        String style = xpathContext.getAttribute("style");
        if (Checks.hasText(style)) {
            StyleDeclarations d = this.styleParser.parse(style);
            this.builder.addDeclarations(d, 0, VersionNumber.INLINE);
        }

        this.builder.forEachEntry(this.collected);
    }

    private void inheritStyles() {
        // The first node has no enclosing style to inherit from.
        if (this.styleStack.size() == 0)
            return;

        StyleDeclarations baseStyle = (StyleDeclarations)this.styleStack.get(this.styleStack.size() - 1);

        this.inheritor.mergeInherited(this.collected, baseStyle);
    }

    private void mergeStyles() {
        // Passes the newest and the outermost pushed styles; both are null for the first node.
        StyleDeclarations src = this.styleStack.size() != 0
            ? (StyleDeclarations)this.styleStack.get(0)
            : null;

        StyleDeclarations dest = this.styleStack.size() != 0
            ? (StyleDeclarations)this.styleStack.get(this.styleStack.size() - 1)
            : null;

        this.collected.resolveAgainst(dest, src);
    }

    private void applyPostProcessing(Attributes xpathContext) {
        this.postProcessor.adjust(this.collected, xpathContext);
    }
}
