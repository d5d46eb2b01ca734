/*
 * Reports type code 5 for properties built on CloneableBorderNode.
 */
package com.zaldavan.style;

class SdtDropDownProperties extends CloneableBorderNode
{
    @Override
    int getType()
    {
        return 5;
    }
}
