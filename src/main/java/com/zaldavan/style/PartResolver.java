package com.zaldavan.style;

/**
 * A part reader that also reads the drawing anchor found at the current position of its story.
 */
interface PartResolver
{
	/**
	 * Reading failures propagate as exceptions to the caller.
	 */
	Container parseAnchor(BorderProperties paraMarkProps) throws Exception;
}
