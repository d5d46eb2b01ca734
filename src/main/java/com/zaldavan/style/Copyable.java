package com.zaldavan.style;

/**
 * Two-way link: the next node is a PropertyOwner, the previous one a Copyable.
 */
interface Copyable
{
    PropertyOwner getNext();

    Copyable getPrevious();
}
