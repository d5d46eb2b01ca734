package com.zaldavan.style;

/**
 * The "font-weight" property: normal, bold, bolder, lighter or a number from 100 to 900 in steps
 * of 100.
 */
class FontWeightProperty extends ValueProperty {
    FontWeightProperty() {
        super("font-weight", true, CssValue.NORMAL);
    }

    @Override
    protected boolean accepts(CssValue value) {
        if (value.getType() == 3) {
            // Type 3 values are NumberTerm here. The cast depends on that.
            double weight = ((NumberTerm) value).getNumber();
            // Values such as 450, 50 or 1000 are rejected.
            return weight >= 100 && weight <= 900 && weight % 100 == 0;
        }
        return value.isEqualTo(CssValue.NORMAL) || value.isEqualTo(CssValue.BOLD)
                || value.isEqualTo(CssValue.BOLDER) || value.isEqualTo(CssValue.LIGHTER);
    }

    /** Bold, bolder and the weights from 600 up make the run bold. */
    @Override
    void apply(PropertyMatcher value, CharacterFormat format) throws Exception {
        CssValue weight = value.getValue();
        // Bolder is always bold and lighter never is, whatever the inherited weight. 500 is not
        // bold and 600 is.
        format.setBold(weight.isEqualTo(CssValue.BOLD) || weight.isEqualTo(CssValue.BOLDER)
                || weight.getType() == 3 && ((NumberTerm) weight).getNumber() >= 600);
    }
}
