/*
 * Presents a single data row as a one-row scope named after the row's table. getCurrentRow returns
 * the same row whatever the position, and isPastEnd reports the end from position 1 onward.
 */
package com.zaldavan.style;

import com.app.style.data.table.core.Row;

class ElementScope extends ScopeBase implements FieldEvaluatorEngine {
    private Row element;

    ElementScope(MailMerge context, Row element) {
        super(context);
        this.element = element;
    }

    @Override
    protected boolean isPastEnd() throws Exception {
        return getPosition() >= 1;
    }

    @Override
    protected Row getCurrentRow() {
        return element;
    }

    @Override
    public String getName() {
        return element.getTable().getName();
    }

    @Override
    public int getCount() throws Exception {
        return super.getCount();
    }

    @Override
    public int indexOf(String name) throws Exception {
        return super.indexOf(name);
    }

    @Override
    public boolean getItem(int index, Object[] result) throws Exception {
        return super.getItem(index, result);
    }

    @Override
    public boolean getField(String name, Object[] result) throws Exception {
        return NameUtil.invoke(this, name, result);
    }

    @Override
    public FieldEvaluatorEngine getChild(String name, boolean useIndex) throws Exception {
        return super.getChild(name, useIndex);
    }
}
