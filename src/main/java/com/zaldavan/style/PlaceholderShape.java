/*
 * Adds nothing to CopyableBase; all its behavior comes from that base.
 */
package com.zaldavan.style;

class PlaceholderShape extends CopyableBase
{
}
