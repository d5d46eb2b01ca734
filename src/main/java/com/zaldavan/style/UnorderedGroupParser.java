package com.zaldavan.style;

/**
 * Shorthand whose parts may be given in any order, each at most once, as in "border: 1pt solid
 * red". A part that is not given is set to its initial value.
 */
abstract class UnorderedGroupParser extends ShorthandAggregator {

    protected UnorderedGroupParser(String name, boolean inheritable) {
        super(name, inheritable);
    }

    @Override
    protected StyleDeclarations parseInner(TokenList tokens, boolean inheritable) {
        FilterFactory[] parts = this.getParts();
        StyleDeclarations[] found = new StyleDeclarations[parts.length];
        int index = 0;
        // An empty token list skips the loop, so every part gets its initial value.
        while (index < tokens.size()) {
            // A one-element array, so buildTransform can report how many tokens it took.
            int[] consumed = new int[1];
            boolean matched = false;
            // The first part not yet given that accepts the tokens at index takes them.
            for (int i = 0; i < parts.length && !matched; i++) {
                if (found[i] != null)
                    continue;
                StyleDeclarations filter = parts[i].buildTransform(tokens, index, inheritable, consumed);
                // A part that matches without consuming counts as no match; otherwise index would
                // never advance and the loop would not end.
                if (filter != null && consumed[0] > 0) {
                    found[i] = filter;
                    index += consumed[0];
                    matched = true;
                }
            }
            // A token that no remaining part accepts rejects the whole shorthand.
            if (!matched)
                return null;
        }

        RuleSet all = new RuleSet();
        for (int i = 0; i < parts.length; i++) {
            // A part that was not given gets createSpecialFilter's value. When that is null, the
            // part adds no declaration.
            StyleDeclarations filter = found[i] != null ? found[i] : parts[i].createSpecialFilter(inheritable);
            if (filter != null)
                all.add(filter);
        }
        return all.build();
    }
}
