package com.zaldavan.style;

/**
 * Provides an object model to represent the CONDITIONALFIELD field.
 */
public class ConditionalElement extends FieldBase {
    /**
     * Creates result renderer for the CONDITIONALFIELD field.
     *
     * @return CONDITIONALFIELD renderer, or a TextFieldResult.
     * @throws Exception An unexpected error occurred.
     */
    @Override
    FieldResult resolveResult() throws Exception {
        FormatBase timeNode = FormulaEvaluator.evaluate(this,new ExpressionSource(this.getFieldCode()));
        // Non-text results are rendered as they are; text results go to a value renderer with
        // their string value.
        if(!timeNode.isStringType()) {
            return new TextFieldResult(this, timeNode);
        }

        return new ValueRenderer(this, timeNode.asString());
    }

    /**
     * Gets condition text.
     *
     * @return Expression body.
     * @throws Exception An unexpected error occurred.
     */
    public String getCondition() throws Exception {
        // Condition and false value are read with getValue(..., false), while the true value uses
        // getText; the two may return different text.
        return getFieldCode().getArgumentTextOr(0,false);
    }

    /**
     * Sets condition text.
     *
     * @param value The new condition text.
     * @throws Exception An unexpected error occurred.
     */
    public void setCondition(String value) throws Exception {
        getFieldCode().setArgument(0,value);
    }

    /**
     * Gets true value text.
     *
     * @return True value.
     * @throws Exception An unexpected error occurred.
     */
    public String getTrueValue() throws Exception {
        return getFieldCode().getArgumentText(1);
    }

    /**
     * Sets true value text.
     *
     * @param value The new true value text.
     * @throws Exception An unexpected error occurred.
     */
    public void setTrueValue(String value) throws Exception {
        getFieldCode().setArgument(1,value);
    }

    /**
     * Gets false value text.
     *
     * @return False value.
     * @throws Exception An unexpected error occurred.
     */
    public String getFalseValue() throws Exception {
        return getFieldCode().getArgumentTextOr(2,false);
    }

    /**
     * Sets false value text.
     *
     * @param value The new false value text.
     * @throws Exception An unexpected error occurred.
     */
    public void setFalseValue(String value) throws Exception {
        getFieldCode().setArgument(2,value);
    }
}
