/*
 * Holds a line and column pair as recorded by the tokenizer.
 */
package com.zaldavan.style;

class SourceLocation
{
    private int line;

    private int column;

    SourceLocation(int line, int column)
    {
        this.line = line;
        this.column = column;
    }

}
