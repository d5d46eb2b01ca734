package com.zaldavan.style;

import imaging.Checks;

/**
 * A mail merge source of one record given as arrays: the field names and, in the same order,
 * their values. It has no name and no child regions.
 */
class ArrayDataSource implements FieldEvaluatorEngine {
    private String[] fieldNames;
    private Object[] values;
    private boolean finished;

    ArrayDataSource(MailMerge owner, String[] fieldNames, Object[] values) {
        if (fieldNames == null) {
            throw new IllegalArgumentException("fieldNames");
        }
        if (values == null) {
            throw new IllegalArgumentException("values");
        }
        // Names and values are paired by index, so the two arrays must be the same length.
        if (fieldNames.length != values.length) {
            throw new IllegalArgumentException("Size of arrays with field names and field values must be the same.");
        }
        // The arrays are kept as passed, not copied, so later changes by the caller show through.
        this.fieldNames = fieldNames;
        this.values = values;
    }

    @Override
    public String getName() {
        // The source has no name of its own.
        return "";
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
        return fieldNames.length;
    }

    @Override
    public int indexOf(String name) {
        for (int i = 0; i < fieldNames.length; i++) {
            // The first name that matches, ignoring case, wins; a later duplicate is never reached
            // by name.
            if (Checks.equalsIgnoreCase(fieldNames[i], name)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public boolean getItem(int index, Object[] result) throws Exception {
        // An index out of range clears the result slot and returns false rather than throwing.
        if (!NameUtil.isValidIndex(this, index)) {
            result[0] = null;
            return false;
        }

        result[0] = values[index];
        return true;
    }

    @Override
    public boolean getField(String name, Object[] result) throws Exception {
        return NameUtil.invoke(this, name, result);
    }

    @Override
    public void reset() {
        // After reset, next returns true once more.
        finished = false;
    }

    /**
     * True once, for the one record.
     */
    @Override
    public boolean next() {
        // The first call returns true; every later call returns false until reset.
        if (finished) {
            return false;
        }

        finished = true;
        return true;
    }

    @Override
    public FieldEvaluatorEngine getChild(String name, boolean useIndex) {
        // A single record has no child regions, whatever the name.
        return null;
    }
}
