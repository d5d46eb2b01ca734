/*
 * Base for shorthand properties that expand into several part declarations. match handles a lone
 * INHERIT or INITIAL token itself, hands other input to parseInner, and turns an empty result into
 * null, so callers see null for any rejected or empty value.
 */
package com.zaldavan.style;

abstract class ShorthandAggregator extends Property {

    protected ShorthandAggregator(String name, boolean inheritable) {
        super(name, inheritable);
    }

    @Override
    StyleDeclarations match(TokenList tokens, boolean inheritable) {
        if (tokens.size() == 0)
            return null;

        StyleDeclarations defs;

        if (tokens.size() == 1 && tokens.get(0).isEqualTo(CssValue.INHERIT)) {
            // signals that attribute must be set to default value.
            RuleSet all = new RuleSet();
            for (FilterFactory p : this.getParts())
                all.add(p.createDefaultFilter(inheritable));

            defs = all.build();
        } else if (tokens.size() == 1 && tokens.get(0).isEqualTo(CssValue.INITIAL)) {
            // signals that attribute must be set to special value.
            RuleSet all = new RuleSet();
            for (FilterFactory p : this.getParts()) {
                // Parts without a special value return null and are skipped.
                StyleDeclarations d = p.createSpecialFilter(inheritable);
                if (d != null)
                    all.add(d);
            }

            defs = all.build();
        } else {
            defs = this.parseInner(tokens, inheritable);
        }

        return defs != null && defs.size() != 0 ? defs : null;
    }

    /**
     * Returns null or an empty result to reject the tokens; match turns either into null.
     */
    protected abstract StyleDeclarations parseInner(TokenList tokens, boolean inheritable);

    protected abstract FilterFactory[] getParts();
}
