/*
 * Contract exposing an int index, a Paint2, a LayerPainter and a raw HashMap.
 */
package com.zaldavan.style;

import java.util.HashMap;

import imaging.Paint2;

interface StyleContext2
{
    int getIndex();
    Paint2 getBox();
    LayerPainter getElement();
    HashMap getAttributes();
}
