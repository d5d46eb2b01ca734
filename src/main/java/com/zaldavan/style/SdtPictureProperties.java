/*
 * Reports type code 7 for properties built on CloneableStringNode.
 */
package com.zaldavan.style;

class SdtPictureProperties extends CloneableStringNode
{
    @Override
    int getType()
    {
        return 7;
    }
}
