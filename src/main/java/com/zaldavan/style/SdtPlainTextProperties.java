/*
 * Reports type code 2 and keeps SdtProperties' shallow copy() unchanged.
 */
package com.zaldavan.style;

class SdtPlainTextProperties extends SdtProperties
{
    @Override
    int getType()
    {
        return 2;
    }
}
