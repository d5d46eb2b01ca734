package com.zaldavan.style;

/**
 * Holds a value looked up for a field, with an optional text value.
 */
public class DataValue extends ValueBase
{
    /**
     * This is kept apart from the content passed to the base class; when it is set,
     * renderFromSource uses it in place of formatting the object value.
     */
    private String value;

    /**
     * Creates an instance of the object.
     *
     * @param context         Context of the value.
     * @param fieldName       Name of the field that provided the value.
     * @param row             Row index within scope of data source.
     * @param outerStep       Field associated with the value.
     * @param formatDirective Field directive used as a hint for the formatter.
     * @param beforeText      Before text.
     * @param content         Field content.
     */
    DataValue(Context context, String fieldName, int row, FieldBase outerStep, String formatDirective, String beforeText, Object content)
    {
        super(context, fieldName, row, outerStep, formatDirective, beforeText, content);
    }

    /**
     * Gets optional text value of the data field.
     *
     * @return Text value, or null if it has not been assigned.
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Sets optional text value of the data field.
     *
     * @param value Text value.
     */
    public void setValue(String value)
    {
        this.value = value;
    }
}
