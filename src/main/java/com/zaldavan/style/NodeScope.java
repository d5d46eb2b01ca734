/*
 * Walks the rows of one DataTable in order. It uses the position kept by ScopeBase as the row
 * index and the table's name as the scope name. Field values are found by turning the name into a
 * column index and reading that item.
 */
package com.zaldavan.style;

import com.app.style.data.table.core.DataTable;
import com.app.style.data.table.core.Row;

class NodeScope extends ScopeBase implements FieldEvaluatorEngine {
    private DataTable node;

    NodeScope(MailMerge context, DataTable node) {
        super(context);
        this.node = node;
    }

    @Override
    protected boolean isPastEnd() throws Exception {
        return getPosition() >= node.getRows().size();
    }

    @Override
    protected Row getCurrentRow() throws Exception {
        return node.getRows().get(getPosition());
    }

    @Override
    public String getName() {
        return node.getName();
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
