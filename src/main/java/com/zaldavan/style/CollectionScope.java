/*
 * Exposes a ReadOnlyProvider as a table-like scope whose values are addressed by position or by
 * column name. getField turns a name into a position through indexOf and then reads it through
 * getItem, so both paths share the same bounds check.
 */
package com.zaldavan.style;

import com.app.style.data.table.core.ReadOnlyProvider;
import imaging.Checks;

class CollectionScope implements FieldEvaluatorEngine {
    private ReadOnlyProvider source;
    private String text;
    private boolean finished;

    CollectionScope(ReadOnlyProvider source, String text) {
        this.source = source;
        this.text = text;
    }

    @Override
    public String getName() {
        return text;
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
    public int getCount() {
        return source.getCount();
    }

    /**
     * Linear, case-insensitive search over the provider's column names. The first match wins, and
     * -1 signals no match, which getItem then rejects.
     */
    @Override
    public int indexOf(String name) {
        for (int i = 0; i < source.getCount(); i++) {
            if (Checks.equalsIgnoreCase(source.getColumnName(i), name)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * A negative or out-of-range index clears result[0] and returns false, so a name lookup that
     * found nothing yields a null value instead of throwing.
     */
    @Override
    public boolean getItem(int index, Object[] result) throws Exception {
        if (!NameUtil.isValidIndex(this, index)) {
            result[0] = null;
            return false;
        }

        result[0] = source.getValue(index);
        return true;
    }

    @Override
    public boolean getField(String name, Object[] result) throws Exception {
        return NameUtil.invoke(this, name, result);
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean next() {
        if (finished) {
            return false;
        }

        finished = !source.isReadOnly();
        return !finished;
    }

    @Override
    public FieldEvaluatorEngine getChild(String name, boolean useIndex) {
        return null;
    }
}
