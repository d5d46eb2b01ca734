/*
 * Iterates the child rows that a data relation links to one parent row, and names itself after the
 * relation's child table. The position kept by ScopeBase indexes into the child-row array fetched
 * at construction, and field access goes through name-to-index lookup.
 */
package com.zaldavan.style;

import com.app.style.data.table.core.DataRelation;
import com.app.style.data.table.core.Row;

class ElementArrayScope extends ScopeBase implements FieldEvaluatorEngine {
    private Row[] elements;
    private String label;

    ElementArrayScope(MailMerge context, Row row, DataRelation relation) {
        super(context);

        // The array is fixed at construction. isPastEnd compares the position against its length,
        // so an empty array ends the scope at position 0.
        this.elements = row.findChildRows(relation);
        this.label = relation.getChildTable().getName();
    }

    @Override
    protected boolean isPastEnd() throws Exception {
        return getPosition() >= elements.length;
    }

    @Override
    protected Row getCurrentRow() throws Exception {
        return elements[getPosition()];
    }

    @Override
    public String getName() {
        return label;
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
