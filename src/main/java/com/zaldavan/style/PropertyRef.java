/*
 * Pairs a piece with an offset; both are fixed at construction and only read back.
 */
package com.zaldavan.style;

class PropertyRef
{
    private Piece piece;
    private int offset;

    PropertyRef(Piece piece, int offset)
    {
        this.piece = piece;
        this.offset = offset;
    }

    Piece getPiece()
    {
        return piece;
    }

    int getOffset()
    {
        return offset;
    }
}
