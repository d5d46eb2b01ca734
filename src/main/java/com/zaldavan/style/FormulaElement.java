package com.zaldavan.style;

/**
 * Provides an object model to represent the FORMULA field.
 */
public class FormulaElement extends FieldBase{
   /**
     * Creates result renderer for the FORMULA field.
     *
     * @return FORMULA output renderer.
     * @throws Exception An unexpected error occurred.
     */
    @Override
    FieldResult resolveResult() throws Exception
    {
        FieldValueBuilder writer=getDocument().getBuilder();
        String expression=getExpression();
        // A missing expression still yields a result built from the builder's current content.
        if(expression!=null)
        {
            writer.appendText(expression);
        }
        return new TextFieldResult(this, writer.build());
    }

    /**
     * Gets expression text.
     *
     * @return Expression body.
     * @throws Exception An unexpected error occurred.
     */
    public String getExpression() throws Exception
    {
        return getFieldCode().getArgumentText(0);
    }

    /**
     * Sets expression text.
     *
     * @param value Expression body.
     * @throws Exception An unexpected error occurred.
     */
    public void setExpression(String value) throws Exception
    {
        getFieldCode().setArgument(0,value);
    }
}
