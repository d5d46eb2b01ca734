/*
 * Turns a direction keyword in a table formula into a source over the cells in that direction from
 * the formula's cell, and gives the value used when those cells hold nothing. The keyword can be
 * English, German or Spanish. parseReference checks the keyword and the cell's position, then
 * returns an error or a numeric zero, or returns null with the new source in outRef[0]. Iteration
 * goes to TypedHandler, which walks from a copy of the stored cell. Direction codes are 0 above, 1
 * below, 2 left and 3 right.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import java.util.Iterator;

class TokenSource implements ReferenceSource
{
    private CellRef table;
    private int direction;
    private static final AttributeIndex directionNames;

    TokenSource(CellRef table, int direction) 
    {
        this.table = table;
        this.direction = direction;
    }

    /**
     * It returns null both for an unknown keyword and for a built source, so callers tell the two
     * apart by outRef[0], which is cleared first. Matching ignores case through toUpperCase; for
     * example, "links" finds index 4 and gives direction 2.
     */
    static FormatBase parseReference(ParentRef role, String formula, ReferenceSource[] outRef) 
    {
        outRef[0] = null;
        int dir;
        switch (directionNames.indexOf(formula.toUpperCase())) 
        {
            case 0:
            case 1:
            case 2:
                dir = 0;
                break;
            case 3:
            case 4:
            case 5:
                dir = 2;
                break;
            case 6:
            case 7:
            case 8:
                dir = 1;
                break;
            case 9:
            case 10:
            case 11:
                dir = 3;
                break;
            default:
                return null;
        }

        // A known keyword outside any table cell yields an error field rather than null.
        if (null == role.getFontEntry()) 
        {
            return new ParseErrorField("!The Formula Not In Table");
        }
        
        CellRef tabRef = new CellRef(role.getFontEntry());
        
        // These are boundary checks on the starting cell. Directions 0 and 2 give an error at the
        // first column or row, while 1 and 3 give a numeric zero at the last column or row, and no
        // source is built.
        switch (dir) 
        {
            case 0:
                
            	 if (tabRef.isFirstColumn()) 
                 {
                     return new ParseErrorField("!Table Index Cannot be Zero");
                 }
                 break;
            case 1:
            
            	 if (tabRef.isLastColumn()) 
                 {
                     return new Signum(0.0);
                 }
                 break;
            case 2:
            
            	 if (tabRef.isFirstRow()) 
                 {
                     return new ParseErrorField("!Table Index Cannot be Zero");
                 }
                 break;
            case 3:
            
            	 if (tabRef.isLastRow()) 
                 {
                     return new Signum(0.0);
                 }
               
                 break;
            // This cannot be reached while the keyword switch assigns only 0 to 3.
            default:
                throw new IllegalArgumentException();
        }


        outRef[0] = new TokenSource(tabRef, dir);
        return null;
    }

    /**
     * Each call builds a fresh handler, so every iteration starts over from the table cell.
     * Checked exceptions are rethrown unchecked because iterator() declares none.
     */
    public Iterator iterator() 
    {
        try 
        {
            return TypedHandler.create(this);
        } 
        catch (Exception ex) 
        {
            throw new RuntimeException(ex);
        }
    }

    public boolean evaluatesText() 
    {
        return false;
    }

    public boolean isSingleCell() 
    {
        return false;
    }

    /**
     * It returns null, so the cells are reached only through iterator().
     */
    public CellRef getStart() 
    {
        return null;
    }

    public CellRef getEnd() 
    {
        return null;
    }

    /**
     * Directions 0 and 1 map to result type 1 and a numeric Signum zero. Directions 2 and 3 map to
     * type 0 and the shared ZeroFormat instance.
     */
    public FormatBase getEmptyValue() 
    {
         
        int resultType = this.getResultType();
        switch (resultType) 
        {
            case 0:
             
                return ZeroFormat.instance;
            case 1:
             
                return new Signum(0.0);
            default:
             
                throw new IllegalArgumentException();
        }
    }

    public boolean skipsEmptyCells() 
    {
        return false;
    }

    CellRef getTable() 
    {
        return this.table;
    }

    int getDirection() 
    {
        return this.direction;
    }

    int getResultType() 
    {
        int dir = this.getDirection();
        int resultType;
        switch (dir) 
        {
            case 0:
            case 1:
             
                resultType = 1;
                break;
            case 2:
            case 3:
             
                resultType = 0;
                break;
            default:
             
                throw new IllegalArgumentException();
        }

        return resultType;
    }

    static 
    {
         
        // The names come in groups of three, one per language, in the order above, left, below,
        // right. The case labels in parseReference depend on these indices, so inserting a name
        // shifts them.
        directionNames = new AttributeIndex(
            "ABOVE",
            "\u00dcBER",
            "ENCIMA",
            "LEFT",
            "LINKS",
            "IZQUIERDA",
            "BELOW",
            "UNTER",
            "DEBAJO",
            "RIGHT",
            "RECHTS",
            "DERECHA");
    }
}
