/*
 * Iterates a TableLayout, using the ScopeBase position as the index of each layout entry and
 * reading the row that entry holds. The scope takes the name of the layout's table. Field names
 * are turned into indexes and read as items.
 */
package com.zaldavan.style;

import com.app.style.data.table.core.Row;
import com.app.style.data.table.core.TableLayout;

class TableScope extends ScopeBase implements FieldEvaluatorEngine {
    private TableLayout part;

    TableScope(MailMerge context, TableLayout part) {
        super(context);
        this.part = part;
    }

    @Override
    protected boolean isPastEnd() throws Exception {
        return getPosition() >= part.getColumnCount();
    }

    @Override
    protected Row getCurrentRow() throws Exception {
        return part.getLayout(getPosition()).getRow();
    }

    @Override
    public String getName() {
        return part.getTable().getName();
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
