package com.zaldavan.style;

import com.app.style.data.table.core.DataRelation;
import com.app.style.data.table.core.DataSet;
import com.app.style.data.table.core.Row;

/**
 * Mail merge data scope over a sequence of rows. The position starts before the first row; next
 * moves it on until isPastEnd. Fields are the columns of the current row, and child scopes follow
 * the data set's relations: to the parent row (useIndex) or to the child rows.
 */
abstract class ScopeBase implements FieldEvaluatorEngine {
    protected MailMerge context;
    /**
     * -1 stands before the first row, so next has to be called once before a row is read.
     */
    private int position = -1;

    ScopeBase(MailMerge context) {
        this.context = context;
    }

    int getPosition() {
        return position;
    }

    protected abstract boolean isPastEnd() throws Exception;

    /**
     * The row at the current position; scopes that hold no rows give null.
     */
    protected Row getCurrentRow() throws Exception {
        return null;
    }

    @Override
    public boolean isTable() {
        return true;
    }

    @Override
    public boolean isCollection() {
        return false;
    }

    @Override
    public void reset() {
        position = -1;
    }

    @Override
    public boolean next() throws Exception {
        // Once past the end, next stays false and the position stops growing.
        if (isPastEnd()) {
            return false;
        }
        // Moves on, then reports whether the new position still has a row; the call that fails
        // leaves the position just past the last row.
        position++;
        return !isPastEnd();
    }

    @Override
    public int getCount() throws Exception {
        Row row = getCurrentRow();
        // No current row (before the first, past the last, or a scope without rows) means no
        // fields.
        return row == null ? 0 : row.getTable().getColumns().size();
    }

    @Override
    public int indexOf(String name) throws Exception {
        Row row = getCurrentRow();
        return row == null ? -1 : row.getTable().getColumns().indexOfName(name);
    }

    @Override
    public boolean getItem(int index, Object[] result) throws Exception {
        // An index out of range clears the result slot, so the caller never reads a stale value.
        if (!NameUtil.isValidIndex(this, index)) {
            result[0] = null;
            return false;
        }
        result[0] = getCurrentRow().getValue(index);
        return true;
    }

    @Override
    public FieldEvaluatorEngine getChild(String name, boolean useIndex) throws Exception {
        Row row = getCurrentRow();
        DataSet dataSet = row == null ? null : row.getTable().getDataSet();
        if (dataSet == null) {
            return null;
        }
        // The first matching relation wins; table names compare ignoring case.
        for (DataRelation relation : dataSet.getRelations()) {
            // With useIndex the scope climbs to the parent row; when that row is missing, the
            // result is null and no other relation is tried.
            if (useIndex && relation.getChildTable() == row.getTable()
                    && relation.getParentTable().getName().equalsIgnoreCase(name)) {
                Row parent = row.findParentRow(relation);
                return parent == null ? null : new ElementScope(context, parent);
            }
            if (!useIndex && relation.getParentTable() == row.getTable()
                    && relation.getChildTable().getName().equalsIgnoreCase(name)) {
                // Without useIndex the rows below this one under the relation form an array scope.
                return new ElementArrayScope(context, row, relation);
            }
        }
        return null;
    }
}
