package com.zaldavan.style;

/**
 * A value that mail merge found for a field: where it came from (document, field name, record
 * index, field, field directive and text before it) and the value itself.
 */
public abstract class ValueBase
{
    private final Context context;
    private final String fieldName;
    private final int row;
    private final FieldBase field;
    private final String formatDirective;
    private final String beforeText;
    private final Object content;

    /**
     * No argument is checked here; each getter returns exactly what was passed in, null included.
     */
    ValueBase(Context context, String fieldName, int row, FieldBase field, String formatDirective, String beforeText, Object content)
    {
        this.context = context;
        this.fieldName = fieldName;
        this.row = row;
        this.field = field;
        this.formatDirective = formatDirective;
        this.beforeText = beforeText;
        this.content = content;
    }

    public String getFieldName()
    {
        return fieldName;
    }

    /**
     * The value found for the field; null when the source had none.
     */
    public Object getObjectValue()
    {
        return content;
    }

    /**
     * The field that the value was found for.
     */
    FieldBase getNode()
    {
        return field;
    }
}
