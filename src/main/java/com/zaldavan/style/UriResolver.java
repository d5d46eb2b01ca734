/*
 * Single-method contract turning a URL string into a Formula.
 */
package com.zaldavan.style;

interface UriResolver
{
    Formula resolveUri(String url);
}
