package com.zaldavan.style;

/**
 * Base class for the per-side border width properties; the default value is medium.
 */
abstract class LengthProperty extends ValueProperty
{
    /**
     * Set once in the constructor. Only the value 2 changes what accepts takes.
     */
    private int parserMode;

    protected LengthProperty(String propertyName, int parserMode)
    {
        super(propertyName, false, CssValue.MEDIUM);
        this.parserMode = parserMode;
    }

    /**
     * The keywords thin, medium and thick, a length (type 4) and a zero number are accepted; a
     * plain number (type 3) only when the parser mode is 2, as for text-indent.
     */
    @Override
    protected boolean accepts(CssValue value)
    {
        // The keywords, type 4 lengths and a zero number pass in every mode; a bare nonzero number
        // (type 3) passes only in mode 2.
        return value.isEqualTo(CssValue.THIN)
                || value.isEqualTo(CssValue.MEDIUM)
                || value.isEqualTo(CssValue.THICK)
                || value.getType() == 4
                || value.isEqualTo(CssValue.ZERO_NUMBER)
                || this.parserMode == 2 && value.getType() == 3;
    }
}
