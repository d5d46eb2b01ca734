/*
 * Parses the CSS font shorthand from sub-matchers held by the shared FontContext. A single
 * system-font keyword yields an empty declaration set. Otherwise style, variant and weight are
 * matched in any order, and each unmatched one is replaced by its special filter. Size and
 * decoration must then match in that fixed order. The whole token list must be consumed, or the
 * result is null.
 */
package com.zaldavan.style;

import imaging.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;

class FontShorthandProperty extends ShorthandAggregator {
    private FontContext context;
    FontShorthandProperty(FontContext context) {
        super("font", true);
        this.context = context;
    }
    @Override
    protected StyleDeclarations parseInner(TokenList tokens, boolean inherit) {
        if (tokens.size() == 0) {
            return null;
        }
        // A lone keyword that is not a system font falls through to the general parse below.
        if (tokens.size() == 1) {
            CssValue first = tokens.get(0);
            StyleDeclarations result = matchSingleKeyword(first);
            if (result != null) {
                return result;
            }
        }
        RuleSet rules = new RuleSet();
        // items holds the optional parts that have not yet matched. A matched part is removed, so
        // it cannot match twice.
        ArrayList items = new ArrayList();
        ListUtils.addAndGetIndex(items, context.getStyleMatcher());
        ListUtils.addAndGetIndex(items, context.getVariantMatcher());
        ListUtils.addAndGetIndex(items, context.getWeightMatcher());
        int consumed = 0;
        int index = 0;
        FilterFactory p;
        int i = 0;
        // style, variant and weight may appear in any order; retry all remaining after each match
        while (i < items.size() && index < tokens.size()) {
            p = (FilterFactory)items.get(i);
            int[] childCount = {consumed};
            StyleDeclarations ss = p.buildTransform(tokens, index, inherit, childCount);
            consumed = childCount[0];
            if (ss != null) {
                rules.add(ss);
                items.remove(i);
                index += consumed;
                // Resetting i to 0 retries the earlier parts at the new position. For a weight
                // token followed by a style token, style fails first, weight matches, and then
                // style is retried and matches the next token.
                i = 0;
            } else {
                i++;
            }
        }
        // Each part that never matched contributes its special filter, so the result always covers
        // style, variant and weight.
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            p = (FilterFactory)iterator.next();
            rules.add(p.createSpecialFilter(inherit));
        }
        FilterFactory[] parsers = {
                context.getSizeMatcher(),
                context.getDecorationMatcher()
        };
        // Size and decoration are required. If either fails, rules becomes null and the loop
        // stops.
        for (FilterFactory parser : parsers) {
            int[] childCount = {consumed};
            StyleDeclarations ss = parser.buildTransform(tokens, index, inherit, childCount);
            consumed = childCount[0];
            if (ss == null) {
                rules = null;
                break;
            }
            rules.add(ss);
            index += consumed;
        }
        // Any token left after the decoration part rejects the whole value.
        if (index != tokens.size()) {
            rules = null;
        }
        return rules != null ? rules.build() : null;
    }
    /**
     * Returns an empty but non-null set for the six system-font keywords, so they are accepted
     * without setting any property.
     */
    private static StyleDeclarations matchSingleKeyword(CssValue token) {
        if (token.isEqualTo(CssValue.CAPTION) ||
            token.isEqualTo(CssValue.ICON) ||
            token.isEqualTo(CssValue.MENU) ||
            token.isEqualTo(CssValue.MESSAGE_BOX) ||
            token.isEqualTo(CssValue.SMALL_CAPTION) ||
            token.isEqualTo(CssValue.STATUS_BAR)) {
            return new StyleDeclarations();
        } else {
            return null;
        }
    }
    @Override
    protected FilterFactory[] getParts() {
        // Lists all five parts in shorthand order. parseInner builds its own lists instead of
        // using this array.
        FilterFactory[] parsers = {
                context.getStyleMatcher(),
                context.getVariantMatcher(),
                context.getWeightMatcher(),
                context.getSizeMatcher(),
                context.getDecorationMatcher()
        };
        return parsers;
    }
}
