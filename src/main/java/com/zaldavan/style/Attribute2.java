/*
 * Contract pairing a boolean hasNext with a next that returns another Attribute2 and may throw.
 */
package com.zaldavan.style;

interface Attribute2
{
    boolean hasNext();
    Attribute2 next() throws Exception;
}
