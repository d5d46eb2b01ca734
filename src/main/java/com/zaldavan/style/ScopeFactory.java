/*
 * Adapts a ScriptScope into a scope source: each lookup by name is wrapped as a RootScope, and a
 * null lookup result yields null.
 */
package com.zaldavan.style;

class ScopeFactory implements ScopeSource {
    private ScriptScope source;

    private ScopeFactory(ScriptScope source) {
        this.source = source;
    }

    /**
     * A null script scope gives no source at all, rather than an empty one.
     */
    static ScopeSource wrap(ScriptScope scope) {
        return scope == null ? null : new ScopeFactory(scope);
    }

    @Override
    public FieldEvaluatorEngine getScope(String name) throws Exception {
        return RootScope.wrap(source.lookup(name));
    }
}
