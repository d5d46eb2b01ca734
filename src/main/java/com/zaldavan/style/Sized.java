/*
 * Single-method contract reporting an int through size.
 */
package com.zaldavan.style;

interface Sized
{
    int size();
}
