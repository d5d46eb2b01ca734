/*
 * Mutable holder that adds a parameter name and a string value to NamedMetric; both stay null
 * until their setters run.
 */
package com.zaldavan.style;

class NamedParameter extends NamedMetric
{
    private String name;
    private String value;

    NamedParameter()
    {
        super();
    }

    String getParameterName()
    {
        return this.name;
    }

    void setParameterName(String name)
    {
        this.name = name;
    }

    String getValue()
    {
        return this.value;
    }

    void setValue(String value)
    {
        this.value = value;
    }

}
