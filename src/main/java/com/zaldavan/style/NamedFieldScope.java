/*
 * Serves a fixed set of name/value pairs as a single-row scope with an empty name. The values are
 * kept in parallel arrays, which back the positional indexOf and getItem path. They are also kept
 * in a map, which getField reads directly instead of going through indexOf.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.FontCache;

class NamedFieldScope extends ScopeBase implements FieldEvaluatorEngine {
    private FontCache fieldMap;
    private String[] fieldNames;
    private Object[] fieldValues;

    NamedFieldScope(MailMerge context, String[] fieldNames, Object[] fieldValues) {
        super(context);

        // The arrays are paired by position, so unequal lengths are rejected before anything is
        // stored.
        if (fieldValues.length != fieldNames.length) {
            throw new IllegalArgumentException("Length of fieldValues must be same as length of fieldNames.");
        }

        this.fieldMap = new FontCache(false);

        for (int i = 0; i < fieldNames.length; i++) {
            this.fieldMap.put(fieldNames[i], fieldValues[i]);
        }

        this.fieldNames = fieldNames;
        this.fieldValues = fieldValues;
    }

    @Override
    protected boolean isPastEnd() throws Exception {
        return getPosition() >= 1;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public int getCount() throws Exception {
        return fieldValues.length;
    }

    /**
     * Case-insensitive linear search; with duplicate names, the first position is returned.
     */
    @Override
    public int indexOf(String name) throws Exception {
        for (int i = 0; i < fieldNames.length; i++) {
            if (Checks.equalsIgnoreCase(fieldNames[i], name)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public boolean getItem(int index, Object[] result) throws Exception {
        if (!NameUtil.isValidIndex(this, index)) {
            result[0] = null;
            return false;
        }

        result[0] = fieldValues[index];
        return true;
    }

    @Override
    public boolean getField(String name, Object[] result) throws Exception {
        // containsKey is checked first, so a name mapped to a null value still reports success,
        // with a null result.
        if (fieldMap.containsKey(name)) {
            result[0] = fieldMap.get(name);
            return true;
        }

        result[0] = null;
        return false;
    }

    @Override
    public FieldEvaluatorEngine getChild(String name, boolean useIndex) {
        return null;
    }
}
