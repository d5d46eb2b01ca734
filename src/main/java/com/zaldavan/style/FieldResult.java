/*
 * Base for field results: holds the field, exposes it and its owning Context, and leaves execute
 * to subclasses.
 */
package com.zaldavan.style;

abstract class FieldResult
{
    private FieldBase context;

    protected FieldResult(FieldBase ctx)
    {
        this.context = ctx;
    }

    abstract void execute() throws Exception;

    protected Context getDocument()
    {
        return context.getContext();
    }

    protected FieldBase getContext()
    {
        return context;
    }
}
