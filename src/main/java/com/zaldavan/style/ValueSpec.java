package com.zaldavan.style;

/**
 * One side of a layout constraint or rule: the constraint type name, the point axis it is taken
 * for (kind), the named node (value) and the point type (unit).
 */
class ValueSpec
{
    /**
     * Fields start null or zero and nothing here checks them.
     */
    private String name;
    /**
     * kind and unit are int codes whose meanings the callers define.
     */
    private int kind;
    private String value;
    private int unit;

    String getName()
    {
        return name;
    }

    void setName(String name)
    {
        this.name = name;
    }

    int getKind()
    {
        return kind;
    }

    void setKind(int kind)
    {
        this.kind = kind;
    }

    String getValue()
    {
        return value;
    }

    void setValue(String value)
    {
        this.value = value;
    }

    int getUnit()
    {
        return unit;
    }

    void setUnit(int unit)
    {
        this.unit = unit;
    }
}
