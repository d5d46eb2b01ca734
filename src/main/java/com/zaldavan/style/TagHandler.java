/*
 * Base for handlers that each carry a name and act on a Context2 through apply.
 */
package com.zaldavan.style;

abstract class TagHandler
{
    private String name;

    protected TagHandler(String aName)
    {
        this.name = aName;
    }

    abstract void apply(Context2 buffer) throws Exception;

    String getName()
    {
        return this.name;
    }

}
