package com.zaldavan.style;

/**
 * Base class for named entries that carry an integer index.
 */
abstract class IndexedName {

    private int index;

    /**
     * Returns the integer index of this entry.
     */
    int getIndex() {
        return index;
    }

    /**
     * Sets the integer index of this entry.
     */
    void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the index as a string suffix (e.g. "_0", "_1", etc.).
     */
    String indexSuffix() {
        // Example: index 3 gives "_3".
        return imaging.StringUtils2.format("_{0}", new Object[]{Integer.valueOf(index)});
    }

    /**
     * Writes an entry to the sink.
     */
    abstract void writeEntry(imaging.ByteSink sink, String name) throws Exception;

    /**
     * Maps the key for lookup.
     */
    abstract String mapKey(String key);

    /**
     * Maps the value for storage. May throw for invalid values.
     */
    abstract String mapValue(String value) throws Exception;
}
