/*
 * An option holder over chart properties that adds no accessors of its own.
 */
package com.zaldavan.style;

class TextProperties2 extends OptionHolder
{
    public TextProperties2(ChartProperties p){
        super(p);
    }

}
