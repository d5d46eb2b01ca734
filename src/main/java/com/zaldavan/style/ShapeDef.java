/*
 * A series definition of type 6 whose shape kind, held in attribute 33, decides which parts are
 * drawn.
 */
package com.zaldavan.style;

class ShapeDef extends DataSeries2 implements Settings2
{

    ShapeDef()
    {
    }

    @Override
    int getType()
    {
        return 6;
    }

    @Override
    public AxisSettings primaryAxis()
    {
        // Attributes 0 and 1 hold the chart's axis indexes for the primary and secondary axes.
        return getChart().getAxis(((Integer)getAttributes().get(0)).intValue());
    }

    @Override
    public AxisSettings secondaryAxis()
    {
        return getChart().getAxis(((Integer)getAttributes().get(1)).intValue());
    }

    int getShapeType()
    {
        return ((Integer)getAttributes().get(33)).intValue();
    }

    boolean hasFill()
    {
        // Kinds 2 and 3 get no fill, kinds 1, 2 and 5 get a stroke, and kinds 4 and 5 a border;
        // for example, kind 5 gets all three and kind 3 gets none.
        switch(getShapeType())
        {
        case 2: // '\002'
        case 3: // '\003'
            return false;
        }
        return true;
    }

    boolean hasStroke()
    {
        switch(getShapeType())
        {
        case 1: // '\001'
        case 2: // '\002'
        case 5: // '\005'
            return true;
        }
        return false;
    }

    boolean hasBorder()
    {
        switch(getShapeType())
        {
        case 4: // '\004'
        case 5: // '\005'
            return true;
        }
        return false;
    }
}
