/*
 * An empty class with no fields or methods.
 */
package com.zaldavan.style;

class Placeholder
{
}
