/*
 * Evaluation context holding a variable map, an accessor cache and a resolver bound to this scope.
 * The getters hand out the live maps, so every caller shares and changes the same state. The
 * resolver keeps a set of function handlers and forwards each call, simplify, optimize and
 * normalize request to them, accepting an answer only when exactly one handler gives a non-null
 * result.
 */
package imaging;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class SymbolScope implements EvaluationContext
{
    private Map values = new HashMap();
    private ExpressionBuilder resolver;
    private Map accessors = new HashMap();

    SymbolScope()
    {
        // The resolver is given this scope, and it passes the scope to every handler call.
        resolver = new ScopeResolver(this);
    }

    @Override
    public Map getVariables()
    {
        return values;
    }

    @Override
    public ExpressionBuilder getExpressionBuilder()
    {
        return resolver;
    }

    @Override
    public Map getAccessorCache()
    {
        return accessors;
    }

    private class ScopeResolver implements ExpressionBuilder
    {
        private EvaluationContext scope;
        /**
         * Handlers are the keys of this map, with null values, so adding one handler twice keeps a
         * single entry.
         */
        private Map handlers = new HashMap();

        ScopeResolver(EvaluationContext scope)
        {
            this.scope = scope;
        }

        @Override
        public void addFunction(FunctionHandler provider)
        {
            addHandler(provider);
        }

        @Override
        public void addFunctions(FunctionHandler[] providers)
        {
            for (FunctionHandler provider : providers)
            {
                addHandler(provider);
            }
        }

        private void addHandler(FunctionHandler provider)
        {
            handlers.put(provider, null);
        }

        @Override
        public void registerFunction(FunctionHandler provider)
        {
            // This removes the handler, undoing addFunction.
            handlers.remove(provider);
        }

        @Override
        public Aggregator callFunction(Aggregator target, String memberName, Aggregator[] arguments)
        {
            return dispatch(0, target, memberName, arguments);
        }

        @Override
        public Aggregator callFunctionNoArgs(Aggregator target, String memberName)
        {
            // Uses the same dispatch with a null argument array; operation 1 selects invokeNoArgs.
            return dispatch(1, target, memberName, null);
        }

        // Returns the single non-null handler result, or null when none or several answer.
        private Aggregator dispatch(int operation, Aggregator target, String memberName, Aggregator[] arguments)
        {
            Aggregator result = null;
            Iterator it = handlers.keySet().iterator();
            while (it.hasNext())
            {
                Aggregator newResult = invokeHandler((FunctionHandler) it.next(), operation, target, memberName, arguments);
                if (newResult == null)
                    continue;

                // A second non-null answer returns null at once, so handlers later in the map's
                // iteration order are not called. In iteration order, answers X, null, Y give
                // null, while X, null, null give X.
                if (result != null)
                    return null;

                result = newResult;
            }
            return result;
        }

        private Aggregator invokeHandler(FunctionHandler provider, int operation, Aggregator target, String memberName, Aggregator[] arguments)
        {
            switch (operation)
            {
                case 0:
                    return provider.invoke(target, memberName, arguments, scope);

                case 1:
                    return provider.invokeNoArgs(target, memberName, scope);

                default:
                    // callFunction and callFunctionNoArgs pass only 0 and 1.
                    throw new IllegalArgumentException("Parameter name: kind");
            }
        }

        @Override
        public MemberInfo simplify(MemberInfo memberRef)
        {
            return dispatchSingle(0, memberRef);
        }

        @Override
        public MemberInfo optimize(MemberInfo memberRef)
        {
            return dispatchSingle(1, memberRef);
        }

        @Override
        public MemberInfo normalize(MemberInfo memberRef)
        {
            return dispatchSingle(2, memberRef);
        }

        /**
         * Applies the same single-answer rule as dispatch, with 0, 1 and 2 selecting reduce,
         * optimizeWith and normalizeWith.
         */
        private MemberInfo dispatchSingle(int operation, MemberInfo memberRef)
        {
            MemberInfo result = null;
            Iterator it = handlers.keySet().iterator();
            while (it.hasNext())
            {
                MemberInfo newResult = invokeSingle((FunctionHandler) it.next(), operation, memberRef);
                if (newResult == null)
                    continue;

                if (result != null)
                    return null;

                result = newResult;
            }
            return result;
        }

        private MemberInfo invokeSingle(FunctionHandler provider, int operation, MemberInfo memberRef)
        {
            switch (operation)
            {
                case 0:
                    return provider.reduce(memberRef, scope);

                case 1:
                    return provider.optimizeWith(memberRef, scope);

                case 2:
                    return provider.normalizeWith(memberRef, scope);

                default:
                    throw new IllegalArgumentException("Parameter name: kind");
            }
        }
    }
}
