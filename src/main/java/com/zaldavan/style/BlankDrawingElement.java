/*
 * Concrete drawing element that adds no state and always reports type 0.
 */
package com.zaldavan.style;

class BlankDrawingElement extends DrawingElement
{
    @Override
    int getType()
    {
        return 0;
    }
}
