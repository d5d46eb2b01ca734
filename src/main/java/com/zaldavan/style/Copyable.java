package com.zaldavan.style;

/**
 * A fallback layer of a ConfigBase: the values it reads through, and a copy of itself for a copied store.
 */
interface Copyable
{
    PropertyOwner getValues();

    Copyable copy();
}
