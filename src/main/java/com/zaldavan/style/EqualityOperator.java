package com.zaldavan.style;

//Tests if op1=op2, returns a yes/no result

class EqualityOperator extends ValueFunction {

    @Override
    protected FormatBase combine(Signum op1, Signum op2) {
        // Exact double comparison: values that differ only by rounding compare as not equal.
        return new BooleanValue(op1.getNumber() == op2.getNumber());
    }

    @Override
    int getPrecedence() {
        return 7;
    }
}
