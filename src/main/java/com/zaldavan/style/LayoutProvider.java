package com.zaldavan.style;

/**
 * Supplies the layout entity of a node and its layout info.
 */
interface LayoutProvider
{
    BaseLayoutEntity getEntity();

    LayoutInfo getInfo();
}
