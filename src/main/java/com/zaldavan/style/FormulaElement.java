package com.zaldavan.style;

/**
 * Provides an object model to represent the COMMENTS field.
 */
public class FormulaElement extends FieldBase{
   /**
     * Creates result renderer for the COMMENTS field.
     *
     * @return COMMENTS output renderer.
     * @throws Exception An unexpected error occurred.
     */
    @Override
    FieldResult resolveResult() throws Exception
    {
        Builder writer=getContext().getBuiltInProperties();
        String expression=getExpression();
        // A missing argument still yields the document's current comments.
        if(expression!=null)
        {
            writer.setComments(expression);
        }
        return new TextFieldResult(this, writer.getComments());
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
