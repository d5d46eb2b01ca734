/*
 * Base of evaluable format values. Evaluating yields the value itself, the text hooks return null,
 * tryGetNumbers writes 0.0 and reports failure, and the typed getters throw IllegalStateException.
 * A subclass overrides the parts its type supports. Type 8 marks a string.
 */
package com.zaldavan.style;

abstract class FormatBase implements Evaluable {

    public FormatBase evaluate(StateStack stack) {
        return this;
    }

    String formatText(String text, boolean asciiMode, boolean latex) {
        return null;
    }

    String formatValue(String value, int fakeOffset) {
        return null;
    }

    /**
     * Needs an array with at least one slot.
     */
    boolean tryGetNumbers(double[] valueOffset) {
        valueOffset[0] = 0.0d;
        return false;
    }

    double getNumber() {
        throw new IllegalStateException();
    }

    boolean asBoolean() {
        throw new IllegalStateException();
    }

    String asString() {
        throw new IllegalStateException();
    }

    abstract int getType();

    boolean isStringType() {
        return this.getType() == 8;
    }
}
