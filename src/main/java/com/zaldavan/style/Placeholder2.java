/*
 * Empty package-private class with no fields or methods.
 */
package com.zaldavan.style;

class Placeholder2
{
}
