/*
 * Contract reading an Object by int index, with getParent returning another PropertyOwner.
 */
package com.zaldavan.style;

interface PropertyOwner
{
    Object valueAt(int index);

    PropertyOwner getParent();
}
