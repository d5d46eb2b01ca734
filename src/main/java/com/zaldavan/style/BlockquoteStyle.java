package com.zaldavan.style;

class BlockquoteStyle extends StyleMapper {

    @Override
    protected void apply(Attributes element, RuleSet rules) {
        rules.add(declare("display", CssValue.BLOCK));
        LengthValue length = new LengthValue(40.0, 6);
        rules.add(declare("margin-left", length));
        rules.add(declare("margin-right", length));
    }

}
