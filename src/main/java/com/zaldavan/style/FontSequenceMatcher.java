package com.zaldavan.style;

/**
 * Matches a lead value, then optionally a slash and a trail value. When no trail is given, the
 * trail's special filter stands in, so a successful result always holds two rule groups.
 */
class FontSequenceMatcher implements FilterFactory {
    private FontContext context;
    FontSequenceMatcher(FontContext context) {
        this.context = context;
    }
    @Override
    public StyleDeclarations buildTransform(TokenList tokens, int index, boolean allowEmpty, int[]
                                   consumedCount) {
        consumedCount[0] = 0;
        // No tokens left means no match, and the consumed count stays at zero.
        if (index >= tokens.size()) {
            return null;
        }
        RuleSet rules = new RuleSet();
        int count = 0;
        int[] childCount = {0};
        StyleDeclarations p = context.getLeadMatcher().buildTransform(tokens, index, allowEmpty, childCount);
        count = childCount[0];
        if (p == null) {
            return null;
        }
        rules.add(p);
        int count2 = 0;
        index += count;
        // The slash must not be the last token. A lone trailing slash leaves the trail to its
        // special filter, and the slash stays unconsumed.
        if (index < tokens.size() - 1 && tokens.get(index).isEqualTo(CssValue.AUTO_VALUE)) {
            index++;
            childCount[0] = 0;
            p = context.getTrailMatcher().buildTransform(tokens, index, allowEmpty, childCount);
            count2 = childCount[0];
            if (p == null) {
                return null;
            }
            rules.add(p);
        } else {
            rules.add(context.getTrailMatcher().createSpecialFilter(allowEmpty));
        }
        // The count covers the lead tokens plus, when a trail matched, the slash and the trail
        // tokens. For example, a lead of 2 and a trail of 1 gives 4.
        consumedCount[0] = count;
        if (count2 != 0) {
            consumedCount[0] += 1 + count2;
        }
        return rules.build();
    }
    @Override
    public StyleDeclarations createDefaultFilter(boolean inherit) {
        RuleSet rules = new RuleSet();
        rules.add(context.getLeadMatcher().createDefaultFilter(inherit));
        rules.add(context.getTrailMatcher().createDefaultFilter(inherit));
        return rules.build();
    }
    @Override
    public StyleDeclarations createSpecialFilter(boolean inherit) {
        RuleSet rules = new RuleSet();
        rules.add(context.getLeadMatcher().createSpecialFilter(inherit));
        rules.add(context.getTrailMatcher().createSpecialFilter(inherit));
        return rules.build();
    }
    @Override
    public boolean hasSpecialMode() {
        return true;
    }
}
