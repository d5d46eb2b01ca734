/*
 * Turns parsed style rules and page at-rules into runtime objects, using the SelectorParser for
 * selectors and the SelectorFactory for declarations. Selectors and declarations that fail to
 * convert come back null and are dropped one by one instead of failing the whole rule.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.ListUtils;

class RuleBuilder {

    private SelectorParser selectorParser;
    private SelectorFactory declarationParser;

    RuleBuilder(SelectorParser selectorParser, SelectorFactory declarationParser) {
        this.selectorParser = selectorParser;
        this.declarationParser = declarationParser;
    }

    RuleEntry buildRule(StyleRule source, PseudoRegistry namespace) {
        ArrayList<FontFamily> selectorGroup = this.parseSelectors(source.getSelectors(), namespace);

        StyleDeclarations declarations = buildDeclarations(source.getDeclarations());

        // A rule whose selectors all fail to parse yields null even if it has declarations, while
        // an empty declaration block is still kept.
        return selectorGroup.size() != 0
            ? new RuleEntry(selectorGroup, declarations)
            : null;
    }

    PageRule buildAtRule(PageRule2 src) {
        MatcherList selectors = buildMatchers(src.getSelectors());

        StyleDeclarations properties = buildDeclarations(src.getDeclarations());

        // A page rule needs at least one matcher and one declaration, otherwise null.
        return selectors.size() != 0 && properties.size() != 0
            ? new PageRule(selectors, properties)
            : null;
    }

    StyleDeclarations buildDeclarations(DeclarationBlock declarations) {
        RuleSet builder = new RuleSet();

        for (Declaration declaration : declarations) {
            StyleDeclarations matcher = this.declarationParser.create(
                declaration.getProperty().getText(),
                declaration.getValue(),
                declaration.isImportant()
            );
            if (matcher != null)
                builder.add(matcher);
        }

        return builder.build();
    }

    private ArrayList<FontFamily> parseSelectors(SelectorList list, PseudoRegistry context) {
        ArrayList<FontFamily> output = new ArrayList<FontFamily>();

        for (Selector selector : list) {
            FontFamily result = this.selectorParser.parse(selector, context);
            if (result != null)
                ListUtils.addAndGetIndex(output, result);
        }

        return output;
    }

    private static MatcherList buildMatchers(SelectorList selectors) {
        MatcherList results = new MatcherList();

        // An empty list gets one default Selector added to the caller's own list, so a
        // selector-less at-rule can still produce a matcher if findMatcher accepts it.
        if (selectors.size() == 0)
            selectors.add(new Selector());

        for (Selector selector : selectors) {
            Matcher2 matcher = MatcherFactory.findMatcher(selector);
            if (matcher != null)
                results.add(matcher);
        }

        return results;
    }
}
