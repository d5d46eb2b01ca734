/*
 * Single-method contract mapping one Descriptor to another; the call may throw.
 */
package com.zaldavan.style;

import imaging.Descriptor;

interface Transformer
{
	Descriptor transform(Descriptor csBase) throws Exception;
}
