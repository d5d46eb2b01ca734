package com.zaldavan.style;

/**
 * Turns a URL string into a Formula.
 */
interface UriResolver
{
    Formula parse(String url);
}
