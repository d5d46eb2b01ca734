/*
 * Parses a box shorthand: one to four values are expanded to four, then part i of getParts builds
 * the declaration for index i, and a wrong value count or any part returning null rejects the
 * whole shorthand with null.
 */
package com.zaldavan.style;

abstract class BoxShorthand extends ShorthandAggregator {

    protected BoxShorthand(String name) {
        super(name, false);
    }

    @Override
    protected StyleDeclarations parseInner(TokenList tokens, boolean inheritable) {

        if (tokens.size() == 0 || tokens.size() > 4)
            return null;

        RuleSet all = new RuleSet();
        FilterFactory[] subs = this.getParts();
        // expand one to three values to the four sides
        TokenList work = new TokenList(tokens);
        // Each check sees the list the previous one grew, so [a] becomes [a,a,a,a], [a,b] becomes
        // [a,b,a,b] and [a,b,c] becomes [a,b,c,b].
        if (work.size() == 1)
            work.add(work.get(0));
        if (work.size() == 2)
            work.add(work.get(0));
        if (work.size() == 3)
            work.add(work.get(1));

        for (int i = 0; i < 4; i++) {

            int[] start = new int[1];
            StyleDeclarations filter = subs[i].buildTransform(work, i, inheritable, start);

            if (filter == null)
                return null;

            all.add(filter);
        }

        return all.build();
    }
}
