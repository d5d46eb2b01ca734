/*
 * Wraps a ScriptValue as a scope whose fields and child scopes are resolved through the value
 * itself. It is neither a table nor a collection, so count, index lookup, item access and reset
 * throw, and only name-based access works.
 */
package com.zaldavan.style;

class RootScope implements FieldEvaluatorEngine {
    private ScriptValue document;

    private RootScope(ScriptValue document) {
        this.document = document;
    }

    /**
     * Null maps to null, which lets getChild report a missing member by returning null.
     */
    static FieldEvaluatorEngine wrap(ScriptValue value) {
        return value == null ? null : new RootScope(value);
    }

    @Override
    public String getName() throws Exception {
        return document.getName();
    }

    @Override
    public boolean isTable() {
        return false;
    }

    @Override
    public boolean isCollection() {
        return false;
    }

    @Override
    public int getCount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean next() throws Exception {
        return document.isNull();
    }

    @Override
    public int indexOf(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getItem(int index, Object[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getField(String name, Object[] args) throws Exception {
        return document.invoke(name, args);
    }

    @Override
    public FieldEvaluatorEngine getChild(String name, boolean useIndex) throws Exception {
        return wrap(document.getMember(name));
    }
}
