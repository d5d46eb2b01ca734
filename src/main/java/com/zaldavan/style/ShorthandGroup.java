/*
 * Shorthand that applies one parsed value to every component property. buildTransform has each
 * component parse from the same start position and merges their declarations into one RuleSet; if
 * any component fails, the whole parse fails. Default and special filters are merged from the
 * components in the same way.
 */
package com.zaldavan.style;

abstract class ShorthandGroup implements FilterFactory {
    protected ShorthandGroup() {
    }

    public StyleDeclarations buildTransform(TokenList tokens, int startAt,
                                            boolean sloppy, int[] consumed) {
        consumed[0] = 0;
        // Nothing is parsed past the end of the token list, and consumed stays 0.
        if (startAt >= tokens.size())
            return null;

        RuleSet filter = new RuleSet();
        ValueProperty[] components = getComponents();
        for (ValueProperty component : components) {
            StyleDeclarations result = component.buildTransform(tokens, startAt, sloppy, consumed);
            // One failing component fails the whole shorthand, and no partial result is returned.
            if (result == null)
                return null;

            filter.add(result);
        }

        // Components also write consumed, so it is overwritten here to report one token, whatever
        // they wrote.
        consumed[0] = 1;
        return filter.build();
    }

    public StyleDeclarations createDefaultFilter(boolean sloppy) {
        RuleSet filter = new RuleSet();
        ValueProperty[] components = getComponents();
        for (ValueProperty component : components)
            filter.add(component.createDefaultFilter(sloppy));

        return filter.build();
    }

    public StyleDeclarations createSpecialFilter(boolean sloppy) {
        RuleSet filter = new RuleSet();
        ValueProperty[] components = getComponents();
        for (ValueProperty component : components)
            filter.add(component.createSpecialFilter(sloppy));

        return filter.build();
    }

    protected abstract ValueProperty[] getComponents();

    public boolean hasSpecialMode() {
        return false;
    }
}
