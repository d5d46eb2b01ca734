package com.zaldavan.style;

/**
 * A character cursor over field code text, read by StringScanner. Kind 0 is a character position;
 * other kinds are field boundaries. isSpecial is set at the end position of a text node, where
 * there is no current character.
 */
interface Token {
    boolean advance();

    TreeCursor getPosition();

    int getKind();

    boolean isSpecial();

    /**
     * Only meaningful when isSpecial is false, since the end position of a text node has no
     * character.
     */
    char current();

    boolean atEnd();

    int getWidthHint() throws Exception;

    int getHeightHint() throws Exception;
}
