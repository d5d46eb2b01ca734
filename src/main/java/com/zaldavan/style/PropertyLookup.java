/*
 * Single-method contract returning a double length for a string name.
 */
package com.zaldavan.style;

interface PropertyLookup
{
    double lookupLength(String name2);
}
