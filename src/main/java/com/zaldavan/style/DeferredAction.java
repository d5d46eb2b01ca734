/*
 * Base for deferred field actions: execute prepares the field's separator and clears its result
 * range, runs the subclass step, then, if restoreView is set, passes the field's first argument to
 * a saved evaluator callback.
 */
package com.zaldavan.style;

abstract class DeferredAction  
{
    private FieldBase context;
    private boolean restoreView;
    
    protected DeferredAction(FieldBase ctx)
    {
        this(ctx, true);
    }
    
    protected DeferredAction(FieldBase ctx, boolean restoreView)
    {
        this.context = ctx;
        this.restoreView = restoreView;
    }

    void execute() throws Exception
    {
        // The callback is read before the result is cleared and doExecute runs, so it is the one
        // on top of the stack on entry; with restoreView false nothing is called back.
        FieldCallback cb = restoreView ? getContext().getEvaluator().getStack().peek() : null;
        
        context.ensureSeparator(true);
        context.removeRange(1);
        
        doExecute();

        // Hand the first argument to the saved callback
        if (cb != null)
            cb.accept(context.getArgument(1));
    }

    protected abstract void doExecute() throws Exception;

    protected FieldBase getContext()
    {
        return context;
    }
}
