/*
 * Contract of three String reads, name, value and type, each able to throw.
 */
package com.zaldavan.style;

interface Stringifier
{
    String readName() throws Exception;

    String readValue() throws Exception;

    String readType() throws Exception;
}
