/*
 * Carries the table stream reader, font lookup, name table, file version and options shared by one
 * conversion pass; only create builds it, as the constructor is private.
 */
package com.zaldavan.style;

import imaging.BinaryReader;

class ParseContext2 {

    BinaryReader mainStream;
    NameTable2 handler;
    int fileVersion;
    FontLookup charsets;
    ChangeListener options;

    private ParseContext2(){}

    static ParseContext2 create(BinaryReader mainStream, FontLookup charsets, NameTable2 handler, int fileVersion, ChangeListener options) {
        ParseContext2 ctx = new ParseContext2();
        ctx.mainStream = mainStream;
        ctx.handler = handler;
        ctx.fileVersion = fileVersion;
        ctx.charsets = charsets;
        ctx.options = options;

        return ctx;
    }
}
