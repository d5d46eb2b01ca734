package com.zaldavan.style;

/**
 * One part of a custom geometry path (a:path): its type code is 0 arcTo, 1 close, 2 cubicBezTo,
 * 3 lnTo, 4 moveTo, 5 quadBezTo.
 */
interface PathPart
{
    /**
     * One of the codes 0 to 5 above, one for each kind of path part.
     */
    int getType();
}
