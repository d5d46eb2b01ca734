package com.zaldavan.style;

/**
 * Boolean expression value for inherited boolean properties.
 *
 * <p>Values: FALSE (0), TRUE (1), REF (128, resolve from the given store),
 * NEG_REF (129, negate the value from the given store). Use {@link #of(boolean)} for
 * literal values and {@link #resolve} methods for inheritance.
 */
class FontSupport extends ElementBase2 {

    /**
     * Shared instances: of() returns them, and negate() and resolve() return stored ones.
     */
    static FontSupport FALSE = new FontSupport(0);
    static FontSupport TRUE = new FontSupport(1);
    static FontSupport REF = new FontSupport(128);
    static FontSupport NEG_REF = new FontSupport(129);

    /** The value a default turns on (TRUE); a default that does not apply is set back to RESET (FALSE). */
    static FontSupport DEFAULT = TRUE;
    static FontSupport RESET = FALSE;

    private int value;

    private FontSupport(int value) {
        this.value = value;
    }

    static FontSupport of(boolean flag) {
        return flag ? TRUE : FALSE;
    }

    int getValue() {
        return value;
    }

    /** True unless the value is plain FALSE: TRUE, or a reference that may resolve to true. */
    boolean isSupported() {
        return value != 0;
    }

    /**
     * Valid only for FALSE and TRUE. REF and NEG_REF throw.
     */
    boolean toBoolean() {
        switch (value) {
            case 0:
                return false;
            case 1:
                return true;
        }
        throw new IllegalStateException("Not expected other boolex values here.");
    }

    FontSupport negate() {
        switch (value) {
            case 0:
                return TRUE;
            case 1:
                return FALSE;
        }
        throw new IllegalStateException("Not expected other boolex values here.");
    }

    FontSupport resolve(PropertyCollection dict, int key) {
        switch (value) {
            case 0:
            case 1:
                return this;
            case 128:
                // REF returns the stored value unchanged, which may itself be REF or NEG_REF.
                Object obj = dict.getOrDefault(key);
                return (FontSupport) obj;
            case 129:
                // NEG_REF throws unless the stored value is FALSE or TRUE, because negate()
                // accepts only those.
                Object objN = dict.getOrDefault(key);
                FontSupport inverse = (FontSupport) objN;
                return inverse.negate();
        }
        throw new IllegalStateException("Unknown boolex value.");
    }

    FontSupport resolve(CharacterFormat styleNode, int key) throws Exception {
        switch (value) {
            case 0:
            case 1:
                return this;
            case 128:
                return (FontSupport) styleNode.getProperty(key);
            case 129:
                return ((FontSupport) styleNode.getProperty(key)).negate();
        }
        throw new IllegalStateException("Unknown boolex value.");
    }

    FontSupport resolve(IndexedStore cache, int key) throws Exception {
        switch (value) {
            case 0:
            case 1:
                return this;
            case 128:
                return (FontSupport) cache.fetchAt(key);
            case 129:
                FontSupport resolved = (FontSupport) cache.fetchAt(key);
                return resolved.negate();
        }
        throw new IllegalStateException("Unknown BoolEx value.");
    }

    /**
     * REF evaluates to null, leaving resolution to the caller. NEG_REF without a cache also gives
     * null.
     */
    Object evaluate(IndexedStore cache, int key) throws Exception {
        switch (value) {
            case 0:
                return false;
            case 1:
                return true;
            case 128:
                return null;
            case 129:
                if (cache != null) {
                    FontSupport resolved = (FontSupport) cache.fetchAt(key);
                    return resolved.negate().toBoolean();
                }
                return null;
        }
        throw new IllegalStateException("Unknown BoolEx value.");
    }
}
