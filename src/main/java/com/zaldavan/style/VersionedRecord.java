/*
 * Base for complex properties whose body is handled by readBody and writeBody. It reports itself
 * as complex, returns 0 as its simple value, and keeps an instance number given at construction.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

abstract class VersionedRecord extends Property3 {

    private int instance;

    protected VersionedRecord(int typeInt3, int version) {
        super(typeInt3);
        this.instance = version;
    }

    @Override
    boolean isComplex() {
        return true;
    }

    @Override
    int getValue() {
        return 0;
    }

    abstract void readBody(BinaryReader byteReader) throws Exception;

    abstract void writeBody(BinaryWriter byteWriter) throws Exception;

    int getInstance() {
        return this.instance;
    }

    void setInstance(int version) {
        this.instance = version;
    }
}
