package com.zaldavan.style;

/**
 * The character flags of a binary run that are not formatting: the data, OLE, special and object
 * marks, the location of the picture or object that a special character stands for, and the font
 * and character of a symbol.
 */
class CharToken {
    /** sprmCFData. */
    boolean isMarked;
    /** sprmCFOle2. */
    boolean isPinned;
    /** sprmCFSpec; also set by a picture location or a symbol. */
    boolean isSpecial;
    /** sprmCFObj. */
    boolean isHidden;
    /** sprmCPicLocation / sprmCObjLocation: the offset of the picture or object data. */
    int index = -1;
    /** sprmCSymbol: the font name of the symbol. */
    String text;
    /** sprmCSymbol: the symbol character. */
    char ch;
}
