/*
 * Contract mapping one ArgbColor to another and reporting an int kind.
 */
package com.zaldavan.style;

import imaging.ArgbColor;

interface PathItem
{
    ArgbColor apply(ArgbColor color);
    int getKind();
}
