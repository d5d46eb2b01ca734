package com.zaldavan.style;

/**
 * The result of a field that yields nothing, such as NEXT; it shows as empty text.
 */
class EmptyResult extends FormatBase {
    static final EmptyResult INSTANCE = new EmptyResult();

    private EmptyResult() {
    }

    @Override
    int getType() {
        return 0;
    }
}
