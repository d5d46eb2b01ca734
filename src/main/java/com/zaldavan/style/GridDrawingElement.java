/*
 * Layout content of kind 7 that stores its grid column array by reference; the array stays null
 * until setColumns is called.
 */
package com.zaldavan.style;

class GridDrawingElement extends LayoutNodeContent
{
    private GridColumn2[] columns;

    @Override
    int getKind()
    {
        return 7;
    }

    GridColumn2[] getColumns()
    {
        return columns;
    }

    void setColumns(GridColumn2[] columns)
    {
        this.columns = columns;
    }
}
