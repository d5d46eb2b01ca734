/*
 * Iterates the cells a TokenSource covers by stepping a private copy of its starting cell, which
 * leaves the source's own reference unmoved. create picks a subclass by direction, and that
 * subclass supplies advance(). Callers must call hasNext before each next, because next only
 * returns the cell that hasNext cached.
 */
package com.zaldavan.style;

import java.util.Iterator;

abstract class TypedHandler implements Iterator
{
    protected TokenSource source;
    protected CellRef cursor;
    private StyledNode current;

    protected TypedHandler(TokenSource src) 
    {
        this.source = src;
        this.cursor = src.getTable().copy();
    }

    public static TypedHandler create(TokenSource src) 
    {
        TypedHandler result;
        switch (src.getDirection()) 
        {
            case 0:
            case 1:
             
                result = new WeightedChoice(src);
                break;
            case 2:
            case 3:
             
                result = new SignedDirection(src);
                break;
            default:
             
                // throwUnknownDirection always throws, so this null assignment only satisfies
                // definite assignment.
                result = null;
                throwUnknownDirection();
                break;
        }
        
        return result;
    }

    protected static void throwUnknownDirection() 
    {
        throw new IllegalStateException("Unknown cell enumeration direction.");
    }

    /**
     * It keeps advancing until a cell whose properties are not busy turns up or the cells run out.
     * At the end current becomes null.
     */
    public boolean hasNext() 
    {
        boolean more;
        
        do 
        {
            more = this.advance();
            this.current = (more ? this.cursor.getCell() : null);
        } 
        while (more && isMergedCell(this.current));
        
        return more;
    }

    private static boolean isMergedCell(StyledNode cell) 
    {
        return cell.getProperties().isBusy();
    }

    protected abstract boolean advance();

    /**
     * It does not move the cursor, so two calls in a row return the same cell.
     */
    public Object next() 
    {
        return this.current;
    }

    public void remove() 
    {
        throw new UnsupportedOperationException();
    }
}
