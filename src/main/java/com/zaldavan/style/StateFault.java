/*
 * Exception type extending IllegalStateException with no members of its own.
 */
package com.zaldavan.style;

class StateFault extends IllegalStateException
{
}
