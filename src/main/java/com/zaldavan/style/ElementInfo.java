/*
 * Plain data holder for an element's name, kind, values and text.
 */
package com.zaldavan.style;

class ElementInfo
{
    String name;
    String kind;
    String[] values;
    String text;

}
